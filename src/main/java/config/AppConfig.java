package config;

import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

import app.AppInfo;
import device.OrientationChecker;

/**
 * What this build and device offer: the device maker (pen tablets and phones with their own offers),
 * the parts of the app a build leaves out, and the device's camera.
 */
public final class AppConfig {

    public static final boolean isHuawei = madeBy("huawei") || madeBy("honor");
    public static final boolean isXiaomi = madeBy("xiaomi") || madeBy("redmi");
    public static final boolean isOppo = madeBy("oppo");
    public static final boolean isOneplus = madeBy("oneplus");
    public static final boolean isLenovo = madeBy("lenovo");
    public static final boolean isMotorola = madeBy("motorola");
    public static final boolean isXppen = madeBy("xp-pen") || madeBy("xppen");
    public static final boolean isUgee = madeBy("ugee");
    public static final boolean isHanvon = madeBy("hanvon");
    public static final boolean isDahuajia = madeBy("dahuajia");

    // This build: the full app with in-app payment and VIP.
    public static boolean isFreeVersion = false;
    public static boolean isFeatureEnabled = true;
    public static boolean vipEnabled = true;
    public static boolean isClassroomMode = false;
    public static boolean singleCategoryMode = false;
    public static boolean bannerHidden = false;
    public static boolean courseHidden = false;
    public static boolean hideComments = false;
    public static boolean hideGiftLike = false;
    public static boolean hideThirdPartyLogin = false;

    private AppConfig() {
    }

    private static boolean madeBy(String maker) {
        String manufacturer = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        String brand = String.valueOf(Build.BRAND).toLowerCase(Locale.ROOT);
        return manufacturer.contains(maker) || brand.contains(maker);
    }

    public static boolean isTablet() {
        return OrientationChecker.isTablet();
    }

    public static boolean isCameraUnsupported() {
        return !AppInfo.application.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isUnsupportedDevice() {
        return isCameraUnsupported();
    }
}
