package net.evretro.hsjpro.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;

import com.vondear.rxtools.view.RxQRCode;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.TimeFormatter;

public class SharePosterGenerator {

    private final int primaryColor = Color.parseColor(StringDecryptor.decrypt(""));
    private int footerHeight = DensityUtils.dpToPx(40);
    private final int qrSize = DensityUtils.dpToPx(60);
    private final int qrMargin = DensityUtils.dpToPx(14);
    private final int watermarkSize = DensityUtils.dpToPx(64);
    private final int iconSize = DensityUtils.dpToPx(14);
    private int posterWidth = DensityUtils.dpToPx(375);
    private int posterHeight = 720;
    private Bitmap coverBitmap;
    private int textX = 0;
    private int infoHeight = DensityUtils.dpToPx(100);

    private int imageWidth;
    private int imageHeight;
    int paddingLeft = DensityUtils.dpToPx(12);
    int paddingRight = DensityUtils.dpToPx(12);
    int paddingTop = DensityUtils.dpToPx(12);
    int contentLeft = paddingLeft;
    int contentRight = posterWidth - paddingRight;
    int imageTop = paddingTop;
    int imageBottom = 0;

    private Canvas posterCanvas;
    private Bitmap posterBitmap;
    private TextPaint textPaint;
    private Paint paint;

    public SharePosterGenerator(Bitmap cover, int coverWidth, int coverHeight, boolean hasHeader, boolean hasFooter) {
        imageWidth = contentRight - contentLeft;
        imageHeight = (int) (coverHeight * 1.0f * imageWidth / coverWidth);

        if (hasHeader) {
            imageTop = DensityUtils.dpToPx(50);
        } else {
            imageTop = paddingTop;
        }
        if (hasFooter) {
            footerHeight = DensityUtils.dpToPx(40);
        } else {
            footerHeight = DensityUtils.dpToPx(0);
        }
        imageBottom = imageTop + imageHeight;

        textX = posterWidth - paddingRight;
        posterHeight = imageBottom + infoHeight + footerHeight;

        coverBitmap = cover;
        try {
            Matrix matrix = new Matrix();

            int sourceWidth = cover.getWidth();
            int sourceHeight = cover.getHeight();
            matrix.preScale(imageWidth * 1.0f / sourceWidth, imageHeight * 1.0f / sourceHeight);
            coverBitmap = Bitmap.createBitmap(cover, 0, 0, sourceWidth, sourceHeight, matrix, false);
            //上面是根据目标比例对图片进行缩放，下面对缩放后的图片进行圆角裁切。
            BitmapShader bitmapShader = new BitmapShader(coverBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // 生成一张相同大小的目标bitmap
            Bitmap output = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            RectF rectF = new RectF(new Rect(0, 0, coverBitmap.getWidth(), coverBitmap.getHeight()));
            float radius = DensityUtils.dpToPx(8);
            Paint roundPaint = new Paint();
            // 一定要设置抗锯齿，否则圆角很锯齿
            roundPaint.setAntiAlias(true);
            // 将原图按照shader的方式画到目标bitmap上
            roundPaint.setShader(bitmapShader);
            canvas.drawRoundRect(rectF, radius, radius, roundPaint);
            coverBitmap = output;
        } catch (Exception ignored) {
        }

        posterBitmap = Bitmap.createBitmap(posterWidth, posterHeight, Bitmap.Config.ARGB_8888);
        posterCanvas = new Canvas(posterBitmap);
        posterCanvas.drawColor(Color.parseColor(StringDecryptor.decrypt("")));

        paint = new Paint();
        paint.setColor(primaryColor);
        paint.setAntiAlias(true);// 抗锯齿
        paint.setFilterBitmap(true);// 对位图进行滤波处理

        textPaint = new TextPaint();
        textPaint.setColor(primaryColor);
        textPaint.setAntiAlias(true);
        //绘制图片周边白色背景
        {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            posterCanvas.drawRect(new Rect(0, 0, posterWidth, posterHeight), paint);
            RectF rectF = new RectF(contentLeft, imageTop, contentRight, imageBottom);
            posterCanvas.drawBitmap(coverBitmap, null, rectF, paint);
        }
    }


    /**
     * 绘制二维码
     */
    public void drawQrCode(String url) {
        Bitmap qrBitmap = RxQRCode.builder(url).into(null);
        RectF rectF = new RectF();

        rectF.left = contentRight - qrSize;
        rectF.top = imageBottom + qrMargin;
        rectF.right = contentRight;
        rectF.bottom = imageBottom + qrMargin + qrSize;
        posterCanvas.drawBitmap(qrBitmap, null, rectF, null);
        qrBitmap.recycle();

        textPaint.setColor(Color.parseColor(StringDecryptor.decrypt("")));
        textPaint.setTextSize(DensityUtils.spToPx(10));
        String qrCaption = StringDecryptor.decrypt("");
        textX = (int) (contentRight - textPaint.measureText(qrCaption));

        posterCanvas.drawText(qrCaption, textX, rectF.bottom + DensityUtils.dpToPx(10), textPaint);
    }

    /**
     * 绘制底部logo及分割线
     */
    public void drawLogo() {
        Bitmap canvasBitmap = BitmapFactory.decodeResource(DrawApplication.getInstance().getResources(), R.drawable.share_offical_logo);
        int tempY1 = (footerHeight - canvasBitmap.getHeight()) / 2;
        posterCanvas.drawBitmap(canvasBitmap, null, new RectF((posterWidth - canvasBitmap.getWidth()) / 2, posterHeight - footerHeight + tempY1, (posterWidth + canvasBitmap.getWidth()) / 2, posterHeight - tempY1), paint);
        {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor(StringDecryptor.decrypt("")));
            Rect rectF = new Rect(paddingLeft, posterHeight - footerHeight - 1, posterWidth - paddingRight, posterHeight - footerHeight);
            posterCanvas.drawRect(rectF, paint);
        }
    }

