package core;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppConfig;

/** Web pages of the market: the app's web base and the page's (hidden) path, as AppConfig builds its addresses. */
public final class UrlConfig {
    private UrlConfig() {
    }

    /** The product page; the caller appends the product id. */
    public static String getProductUrl() {
        return AppConfig.webBase + StringDecryptor.decrypt("");
    }
}
