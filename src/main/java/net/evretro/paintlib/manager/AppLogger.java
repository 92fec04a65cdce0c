package net.evretro.paintlib.manager;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The engine's draft log: each line goes to logcat and, once a draft's log folder is set, is
 * appended to that folder's log file.
 */
public class AppLogger {
    private static final String TAG = "PaintLib";
    private static final String LOG_FILE = "paint.log";
    private static final AppLogger INSTANCE = new AppLogger();

    private File logFolder;

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public synchronized void setLogFolder(String folderPath) {
        logFolder = folderPath == null ? null : new File(folderPath);
    }

    public synchronized void log(String message) {
        Log.i(TAG, message);
        if (logFolder == null) {
            return;
        }
        if (!logFolder.exists() && !logFolder.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(logFolder, LOG_FILE), true)) {
            writer.write(System.currentTimeMillis() + " " + message + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log write failed", e);
        }
    }
}
