package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * One colour channel bar of the colour panel: a title, a seek bar whose track shows the channel's
 * range for the current colour, and the channel's value. Every progress change is reported.
 */
public class HSVSeekbarView extends LinearLayout implements SeekBar.OnSeekBarChangeListener,
        net.evretro.hsjpro.theme.ThemeChangeListener {

    public enum HSVSeekBarType {
        HUE, SATURATION, VALUE, RGB_RED, RGB_GREEN, RGB_BLUE, RED, GREEN, BLUE,
        H_CMYK, S_CMYK, V_CMYK, R_CMYK, G_CMYK, B_CMYK, C, M, Y, K
    }

    public interface ValueChangeListener {
        void onValueChanged(HSVSeekbarView seekBar, float progress);

        /** The value label was tapped: the listener may offer a keypad for it. */
        default void showInputView(HSVSeekbarView seekBar) {
        }
    }

    private final TextView titleView;
    private final SeekBar seekBar;
    private final TextView valueView;
    private HSVSeekBarType type = HSVSeekBarType.HUE;
    private ValueChangeListener valueChangeListener;
    private float min;
    private float max = 100;
    private int decimals;
    private float scale = 1f;
    /** The colour's C, M, Y, K (percent) that the C/M/Y/K bars' tracks are drawn from. */
    private final float[] cmyk = new float[4];

    public HSVSeekbarView(Context context) {
        this(context, null);
    }

    public HSVSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        seekBar = new SeekBar(context);
        valueView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(this);
        valueView.setOnClickListener(v -> {
            if (valueChangeListener != null) {
                valueChangeListener.showInputView(this);
            }
        });
    }

    /**
     * Sets the bar up for one channel: the colour its track shows, its title, its range, the decimals
     * of the shown value and the factor from progress to the shown value.
     */
    public void initSeekbar(int color, HSVSeekBarType type, String title, float min, float max, int decimals, float scale) {
        this.type = type;
        this.min = min;
        this.max = max;
        this.decimals = decimals;
        this.scale = scale;
        titleView.setText(title);
        seekBar.setMax((int) (max - min));
        setColor(color);
        showValue();
    }

    public HSVSeekBarType getType() {
        return type;
    }

    public float getValue() {
        return seekBar.getProgress() + min;
    }

    public float getMinValue() {
        return min;
    }

    public float getMaxValue() {
        return max;
    }

    /** The colour's CMYK parts in percent; the C, M, Y and K bars redraw their tracks from them. */
    public void setCMYK(float c, float m, float y, float k) {
        cmyk[0] = c;
        cmyk[1] = m;
        cmyk[2] = y;
        cmyk[3] = k;
        if (type == HSVSeekBarType.C || type == HSVSeekBarType.M || type == HSVSeekBarType.Y || type == HSVSeekBarType.K) {
            setColor(0);
        }
    }

    /** Where the value label lies within this bar. */
    public RectF getValueTextBgRect() {
        return new RectF(valueView.getLeft(), valueView.getTop(), valueView.getRight(), valueView.getBottom());
    }

    /** The value label while a keypad edits it. */
    public void setValueSelectedTextColor() {
        valueView.setTextColor(net.evretro.hsjpro.theme.ThemeResolver.resolveAttribute(getContext(),
                net.evretro.hsjpro.R.attr.brush_seekbar_value_text_select_color).data);
    }

    /** The value label back in the theme's text colour. */
    public void setValueNormalTextColo() {
        valueView.setTextColor(net.evretro.hsjpro.theme.ThemeResolver.resolveAttribute(getContext(),
                net.evretro.hsjpro.R.attr.name_text_color).data);
    }

    public void setProgressValue(int value) {
        seekBar.setProgress((int) (value - min));
    }

    public void setValueChangeListener(ValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    public void setColor(int color) {
        setColor(color, true);
    }

    /** Redraws the track for the colour; the progress is left as it is. */
    public void setColor(int color, boolean keepProgress) {
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, trackColors(color));
        track.setCornerRadius(8f);
        seekBar.setProgressDrawable(track);
    }

    private int[] trackColors(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        switch (type) {
            case HUE:
            case H_CMYK:
                return new int[]{0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
            case SATURATION:
            case S_CMYK:
                return new int[]{Color.HSVToColor(new float[]{hsv[0], 0f, hsv[2]}), Color.HSVToColor(new float[]{hsv[0], 1f, hsv[2]})};
            case VALUE:
            case V_CMYK:
                return new int[]{Color.BLACK, Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f})};
            case RGB_RED:
            case RED:
            case R_CMYK:
                return new int[]{Color.rgb(0, g, b), Color.rgb(255, g, b)};
            case RGB_GREEN:
            case GREEN:
            case G_CMYK:
                return new int[]{Color.rgb(r, 0, b), Color.rgb(r, 255, b)};
            case RGB_BLUE:
            case BLUE:
            case B_CMYK:
                return new int[]{Color.rgb(r, g, 0), Color.rgb(r, g, 255)};
            case C:
            case M:
            case Y:
            case K:
                int channel = type.ordinal() - HSVSeekBarType.C.ordinal();
                float[] from = cmyk.clone(), to = cmyk.clone();
                from[channel] = 0;
                to[channel] = 100;
                return new int[]{colorutils.ColorConverter.fromCmyk(Math.round(from[0]), Math.round(from[1]), Math.round(from[2]), Math.round(from[3])),
                        colorutils.ColorConverter.fromCmyk(Math.round(to[0]), Math.round(to[1]), Math.round(to[2]), Math.round(to[3]))};
            default:
                return new int[]{Color.WHITE, Color.BLACK};
        }
    }

    /** Hue shows in degrees and saturation/value in percent of their range; the others as progress times the scale. */
    private void showValue() {
        float value = getValue();
        float shown;
        switch (type) {
            case HUE:
            case H_CMYK:
                shown = max > 0 ? value * 360f / max : 0;
                break;
            case SATURATION:
            case VALUE:
            case S_CMYK:
            case V_CMYK:
                shown = max > 0 ? value * 100f / max : 0;
                break;
            default:
                shown = value * scale;
        }
        valueView.setText(decimals > 0 ? String.format("%." + decimals + "f", shown) : String.valueOf(Math.round(shown)));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        showValue();
        if (valueChangeListener != null) {
            valueChangeListener.onValueChanged(this, getValue());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    /** The panel's theme changed: the name and value take the theme's text colour. */
    @Override
    public void onUiModeChange(android.content.res.Resources.Theme theme, int uiMode) {
        int color = net.evretro.hsjpro.theme.ThemeResolver.resolveAttribute(getContext(), net.evretro.hsjpro.R.attr.name_text_color).data;
        titleView.setTextColor(color);
        valueView.setTextColor(color);
    }
}
