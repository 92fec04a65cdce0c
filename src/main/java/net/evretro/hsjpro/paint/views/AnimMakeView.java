/*
 * Hosts the animation timeline toolbar of the paint screen: toolbar taps, timeline drag and
 * progress events are routed to a GifContentView timeline and to the AnimController's content
 * listener, which performs the actual play, stop, track and setting changes. After XML inflation,
 * onFinishInflate binds the views; setData must then supply the PaintView, controller and DrawInfo
 * before most handlers run, because they dereference those fields. Settings appear as BubblePopups
 * anchored to toolbar buttons, each guarded by a boolean flag that its dismiss listener clears,
 * and the onion hub popup is reopened when its sub-dialogs close. Canvas changes are queued on the
 * PaintView's event queue, and view work that must follow them is posted back to this view. Audio
 * enters either through a file picker, whose chosen path comes back to importAudio, or through the
 * RecordAudio recorder.
 */
package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.bravinex.filepicker.filepicker.FilePickerActivity;
import com.lihang.ShadowLayout;
import com.ruffian.library.widget.RFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsj.paint.anim.AudioTrackSlice;
import net.evretro.hsj.paint.anim.audio.RecordAudio;
import net.evretro.hsj.paint.anim2.GifAudioChannelView;
import net.evretro.hsj.paint.anim2.GifContentView;
import net.evretro.hsj.paint.anim2.GifScrollLinearLayout;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.BaseDialogFragment;
import net.evretro.hsjpro.fragments.SelectPaintViewBgColorFragment;
import net.evretro.hsjpro.fragments.SelectPaintViewBgPaperFragment2;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.views.NumberKeyBoardNew;
import net.evretro.hsjpro.views.bubbleview.BubbleFrameLayout;
import net.evretro.hsjpro.views.bubbleview.BubbleLinearLayout;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.paintlib.anim.model.AnimController;
import net.evretro.paintlib.model.BackgroundPaper;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.views.PaintView;

import fileutil.AudioFileUtil;

import shape.ShapeHelper;

import paper.PaperSelection;

import codec.StringDecoder;

import storage.ExternalStorageChecker;

import common.CircleCoverTransform;
import session.UserSession;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.ColorPaletteManager;

import keyboard.NumberInputListener;

import registry.ThemeRegistry;

import seekbar.SeekbarValueListener;

import helpers.AudioFormatChecker;
import helpers.ColorConverter;
import helpers.FileSizeFormatter;
import permissions.PermissionHelper;
import helpers.VipDialogHelper;

import theme.UiModeListener;
import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import config.AppInfo;

import picker.PickerHelper;

/**
 * Acts as the click listener for every toolbar button bound in initViews, so all taps go through
 * the single switch in onClick; it also receives theme-mode changes so tints and backgrounds can
 * be rebuilt.
 */
public class AnimMakeView extends RFrameLayout implements View.OnClickListener, UiModeListener {
    private AppCompatActivity activity;
    /**
     * Passed to recordSuccess when a recording finishes; recordAudio sets it to true, and
     * sizeChanged clears it before stopping an active recording, so a stop caused by a resize
     * reports false.
     */
    private boolean mRecordEndScroll;
    private View record_layout;
    private DrawInfo mDrawInfo;
    private View record_btn;
    private ImageView record_icon;
    /**
     * Request code handed to startActivityForResult when the audio file picker is launched, so the
     * picker's result can be told apart from other activity results.
     */
    public static final int AnimMakeView_ChooseAudioFile = 77650223;
    private TextView audio_play_time;

    private View add_btn;

    private View onion_btn;
    private View play_btn;

    private View play_btn_audio_mode;
    private View pin_btn;

    private GifContentView mGifContentView;
    private View audio_mode_layout;

    private View opt_btns;
    private View opt_btns1;
    /**
     * The three button rows are looked up together in initViews; only opt_btns1 is made visible,
     * and the toolbar buttons bound below are its members.
     */
    private View opt_btns1_;

    /**
     * Track layout mode, flipped between 0 and 1 by the track list button; 0 shows the multi-line
     * icon and 1 the one-line icon, and the value is passed straight to the timeline's
     * changeTrackModel.
     */
    private int trackModel;
    /**
     * Created once in initViews with the tinted buttons and the time label, then rebuilt and
     * applied on every theme-mode change in onUiModeChange.
     */
    private ColorfulTheme.Builder colorfulBuilder;
    private View fl_gif_scroll_wrapper;


    /**
     * Keyboard currently editing the animation time seekbar; a second tap on that seekbar reuses
     * it instead of opening another, and its submit callback clears this field again.
     */
    private NumberKeyBoardNew animNumberKeyBoard;
    private ImageView track_list_model_btn;
    private PaintView mPaintView;
    private AnimController gifMakeData;

    private ImageView onion_enable_btn;
    /**
     * Working color shared by the background and both onion color choosers; each chooser seeds it
     * from the current color and its callbacks overwrite it, which stays consistent because
     * showColorPickerFragment closes any previous picker first.
     */
    private int newColor;
    /**
     * Fragment tag for the color picker, used both to show it and to dismiss an earlier instance
     * by tag.
     */
    private String bgColorFragmentKey = StringDecoder.decode("KR0DHT8OChUmARYdLxAIIh8cBwEsAhMIDBUeHA==");
    private SelectPaintViewBgColorFragment bgColorFragment;
    private String bgPaperFragmentKey = StringDecoder.decode("KR0DHT8OChUmARYdLxAIMREADQEsAhMIDBUeHA==");

    /**
     * Re-entry guards for the popups: each show method returns early while its flag is set, and
     * the popup's dismiss listener clears it, so a repeated tap never stacks two copies of the
     * same popup.
     */
    private boolean isShowAddDialog;
    private boolean isShowAddAudioDialog;
    private boolean isShowAnimPlaySetting;
    private boolean isShowOnionDialog;
    private boolean isShowOnionSettingDialog;
    private boolean isShowAnimSettingDialog;

    /**
     * Set by the reset button in the onion settings popup; the next parameter push consumes it and
     * sends the default before and after colors instead of the controller's current ones.
     */
    private boolean isResetOnionParams;
    /**
     * While true, the onion seekbar listener ignores value changes, so several seekbars can be set
     * in a batch without pushing parameters for each intermediate value.
     */
    private boolean isSetOnionSkinParamBat;

    private SelectPaintViewBgPaperFragment2 bgPaperFragment;
    /**
     * Paper state for the paper picker: layerOldBgPaper is the snapshot taken when the picker
     * opens, layerNewBgPaper the latest selection, and lastBgPaper the paper that was active
     * before the paper switch turned it off, restored when the switch turns it on again.
     */
    private BackgroundPaper layerOldBgPaper;
    private BackgroundPaper layerNewBgPaper;
    private BackgroundPaper lastBgPaper;
    private View loading_view;

    public boolean getIsEditMode() {
        return true;
    }

    /**
     * Callbacks to the host: scroll start when a timeline drag begins, scroll end when a frame is
     * tapped, and a notice after the track layout mode flips.
     */
    public interface GifMakeViewListener {

        void onScrollStart();
        void onTrackListModelChanged();
        void onScrollEnd();
    }

    public AnimMakeView(Context context) {
        super(context);
    }

    public AnimMakeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimMakeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    /**
     * A disabled view returns false here, so no touch reaches this layout or any child; together
     * with setEnabled's half alpha this makes the whole toolbar inert while disabled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * View binding happens only here, after the XML children exist; constructing the view in code
     * without inflation would leave every view field null.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews(true);
    }

    /**
     * Binds and wires the toolbar. The phone and pad audio layouts are both hidden first, the pad
     * layout is kept as audio_mode_layout, and setGifMode later makes it visible again. The
     * lookups of the audio play button and time label are done inside that layout, so the
     * assignment must come before them.
     */
    public void initViews(boolean isOpen) {
        View audio_mode_layout_phone = (findViewById(R.id.audio_mode_layout));
        View audio_mode_layout_pad = (findViewById(R.id.audio_mode_layout_pad));
        audio_mode_layout_phone.setVisibility(View.GONE);
        audio_mode_layout_pad.setVisibility(View.GONE);
        audio_mode_layout = audio_mode_layout_pad;
        // Runs after audio_mode_layout is assigned; the method returns early on a null root, so
        // calling it earlier would skip the badge update.
        refreshVipFlagsForPad();
        opt_btns = findViewById(R.id.opt_btns);
        opt_btns1 = findViewById(R.id.opt_btns1);
        opt_btns1_ = findViewById(R.id.opt_btns1_);
        record_layout = findViewById(R.id.record_layout);
        record_btn = findViewById(R.id.record_btn);
        play_btn_audio_mode = audio_mode_layout.findViewById(R.id.play_btn_audio_mode);
        audio_play_time = audio_mode_layout.findViewById(R.id.audio_play_time);
        record_icon = findViewById(R.id.record_icon);
        loading_view = findViewById(R.id.loading_view);
        opt_btns.setVisibility(View.GONE);
        opt_btns1.setVisibility(View.VISIBLE);
        opt_btns1_.setVisibility(View.GONE);
        play_btn = findViewById(R.id.play_btn1);
        add_btn = findViewById(R.id.add_btn1);


        onion_btn = findViewById(R.id.onion_btn1);
        pin_btn = findViewById(R.id.pin_btn1);
        track_list_model_btn = findViewById(R.id.track_list_model_btn1);
        onion_enable_btn = (findViewById(R.id.onion_enable_btn1));
        play_btn.setOnClickListener(this);
        onion_btn.setOnClickListener(this);
        pin_btn.setOnClickListener(this);
        // The pin button still gets the click listener but is hidden, so it cannot be tapped.
        pin_btn.setVisibility(View.GONE);
        add_btn.setOnClickListener(this);
        track_list_model_btn.setOnClickListener(this);
        onion_enable_btn.setOnClickListener(this);

        record_layout.setOnClickListener(this);
        record_btn.setOnClickListener(this);
        play_btn_audio_mode.setOnClickListener(this);
        fl_gif_scroll_wrapper = findViewById(R.id.fl_gif_scroll_wrapper);
        mGifContentView = findViewById(R.id.gif_content_view);
        // Needs mGifContentView, found on the line before; it switches the timeline into its
        // animation mode and shows the audio layout.
        setGifMode();
        mGifContentView.setEventListener(new GifScrollLinearLayout.GifScrollListener() {

            @Override
            public void onDragStart() {
                // The host listener is optional, so each callback checks it for null before
                // forwarding.
                if (mGifMakeViewListener != null)
                   mGifMakeViewListener.onScrollStart();
            }

            @Override
            public void onDragEnd() {
                // Ending a drag stops playback when a preview is running, so the timeline does not
                // keep advancing under the user's finger.
                checkNeedStopPreview();
            }

            @Override
            public void onFrameClick() {
                if (mGifMakeViewListener != null)
                    mGifMakeViewListener.onScrollEnd();
            }


            @Override
            public void onMultiSelectChanged(boolean canDragOut) {

            }

            // Progress is in seconds and is turned into minutes, seconds and milliseconds. For
            // 61.5 s, progress1000 is 61500, second is 61, minute 1, second becomes 1 and the
            // remainder 500. Minutes and seconds under 10, and milliseconds under 10 or under 100,
            // get a prefix from StringDecoder, and the separators come from it as well.
            @Override
            public void onProgressChanged(float progress) {
                int progress1000 = (int) (progress * 1000);
                int second = progress1000 / 1000;
                int minute = second / 60;
                second = second % 60;
                progress1000 = progress1000 % 1000;
                String time = "" + (minute < 10 ? StringDecoder.decode("WA==") : "") + minute + StringDecoder.decode("Ug==") + (second < 10 ? StringDecoder.decode("WA==") : "") + second + StringDecoder.decode("Rg==") + (progress1000 < 10 ? StringDecoder.decode("WEM=") : (progress1000 < 100 ? StringDecoder.decode("WA==") : "")) + progress1000;
                audio_play_time.setText(time);
            }
        });
        // The cast requires the view's context to be an Activity; any other context throws a
        // ClassCastException here.
        colorfulBuilder = new ColorfulTheme.Builder((Activity) this.getContext());
        colorfulBuilder
                .tintViews(R.attr.paint_setting_item_iv_tint_color, play_btn, play_btn_audio_mode, add_btn,  onion_btn,
                        pin_btn,  track_list_model_btn);
        colorfulBuilder.tintText(audio_play_time, R.attr.paint_setting_item_iv_tint_color);
        // Applies alignment-dependent layout and background to the audio layout, which needs the
        // lookups above to be done.
        setSomeUi();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the recorder when the view leaves the window, so a recording does not continue
        // after the view is gone.
        mRecorder.stopRecording();
    }

