package storage;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** File operations of the painting engine's draft storage. */
public class StorageUtil {

    /** Makes the directory (and its parents). */
    public static boolean createFile(Context context, File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(Context context, File file) {
        return file.delete();
    }

    /** A stream that replaces the file's content, its directory made first. */
    public static OutputStream openOutputStream(Context context, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new FileOutputStream(file);
    }
}
