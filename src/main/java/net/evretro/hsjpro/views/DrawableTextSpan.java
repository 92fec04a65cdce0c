package net.evretro.hsjpro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DeviceUtils;

public class DrawableTextSpan extends ReplacementSpan {

    private Drawable leftIcon;

    private Drawable rightIcon;

    private int leftIconRes;

    private int iconColor;

    private int textColor;
    private boolean showIcons;

    /**
     * 图标文字间的间距
     */
    private int iconSpacing = DeviceUtils.dpToPx(10);

    private int width;
    /**
     * 左偏移
     */
    private int leftOffset = 0;

    private int rightIconWidth = 0;

    private int backgroundColor;
    private int radius = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(3);//圆角半径

    /**
     * @param textColor 图标与文字颜色
     */
    public DrawableTextSpan(Context context, @ColorInt int iconColor, @ColorInt int extra, @ColorInt int textColor, @DrawableRes int leftIconRes, @DrawableRes int rightIconRes, boolean showIcons, @ColorInt int backgroundColor) {
        setupIcons(context, iconColor, extra, textColor, iconSpacing, leftIconRes, rightIconRes, showIcons, backgroundColor);
    }

    private void setupIcons(Context context, @ColorInt int iconColor, @ColorInt int extra, @ColorInt int textColor, int iconSpacing, @DrawableRes int leftIconRes, @DrawableRes int rightIconRes, boolean showIcons, @ColorInt int backgroundColor) {
        this.iconColor = iconColor;
        this.textColor = textColor;
        this.iconSpacing = iconSpacing;
        this.leftIconRes = leftIconRes;
        this.showIcons = showIcons;
        this.backgroundColor = backgroundColor;

        if (showIcons) {
            if (leftIconRes != 0) {
                leftIcon = ThemeResolver.getTintedDrawable(context, leftIconRes, textColor);
            }
            if (rightIconRes != 0) {
                rightIcon = context.getResources().getDrawable(rightIconRes);
            }
        }
    }


    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();//获取画笔的指标
        paint.setAntiAlias(true);//设置抗锯齿

        float textTop = (float) y + fontMetrics.ascent;//获取文本顶部的y坐标
        float textBottom = (float) y - fontMetrics.ascent;//获取文本底部的y坐标
        if (textBottom > bottom) {
            float temp = (textBottom - (float) bottom);
            textTop -= temp;
            textBottom -= temp;
        }
        float textCenterY = (textTop + textBottom) / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;//由于行距存在，要调整绘制的文本y坐标，使文本竖着居中显示

        int leftIconHeight = leftIcon == null ? 0 : leftIcon.getIntrinsicHeight();
        int rightIconHeight = rightIcon == null ? 0 : rightIcon.getIntrinsicHeight();
        int iconCenterY = (int) (textBottom - (textBottom - textTop) / 2f);
        int topLeftIcon = iconCenterY - leftIconHeight / 2;
        int topRightIcon = iconCenterY - rightIconHeight / 2;


        if (topLeftIcon < textTop) {
            textTop = topLeftIcon;
        }
        if (topRightIcon < textTop) {
            textTop = topRightIcon;
        }
        if (textTop < top) {
            textTop = top;
        }
        int bottomLeftIcon = topLeftIcon + leftIconHeight;
        if (bottomLeftIcon > textBottom) {
            textBottom = bottomLeftIcon;
        }
        int bottomRightIcon = topRightIcon + rightIconHeight;
        if (bottomRightIcon > textBottom) {
            textBottom = bottomRightIcon;
        }
        if (bottom < textBottom) {
            textBottom = bottom;
        }

        int iconWidth = 0;
        if (leftIcon != null) {
            iconWidth = leftIcon.getIntrinsicWidth();
        }
        int leftIconStart = (int) x + (iconSpacing / 2);

        /**画背景*/
        paint.setColor(backgroundColor);
        RectF rectF = new RectF(x, textTop, x + width, textBottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setColor(iconColor);

        /**画图标*/
        if (showIcons) {
            //画leftIcon
            if (leftIcon != null) {
                leftIcon.setBounds(leftIconStart, topLeftIcon, leftIconStart + iconWidth, bottomLeftIcon);
                leftIcon.draw(canvas);
            }
            //画rightIcon
            if (rightIcon != null) {
                int offset = (int) paint.measureText(text, start, end);
                int rightIconStart = leftIconStart + iconWidth + offset + (iconSpacing / 2);
                rightIcon.setBounds(rightIconStart, topRightIcon, rightIconStart + rightIconWidth, topRightIcon + rightIcon.getIntrinsicHeight());
                rightIcon.draw(canvas);
            }
        }
        /**画文字*/
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + iconSpacing / 2f + leftOffset, textCenterY, paint);
    }


    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (showIcons) {
            rightIconWidth = rightIcon == null ? 0 : rightIcon.getIntrinsicWidth();
            leftOffset = leftIcon == null ? 0 : (leftIcon.getIntrinsicWidth() + iconSpacing / 2);
            width = (int) (paint.measureText(text, start, end) + iconSpacing + rightIconWidth + leftOffset);
            if (rightIcon != null) {
                width += (iconSpacing / 2);
            }
        } else {
            width = (int) (paint.measureText(text, start, end) + iconSpacing);
            leftOffset = 0;
        }
        return width;
    }


}
