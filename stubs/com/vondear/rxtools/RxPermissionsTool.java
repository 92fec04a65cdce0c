// Stand-in for RxTools (com.vondear.rxtools, obfuscated names as the app imports them), not served by the registry.
// RxPermissionsTool: collect permissions, request the ones not yet granted.
package com.vondear.rxtools;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Oooo000 {
    /** with(activity) */
    public static OooO00o_2 OooO00o(Activity activity) {
        return new OooO00o_2(activity);
    }

    public static class OooO00o_2 {
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();

        OooO00o_2(Activity activity) {
            this.activity = activity;
        }

        /** addPermission */
        public OooO00o_2 OooO00o(String permission) {
            if (!permissions.contains(permission)) permissions.add(permission);
            return this;
        }

        /** initPermission(requestCode): requests and returns the permissions not yet granted. */
        public List<String> OooO0O0(int requestCode) {
            List<String> denied = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
            }
            if (!denied.isEmpty()) {
                ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
            }
            return denied;
        }
    }
}
