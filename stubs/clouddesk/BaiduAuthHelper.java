package clouddesk;

import android.app.Activity;
import android.content.Intent;

import callbacks.AuthorizeCallback;

/**
 * Stands in for the backup screen's Baidu OAuth sign-in (Baidu's OAuth SDK, an outside sign-in service).
 * No Baidu account can sign in here: authorize reports an error and no result ever arrives.
 */
public class BaiduAuthHelper {
    private final AuthHandler authHandler = new AuthHandler();

    public BaiduAuthHelper(Activity activity) {
    }

    public void authorize(AuthorizeCallback callback) {
        callback.onError("Baidu sign-in is not available");
    }

    public AuthHandler getAuthHandler() {
        return authHandler;
    }

    /** Receives the sign-in page's result (none comes here). */
    public static class AuthHandler {
        public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }
}
