package net.evretro.hsjpro.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.collection.SimpleArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import net.evretro.hsjpro.StringDecryptor;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 权限请求工具类
 * 包装 EasyPermissions
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionsGranted();
        void onPermissionsDenied(String[] permissions);
    }

    /**
     * 检查所需权限并回调结果
     * @param context 上下文
     * @param callback 权限回调
     */
    public static void requestPermissions(Context context, PermissionCallback callback) {
        requestPermissions(context, callback, REQUIRED_PERMISSIONS);
    }

    /**
     * 检查给定权限并回调结果
     * @param context 上下文
     * @param callback 权限回调
     */
    public static void requestPermissions(Context context, PermissionCallback callback, String[] perms) {

        if (EasyPermissions.hasPermissions(context, perms)) {
            if (callback != null) {
                callback.onPermissionsGranted();
            }
        } else {
            if (callback != null) {
                callback.onPermissionsDenied(perms);
            }
        }
    }

    public static boolean requestPermissionIfNeeded(Activity activity){
        int permissionCheckResults = ContextCompat.checkSelfPermission(activity,
                StringDecryptor.decrypt(""));
        // 检查当前sdk版本是否支持该权限
        if(!isPermissionSupported(StringDecryptor.decrypt(""))) {
            Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return false;
        }
        // 如果返回的结果不是GRANT就去申请
        if ( permissionCheckResults != PackageManager.PERMISSION_GRANTED ) {
            // 申请权限
            ActivityCompat.requestPermissions(activity,new String[]{StringDecryptor.decrypt("")}, 11000 );
            return false;
        }else{
            return true;
        }
    }

    //权限与其所需的最低sdk版本
    private static final SimpleArrayMap<String, Integer> minSdkVersions = new SimpleArrayMap<>(8);
    static {
        minSdkVersions.put(StringDecryptor.decrypt(""), 14);
        minSdkVersions.put(StringDecryptor.decrypt(""), 20);
        minSdkVersions.put(StringDecryptor.decrypt(""), 16);
        minSdkVersions.put(StringDecryptor.decrypt(""), 16);
        minSdkVersions.put(StringDecryptor.decrypt(""), 9);
        minSdkVersions.put(StringDecryptor.decrypt(""), 16);
        minSdkVersions.put(StringDecryptor.decrypt(""), 23);
        minSdkVersions.put(StringDecryptor.decrypt(""), 23);
    }


    //所要申请的权限列表
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            StringDecryptor.decrypt(""),
            StringDecryptor.decrypt("")
    };

    static {
        // 返回值未使用
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
    }

    /**
     * 该权限在当前sdk版本是否可用
     */
    private static boolean isPermissionSupported(String permission) {
        //查找该权限所需的版本号
        Integer version = minSdkVersions.get(permission);
        //未记录的权限视为可用
        if (version == null) {
            return true;
        } else {
            //当前版本号>=所给出的sdk版本
            return Build.VERSION.SDK_INT >= version;
        }
    }

    /**
     * 从fragment中请求权限
     */
    @SuppressLint("RestrictedApi")
    public static void requestPermissionsFromFragment(@NonNull Fragment object, String rationale
            , int requestCode, @NonNull @Size(min = 1L) String... perms) {
        if (!TextUtils.isEmpty(rationale)) {
            EasyPermissions.requestPermissions(object, rationale, requestCode, perms);
        } else {


            new pub.devrel.easypermissions.PermissionRequest.Builder(object, requestCode, perms).build().getHelper().directRequestPermissions(requestCode, perms);
        }
    }

    /**
     * 从activity中请求权限
     */
    @SuppressLint("RestrictedApi")
    public static void requestPermissionsFromActivity(@NonNull Activity activity, String rationale
            , int requestCode, @NonNull @Size(min = 1L) String... perms) {
        if (!TextUtils.isEmpty(rationale)) {
            EasyPermissions.requestPermissions(activity, rationale, requestCode, perms);
        } else {
            new pub.devrel.easypermissions.PermissionRequest.Builder(activity, requestCode, perms).build().getHelper().directRequestPermissions(requestCode, perms);
        }
    }

    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    public static final String[] RECORD_PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO};

    public static void requestPermissionsWithCallback(Context context, PermissionCallback callback) {
        requestPermissions(context, callback);
    }

    public static void requestPermissionWithCallback(Context context, PermissionCallback callback) {
        requestPermissions(context, callback);
    }

    public static void requestStoragePermission(Context context, PermissionCallback callback) {
        requestPermissions(context, callback);
    }

    public static void requestPermissions(@NonNull Activity activity, String rationale, int requestCode,
                                          @NonNull @Size(min = 1L) String... perms) {
        requestPermissionsFromActivity(activity, rationale, requestCode, perms);
    }

    public static void requestFragmentPermissions(@NonNull Fragment fragment, String rationale, int requestCode,
                                                  @NonNull @Size(min = 1L) String... perms) {
        requestPermissionsFromFragment(fragment, rationale, requestCode, perms);
    }

    /**
     * Whether storage is still reached through the runtime permissions (legacy external storage) rather
     * than all-files access.
     */
    public static boolean shouldRequestRuntimePermissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy();
    }

    public static boolean checkCameraPermission(Activity activity) {
        return EasyPermissions.hasPermissions(activity, CAMERA_PERMISSIONS);
    }

}