    @Override
    public void onClick(View v) {
        // Every tap except the record overlay is reported to the theme registry's click tracking.
        if (v != record_layout) {
            ThemeRegistry.getInstance().trackClick(v);
        }
        switch (v.getId()) {
            case R.id.audio_switch_btn:
            case R.id.audio_switch_btn1:
                setGifMode();
                setSomeUi();
                // The content listener is optional for this path, so it is null-checked before the
                // mode switch is reported.
                if (this.gifMakeData.getContentListener() != null) {
                    this.gifMakeData.getContentListener().onSwitchGifMode(true);
                }
                break;
            case R.id.add_btn:
            case R.id.add_btn1:
                // Playback is stopped before the add popup opens; stopPlay does nothing when
                // nothing is playing.
                stopPlay();
                showAddDialog();
                break;
            case R.id.onion_enable_btn1:
                stopPlay();
                // The current onion state is read from isLooping, the same flag that setData and
                // onUiModeChange use to tint this button; the inverse is sent to the content
                // listener and the tint updated at once, without waiting for a callback.
                boolean onionEnable = !gifMakeData.isLooping();
                this.gifMakeData.getContentListener().setOnionEnabled(onionEnable);
                setOnionEnableUIState(onionEnable);
                break;
            case R.id.onion_btn1:
                stopPlay();
                showOnionDialog();
                break;
            case R.id.audio_add_btn: {
                showAudioAddDialog();
                break;
            }

            case R.id.audio_import_btn: {
                gotoChooseImportAudio();
                break;
            }
            case R.id.audio_record_btn: {
                gotoShowRecordAudio();
                break;
            }
            case R.id.audio_redo_btn: {
                mGifContentView.redo();
                break;
            }
            case R.id.audio_undo_btn: {
                mGifContentView.undo();
                break;
            }
            case R.id.audio_close_btn: {
                checkNeedSwitch2NormalMode();
                break;
            }
            // While playing, the close button only stops playback and clears the play button's
            // selected state; only when nothing plays does it ask the content listener to close
            // the animation view.
            case R.id.close_menu:
            case R.id.close_menu1:
                AnimController gifMakeData = this.gifMakeData;
                if (gifMakeData != null && gifMakeData.getContentListener() != null) {
                    if (this.gifMakeData.isTimeScaled()) {
                        setViewSelected(play_btn_audio_mode, play_btn, false);
                        this.gifMakeData.getContentListener().onStopPlayGifClick();
                    } else {
                        this.gifMakeData.getContentListener().closeGifView();
                    }

                }
                break;
            // Play toggles: a running preview is stopped, otherwise playback starts only when the
            // controller reports playback remaining. Touch mode 2 is set on the timeline during
            // play; showVoiceRecordView uses 1 and the record and import paths restore 0.
            case R.id.play_btn_audio_mode:
            case R.id.play_btn1:
            case R.id.play_btn: {
                AnimController gifMakeData1 = this.gifMakeData;
                if (gifMakeData1 != null && gifMakeData1.getContentListener() != null) {
                    if (this.gifMakeData.isTimeScaled()) {
                        this.gifMakeData.getContentListener().onStopPlayGifClick();
                    } else {
                        if (this.gifMakeData.hasPlaybackRemaining()) {
                            setViewSelected(play_btn_audio_mode, play_btn, true);
                                this.gifMakeData.getContentListener().onPlayGifClick();
                                mGifContentView.setTouchMode(2);
                        }
                    }
                }
                break;
            }
            // Tapping the record overlay while recording stops the recording through recordAudio;
            // otherwise it hides the overlay and returns the timeline to touch mode 0.
            case R.id.record_layout: {
                if (mRecorder.isRecording()) {
                    recordAudio();
                } else {
                    record_layout.setVisibility(View.GONE);
                    mGifContentView.setTouchMode(0);
                }

                break;
            }
            case R.id.record_btn: {
                recordAudio();
                break;
            }
            case R.id.track_list_model_btn1: {
                stopPlay();
                // Flips between 0 and 1: 1 - 0 gives 1, and 1 - 1 gives 0.
                this.trackModel = 1 - this.trackModel;
                if (trackModel == 0) {
                    track_list_model_btn.setImageResource(R.mipmap.ic_anim_multi_line);
                } else {
                    track_list_model_btn.setImageResource(R.mipmap.ic_anim_one_line);
                }
                // The new image is tinted with the theme's icon tint right away, so it matches the
                // other toolbar icons in the current mode.
                track_list_model_btn.setImageTintList(ColorStateList.valueOf(ThemeAttrResolver.resolve(getContext(), R.attr.paint_setting_item_iv_tint_color).data));
                changeTrackModel(this.trackModel);
                if (mGifMakeViewListener != null) {
                    mGifMakeViewListener.onTrackListModelChanged();
                }

                break;
            }
        }
    }


    private void changeTrackModel(int model) {
        mGifContentView.changeTrackModel(model);
    }

    private void dismissLoading() {
        loading_view.setVisibility(View.GONE);
    }

    private void showLoading() {
        loading_view.setVisibility(View.VISIBLE);
    }

