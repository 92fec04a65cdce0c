package permissions;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Checks a permission the caller needs and answers through the callback: onHasPermission when it is
 * granted, onNotHasPermission with the missing permissions otherwise (the caller then explains and asks).
 * Storage is all-files access from Android 11 on, the storage permissions before.
 */
public final class PermissionHelper {

    public interface PermissionCallback {
        void onHasPermission();

        void onNotHasPermission(String[] permissions);
    }

    public interface Callback extends PermissionCallback {
    }

    private PermissionHelper() {
    }

    private static void check(Context context, PermissionCallback callback, String[] perms) {
        if (EasyPermissions.hasPermissions(context, perms)) {
            callback.onHasPermission();
        } else {
            callback.onNotHasPermission(perms);
        }
    }

    public static void checkStoragePermission(Context context, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                callback.onHasPermission();
            } else {
                callback.onNotHasPermission(net.evretro.hsjpro.utils.PermissionHelper.STORAGE_PERMISSIONS);
            }
            return;
        }
        check(context, callback, net.evretro.hsjpro.utils.PermissionHelper.STORAGE_PERMISSIONS);
    }

    public static void checkPermission(Context context, PermissionCallback callback) {
        checkStoragePermission(context, callback);
    }

    public static void requestPermission(Context context, PermissionCallback callback) {
        checkStoragePermission(context, callback);
    }

    public static void requestStorage(Context context, PermissionCallback callback) {
        checkStoragePermission(context, callback);
    }

    public static void requestStoragePermission(Context context, PermissionCallback callback) {
        checkStoragePermission(context, callback);
    }

    public static void requestCamera(Context context, PermissionCallback callback) {
        check(context, callback, net.evretro.hsjpro.utils.PermissionHelper.CAMERA_PERMISSIONS);
    }

    public static void checkAndRequest(Context context, PermissionCallback callback) {
        check(context, callback, net.evretro.hsjpro.utils.PermissionHelper.RECORD_PERMISSIONS);
    }
}
