/*
 * Converts between a brush builder's width and this seek bar's integer progress in both
 * directions. Brushes whose max width is under 50 use a linear mapping, where progress is width
 * minus min and the bar max is max minus min. Larger brushes use a fixed 0–255 range split into
 * three segments: fifths for widths up to 19, single steps up to 99, and steps of five after that.
 * The result is divided by rate and offset by 1. setMaxByBrush must run before the other
 * conversions for a given brush, because it sets rate.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.util.AttributeSet;

import net.evretro.paintlib.model.BrushModel;

public class BrushWidthSeekbar extends CustomSeekbar {

    /**
     * Max widths below this value use the linear mapping; 50 and above use the piecewise one.
     */
    private int linearMinWidth = 50;
    /**
     * Divisor that stretches the piecewise 0–500 scale onto the brush's real max; it is set by
     * setMaxByBrush, e.g. max 250 gives rate 2.
     */
    private float rate = 1;

    public BrushWidthSeekbar(Context context) {
        super(context);
    }

    public BrushWidthSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushWidthSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addBrushWidthByFastKey(BrushModel.Brush.Builder mBuilder, boolean isAdd) {
        float width = mBuilder.getWidth();
        // The step grows with size: ±1 below 20, ±5 below 100, ±25 otherwise, e.g. 98 + 5 = 103.
        // The result is then clamped to the builder's min and max.
        int scale = isAdd ? 1 : -1;
        if (width < 20) {
            mBuilder.setWidth(width + 1 * scale);
        } else if (width < 100) {
            mBuilder.setWidth(width + 5 * scale);
        } else {
            mBuilder.setWidth(width + 25 * scale);
        }
        if (mBuilder.getWidth() > mBuilder.getMaxWidth()) {
            mBuilder.setWidth(mBuilder.getMaxWidth());
        } else if(mBuilder.getWidth() < mBuilder.getMinWidth()) {
            mBuilder.setWidth(mBuilder.getMinWidth());
        }
        // Moves the thumb to the clamped width so the bar matches the builder.
        setProgressByBrush(mBuilder);
    }

    public float getBrushWidthByProgress(BrushModel.Brush.Builder mBuilder) {
        float width;
        float min = mBuilder.getMinWidth();
        float max = mBuilder.getMaxWidth();
        if (max < linearMinWidth) {
            width = getProgress() + min;
        } else {
            int cur = getProgress();
            // Example with rate 1: progress 125 falls in the middle segment, 125 - 95 + 19 = 49,
            // plus 1 gives width 50. Progress 255 gives 99 + 80 * 5 = 499, plus 1 gives 500.
            if (cur <= 95) {
                width = cur / 5.0f;
            } else if (cur <= 95 + 80) {
                width = cur - 95 + 19;
            } else {
                width = 99 + (cur - 175) * 5;
            }
            width /= rate;
            width+=1;
        }
        return width;
    }

    public void setMaxByBrush(BrushModel.Brush.Builder mBuilder) {
        float min = mBuilder.getMinWidth();
        float max = mBuilder.getMaxWidth();
        if (max < linearMinWidth) {
            // For example, min 1 and max 30 give a bar max of 29, one progress step per width
            // unit.
            setMax((int) (max - min));
        } else {
            rate = 500f / max;
            setMax(255);
        }
    }

    public void setProgressByBrush(BrushModel.Brush.Builder mBuilder) {
        float min = mBuilder.getMinWidth();
        float max = mBuilder.getMaxWidth();
        float width = mBuilder.getWidth();

        if (max < linearMinWidth) {
            setProgress((int) (width - min));
        } else {
            // This inverts getBrushWidthByProgress: undo the +1 and the rate, clamp at 0, then
            // pick the segment. Width 50 at rate 1 becomes 49 and then progress 49 - 19 + 95 =
            // 125.
            width = (width - 1f) * rate;
            width = Math.max(width, 0f);
            int progress = 0;
            if (width <= 19) {
                progress = (int) (width * 5);
            } else if (width <= 99) {
                progress = (int) (width - 19 + 95);
            } else {
                progress = (int) (((width - 99) / 5) + 175);
            }
            setProgress(progress);
        }
    }

}
