package net.evretro.hsjpro.views;

import util.DpUtils;
import util.StringResources;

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

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.R;

import codec.StringDecoder;

import qrcode.QrCodeGenerator;

import timeutil.TimeFormatter;

public class SharePosterBuilder {

    private int footerHeight = DpUtils.dpToPx(40f);
    private final int qrSize = DpUtils.dpToPx(60f);
    private final int innerPadding = DpUtils.dpToPx(14f);
    private int watermarkX = 0;
    private final int bottomPadding = DpUtils.dpToPx(40f);
    private final int borderWidth = DpUtils.dpToPx(5f);
    private final int textColor = Color.parseColor(StringDecoder.decode(""));
    private final int watermarkSize=DpUtils.dpToPx(64f);
    private final int iconSize = DpUtils.dpToPx(14f);
    private Paint paint;
    private TextPaint textPaint;
    private Canvas canvas;
    private int canvasWidth = DpUtils.dpToPx(375);
    private int canvasHeight = 720;
    int marginLeft = DpUtils.dpToPx(12f), marginRight = DpUtils.dpToPx(12f), marginTop = DpUtils.dpToPx(12f);
    private Bitmap canvasBitmap, photoBitmap;
    int imageLeft = marginLeft, imageRight, imageTop, imageBottom = 0;
    private int contentGap = DpUtils.dpToPx(100f);
    private int imageWidth, imageHeight;

    public SharePosterBuilder(Bitmap bitmap, int imgWidth, int imgHeight, boolean showCanvas, boolean showLogo) {
        imageRight = canvasWidth - marginRight;
        imageTop = marginTop;
        imageWidth = imageRight - imageLeft;
        imageHeight = (int) (1.0f * imgHeight * imageWidth / imgWidth);
        if (showCanvas) {
            imageTop = DpUtils.dpToPx(50);
        } else {
            imageTop = marginTop;
        }
        if (showLogo) {
            footerHeight = DpUtils.dpToPx(40);
        } else {
            footerHeight = DpUtils.dpToPx(0);
        }
        imageBottom = imageTop + imageHeight;
        watermarkX = canvasWidth - marginRight;
        canvasHeight = imageBottom + contentGap + footerHeight;

        photoBitmap = bitmap;
        try {
            int newWidth = bitmap.getWidth();
            int newHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(imageWidth * 1.0f / newWidth, imageHeight * 1.0f / newHeight);
            photoBitmap = Bitmap.createBitmap(bitmap, 0, 0, newWidth, newHeight, matrix, false);
            Shader shader = new BitmapShader(photoBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Bitmap bitmap1 = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap1);
            RectF rectF = new RectF(new Rect(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight()));
            float mStrokeRadius = DpUtils.dpToPx(8);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            canvas.drawRoundRect(rectF, mStrokeRadius, mStrokeRadius, paint);
            photoBitmap = bitmap1;
        } catch (Exception e) {
        }
        canvasBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(canvasBitmap);
        canvas.drawColor(Color.parseColor(StringDecoder.decode("")));
        paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(new Rect(0, 0, canvasWidth, canvasHeight), paint);
        canvas.drawBitmap(photoBitmap, null, new RectF(imageLeft, imageTop, imageRight, imageBottom), paint);
    }

    public void drawQrCode(String url) {
        Bitmap qrMap = QrCodeGenerator.create(url).toBitmap(null);
        RectF dst = new RectF();
        dst.left = imageRight - qrSize;
        dst.top = imageBottom + innerPadding;
        dst.right = imageRight;
        dst.bottom = imageBottom + innerPadding + qrSize;
        canvas.drawBitmap(qrMap, null, dst, null);
        qrMap.recycle();

        textPaint.setColor(Color.parseColor(StringDecoder.decode("")));
        textPaint.setTextSize(DpUtils.spToPx(10));
        String text = StringDecoder.decode("");
        float dwidth = textPaint.measureText(text);
        watermarkX = (int) (imageRight - dwidth);
        canvas.drawText(text, watermarkX, dst.bottom + DpUtils.dpToPx(10), textPaint);
    }

    public void drawLogo() {
        Bitmap logo = BitmapFactory.decodeResource(DrawApplication.getInstance().getResources(), R.drawable.share_offical_logo);
        int offsetY = (footerHeight - logo.getHeight()) / 2;
        canvas.drawBitmap(logo, null, new RectF((canvasWidth - logo.getWidth()) / 2, canvasHeight - footerHeight + offsetY, (canvasWidth + logo.getWidth()) / 2, canvasHeight - offsetY), paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(StringDecoder.decode("")));
        Rect rect = new Rect(marginLeft, canvasHeight - footerHeight - 1, canvasWidth - marginRight, canvasHeight - footerHeight);
        canvas.drawRect(rect, paint);
    }

    public void drawStats(int penCount, long paintTime) {
        textPaint.setColor(Color.parseColor(StringDecoder.decode("")));
        textPaint.setTextSize(DpUtils.spToPx(12f));

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        float offY = fontTotalHeight / 2 - fontMetrics.bottom;

        float _y = (float) (imageBottom + innerPadding + fontTotalHeight);
        canvas.drawText(StringDecoder.decode(""), marginLeft, _y, textPaint);

        float _penY = _y + DpUtils.dpToPx(10);
        float _timeY;
        float _left = marginLeft + iconSize + DpUtils.dpToPx(6);

        Bitmap pen = BitmapFactory.decodeResource(DrawApplication.getInstance().getResources(), R.drawable.ic_share_pen_count);
        canvas.drawBitmap(pen, null, new RectF(marginLeft, _penY, marginLeft + iconSize, _penY + iconSize), paint);
        penCount = penCount < 0 ? 0 : penCount;
        String text = StringDecoder.decode("") + penCount + StringDecoder.decode("");
        _timeY = (float) (((_penY) + iconSize / 2) + offY);
        canvas.drawText(text, _left, _timeY, textPaint);

        _penY = _penY + iconSize + DpUtils.dpToPx(3f);
        Bitmap time = BitmapFactory.decodeResource(DrawApplication.getInstance().getResources(), R.drawable.ic_share_time);
        canvas.drawBitmap(time, null, new RectF(marginLeft, _penY, marginLeft + iconSize, _penY + iconSize), paint);
        String timeText = String.format(StringResources.getString(R.string.draft_info_paint_time), TimeFormatter.format(paintTime));
        text = StringDecoder.decode("") + timeText;
        _timeY = (float) (((_penY) + iconSize / 2) + offY);
        canvas.drawText(text, _left, _timeY, textPaint);
    }

    public void drawWatermark(String userInfo) {
        Bitmap watermark = BitmapFactory.decodeResource(DrawApplication.getInstance().getResources(), R.drawable.share_water_mark);
        canvas.drawBitmap(watermark, null, new RectF(imageRight - watermarkSize, imageBottom - watermarkSize, imageRight, imageBottom), paint);
    }

    public Bitmap getCanvasBitmap() {
        return canvasBitmap;
    }
}
