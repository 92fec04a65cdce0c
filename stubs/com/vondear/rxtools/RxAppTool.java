// Stand-in for RxTools 1.x (com.vondear.rxtools), not served by the registry.
// RxAppTool: version code and the app's signing fingerprint.
package com.vondear.rxtools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class RxAppTool {
    public static int getAppVersionCode(Context context) {
        return RxDeviceTool.getAppVersionNo(context);
    }

    /** Hex SHA-1 of the first signing certificate, or "" when there is none. */
    public static String getAppSignatureSHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) return "";
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
