package helpers;

import net.evretro.hsjpro.utils.FileHelper;

/** The files the app made from its data (thumbnails, caches); dropped when the data is replaced. */
public final class AppCacheCleaner {
    private static final AppCacheCleaner INSTANCE = new AppCacheCleaner();

    private AppCacheCleaner() {
    }

    public static AppCacheCleaner getInstance() {
        return INSTANCE;
    }

    public void clear() {
        FileHelper.clearDirectory(FileHelper.getCacheDirPath());
    }
}
