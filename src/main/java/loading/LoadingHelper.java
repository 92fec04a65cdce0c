package loading;

import net.evretro.hsjpro.utils.FileHelper;

/**
 * The backup screen's restore state (a restore being prepared, a restore done) and its size texts.
 */
public final class LoadingHelper {
    private static volatile boolean restoring;
    private static volatile boolean restored;

    private LoadingHelper() {
    }

    /** A restore starts (the backup's parts are about to be downloaded). */
    public static void prepareRestore() {
        restoring = true;
    }

    /** The backup or restore under way ended (finished, failed or cancelled). */
    public static void hideLoading() {
        restoring = false;
    }

    public static void setRestored(boolean value) {
        restored = value;
        restoring = false;
    }

    public static String formatSize(long bytes) {
        return FileHelper.formatFileSize(bytes);
    }

    /** Bytes a second as a size (the caller adds the "a second" unit). */
    public static String formatSpeed(long bytesPerSecond) {
        return FileHelper.formatFileSize(bytesPerSecond);
    }
}
