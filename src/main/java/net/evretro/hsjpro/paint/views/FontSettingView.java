/*
 * Settings panel for the text tool that lets the user pick font size, letter spacing, direction,
 * colour, alignment, bold/italic and typeface, then stores each choice in ColorPaletteManager or
 * SettingsPrefs and reports it through FontSettingListener. Child views are looked up and wired
 * once in onFinishInflate. Each time the panel is shown, init() restores the saved values and
 * registers the view with EventBus; the keyboard, close and confirm buttons unregister it again.
 * Tapping the font name opens a list built from LocalDatabaseManager. onFontSelect receives
 * FontResult events and either applies a font that is already on disk or downloads it on
 * BackgroundExecutor, posting progress and the outcome back to the UI thread as task objects.
 * importFont copies a font file into the app's font folder and adds it to the same list.
 */
package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinex.filepicker.filepicker.FilePickerActivity;
import com.bravinex.filepicker.filepicker.FilePickerManager;
import com.lihang.ShadowLayout;
import com.ruffian.library.widget.RLinearLayout;

import java.io.File;
import java.net.SocketException;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.WordsFontAdapter;
import net.evretro.hsjpro.api.DownloadApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.launch.CallbackRegistry;
import net.evretro.hsjpro.launch.DictionaryLoader;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.FontsResult;
import net.evretro.hsjpro.paint.utils.NightModeChecker;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.paint.utils.http.ProgressResponseBody;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.BackgroundExecutor;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.ToastHelper;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文字工具的属性设置
 */
