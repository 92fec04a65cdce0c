package common;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppConfig;

/**
 * Pages of the app's web site opened in the app's web view; their paths are hidden strings, as
 * AppConfig's are.
 */
public final class WebPages {

    private WebPages() {
    }

    // Account deletion page; formatted with the sign-in type, the user id and the token.
    public static final String LOGOFF_URL = AppConfig.webBase + StringDecryptor.decrypt("");

    // The course guide.
    public static final String USE_GUIDE = AppConfig.webBase + StringDecryptor.decrypt("");

    // The VIP service agreement.
    public static final String VIP_PROTOCOL = AppConfig.webBase + StringDecryptor.decrypt("");
}
