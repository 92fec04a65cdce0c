// Stand-in for RxTools 1.x (com.vondear.rxtools), not served by the registry.
// RxImageTool: decode, scale, compress and save bitmaps.
package com.vondear.rxtools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RxImageTool {
    /** Decoded with a sample size that fits the bounds. */
    public static Bitmap getBitmap(String filePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        while (maxWidth > 0 && maxHeight > 0
                && (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static Bitmap getBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }

    public static Bitmap scale(Bitmap src, int newWidth, int newHeight) {
        if (src == null) return null;
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format) {
        if (src == null || !RxFileTool.createOrExistsFile(file)) return false;
        try (OutputStream out = new FileOutputStream(file)) {
            return src.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** JPEG of at most maxByteSize, written to file; null on failure. */
    public static File compressByQuality(Bitmap src, long maxByteSize, File file) {
        if (src == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > maxByteSize && quality > 0) {
            baos.reset();
            quality -= 5;
            src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        if (!RxFileTool.createOrExistsFile(file)) return null;
        try (OutputStream out = new FileOutputStream(file)) {
            baos.writeTo(out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
