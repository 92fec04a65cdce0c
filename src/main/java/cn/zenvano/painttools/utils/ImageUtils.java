package cn.zenvano.painttools.utils;

import app.AppInfo;

import net.evretro.hsjpro.utils.DensityUtils;

import storage.FileStreams;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {
    public static Bitmap loadDecryptedBitmap(String path) {
        Bitmap bitmap = null;
        try (FileInputStream inputStream = new FileInputStream(path)) {
            // available() is taken as the whole file size, and a short read leaves the bitmap null
            // instead of decoding partial data.
            byte[] b = new byte[inputStream.available()];
            if (inputStream.read(b) == b.length) {
                bitmap = decodeBitmap(b);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap decodeBitmap(byte[] data) {
        for (int i = 0; i < data.length; ++i) {
            // XOR with all ones flips every bit; it is its own inverse, so this undoes the same
            // step in compressToBytes.
            data[i] = (byte) (data[i] ^ 0xFFFFFFFF);
        }

        // The input array is inverted in place, so callers lose their original bytes.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 加密解密规则：按位非
     */
    public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality is fixed at 95; PNG ignores it.
                bitmap.compress(format, 95, baos);
                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream has no effect, so its buffer is still readable
                // after close.
                bytes = baos.toByteArray();

                for (int i = 0; i < bytes.length; ++i) {
                    // Bitwise NOT of each byte; decodeBitmap reverses it.
                    bytes[i] = (byte) (bytes[i] ^ 0xFFFFFFFF);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * 长图类型
     */
    public enum LongImgType {
        NORMAL, VERTICAL_LONG, HORIZONTAL_LONG
    }

    public static LongImgType classifyAspect(int width, int height) {
        // Non-positive sizes are treated as normal so the ratios below never divide by zero.
        if (width <= 0 || height <= 0) return LongImgType.NORMAL;

        // Float division avoids integer truncation; a ratio of exactly 2, such as 200 by 100,
        // still counts as normal.
        if (width * 1.0f / height > 2) {
            return LongImgType.HORIZONTAL_LONG;
        } else if (height * 1.0f / width > 2) {
            return LongImgType.VERTICAL_LONG;
        } else {
            return LongImgType.NORMAL;
        }
    }

    public static Bitmap createTextBadge(String text) {
        if (TextUtils.isEmpty(text)) return null;

        final TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFFFFFFFF);

        float textSize = 10;
        float textSizeInPx = DensityUtils.spToPx(textSize);
        textPaint.setTextSize(textSizeInPx);

        float length = textPaint.measureText(text);
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new StyleSpan(Typeface.NORMAL), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        StaticLayout textLayout = null;
        try {
            // The layout width is the measured text width, so the text stays on one line.
            textLayout = new StaticLayout(sp, textPaint, (int) Math.ceil(length), Layout.Alignment.ALIGN_NORMAL, 1, 0, true); // width取前面长度测量时测得的值
        } catch (Exception e) {

        }

        float bitmapHeight;
        float bitmapWidth;
        if (textLayout != null) {
            bitmapWidth = textLayout.getWidth();
            bitmapHeight = textLayout.getHeight();
        } else {
            bitmapWidth = textPaint.measureText(text);
            // If the layout could not be built, the height is estimated as 1.3 times the text
            // size.
            bitmapHeight = 1.3f * textSizeInPx;
        }

        int horizontalPadding = DensityUtils.dpToPx(6);
        int verticalPadding = DensityUtils.dpToPx(1);
        int cornerRadius = DensityUtils.dpToPx(3);

        // Padding is added to the measured text size; for 40 px of text and 6 dp padding at
        // density 2, the width is 52 px.
        Bitmap bitmap = Bitmap.createBitmap((int) (bitmapWidth + horizontalPadding), (int) (bitmapHeight + verticalPadding), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(1241513983 + 1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        // Shifting by half the horizontal padding centres the text within the padded width.
        canvas.translate((float) horizontalPadding / 2, 0);
        if (textLayout != null) {
            textLayout.draw(canvas);
        } else {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.ascent;
            float bottom = fontMetrics.descent;
            // Subtracting the average of ascent and descent centres the glyphs vertically around
            // the bitmap midpoint.
            float baseLineY = (bitmapHeight + verticalPadding) / 2.f - (top + bottom) / 2;
            canvas.drawText(text, 0, baseLineY, textPaint);
        }
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, boolean isPng, File file, int exif, int quality) {
        OutputStream os = null;
        try {
            Context context = AppInfo.application;

            os = FileStreams.openOutputStream(context, file);
            if (os == null) {
                return false;
            }
            if (isPng) {
                // PNG is lossless, so the quality argument is ignored there.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                    return false;
                }
            } else {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                    return false;
                }
            }
        } catch (Exception e) {
            // Any failure, including a failed stream open, reports false; the exif argument is
            // never used.
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // True only when compress itself succeeded.
        return true;
    }
}
