/*
 * Drives a liquefy tool's settings pad. onFinishInflate binds the child views and the two
 * seekbars, and init then replays a click on the mode stored in the shared LiquefySetting so the
 * highlight, the seekbars and the listener all start out in agreement. Clicks on mode buttons pass
 * a numeric type to the LiquidEventListener, load that mode's stored values into the seekbars and
 * move the highlight. Seekbar drags stream values to the listener and write them to the
 * ColorPaletteManager singleton when tracking stops. onClick does nothing until setLiquidListener
 * has been called, so the listener must be set before init.
 */
package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.ruffian.library.widget.RLinearLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.views.NumberKeyBoardNew;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.paintlib.model.LiquefySetting;

import codec.StringDecoder;

import net.evretro.hsjpro.common.ColorPaletteManager;

import keyboard.NumberInputListener;

import liquefy.LiquidEventListener;

import theme.UiModeListener;
import theme.ThemeAttrResolver;

import UiUtils.DensityUtil;

/**
 * Acts as its own click listener for every button and as the seekbar listener for both bars, so
 * each callback works out its source by comparing the view it receives against the bound fields.
 */
public class LiquefySettingPadView extends LinearLayout implements View.OnClickListener, BrushSeekbarView.SeekbarListener, UiModeListener {

    /**
     * Assigned only by init. The recreate popup's number keyboard uses it to resolve theme colours
     * and to get the fragment manager, so init must run before that keyboard can be opened.
     */
    public BaseActivity mActivity;

    /**
     * Shows LiquefySetting's width, which every mode shares.
     */
    private BrushSeekbarView liquid_size;
    /**
     * Shows the strength of the current mode's item, so its value changes whenever the mode
     * changes.
     */
    private BrushSeekbarView liquid_strength;
    private RLinearLayout liquid_push;
    private RLinearLayout liquid_smooth;
    private RLinearLayout liquid_right_rotate;
    private RLinearLayout liquid_left_rotate;
    private RLinearLayout liquid_shrink;
    private RLinearLayout liquid_inflate;
    private RLinearLayout liquid_recreate;
    private RLinearLayout liquid_reset;
    private RLinearLayout liquid_sharping;
    private ImageView liquid_sharping_iv;
    private TextView liquid_sharping_tv;
    private RLinearLayout liquid_cancel;
    private RLinearLayout liquid_sure;

    //存储当前选中的方式的View
    private View selected_view;
    /**
     * Chooses whether the pixel or the normal sharping value is read and toggled.
     */
    private boolean pixelCanvas;
    /**
     * Reused by every recreate popup and reset to horizontal 0, vertical 1 before each show.
     */
    private final RelativePosition mRelativePos = new RelativePosition(0, 0);

    private LiquidEventListener liquidListener;

    /**
     * Holds the most recent recreate popup so that opening a new one first dismisses the one still
     * showing.
     */
    private BubblePopup bubblePopupWindow;

    public void setLiquidListener(LiquidEventListener liquidListener) {
        this.liquidListener = liquidListener;
    }

    public LiquefySettingPadView(Context context) {
        super(context);
    }

    public LiquefySettingPadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiquefySettingPadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiquefySettingPadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Needs at least one child. With two or more children, child 0 must be an ImageView and child
     * 1 a TextView; with one child, that child must be the TextView, whose colour is then the only
     * one changed.
     */
    private void changeColor(ViewGroup vg, int color) {
        ImageView iv = null;
        TextView textView = null;
        if (vg.getChildCount() >= 2) {
            iv = (ImageView) vg.getChildAt(0);
            textView = (TextView) vg.getChildAt(1);
        } else {
            textView = (TextView) vg.getChildAt(0);
        }
        if (iv != null) {
            iv.setImageDrawable(ThemeAttrResolver.tintDrawable(iv, color));
        }
        textView.setTextColor(color);
    }