    /**
     * 绘制画作数据
     */
    public void drawStats(int boxes, long paintTime) {
        textPaint.setColor(Color.parseColor(StringDecryptor.decrypt("")));
        textPaint.setTextSize(DensityUtils.spToPx(12));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float titleY = imageBottom + qrMargin + (fontMetrics.bottom - fontMetrics.top);
        posterCanvas.drawText(StringDecryptor.decrypt(""), paddingLeft, titleY, textPaint);

        float boxY = titleY + DensityUtils.dpToPx(10);
        float intentX = paddingLeft + iconSize + DensityUtils.dpToPx(6);
        Bitmap countBitmap = BitmapFactory.decodeResource(DrawApplication.getInstance().getResources(), R.drawable.ic_share_pen_count);
        posterCanvas.drawBitmap(countBitmap, null, new RectF(paddingLeft, boxY, paddingLeft + iconSize, boxY + iconSize), paint);

        boxes = boxes < 0 ? 0 : boxes;
        String boxesStr = StringDecryptor.decrypt("") + boxes + StringDecryptor.decrypt("");
        float boxY2 = (iconSize / 2) + boxY + baseLine;
        posterCanvas.drawText(boxesStr, intentX, boxY2, textPaint);

        float timeY = boxY + iconSize + DensityUtils.dpToPx(3);
        Bitmap timeBitmap = BitmapFactory.decodeResource(DrawApplication.getInstance().getResources(), R.drawable.ic_share_time);
        posterCanvas.drawBitmap(timeBitmap, null, new RectF(paddingLeft, timeY, paddingLeft + iconSize, timeY + iconSize), paint);
        String timeStr = String.format(ResourceUtils.getString(R.string.draft_info_paint_time), TimeFormatter.formatDuration(paintTime));
        String paintTimeStr = StringDecryptor.decrypt("") + timeStr;
        timeY = timeY + (iconSize / 2) + baseLine;
        posterCanvas.drawText(paintTimeStr, intentX, timeY, textPaint);
    }

    /**
     * 绘制水印
     * <p>
     * 横向是从右往左画，而纵向是从下往上画
     */
    public void drawWatermark(String watermark) {
        {
            Bitmap watermarkBitmap = BitmapFactory.decodeResource(DrawApplication.getInstance().getResources(), R.drawable.share_water_mark);
            posterCanvas.drawBitmap(watermarkBitmap, null, new RectF(contentRight - watermarkSize, imageBottom - watermarkSize, contentRight, imageBottom), paint);
        }
    }

    public Bitmap getBitmap() {
        return posterBitmap;
    }

}
