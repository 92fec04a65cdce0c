/*
 * Lets the user edit one color through three or four HSVSeekbarView sliders, and a three-way
 * toggle switches them between HSV, RGB and CMYK layouts. After inflation the toggle and sliders
 * are looked up and wired. show() or setColor() then sets newColor and rebuilds the sliders for
 * the selected mode. Each slider change goes to onValueChanged, which rebuilds a color from all
 * sliders of that mode, pushes it into the other sliders, stores it in newColor and forwards it to
 * the ColorChangeListener. Tapping a slider's value opens a numeric keyboard placed over that
 * value.
 */
package net.evretro.hsjpro.views;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.paint.views.BrushSeekbarView;
import net.evretro.hsjpro.paint.views.HSVSeekbarView;

import codec.StringDecoder;

import keyboard.NumberInputListener;

import colorutils.ColorConverter;
import device.OrientationChecker;

import theme.UiModeListener;

public class ColorSwitchView extends RelativeLayout implements UiModeListener, HSVSeekbarView.ValueChangeListener {

    private ToggleSwitchView toggleView_seekbars;
    private HSVSeekbarView seekbar_one, seekbar_two, seekbar_three, seekbar_four;
    /**
     * Placeholder view that marks where the numeric keyboard pops up; created once and re-added on
     * each showInputView call.
     */
    private View anchorView;
    private BaseActivity activity;
    /**
     * originColor is the color given to show(); newColor tracks the latest edited color and is
     * what the sliders are rebuilt from on a mode switch.
     */
    private int originColor, newColor;
    private ColorChangeListener colorChangeListener;

    public ColorSwitchView(Context context) {
        super(context);
    }

    public ColorSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColorSwitchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs once after inflation. A toggle change rebuilds the sliders for the new mode from
     * newColor, and this view becomes the value listener of every slider.
     */
    private void bindListener() {
        toggleView_seekbars.setChangeListener(new ToggleSwitchView.SwitchChangeListener() {
            @Override
            public void onSwitchChanged(int position) {
                initSeekars();
            }
        });
        toggleView_seekbars.setSelectIndex(0);
        seekbar_one.setValueChangeListener(this);
        seekbar_two.setValueChangeListener(this);
        seekbar_three.setValueChangeListener(this);
        seekbar_four.setValueChangeListener(this);
    }


    /**
     * Reattaches this view as listener on all four sliders; paired with unBindValueChangeListener
     * around programmatic slider updates.
     */
    private void bindValueChangeListener() {
        seekbar_one.setValueChangeListener(this);
        seekbar_two.setValueChangeListener(this);
        seekbar_three.setValueChangeListener(this);
        seekbar_four.setValueChangeListener(this);
    }