    /**
     * Returns early until onFinishInflate has bound the views. A value above 0.1 counts as on:
     * 0.75 shows the select icon in the selection tint, while 0 shows the plain icon in the
     * default tint.
     */
    private void setLiquefySharpingUIState() {
        if (liquid_sharping_iv == null || liquid_sharping_tv == null) {
            return;
        }
        ColorPaletteManager settings = ColorPaletteManager.getInstance();
        float value = pixelCanvas ? settings.getPixelSharping() : settings.getSharping();
        int resTintColor;
        Drawable iconDraw;
        if (value > 0.1f) {
            resTintColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.xuanqu_taosuo_tint_color).data;
            iconDraw = ContextCompat.getDrawable(getContext(), R.mipmap.ic_create_canvas_select);
        }else {
            resTintColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_setting_item_iv_tint_color).data;
            iconDraw = ContextCompat.getDrawable(getContext(), R.mipmap.ic_create_canvas);
        }
        if (iconDraw != null) {
            // Bounds are set to the drawable's minimum size before the drawable is handed to the
            // ImageView.
            iconDraw.setBounds(0, 0, iconDraw.getMinimumWidth(), iconDraw.getMinimumHeight());
            liquid_sharping_iv.setImageDrawable(iconDraw);
        }
        ThemeAttrResolver.applyTint(liquid_sharping_iv, resTintColor);
        liquid_sharping_tv.setTextColor(resTintColor);
    }

    /**
     * Inflates a fresh bubble popup each time it is called. The popup's seekbar reports live
     * values through onRecreateChanged and, on dismiss, reports the final value only when it ended
     * up below 1.
     */
    private void showRecreateSettingView(View targetView) {
        if (getContext() == null) {
            return;
        }
        // Dismissing the old popup here also runs its dismiss listener, which may report that
        // popup's value before the new one replaces it.
        if(bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
            bubblePopupWindow.dismiss();
        }

        ViewGroup seekInput = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.liquid_recreate_setting_layout, null);

        final BubbleRelativeLayout viewBubble = seekInput.findViewById(R.id.bubbleView);
        final GifSettingSeekbarView seekbar = seekInput.findViewById(R.id.liquid_recreate_seekbar);
        seekbar.setupInfo(null, StringDecoder.decode("jubamfXg"), 0f, 1f, 1f, 0, GifSettingSeekbarView.SettingType.SettingType_Normal, 0.01f, new GifSettingSeekbarView.SettingChangeListener() {
            @Override
            public void onValueChangeListener(GifSettingSeekbarView changedView, float newValue) {
                // Forwards the value only when the callback comes from this popup's own seekbar.
                if (changedView == seekbar) {
                    liquidListener.onRecreateChanged(newValue);
                }

            }

            @Override
            public void onStartTrackListener(GifSettingSeekbarView seekbar) {

            }

            @Override
            public void onStopTrackListener(GifSettingSeekbarView seekbar, float newValue) {

            }

            @Override
            public void onRequestGetPreview(boolean requestPreview) {

            }
        });

        seekbar.setClickListner(new GifSettingSeekbarView.ViewClickListener() {
            @Override
            public void showNumberKeyBoard(final GifSettingSeekbarView seekbar, View anchorPoint) {
                // Converts the GIF seekbar's setting type to the BrushSeekbarView enum that the
                // keyboard takes; Normal and any type not listed fall back to Normal.
                final BrushSeekbarView.SettingType type;
                switch (seekbar.getSettingType()) {
                    case SettingType_Degree:
                        type = BrushSeekbarView.SettingType.SettingType_Degree;
                        break;
                    case SettingType_Persent:
                        type = BrushSeekbarView.SettingType.SettingType_Persent;
                        break;
                    case SettingType_FramePerSecond:
                        type = BrushSeekbarView.SettingType.SettingType_FramePerSecond;
                        break;
                    case SettingType_Normal:
                    default:
                        type = BrushSeekbarView.SettingType.SettingType_Normal;
                        break;
                }
                NumberKeyBoardNew keyboard = new NumberKeyBoardNew();
                keyboard.setValueChangeListener(new NumberInputListener() {
                    @Override
                    public void onShow() {
                        // While the keyboard is open, the value text takes the selection colour;
                        // onDoubleValue sets it back to the sub-text colour when a value is
                        // committed.
                        TextView valueTv = seekbar.getValueTv();
                        if (valueTv != null) {
                            valueTv.setTextColor(ThemeAttrResolver.resolveAttr(mActivity, R.attr.brush_seekbar_value_text_select_color).data);
                        }
                    }

                    @Override
                    public void onStrChanged(String text) {
                        seekbar.setValueStr(text);
                    }

                    @Override
                    public void onFloatValue(float value) {
                        seekbar.setValueStr(value);
                    }

                    @Override
                    public void onDoubleValue(double value) {
                        TextView valueTv = seekbar.getValueTv();
                        if (valueTv != null) {
                            valueTv.setTextColor(ThemeAttrResolver.resolveAttr(mActivity, R.attr.paint_setting_item_sub_text_color).data);
                        }
                        // The double goes through its decimal string, so 0.35 becomes "0.35" and
                        // then 0.35f before it sets the progress.
                        seekbar.setProgressFromBrushValue(Float.parseFloat(String.valueOf(value)));
                    }

                    @Override
                    public void onFloatValueChanged(float value, boolean changTextView) {
                        // When changTextView is false, the progress moves without calling the
                        // seekbar's change listener, so onRecreateChanged is not fired.
                        if (changTextView) {
                            seekbar.setProgressFromBrushValue(value);
                        } else {
                            seekbar.setProgressFromBrushValueWithoutListener(value);
                        }
                    }
                });
                // Opens the keyboard with the seekbar's current value, limits, default, decimal
                // count and multiplier, so the typed value stays within what the seekbar accepts.
                keyboard.showInFragment(
                        mActivity.getSupportFragmentManager(),
                        seekbar.getProgressValue(),
                        seekbar.getMinValue(),
                        seekbar.getMaxValue(),
                        seekbar.getDefaultValue(),
                        seekbar.getDecimalCount(),
                        seekbar.getToBrushValueTimes(),
                        type,
                        anchorPoint);
            }
        });

        // Each popup starts at 1, so a popup closed without being moved fails the below-1 check on
        // dismiss and reports nothing.
        seekbar.setProgressFromBrushValue(1);

        bubblePopupWindow = new BubblePopup(seekInput, viewBubble);
        bubblePopupWindow.setAnimationEnabled(false);
        bubblePopupWindow.setClippingEnabled(true);

        // The popup is 240 by 120 dp, with 43 dp of left padding and its arrow pointed at the
        // target view with a 6 dp offset.
        int width = DensityUtil.dpToPx(240);
        int height = DensityUtil.dpToPx(120);

        mRelativePos.setHorizontalPos(0);
        mRelativePos.setVerticalPos(1);

        bubblePopupWindow.setPopupSize(width, height);
        bubblePopupWindow.setPadding(DensityUtil.dpToPx(43), 0, 0, 0);
        bubblePopupWindow.showArrowTo(targetView, mRelativePos, 0, DensityUtil.dpToPx(6));
        bubblePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(liquidListener != null) {
                    float value = seekbar.getValue();
                    // For example, dragging to 0.4 and closing calls onRecreateFinished(true,
                    // 0.4); leaving the value at 1 skips the call.
                    if(value < 1.0f) {
                        liquidListener.onRecreateFinished(true, value);
                    }
                }
            }
        });
    }

    /**
     * Must run after inflation and after setLiquidListener. The stored type maps to a button as
     * follows: 0 push, 1 inflate, 2 shrink, 3 right rotate, 4 left rotate and 5 smooth, with any
     * other value treated as push. The stored setting must have a current type, because
     * getCurType() is dereferenced.
     */
    public void init(BaseActivity activity, boolean pixelCanvas) {
        mActivity = activity;
        this.pixelCanvas = pixelCanvas;
        setLiquefySharpingUIState();

        int type = ColorPaletteManager.getInstance().getLiquefySetting().getCurType().getType();
        switch (type) {
            case 0:
            default:
                onClick(liquid_push);
                break;
            case 5:
                onClick(liquid_smooth);
                break;
            case 3:
                onClick(liquid_right_rotate);
                break;
            case 4:
                onClick(liquid_left_rotate);
                break;
            case 2:
                onClick(liquid_shrink);
                break;
            case 1:
                onClick(liquid_inflate);
                break;
        }
    }

    /**
     * Sharping, cancel, sure and recreate are each handled and return early, leaving the highlight
     * unchanged. The mode buttons and reset continue to the shared code below.
     */
    @Override
    public void onClick(View v) {
        if (liquidListener == null) {
            return;
        }

        if(v == liquid_sharping) {
            ColorPaletteManager settings = ColorPaletteManager.getInstance();
            float value = pixelCanvas ? settings.getPixelSharping() : settings.getSharping();
            // Works as a toggle: anything below 0.1 becomes 0.75 and anything else becomes 0, so 0
            // turns into 0.75 and 0.75 turns back into 0.
            if(value < 0.1f) {
                value = 0.75f;
            }else {
                value = 0f;
            }
            if(pixelCanvas) {
                settings.setPixelSharping(value);
            }else {
                settings.setSharping(value);
            }
            liquidListener.onSharpingChanged(value);
            setLiquefySharpingUIState();
            return;
        }

        if (v == liquid_cancel) {
            liquidListener.cancel();
            return;
        }

        if (v == liquid_sure) {
            liquidListener.onSure();
            return;
        }

        if(v == liquid_recreate) {
            showRecreateSettingView(liquid_recreate);
            return;
        }

        // Stays at -1 for reset and for any view not listed, which skips the settings update
        // below.
        int type = -1;
        if (v == liquid_push) {
            liquidListener.selectType(0);
            type = 0;
        } else if (v == liquid_smooth) {
            liquidListener.selectType(5);
            type = 5;
        } else if (v == liquid_right_rotate) {
            liquidListener.selectType(3);
            type = 3;
        } else if (v == liquid_left_rotate) {
            liquidListener.selectType(4);
            type = 4;
        } else if (v == liquid_shrink) {
            liquidListener.selectType(2);
            type = 2;
        } else if (v == liquid_inflate) {
            liquidListener.selectType(1);
            type = 1;
        } else if (v == liquid_reset) {
            liquidListener.reset();
        }

        if (type != -1) {
            LiquefySetting liquefySetting = ColorPaletteManager.getInstance().getLiquefySetting();
            LiquefySetting.LiquefySettingItem lastItem = liquefySetting.getCurType();

            // Looks up the clicked mode's item by its type. Width comes from the shared setting
            // and strength from the item; if no item is found, both bars keep their values and the
            // current type becomes null.
            LiquefySetting.LiquefySettingItem item = liquefySetting.getLiquefySettingItems().get(type);
            if (item != null) {
                float lastWidth = liquefySetting.getWidth();
                float lastStrength = item.getStrength();
                liquid_size.setProgressFromBrushValue(lastWidth);
                liquid_strength.setProgressFromBrushValue(lastStrength);
            }
            liquefySetting.setCurType(item);

            // Saves only when the mode really changes. The replay in init for a stored type 3
            // finds lastItem already at type 3, so nothing is saved.
            if (lastItem == null || lastItem.getType() != type) {
                ColorPaletteManager.getInstance().save();
            }

        }

        // Reset is left out so the highlight stays on the current mode. The previously selected
        // view gets the default tint back before the clicked one is tinted, so clicking the same
        // mode twice leaves it highlighted.
        if(v != liquid_reset) {
            int selectColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.xuanqu_taosuo_tint_color).data;
            int tintColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_setting_item_iv_tint_color).data;
            if (selected_view != null) {
                ViewGroup vg = (ViewGroup) selected_view;
                changeColor(vg, tintColor);
            }

            ViewGroup vg = (ViewGroup) v;
            selected_view = v;
            changeColor(vg, selectColor);
        }

    }

    /**
     * Binds the views by id and registers this view as their listener. The sharping state computed
     * here uses the default pixelCanvas value of false until init computes it again.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        liquid_push = (RLinearLayout) findViewById(R.id.liquid_push);
        liquid_smooth = (RLinearLayout) findViewById(R.id.liquid_smooth);
        liquid_right_rotate = (RLinearLayout) findViewById(R.id.liquid_right_rotate);
        liquid_left_rotate = (RLinearLayout) findViewById(R.id.liquid_left_rotate);
        liquid_shrink = (RLinearLayout) findViewById(R.id.liquid_shrink);
        liquid_inflate = (RLinearLayout) findViewById(R.id.liquid_inflate);
        liquid_recreate = (RLinearLayout) findViewById(R.id.liquid_recreate);
        liquid_reset = (RLinearLayout) findViewById(R.id.liquid_reset);
        liquid_sharping = findViewById(R.id.liquid_sharping);
        liquid_cancel = (RLinearLayout) findViewById(R.id.liquid_cancel);
        liquid_sure = (RLinearLayout) findViewById(R.id.liquid_sure);

        liquid_sharping_iv = findViewById(R.id.liquid_sharping_iv);
        liquid_sharping_tv = findViewById(R.id.liquid_sharping_tv);
        setLiquefySharpingUIState();

        liquid_push.setOnClickListener(this);
        liquid_smooth.setOnClickListener(this);
        liquid_right_rotate.setOnClickListener(this);
        liquid_left_rotate.setOnClickListener(this);
        liquid_shrink.setOnClickListener(this);
        liquid_inflate.setOnClickListener(this);
        liquid_recreate.setOnClickListener(this);
        liquid_reset.setOnClickListener(this);
        liquid_sharping.setOnClickListener(this);

        liquid_cancel.setOnClickListener(this);
        liquid_sure.setOnClickListener(this);

        liquid_size = (BrushSeekbarView) findViewById(R.id.liquid_size);
        liquid_strength = (BrushSeekbarView) findViewById(R.id.liquid_strength);

        // Typed input is turned off for both bars. Passing this as the listener routes their
        // change and tracking callbacks to the methods below.
        liquid_size.setNumberKeyboardEnable(false);
        liquid_size.setupInfo(null, StringDecoder.decode("jcPQld3X"), 0.01f, 1, 0.01f, 0, BrushSeekbarView.SettingType.SettingType_Persent, 0.01f, this);
        liquid_strength.setNumberKeyboardEnable(false);
        liquid_strength.setupInfo(null, StringDecoder.decode("jc/QlcjJ"), 0f, 1f, 0f, 0, BrushSeekbarView.SettingType.SettingType_Persent, 0.01f, this);
    }

    /**
     * Tells the listener which bar has started being dragged; nothing is saved until tracking
     * stops.
     */
    @Override
    public void onStartTrackListener(BrushSeekbarView seeKbar) {
        if (seeKbar == liquid_size) {
            if (liquidListener != null) {
                liquidListener.onSizeTrackStart();
            }
        } else if (seeKbar == liquid_strength) {
            if (liquidListener != null) {
                liquidListener.onStrengthTrackStart();
            }
        }
    }

    /**
     * Size goes to the shared width and strength goes to the current item, and both are saved even
     * when no listener is set. Nothing is written when there is no current type.
     */
    @Override
    public void onStopTrackListener(BrushSeekbarView seeKbar, float newValue) {
        LiquefySetting liquefySetting = ColorPaletteManager.getInstance().getLiquefySetting();
        LiquefySetting.LiquefySettingItem item = liquefySetting.getCurType();
        if (item != null) {
            if (seeKbar == liquid_size) {
                liquefySetting.setWidth(newValue);
                if (liquidListener != null) {
                    liquidListener.onSizeTrackStop();
                }
            } else if (seeKbar == liquid_strength) {
                item.setStrength(newValue);
                if (liquidListener != null) {
                    liquidListener.onStrengthTrackStop();
                }
            }

            ColorPaletteManager.getInstance().save();
        }
    }

    /**
     * The context must be an Activity. Text colour and icon tint are reapplied from the default
     * tint attribute to the listed ids, and the two bars are added to the theme. The sharping
     * button is then recomputed, because it uses its own on/off colours.
     */
    @Override
    public void onUiModeChange(Resources.Theme theme, int newUiMode) {
        ColorfulTheme.Builder builder = new ColorfulTheme.Builder((Activity) getContext());
        builder.textColor(R.attr.paint_setting_item_iv_tint_color, R.id.liquefy_push_tv, R.id.liquefy_smooth_tv, R.id.liquefy_right_rotate_tv, R.id.liquefy_left_rotate_tv,
                R.id.liquid_inflate_tv, R.id.liquid_shrink_tv, R.id.liquid_recreate_tv, R.id.liquid_reset_tv, R.id.liquid_cancel_tv, R.id.liquid_sure_tv
        ).iconTint(R.attr.paint_setting_item_iv_tint_color
                , R.id.liquid_push_iv, R.id.liquid_smooth_iv,
                R.id.liquid_right_rotate_iv, R.id.liquid_left_rotate_iv, R.id.liquid_inflate_iv, R.id.liquid_shrink_iv,
                R.id.liquid_recreate_iv, R.id.liquid_reset_iv, R.id.liquid_cancel_iv, R.id.liquid_sure_iv);
        builder.add(liquid_size);
        builder.add(liquid_strength);
        builder.build().apply(newUiMode);
        setLiquefySharpingUIState();
    }

    /**
     * Streams live values to the listener; they are only written to the setting in
     * onStopTrackListener.
     */
    @Override
    public void onValueChangeListener(BrushSeekbarView seekbar, float newValue) {
        if (liquidListener != null) {
            if (seekbar == liquid_size) {
                liquidListener.onSizeChanged(newValue);
            } else if (seekbar == liquid_strength) {
                liquidListener.onStrengthChanged(newValue);
            }
        }
    }

    public void onSwitchCheckListener(BrushSeekbarView seekbar, boolean checked) {

    }

    public void onClickEditValueView(BrushSeekbarView seekbar) {

    }

    @Override
    public void onRequestGetPreview(boolean requestPreview) {

    }

    /**
     * Does nothing before inflation. Otherwise it stores the value as the shared width, moves the
     * bar to the width read back from the setting, and saves.
     */
    public void restoreBrushSize(float lastValue) {
        if (liquid_size != null) {
            LiquefySetting liquefySetting = ColorPaletteManager.getInstance().getLiquefySetting();
            liquefySetting.setWidth(lastValue);

            liquid_size.setProgressFromBrushValue(liquefySetting.getWidth());
            ColorPaletteManager.getInstance().save();
        }

    }

    /**
     * Applies the value only when the setting has a current type: it writes the item's strength,
     * moves the bar to the stored value, and saves.
     */
    public void restoreBrushStrength(float lastValue) {
        if (liquid_strength != null) {
            LiquefySetting.LiquefySettingItem item = ColorPaletteManager.getInstance().getLiquefySetting().getCurType();
            if (item != null) {
                item.setStrength(lastValue);

                liquid_strength.setProgressFromBrushValue(item.getStrength());

                ColorPaletteManager.getInstance().save();
            }
        }
    }
}
