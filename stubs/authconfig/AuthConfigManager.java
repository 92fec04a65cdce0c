/*
 * Stand-in for China Mobile's one-tap sign-in SDK's configuration (imported under this one-word package; not available):
 * one per context, holding the sign-in page's theme (the default theme; the app sets none).
 */
package authconfig;

import android.content.Context;

import com.cmic.gen.sdk.view.AuthThemeConfig;

public class AuthConfigManager {

    private static AuthConfigManager instance;
    private final AuthThemeConfig themeConfig = new AuthThemeConfig();

    public static synchronized AuthConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthConfigManager();
        }
        return instance;
    }

    public AuthThemeConfig getThemeConfig() {
        return themeConfig;
    }
}
