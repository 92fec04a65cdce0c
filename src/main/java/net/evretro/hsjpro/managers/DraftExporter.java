package net.evretro.hsjpro.managers;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.evretro.hsjpro.paint.model.DrawInfo;

/**
 * Packs drafts into one zip file: each draft's folder goes in under its folder name. The zip is written
 * in the temporary folder first and moved to the save folder when complete. Runs off the main thread;
 * the listener is called on the main thread.
 */
public class DraftExporter {

    public interface ExportListener {
        void onResult(List<DrawInfo> drawInfos, List<String> paths, int id, String msg);

        void onComplete();
    }

    public static void exportDrafts(String saveFilePath, String saveDraftTempPath, String saveZipName,
                                    List<DrawInfo> drawInfos, ExportListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<String> paths = new ArrayList<>();
            String msg = "";
            try {
                File temp = new File(saveDraftTempPath, saveZipName);
                temp.getParentFile().mkdirs();
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(temp))) {
                    for (DrawInfo drawInfo : drawInfos) {
                        File folder = new File(drawInfo.getFolderPathNotMakeExist());
                        addToZip(zip, folder, drawInfo.getFolderName());
                    }
                }
                File target = new File(saveFilePath, saveZipName);
                target.getParentFile().mkdirs();
                if (!temp.renameTo(target)) {
                    throw new IOException(target.getPath());
                }
                paths.add(target.getPath());
            } catch (IOException e) {
                msg = String.valueOf(e.getMessage());
            }
            final String error = msg;
            main.post(() -> {
                if (listener != null) {
                    listener.onResult(drawInfos, paths, paths.size(), error);
                    listener.onComplete();
                }
            });
        }).start();
    }

    private static void addToZip(ZipOutputStream zip, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            zip.putNextEntry(new ZipEntry(entryName + "/"));
            zip.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(zip, child, entryName + "/" + child.getName());
                }
            }
        } else if (file.exists()) {
            zip.putNextEntry(new ZipEntry(entryName));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    zip.write(buffer, 0, n);
                }
            }
            zip.closeEntry();
        } else {
            throw new IOException(file.getPath());
        }
    }
}
