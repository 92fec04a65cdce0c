// Stand-in for RxTools (com.vondear.rxtools, obfuscated names as the app imports them), not served by the registry.
// RxDeviceTool: device and app facts.
package com.vondear.rxtools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

public class OooOO0 {
    /** getDeviceId: the Android id. */
    public static String OooO00o(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** getAppVersionName */
    public static String OooO0O0(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** getAppVersionNo */
    public static int OooO0OO(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** getBuildModel */
    public static String OooO0Oo() {
        return Build.MODEL;
    }

    /** getBuildBrand */
    public static String OooO0o0() {
        return Build.BRAND;
    }

    /** isLandscape */
    public static boolean OooO0o(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** isTablet: screen layout large or bigger. */
    public static boolean OooO0oO(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
