/*
 * Draws a color swatch pair: a wide main swatch split into an old-color part and a new-color part,
 * and a narrow secondary swatch showing one color. The user can swap which side is main by tapping
 * the secondary side. initColor sets both colors and the layout, setMainNewColor changes only the
 * main side's new color, and setGrayColorMode switches drawing to precomputed gray copies. A tap
 * that starts and ends inside the secondary area flips the main side and animates mLeftWidth over
 * 150 ms. It then reports the colors to the ColorChangeListener, and touches are ignored while the
 * animation runs.
 */
package net.evretro.hsjpro.paint.views;

import UiUtils.DensityUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import helpers.ColorConverter;

public class ShowSelectColorView extends View {
    /**
     * Share of the view width given to the left swatch: 0.6 when it is main, 0.27 when it is
     * secondary, with a 0.13 gap before the right swatch.
     */
    private final float mMainWidth = 0.6f;
    private final float mSecondaryWidth = 0.27f;
    private boolean mMainIsLeft = true;
    private ColorChangeListener mListener;
    private int mLeftOldColor;
    private int mLeftNewColor;
    /**
     * Gray copies are recomputed whenever their color changes, so onDraw only picks between the
     * stored values.
     */
    private int mLeftOldColorGray;
    private int mLeftNewColorGray;
    private int mRightOldColor;
    private int mRightNewColor;
    private int mRightOldColorGray;
    private int mRightNewColorGray;
    private boolean mGrayColorMode = false;
    /**
     * Left swatch width as a fraction of view width, moved between mMainWidth and mSecondaryWidth
     * by transformAnim.
     */
    private float mLeftWidth;
    private float mRound;
    private Paint mPaint;
    private final RectF mRect = new RectF();
    /**
     * Set when ACTION_DOWN lands on the secondary area; ACTION_UP only swaps sides when it is set.
     */
    private boolean mNeedCheckTouchUp;
    private boolean mIsPlayAnim;
    private boolean mInited;
    private ValueAnimator valueAnimator = null;

    public ShowSelectColorView(Context context) {
        super(context);
        init();
    }

    public ShowSelectColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowSelectColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ShowSelectColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Uses the brightest channel rather than an average and keeps alpha, so channels 0x30, 0x80,
     * 0xC0 give gray 0xC0 in all three.
     */
    private int getGrayColor(int color) {
        final int red = Color.red(color);
        final int blue = Color.blue(color);
        final int green = Color.green(color);
        final int alpha = Color.alpha(color);
        final int colorValue = Math.max(Math.max(red, green), blue);
        final int grayColor = Color.argb(alpha, colorValue, colorValue, colorValue);
        return grayColor;
    }

    private void init() {
        // Guards against repeated setup from any constructor path.
        if (mInited) {
            return;
        }
        mInited = true;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mRound = DensityUtil.dp2px(4.0F);
        // Initial colors used until initColor is called; their gray copies stay 0 until then.
        mLeftOldColor = 0xFFFF0000;
        mLeftNewColor = 0xFF00FF00;
        mRightOldColor = 0xFF0000FF;
        mRightNewColor = 0xFFFFFF00;
    }

    public interface ColorChangeListener {
        void onColorChanged(int newColor, int oldColor, boolean isMainColor);
    }

