/*
 * Applies the same black mask as MaskImageView to an RImageView. The opacity comes from
 * AppState.maskBrightness on each draw and is used either as a drawable colour filter or as a flat
 * colour painted under or over the image. Unlike MaskImageView, drawing runs inside a catch-all,
 * so any exception from mask or superclass drawing silently drops the rest of that frame.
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

import com.ruffian.library.widget.RImageView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.theme.ThemeResolver;

public class MaskRImageView extends RImageView {
    public static final int MASK_LEVEL_BACKGROUND = 1;
    public static final int MASK_LEVEL_FOREGROUND = 2;

    private boolean mIsIgnoreAlpha = true;
    private boolean mIsShowMask = false;
    /**
     * Values other than the two constants leave drawables unfiltered and take the foreground
     * branch when alpha is not ignored.
     */
    private int mMaskLevel = MASK_LEVEL_FOREGROUND;
    ColorMatrix mColorMatrix = new ColorMatrix();
    ColorFilter mColorFilter;
    private int mMaskColor;

    /**
     * No init here, so the theme's show_mask is not read and the mask stays hidden until
     * setIsShowMask(true).
     */
    public MaskRImageView(Context context) {
        super(context);
    }

    public MaskRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Shares MaskImageView's styleable and reads it by index, keeping the current field values
        // as defaults.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaskImageView);
        mIsIgnoreAlpha = a.getBoolean(0, mIsIgnoreAlpha);
        TypedValue theme_showMask = ThemeResolver.resolveAttribute(this.getContext(), R.attr.show_mask);
        // The mask starts on only if the theme attribute resolves to data 1.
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
        // This caches the filter across frames. A null filter forces the first build even when the
        // new colour equals the initial 0.
        if (mMaskColor == maskColor && mColorFilter != null) {
            return;
        }
        float alpha = Color.alpha(mMaskColor) / 255f;
        // The matrix keeps the source alpha and multiplies R, G and B by 1 - alpha. At alpha
        // 50/255, about 0.196, a channel of 255 drops to about 205.
        float[] colorMatrix = {1 - alpha, 0, 0, 0, Color.red(mMaskColor) * alpha,
                0, 1 - alpha, 0, 0, Color.green(mMaskColor) * alpha,
                0, 0, 1 - alpha, 0, Color.blue(mMaskColor) * alpha,
                0, 0, 0, 1, 0};
        setColorMatrix(colorMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception, from the mask steps or from RImageView drawing, is caught below and ends
        // the frame with whatever was already drawn.
        try {
            if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
                setMaskColor();
                if (mIsIgnoreAlpha) {
                    if (mIsShowMask) {
                        setDrawableColorFilter(mColorFilter);
                    } else {
                        setDrawableColorFilter(null);
                    }
                    super.onDraw(canvas);
                } else {
                    if (mMaskLevel == MASK_LEVEL_BACKGROUND) {
                        if (mIsShowMask) {
                            // In the background branch the mask goes under the image; in the
                            // foreground branch it is painted on top of everything.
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
        } catch (Exception e) {
            // 绘制异常直接忽略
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
        // Invalidating after state changes makes onDraw set the mask filter on the current
        // drawable again.
        invalidate();
    }
}
