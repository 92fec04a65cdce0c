package net.evretro.hsjpro.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Pattern;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.result.ResultBase;

/**
 * 工具类
 */
public class DeviceUtils {

    /**
     * 检查文本是否符合格式
     * @param type 格式类型，仅特定类型会进行正则匹配，其他类型直接通过
     * @param pattern 待检查的文本
     * @return 是否匹配成功
     */
    public static boolean matchesRule(String type, String pattern) {
        if (pattern.trim().isEmpty()) return false;

        if (StringDecryptor.decrypt("").equals(type)) {
            return Pattern.matches(StringDecryptor.decrypt(""), pattern);
        } else {
            return true;
        }
    }

    /**
     * 将dp值转换为px值
     * @param dpValue dp值
     * @return px值
     */
    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕是否足够大到启用可拉伸的平板电脑风格的布局
     * @param context 上下文
     * @return 是否是平板配置
     */
    public static boolean hasLargeScreenLayout(Context context) {
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * 是否是平板设备
     * <br>
     * 屏幕尺寸为 xlarge，或屏幕对角线不小于 7.9 英寸
     * @return 是否是平板设备
     */
    public static boolean isTablet() {
        return hasLargeScreenLayout(DrawApplication.getInstance()) || getScreenDiagonalInches() >= 7.9f;
    }

    /**
     * 是否是大屏幕设备
     * <br>
     * 屏幕对角线不小于 32 英寸
     * @return 是否是大屏幕设备
     */
    public static boolean isLargeScreen() {
        return getScreenDiagonalInches() >= 32.0;
    }

    /** 获取设备的屏幕对角线长度，单位英寸，基本上大于 7.9 就可以认为他是个平板 */
    private static double getScreenDiagonalInches() {
        Context context = DrawApplication.getInstance().getApplicationContext();
        WindowManager wm = context.getSystemService(WindowManager.class);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);

        return Math.sqrt(x + y);
    }

    /**
     * 返回包名加上固定后缀
     */
    public static String getAppDataDir() {
        return DrawApplication.getInstance().getPackageName() + StringDecryptor.decrypt("");
    }

