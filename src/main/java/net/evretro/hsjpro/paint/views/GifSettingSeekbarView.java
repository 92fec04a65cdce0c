package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A titled value bar of the animation and liquefy settings: the value runs from min to max in steps,
 * is shown with the given decimals, and a tap on the value asks the click listener for the number
 * keyboard.
 */
public class GifSettingSeekbarView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public enum SettingType {
        SettingType_Normal, SettingType_Persent, SettingType_Degree, SettingType_FramePerSecond, FRAME, OPACITY
    }

    public interface SeekbarChangeListener {
        void onValueChangeListener(GifSettingSeekbarView seekbar, float value);

        void onStartTrackListener(GifSettingSeekbarView seekbar);

        void onStopTrackListener(GifSettingSeekbarView seekbar, float value);

        void onRequestGetPreview();
    }

    public interface SettingChangeListener {
        void onValueChangeListener(GifSettingSeekbarView seekbar, float value);

        void onStartTrackListener(GifSettingSeekbarView seekbar);

        void onStopTrackListener(GifSettingSeekbarView seekbar, float value);

        void onRequestGetPreview(boolean requestPreview);
    }

    public interface ViewClickListener {
        void showNumberKeyBoard(GifSettingSeekbarView seekbar, View anchorPoint);
    }

    private final ImageView iconView;
    private final TextView titleTv;
    private final SeekBar seekBar;
    private final TextView valueTv;
    private SettingType settingType = SettingType.SettingType_Normal;
    private SeekbarChangeListener seekbarChangeListener;
    private SettingChangeListener settingChangeListener;
    private ViewClickListener viewClickListener;
    private float minValue;
    private float maxValue = 1f;
    private float defaultValue;
    private float step = 0.01f;
    private int decimalCount;
    private boolean silent;

    public GifSettingSeekbarView(Context context) {
        this(context, null);
    }

    public GifSettingSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        titleTv = new TextView(context);
        seekBar = new SeekBar(context);
        valueTv = new TextView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(valueTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(this);
        valueTv.setOnClickListener(v -> {
            if (viewClickListener != null) viewClickListener.showNumberKeyBoard(this, valueTv);
        });
    }

    /** Starts at min. */
    public void setupInfo(Drawable icon, String title, float min, float max, int decimalCount, SettingType type, float step, SeekbarChangeListener listener) {
        seekbarChangeListener = listener;
        settingChangeListener = null;
        setup(icon, title, min, max, min, decimalCount, type, step);
    }

    public void setupInfo(Drawable icon, String title, float min, float max, float defaultValue, int decimalCount, SettingType type, float step, SettingChangeListener listener) {
        settingChangeListener = listener;
        seekbarChangeListener = null;
        setup(icon, title, min, max, defaultValue, decimalCount, type, step);
    }

    private void setup(Drawable icon, String title, float min, float max, float defaultValue, int decimalCount, SettingType type, float step) {
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
        titleTv.setText(title);
        this.minValue = min;
        this.maxValue = max;
        this.defaultValue = defaultValue;
        this.decimalCount = decimalCount;
        this.settingType = type;
        this.step = step > 0 ? step : 1f;
        silent = true;
        seekBar.setMax(Math.round((max - min) / this.step));
        silent = false;
        setProgressFromBrushValueWithoutListener(defaultValue);
    }

    public void setTitleTvSize(int sp) {
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setClickListner(ViewClickListener listener) {
        this.viewClickListener = listener;
    }

    public SettingType getSettingType() {
        return settingType;
    }

    public TextView getValueTv() {
        return valueTv;
    }

    public float getValue() {
        return Math.min(maxValue, minValue + seekBar.getProgress() * step);
    }

    public float getProgressValue() {
        return getValue();
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public int getDecimalCount() {
        return decimalCount;
    }

    /** The shown value is the value itself. */
    public float getToBrushValueTimes() {
        return 1f;
    }

    public void setValueStr(String text) {
        valueTv.setText(text);
    }

    public void setValueStr(float value) {
        valueTv.setText(format(value));
    }

    /** Moves the bar to the value and reports it. */
    public void setProgressFromBrushValue(float value) {
        seekBar.setProgress(Math.round((clamp(value) - minValue) / step));
        valueTv.setText(format(getValue()));
    }

    /** Moves the bar to the value without reporting it. */
    public void setProgressFromBrushValueWithoutListener(float value) {
        silent = true;
        setProgressFromBrushValue(value);
        silent = false;
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private String format(float value) {
        if (settingType == SettingType.SettingType_Persent || settingType == SettingType.OPACITY) {
            return Math.round(value * 100) + "%";
        }
        String text = decimalCount > 0 ? String.format("%." + decimalCount + "f", value) : String.valueOf(Math.round(value));
        return settingType == SettingType.SettingType_Degree ? text + "°" : text;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        valueTv.setText(format(getValue()));
        if (silent) return;
        if (seekbarChangeListener != null) seekbarChangeListener.onValueChangeListener(this, getValue());
        if (settingChangeListener != null) settingChangeListener.onValueChangeListener(this, getValue());
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (seekbarChangeListener != null) seekbarChangeListener.onStartTrackListener(this);
        if (settingChangeListener != null) settingChangeListener.onStartTrackListener(this);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (seekbarChangeListener != null) seekbarChangeListener.onStopTrackListener(this, getValue());
        if (settingChangeListener != null) settingChangeListener.onStopTrackListener(this, getValue());
    }
}
