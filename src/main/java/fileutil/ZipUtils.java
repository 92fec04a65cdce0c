package fileutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipFile;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tasks.BackupTask;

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

    /**
     * Unpacks the archives, one after the other, into targetDir, reporting the archives' bytes read so
     * far; stops with onCancel when the task is cancelled, with onError when an archive can't be read,
     * else ends with onSuccess(targetDir).
     */
    public static void unzipAll(List<String> paths, BackupTask task, String targetDir, RestoreListener listener) {
        byte[] buffer = new byte[8192];
        long done = 0;
        for (String path : paths) {
            try (ZipFile zip = new ZipFile(path)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    if (task.isCancelled()) {
                        listener.onCancel();
                        return;
                    }
                    ZipEntry entry = entries.nextElement();
                    File out = new File(targetDir, entry.getName());
                    String base = new File(targetDir).getCanonicalPath();
                    String outPath = out.getCanonicalPath();
                    if (!outPath.equals(base) && !outPath.startsWith(base + File.separator)) {
                        throw new IOException("Entry outside target folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            os.write(buffer, 0, n);
                        }
                    }
                    done += entry.getCompressedSize();
                    listener.onProgress(done);
                }
            } catch (IOException e) {
                listener.onError(e.getMessage());
                return;
            }
        }
        listener.onSuccess(targetDir);
    }
}
