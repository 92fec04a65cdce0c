/*
 * Darkens an image with a black mask whose opacity is recomputed from AppState.maskBrightness on
 * every draw. With ignore-alpha on, the mask becomes a colour-matrix filter on the foreground or
 * background drawable, so transparent pixels stay transparent. With it off, a flat mask colour is
 * drawn across the whole canvas, before or after normal image drawing depending on the mask level.
 * Whether the mask shows starts from the theme's show_mask value and can be toggled later.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.util.TypedValue;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.theme.ThemeResolver;

public class MaskImageView extends androidx.appcompat.widget.AppCompatImageView {
    public static final int MASK_LEVEL_BACKGROUND = 1;
    public static final int MASK_LEVEL_FOREGROUND = 2;

    private boolean mIsIgnoreAlpha = true;
    private boolean mIsShowMask = false;
    /**
     * Values other than the two constants make setDrawableColorFilter do nothing. With
     * ignore-alpha off, they take the foreground path in onDraw.
     */
    private int mMaskLevel = MASK_LEVEL_FOREGROUND;
    ColorMatrix mColorMatrix = new ColorMatrix();
    ColorFilter mColorFilter;
    private int mMaskColor;

    /**
     * Skips init, so the theme flag is not read and the field defaults stay: alpha ignored, mask
     * hidden, foreground level.
     */
    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Attributes are read by index position, each defaulting to the field's current value.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaskImageView);
        mIsIgnoreAlpha = a.getBoolean(0, mIsIgnoreAlpha);
        TypedValue theme_showMask = ThemeResolver.resolveAttribute(this.getContext(), R.attr.show_mask);
        // Only a resolved data value of exactly 1 turns the mask on.
        mIsShowMask = theme_showMask.data == 1;
        mMaskLevel = a.getInt(3, mMaskLevel);
        a.recycle();
    }

    private void setColorMatrix(float[] m) {
        mColorMatrix.set(m);
        mColorFilter = new ColorMatrixColorFilter(mColorMatrix);
    }

    private void setDrawableColorFilter(ColorFilter colorFilter) {
        if (mMaskLevel == MASK_LEVEL_BACKGROUND) {
            if (getBackground() != null) {
                getBackground().setColorFilter(colorFilter);
            }
        } else if (mMaskLevel == MASK_LEVEL_FOREGROUND) {
            if (getDrawable() != null) {
                getDrawable().setColorFilter(colorFilter);
            }
        }
    }

    private void setMaskColor() {
        int maskColor = mMaskColor;
        // 黑色蒙版，透明度为 255 - maskBrightness
        mMaskColor = 255 - AppState.maskBrightness << 24 & ~0xFFFFFF;
        // The filter is rebuilt only when the colour changes or none exists yet. The null check
        // covers the first draw, where old and new colour can both be 0.
        if (mMaskColor == maskColor && mColorFilter != null) {
            return;
        }
        float alpha = Color.alpha(mMaskColor) / 255f;
        // Each RGB channel is scaled by 1 - alpha, plus the mask channel times alpha, which is 0
        // for black. The alpha row passes through unchanged. At alpha 100/255, a channel of 200
        // becomes about 122.
        float[] colorMatrix = {1 - alpha, 0, 0, 0, Color.red(mMaskColor) * alpha,
                0, 1 - alpha, 0, 0, Color.green(mMaskColor) * alpha,
                0, 0, 1 - alpha, 0, Color.blue(mMaskColor) * alpha,
                0, 0, 0, 1, 0};
        setColorMatrix(colorMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An unmeasured view skips drawing entirely, mask included.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            setMaskColor();
            if (mIsIgnoreAlpha) {
                if (mIsShowMask) {
                    // The filter is set on the drawable itself and stays there until this branch
                    // clears it with null.
                    setDrawableColorFilter(mColorFilter);
                } else {
                    setDrawableColorFilter(null);
                }
                super.onDraw(canvas);
            } else {
                if (mMaskLevel == MASK_LEVEL_BACKGROUND) {
                    if (mIsShowMask) {
                        // Drawn before the image, so the image covers the mask. The foreground
                        // branch below draws it after, covering transparent regions too.
                        canvas.drawColor(mMaskColor);
                    }
                    super.onDraw(canvas);
                } else {
                    super.onDraw(canvas);
                    if (mIsShowMask) {
                        canvas.drawColor(mMaskColor);
                    }
                }
            }
        }
    }


    public boolean isIsIgnoreAlpha() {
        return mIsIgnoreAlpha;
    }

    /**
     * 是否忽略透明部分
     *
     * @param isIgnoreAlpha
     */
    public void setIsIgnoreAlpha(boolean isIgnoreAlpha) {
        this.mIsIgnoreAlpha = isIgnoreAlpha;
        invalidate();
    }

    /**
     * 是否显示蒙版
     *
     * @param isShowMask
     */
    public void setIsShowMask(boolean isShowMask) {
        this.mIsShowMask = isShowMask;
        invalidate();
    }

    public boolean isIsShowMask() {
        return mIsShowMask;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on state changes, so onDraw re-applies the filter to the drawable for the new
        // state.
        invalidate();
    }
}
