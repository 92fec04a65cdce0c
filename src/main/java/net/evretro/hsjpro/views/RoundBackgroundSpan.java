package net.evretro.hsjpro.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.evretro.hsjpro.utils.DeviceUtils;

public class RoundBackgroundSpan extends ReplacementSpan {

    private int backgroundColor;
    private int radius;
    private int textColor;
    private int padding = DeviceUtils.dpToPx(10 * 2);
    private int width;

    public RoundBackgroundSpan(int backgroundColor, int radius, int textColor, int padding) {
        this.backgroundColor = backgroundColor;
        this.radius = radius;
        this.textColor = textColor;
        this.padding = padding;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        width = (int) (paint.measureText(text, start, end) + padding);
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        //绘制圆角矩形
        RectF rectF = new RectF(x, y + paint.ascent() - padding / 4,
                x + width, y + paint.descent() + padding / 4);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        //绘制文字
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding / 2, y, paint);
    }
}
