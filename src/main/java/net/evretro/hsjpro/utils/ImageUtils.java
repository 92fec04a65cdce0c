package net.evretro.hsjpro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Image facts read without decoding the pixels (size, type, EXIF rotation), rotation, and the
 * long-image rule: an image more than twice as wide as high (or high as wide) is a long image.
 */
public class ImageUtils {

    public enum LongImgType {
        /** Not a long image. */
        NONE,
        /** More than twice as wide as high. */
        HORIZONTAL,
        /** More than twice as high as wide. */
        VERTICAL
    }

    /** An image's size and MIME type; valid when its size could be read. */
    public static class ImageInfo {
        public int width;
        public int height;
        public String format;
        public boolean valid;
    }

    public static LongImgType getLongImgType(int width, int height) {
        if (width <= 0 || height <= 0) return LongImgType.NONE;
        if (width * 1.0f / height > 2) return LongImgType.HORIZONTAL;
        if (height * 1.0f / width > 2) return LongImgType.VERTICAL;
        return LongImgType.NONE;
    }

    public static ImageInfo getImageInfo(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ImageInfo info = new ImageInfo();
        info.width = options.outWidth;
        info.height = options.outHeight;
        info.format = options.outMimeType;
        info.valid = info.width > 0 && info.height > 0;
        return info;
    }

    /** {width, height} of the image file; -1s when it can't be read. */
    public static int[] getImageSize(String path) {
        ImageInfo info = getImageInfo(path);
        return new int[]{info.width, info.height};
    }

    /** The clockwise rotation the file's EXIF orientation asks for: 0, 90, 180 or 270. */
    public static int readPictureDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getRotationDegree(String path) {
        return readPictureDegree(path);
    }

    /** The bitmap turned clockwise by the angle. */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        if (bitmap == null || angle % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap getBitmapFromRes(Context context, int resId) {
        return loadBitmap(context, resId);
    }
}
