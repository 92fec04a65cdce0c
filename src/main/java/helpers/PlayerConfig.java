package helpers;

import net.evretro.hsjpro.utils.FileHelper;

/** The files the app made from its data (thumbnails, caches); dropped when the data is replaced. */
public final class PlayerConfig {
    private static final PlayerConfig INSTANCE = new PlayerConfig();

    private PlayerConfig() {
    }

    public static PlayerConfig getInstance() {
        return INSTANCE;
    }

    public void clear() {
        FileHelper.clearDirectory(FileHelper.getCacheDirPath());
    }
}
