/*
 * Draws a circular color swatch: a thick ring in the current color, framed by a thin outline on
 * its outer and inner edge, with a small crosshair at the center in the outline color. All
 * geometry is derived on every draw from the measured width and density-scaled sizes. setColor is
 * how the ring color is changed and a redraw triggered.
 */
package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.evretro.hsjpro.utils.DeviceUtils;

public class PaintColorIndicatorView extends View {
    Paint paint;
    /**
     * Source of truth for the ring color; onDraw reads this field and overwrites whatever color
     * the shared paint held before.
     */
    int color = Color.RED;


    public PaintColorIndicatorView(Context context) {
        super(context);
        init();
    }

    public PaintColorIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaintColorIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public int getColor() {
        return color;
    }

    public void init() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DeviceUtils.dp2px(32));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int whiteLineWidth = DeviceUtils.dp2px(2);
        int colorRoundWidth = DeviceUtils.dp2px(32);
        int blackLineWidth = DeviceUtils.dp2px(2);
        // The outer radius keeps half an outline plus a 2dp inset from the edge. For a 100dp-wide
        // view it is 47dp, the color ring is centered at 30dp with a 34dp stroke covering 13 to
        // 47dp, and the inner outline sits at 13dp.
        float outRadius = getMeasuredWidth() / 2f - whiteLineWidth / 2f - DeviceUtils.dp2px(2);

        paint.setStrokeWidth(colorRoundWidth + whiteLineWidth / 2f + blackLineWidth / 2f);
        paint.setColor(color);
        canvas.drawCircle(
                getMeasuredWidth() / 2f
                , getMeasuredHeight() / 2f
                , outRadius - colorRoundWidth / 2f - whiteLineWidth / 2f
                , paint);

        // 黑线
        if (isBlackColor(color)) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.BLACK);
        }
        paint.setStrokeWidth(whiteLineWidth);
        canvas.drawCircle(
                getMeasuredWidth() / 2f
                , getMeasuredHeight() / 2f
                , outRadius
                , paint);

        paint.setStrokeWidth(blackLineWidth);
        canvas.drawCircle(
                getMeasuredWidth() / 2f
                , getMeasuredHeight() / 2f
                , outRadius - whiteLineWidth / 2f - colorRoundWidth - blackLineWidth / 2f
                , paint);

        // The paint still has the inner outline's width and color, so both crosshair arms match
        // it. Each arm spans 7/16 to 9/16 of the size, e.g. 70 to 90px on a 160px view.
        canvas.drawLine(getMeasuredWidth() * 7 / 16f, getMeasuredHeight() / 2f
                , getMeasuredWidth() * 9 / 16f, getMeasuredHeight() / 2f
                , paint);

        canvas.drawLine(getMeasuredWidth() / 2f, getMeasuredHeight() * 7 / 16f
                , getMeasuredWidth() / 2f, getMeasuredHeight() * 9 / 16f
                , paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean isBlackColor(int color) {

        return false;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }


}
