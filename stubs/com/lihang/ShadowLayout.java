// Stand-in for ShadowLayout (com.lihang.ShadowLayout 2.x), not served by the registry.
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import stubsupport.StyledAttrs;

/**
 * A FrameLayout drawing a rounded background (hl_shadowBackColor, hl_cornerRadius) with a soft shadow
 * of hl_shadowLimit around it (hl_shadowColor, offset hl_dx / hl_dy). The shadow takes room on the
 * sides shown (hl_leftShow ... hl_bottomShow, all shown by default) as padding.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float shadowLimit;
    private float cornerRadius;
    private float dx;
    private float dy;
    private int shadowColor = 0x2a000000;
    private int backColor = Color.WHITE;
    private boolean leftShow = true;
    private boolean rightShow = true;
    private boolean topShow = true;
    private boolean bottomShow = true;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        StyledAttrs a = StyledAttrs.obtain(context, attrs, "hl_shadowLimit", "hl_cornerRadius", "hl_dx", "hl_dy",
                "hl_shadowColor", "hl_shadowBackColor", "hl_leftShow", "hl_rightShow", "hl_topShow", "hl_bottomShow");
        shadowLimit = a.dimen(0, 5 * context.getResources().getDisplayMetrics().density);
        cornerRadius = a.dimen(1, 0);
        dx = a.dimen(2, 0);
        dy = a.dimen(3, 0);
        shadowColor = a.color(4, shadowColor);
        backColor = a.color(5, backColor);
        leftShow = a.bool(6, true);
        rightShow = a.bool(7, true);
        topShow = a.bool(8, true);
        bottomShow = a.bool(9, true);
        a.recycle();
        applyPadding();
    }

    private void applyPadding() {
        int limit = (int) shadowLimit;
        setPadding(leftShow ? limit : 0, topShow ? limit : 0, rightShow ? limit : 0, bottomShow ? limit : 0);
        invalidate();
    }

    public void setmShadowLimit(int limit) {
        shadowLimit = limit;
        applyPadding();
    }

    public void setLeftShow(boolean show) {
        leftShow = show;
        applyPadding();
    }

    public void setRightShow(boolean show) {
        rightShow = show;
        applyPadding();
    }

    public void setTopShow(boolean show) {
        topShow = show;
        applyPadding();
    }

    public void setBottomShow(boolean show) {
        bottomShow = show;
        applyPadding();
    }

    public void setBackGroundColor(int color) {
        backColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        paint.setColor(backColor);
        if (shadowLimit > 0) {
            paint.setShadowLayer(shadowLimit / 2f, dx, dy, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        super.onDraw(canvas);
    }
}
