package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker. CIRCLE: a hue wheel, hue by angle and saturation by distance from the centre (value
 * kept). RECT: a saturation/value square of the current hue, saturation left to right and value top to
 * bottom (hue kept). Each pick is reported to the listener with the colour and its h, s, v.
 */
public class ColorPickerView extends View {

    public enum ColorPickerViewType {
        RECT, CIRCLE
    }

    public interface OnColorPickListener {
        void onColorChanged(int color, float h, float s, float v);
    }

    private ColorPickerViewType type = ColorPickerViewType.CIRCLE;
    private OnColorPickListener listener;
    private final float[] hsv = new float[]{0f, 0f, 1f};
    private final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();
    private float centerX, centerY, radius;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3f);
        markerPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorPickListener listener) {
        this.listener = listener;
    }

    public void setType(ColorPickerViewType type) {
        this.type = type;
        reset();
        invalidate();
    }

    public ColorPickerViewType getType() {
        return type;
    }

    /** Sets the colour and reports it. */
    public void setColor(int color) {
        setColor(color, true);
    }

    public void setColor(int color, boolean notify) {
        Color.colorToHSV(color, hsv);
        invalidate();
        if (notify) notifyColor();
    }

    /** Sets the colour from hue (0..360), saturation and value (0..1), without reporting it. */
    public void setColor(float h, float s, float v) {
        hsv[0] = h;
        hsv[1] = s;
        hsv[2] = v;
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    /** Recomputes the picking area from the view's current size and padding. */
    public void reset() {
        area.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        centerX = area.centerX();
        centerY = area.centerY();
        radius = Math.max(0f, Math.min(area.width(), area.height()) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) return;
        float mx, my;
        if (type == ColorPickerViewType.CIRCLE) {
            int[] hues = new int[]{0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
            Shader sweep = new SweepGradient(centerX, centerY, hues, null);
            Shader white = new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
            shaderPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
            canvas.drawCircle(centerX, centerY, radius, shaderPaint);
            double angle = Math.toRadians(hsv[0]);
            mx = centerX + (float) (Math.cos(angle) * hsv[1] * radius);
            my = centerY + (float) (Math.sin(angle) * hsv[1] * radius);
        } else {
            int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
            Shader sat = new LinearGradient(area.left, 0, area.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
            Shader val = new LinearGradient(0, area.top, 0, area.bottom, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP);
            shaderPaint.setShader(new ComposeShader(sat, val, PorterDuff.Mode.SRC_OVER));
            canvas.drawRect(area, shaderPaint);
            mx = area.left + hsv[1] * area.width();
            my = area.top + (1f - hsv[2]) * area.height();
        }
        canvas.drawCircle(mx, my, 12f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || radius <= 0) return false;
        float x = event.getX();
        float y = event.getY();
        if (type == ColorPickerViewType.CIRCLE) {
            float dx = x - centerX;
            float dy = y - centerY;
            float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
            hsv[0] = hue < 0 ? hue + 360f : hue;
            hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        } else {
            hsv[1] = clamp((x - area.left) / area.width());
            hsv[2] = 1f - clamp((y - area.top) / area.height());
        }
        invalidate();
        notifyColor();
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }

    private void notifyColor() {
        if (listener != null) {
            listener.onColorChanged(getColor(), hsv[0], hsv[1], hsv[2]);
        }
    }
}