    /**
     * A true result from the storage check aborts the import. Users whose VIP level is above 0 get
     * the file picker, with the shared picker config switched to pick type 1 before launch; others
     * see the VIP dialog. The picker is launched only when the context is an Activity.
     */
    private void gotoChooseImportAudio() {
        if (ExternalStorageChecker.check(activity)) {
            return;
        }
        if (AppState.loginUser.getVipLevel() > 0) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                PickerHelper.getInstance().getConfig().setPickType(1);
                Intent intent = new Intent(activity, FilePickerActivity.class);
                activity.startActivityForResult(intent, AnimMakeView_ChooseAudioFile);
            }
        } else {
            VipDialogHelper.showVipDialog(activity, 138);
        }
    }

    /**
     * Same storage and VIP gate as the import path; recording also needs the record permission.
     * With permission the record overlay opens, otherwise a permission dialog explains the
     * request.
     */
    private void gotoShowRecordAudio() {
        if (ExternalStorageChecker.check(activity)) {
            return;
        }
        if (AppState.loginUser.getVipLevel() > 0) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                PermissionHelper.checkAndRequest(activity, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onNotHasPermission(String[] permissions) {
                        DialogHelper.showRecordPermissionDialog(activity, UiUtils.ResourceStrings.getString(R.string.permission_record_title),
                                UiUtils.ResourceStrings.getString(R.string.audio_record_permission_rational),
                                11007, null);
                    }

                    @Override
                    public void onHasPermission() {
                        showVoiceRecordView();
                    }
                });
            }
        } else {
            VipDialogHelper.showVipDialog(activity, 138);
        }
    }

    /**
     * Builds the add popup: add track, add music, import and record. The add-track badge shows
     * only for users with VIP level 0 who already have at least two tracks; import and record
     * badges show for every user with VIP level 0.
     */
    private void showAddDialog() {
        if (isShowAddDialog) {
            return;
        }
        isShowAddDialog = true;
        ShadowLayout contentView =
                (ShadowLayout) LayoutInflater.from(getContext()).inflate(R.layout.anim_add_layout, null);

        View add_track = contentView.findViewById(R.id.ll_add_track);
        View add_music = contentView.findViewById(R.id.ll_add_music);
        BubbleLinearLayout layout = contentView.findViewById(R.id.bubbleView);
        View audio_import_btn = contentView.findViewById(R.id.audio_import);
        View audio_record_btn = contentView.findViewById(R.id.audio_record);
        View add_track_vip = contentView.findViewById(R.id.add_track_vip);

        add_track_vip.setVisibility(AppState.loginUser.getVipLevel() > 0 ? View.GONE : (gifMakeData.getTracks().size() < 2 ? View.GONE : View.VISIBLE));
        View audio_import_vip = contentView.findViewById(R.id.audio_import_vip);
        audio_import_vip.setVisibility(AppState.loginUser.getVipLevel() > 0 ? View.GONE : View.VISIBLE);
        View audio_record_vip = contentView.findViewById(R.id.audio_record_vip);
        audio_record_vip.setVisibility(AppState.loginUser.getVipLevel() > 0 ? View.GONE : View.VISIBLE);
        // Measuring at an exact 220 dp width with unspecified height gives the content's natural
        // height; the popup is then made 10 dp taller than that.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(UiUtils.DensityUtil.dp(220),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        contentView.setRightShow(false);
        contentView.setLeftShow(false);
        BubblePopup popupWindow = new BubblePopup(contentView, layout);
        // The second call wins, so a touch outside closes the popup and its dismiss listener
        // clears isShowAddDialog.
        popupWindow.setCancelOnTouchOutside(false);
        popupWindow.setCancelOnTouchOutside(true);
        final int popupWidth = contentView.getMeasuredWidth();
        final int popupHeight =
                UiUtils.DensityUtil.dp(10)
                        + contentView.getMeasuredHeight();
        RelativePosition popupPosition = new RelativePosition(0, 1);
        popupWindow.setPopupSize(popupWidth, popupHeight);
        popupWindow.setPadding(0, 0, 0, 0);
        // Centers the popup over the add button: a popup 660 px wide over a button 120 px wide
        // gives -330 + 60 = -270, shifting it left by 270 px.
        int xOffset = (-contentView.getMeasuredWidth() / 2) + add_btn.getWidth() / 2;

        popupWindow.showArrowTo(
                add_btn,
                popupPosition,
                xOffset,
                0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowAddDialog = false;
            }
        });
        // Each option runs its action and then closes the popup; add music opens the audio popup,
        // which is anchored to the same add button.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == add_track) {
                    gifMakeData.getContentListener().addTrack();
                } else if (v == add_music) {
                    showAudioAddDialog();
                } else if (v == audio_import_btn) {
                    gotoChooseImportAudio();
                } else if (v == audio_record_btn) {
                    gotoShowRecordAudio();
                }
                popupWindow.dismiss();
            }
        };
        add_track.setOnClickListener(listener);
        add_music.setOnClickListener(listener);
        audio_import_btn.setOnClickListener(listener);
        audio_record_btn.setOnClickListener(listener);

    }

    /**
     * Loads a generated color swatch through GlideUtil with a circular cover transform stroked in
     * the theme's stroke color; a load failure is only printed, leaving the previous image in
     * place.
     */
    private void setImageColorDrawable(ImageView imageView, int newColor) {

        int color = ThemeAttrResolver.resolve(getContext(), R.attr.layer_manager_view_stroke).data;
        try {
            GlideUtil.with(activity).load(ColorConverter.createColorIcon(activity, newColor)).transform(new CircleCoverTransform(10, 2, color)).into(imageView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies an external audio file into the drawing's audio folder through the timeline. The
     * folder is read lazily from mDrawInfo, so setData must have run. A file with an empty key
     * shows an error toast, and a format outside PickerHelper's audio suffixes shows a toast
     * naming the allowed format that the checker wrote into allowFormat[0].
     */
    public void importAudio(String path) {
        if (mAudioFolderPath == null) {
            mAudioFolderPath = mDrawInfo.getAudioFolderPath();
        }
        File file = new File(path);
        String key = AudioFileUtil.getFileKey(file);
        if (TextUtils.isEmpty(key)) {
            ToastHelper.showNormalResource(R.string.audio_file_error);
            return;
        }
        String suffix = "";
        String[] allowFormat = new String[1];
        boolean isAllowed = AudioFormatChecker.checkFormat(path, PickerHelper.audioSuffixes, allowFormat);
        if (!isAllowed) {
            ToastHelper.showNormal(UiUtils.ResourceStrings.getString(R.string.wrong_file_format) + StringDecoder.decode("Ug==") + allowFormat[0]);
            return;
        }
        String name = file.getName();
        // The suffix is the file name from the last occurrence of the decoded separator onward,
        // trimmed, and is appended to the key to form the destination name.
        suffix = name.substring(name.lastIndexOf(StringDecoder.decode("Rg==")));
        suffix = suffix.trim();
        // The destination is folder + separator + key + suffix, so two imports with the same key
        // target the same path.
        String addedPath = mAudioFolderPath + File.separator + key + suffix;

        // The loading view is shown from the start of decoding until decoding ends; success and
        // failure both return the timeline to touch mode 0.
        mGifContentView.importAudio(path, addedPath, new GifAudioChannelView.AudioImportCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onDecoded() {
                dismissLoading();
            }

            @Override
            public void onSuccess(AudioTrackSlice slice) {
                mGifContentView.setTouchMode(0);
            }

            @Override
            public void onFailed() {
                mGifContentView.setTouchMode(0);
            }
        });
    }


    /**
     * Smaller variant of the add popup with only import and record, 280 dp wide and anchored to
     * the add button; both entries close the popup after starting their action.
     */
    private void showAudioAddDialog() {
        if (isShowAddAudioDialog) {
            return;
        }
        isShowAddAudioDialog = true;

        ShadowLayout contentView =
                (ShadowLayout) LayoutInflater.from(getContext()).inflate(R.layout.anim_audio_add_layout, null);

        View audio_import_btn = contentView.findViewById(R.id.audio_import);
        View audio_record_btn = contentView.findViewById(R.id.audio_record);
        View audio_import_vip = contentView.findViewById(R.id.audio_import_vip);
        audio_import_vip.setVisibility(AppState.loginUser.getVipLevel() > 0 ? View.GONE : View.VISIBLE);
        View audio_record_vip = contentView.findViewById(R.id.audio_record_vip);
        audio_record_vip.setVisibility(AppState.loginUser.getVipLevel() > 0 ? View.GONE : View.VISIBLE);

        BubbleLinearLayout layout = contentView.findViewById(R.id.bubbleView);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(UiUtils.DensityUtil.dp(280),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        contentView.setRightShow(false);
        contentView.setLeftShow(false);
        BubblePopup popupWindow = new BubblePopup(contentView, layout);
        popupWindow.setCancelOnTouchOutside(false);
        popupWindow.setCancelOnTouchOutside(true);
        final int popupWidth = contentView.getMeasuredWidth();
        final int popupHeight =
                UiUtils.DensityUtil.dp(10)
                        + contentView.getMeasuredHeight();
        RelativePosition popupPosition = new RelativePosition(0, 1);
        popupWindow.setPopupSize(popupWidth, popupHeight);
        popupWindow.setPadding(0, 0, 0, 0);
        int xOffset = (-contentView.getMeasuredWidth() / 2) + add_btn.getWidth() / 2;

        popupWindow.showArrowTo(
                add_btn,
                popupPosition,
                xOffset,
                0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowAddAudioDialog = false;
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == audio_import_btn) {
                    gotoChooseImportAudio();
                } else if (v == audio_record_btn) {
                    gotoShowRecordAudio();
                }
                popupWindow.dismiss();
            }
        };
        audio_import_btn.setOnClickListener(listener);
        audio_record_btn.setOnClickListener(listener);
    }


    /**
     * Live background color editing. Every picker change forces full alpha, refreshes the swatch
     * and queues changeBgColor with its two trailing flags cleared. On dismiss, one more call
     * carrying both the old and new color with the flags set is queued, unless the opaque new
     * color equals the opaque old one.
     */
    private void chooseBackground(final ImageView imageView) {
        int oldColor = mPaintView.getDrawInfo().getAutoSaveDrawDataBuilder().getBgColor();
        // OR with 0xff000000 forces full alpha: 0x00336699 becomes 0xFF336699, so the comparison
        // on dismiss ignores the old color's alpha.
        newColor = (0xff000000 | oldColor);
        showColorPickerFragment(oldColor, new ColorSettingView.ColorChangeListener() {
            @Override
            public void onColorChange(int color, boolean fromUser) {
                newColor = (0xff000000 | color);
                setImageColorDrawable(imageView, newColor);
                mPaintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // The queued runnable reads newColor when it runs, not when it was queued,
                        // so a burst of changes applies the latest value.
                        mPaintView.changeBgColor(mPaintView.MINE_KEY, AppState.loginUser.getId(), mPaintView.getGifMakeData().getSelFrameId(), newColor, false, false);
                    }
                });

            }
        }, new BaseDialogFragment.DismissCallback() {
            @Override
            public void onDismiss() {
                if (newColor == (0xff000000 | oldColor)) {
                    return;
                }
                mPaintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mPaintView.changeBgColor(mPaintView.MINE_KEY, AppState.loginUser.getId(), mPaintView.getGifMakeData().getSelFrameId(), oldColor, newColor, true, true);
                    }
                });
            }
        });
    }

    /**
     * Paper picking with preview and commit. Each selection queues changeBgPaper from the previous
     * selection to the new one with both flags cleared, and updates the swatch. When the picker
     * detaches, the change from the opening snapshot to the final selection is queued once with
     * both flags set, if the two differ.
     */
    private void choosePaper(final ImageView imageView) {

        showSelectPaperFragment(new SelectPaintViewBgPaperFragment2.FragmentListener() {
            @Override
            public void onAttachFragment(SelectPaintViewBgPaperFragment2 fragment) {
                fragment.dismiss();
            }

            @Override
            public void onPaperSelected(PaperSelection paperSelection) {
                // Copies keep the papers handed to the queued runnable separate from
                // layerNewBgPaper, which the next selection replaces.
                final BackgroundPaper oldPaper = layerNewBgPaper.copy();
                final BackgroundPaper newPaper = paperSelection.paper.copy();
                layerNewBgPaper = paperSelection.paper.copy();
                setImagePaperDrawable(imageView, layerNewBgPaper);
                mPaintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mPaintView.changeBgPaper(mPaintView.MINE_KEY, mPaintView.getMimeUserId(), 0, oldPaper, newPaper, false, false);

                    }
                });
            }

            @Override
            public void onPaperVisibilityChanged(boolean paperVisible, boolean canvasVisible) {

            }

            @Override
            public void onColorPickerRequest() {

            }

            @Override
            public void onDetachFragment() {

                // A commit is needed when there was no snapshot but there is a selection, or when
                // the snapshot is not equal to the selection; an unchanged selection queues
                // nothing.
                if (layerOldBgPaper == null && layerNewBgPaper != null || (layerOldBgPaper != null && (!layerOldBgPaper.equals(layerNewBgPaper)))) {
                    mPaintView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mPaintView.changeBgPaper(mPaintView.MINE_KEY, mPaintView.getMimeUserId(), 0, layerOldBgPaper, layerNewBgPaper, true, true);
                            // Both fields are cleared inside the queued runnable, after the commit
                            // call has used them.
                            layerOldBgPaper = null;
                            layerNewBgPaper = null;
                        }
                    });
                }
            }
        });
    }


    /**
     * Onion color after the current frame: each change forces full alpha, refreshes the swatch,
     * saves the color in ColorPaletteManager and queues it to the paint view; dismiss saves and
     * queues the final newColor once more, even when it did not change.
     */
    private void chooseOnionAfterColor(final ImageView imageView) {
        int oldColor = gifMakeData.getOnionAfterColor();
        newColor = (0xff000000 | oldColor);
        showColorPickerFragment(oldColor, new ColorSettingView.ColorChangeListener() {
            @Override
            public void onColorChange(int color, boolean fromUser) {
                newColor = (0xff000000 | color);
                setImageColorDrawable(imageView, newColor);
                ColorPaletteManager.getInstance().setOnionAfterColor(newColor);
                mPaintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mPaintView.changeAnimOnionColor(false, newColor);
                    }
                });
            }
        }, new BaseDialogFragment.DismissCallback() {
            @Override
            public void onDismiss() {
                ColorPaletteManager.getInstance().setOnionAfterColor(newColor);
                mPaintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mPaintView.changeAnimOnionColor(false, newColor);
                    }
                });
            }
        });
    }

    /**
     * Mirror of the after-frame chooser for the color before the current frame, passing true as
     * the first argument to changeAnimOnionColor.
     */
    private void chooseOnionBeforeColor(final ImageView imageView) {
        int oldColor = gifMakeData.getOnionBeforeColor();
        newColor = (0xff000000 | oldColor);
        showColorPickerFragment(oldColor, new ColorSettingView.ColorChangeListener() {
            @Override
            public void onColorChange(int color, boolean fromUser) {
                newColor = (0xff000000 | color);
                setImageColorDrawable(imageView, newColor);
                ColorPaletteManager.getInstance().setOnionBeforeColor(newColor);
                mPaintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mPaintView.changeAnimOnionColor(true, newColor);
                    }
                });

            }
        }, new BaseDialogFragment.DismissCallback() {
            @Override
            public void onDismiss() {
                ColorPaletteManager.getInstance().setOnionBeforeColor(newColor);
                mPaintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mPaintView.changeAnimOnionColor(true, newColor);
                    }
                });
            }
        });
    }

    /**
     * Seeds both snapshot fields from the current layer paper, or from a copy of the empty paper
     * when none is set, so onDetachFragment always has a value to compare against.
     */
    private void showSelectPaperFragment(SelectPaintViewBgPaperFragment2.FragmentListener fragmentListener) {
        // Any open paper picker is dismissed first, and the new one is shown under the
        // paper-fragment tag.
        BaseDialogFragment.dismissByTag(activity.getSupportFragmentManager(), bgPaperFragmentKey);
        bgPaperFragment = new SelectPaintViewBgPaperFragment2();
        bgPaperFragment.setFragmentListener(fragmentListener);
        bgPaperFragment.setPopupConfig(true, UiUtils.DensityUtil.dp(280));
        BackgroundPaper paper = mPaintView.getDrawInfo().getLayerBgPaper();
        if (paper == null) {
            paper = BackgroundPaper.getEmptyPaper().copy();
        }
        layerNewBgPaper = paper;

        layerOldBgPaper = paper;
        Bundle bundle = new Bundle();
        bundle.putSerializable(StringDecoder.decode("Bx8OLwIOERUC"), layerOldBgPaper);
        bgPaperFragment.setArguments(bundle);
        // The fragment receives the original object in its arguments, and the snapshot is replaced
        // by a copy so that onDetachFragment compares against a separate instance by equals.
        layerOldBgPaper = layerOldBgPaper.copy();
        bgPaperFragment.setDefaultPaperVisible(true);
        bgPaperFragment.show(activity.getSupportFragmentManager(), bgPaperFragmentKey);
    }


    private void setViewEnabled(View play_btn, View play_btn_audio_mode, boolean enable) {
        play_btn.setEnabled(enable);
    }

    private void setViewSelected(View play_btn, View play_btn_audio_mode, boolean enable) {
        play_btn.setSelected(enable);
    }

    private void setViewAlpha(View play_btn, View play_btn_audio_mode, float enable) {
        play_btn.setAlpha(enable);
    }


    /**
     * Stops playback only when a preview is running and the content listener exists; otherwise it
     * leaves everything unchanged.
     */
    private void stopPlay() {
        if (gifMakeData != null && gifMakeData.getContentListener() != null) {
            if (gifMakeData.isTimeScaled()) {
                setViewSelected(play_btn_audio_mode, play_btn, false);
                gifMakeData.getContentListener().onStopPlayGifClick();
            }
        }
    }

    /**
     * A canvas size change ends any recording with mRecordEndScroll cleared before the timeline
     * re-lays itself out for the new size.
     */
    public void sizeChanged() {
        if (mRecorder.isRecording()) {
            mRecordEndScroll = false;
            mRecorder.stopRecording();
        }
        mGifContentView.sizeChanged();
    }


    public void durationChanged() {
        mGifContentView.durationChanged();
    }

    public void releaseCacheAudio() {
        mGifContentView.releaseCacheAudio();
    }

    public void frameRateChanged() {
        mGifContentView.frameRateChanged();
    }

    /**
     * Clears the play button's selected state before the timeline stops its preview, so the icon
     * matches the stopped state.
     */
    public void stopPreviewGif(boolean isFrameClick) {
        setViewSelected(play_btn_audio_mode, play_btn, false);
        mGifContentView.stopPreviewGif(isFrameClick);
    }

    public int getAnimHeight() {
        return mGifContentView.getAnimHeight();
    }

    public boolean isInSelectFrameMode() {
        return mGifContentView.isInSelectFrameMode();
    }

    public void stopSelectFrameContents() {
        mGifContentView.stopSelectFrameContents();
    }

    /**
     * Splits a duration in seconds into minutes, whole seconds and a frame count at the current
     * frame rate, writing each into one of the seekbar's three value fields. For 75.5 s at 12 fps:
     * min 1, sec 15.5, sec1 15, frame round(0.5 × 12) = 6.
     */
    private void setAnimTime(BrushSeekbarView view, float time) {

        int min = (int) (time / 60);
        float sec = time - min * 60;
        int sec1 = (int) sec;
        int frame = Math.round((sec - sec1) * gifMakeData.getFrameRate());
        view.setProgressValue(min, view.getValueTv());
        view.setProgressValue(sec1, view.getValueTv2());
        view.setProgressValue(frame, view.getValueTv3());

    }

    /**
     * Resets only the frame field of the time seekbar to 0, so a frame count picked under the old
     * frame rate does not carry over to the new one.
     */
    public void updateAnimFrame(BrushSeekbarView frameRateSeekBar) {

        frameRateSeekBar.setProgressValue(0, frameRateSeekBar.getValueTv3());
    }

    public void centerActiveFrame() {
        mGifContentView.centerActiveFrame();
    }

    /**
     * Toggles recording. Starting needs the audio folder from mDrawInfo and marks
     * mRecordEndScroll; stopping hands over to the recorder, which later calls onSuccess or
     * onStop.
     */
    private void recordAudio() {
        if (mRecorder.isRecording()) {
            mRecorder.stopRecording();
        } else {
            if (mAudioFolderPath == null) {
                mAudioFolderPath = mDrawInfo.getAudioFolderPath();
            }
            mRecordEndScroll = true;
            mRecorder.startRecording(new RecordAudio.RecordListener() {
                @Override
                public void onWave(RecordAudio.Wave wave, float progress, float time) {
                    mGifContentView.updateAudioWave(wave, progress, time, mRecorder.isRecording());
                    // Once the reported time exceeds 1200, the recording is stopped from within
                    // the wave callback.
                    if (time > 1200) {
                        checkNeedStopRecordAudio();
                    }
                }

                // On success the icon returns to the start image, the overlay closes, the timeline
                // is told whether to scroll, and the recorded file is added as an audio slice; the
                // loading view opened by onConvertStart is closed here.
                @Override
                public void onSuccess(double second) {
                    record_icon.setImageResource(R.mipmap.gif_audio_start_record);
                    record_layout.setVisibility(GONE);
                    mGifContentView.recordSuccess(mRecordEndScroll);
                    mGifContentView.addAudioSlice(mRecorder.getOutputPath(), second, new GifAudioChannelView.AudioImportCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onDecoded() {

                        }

                        @Override
                        public void onSuccess(AudioTrackSlice slice) {

                            mGifContentView.setTouchMode(0);
                        }

                        @Override
                        public void onFailed() {
                            mGifContentView.setTouchMode(0);
                        }
                    });
                    dismissLoading();
                }

                // The stop path hides the overlay, tells the timeline the recording failed and
                // closes any loading view left by conversion.
                @Override
                public void onStop() {
                    record_layout.setVisibility(GONE);
                    mGifContentView.recordFailed();
                    dismissLoading();
                }

                @Override
                public void onStart() {
                    record_icon.setImageResource(R.mipmap.gif_audio_stop_record);
                    mGifContentView.startRecording();
                }

                @Override
                public void onConvertStart() {
                    showLoading();
                }
            }, mAudioFolderPath, FileSizeFormatter.getAudioPath());
        }

    }


    /**
     * Reads the controller from the timeline rather than from gifMakeData, and stops only a
     * running preview; returns whether a stop was requested.
     */
    public boolean checkNeedStopPreview() {
        AnimController data = mGifContentView.getGifMakeData();
        if (data != null && data.getContentListener() != null && data.isTimeScaled()) {
            data.getContentListener().onStopPlayGifClick();
            return true;
        }
        return false;
    }

    /**
     * Stops an active recording and reports whether one was running, so callers can tell if their
     * action interrupted a recording.
     */
    public boolean checkNeedStopRecordAudio() {
        if (mRecorder.isRecording()) {
            mRecorder.stopRecording();
            return true;
        }
        return false;
    }

    public boolean checkNeedSwitch2NormalMode() {
        return false;
    }

    private GifMakeViewListener mGifMakeViewListener;
    private String mAudioFolderPath;
    /**
     * A single recorder per view, created with it; onDetachedFromWindow, sizeChanged and the
     * record handlers all use this instance.
     */
    private final RecordAudio mRecorder = new RecordAudio();


    /**
     * Shows the record overlay and switches the timeline to touch mode 1; the overlay tap handler
     * and the record callbacks hide it again.
     */
    public void showVoiceRecordView() {
        record_layout.setVisibility(VISIBLE);
        mGifContentView.setTouchMode(1);
    }

    /**
     * Must run after inflation and before user interaction: it stores the listener, DrawInfo,
     * controller and paint view used by the handlers, hands the paint view and controller to the
     * timeline, and tints the onion button from isLooping.
     */
    public void setData(PaintView paintView, AnimController data, DrawInfo drawInfo,
                        GifMakeViewListener gifMakeViewListener) {
        mGifMakeViewListener = gifMakeViewListener;
        mDrawInfo = drawInfo;
        mGifContentView.setData(paintView, data);
        gifMakeData = data;
        mPaintView = paintView;
        setOnionEnableUIState(data.isLooping());
    }

    /**
     * Besides the enabled flag, the whole toolbar is dimmed to half alpha while disabled and
     * restored to full alpha when enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    public void setTrackListHeaderOffset(int offset) {
        mGifContentView.setTrackListHeaderOffset(offset);
    }

    public AudioTrackSlice copyAudioTrackSlice(AudioTrackSlice audioTrackSlice) {
        return mGifContentView.copyAudioTrackSlice(audioTrackSlice);
    }

    public List<AudioTrackSlice> separateAudioTrackSlice(AudioTrackSlice audioTrackSlice, int separateOffsetTime) {
        return mGifContentView.separateAudioTrackSlice(audioTrackSlice, separateOffsetTime);
    }

    public AudioTrackSlice getAudioTrackSliceById(String audioTrackSliceId) {
        return mGifContentView.getAudioTrackSliceById(audioTrackSliceId);
    }

    public void deleteAudioTrackSlice(AudioTrackSlice audioTrackSlice, boolean deleteFile) {
        mGifContentView.deleteAudioTrackSlice(audioTrackSlice, deleteFile);
    }

    /**
     * Applies alignment-dependent styling: the audio layout is placed at the right or left edge
     * per ColorPaletteManager, with an 8 dp rounded pair at the start of the radii array when
     * right-aligned and at the second position when left-aligned, filled with the theme's opaque
     * panel color.
     */
    public void setSomeUi() {
        ShapeHelper helper = getHelper();
        helper.setCornerRadius(0, 0, 0, 0);
        int color = ThemeAttrResolver.resolve(getContext(), R.attr.paint_setting_view_bg_not_transparent_color).data;
        float normalRadius = UiUtils.DensityUtil.dp(8);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) audio_mode_layout.getLayoutParams();
        layoutParams.gravity = ColorPaletteManager.getInstance().isRightAligned() ? Gravity.RIGHT : Gravity.LEFT;
        if (ColorPaletteManager.getInstance().isRightAligned()) {
            audio_mode_layout.setBackground(DrawableFactory.createCornerDrawable(new float[]{normalRadius, normalRadius, 0, 0, 0, 0, 0, 0}, color));
        } else {
            audio_mode_layout.setBackground(DrawableFactory.createCornerDrawable(new float[]{0, 0, normalRadius, normalRadius, 0, 0, 0, 0}, color));
        }
        // The timeline list is made transparent so the wrapper's background shows through it.
        mGifContentView.getGifRv().setBackgroundColor(Color.TRANSPARENT);
        audio_mode_layout.requestLayout();

    }

    public RecyclerView getGif_rv() {
        return mGifContentView.getGifRv();
    }

    public GifScrollLinearLayout getGifScrollView() {
        return mGifContentView.getGifScrollView();
    }

    public ArrayList<AudioTrackSlice> getActiveTrackAudioTrackSlices() {
        return mGifContentView.getActiveTrackAudioTrackSlices();
    }

    public ArrayList<AudioTrackSlice> getAudioTrackSlices() {
        return mGifContentView.getAudioTrackSlices();
    }

    /**
     * Rebuilds theme tints and alignment styling, lets the timeline refresh, repaints the scroll
     * wrapper background and re-tints the onion button; gifMakeData must already be set, since the
     * last line dereferences it.
     */
    @Override
    public void onUiModeChange(Resources.Theme theme, int mode) {
        if (colorfulBuilder != null) {
            colorfulBuilder.build().applyUiMode(mode);
        }
        setSomeUi();
        if (mGifContentView != null) {
            mGifContentView.onUiModeChange();
        }
        fl_gif_scroll_wrapper.setBackgroundColor(ThemeAttrResolver.resolve(getContext(), R.attr.paint_setting_view_bg_not_transparent_color).data);
        setOnionEnableUIState(gifMakeData.isLooping());
    }

    /**
     * Shows the VIP badges on the audio layout's record and import buttons only for users with VIP
     * level 0; a missing layout or badge view is skipped.
     */
    public void refreshVipFlagsForPad() {
        View root = audio_mode_layout;
        if (root == null) {
            return;
        }
        View recordVip = root.findViewById(R.id.audio_record_btn_vip);
        View importVip = root.findViewById(R.id.audio_import_btn_vip);
        if (recordVip != null) {
            recordVip.setVisibility(AppState.loginUser.getVipLevel() > 0 ? View.GONE : View.VISIBLE);
        }
        if (importVip != null) {
            importVip.setVisibility(AppState.loginUser.getVipLevel() > 0 ? View.GONE : View.VISIBLE);
        }
    }


    private void setGifMode() {
        mGifContentView.setGifMode();
        audio_mode_layout.setVisibility(VISIBLE);
    }

    public View getAdd_btn() {
        return add_btn;
    }

    public View getPlay_btn() {
        return play_btn;
    }


    /**
     * Starting is idempotent: when a preview already runs nothing happens. The flag is set before
     * the timeline starts so that a second call during start-up also returns early.
     */
    public void startPreviewGif() {
        if (gifMakeData.isTimeScaled()) {
            return;
        }
        gifMakeData.setTimeScaled(true);
        mGifContentView.startPreviewGif(Integer.MAX_VALUE);
    }

    public void onStopGifPreview() {
        setViewSelected(play_btn_audio_mode, play_btn, false);
    }

    public void notifyFrameContentDataChanged() {
        mGifContentView.notifyFrameContentDataChanged();
    }

    /**
     * The onion hub popup, anchored to the onion button. It holds the onion on/off switch,
     * background and paper switches with their swatches, a layer frame size seekbar, the play mode
     * label, and entries that open the onion settings, animation settings and play mode popups.
     */
    private void showOnionDialog() {
        if (isShowOnionDialog) {
            return;
        }
        isShowOnionDialog = true;
        ShadowLayout contentView =
                (ShadowLayout) LayoutInflater.from(getContext()).inflate(R.layout.anim_onion_layout, null);

        View bg_onion_setting = contentView.findViewById(R.id.bg_onion_setting);
        View bgAnimSettingView = contentView.findViewById(R.id.bg_anim_setting);
        View bg_anim_play = contentView.findViewById(R.id.bg_anim_play);
        TextView tv_anim_play_mode = contentView.findViewById(R.id.tv_anim_play_mode);
        View mBgBackground = contentView.findViewById(R.id.bg_background);
        View mBgPaper = contentView.findViewById(R.id.bg_paper);
        ImageView iv_background = contentView.findViewById(R.id.iv_background);
        ImageView iv_paper = contentView.findViewById(R.id.iv_paper);
        SwitchCompat switch_onion = contentView.findViewById(R.id.switch_onion);
        SwitchCompat switch_bg = contentView.findViewById(R.id.switch_bg);
        SwitchCompat switch_paper = contentView.findViewById(R.id.switch_paper);
        BubbleRelativeLayout layout = contentView.findViewById(R.id.bubbleView);

        BrushSeekbarView autoDrawLevelSeekbar = (BrushSeekbarView) contentView.findViewById(R.id.create_layer_frame_size_seekbar);
        autoDrawLevelSeekbar.settingValueTv.setMinWidth(0);
        autoDrawLevelSeekbar.settingNameTv
                .setTextColor(ThemeAttrResolver.resolve(getContext(), R.attr.paint_setting_export_text_color).data);
        // The listener given here does nothing; value changes reach the controller through the
        // listener set by setEventListner below.
        autoDrawLevelSeekbar.setupInfo(null, UiUtils.ResourceStrings.getString(R.string.create_layer_frame_size), 1, 9, 1,
                0, BrushSeekbarView.SettingType.SettingType_Normal, 1, new BrushSeekbarView.SeekbarListener() {
                    @Override
                    public void onValueChangeListener(BrushSeekbarView item, float value) {

                    }
                }, true);
        autoDrawLevelSeekbar
                .setProgressFromBrushValue(ColorPaletteManager.getInstance().getLayerFrameSize());
        autoDrawLevelSeekbar.setClickListner(new BrushSeekbarView.NumberKeyboardRequestListener() {
            @Override
            public void showNumberKeyBoard(BrushSeekbarView seekBar, View fromView) {
                NumberKeyBoardNew valuesKeyBoard = new NumberKeyBoardNew();
                valuesKeyBoard.setCompactMode(true);
                valuesKeyBoard.setScaleEnabled(false);
                NumberInputListener mKeyboardYuvChangeListener = new NumberInputListener() {
                    @Override
                    public void onShow() {
                        TextView tv = fromView instanceof TextView ? (TextView) fromView : null;
                        if (tv == null) {
                            tv = seekBar.getValueTv();
                        }
                        if (tv != null) {
                            tv.setTextColor(ThemeAttrResolver.resolve(getContext(), R.attr.brush_seekbar_value_text_select_color).data);
                        }
                        TextView setting_name_tv = seekBar.getSettingNameTv();
                        if (setting_name_tv != null) {
                            setting_name_tv.setTextColor(ThemeAttrResolver.resolve(getContext(), R.attr.brush_seekbar_value_text_select_color).data);
                        }
                    }

                    @Override
                    public void onValueChanged(float value, boolean inputDone) {
                        // Negative keyboard input is flipped to its absolute value before reaching
                        // the seekbar, so -3 becomes 3.
                        if (value < 0) {
                            value *= -1;
                        }
                        TextView tv = fromView instanceof TextView ? (TextView) fromView : null;
                        if (tv == null) {
                            tv = seekBar.getValueTv();
                        }
                        if (inputDone) {
                            seekBar.setProgressFromBrushValue(value, tv);
                        } else {
                            seekBar.setProgressFromBrushValue(value, tv);
                        }
                    }

                    @Override
                    public void onValueSubmit(double value) {
                        TextView tv = fromView instanceof TextView ? (TextView) fromView : null;
                        if (tv == null) {
                            tv = seekBar.getValueTv();
                        }
                        TextView setting_name_tv = seekBar.getSettingNameTv();
                        if (tv != null) {
                            tv.setTextColor(ThemeAttrResolver.resolve(getContext(), R.attr.paint_setting_export_text_color).data);
                        }
                        if (setting_name_tv != null) {
                            setting_name_tv.setTextColor(ThemeAttrResolver.resolve(getContext(), R.attr.paint_setting_export_text_color).data);
                        }
                        if (valuesKeyBoard == animNumberKeyBoard) {
                            animNumberKeyBoard = null;
                        }
                    }

                    @Override
                    public void onValueString(String value) {
                    }

                    @Override
                    public void onValueFloat(float value) {
                    }
                };
                valuesKeyBoard.setValueChangeListener(mKeyboardYuvChangeListener);
                valuesKeyBoard.showInFragment(gifMakeData.getContentListener().getActivity().getSupportFragmentManager(), seekBar.getProgressValue(),
                        seekBar.getMinValue(), seekBar.getMaxValue(), seekBar.getDefaultValue(),
                        seekBar.getDecimalCount(), seekBar.getToBrushValueTimes(), seekBar.getSettingType(), fromView);
            }
        });
        autoDrawLevelSeekbar.setEventListner(new BrushSeekbarView.SeekbarListener() {
            @Override
            public void onValueChangeListener(BrushSeekbarView item, float value) {
                // The seekbar's float value is rounded to the nearest whole frame size, so 2.6
                // becomes 3.
                gifMakeData.getContentListener().setLayerFrameSize(Math.round(value));
            }
        });

        int playMode = ColorPaletteManager.getInstance().getPlayMode();
        // Play mode 1 shows the reverse label, 2 the once label, and any other value the loop
        // label; the same mapping is used by showAnimPlaySetting.
        tv_anim_play_mode.setText(playMode == 1 ? R.string.anim_play_reverse : (playMode == 2 ? R.string.anim_play_once : R.string.anim_play_loop));
        contentView.measure(View.MeasureSpec.makeMeasureSpec(UiUtils.DensityUtil.dp(280),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        contentView.setRightShow(false);
        contentView.setLeftShow(false);
        BubblePopup popupWindow = new BubblePopup(contentView, layout);
        popupWindow.setCancelOnTouchOutside(false);
        popupWindow.setCancelOnTouchOutside(true);
        final int popupWidth = contentView.getMeasuredWidth();
        final int popupHeight =
                UiUtils.DensityUtil.dp(10)
                        + contentView.getMeasuredHeight();
        RelativePosition popupPosition = new RelativePosition(0, 1);
        popupWindow.setPopupSize(popupWidth, popupHeight);
        popupWindow.setPadding(0, 0, 0, 0);
        int xOffset = (-contentView.getMeasuredWidth() / 2) + add_btn.getWidth() / 2;

        popupWindow.showArrowTo(
                onion_btn,
                popupPosition,
                xOffset,
                0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowOnionDialog = false;
            }
        });
        switch_onion.setChecked(gifMakeData.isLooping());
        switch_onion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                gifMakeData.getContentListener().setOnionEnabled(isChecked);
            }
        });

        // The paper switch is usable only while the background is visible. Note that
        // changeBgVisible receives the inverse of the checked state.
        switch_bg.setChecked(mPaintView.getPaintParams().bgVisible);
        switch_bg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch_paper.setEnabled(isChecked);
                mPaintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mPaintView.changeBgVisible(mPaintView.MINE_KEY, AppState.loginUser.getId(), mPaintView.getGifMakeData().getSelFrameId(), !isChecked, true, true, true);
                    }
                });

            }
        });
        switch_paper.setEnabled(switch_bg.isChecked());
        // The paper switch starts checked only when the layer has a paper that is not the none
        // paper, and the paper swatch is visible only while it is checked.
        switch_paper.setChecked(mPaintView.getDrawInfo().getLayerBgPaper() != null ? !mPaintView.getDrawInfo().getLayerBgPaper().isNone() : false);
        iv_paper.setVisibility(switch_paper.isChecked() ? View.VISIBLE : View.GONE);
        switch_paper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                iv_paper.setVisibility(switch_paper.isChecked() ? View.VISIBLE : View.GONE);
                // Turning paper on swaps the empty paper for the last removed paper or, if none
                // was saved, the first non-empty paper. Because the swap runs in the paint view's
                // queue, the swatch refresh and the picker opening are posted back to this view.
                if (isChecked) {
                    mPaintView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mPaintView.changeBgPaper(mPaintView.MINE_KEY, mPaintView.getMimeUserId(), 0, BackgroundPaper.getEmptyPaper(),
                                    lastBgPaper != null ? lastBgPaper : BackgroundPaper.getFirstNoneEmptyPaper(), true, true);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    setImagePaperDrawable(iv_paper, mPaintView.getDrawInfo().getLayerBgPaper());
                                    choosePaper(iv_paper);
                                }
                            });
                        }
                    });
                } else {
                    // Turning paper off remembers the current paper in lastBgPaper before
                    // replacing it with the empty paper, so turning it on again restores it; with
                    // no paper or the none paper nothing is queued.
                    mPaintView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            BackgroundPaper paper = mPaintView.getDrawInfo().getLayerBgPaper();
                            if (paper != null && !paper.isNone()) {
                                lastBgPaper = paper;
                                mPaintView.changeBgPaper(mPaintView.MINE_KEY, mPaintView.getMimeUserId(), 0, paper, BackgroundPaper.getEmptyPaper(), true, true);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setImagePaperDrawable(iv_paper, mPaintView.getDrawInfo().getLayerBgPaper());
                                    }
                                });
                            }

                        }
                    });
                }

            }
        });
        View animSettingView = bgAnimSettingView;
        View animPlayView = bg_anim_play;
        View onionSettingView = bg_onion_setting;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleOnionDialogClick(
                        onionSettingView,
                        animSettingView,
                        mBgBackground,
                        switch_bg,
                        iv_background,
                        mBgPaper,
                        switch_paper,
                        iv_paper,
                        animPlayView,
                        popupWindow,
                        v);
            }
        };
        onionSettingView.setOnClickListener(listener);
        animSettingView.setOnClickListener(listener);
        animPlayView.setOnClickListener(listener);
        mBgBackground.setOnClickListener(listener);
        mBgPaper.setOnClickListener(listener);
        // Swatches start from the saved background color and the current layer paper.
        setImageColorDrawable(iv_background, mPaintView.getDrawInfo().getAutoSaveDrawDataBuilder().getBgColor());
        setImagePaperDrawable(iv_paper, mPaintView.getDrawInfo().getLayerBgPaper());

    }

    /**
     * Routes hub taps and decides whether the hub closes. Onion settings, animation settings and
     * play mode open their popup and then close the hub; those popups reopen the hub on dismiss.
     * Background opens the color picker and closes the hub only while the background switch is on,
     * otherwise it returns and the hub stays open.
     */
    private void handleOnionDialogClick(
            View onionSettingView,
            View animSettingView,
            View mBgBackground,
            SwitchCompat switch_bg,
            ImageView iv_background,
            View mBgPaper,
            SwitchCompat switch_paper,
            ImageView iv_paper,
            View animPlayView,
            BubblePopup popupWindow,
            View v) {
        if (v == onionSettingView) {
            showOnionSettingDialog();
        } else if (v == animSettingView) {
            showAnimSettingDialog();
        } else if (v == mBgBackground) {
            if (switch_bg.isChecked()) {
                chooseBackground(iv_background);
            } else {
                return;
            }
        } else if (v == mBgPaper) {
            // the paper picker opens without closing this dialog
            if (switch_paper.isChecked() && switch_bg.isChecked()) {
                choosePaper(iv_paper);
            }
            return;
        } else if (v == animPlayView) {
            showAnimPlaySetting(onion_btn);
        }
        popupWindow.dismiss();
    }

    /**
     * Onion settings popup: frames before and after, starting opacity and opacity step, before and
     * after colors, and the loop switch. Closing it reopens the hub through its dismiss listener.
     */
    private void showOnionSettingDialog() {
        if (isShowOnionSettingDialog) {
            return;
        }
        isShowOnionSettingDialog = true;
        ShadowLayout contentView =
                (ShadowLayout) LayoutInflater.from(getContext()).inflate(R.layout.anim_onion_setting_layout, null);
        BubbleFrameLayout layout = contentView.findViewById(R.id.bubbleView);
        BrushSeekbarView onion_before_seekb = contentView.findViewById(R.id.onion_skin_before_seek_bar);
        BrushSeekbarView onion_after_seekb = contentView.findViewById(R.id.onion_skin_after_seek_bar);
        BrushSeekbarView alpha_seekb = contentView.findViewById(R.id.alpha_start_seek_bar);
        BrushSeekbarView alpha_detaseekb = contentView.findViewById(R.id.alpha_add_seek_bar);
        ImageView color_before_icon = contentView.findViewById(R.id.onion_skin_before_color);
        ImageView color_after_icon = contentView.findViewById(R.id.onion_skin_after_color);
        SwitchCompat switch_loop = contentView.findViewById(R.id.switch_loop);
        ImageView iv_loop_vip = contentView.findViewById(R.id.iv_loop_vip);
        Spinner mode_spinner = contentView.findViewById(R.id.mode_spinner);
        mode_spinner.setBackground(DrawableFactory.createRoundRect(UiUtils.DensityUtil.dp(8),
                ThemeAttrResolver.resolve(activity, R.attr.create_canvas_input_bg_color).data));
        View tv_reset = contentView.findViewById(R.id.tv_reset);
        View close_iv = contentView.findViewById(R.id.close_iv1);
        iv_loop_vip.setVisibility(View.GONE);
        // The loop switch is seeded from isCacheEnabled; toggling saves the choice in
        // ColorPaletteManager and queues the matching loop flag on the paint view.
        switch_loop.setChecked(gifMakeData.isCacheEnabled());
        switch_loop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ColorPaletteManager.getInstance().setOnionLoop(true);
                    mPaintView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mPaintView.setOnionLoopEnable(true);
                        }
                    });
                } else {
                    ColorPaletteManager.getInstance().setOnionLoop(false);
                    mPaintView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mPaintView.setOnionLoopEnable(false);
                        }
                    });
                }
            }
        });
        // Any seekbar change sends all four values together with colors and the loop state in one
        // setOnionParams call. Percent values are divided by 100, so an opacity of 50 becomes
        // 0.5f.
        SeekbarValueListener eventListener = new SeekbarValueListener() {
            @Override
            public void onValueChangeListener(@Nullable BrushSeekbarView item, float value) {
                if (isSetOnionSkinParamBat) {
                    return;
                }
                int beforeColor = 0;
                int afterColor = 0;
                // A pending reset swaps in the fixed default colors once and clears the flag, so
                // later changes go back to the controller's colors.
                if (isResetOnionParams) {
                    isResetOnionParams = false;
                    beforeColor = 0xFF006CFF;
                    afterColor = 0xFFFF0000;
                } else {
                    beforeColor = gifMakeData.getOnionBeforeColor();
                    afterColor = gifMakeData.getOnionAfterColor();
                }
                gifMakeData.getContentListener().setOnionParams((int) onion_before_seekb.getValue(),
                        (int) onion_after_seekb.getValue(),
                        alpha_seekb.getValue() / 100f,
                        alpha_detaseekb.getValue() / 100f,
                        beforeColor, afterColor, switch_loop.isChecked());

            }
        };
        // While typing, values are applied without firing the seekbar listener; only a finished
        // entry or submit goes through it, so a single parameter push happens per confirmed value.
        BrushSeekbarView.NumberKeyboardRequestListener clickListener = new BrushSeekbarView.NumberKeyboardRequestListener() {
            @Override
            public void showNumberKeyBoard(BrushSeekbarView seekBar, View fromView) {
                NumberKeyBoardNew valuesKeyBoard = new NumberKeyBoardNew();
                NumberInputListener mKeyboardYuvChangeListener = new NumberInputListener() {
                    @Override
                    public void onValueChanged(float value, boolean inputDone) {
                        if (inputDone) {
                            seekBar.setProgressFromBrushValue(value);
                        } else {
                            seekBar.setProgressFromBrushValueWithoutListener(value);
                        }
                    }

                    @Override
                    public void onValueSubmit(double value) {
                        TextView setting_name_tv = seekBar.getValueTv();
                        TextView value_tv = seekBar.getSettingNameTv();
                        if (setting_name_tv != null) {
                            setting_name_tv.setTextColor(ThemeAttrResolver.resolve(activity, R.attr.paint_setting_item_sub_text_color).data);
                        }
                        if (value_tv != null) {
                            value_tv.setTextColor(ThemeAttrResolver.resolve(activity, R.attr.paint_setting_item_sub_text_color).data);
                        }
                        seekBar.setProgressFromBrushValue((float) value);
                    }

                    @Override
                    public void onValueString(String value) {
                        seekBar.setValueStr(value);
                    }

                    @Override
                    public void onValueFloat(float value) {
                        seekBar.setValueStr(value);
                    }

                    @Override
                    public void onShow() {
                        TextView setting_name_tv = seekBar.getValueTv();

                        if (setting_name_tv != null) {
                            setting_name_tv.setTextColor(ThemeAttrResolver.resolve(activity, R.attr.brush_seekbar_value_text_select_color).data);
                        }
                        TextView value_tv = seekBar.getSettingNameTv();
                        if (value_tv != null) {
                            value_tv.setTextColor(ThemeAttrResolver.resolve(activity, R.attr.brush_seekbar_value_text_select_color).data);
                        }
                    }
                };
                valuesKeyBoard.setValueChangeListener(mKeyboardYuvChangeListener);
                valuesKeyBoard.showInFragment(activity.getSupportFragmentManager(), seekBar.getProgressValue(),
                        seekBar.getMinValue(), seekBar.getMaxValue(), seekBar.getDefaultValue(),
                        seekBar.getDecimalCount(), seekBar.getToBrushValueTimes(), seekBar.getSettingType(), fromView);
            }
        };
        // Frame counts range from 0 to 8, starting opacity from 10 to 100 percent and the opacity
        // step from 0 to 20 percent.
        onion_before_seekb.setupInfo(null, UiUtils.ResourceStrings.getString(R.string.frame_before), 0f, 8f, gifMakeData.getOnionBeforeFrames(), 0, BrushSeekbarView.SettingType.SettingType_Normal, 1f, eventListener, true);
        onion_after_seekb.setupInfo(null, UiUtils.ResourceStrings.getString(R.string.frame_after), 0f, 8f, gifMakeData.getOnionAfterColor(), 0, BrushSeekbarView.SettingType.SettingType_Normal, 1f, eventListener, true);
        alpha_seekb.setupInfo(null, UiUtils.ResourceStrings.getString(R.string.alpha_start), 10f, 100f, gifMakeData.getOnionAlphaStart(), 0, BrushSeekbarView.SettingType.SettingType_Persent, 1f, eventListener, true);
        alpha_detaseekb.setupInfo(null, UiUtils.ResourceStrings.getString(R.string.alpha_add), 0f, 20f, gifMakeData.getOnionAlphaStep(), 0, BrushSeekbarView.SettingType.SettingType_Persent, 1f, eventListener, true);
        // The batch flag keeps the four initial progress updates from each pushing parameters back
        // to the controller.
        isSetOnionSkinParamBat = true;
        onion_before_seekb.setProgressValue(gifMakeData.getOnionBeforeFrames());
        onion_after_seekb.setProgressValue(gifMakeData.getOnionAfterFrames());
        // Stored opacities lie in 0 to 1 and are scaled to percent with truncation: 0.355 becomes
        // 35.
        alpha_seekb.setProgressValue((int) (100 * gifMakeData.getOnionAlphaStart()));
        alpha_detaseekb.setProgressValue((int) (100 * gifMakeData.getOnionAlphaStep()));
        isSetOnionSkinParamBat = false;
        onion_before_seekb.setClickListner(clickListener);
        onion_after_seekb.setClickListner(clickListener);
        alpha_seekb.setClickListner(clickListener);
        alpha_detaseekb.setClickListner(clickListener);
        // Both color swatches are loaded in one try block; a failure leaves the remaining swatch
        // unloaded and is not reported.
        try {
            int strokeColor = ThemeAttrResolver.resolve(getContext(), R.attr.layer_manager_view_stroke).data;
            GlideUtil.with(activity).load(ColorConverter.createColorIcon(activity, gifMakeData.getOnionBeforeColor())).transform(new CircleCoverTransform(10, 2, strokeColor)).into(color_before_icon);
            GlideUtil.with(activity).load(ColorConverter.createColorIcon(activity, gifMakeData.getOnionAfterColor())).transform(new CircleCoverTransform(10, 2, strokeColor)).into(color_after_icon);
        } catch (GlideUtil.GlideException e) {
        }
        String[] mItems = {activity.getString(R.string.single_color), activity.getString(R.string.multi_color)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                R.layout.spinner_title_layout3, mItems);
        adapter.setDropDownViewResource(R.layout.item_maodian);
        mode_spinner.setAdapter(adapter);
        mode_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        contentView.measure(View.MeasureSpec.makeMeasureSpec(UiUtils.DensityUtil.dp(280),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        contentView.setRightShow(false);
        contentView.setLeftShow(false);
        BubblePopup popupWindow = new BubblePopup(contentView, layout);
        popupWindow.setCancelOnTouchOutside(false);
        popupWindow.setCancelOnTouchOutside(true);
        final int popupWidth = contentView.getMeasuredWidth();
        final int popupHeight =
                UiUtils.DensityUtil.dp(10)
                        + contentView.getMeasuredHeight();
        RelativePosition popupPosition = new RelativePosition(0, 1);
        popupWindow.setPopupSize(popupWidth, popupHeight);
        popupWindow.setPadding(0, 0, 0, 0);
        int xOffset = (-contentView.getMeasuredWidth() / 2) + add_btn.getWidth() / 2;

        popupWindow.showArrowTo(
                onion_btn,
                popupPosition,
                xOffset,
                0);
        // Closing the settings popup clears its guard and reopens the onion hub, which is itself
        // guarded against showing twice.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowOnionSettingDialog = false;
                showOnionDialog();
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset: the batch flag covers the first three seekbar updates and is cleared
                // before the last one, so only the opacity step update can trigger the listener,
                // which then sends all defaults together with the reset colors.
                if (v == tv_reset) {
                    isResetOnionParams = true;
                    isSetOnionSkinParamBat = true;
                    setImageColorDrawable(color_before_icon, 0xFF006CFF);
                    setImageColorDrawable(color_after_icon, 0xFFFF0000);
                    onion_before_seekb.setProgressValue(1);
                    onion_after_seekb.setProgressValue(1);
                    alpha_seekb.setProgressValue((int) (50));
                    isSetOnionSkinParamBat = false;
                    alpha_detaseekb.setProgressValue((int) (20));
                } else if (v == close_iv) {
                    popupWindow.dismiss();
                } else if (v == color_before_icon) {
                    chooseOnionBeforeColor(color_before_icon);
                } else if (v == color_after_icon) {
                    chooseOnionAfterColor(color_after_icon);
                }
            }
        };
        tv_reset.setOnClickListener(listener);
        close_iv.setOnClickListener(listener);
        color_before_icon.setOnClickListener(listener);
        color_after_icon.setOnClickListener(listener);
    }


    /**
     * Closes any color picker left open under the same tag, then opens a new one seeded with
     * initColor that reports changes and its dismissal to the given callbacks.
     */
    private void showColorPickerFragment(int initColor, ColorSettingView.ColorChangeListener listener, BaseDialogFragment.DismissCallback callback) {
        BaseDialogFragment.dismissByTag(activity.getSupportFragmentManager(), bgColorFragmentKey);
        bgColorFragment = new SelectPaintViewBgColorFragment();
        bgColorFragment.setColorChangeListener(listener);
        bgColorFragment.setDismissCallback(callback);
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode("Bx8OLxEADR8C"), initColor);
        bgColorFragment.setArguments(bundle);
        bgColorFragment.show(activity.getSupportFragmentManager(), bgColorFragmentKey);
    }

    /**
     * The onion button uses the accent color while enabled and the regular icon tint otherwise,
     * both resolved from the current theme.
     */
    private void setOnionEnableUIState(boolean enable) {
        int colorId = enable ? R.attr.colorAccent : R.attr.paint_setting_item_iv_tint_color;
        ThemeAttrResolver.setTintColor(onion_enable_btn, ThemeAttrResolver.resolve(getContext(), colorId).data);

    }

    /**
     * Play mode popup anchored to the given button. The radio group starts from the saved mode,
     * and each selection is saved at once as 0 for loop, 1 for reverse and 2 for once; closing
     * reopens the onion hub.
     */
    private void showAnimPlaySetting(View onionBtn) {
        if (isShowAnimPlaySetting) {
            return;
        }
        isShowAnimPlaySetting = true;
        ShadowLayout contentView =
                (ShadowLayout) LayoutInflater.from(getContext()).inflate(R.layout.anim_play_setting_layout, null);
        View close_iv = contentView.findViewById(R.id.close_iv1);
        RadioGroup rg = contentView.findViewById(R.id.play_setting_rg);

        BubbleFrameLayout layout = contentView.findViewById(R.id.bubbleView);

        int playMode = ColorPaletteManager.getInstance().getPlayMode();
        if (playMode == 1) {
            rg.check(R.id.reverse_rb);
        } else if (playMode == 2) {
            rg.check(R.id.once_rb);
        } else {
            rg.check(R.id.loop_rb);
        }

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int playMode = 0;
                if (checkedId == R.id.loop_rb) {
                    playMode = 0;
                } else if (checkedId == R.id.reverse_rb) {
                    playMode = 1;
                } else if (checkedId == R.id.once_rb) {
                    playMode = 2;
                }
                ColorPaletteManager.getInstance().setPlayMode(playMode);
            }
        });

        contentView.measure(View.MeasureSpec.makeMeasureSpec(UiUtils.DensityUtil.dp(280),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        contentView.setRightShow(false);
        contentView.setLeftShow(false);
        BubblePopup popupWindow = new BubblePopup(contentView, layout);
        popupWindow.setCancelOnTouchOutside(false);
        popupWindow.setCancelOnTouchOutside(true);
        final int popupWidth = contentView.getMeasuredWidth();
        final int popupHeight =
                UiUtils.DensityUtil.dp(10)
                        + contentView.getMeasuredHeight();
        RelativePosition popupPosition = new RelativePosition(0, 1);
        popupWindow.setPopupSize(popupWidth, popupHeight);
        popupWindow.setPadding(0, 0, 0, 0);
        int xOffset = (-contentView.getMeasuredWidth() / 2) + onionBtn.getWidth() / 2;
        popupWindow.showArrowTo(
                onionBtn,
                popupPosition,
                xOffset,
                0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowAnimPlaySetting = false;
                showOnionDialog();
            }
        });
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Animation settings popup for frame rate, duration and canvas size. Unlike the other popups
     * it stays open on outside touches and takes focus; values only apply when the confirm button
     * is tapped, and closing reopens the onion hub.
     */
    private void showAnimSettingDialog() {
        if (isShowAnimSettingDialog) {
            return;
        }
        isShowAnimSettingDialog = true;
        ShadowLayout contentView =
                (ShadowLayout) LayoutInflater.from(getContext()).inflate(R.layout.anim_setting_layout, null);
        BrushSeekbarView frame_rate_seekb = contentView.findViewById(R.id.frame_rate_seekb);
        BrushSeekbarView time_seekb = contentView.findViewById(R.id.time_seekb);
        BrushSeekbarView width_seekb = contentView.findViewById(R.id.width_seekb);
        BrushSeekbarView height_seekb = contentView.findViewById(R.id.height_seekb);
        View iv_close = contentView.findViewById(R.id.iv_close);
        View iv_sure = contentView.findViewById(R.id.iv_sure);
        frame_rate_seekb.getValueBgView().setBackground(null);
        time_seekb.getValueBgView().setBackground(null);
        width_seekb.getValueBgView().setBackground(null);
        height_seekb.getValueBgView().setBackground(null);
        Drawable bgDrawable = DrawableFactory.createRoundRect(UiUtils.DensityUtil.dp(4),
                ThemeAttrResolver.resolve(activity, R.attr.create_canvas_input_bg_color).data);
        frame_rate_seekb.setBackground(bgDrawable);
        time_seekb.setBackground(bgDrawable);
        width_seekb.setBackground(bgDrawable);
        height_seekb.setBackground(bgDrawable);

        BubbleFrameLayout layout = contentView.findViewById(R.id.bubbleView);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(UiUtils.DensityUtil.dp(280),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        contentView.setRightShow(false);
        contentView.setLeftShow(false);
        BubblePopup popupWindow = new BubblePopup(contentView, layout);
        popupWindow.setCancelOnTouchOutside(false);
        popupWindow.setCancelOnTouchOutside(false);
        popupWindow.setFocusable(true);
        final int popupWidth = contentView.getMeasuredWidth();
        final int popupHeight =
                UiUtils.DensityUtil.dp(10)
                        + contentView.getMeasuredHeight();
        RelativePosition popupPosition = new RelativePosition(0, 1);
        popupWindow.setPopupSize(popupWidth, popupHeight);
        popupWindow.setPadding(0, 0, 0, 0);
        int xOffset = (-contentView.getMeasuredWidth() / 2) + add_btn.getWidth() / 2;

        popupWindow.showArrowTo(
                onion_btn,
                popupPosition,
                xOffset,
                0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowAnimSettingDialog = false;
                showOnionDialog();
            }
        });
        BrushSeekbarView.NumberKeyboardRequestListener clickListener = new BrushSeekbarView.NumberKeyboardRequestListener() {
            @Override
            public void showNumberKeyBoard(BrushSeekbarView seekBar, View fromView) {
                // A second tap on the time seekbar while its keyboard exists reuses that keyboard,
                // refreshing its values, its frame limit from the current frame rate, and whether
                // the limit applies from whether the frame field is active.
                if (seekBar == time_seekb && animNumberKeyBoard != null) {
                    animNumberKeyBoard.showKeyboard(seekBar.getDefaultValue(),
                            seekBar.getMinValue(), seekBar.getMaxValue(), seekBar.getDefaultValue(),
                            seekBar.getDecimalCount(), seekBar.getToBrushValueTimes(), seekBar.getSettingType());
                    animNumberKeyBoard.setMaxLimit((int) frame_rate_seekb.getValue());
                    animNumberKeyBoard.setLimitEnabled(time_seekb.isFrameTvActive());

                } else {
                    NumberKeyBoardNew valuesKeyBoard = new NumberKeyBoardNew();
                    NumberInputListener mKeyboardYuvChangeListener = new NumberInputListener() {
                        @Override
                        public void onValueChanged(float value, boolean inputDone) {
                            // For the time seekbar, input goes to whichever of its three fields is
                            // active; for other seekbars to the tapped text view, falling back to
                            // the main value field.
                            TextView tv = seekBar == time_seekb ? time_seekb.getActiveSettingValueTv() : (fromView instanceof TextView ? (TextView) fromView : null);
                            if (tv == null) {
                                tv = seekBar.getValueTv();
                            }
                            if (inputDone) {
                                seekBar.setProgressFromBrushValue(value, tv);
                            } else {
                                seekBar.setProgressFromBrushValueWithoutListener(value, tv);
                            }
                        }

                        @Override
                        public void onValueSubmit(double value) {
                            TextView tv = seekBar == time_seekb ? time_seekb.getActiveSettingValueTv() : (fromView instanceof TextView ? (TextView) fromView : null);
                            if (tv == null) {
                                tv = seekBar.getValueTv();
                            }
                            TextView setting_name_tv = seekBar.getSettingNameTv();
                            if (tv != null) {
                                tv.setTextColor(ThemeAttrResolver.resolve(activity, R.attr.paint_setting_item_sub_text_color).data);
                            }
                            if (setting_name_tv != null) {
                                setting_name_tv.setTextColor(ThemeAttrResolver.resolve(activity, R.attr.paint_setting_item_sub_text_color).data);
                            }
                            if (valuesKeyBoard == animNumberKeyBoard) {
                                animNumberKeyBoard = null;
                            }
                        }

                        @Override
                        public void onValueString(String value) {
                        }

                        @Override
                        public void onValueFloat(float value) {
                        }

                        @Override
                        public void onShow() {
                            TextView tv = seekBar == time_seekb ? time_seekb.getActiveSettingValueTv() : (fromView instanceof TextView ? (TextView) fromView : null);
                            if (tv == null) {
                                tv = seekBar.getValueTv();
                            }
                            if (tv != null) {
                                tv.setTextColor(ThemeAttrResolver.resolve(activity, R.attr.brush_seekbar_value_text_select_color).data);
                            }
                            TextView setting_name_tv = seekBar.getSettingNameTv();
                            if (setting_name_tv != null) {
                                setting_name_tv.setTextColor(ThemeAttrResolver.resolve(activity, R.attr.brush_seekbar_value_text_select_color).data);
                            }
                        }
                    };
                    valuesKeyBoard.setValueChangeListener(mKeyboardYuvChangeListener);
                    // Only the time seekbar's keyboard is stored for reuse; it is given the three
                    // time fields and a frame limit equal to the frame rate, active only while the
                    // frame field is being edited.
                    if (seekBar == time_seekb) {
                        animNumberKeyBoard = valuesKeyBoard;
                        animNumberKeyBoard.setTimeLabels(time_seekb.getValueTv(), time_seekb.getValueTv2(), time_seekb.getValueTv3());
                        animNumberKeyBoard.setMaxLimit((int) frame_rate_seekb.getValue());
                        animNumberKeyBoard.setLimitEnabled(time_seekb.isFrameTvActive());
                    }
                    valuesKeyBoard.showInFragment(activity.getSupportFragmentManager(), seekBar.getProgressValue(),
                            seekBar.getMinValue(), seekBar.getMaxValue(), seekBar.getDefaultValue(),
                            seekBar.getDecimalCount(), seekBar.getToBrushValueTimes(), seekBar.getSettingType(), fromView);
                }
            }
        };
        // Frame rate spans 1 to 30, time fields up to 59, and width and height span the app's
        // minimum to maximum canvas size.
        frame_rate_seekb.setupInfo(null, UiUtils.ResourceStrings.getString(R.string.second_per_frame), 1, 30, gifMakeData.getFrameRate(), 0, BrushSeekbarView.SettingType.SettingType_Normal, 1f, null, true);
        time_seekb.setupInfo(null, UiUtils.ResourceStrings.getString(R.string.anim_time), 0, 59, 0, 0, BrushSeekbarView.SettingType.SettingType_Anim_Time, 1f, null, true);
        width_seekb.setupInfo(null, UiUtils.ResourceStrings.getString(R.string.width_str1), AppInfo.MIN_CANVAS_SIZE, AppInfo.MAX_CANVAS_SIZE, gifMakeData.getCanvasWidth(), 0, BrushSeekbarView.SettingType.SettingType_Normal, 1f, null, true);
        height_seekb.setupInfo(null, UiUtils.ResourceStrings.getString(R.string.height_str1), AppInfo.MIN_CANVAS_SIZE, AppInfo.MAX_CANVAS_SIZE, gifMakeData.getCanvasHeight(), 0, BrushSeekbarView.SettingType.SettingType_Normal, 1f, null, true);
        // Frame rate is passed as its value minus 1, the lower end of its 1 to 30 range.
        frame_rate_seekb.setProgressValue(gifMakeData.getFrameRate() - 1);
        width_seekb.setProgressValue(gifMakeData.getCanvasWidth() - 16);
        height_seekb.setProgressValue(gifMakeData.getCanvasHeight() - 16);
        setAnimTime(time_seekb, gifMakeData.getDuration());
        frame_rate_seekb.setClickListner(clickListener);
        time_seekb.setClickListner(clickListener);
        width_seekb.setClickListner(clickListener);
        height_seekb.setClickListner(clickListener);
        // Changing the frame rate resets the frame field of the time seekbar to 0.
        frame_rate_seekb.setEventListner(new BrushSeekbarView.SeekbarListener() {
            @Override
            public void onValueChangeListener(BrushSeekbarView item, float value) {
                updateAnimFrame(time_seekb);
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == iv_close) {
                    popupWindow.dismiss();
                } else if (v == iv_sure) {
                    // Duration is read from the three time fields using the currently chosen frame
                    // rate, so frames are converted at the new rate.
                    updateAnimSetting((int) frame_rate_seekb.getValue(),
                            time_seekb.getValueForAnimTime((int) frame_rate_seekb.getValue()),
                            (int) width_seekb.getValue(),
                            (int) height_seekb.getValue());
                    popupWindow.dismiss();
                }
            }
        };
        iv_close.setOnClickListener(listener);
        iv_sure.setOnClickListener(listener);

    }

    /**
     * Applies the dialog values through the content listener. Nothing happens when all four values
     * equal the controller's; a duration of exactly 0 is rejected with a toast. The duration check
     * uses exact float equality against getDuration.
     */
    private void updateAnimSetting(int fps, float time, int width, int height) {
        if (fps == gifMakeData.getFrameRate() && time == gifMakeData.getDuration() && width == gifMakeData.getCanvasWidth() && height == gifMakeData.getCanvasHeight()) {
            return;
        }
        if (time == 0) {
            ToastHelper.showNormalResource(R.string.error_time_zero);
            return;
        }
        gifMakeData.getContentListener().applyAnimSetting(fps, time, width, height);
    }

    /**
     * A missing or none paper shows a plain color swatch built from -1, which as an ARGB int is
     * opaque white; otherwise the paper's icon file is loaded, with the same circular stroked
     * transform as the color swatches.
     */
    private void setImagePaperDrawable(ImageView imageView, BackgroundPaper paper) {
        int color = ThemeAttrResolver.resolve(getContext(), R.attr.layer_manager_view_stroke).data;
        try {
            if (paper == null || paper.isNone()) {
                GlideUtil.with(activity).load(ColorConverter.createColorIcon(activity, -1)).transform(new CircleCoverTransform(10, 2, color)).into((imageView));
            } else {
                GlideUtil.with(activity).load(paper.getPaperIconPath()).transform(new CircleCoverTransform(10, 2, color)).into(imageView);
            }
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

    }

    private void showBackgroundTex(boolean z, boolean z1) {
    }

}
