/*
 * Caps this layout's measured width at a dimension from its styled attributes, and lays its
 * content out against the right edge of the space its parent gives it. onMeasure measures once
 * normally. When a cap is set, it measures again at exactly the smaller of the cap and the first
 * result. onLayout then places the left edge so that the measured width ends at r.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import net.evretro.hsjpro.R;

/**
 *  最大宽度限制
 */
public class MaxWidthLinearLayout extends LinearLayoutCompat {

    /**
     * Width cap in pixels. Zero or less means no cap, and onMeasure keeps its first measuring
     * pass.
     */
    private float maxSize;

    public MaxWidthLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public MaxWidthLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxWidthLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxWidthLinearLayout);
        maxSize = typedArray.getDimension(0, 0);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout runs from r minus the measured width, so a narrower layout sits flush right, and
        // setLeft keeps the view's own bounds in step. Example: with r = 1000 and a measured width
        // of 600, the content is laid out from 400 to 1000.
        super.onLayout(changed, r - getMeasuredWidth(), t, r , b);
        setLeft(r - getMeasuredWidth());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(getMeasuredWidthAndState());
        if (maxSize > 0) {
            // Example: with a 300 px cap and a first pass of 500 px, the second pass gets EXACTLY
            // 300; with a first pass of 200 px it gets EXACTLY 200.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) Math.min(maxSize, widthSize),
                    MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
