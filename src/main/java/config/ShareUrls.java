package config;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppConfig;

/** The course share page (the caller appends the course id) and the logo a share card shows; the app's web base plus hidden paths. */
public final class ShareUrls {
    public static final String shareUrlPrefix = AppConfig.webBase + StringDecryptor.decrypt("");
    public static final String shareLogoUrl = AppConfig.webBase + StringDecryptor.decrypt("");

    private ShareUrls() {
    }
}
