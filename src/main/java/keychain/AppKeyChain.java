package keychain;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.CryptoConfig;

import app.AppInfo;

/** The app's Conceal key chain: 256-bit keys kept in the app's shared preferences (Conceal's own key chain). */
public class AppKeyChain extends SharedPrefsBackedKeyChain {

    public AppKeyChain() {
        super(AppInfo.application, CryptoConfig.KEY_256);
    }
}
