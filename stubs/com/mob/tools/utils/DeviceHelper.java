/*
 * Stand-in for Mob's device helper (com.mob.tools.utils.DeviceHelper, not available): what the SMS SDK's contact query
 * and permission dialog ask (a permission, the system language, the app's name), answered by the system.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceHelper {

    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context;
    }

    public static DeviceHelper getInstance(Context context) {
        return new DeviceHelper(context);
    }

    public String getOSLanguage() {
        return java.util.Locale.getDefault().getLanguage();
    }

    public String getAppName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public boolean checkPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
