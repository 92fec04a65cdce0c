/*
 * Shows a one-line readout of canvas zoom and rotation in a child TextView found after inflation.
 * updateIndicator folds the rotation into a signed half-turn range and picks one of two string
 * formats depending on whether scale is zero.
 */
package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lihang.ShadowLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.ResourceUtils;

public class ScaleIndicator extends ShadowLayout {
    TextView indicatorTv;

    public ScaleIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        indicatorTv = this.findViewById(R.id.indicator_tv);
    }

    public void updateIndicator(float scale, float rotation) {
        int i = Math.round(rotation);
        // Fold the rotation angle into the range -180..180
        int offsetValue;
        // Java division and remainder truncate toward zero, so an odd half-turn count needs a
        // shift: 200 gives 20 - 180 = -160, -200 gives -20 + 180 = 160, and 400 gives 40.
        if (i < 0) {
            if (i / 180 % 2 == 0) {
                offsetValue = i % 180;
            } else {
                offsetValue = i % 180 + 180;
            }
        } else {
            if (i / 180 % 2 == 0) {
                offsetValue = i % 180;
            } else {
                offsetValue = i % 180 - 180;
            }
        }
        // A zero scale selects the rotation-only format; otherwise scale appears as a rounded
        // percentage, e.g. 1.25 becomes 125.
        if (scale == 0) {
            String format = ResourceUtils.getString(R.string.mirror_rotate);
            indicatorTv.setText(String.format(format, offsetValue));
        } else {
            String format = ResourceUtils.getString(R.string.canvas_scale_and_rotate);
            indicatorTv.setText(String.format(format, Math.round(scale * 100), offsetValue));
        }
    }

    public ScaleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Callbacks that each receive the current scale and rotation.
     */
    public interface ScaleIndicatorListener {
        void onScaleChanged(float scale, float rotation);

        void onRotationChanged(float scale, float rotation);

        void onTransformEnded(float scale, float rotation);
    }
}