    /**
     * Reconfigures the sliders for the toggle's current index: 0 is HSV, 1 is RGB and any other
     * index is CMYK. Listeners are removed first, so notifications raised during setup and the
     * progress update have no target, and they are restored at the end.
     */
    private void initSeekars() {
        unBindValueChangeListener();
        int selectedIndex = toggleView_seekbars.getSelectIndex();
        HSVSeekbarView.HSVSeekBarType HTn = HSVSeekbarView.HSVSeekBarType.H_CMYK,
                ST = HSVSeekbarView.HSVSeekBarType.S_CMYK,
                VB = HSVSeekbarView.HSVSeekBarType.V_CMYK,
                KT = HSVSeekbarView.HSVSeekBarType.K,
                RT = HSVSeekbarView.HSVSeekBarType.R_CMYK,
                GT = HSVSeekbarView.HSVSeekBarType.G_CMYK,
                BT = HSVSeekbarView.HSVSeekBarType.B_CMYK,
                CT = HSVSeekbarView.HSVSeekBarType.C,
                MT = HSVSeekbarView.HSVSeekBarType.M,
                YT = HSVSeekbarView.HSVSeekBarType.Y;
        String name_h = "IA==",
                name_s = "Ow==",
                name_v = "Pg==",
                name_k = "Iw==";
        // HSV scales: hue covers 0 to 18,000,000, which is 50,000 steps per degree (360 × 50,000).
        // Saturation and value cover 0 to 200,000 for the 0..1 range, so hue 180° sits at
        // 9,000,000.
        if (selectedIndex == 0) {
            seekbar_one.initSeekbar(newColor, HTn, StringDecoder.decode(name_h),
                    0f, 18000_000, 0, 1f);
            seekbar_two.initSeekbar(newColor, ST, StringDecoder.decode(name_s),
                    0f, 200_000, 0, 1f);
            seekbar_three.initSeekbar(newColor, VB, StringDecoder.decode(name_v),
                    0f, 200_000, 0, 1f);
            seekbar_four.setVisibility(View.GONE);
        } else if (selectedIndex == 1) {
            HSVSeekbarView.HSVSeekBarType RGB_R_T = RT,
                    RGB_G_T = GT, RGB_B_T = BT;
            String name_r = "Og==",
                    name_g = "Lw==",
                    name_b = "Kg==";
            seekbar_one.initSeekbar(newColor, RGB_R_T, StringDecoder.decode(name_r),
                    0f, 255, 0, 1f);
            seekbar_two.initSeekbar(newColor, RGB_G_T, StringDecoder.decode(name_g),
                    0f, 255, 0, 1f);
            seekbar_three.initSeekbar(newColor, RGB_B_T, StringDecoder.decode(name_b),
                    0f, 255, 0, 1f);
            seekbar_four.setVisibility(View.GONE);
        } else {
            HSVSeekbarView.HSVSeekBarType c = CT, m = MT, y = YT;
            String name_c = "Kw==",
                    name_m = "JQ==",
                    name_y = "MQ==";
            seekbar_one.initSeekbar(newColor, c, StringDecoder.decode(name_c), 0f, 100,
                    0, 1f);
            seekbar_two.initSeekbar(newColor, m, StringDecoder.decode(name_m), 0f, 100,
                    0, 1f);
            seekbar_three.initSeekbar(newColor, y, StringDecoder.decode(name_y), 0f, 100,
                    0, 1f);
            seekbar_four.initSeekbar(newColor, KT, StringDecoder.decode(name_k), 0f, 100,
                    0, 1f);
            seekbar_four.setVisibility(View.VISIBLE);

        }
        // Progress is set only after types and ranges are assigned, so it is read in the new
        // mode's scale.
        setSeekbarsProgress(newColor);
        bindValueChangeListener();
    }

