package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeResolver;

/**
 * A setting row of the painting screen's panels: a title and a seek bar running from min to max.
 * The bar's own progress counts from min, so setProgress takes value - min and the listener given
 * to init is told min + progress.
 */
public class AppSettingSeekbar extends LinearLayout implements ThemeChangeListener {
    private final TextView titleView;
    private final SeekBar seekBar;
    private int min;

    public AppSettingSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        seekBar = new SeekBar(context);
        addView(titleView);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void init(String title, float min, float max, float value, final SeekBar.OnSeekBarChangeListener listener) {
        this.min = (int) min;
        titleView.setText(title);
        seekBar.setMax((int) (max - min));
        seekBar.setProgress((int) (value - min));
        seekBar.setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                listener.onProgressChanged(bar, AppSettingSeekbar.this.min + progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                listener.onStartTrackingTouch(bar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                listener.onStopTrackingTouch(bar);
            }
        });
    }

    public SeekBar getSeekbar() {
        return seekBar;
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setSeekbarMarginRight(int px) {
        ((LayoutParams) seekBar.getLayoutParams()).rightMargin = px;
        seekBar.requestLayout();
    }

    public void showTitleView(boolean show) {
        titleView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        titleView.setTextColor(ThemeResolver.resolveAttribute(getContext(), R.attr.name_text_color).data);
    }
}
