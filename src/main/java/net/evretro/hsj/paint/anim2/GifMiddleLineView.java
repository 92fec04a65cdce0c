/*
 * Draws a vertical playhead: a thin line topped by a rounded-rectangle handle with a downward
 * triangle under it, placed horizontally at xPos, and hit-tests touches against that handle. xPos
 * starts at the sentinel -1 and is resolved to the view center plus half a frame on the first
 * draw; setXPos and addXPos move it later and request a redraw. mRect is shared by drawing and hit
 * testing, since onDraw rebuilds it in the handle's local coordinates and then grows it by
 * clickPadding. Before the first draw mRect is empty, so both touch checks give no useful answer
 * until the view has been drawn.
 */
package net.evretro.hsj.paint.anim2;

import UiUtils.DensityUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.evretro.hsjpro.R;

import theme.ThemeAttrResolver;

public class GifMiddleLineView extends View {


    private Paint mLinePaint;
    private Paint mRectPaint;
    /**
     * Sentinel -1 means unset; a value of exactly -1 set through setXPos is also treated as unset
     * and replaced on the next draw.
     */
    private float xPos = -1;
    private boolean mInited;
    private Path mPath;

    private float mTriangleWidth;
    private float mTriangleHeight;
    private float mCorner;
    private RectF mRect;
    /**
     * Only read when xPos is still -1, so it must be set before the first draw to affect the
     * starting position.
     */
    private float frameWidth = 0;
    private float topSliceInset = 0;
    private float clickPadding;

    public GifMiddleLineView(Context context) {
        super(context);
        init();
    }


    public void setFrameWidth(float frameWidth) {
        this.frameWidth = frameWidth;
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
     * Sizes are converted from dp to pixels, and both colors come from theme attributes so
     * onUiModeChange can re-resolve them.
     */
    private void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(DensityUtil.dp2px(2f));
        mLinePaint.setColor(ThemeAttrResolver.resolveAttribute(getContext(),R.attr.anim_middle_line_color).data);
        mLinePaint.setAntiAlias(true);
        mRectPaint = new Paint();
        mRectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mRectPaint.setStrokeWidth(0);
        mRectPaint.setColor(ThemeAttrResolver.resolveAttribute(getContext(),cn.smssdk.R.attr.colorAccent).data);
        mRectPaint.setAntiAlias(true);
        mPath = new Path();
        mRect = new RectF();
        mTriangleWidth = DensityUtil.dp2px(14.0f);
        mTriangleHeight = DensityUtil.dp2px(6.0f);
        mCorner = DensityUtil.dp2px(2f);
        topSliceInset = DensityUtil.dp2px(3f);
        clickPadding = DensityUtil.dp2px(12f);

    }

    /**
     * Relative move; if called before the first draw it offsets the -1 sentinel, for example
     * addXPos(10) gives 9, and the centering step is then skipped.
     */
    public void addXPos(float v) {
        this.xPos += v;
        invalidate();
    }

    public float getxPos() {
        return this.xPos;
    }

    /**
     * Subtracting xPos and the top padding mirrors the translate in onDraw. At density 1 with xPos
     * 200, a touch at x 195 maps to -5, inside the padded rect's span of -19 to 19.
     */
    public boolean isTouchSlice(float x, float y) {
        return mRect.contains(x - this.xPos, y - this.getPaddingTop());
    }

    /**
     * Ignores x. After the padding inset, mRect.bottom minus clickPadding is the handle's unpadded
     * bottom (6 px at density 1), so any touch above that height in local coordinates counts.
     */
    public boolean isTouchTimeIndicate(float y) {
        return mRect.bottom - clickPadding > y - this.getPaddingTop();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        final int middleLineLength = getHeight();

        // -1 means not positioned yet: start at the view's center, shifted by half a frame
        if (xPos == -1) {
            xPos = getWidth() / 2f + frameWidth / 2;
        }
        // Drawing around local x 0 lets the handle geometry stay fixed while only xPos changes.
        canvas.translate(xPos, this.getPaddingTop());
        // The line starts below the handle and triangle, leaving a gap of topSliceInset.
        canvas.drawLine(0, mTriangleHeight + topSliceInset, 0, middleLineLength, mLinePaint);
        // Reset every frame, which also discards the padding inset applied at the end of the
        // previous draw, so the padding never accumulates.
        mRect.set(0 - mTriangleWidth / 2, 0, 0 + mTriangleWidth / 2, mTriangleHeight);
        canvas.drawRoundRect(mRect, mCorner, mCorner, mRectPaint);
        mPath.reset();
        // The triangle's base starts half a corner radius above the rect bottom so it overlaps the
        // rounded corners; its apex sits mTriangleHeight below the rect.
        mPath.moveTo(mRect.left, mRect.bottom - mCorner / 2);
        mPath.lineTo(mRect.centerX(), mRect.bottom + mTriangleHeight - mCorner / 2);
        mPath.lineTo(mRect.right, mRect.bottom - mCorner / 2);
        mPath.close();
        canvas.drawPath(mPath, mRectPaint);
        canvas.restore();
        // Enlarge the handle rect so touch hit tests get some padding
        mRect.inset(-this.clickPadding, -this.clickPadding);
    }

    /**
     * Re-reads both theme colors so the line and handle follow a light or dark mode switch.
     */
    public void onUiModeChange() {
        mLinePaint.setColor(ThemeAttrResolver.resolveAttribute(getContext(),R.attr.anim_middle_line_color).data);
        mRectPaint.setColor(ThemeAttrResolver.resolveAttribute(getContext(),cn.smssdk.R.attr.colorAccent).data);
        invalidate();
    }

    public void setXPos(float xPos) {
        this.xPos = xPos;
        invalidate();
    }
}
