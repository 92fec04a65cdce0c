/*
 * Keeps a FrameLayout square, sized from its width. It records default sizes, then re-measures
 * through FrameLayout with an exact spec equal to the measured width for both dimensions, so the
 * height follows the width.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SameHByWFrameLayout extends FrameLayout {
    public SameHByWFrameLayout(Context context) {
        super(context);
    }

    public SameHByWFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SameHByWFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        // Passing the width spec as the height spec too replaces the height found above. A
        // measured width of 300 makes both dimensions exactly 300.
        super.onMeasure(childWidthSpec, childWidthSpec);
    }
}