    public void initColor(int leftColor, int rightColor, boolean mainIsLeft) {
        mMainIsLeft = mainIsLeft;
        if (mainIsLeft) {
            // Old and new start equal, so the main swatch shows a single color until
            // setMainNewColor is called.
            mLeftNewColor = mLeftOldColor = leftColor;
            mRightNewColor = mRightOldColor = rightColor;
            mLeftOldColorGray = getGrayColor(mLeftOldColor);
            mLeftNewColorGray = getGrayColor(mLeftNewColor);
            mRightOldColorGray = getGrayColor(mRightOldColor);
            mRightNewColorGray = getGrayColor(mRightNewColor);
            mLeftWidth = mMainWidth;
        } else {
            // With the right side main, leftColor is stored in the right fields and rightColor in
            // the left fields.
            mLeftNewColor = mLeftOldColor = rightColor;
            mRightNewColor = mRightOldColor = leftColor;
            mLeftOldColorGray = getGrayColor(mLeftOldColor);
            mLeftNewColorGray = getGrayColor(mLeftNewColor);
            mRightOldColorGray = getGrayColor(mRightOldColor);
            mRightNewColorGray = getGrayColor(mRightNewColor);
            mLeftWidth = mSecondaryWidth;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        if (mMainIsLeft) {
            ColorConverter.applyColor(getContext(), mPaint, mGrayColorMode ? mLeftOldColorGray : mLeftOldColor);
            // Example at width 300 with mLeftWidth 0.6: the old part ends at 64.8, the new part
            // spans to 181, and the right swatch starts at 219.
            float leftOldColorEndX = mLeftWidth * 0.36f * width;
            // The old part extends mRound past its end so its right corners sit under the new
            // part.
            canvas.drawRoundRect(0, 0, leftOldColorEndX + mRound, height, mRound, mRound, mPaint);
            ColorConverter.applyColor(getContext(), mPaint, mGrayColorMode ? mLeftNewColorGray : mLeftNewColor);
            canvas.drawRoundRect(leftOldColorEndX, 0, mLeftWidth * width + 1, height, mRound, mRound, mPaint);
            // Squares off the new part's left corners so the seam between old and new is flat.
            canvas.drawRect(leftOldColorEndX, 0, leftOldColorEndX + mRound, height, mPaint);

            ColorConverter.applyColor(getContext(), mPaint, mGrayColorMode ? mRightNewColorGray : mRightNewColor);
            float rightNewColorStartX = (mLeftWidth + 0.13f) * width;
            canvas.drawRoundRect(rightNewColorStartX, 0, width, height, mRound, mRound, mPaint);
        } else {
            ColorConverter.applyColor(getContext(), mPaint, mGrayColorMode ? mLeftNewColorGray : mLeftNewColor);
            canvas.drawRoundRect(0, 0, mLeftWidth * width, height, mRound, mRound, mPaint);
            // Example at width 300 with mLeftWidth 0.27: the right swatch starts at 120 and its
            // old part ends at (0.4 + 0.6 * 0.36) * 300 = 184.8.
            final float rightOldColorStartX = (mLeftWidth + 0.13f + (1 - mLeftWidth - 0.13f) * 0.36f) * width;
            ColorConverter.applyColor(getContext(), mPaint, mGrayColorMode ? mRightOldColorGray : mRightOldColor);
            canvas.drawRoundRect((mLeftWidth + 0.13f) * width, 0, rightOldColorStartX + mRound, height, mRound, mRound, mPaint);

            ColorConverter.applyColor(getContext(), mPaint, mGrayColorMode ? mRightNewColorGray : mRightNewColor);
            canvas.drawRoundRect(rightOldColorStartX, 0, width, height, mRound, mRound, mPaint);
            canvas.drawRect(rightOldColorStartX, 0, rightOldColorStartX + mRound, height, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsPlayAnim) {
            return super.onTouchEvent(event);
        }
        final float x = event.getX();
        final float y = event.getY();
        final int width = getWidth();
        final int height = getHeight();
        final int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                mNeedCheckTouchUp = false;
                if (mMainIsLeft) {
                    // 0.73 is 0.6 + 0.13, where the secondary right swatch starts when the left is
                    // main; the hit areas use final layout widths, not the animated one.
                    mRect.set(width * 0.73f, 0, width, height);
                } else {
                    mRect.set(0, 0, width * mSecondaryWidth, height);
                }
                if (mRect.contains(x, y)) {
                    mNeedCheckTouchUp = true;
                    // Claiming ACTION_DOWN is what makes the matching ACTION_UP arrive here.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mNeedCheckTouchUp) {
                    if (mMainIsLeft) {
                        mRect.set(width * 0.73f, 0, width, height);
                        if (mRect.contains(x, y)) {
                            // The side flips before animating and notifying, so the listener sees
                            // the new main side and gets the new main color first and the other
                            // color second.
                            mMainIsLeft = false;
                            transformAnim(false);
                            if (mListener != null) {
                                mListener.onColorChanged(mRightNewColor, mLeftNewColor, mMainIsLeft);
                            }
                            return true;
                        }
                    } else {
                        mRect.set(0, 0, width * mSecondaryWidth, height);
                        if (mRect.contains(x, y)) {
                            mMainIsLeft = true;
                            transformAnim(true);
                            if (mListener != null) {
                                mListener.onColorChanged(mLeftNewColor, mRightNewColor, mMainIsLeft);
                            }
                            return true;
                        }
                    }
                }
                break;
            }
            default: {
            }
        }
        return super.onTouchEvent(event);
    }

    public void setGrayColorMode(boolean grayColorMode) {
        mGrayColorMode = grayColorMode;
        invalidate();
    }

    public void setListener(ColorChangeListener listener) {
        mListener = listener;
    }

    public void setMainNewColor(int newColor) {
        // Only the main side's new color changes; its old color stays for comparison.
        if (mMainIsLeft) {
            mLeftNewColor = newColor;
            mLeftNewColorGray = getGrayColor(mLeftNewColor);
        } else {
            mRightNewColor = newColor;
            mRightNewColorGray = getGrayColor(mRightNewColor);
        }
        invalidate();
    }

    public void transformAnim(final boolean mainIsLeft) {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            // Cancelling runs onAnimationCancel, which snaps mLeftWidth to the old target, so the
            // new animation starts from there.
            valueAnimator.cancel();
            valueAnimator = null;
        }
        mIsPlayAnim = true;
        float startWidth = mLeftWidth;
        final float endWidth = mainIsLeft ? mMainWidth : mSecondaryWidth;
        valueAnimator = ValueAnimator.ofFloat(startWidth, endWidth);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mIsPlayAnim = false;
                // A cancelled animation jumps straight to its end width rather than stopping
                // partway.
                mLeftWidth = endWidth;
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsPlayAnim = false;
                super.onAnimationEnd(animation);
            }
        });
        valueAnimator.addUpdateListener(animation -> {
            // Each frame stores the interpolated width and redraws, so onDraw follows the
            // animation.
            mLeftWidth = (float) animation.getAnimatedValue();
            invalidate();
        });
        valueAnimator.setDuration(150);
        valueAnimator.start();
    }
}