    /**
     * 设置全屏
     * @param window Activity的Window对象
     * @param requestFeature 是否请求NO_TITLE
     */
    public static void setFullScreen(Window window, boolean requestFeature) {
        if (AppState.isEraser || window == null) return;
        if (requestFeature) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 获取Activity的屏幕宽高
     */
    public static int[] getScreenSize(Activity context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return new int[]{ outMetrics.widthPixels, outMetrics.heightPixels };
    }

    /**
     * 获取设备类型
     * @return 平板返回 3 或 5，其他设备返回 2 或 4
     */
    public static int getDeviceLayoutType(Context context) {
        boolean isTV = com.vondear.rxtools.RxDeviceTool.isLandscape(context);
        if (isTablet()) {
            return isTV ? 5 : 3;
        } else {
            return isTV ? 4 : 2;
        }
    }

    public static class VolumeList {
        ArrayList<StorageVolume> volumes;

        public ArrayList<StorageVolume> getVolumes() {
            return volumes;
        }

        public void setVolumes(ArrayList<StorageVolume> volumes) {
            this.volumes = volumes;
        }
    }

    public static class StorageVolume {
        public String label;
        public String path;
        public String description;
        public boolean removable;
        public String state;
        public String uuid;
        public long totalSize;

        public void calculateSize() {
            totalSize = com.vondear.rxtools.RxFileTool.getLength(FileHelper.resolveStoragePath(true, label));
        }
    }

    /**
     * 获取所有的存储空间列表
     */
    public static VolumeList getStorageVolumes(Context context) {
        ArrayList<StorageVolume> volumes = new ArrayList<>();
        VolumeList result = new VolumeList();
        result.setVolumes(volumes);
        StorageManager storageManager = context.getSystemService(StorageManager.class);
        try {
            Class<?> storageVolumeClazz = Class.forName(StringDecryptor.decrypt(""));
            if (storageManager != null) {
                Method getVolumeList = storageManager.getClass().getMethod(StringDecryptor.decrypt(""));
                storageVolumeClazz.getMethod(StringDecryptor.decrypt(""), Context.class);
                Method getPath = storageVolumeClazz.getMethod(StringDecryptor.decrypt(""));
                Method isPrimary = storageVolumeClazz.getMethod(StringDecryptor.decrypt(""));
                Method isRemovable = storageVolumeClazz.getMethod(StringDecryptor.decrypt(""));
                Method isEmulated = storageVolumeClazz.getMethod(StringDecryptor.decrypt(""));
                Method getUuid = storageVolumeClazz.getMethod(StringDecryptor.decrypt(""));
                Method getState = storageVolumeClazz.getMethod(StringDecryptor.decrypt(""));
                Object list = getVolumeList.invoke(storageManager);
                int len = Array.getLength(list);
                for (int index = 0; index < len; ++index) {
                    Object volume = Array.get(list, index);
                    String state = (String) getState.invoke(volume);
                    if (!StringDecryptor.decrypt("").equals(state)) {
                        continue;
                    }
                    StorageVolume item = new StorageVolume();
                    boolean primary = (boolean) isPrimary.invoke(volume);

                    String path = (String) getPath.invoke(volume);
                    item.path = path;
                    item.description = StringDecryptor.decrypt("");
                    item.removable = (boolean) isRemovable.invoke(volume);
                    boolean emulated = (boolean) isEmulated.invoke(volume);
                    item.uuid = (String) getUuid.invoke(volume);
                    item.state = state;
                    try {
                        item.label = (String) storageVolumeClazz.getMethod(StringDecryptor.decrypt("")).invoke(volume);
                    } catch (NoSuchMethodException ignore) {
                    }
                    if (TextUtils.isEmpty(item.label)) {
                        item.label = item.uuid;
                        if (TextUtils.isEmpty(item.label)) {
                            item.label = StringDecryptor.decrypt("");
                        }
                    }

                    if (item.removable || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        volumes.add(item);
                    } else {
                        String testPath;
                        if (item.path.endsWith(File.separator)) {
                            testPath = item.path + StringDecryptor.decrypt("");
                        } else {
                            testPath = item.path + File.separator + StringDecryptor.decrypt("");
                        }
                        // 低于 Lollipop 时，不可移除的存储只在检查通过后才加入
                        if (StorageFileUtils.canWriteWithSaf(context, new File(testPath))) {
                            volumes.add(item);
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (volumes.isEmpty()) {
            StorageVolume item = new StorageVolume();
            item.description = StringDecryptor.decrypt("");
            item.removable = true;
            item.label = StringDecryptor.decrypt("");
            item.uuid = "";
            item.state = Environment.getExternalStorageState();
            item.path = Environment.getExternalStorageDirectory().getPath();
            volumes.add(item);
        }
        return result;
    }

    /**
     * 返回固定的三个名称
     */
    public static ArrayList<String> getPresetNames() {
        ArrayList<String> names = new ArrayList<>();
        names.add(StringDecryptor.decrypt(""));
        names.add(StringDecryptor.decrypt(""));
        names.add(StringDecryptor.decrypt(""));
        return names;
    }

    public static class RequestResult {
        public boolean success;
        public String errorMessage;

        public RequestResult() {
            success = false;
            errorMessage = "";
        }
    }

    /**
     * 将接口请求转换为运行结果
     */
    public static RequestResult toRequestResult(retrofit2.Response<? extends ResultBase> request) {
        RequestResult result = new RequestResult();
        if (request == null || request.body() == null) {
            return result;
        }

        ResultBase body = (request.body());
        if (body.getStatus() == 1) {
            result.success = true;
        } else {
            result.errorMessage = body.getMsg() != null ? body.getMsg() : "";
        }
        return result;
    }

    /**
     * 获取控件相对屏幕的绝对位置
     */
    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * 获取 App 的版本号
     */
    public static String getAppVersionName(Context context) {
        String versionName;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // 按当前 context 的包名获取包信息，flags 为 0
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = StringDecryptor.decrypt("");
        }
        return versionName;
    }

    /**
     * 获取子view在parent view内的触摸区域矩形
     * @param childView 子View
     * @param parent 父View
     */
    public static Rect getHitRectRelativeTo(View childView, View parent) {
        return getHitRectRelativeToWithRect(childView, parent, null);
    }

    /**
     * 获取子view在parent view内的触摸区域矩形
     * @param childView 子View
     * @param parent 父View
     * @param rect 使用的rect，若为null则新建
     */
    public static Rect getHitRectRelativeToWithRect(View childView, View parent, Rect rect) {
        if (rect == null) {
            rect = new Rect();
        }
        childView.getHitRect(rect);

        ViewGroup parentView = (ViewGroup) childView.getParent();
        while (parentView != parent) {
            float x = parentView.getX();
            float y = parentView.getY();

            rect.left += x;
            rect.right += x;
            rect.top += y;
            rect.bottom += y;

            parentView = (ViewGroup) parentView.getParent();
        }

        return rect;
    }

    /**
     * 启用浅色导航栏样式（Android 8.0 及以上）
     */
    public static void setStatusBarLightMode(Window window, boolean isLightMode) {
        if (window == null) return;

        View decor = window.getDecorView();
        if (decor != null) {
            if (isLightMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    /**
     * 设置导航栏颜色
     */
    public static void setNavigationBarColor(Window window, int color) {
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(color);
        }
    }

    /**
     * Converts SP to pixels depending on the system display metrics.
     *
     * @param spValue
     *            Size in SP (Scale independent Pixels) need to be converted
     *            into PX
     * @return Converted value in pixels
     */
    public static int spToPx(float spValue) {
        Resources r = Resources.getSystem();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spValue, r.getDisplayMetrics());
        return (int) px;
    }

    /** 比较两种颜色：各通道差值（含 0）的最大值与最小值之差小于 50 时视为相近 */
    public static boolean isSimilarColor(int color1, int color2) {
        int dr = Color.red(color1) - Color.red(color2);
        int dg = Color.green(color1) - Color.green(color2);
        int db = Color.blue(color1) - Color.blue(color2);

        int max = Math.max(Math.max(dr, 0), Math.max(dg, db));
        int min = Math.min(Math.min(dr, 0), Math.min(dg, db));

        return max - min < 50;
    }

    /** 检查设备是否支持 GL ES 3.0 */
    public static boolean isGlEs3Supported(Context context) {
        final ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            return true;
        }

        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        final int openGlVersion = (configurationInfo.reqGlEsVersion & 0xffff0000) >> 16;
        return openGlVersion >= 3;
    }

    /** dp to px, rounded (the same conversion as dpToPx). */
    public static int dp2px(float dpValue) {
        return dpToPx(dpValue);
    }

    /** A tablet (see isTablet). */
    public static boolean isPad() {
        return isTablet();
    }

    /** A tablet (see isTablet). */
    public static boolean isTabletDevice() {
        return isTablet();
    }

    /** Not a tablet. */
    public static boolean isPhone() {
        return !isTablet();
    }

    /** The app's current configuration is landscape. */
    public static boolean isLandscape() {
        return DrawApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Whether a phone number can be sent for this area code: digits only; a mainland China number
     * (86) has 11 digits starting with 1, others 4 to 15 digits (the international maximum).
     */
    public static boolean isPhoneValid(String zoneCode, String phone) {
        if (TextUtils.isEmpty(phone)) return false;
        String zone = zoneCode == null ? "" : zoneCode.replace("+", "").trim();
        if ("86".equals(zone)) {
            return Pattern.matches("1\\d{10}", phone);
        }
        return Pattern.matches("\\d{4,15}", phone);
    }

    /** The view's bounds in the coordinates of one of its ancestors. */
    public static Rect getRectInParent(View view, View parent) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) parent).offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    /** The device's id (the Android id). */
    public static String getDeviceId(Context context) {
        return com.vondear.rxtools.RxDeviceTool.getAndroidId(context);
    }
}
