package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * One setting row: its name, a seek bar and the value. The seek bar moves in steps of
 * toBrushValueTimes between min and max (progress p is the value min + p * toBrushValueTimes); the
 * value is shown as the setting type says (percent, degrees, seconds...). Tapping the value asks the
 * NumberKeyboardRequestListener for a keyboard when typing is enabled. An animation time
 * (SettingType_Anim_Time) shows minutes, seconds and frames, each typed in on its own.
 */
public class BrushSeekbarView extends LinearLayout implements SeekBar.OnSeekBarChangeListener,
        net.evretro.hsjpro.theme.ThemeChangeListener {

    public enum SettingType {
        FLOAT, DECIMAL, INT, NUMBER, SIZE, PERCENT, ANGLE,
        SettingType_Normal, SettingType_Persent, SettingType_Degree, SettingType_Second,
        SettingType_FramePerSecond, SettingType_Anim_Time
    }

    /** Told when the user starts dragging, as the value changes, and when the drag ends. */
    public interface SeekbarListener {
        default void onStartTrackListener(BrushSeekbarView view) {
        }

        void onValueChangeListener(BrushSeekbarView view, float value);

        default void onStopTrackListener(BrushSeekbarView view, float value) {
        }

        default void onRequestGetPreview() {
        }
    }

    /** Asked to show a number keyboard for the value shown in fromView. */
    public interface NumberKeyboardRequestListener {
        void showNumberKeyBoard(BrushSeekbarView seekbarView, View fromView);
    }

    public TextView settingNameTv;
    public TextView settingValueTv;
    private final ImageView nameCornerIv;
    private final SeekBar seekBar;
    private final LinearLayout valueBgView;
    private final TextView valueTv2;
    private final TextView valueTv3;
    private TextView activeValueTv;

    private String key;
    private float minValue;
    private float maxValue = 1;
    private float defaultValue;
    private int decimalCount;
    private float toBrushValueTimes = 1;
    private SettingType settingType = SettingType.FLOAT;
    private float value;
    private SeekbarListener listener;
    private NumberKeyboardRequestListener keyboardListener;
    private boolean numberKeyboardEnable = true;
    private boolean notifying = true;

    public BrushSeekbarView(Context context) {
        this(context, null);
    }

    public BrushSeekbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushSeekbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        settingNameTv = new TextView(context);
        nameCornerIv = new ImageView(context);
        nameCornerIv.setVisibility(GONE);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        valueBgView = new LinearLayout(context);
        valueBgView.setGravity(Gravity.CENTER);
        settingValueTv = newValueTv(context);
        valueTv2 = newValueTv(context);
        valueTv3 = newValueTv(context);
        valueTv2.setVisibility(GONE);
        valueTv3.setVisibility(GONE);
        activeValueTv = settingValueTv;
        addView(settingNameTv);
        addView(nameCornerIv);
        // the bar between a minus and a plus step button, in a relative area (callers move or hide the buttons)
        LinearLayout addMinusView = new LinearLayout(context);
        addMinusView.setId(net.evretro.hsjpro.R.id.add_minus_view);
        addMinusView.setGravity(Gravity.CENTER_VERTICAL);
        addMinusView.addView(newStepButton(context, net.evretro.hsjpro.R.id.setting_minus, "-", -1));
        addMinusView.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addMinusView.addView(newStepButton(context, net.evretro.hsjpro.R.id.setting_add, "+", 1));
        android.widget.RelativeLayout seekArea = new android.widget.RelativeLayout(context);
        seekArea.addView(addMinusView, new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(seekArea, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(valueBgView);
    }

    private TextView newStepButton(Context context, int id, String text, final int step) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> setProgressValue(seekBar.getProgress() + step));
        return button;
    }

    private TextView newValueTv(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        tv.setPadding(pad, 0, pad, 0);
        tv.setOnClickListener(v -> {
            activeValueTv = (TextView) v;
            if (numberKeyboardEnable && keyboardListener != null) {
                keyboardListener.showNumberKeyBoard(this, v);
            }
        });
        valueBgView.addView(tv);
        return tv;
    }

    /**
     * A row whose layout brings its own name, bar and value (the filter rows): the built-in ones give way,
     * and the step buttons stand on either side of its bar.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View bar = findViewById(net.evretro.hsjpro.R.id.setting_seekbar);
        if (bar == null || bar.getParent() != this) {
            return;
        }
        View minus = findViewById(net.evretro.hsjpro.R.id.setting_minus);
        View add = findViewById(net.evretro.hsjpro.R.id.setting_add);
        View seekArea = (View) findViewById(net.evretro.hsjpro.R.id.add_minus_view).getParent();
        ((ViewGroup) minus.getParent()).removeView(minus);
        ((ViewGroup) add.getParent()).removeView(add);
        settingNameTv.setVisibility(GONE);
        seekArea.setVisibility(GONE);
        valueBgView.setVisibility(GONE);
        addView(minus, indexOfChild(bar));
        addView(add, indexOfChild(bar) + 1);
    }

    // ------------------------------------------------------------------ set-up

    public void setupInfo(String key, String name, float min, float max, int decimalCount, SettingType type,
                          float toBrushValueTimes, SeekbarListener listener) {
        setupInfo(key, name, min, max, min, decimalCount, type, toBrushValueTimes, listener);
    }

    public void setupInfo(String key, String name, float min, float max, int decimalCount, SettingType type,
                          float toBrushValueTimes, SeekbarListener listener, boolean numberKeyboardEnable) {
        setupInfo(key, name, min, max, decimalCount, type, toBrushValueTimes, listener);
        setNumberKeyboardEnable(numberKeyboardEnable);
    }

    public void setupInfo(String key, String name, float min, float max, int decimalCount, SettingType type,
                          float toBrushValueTimes, SeekbarListener listener, boolean showNameCorner,
                          boolean numberKeyboardEnable) {
        setupInfo(key, name, min, max, decimalCount, type, toBrushValueTimes, listener, numberKeyboardEnable);
        nameCornerIv.setVisibility(showNameCorner ? VISIBLE : GONE);
    }

    public void setupInfo(String key, String name, float min, float max, float defaultValue, int decimalCount,
                          SettingType type, float toBrushValueTimes, SeekbarListener listener, boolean numberKeyboardEnable) {
        setupInfo(key, name, min, max, defaultValue, decimalCount, type, toBrushValueTimes, listener);
        setNumberKeyboardEnable(numberKeyboardEnable);
    }

    public void setupInfo(String key, String name, float min, float max, float defaultValue, int decimalCount,
                          SettingType type, float toBrushValueTimes, SeekbarListener listener) {
        this.key = key;
        this.minValue = min;
        this.maxValue = max;
        this.defaultValue = defaultValue;
        this.decimalCount = decimalCount;
        this.settingType = type;
        this.toBrushValueTimes = toBrushValueTimes > 0 ? toBrushValueTimes : 1;
        this.listener = listener;
        settingNameTv.setText(name);
        boolean animTime = type == SettingType.SettingType_Anim_Time;
        seekBar.setVisibility(animTime ? GONE : VISIBLE);
        valueTv2.setVisibility(animTime ? VISIBLE : GONE);
        valueTv3.setVisibility(animTime ? VISIBLE : GONE);
        seekBar.setMax(progressOf(max));
        setProgressFromBrushValueWithoutListener(defaultValue);
    }

    public void setMinMaxValue(float min, float max) {
        minValue = min;
        maxValue = max;
        seekBar.setMax(progressOf(max));
        setProgressFromBrushValueWithoutListener(value);
    }

    public void setEventListner(SeekbarListener listener) {
        this.listener = listener;
    }

    public void setClickListner(NumberKeyboardRequestListener listener) {
        this.keyboardListener = listener;
    }

    public void setNumberKeyboardEnable(boolean enable) {
        numberKeyboardEnable = enable;
    }

    public void setEnable(boolean enable) {
        seekBar.setEnabled(enable);
        settingValueTv.setEnabled(enable);
        setAlpha(enable ? 1f : 0.4f);
    }

    public void setValueTextColor(int color) {
        settingValueTv.setTextColor(color);
        valueTv2.setTextColor(color);
        valueTv3.setTextColor(color);
    }

    // ------------------------------------------------------------------ values

    private int progressOf(float v) {
        return Math.max(0, Math.round((v - minValue) / toBrushValueTimes));
    }

    private float clamp(float v) {
        return Math.max(minValue, Math.min(maxValue, v));
    }

    /** Sets the value, shows it and tells the listener. */
    public void setProgressFromBrushValue(float brushValue) {
        setProgressFromBrushValue(brushValue, null);
    }

    public void setProgressFromBrushValue(float brushValue, TextView tv) {
        applyValue(brushValue, tv, true);
    }

    /** Sets and shows the value without telling the listener. */
    public void setProgressFromBrushValueWithoutListener(float brushValue) {
        setProgressFromBrushValueWithoutListener(brushValue, null);
    }

    public void setProgressFromBrushValueWithoutListener(float brushValue, TextView tv) {
        applyValue(brushValue, tv, false);
    }

    /** Sets a whole number: the progress step (or, for an animation time, the field of tv). */
    public void setProgressValue(int progress) {
        setProgressValue(progress, null);
    }

    public void setProgressValue(int progress, TextView tv) {
        if (settingType == SettingType.SettingType_Anim_Time && tv != null) {
            tv.setText(String.valueOf(progress));
            return;
        }
        applyValue(minValue + progress * toBrushValueTimes, tv, true);
    }

    private void applyValue(float brushValue, TextView tv, boolean notify) {
        value = clamp(brushValue);
        notifying = false;
        seekBar.setProgress(progressOf(value));
        notifying = true;
        (tv != null ? tv : settingValueTv).setText(format(value));
        if (notify && listener != null) {
            listener.onValueChangeListener(this, value);
        }
    }

    /** A typed-in value: percentages are typed as percent. */
    public void setValueStr(String text) {
        try {
            float typed = Float.parseFloat(text.trim());
            setProgressFromBrushValue(isPercent() && maxValue <= 1 ? typed / 100f : typed);
        } catch (NumberFormatException | NullPointerException e) {
            setProgressFromBrushValueWithoutListener(value);
        }
    }

    private boolean isPercent() {
        return settingType == SettingType.PERCENT || settingType == SettingType.SettingType_Persent;
    }

    private String format(float v) {
        switch (settingType) {
            case PERCENT:
            case SettingType_Persent:
                return maxValue <= 1 ? number(v, 2) + "%" : number(v, 0) + "%";
            case ANGLE:
            case SettingType_Degree:
                return number(v, 0) + "°";
            case SettingType_Second:
                return number(v, 0) + "s";
            default:
                return number(v, 0);
        }
    }

    /**
     * The value times 10^shift, with the decimals the caller asks for or that its step needs,
     * whichever are more: a value in steps of 0.01 reads 0.51, as a percent of 0..1 it reads 51.
     */
    private String number(float v, int shift) {
        int stepScale = new BigDecimal(Float.toString(toBrushValueTimes)).movePointRight(shift).stripTrailingZeros().scale();
        int scale = Math.max(Math.max(0, decimalCount - shift), stepScale);
        return new BigDecimal(v).movePointRight(shift).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public float getValue() {
        return value;
    }

    public float getProgressValue() {
        return value;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public int getDecimalCount() {
        return decimalCount;
    }

    public float getToBrushValueTimes() {
        return toBrushValueTimes;
    }

    public SettingType getSettingType() {
        return settingType;
    }

    /** An animation time in seconds: minutes, seconds and frames at this frame rate. */
    public float getValueForAnimTime(int frameRate) {
        return parse(settingValueTv) * 60 + parse(valueTv2) + (frameRate > 0 ? parse(valueTv3) / frameRate : 0);
    }

    private static float parse(TextView tv) {
        try {
            return Float.parseFloat(tv.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isFrameTvActive() {
        return activeValueTv == valueTv3;
    }

    // ------------------------------------------------------------------ views

    public TextView getSettingNameTv() {
        return settingNameTv;
    }

    public TextView getValueTv() {
        return settingValueTv;
    }

    public TextView getValueTv2() {
        return valueTv2;
    }

    public TextView getValueTv3() {
        return valueTv3;
    }

    public TextView getActiveSettingValueTv() {
        return activeValueTv;
    }

    public View getValueBgView() {
        return valueBgView;
    }

    public ImageView getNameCornerIv() {
        return nameCornerIv;
    }

    // ------------------------------------------------------------------ seek bar

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (!notifying || !fromUser) {
            return;
        }
        value = clamp(minValue + progress * toBrushValueTimes);
        settingValueTv.setText(format(value));
        if (listener != null) {
            listener.onValueChangeListener(this, value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (listener != null) {
            listener.onStartTrackListener(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (listener != null) {
            listener.onStopTrackListener(this, value);
        }
    }

    /** The panel's theme changed: the name, step buttons and value take the new theme's text colour (the row's own
     *  context, of its android:theme, keeps the theme it was made in). */
    @Override
    public void onUiModeChange(android.content.res.Resources.Theme theme, int uiMode) {
        int color = net.evretro.hsjpro.theme.ThemeResolver.resolveAttribute(theme != null ? theme : getContext().getTheme(), net.evretro.hsjpro.R.attr.name_text_color).data;
        settingNameTv.setTextColor(color);
        ((TextView) findViewById(net.evretro.hsjpro.R.id.setting_minus)).setTextColor(color);
        ((TextView) findViewById(net.evretro.hsjpro.R.id.setting_add)).setTextColor(color);
        setValueTextColor(color);
    }
}
