package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * An image shared into the app while a painting screen is open: the screen picks it up from here. Also finds a
 * shared image's file from its content address.
 */
public final class SharedImageHelper {
    public static boolean hasPendingImage;
    public static String pendingImagePath = "";

    private SharedImageHelper() {
    }

    /** The file path the media store keeps for the image, or null. */
    public static String queryImagePath(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return column >= 0 ? cursor.getString(column) : null;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
