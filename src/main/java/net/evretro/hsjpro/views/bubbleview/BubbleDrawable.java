package net.evretro.hsjpro.views.bubbleview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** The bubble shape: a rounded box inset by the arrow's height, with the arrow at arrowCenter. */
class BubbleDrawable extends Drawable {
    BubbleStyle.ArrowDirection direction = BubbleStyle.ArrowDirection.NONE;
    float arrowHeight;
    float arrowWidth;
    float cornerRadius;
    /** The arrow's centre along its side, in the drawable's coordinates. */
    float arrowCenter;
    int fillColor;
    int borderColor;
    float borderWidth;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();

    private void buildPath(Rect b) {
        path.reset();
        box.set(b);
        switch (direction) {
            case LEFT: box.left += arrowHeight; break;
            case UP: box.top += arrowHeight; break;
            case RIGHT: box.right -= arrowHeight; break;
            case DOWN: box.bottom -= arrowHeight; break;
            default: break;
        }
        path.addRoundRect(box, cornerRadius, cornerRadius, Path.Direction.CW);
        if (direction == BubbleStyle.ArrowDirection.NONE || arrowHeight <= 0) {
            return;
        }
        float half = arrowWidth / 2f;
        Path arrow = new Path();
        switch (direction) {
            case LEFT: {
                float c = clamp(arrowCenter, box.top + cornerRadius + half, box.bottom - cornerRadius - half);
                arrow.moveTo(box.left, c - half);
                arrow.lineTo(b.left, c);
                arrow.lineTo(box.left, c + half);
                break;
            }
            case RIGHT: {
                float c = clamp(arrowCenter, box.top + cornerRadius + half, box.bottom - cornerRadius - half);
                arrow.moveTo(box.right, c - half);
                arrow.lineTo(b.right, c);
                arrow.lineTo(box.right, c + half);
                break;
            }
            case UP: {
                float c = clamp(arrowCenter, box.left + cornerRadius + half, box.right - cornerRadius - half);
                arrow.moveTo(c - half, box.top);
                arrow.lineTo(c, b.top);
                arrow.lineTo(c + half, box.top);
                break;
            }
            default: {
                float c = clamp(arrowCenter, box.left + cornerRadius + half, box.right - cornerRadius - half);
                arrow.moveTo(c - half, box.bottom);
                arrow.lineTo(c, b.bottom);
                arrow.lineTo(c + half, box.bottom);
                break;
            }
        }
        arrow.close();
        path.op(arrow, Path.Op.UNION);
    }

    private static float clamp(float v, float min, float max) {
        return max < min ? (min + max) / 2f : Math.max(min, Math.min(max, v));
    }

    @Override
    public void draw(Canvas canvas) {
        buildPath(getBounds());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawPath(path, paint);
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