public class FontSettingView extends RelativeLayout implements View.OnClickListener,
        BrushSeekbarView.SeekbarListener, ThemeChangeListener {
    /**
     * Child views are only assigned in initView, which runs from onFinishInflate, so every view
     * field is null until the layout has been inflated.
     */
    private TextView tv_keybord;
    private ImageView iv_close;
    private View name_bg_view;
    private ImageView iv_sure;

    private TextView tv_name;
    private BrushSeekbarView font_size_seekbar;
    private BrushSeekbarView font_padding_seekbar;
    /**
     * Overlay shown together with the font list; tapping it fades the list out.
     */
    private android.view.View transView;

    /**
     * 横着的分布，竖着的分布
     */
    private View font_hori_view, font_vertical_view;

    /**
     * 颜色
     */
    private View color_view;

    /**
     * 对齐方式
     */
    private View font_align_left, font_align_center, font_align_right;

    /**
     * 加粗，斜体效果
     */
    private View font_bold;
    private View font_italic;

    /**
     * 字库添加
     */
    private ImageView add_local_font;

    /**
     * 字体相关
     */
    private View words_font_layout;

    /**
     * Host activity used to launch the file picker and to post download callbacks with
     * runOnUiThread; setActivity must be called before a local font is added or a download starts.
     */
    private Activity activity;

    private RecyclerView words_font_rv;

    /**
     * Most handlers only persist a change when this listener is set, so a panel without a listener
     * updates its own backgrounds but stores nothing.
     */
    private FontSettingListener mListener;

    /**
     * Current bold and italic flags. Both start false, init() does not reset them, and both are
     * always sent together to onBoldItalicChange.
     */
    private boolean bold, italic;

    /**
     * Shared backgrounds for the toggle buttons: selectDrawable uses the small_divider theme
     * colour and normalDrawable is transparent. Both are rebuilt on theme change, so only
     * backgrounds assigned after that use the new colour.
     */
    private Drawable selectDrawable;
    private Drawable normalDrawable;

    /**
     * Rebuilt on each onUiModeChange; it maps theme attributes to the panel's text colours, image
     * tints and seekbars.
     */
    private ColorfulTheme.ColorfulBuilder colorfulBuilder;
    private RLinearLayout contentView;

    private ShadowLayout shadowLayout;

    /**
     * Marker stored as the filePath of imported fonts. setFontTypeFace compares against it to tell
     * an imported font (delete it on failure) from a server font (download it again).
     */
    public final String LocalFont = StringDecryptor.decrypt("BBwJER4=");

    /**
     * None of the constructors do any setup; the panel is usable only after inflation, when
     * onFinishInflate runs initView and then bindListener.
     */
    public FontSettingView(Context context) {
        super(context);
    }

    public FontSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FontSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Routes every clickable child to onClick, which dispatches on view id. It must run after
     * initView, because it dereferences the fields that initView fills.
     */
    private void bindListener() {
        tv_keybord.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_sure.setOnClickListener(this);
        name_bg_view.setOnClickListener(this);
        font_hori_view.setOnClickListener(this);
        font_vertical_view.setOnClickListener(this);
        color_view.setOnClickListener(this);
        font_align_left.setOnClickListener(this);
        font_align_center.setOnClickListener(this);
        font_align_right.setOnClickListener(this);
        font_bold.setOnClickListener(this);
        font_italic.setOnClickListener(this);
        transView.setOnClickListener(this);

        words_font_layout.setOnClickListener(this);
        add_local_font.setOnClickListener(this);
    }


    /**
     * Both drawables use a 2.67dp corner radius. The selected colour is read from the current
     * theme, so this runs again in onUiModeChange.
     */
    private void initFontSettingViewBg() {
        this.selectDrawable = ThemeDrawables.createRoundRect(DensityUtils.dp2px(2.67f), ThemeResolver.resolveAttribute(getContext(), R.attr.small_divider).data);
        this.normalDrawable = ThemeDrawables.createRoundRect(DensityUtils.dp2px(2.67f), Color.TRANSPARENT);

    }


    /**
     * Finds the child views, sets up both seekbars, shows the current background colour in the
     * colour swatch, and marks left alignment as the default until init() reads the saved
     * alignment.
     */
    private void initView() {
        initFontSettingViewBg();

        shadowLayout = (ShadowLayout) findViewById(R.id.shadowLayout);

        contentView = (RLinearLayout) findViewById(R.id.contentView);
        tv_keybord = (TextView) findViewById(R.id.tv_keybord);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_sure = (ImageView) findViewById(R.id.iv_sure);
        name_bg_view = findViewById(R.id.name_bg_view);
        tv_name = (TextView) findViewById(R.id.tv_name);
        font_size_seekbar = (BrushSeekbarView) findViewById(R.id.font_size_seekbar);
        font_padding_seekbar = (BrushSeekbarView) findViewById(R.id.font_padding_seekbar);

        // Font size runs from 12 to 100 in steps of 1. init() therefore sets progress to fontSize
        // - 12; for example, a size of 36 gives progress 24.
        font_size_seekbar.setupInfo(null, ResourceUtils.getString(R.string.font_size), 12, 100, 0, BrushSeekbarView.SettingType.NUMBER, 1f, null, true);
        // Letter spacing runs from 0 to 1 in steps of 0.01 and is shown as a percent, so progress
        // is the value times 100; for example, 0.25 gives progress 25.
        font_padding_seekbar.setupInfo(null, ResourceUtils.getString(R.string.spacing), 0f, 1f, 0, BrushSeekbarView.SettingType.PERCENT, 0.01f, null, true);

        font_size_seekbar.setEventListner(this);
        font_padding_seekbar.setEventListner(this);

        font_hori_view = findViewById(R.id.font_hori_view);
        font_vertical_view = findViewById(R.id.font_vertical_view);
        color_view = findViewById(R.id.color_view);

        setColor(AppState.backgroundColor);

        font_align_left = findViewById(R.id.font_align_left);
        font_align_left.setBackground(selectDrawable);

        font_align_center = findViewById(R.id.font_align_center);
        font_align_right = findViewById(R.id.font_align_right);

        font_bold = findViewById(R.id.font_bold);
        font_italic = findViewById(R.id.font_italic);

        transView = findViewById(R.id.transView);

        words_font_layout = findViewById(R.id.words_font_layout);

        add_local_font = (ImageView) findViewById(R.id.add_local_font);
        words_font_rv = findViewById(R.id.words_font_rv);
        words_font_rv.setLayoutManager(new LinearLayoutManager(getContext()));

        // When called with true, this tints the keyboard button only below API 23.
        setTextViewDrawable(true);

        // Also sets the font-name background, because setViewsByPadOrPhone ends by calling
        // setNameBgBackground.
        setViewsByPadOrPhone();
    }

    /**
     * Builds a rounded rectangle with a 3px radius and a 1px stroke. The fill is the night seekbar
     * colour in night mode, or a light colour that differs between tablet and phone. The stroke
     * colour comes from the system property hsjpro.color, or from a decrypted fallback string when
     * that property is not set.
     */
    private void setNameBgBackground() {
        boolean isNightMode = NightModeChecker.getInstance().isNightMode();

        if (DeviceUtils.isPad()) {
            name_bg_view.setBackground(ThemeDrawables.createStrokeRoundRect(3, isNightMode ? ResourceUtils.getColor(R.color.seekbar_bg_night) : ResourceUtils.getColor(R.color._e6e6e6), 1, Color.parseColor(System.getProperty("hsjpro.color", StringDecryptor.decrypt("SzAsMzQrUA==")))));
        } else {
            name_bg_view.setBackground(ThemeDrawables.createStrokeRoundRect(3, isNightMode ? ResourceUtils.getColor(R.color.seekbar_bg_night) : ResourceUtils.getColor(R.color._fefefe), 1, Color.parseColor(System.getProperty("hsjpro.color", StringDecryptor.decrypt("SzAsMzQrUA==")))));
        }
    }

    /**
     * During inflation (isInflate true), tinting is applied only below API 23. On a theme change
     * (isInflate false) the keyboard button's compound drawables are always re-tinted with the
     * current theme colour.
     */
    private void setTextViewDrawable(boolean isInflate) {
        if (!isInflate || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int tintColor = ThemeResolver.resolveAttribute(getContext(), R.attr.paint_setting_item_iv_tint_color).data;
            ThemeResolver.setCompoundDrawablesTint(tv_keybord, tintColor);
        }
    }

    /**
     * Call each time the panel is shown. It registers this view with EventBus, and greenrobot
     * EventBus throws if a subscriber registers twice, so every call must be matched by a close
     * through the keyboard, close or confirm button with a listener set.
     */
    public void init() {

        // The direction flag is stored under a decrypted preference key and defaults to true,
        // which highlights the horizontal button.
        boolean isHori = SettingsPrefs.getBoolean(StringDecryptor.decrypt("GBIDHgY7GQQ4BwEDCh0BFREc"), true);
        font_hori_view.setBackground(isHori ? selectDrawable : normalDrawable);
        font_vertical_view.setBackground(isHori ? normalDrawable : selectDrawable);

        // The seekbar listeners are detached while progress is set from stored values, so any
        // callback fired by setProgressValue reaches no listener and nothing is written back or
        // reported. They are reattached straight afterwards.
        font_size_seekbar.setEventListner(null);
        font_padding_seekbar.setEventListner(null);

        int fontSize = ColorPaletteManager.getInstance().getFontSize();

        float letterSize = ColorPaletteManager.getInstance().getLetterSpacing();

        font_size_seekbar.setProgressValue(fontSize - 12);
        font_padding_seekbar.setProgressValue((int) (letterSize * 100));

        font_size_seekbar.setEventListner(this);
        font_padding_seekbar.setEventListner(this);

        // Restores the saved typeface and its name. If the database has no row for the stored id,
        // the name label and typeface are left as they were.
        String id = SettingsPrefs.getFontId();
        FontsResult.FontResult fontResult = LocalDatabaseManager.getInstance().queryFont(id);
        if (fontResult != null) {
            setFontTypeFace(fontResult);
            tv_name.setText(fontResult.getName());
        }

        // The alignment is stored with setSpanCount as a Gravity constant. LEFT and CENTER are
        // matched explicitly, and any other value, including RIGHT, highlights the right button.
        int align = ColorPaletteManager.getInstance().getSpanCount();
        if (align == Gravity.LEFT) {
            font_align_left.setBackground(selectDrawable);
            font_align_center.setBackground(normalDrawable);
            font_align_right.setBackground(normalDrawable);
        } else if (align == Gravity.CENTER) {
            font_align_left.setBackground(normalDrawable);
            font_align_center.setBackground(selectDrawable);
            font_align_right.setBackground(normalDrawable);
        } else {
            font_align_left.setBackground(normalDrawable);
            font_align_center.setBackground(normalDrawable);
            font_align_right.setBackground(selectDrawable);
        }

        EventBus.getDefault().register(this);
    }


    /**
     * Part of the seekbar callback surface; this panel does nothing when the edit value view is
     * clicked.
     */
    public void onClickEditValueView(BrushSeekbarView brushSeekbarView) {

    }


    /**
     * Dispatches by view id. closeOffsetView defaults to true, so after the switch any click other
     * than opening the font list fades the list out if it is showing.
     */
    @Override
    public void onClick(View view) {
        boolean closeOffsetView = true;
        switch (view.getId()) {
            case R.id.tv_keybord:
                if (mListener != null) {
                    // Unregisters before handing control to the listener. The close and confirm
                    // branches fade out first and unregister last. In all three branches, nothing
                    // happens when no listener is set.
                    EventBus.getDefault().unregister(this);
                    mListener.onKeyboardClick();
                    ViewAnimator.getInstance().fadeOut(this);
                }
                break;
            case R.id.iv_close:
                if (mListener != null) {

                    ViewAnimator.getInstance().fadeOut(this);

                    mListener.onClose();
                    EventBus.getDefault().unregister(this);
                }
                break;
            case R.id.iv_sure:
                if (mListener != null) {
                    ViewAnimator.getInstance().fadeOut(this);
                    mListener.onComplete();
                    EventBus.getDefault().unregister(this);
                }
                break;
            // Toggles the font list. Opening clears closeOffsetView so the trailing check does not
            // hide the list that was just shown. Closing sets the views to GONE directly, so the
            // trailing check finds nothing visible.
            case R.id.name_bg_view:
                closeOffsetView = false;
                if (words_font_layout.getVisibility() == View.VISIBLE) {
                    words_font_layout.setVisibility(View.GONE);
                    transView.setVisibility(GONE);
                    closeOffsetView = true;
                } else {
                    words_font_layout.setVisibility(View.VISIBLE);
                    transView.setVisibility(VISIBLE);
                }

                // Before showing the list, each stored font's download state is reconciled with
                // reality, and the list is rebuilt on every tap, whether the list is opening or
                // closing.
                List<FontsResult.FontResult> fontList = LocalDatabaseManager.getInstance().queryAllFonts();
                if (fontList != null && fontList.size() > 0) {
                    for (FontsResult.FontResult fontResult : fontList) {
                        // State 2 means the font is recorded as downloaded. If its file is gone,
                        // the row is reset to 0 so it can be downloaded again. The id skipped here
                        // is the same decrypted id that setFontTypeFace treats as the default
                        // typeface, which has no file to check.
                        if (fontResult.getDownloadState() == 2) {
                            if (!fontResult.getId().equals(StringDecryptor.decrypt("RUI="))) {
                                File file = new File(fontResult.getLocalPath());
                                if (!file.exists()) {
                                    //文件已被删除
                                    fontResult.setDownloadState(0);
                                    LocalDatabaseManager.getInstance().saveFont(fontResult, false);
                                }
                            }
                        } else if (fontResult.getDownloadState() == 1) {
                            retrofit2.Call<ResponseBody> call = AppState.requestCalls.get(fontResult.getId());
                            if (call == null) {
                                //文件没有正在下载，更新
                                fontResult.setDownloadState(0);
                                LocalDatabaseManager.getInstance().saveFont(fontResult, false);
                            }
                        }
                    }
                    // The adapter receives the stored font id so it can mark the current
                    // selection.
                    WordsFontAdapter wordsFontAdapter = new WordsFontAdapter(getContext(), fontList, SettingsPrefs.getFontId());
                    words_font_rv.setAdapter(wordsFontAdapter);
                } else {
                    // With no stored fonts, the dictionary is loaded, and its callback shows an
                    // error toast whatever result it returns.
                    DictionaryLoader.getInstance().loadDictionary(new CallbackRegistry.Listener() {
                        @Override
                        public void onResult(String result) {
                            ToastHelper.show(StringDecryptor.decrypt("gP3dlf35hN3njM75lfr4idHYjdfbmMbKjszx"), ToastHelper.ToastType.ERROR);
                        }
                    });
                }
                break;
            // The highlight switches immediately, but the preference is only written and the
            // listener only told when a listener is set.
            case R.id.font_hori_view:
                font_hori_view.setBackground(selectDrawable);
                font_vertical_view.setBackground(normalDrawable);
                if (mListener != null) {
                    //本地存储
                    SettingsPrefs.setBoolean(StringDecryptor.decrypt("GBIDHgY7GQQ4BwEDCh0BFREc"), true);
                    mListener.onDirectionChange(true);
                }
                break;
            case R.id.font_vertical_view:
                font_hori_view.setBackground(normalDrawable);
                font_vertical_view.setBackground(selectDrawable);
                if (mListener != null) {
                    //本地存储
                    SettingsPrefs.setBoolean(StringDecryptor.decrypt("GBIDHgY7GQQ4BwEDCh0BFREc"), false);
                    mListener.onDirectionChange(false);
                }
                break;
            case R.id.color_view:
                if (mListener != null) {
                    mListener.onColorClick(view);
                }
                break;
            // The three alignment branches differ only in which button is highlighted and which
            // Gravity value is stored and reported.
            case R.id.font_align_left:
                font_align_left.setBackground(selectDrawable);
                font_align_center.setBackground(normalDrawable);
                font_align_right.setBackground(normalDrawable);
                if (mListener != null) {
                    ColorPaletteManager.getInstance().setSpanCount(Gravity.LEFT);
                    mListener.onAlignChange(Gravity.LEFT);
                }
                break;
            case R.id.font_align_center:
                font_align_left.setBackground(normalDrawable);
                font_align_center.setBackground(selectDrawable);
                font_align_right.setBackground(normalDrawable);
                if (mListener != null) {
                    ColorPaletteManager.getInstance().setSpanCount(Gravity.CENTER);
                    mListener.onAlignChange(Gravity.CENTER);
                }
                break;
            case R.id.font_align_right:
                font_align_left.setBackground(normalDrawable);
                font_align_center.setBackground(normalDrawable);
                font_align_right.setBackground(selectDrawable);
                if (mListener != null) {
                    ColorPaletteManager.getInstance().setSpanCount(Gravity.RIGHT);
                    mListener.onAlignChange(Gravity.RIGHT);
                }
                break;
            // Toggles from the button's own selected state rather than from the field. Both flags
            // are then reported, so the listener always gets the complete style.
            case R.id.font_bold:
                bold = !font_bold.isSelected();
                font_bold.setSelected(bold);
                font_bold.setBackground(bold ? selectDrawable : normalDrawable);
                if (mListener != null) {
                    mListener.onBoldItalicChange(bold, italic);
                }
                break;
            case R.id.font_italic:
                italic = !font_italic.isSelected();
                font_italic.setSelected(italic);
                font_italic.setBackground(italic ? selectDrawable : normalDrawable);
                if (mListener != null) {
                    mListener.onBoldItalicChange(bold, italic);
                }
                break;
            // Hides the font list and opens the picker limited to font file types and a single
            // file. The result goes back to the host activity under request code 1207.
            case R.id.add_local_font: //本地字体
                ViewAnimator.getInstance().fadeOut(words_font_layout);
                ViewAnimator.getInstance().fadeOut(transView);


                FilePickerManager picker = FilePickerManager.getInstance();
                picker.useFontTypes();
                picker.setMaxCount(1);
                Intent intent = new Intent(activity, FilePickerActivity.class);
                activity.startActivityForResult(intent, 1207);
                break;
            // Tapping the overlay only fades the list out; the trailing check after the switch
            // would also do this.
            case R.id.transView:
                if (words_font_layout.getVisibility() == View.VISIBLE) {
                    ViewAnimator.getInstance().fadeOut(words_font_layout);
                    ViewAnimator.getInstance().fadeOut(transView);
                }
                break;
            default:
                break;
        }
        if (words_font_layout.getVisibility() == View.VISIBLE) {
            if (closeOffsetView) {
                ViewAnimator.getInstance().fadeOut(words_font_layout);
                ViewAnimator.getInstance().fadeOut(transView);
            }
        }
    }

    /**
     * Accepts a font only if AppState.loadTypeface returns a typeface that is neither null nor
     * Typeface.DEFAULT; otherwise it shows a non-cancelable dialog and stores nothing.
     */
    public void importFont(String fontPath) {
        Typeface typeface = AppState.loadTypeface(fontPath);
        if (typeface != null && typeface != Typeface.DEFAULT) {
            // The id is the current time in milliseconds as a string, for example "1700000000000".
            // The font file is copied to a path derived from that id, so the imported entry no
            // longer depends on the picked file staying in place.
            long ms = System.currentTimeMillis();
            String id = "" + ms;
            String newLocalPath = FileHelper.getFontFilePath(id);
            com.vondear.rxtools.RxFileTool.copyFile(fontPath, newLocalPath);

            // The entry is created as fully downloaded: progress 100, state 2, and filePath set to
            // the LocalFont marker. That marker later routes read failures to the delete path in
            // setFontTypeFace. The display name is the picked file's name without its extension.
            FontsResult.FontResult result = new FontsResult.FontResult();
            result.setId(id);
            result.setDownloadProgress(100);
            result.setDownloadState(2);
            result.setFilePath(LocalFont);
            result.setLocalPath(newLocalPath);

            result.setFileSize(FileHelper.formatFileSize(com.vondear.rxtools.RxFileTool.getLength(newLocalPath)));
            result.setName(FileHelper.getFileNameWithoutExtension(new File(fontPath).getName()));

            // Saves the entry to the database and updates the adapter copy if one exists. addFont
            // then inserts it into the visible list; without an adapter, the entry appears the
            // next time the list is built.
            updateFontState(result, true);

            ToastHelper.showRes(R.string.import_success, ToastHelper.ToastType.SUCCESS);

            WordsFontAdapter wordsAdapter = (WordsFontAdapter) words_font_rv.getAdapter();
            if (wordsAdapter != null) {
                wordsAdapter.addFont(result);
            }
        } else {
            CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
            builder.setMessageGravity(Gravity.CENTER);
            builder.setMessage(R.string.invalid_font_file);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, null);
            builder.create().show();
        }
    }

    /**
     * 服务器下载相关
     *
     * @param fontResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSelect(FontsResult.FontResult fontResult) {
        final int downloadState = fontResult.getDownloadState();
        // State 2 applies the font and closes the list. States 0 and 3 start a download. State 1
        // only warns that the font is already downloading.
        if (downloadState == 2) {
            //选择这个字体
            setFontTypeFace(fontResult);
            tv_name.setText(fontResult.getName());

            ViewAnimator.getInstance().fadeOut(words_font_layout);
            ViewAnimator.getInstance().fadeOut(transView);
        } else if (downloadState == 0 || downloadState == 3) {
            // When RxNetTool.getNetWorkType returns -1 or 1, the download starts at once. Any
            // other value first shows a cancelable dialog that includes the font's file size, and
            // the download starts only if the user confirms.
            int netWorkType = com.vondear.rxtools.RxNetTool.getNetWorkType(getContext(), false);
            if (netWorkType == -1 || netWorkType == 1) {
                downloadFont(fontResult);
            } else {
                CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                builder.setCanceledOnTouchOutside(true);
                builder.setTitle(R.string.hint);
                builder.setMessage(StringDecryptor.decrypt("jc75lfvihcjKjvrhlu7Vhs3hj8j2n87jhcj7gM7Xme7vidbxjsXimPL4h8XxgfTl") + fontResult.getFileSize() + StringDecryptor.decrypt("h8/mlurAhODWjc/qldXkhcj7gM7Xn87w"));
                builder.setPositiveButton(R.string.sure, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadFont(fontResult);
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
            }
        } else if (downloadState == 1) {
            ToastHelper.show(StringDecryptor.decrypt("jt7Jle7Hhcj7gM7Xld/4hc3jh8/mmN3Yhtj9jfPz"), ToastHelper.ToastType.WARNING);
        }
    }

    /**
     * Marks the font as downloading, persists that state, then fetches the file on
     * BackgroundExecutor. Every result is posted back to the UI thread as a task object that
     * receives this view and the FontResult.
     */
    private void downloadFont(FontsResult.FontResult fontResult) {
        fontResult.setDownloadProgress(0);

        // The progress callback recomputes a whole percent and posts a FontDownloadProgressTask
        // only when it differs from the stored progress times 100. For example, 512 of 2048 bytes
        // gives 25, which is posted only if the stored progress does not already map to 25.
        ProgressResponseBody.ProgressListener progressListener = (bytesWritten, contentLength, done) -> activity.runOnUiThread(() -> {
            if ((int) (bytesWritten * 1f / contentLength * 100) != (int) (fontResult.getDownloadProgress() * 100)) {
                activity.runOnUiThread(new FontDownloadProgressTask(this, fontResult, bytesWritten, contentLength));
            }
        });

        // The target path is derived from the font's name, unlike imported fonts, whose paths are
        // derived from a time-based id.
        String localPath = FileHelper.getFontFilePath(fontResult.getName());
        fontResult.setLocalPath(localPath);

        // State 1 is saved before the request is built, so a list opened meanwhile shows the font
        // as downloading. The list-open check resets it to 0 if no call is found in
        // AppState.requestCalls.
        fontResult.setDownloadState(1);
        //开始下载
        updateFontState(fontResult, true);

        BackgroundExecutor.instance.execute(() -> {
            try {
                // Each download builds its own Retrofit instance so that the response body reports
                // progress to this font's listener.
                DownloadApi downloadApi = RetrofitClient.createService(DownloadApi.class, RetrofitClient.buildRetrofit(progressListener));
                retrofit2.Call<ResponseBody> call = downloadApi.downloadFile(fontResult.getFilePath());

                // FontCacheTask receives the call on the UI thread before the call is executed.
                this.activity.runOnUiThread(new FontCacheTask(this, fontResult, call));

                // call.execute() blocks this background thread until the response arrives, then
                // the body is written to localPath. The returned flag chooses between the success
                // task and the failure task.
                boolean flag = FileHelper.writeResponseBodyToDisk(call.execute().body(), localPath);
                if (flag) {
                    this.activity.runOnUiThread(new FontDownloadSuccessTask(this, fontResult));
                } else {
                    this.activity.runOnUiThread(new FontDownloadFailTask(this, fontResult));
                }
            } catch (SocketException socketException) {
                socketException.printStackTrace();
                this.activity.runOnUiThread(new FontDownloadNetworkErrorTask(this, fontResult));
            } catch (Exception e) {
                e.printStackTrace();
                this.activity.runOnUiThread(new FontDownloadErrorTask(this, fontResult));
            } finally {
                // The finish task is posted in every case and is queued after the success, failure
                // or error task.
                this.activity.runOnUiThread(new FontDownloadFinishTask(this, fontResult));
            }
        });
    }

    /**
     * Optionally persists the font, then refreshes its row in the adapter. Both the RecyclerView
     * and its adapter may be missing, and each case is skipped.
     */
    final void updateFontState(FontsResult.FontResult fontResult, boolean saveToDatabase) {
        if (saveToDatabase) {
            LocalDatabaseManager.getInstance().saveFont(fontResult, false);
        }
        if (words_font_rv != null) {
            WordsFontAdapter wordsFontAdapter = (WordsFontAdapter) words_font_rv.getAdapter();
            if (wordsFontAdapter != null) {
                wordsFontAdapter.updateFont(fontResult);
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Part of the seekbar callback surface; this panel has no switch to handle.
     */
    public void onSwitchCheckListener(BrushSeekbarView font_size_seekbar, boolean b) {

    }

    @Override
    public void onStartTrackListener(BrushSeekbarView seekbarView) {

    }

    /**
     * On release, the value is stored even when no listener is set: font size as an int through
     * setMinWidth, and any other seekbar's value through setCornerRadius. The listener is not
     * notified here.
     */
    @Override
    public void onStopTrackListener(BrushSeekbarView seekbarView, float value) {
        if (seekbarView == font_size_seekbar) {
            ColorPaletteManager.getInstance().setMinWidth((int) value);
        } else {
            ColorPaletteManager.getInstance().setCornerRadius(value);
        }
    }

    /**
     * While dragging, the value is stored and reported only when a listener is set. Font size is
     * truncated to an int, and any seekbar other than the size one is treated as letter spacing.
     */
    @Override
    public void onValueChangeListener(BrushSeekbarView seekbarView, float value) {
        if (seekbarView == font_size_seekbar) {
            if (mListener != null) {
                ColorPaletteManager.getInstance().setMinWidth((int) value);
                mListener.onFontSizeChange((int) value);
            }
        } else {
            if (mListener != null) {
                ColorPaletteManager.getInstance().setCornerRadius(value);
                mListener.onLetterSpacingChange(value);
            }
        }

    }


    @Override
    public void onRequestGetPreview() {

    }

    /**
     * Shows the given colour as a rounded 2.67dp swatch. initView calls it with
     * AppState.backgroundColor.
     */
    public void setColor(int color) {
        color_view.setBackground(ThemeDrawables.createRoundRect(DensityUtils.dp2px(2.67f), color));
    }

    public void setFontValueChangeListener(FontSettingListener listener) {
        mListener = listener;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Applies a font and makes it the saved choice. The adapter is read once at entry, so the
     * dialog callbacks below use the adapter that existed when this method was called.
     */
    public void setFontTypeFace(FontsResult.FontResult fontResult) {
        WordsFontAdapter wordsAdapter = (WordsFontAdapter) words_font_rv.getAdapter();

        String localPath = fontResult.getLocalPath();
        final String id = String.valueOf(fontResult.getId());
        // This id selects Typeface.DEFAULT without checking for a file. The id is still saved and
        // marked as selected.
        if (id.equals(StringDecryptor.decrypt("RUI="))) {
            if (mListener != null) {
                mListener.onTypefaceChange(Typeface.DEFAULT);
            }
            //设置默认字体，就不去看文件是否存在
            SettingsPrefs.setFontId(id);
            if (wordsAdapter != null) {
                wordsAdapter.setSelectedId(id);
            }
        } else {
            File file = new File(localPath);
            // A file that exists but does not load as a real typeface (null or DEFAULT) leads to a
            // dialog. If the file is missing, only an error toast is shown and nothing is saved.
            if (file.exists()) {
                Typeface typeface = AppState.loadTypeface(localPath);
                if (typeface != null && typeface != Typeface.DEFAULT) {
                    if (mListener != null) {
                        mListener.onTypefaceChange(typeface);
                    }
                    if (wordsAdapter != null) {
                        wordsAdapter.setSelectedId(id);
                    }
                    SettingsPrefs.setFontId(id);
                } else {
                    final boolean isLocal = LocalFont.equals(fontResult.getFilePath());
                    CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                    builder.setTitle(R.string.hint);

                    builder.setMessage(isLocal ? R.string.read_local_font_failed : R.string.read_font_failed);

                    builder.setPositiveButton(R.string.sure, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For an imported font, the file is deleted and the list row removed
                            // only if the database row was deleted. For a server font, the state
                            // is reset to 0 and saved, then onFontSelect is called, which starts a
                            // new download or asks for confirmation first.
                            if (isLocal) {
                                boolean isSuccess = LocalDatabaseManager.getInstance().deleteFont(id);
                                if (isSuccess) {
                                    com.vondear.rxtools.RxFileTool.delete(localPath);
                                    //字体出现问题的话，再字体列表中删除
                                    if (wordsAdapter != null) {
                                        wordsAdapter.removeFont(id);
                                    }
                                }
                            } else {
                                //设置可以下载字体
                                fontResult.setDownloadState(0);
                                LocalDatabaseManager.getInstance().saveFont(fontResult, false);
                                if (wordsAdapter != null) {
                                    wordsAdapter.notifyDataSetChanged();
                                }
                                onFontSelect(fontResult);
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.create().show();
                }

            } else {
                //可能文件被删除了
                ToastHelper.show(StringDecryptor.decrypt("jd79lM/8h+b3jMjclMrihN3oje/C"), ToastHelper.ToastType.ERROR);
            }
        }
    }

    /**
     * Phone layout: the shadow is off on the left, right and bottom, margins are zero, and the
     * width fills the parent. Tablet layout: the shadow shows on those sides, the right and bottom
     * margins are 8dp, and the width is fixed by font_setting_view_width. The name background is
     * refreshed at the end because its fill also depends on the device type.
     */
    public void setViewsByPadOrPhone() {

        RelativeLayout.LayoutParams shadowLayoutParams= (LayoutParams) shadowLayout.getLayoutParams();
        if (!DeviceUtils.isPad()) {
            shadowLayout.setLeftShow(false);
            shadowLayout.setRightShow(false);
            shadowLayout.setBottomShow(false);
            shadowLayoutParams.rightMargin =  0;
            shadowLayoutParams.bottomMargin =  0;
            shadowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            shadowLayout.setLeftShow(true);
            shadowLayout.setRightShow(true);
            shadowLayout.setBottomShow(true);
            shadowLayoutParams.rightMargin =  com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8.0f);
            shadowLayoutParams.bottomMargin =  com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8.0f);
            shadowLayoutParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.font_setting_view_width);
        }
        shadowLayout.setLayoutParams(shadowLayoutParams);

        setNameBgBackground();

    }

    /**
     * The order matters: initView must assign the view fields before bindListener attaches click
     * handlers to them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }

    /**
     * Reapplies colours after a theme change. getContext() is cast to Activity, so the panel must
     * be inflated with an Activity context.
     */
    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        colorfulBuilder = new ColorfulTheme.ColorfulBuilder((Activity) getContext());

        colorfulBuilder.addTextColor(R.attr.name_text_color, tv_keybord, (TextView) findViewById(R.id.ziti2));
        colorfulBuilder.addTextColor(R.attr.liuyebi_dialog_text_color, R.id.ziti, R.id.tv_name,
                R.id.tv_font_direction, R.id.zitiyans, R.id.shuxing);
        colorfulBuilder.addImageTint(R.attr.paint_setting_item_iv_tint_color, R.id.iv_close, R.id.iv_sure, R.id.arrow_iv,
                R.id.font_hori_iv, R.id.font_vertical_iv, R.id.font_align_left_iv, R.id.font_align_center_iv,
                R.id.font_align_right_iv, R.id.font_bold_iv, R.id.font_italic_iv, R.id.add_local_font);

        // The seekbars are added as listeners so they restyle themselves when the theme is
        // applied.
        colorfulBuilder.addListener(font_padding_seekbar);
        colorfulBuilder.addListener(font_size_seekbar);

        colorfulBuilder.build().setTheme(uiMode);

        setNameBgBackground();

        contentView.getHelper().setBackgroundColorNormal(ThemeResolver.resolveAttribute(getContext(), R.attr.paint_setting_view_bg_color).data);

        ((RLinearLayout) findViewById(R.id.words_font_layout_content)).getHelper().setBackgroundColorNormal(ThemeResolver.resolveAttribute(getContext(), R.attr.paint_setting_view_bg_color).data);

        // The toggle drawables are rebuilt here from the new theme. setTextViewDrawable(false)
        // then re-tints the keyboard button on every API level.
        initFontSettingViewBg();

        setTextViewDrawable(false);
        if (words_font_rv.getAdapter() instanceof WordsFontAdapter) {
            WordsFontAdapter wordsFontAdapter = (WordsFontAdapter) words_font_rv.getAdapter();
            if (wordsFontAdapter != null) {
                wordsFontAdapter.onUiModeChange(null, uiMode);
            }
        }
    }

    /**
     * Callbacks from the panel to its host. Direction, alignment, slider and style changes also
     * update stored values, as described at each call site.
     */
    public interface FontSettingListener {
        void onBoldItalicChange(boolean isBold, boolean isItalic);

        void onColorClick(View view);

        void onDirectionChange(boolean isHori);

        void onFontSizeChange(int fontSize);

        void onLetterSpacingChange(float letterSpacing);

        void onClose();

        void onComplete();

        void onKeyboardClick();

        /**
         * Receives a Gravity constant: LEFT, CENTER or RIGHT.
         */
        void onAlignChange(int span);

        void onTypefaceChange(Typeface typeface);
    }
}
