// Stand-in for RxTools 1.x (com.vondear.rxtools), not served by the registry.
// RxPermissionsTool: collect permissions, request the ones not yet granted.
package com.vondear.rxtools;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class RxPermissionsTool {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addPermission(String permission) {
            if (!permissions.contains(permission)) permissions.add(permission);
            return this;
        }

        /** Requests and returns the permissions not yet granted. */
        public List<String> initPermission(int requestCode) {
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
