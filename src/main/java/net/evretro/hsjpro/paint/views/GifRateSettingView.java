/*
 * Drives a GIF playback settings panel that keeps its loop-count radio buttons in sync with the
 * ColorPaletteManager singleton and forwards slider and click events to its owner. On inflation it
 * looks up its children, checks the radio button matching the stored duration, sets up the frame
 * and opacity seekbars with itself as their listener, and only then attaches listeners. Seekbar
 * changes and clicks on the two extra views are passed to the GifRateSettingEvent set by the
 * owner. Radio changes write the new loop count back to the singleton. setGifMakeData must be
 * called before show(), which reads the frame rate from that object.
 */
package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.ResourceUtils;

public class GifRateSettingView extends RelativeLayout implements GifSettingSeekbarView.SeekbarChangeListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    private RadioButton once_rb;
    private RadioButton sencond_rb;
    private RadioButton forever_rb;
    private TextView layers_to_frames;

    private GifSettingSeekbarView frameSeekbar;
    private GifSettingSeekbarView opacitySeekbar;
    private View questionView;

    private GifFrameManager gifMakeData;

    private GifRateSettingEvent mGifRateSettingViewEvent;

    /**
     * Duration stored for the forever option; any stored duration other than 1 or 2 is treated as
     * this value.
     */
    private int gifPlayForeverCount = 1000;

    public GifRateSettingView(Context context) {
        super(context);
    }

    public GifRateSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GifRateSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        radioGroup = findViewById(R.id.radioGroup);
        once_rb = findViewById(R.id.once_rb);
        sencond_rb = findViewById(R.id.sencond_rb);
        forever_rb = findViewById(R.id.forever_rb);
        layers_to_frames = findViewById(R.id.layers_to_frames);
        questionView = findViewById(R.id.question);
        // A stored 1 or 2 picks its own button; any other value, say 5, picks forever_rb and is
        // rewritten to 1000 so the singleton matches the checked button.
        int duration = ColorPaletteManager.getInstance().getDuration();
        if (duration == 1) {
            radioGroup.check(R.id.once_rb);
        } else if (duration == 2) {
            radioGroup.check(R.id.sencond_rb);
        } else {
            // The value is written back only when it differs, so an already stored 1000 causes no
            // write.
            if (duration != gifPlayForeverCount) {
                ColorPaletteManager.getInstance().setDuration(gifPlayForeverCount);
            }
            radioGroup.check(R.id.forever_rb);
        }
        frameSeekbar = findViewById(R.id.second_per_frame_seekbar);
        opacitySeekbar = findViewById(R.id.opacity_seekbar);
        // The frame seekbar gets the bounds 1.0 and 24.0 and the opacity seekbar 0.0 and 1.0; both
        // pass this view as listener, so their callbacks arrive in onValueChangeListener and
        // onStopTrackListener.
        frameSeekbar.setupInfo(null, ResourceUtils.getString(R.string.second_per_frame), 1.0f, 24.0f, 0, GifSettingSeekbarView.SettingType.FRAME, 1.0f, this);
        opacitySeekbar.setupInfo(null, ResourceUtils.getString(R.string.gif_yangcong_opacity), 0.0f, 1.0f, 0, GifSettingSeekbarView.SettingType.OPACITY, 0.01f, this);

        // The background is built from two theme attributes, so it follows whichever theme the
        // context resolves.
        layers_to_frames.setBackground(ThemeDrawables.createRoundRectDrawable(DensityUtil.dp2px(4),
                ThemeResolver.resolveAttr(getContext(), R.attr.brush_preview_bg).data, 1,
                ThemeResolver.resolveAttr(getContext(), R.attr.all_line_gray).data));

        // Listeners are attached only after the initial radioGroup.check calls, so setting up the
        // checked button does not run onCheckedChanged or write a duration.
        bindListener();
    }

    private void bindListener() {
        radioGroup.setOnCheckedChangeListener(this);
        layers_to_frames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGifRateSettingViewEvent != null) {
                    mGifRateSettingViewEvent.onLayersToFramesClick();
                }
            }
        });
        questionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGifRateSettingViewEvent != null) {
                    mGifRateSettingViewEvent.onHelpClick();
                }
            }
        });
    }

    public void onSwitchCheckListener(GifSettingSeekbarView seekbarSettingView, boolean isCheck) {

    }

    @Override
    public void onValueChangeListener(GifSettingSeekbarView seekbarSettingView, float value) {
        // With no event listener attached, seekbar changes are dropped.
        if (mGifRateSettingViewEvent != null) {
            // Seekbars are told apart by reference; any seekbar other than frameSeekbar is handled
            // as the opacity one.
            if (seekbarSettingView == frameSeekbar) {
                // The cast drops the fraction, so a reported 12.7 reaches the listener as 12.
                mGifRateSettingViewEvent.onFrameValueChange((int) value);
            } else {
                mGifRateSettingViewEvent.onOpacityValueChange(value);
            }
        }
    }

    public void onClickEditValueView(GifSettingSeekbarView seekbarSettingView) {

    }

    @Override
    public void onStartTrackListener(GifSettingSeekbarView seekbarSettingView) {

    }

    @Override
    public void onStopTrackListener(GifSettingSeekbarView seekbarSettingView, float value) {
        // Reports the final value once dragging ends, using the same reference test and int cast
        // as onValueChangeListener.
        if (mGifRateSettingViewEvent != null) {
            if (seekbarSettingView == frameSeekbar) {
                mGifRateSettingViewEvent.onFrameStopTrack((int) value);
            } else {
                mGifRateSettingViewEvent.onOpacityStopTrack(value);
            }
        }
    }

    @Override
    public void onRequestGetPreview() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The loop count is saved only while an event listener is attached, even though the
        // listener itself is not called here.
        if (mGifRateSettingViewEvent != null) {
            // Any id other than the three buttons keeps this default, so it is stored as forever.
            int duration = gifPlayForeverCount;
            switch (checkedId) {
                case R.id.once_rb:
                    duration = 1;
                    break;
                case R.id.sencond_rb:
                    duration = 2;
                    break;
                case R.id.forever_rb:
                    duration = gifPlayForeverCount;
                    break;
            }
            ColorPaletteManager.getInstance().setDuration(duration);
        }
    }

    /**
     * Loads the current frame rate and the singleton's ratio into the seekbars each time the panel
     * is shown; gifMakeData must already be set.
     */
    public void show() {
        setVisibility(VISIBLE);
        frameSeekbar.setProgressFromBrushValue(gifMakeData.getFrameRate());
        float ratio = ColorPaletteManager.getInstance().getRatio();
        opacitySeekbar.setProgressFromBrushValue(ratio);
    }

    public void setGifMakeData(GifFrameManager gifMakeData) {
        this.gifMakeData = gifMakeData;
    }

    public void setGifRateSettingViewEvent(GifRateSettingEvent gifRateSettingViewEvent) {
        mGifRateSettingViewEvent = gifRateSettingViewEvent;
    }

    /**
     * Callbacks for the panel's owner: frame values arrive as int, opacity values as float, and
     * two click events carry no data.
     */
    public interface GifRateSettingEvent {
        void onFrameValueChange(int value);

        void onOpacityValueChange(float value);

        void onFrameStopTrack(int value);

        void onOpacityStopTrack(float value);

        void onLayersToFramesClick();

        void onHelpClick();
    }

}
