package app;

import android.app.Application;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.io.File;

import storage.StorageHelper;

/**
 * The app's global state. The Application sets {@link #application} when it starts.
 */
public class AppInfo {

    public static Application application;

    private static final AppInfo INSTANCE = new AppInfo();

    private final StorageHelper storageHelper = new StorageHelper();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    /** Where the painting engine keeps drafts. */
    public StorageHelper getStorageHelper() {
        return storageHelper;
    }

    /** Whether the painting engine may use the screen's wide colour gamut when the screen has one. */
    public static boolean wideGamutAllowed = true;

    private static final Storage storage = new Storage();

    public static Storage getStorage() {
        return storage;
    }

    /** The app's storage. */
    public static class Storage {
        private final FileManager fileManager = new FileManager();

        public FileManager getFileManager() {
            return fileManager;
        }
    }

    /** Where the app keeps its files, and what the screen they are shown on can show. */
    public static class FileManager {
        /** The app's cache directory: on external storage when asked and available, else internal. */
        public String getCacheDirectory(boolean external) {
            File dir = external ? application.getExternalCacheDir() : null;
            return (dir != null ? dir : application.getCacheDir()).getAbsolutePath();
        }

        /** Whether the default display reports a wide colour gamut. */
        public boolean isWideGamutSupported() {
            DisplayManager dm = application.getSystemService(DisplayManager.class);
            Display display = dm == null ? null : dm.getDisplay(Display.DEFAULT_DISPLAY);
            return display != null && display.isWideColorGamut();
        }
    }
}
