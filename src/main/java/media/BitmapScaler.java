package media;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/** Scales bitmaps and writes them to files. */
public final class BitmapScaler {

    private BitmapScaler() {
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
