// Stand-in for RichText (com.zzhoujay.richtext), not served by the registry: HTML text with images and links in a TextView.
package com.zzhoujay.richtext.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** The place of an image in the text: it fills its bounds with paint's colour until the image is set, then draws the image. */
public class DrawableWrapper extends Drawable {
    private final Paint paint = new Paint();
    private Drawable wrapped;

    public DrawableWrapper() {
        paint.setColor(0xFFEEEEEE);
    }

    public Drawable getWrappedDrawable() {
        return wrapped;
    }

    public void setDrawable(Drawable drawable) {
        this.wrapped = drawable;
        refresh();
    }

    /** Draws again with the wrapped image's current bounds. */
    public void refresh() {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
        if (wrapped != null) {
            wrapped.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
