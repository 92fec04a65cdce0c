// Stand-in for the Meishu ad SDK (not served): no ads are loaded; only what the app's Meishu loader calls.
package com.meishu.sdk.core.utils;

import android.content.Context;

public class HttpUtil {
    /** Tracking requests are not sent (no ad service). */
    public static void asyncGetWithWebViewUA(Context context, String url, DefaultHttpGetWithNoHandlerCallback callback) {
    }
}