    /**
     * The toggle names are added in the order that initSeekars relies on for its indices: 0 HSV, 1
     * RGB, 2 CMYK.
     */
    private void initView() {
        toggleView_seekbars = findViewById(R.id.toggleView_seekbars);
        seekbar_one = findViewById(R.id.seekbar_one);
        seekbar_two = findViewById(R.id.seekbar_two);
        seekbar_three = findViewById(R.id.seekbar_three);
        seekbar_four = findViewById(R.id.seekbar_four);
        ArrayList<String> switchNames = new ArrayList<>();
        switchNames.add(ResourceStrings.getString(R.string.color_mode_hsv));
        switchNames.add(ResourceStrings.getString(R.string.color_mode_rgb));
        switchNames.add(ResourceStrings.getString(R.string.color_mode_cmyk));
        toggleView_seekbars.setNames(switchNames);
        toggleView_seekbars.changeOpenState(0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int modeId) {
        // Forwards the theme change to the toggle and to all four sliders, including the fourth
        // when it is hidden.
        toggleView_seekbars.onUiModeChange(theme, modeId);
        seekbar_one.onUiModeChange(theme, modeId);
        seekbar_two.onUiModeChange(theme, modeId);
        seekbar_three.onUiModeChange(theme, modeId);
        seekbar_four.onUiModeChange(theme, modeId);
    }

    @Override
    public void onValueChanged(HSVSeekbarView seekbar, float value) {
        int originColor = this.originColor;
        unBindValueChangeListener();
        if (seekbar.getType() == HSVSeekbarView.HSVSeekBarType.H_CMYK ||
                seekbar.getType() == HSVSeekbarView.HSVSeekBarType.S_CMYK ||
                seekbar.getType() == HSVSeekbarView.HSVSeekBarType.V_CMYK) {
            // Undoes the slider scales: hue progress / 50,000 gives degrees and S/V / 200,000 give
            // 0..1. For example, 9,000,000, 200,000 and 100,000 give (180, 1, 0.5), which becomes
            // 0xFF008080 with alpha fixed at 0xff.
            float hsv[] = {seekbar_one.getValue() / 50_000, seekbar_two.getValue() / 200_000, seekbar_three.getValue() / 200_000};
            originColor = Color.HSVToColor(0xff, hsv);
            // The new color is pushed into the two sliders that were not moved; the moved slider
            // is left as the user set it.
            if (seekbar.getType() == HSVSeekbarView.HSVSeekBarType.H_CMYK) {
                seekbar_two.setColor(originColor, true);
                seekbar_three.setColor(originColor, true);
            } else if (seekbar.getType() == HSVSeekbarView.HSVSeekBarType.S_CMYK) {
                seekbar_one.setColor(originColor, true);
                seekbar_three.setColor(originColor, true);
            } else {
                seekbar_one.setColor(originColor, true);
                seekbar_two.setColor(originColor, true);
            }
            // The CMYK values derived from the color are passed to all sliders, even in HSV mode.
            setSeekbarCMYK(originColor);
        } else if (seekbar.getType() == HSVSeekbarView.HSVSeekBarType.R_CMYK ||
                seekbar.getType() == HSVSeekbarView.HSVSeekBarType.G_CMYK ||
                seekbar.getType() == HSVSeekbarView.HSVSeekBarType.B_CMYK) {
            // RGB slider values are truncated to int channel values; alpha is fixed at 0xff.
            originColor = Color.argb(0xff, (int) seekbar_one.getValue(), (int) seekbar_two.getValue(), (int) seekbar_three.getValue());
            if (seekbar.getType() == HSVSeekbarView.HSVSeekBarType.R_CMYK) {
                seekbar_two.setColor(originColor, true);
                seekbar_three.setColor(originColor, true);
            } else if (seekbar.getType() == HSVSeekbarView.HSVSeekBarType.G_CMYK) {
                seekbar_one.setColor(originColor, true);
                seekbar_three.setColor(originColor, true);
            } else {
                seekbar_one.setColor(originColor, true);
                seekbar_two.setColor(originColor, true);
            }
            setSeekbarCMYK(originColor);
        } else if (seekbar.getType() == HSVSeekbarView.HSVSeekBarType.C ||
                seekbar.getType() == HSVSeekbarView.HSVSeekBarType.M ||
                seekbar.getType() == HSVSeekbarView.HSVSeekBarType.Y ||
                seekbar.getType() == HSVSeekbarView.HSVSeekBarType.K) {
            // CMYK values stay in 0..100 percent. They are truncated for the color conversion but
            // passed unrounded to setSeekbarCMYK, so the sliders keep the exact inputs.
            float c = seekbar_one.getValue();
            float m = seekbar_two.getValue();
            float y = seekbar_three.getValue();
            float k = seekbar_four.getValue();
            originColor = ColorConverter.fromCmyk((int) c, (int) m, (int) y, (int) k);
            if (seekbar.getType() == HSVSeekbarView.HSVSeekBarType.C) {
                seekbar_two.setColor(originColor, true);
                seekbar_three.setColor(originColor, true);
                seekbar_four.setColor(originColor, true);
            } else if (seekbar.getType() == HSVSeekbarView.HSVSeekBarType.M) {
                seekbar_one.setColor(originColor, true);
                seekbar_three.setColor(originColor, true);
                seekbar_four.setColor(originColor, true);
            } else if (seekbar.getType() == HSVSeekbarView.HSVSeekBarType.Y) {
                seekbar_one.setColor(originColor, true);
                seekbar_two.setColor(originColor, true);
                seekbar_four.setColor(originColor, true);
            } else {
                seekbar_one.setColor(originColor, true);
                seekbar_two.setColor(originColor, true);
                seekbar_three.setColor(originColor, true);
            }

            setSeekbarCMYK(c, m, y, k);
        }
        // Only newColor takes the result, so a later mode switch rebuilds the sliders from the
        // edited color.
        newColor = originColor;
        if (colorChangeListener != null) colorChangeListener.onColorChanged(originColor);
        bindValueChangeListener();
    }

    /**
     * Returns this so setup calls can be chained; showInputView shows the keyboard only when an
     * activity has been set here.
     */
    public ColorSwitchView setActivity(BaseActivity activity) {
        this.activity = activity;
        return this;
    }

    public ColorSwitchView setColorChangeListener(ColorChangeListener colorChangeListener) {
        this.colorChangeListener = colorChangeListener;
        return this;
    }

    /**
     * Both colors start from initColor. The sliders must already have been looked up in
     * onFinishInflate.
     */
    public void show(int initColor) {
        newColor = originColor = initColor;
        initSeekars();
    }

    /**
     * Unlike show, this leaves originColor unchanged. After initSeekars, the progress is applied
     * once more with listeners detached.
     */
    public void setColor(int color) {
        newColor = color;
        initSeekars();
        unBindValueChangeListener();
        setSeekbarsProgress(newColor);
        bindValueChangeListener();
    }

    @Override
    public void showInputView(HSVSeekbarView seekbar) {
        NumberKeyBoardNew nkbn = new NumberKeyBoardNew();
        nkbn.setValueChangeListener(new NumberInputListener() {
            @Override
            public void onValueChange(float value, boolean textFormat) {
                // Negative input is made positive and then clamped to the slider's min and max,
                // before the unit conversion below.
                if (value < 0) value *= -1;
                if (value > seekbar.getMaxValue()) value = seekbar.getMaxValue();
                if (value < seekbar.getMinValue()) value = seekbar.getMinValue();
                if (seekbar.getType() == HSVSeekbarView.HSVSeekBarType.H_CMYK ||
                        seekbar.getType() == HSVSeekbarView.HSVSeekBarType.S_CMYK ||
                        seekbar.getType() == HSVSeekbarView.HSVSeekBarType.V_CMYK) {
                    // Hue degrees become slider units by × 50,000, so 90 becomes 4,500,000. S and
                    // V percent become units by /100 × 200,000, so 50 becomes 100,000.
                    if (seekbar.getType() == HSVSeekbarView.HSVSeekBarType.H_CMYK) {
                        value *= 50_000;
                    } else {
                        value /= 100f;
                        value *= 200_000;
                    }
                }
                seekbar.setProgressValue((int) value);
                // Takes the same path as a drag, so the other sliders and the ColorChangeListener
                // receive the new color.
                onValueChanged(seekbar, value);

            }

            @Override
            public void onValueCommit(float value) {

            }

            @Override
            public void onValueConfirm(float value) {
                // Restores the value text's normal color once input is confirmed; onShow below
                // switches it to the selected color while the keyboard is open.
                seekbar.setValueNormalTextColo();
            }

            @Override
            public void onTextChange(String inputStr) {

            }

            @Override
            public void onShow() {
                seekbar.setValueSelectedTextColor();
            }
        });
        // The anchor is placed over the slider's value text: the text rectangle inside the slider
        // is offset by the slider's position relative to this view.
        RectF valueRect = seekbar.getValueTextBgRect();
        Rect seekbarRect = OrientationChecker.getRelativeRect(seekbar, this);
        RectF showRect = new RectF();
        showRect.set(seekbarRect.left + valueRect.left,
                seekbarRect.top + valueRect.top,
                seekbarRect.left + valueRect.right,
                seekbarRect.top + valueRect.bottom);
        // A single anchor is reused and removed before it is re-added, so it is never attached
        // twice.
        if (null != anchorView) {
            removeView(anchorView);
        } else {
            anchorView = new View(getContext());
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (valueRect.width()), (int) (valueRect.height()));
        layoutParams.topMargin = (int) showRect.top;
        // The anchor is shifted 20 dp to the left of the value text.
        layoutParams.leftMargin = (int) showRect.left - DensityUtil.dpToPx(20.0F);
        addView(anchorView, layoutParams);
        // Min, max and current value are converted to keyboard units. Hue is divided by 50,000
        // into degrees. For S and V, all three are divided by 200,000 and then max and current are
        // scaled to percent, e.g. 100,000 → 0.5 → 50.
        float values[] = new float[]{seekbar.getMinValue(),
                seekbar.getMaxValue(),
                seekbar.getValue()};
        if (seekbar.getType() == HSVSeekbarView.HSVSeekBarType.H_CMYK ||
                seekbar.getType() == HSVSeekbarView.HSVSeekBarType.S_CMYK ||
                seekbar.getType() == HSVSeekbarView.HSVSeekBarType.V_CMYK) {
            if (seekbar.getType() == HSVSeekbarView.HSVSeekBarType.H_CMYK) {
                values[0] /= 50_000;
                values[1] /= 50_000;
                values[2] /= 50_000;
            } else {
                values[0] /= 200_000;
                values[1] /= 200_000;
                values[2] /= 200_000;
                values[1] *= 100f;
                values[2] *= 100f;
            }
        }
        // The keyboard appears only when an activity was set and it is neither destroyed nor
        // finishing; the anchor is added in either case.
        if (null != activity && !activity.isDestroyed() && !activity.isFinishing()) {
            nkbn.showInFragment(activity.getSupportFragmentManager(),
                    values[2], values[0], values[1], values[2], 0, 1,
                    BrushSeekbarView.SettingType.SettingType_Normal,
                    anchorView);
        }
    }

    /**
     * Passes the same CMYK percentages to all four sliders, hidden ones included.
     */
    private void setSeekbarCMYK(float c, float m, float y, float k) {
        seekbar_one.setCMYK(c, m, y, k);
        seekbar_two.setCMYK(c, m, y, k);
        seekbar_three.setCMYK(c, m, y, k);
        seekbar_four.setCMYK(c, m, y, k);
    }

    private void setSeekbarCMYK(int color) {
        // ColorConverter.toCmyk's output is multiplied by 100 to give the percent scale used by
        // the CMYK sliders.
        float cmyk[] = ColorConverter.toCmyk(color);
        setSeekbarCMYK(cmyk[0] * 100, cmyk[1] * 100, cmyk[2] * 100, cmyk[3] * 100);
    }

    /**
     * Writes a color into the sliders in the current mode's units: HSV as hue × 50,000 and S/V ×
     * 200,000, RGB as raw 0..255 channels, and CMYK as percent truncated to int. Both callers
     * detach listeners around this call.
     */
    private void setSeekbarsProgress(int color) {
        int selectedIndex = toggleView_seekbars.getSelectIndex();
        if (selectedIndex == 0) {
            float hsv[] = new float[3];
            Color.colorToHSV(color, hsv);
            seekbar_one.setProgressValue((int) (hsv[0] * 50_000));
            seekbar_two.setProgressValue((int) (hsv[1] * 200_000));
            seekbar_three.setProgressValue((int) (hsv[2] * 200_000));
        } else if (selectedIndex == 1) {
            seekbar_one.setProgressValue(Color.red(color));
            seekbar_two.setProgressValue(Color.green(color));
            seekbar_three.setProgressValue(Color.blue(color));
        } else {
            float cmyk[] = ColorConverter.toCmyk(color);
            seekbar_one.setProgressValue((int) (cmyk[0] * 100));
            seekbar_two.setProgressValue((int) (cmyk[1] * 100));
            seekbar_three.setProgressValue((int) (cmyk[2] * 100));
            seekbar_four.setProgressValue((int) (cmyk[3] * 100));
            setSeekbarCMYK(cmyk[0] * 100, cmyk[1] * 100, cmyk[2] * 100, cmyk[3] * 100);
        }
    }

    /**
     * Setting null detaches this view; every call is followed by bindValueChangeListener once the
     * updates are done.
     */
    private void unBindValueChangeListener() {
        seekbar_one.setValueChangeListener(null);
        seekbar_two.setValueChangeListener(null);
        seekbar_three.setValueChangeListener(null);
        seekbar_four.setValueChangeListener(null);
    }

    /**
     * Receives each color rebuilt in onValueChanged, as an ARGB int.
     */
    public interface ColorChangeListener {
        void onColorChanged(int color);
    }

}
