package keychain;

import app.AppInfo;

/** Names the Conceal entity the app's encrypted data is bound to: the application's package. */
public class KeyConfig {

    public static String getEntityName() {
        return AppInfo.application.getPackageName();
    }
}
