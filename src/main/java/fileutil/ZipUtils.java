package fileutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives: the log upload packs the log folder; a restore from backup archives reports
 * through RestoreListener.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Progress of a restore from backup archives: bytes done so far, then one of the outcomes
     * (onSuccess gets the folder to restore from).
     */
    public interface RestoreListener {
        void onCancel();

        void onProgress(long size);

        void onSuccess(String message);

        void onError(String message);
    }

    /**
     * Writes each file as an entry named after the file; false if any file can't be read or the
     * archive can't be written.
     */
    public static boolean zip(List<File> files, File zipFile) {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
