package app;

import android.app.Application;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.io.File;
import java.util.ArrayList;

import net.evretro.paintlib.model.BrushModel;

import storage.StorageHelper;

/**
 * The app's global state. The Application sets {@link #application} when it starts.
 */
public class AppInfo {

    public static Application application;

    private static final AppInfo INSTANCE = new AppInfo();

    private final StorageHelper storageHelper = new StorageHelper();

    private final Brushes brushes = new Brushes();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    /** Where the painting engine keeps drafts. */
    public StorageHelper getStorageHelper() {
        return storageHelper;
    }

    /** The brushes the painting engine holds in memory. */
    public Brushes getBrushes() {
        return brushes;
    }

    /**
     * The brushes in memory: the ones in use, and the ones used before. A restore replaces the brushes'
     * store, so it drops both and they are read again.
     */
    public static class Brushes extends ArrayList<BrushModel.Brush.Builder> {
        private final ArrayList<BrushModel.Brush.Builder> history = new ArrayList<>();

        public synchronized void clearCache() {
            clear();
        }

        public synchronized void clearHistory() {
            history.clear();
        }

        public synchronized void reset() {
            clearCache();
            clearHistory();
        }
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
