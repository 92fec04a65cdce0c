// Stand-in for RxTools 1.x (com.vondear.rxtools), not served by the registry.
// RxNetTool: network state.
package com.vondear.rxtools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RxNetTool {
    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** -1 none, 1 wifi, 4 mobile, 5 other. */
    public static int getNetWorkType(Context context, boolean unused) {
        NetworkInfo info = active(context);
        if (info == null || !info.isAvailable()) return -1;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 4;
        return 5;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isAvailable();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }
}
