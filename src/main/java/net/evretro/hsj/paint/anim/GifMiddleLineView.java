/*
 * Draws a vertical line down the horizontal centre of the view, capped at the top edge by a small
 * filled triangle pointing down; width, size and the theme's colorAccent are read once at
 * construction.
 */
package net.evretro.hsj.paint.anim;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.smssdk.R;

import theme.ThemeAttrResolver;

/**
 * 中间指示当前位置的竖线View
 */
public class GifMiddleLineView extends View {
    private Paint mLinePaint;
    private Path mPath;
    private float mTriangleWidth;
    private float mTriangleHeight;

    public GifMiddleLineView(Context context) {
        super(context);
        init();
    }

    public GifMiddleLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifMiddleLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GifMiddleLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Keeps init from rebuilding the paint and path, since every constructor calls it.
     */
    private boolean mInited;

    private void init() {
        if (mInited) {
            return;
        }
        mInited = true;

        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(DensityUtils.dp2px(1.5f));
        mLinePaint.setColor(ThemeAttrResolver.resolveAttribute(getContext(), R.attr.colorAccent).data);
        mLinePaint.setAntiAlias(true);

        mPath = new Path();
        mTriangleWidth = DensityUtils.dp2px(8);
        mTriangleHeight = DensityUtils.dp2px(6);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2.0f;
        // One paint is shared by both shapes: STROKE for the line, then FILL_AND_STROKE so the
        // triangle is filled. The style is set again on each draw because the previous frame ended
        // on the fill style.
        mLinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(centerX, 0, centerX, height, mLinePaint);
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The path is reused across draws, so it is cleared first; otherwise each frame would
        // append another triangle.
        mPath.reset();
        // The triangle's base lies on the top edge, centred on the line, with its tip below. For
        // example, a 100 px wide view and a base converting to 8 px give corners at x 46 and 54
        // and the tip at x 50.
        mPath.moveTo(centerX - mTriangleWidth / 2.0f, 0);
        mPath.lineTo(centerX + mTriangleWidth / 2.0f, 0);
        mPath.lineTo(centerX, mTriangleHeight);
        mPath.close();
        canvas.drawPath(mPath, mLinePaint);
    }
}
