// Stand-in for RxTools (com.vondear.rxtools, obfuscated names as the app imports them), not served by the registry.
// RxNetTool: network state.
package com.vondear.rxtools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class OooOo {
    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** getNetWorkType: -1 none, 1 wifi, 4 mobile, 5 other. */
    public static int OooO0O0(Context context, boolean unused) {
        NetworkInfo info = active(context);
        if (info == null || !info.isAvailable()) return -1;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 4;
        return 5;
    }

    /** isNetworkAvailable */
    public static boolean OooO0OO(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isAvailable();
    }

    /** isConnected */
    public static boolean OooO0Oo(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }
}
