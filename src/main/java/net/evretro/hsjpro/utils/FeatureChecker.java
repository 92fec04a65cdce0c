package net.evretro.hsjpro.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import net.evretro.hsjpro.StringDecryptor;

public class FeatureChecker {
    public static boolean hasFeature(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(StringDecryptor.decrypt(""));
    }
}
