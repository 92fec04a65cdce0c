package device;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import config.AppConfig;

/**
 * The device's form (tablet, large screen), orientation and model.
 * A tablet has an xlarge screen layout or a screen diagonal of at least 7.9 inches; a large screen has
 * a diagonal of at least 32 inches (the rules of CommonUtils.isTablet and isLargeScreen).
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    static double screenDiagonalInches() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        return Math.sqrt(x + y);
    }

    static boolean isTablet(Configuration configuration) {
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE
                || screenDiagonalInches() >= 7.9;
    }

    public static boolean isTablet(Context context) {
        return isTablet(context.getResources().getConfiguration());
    }

    public static boolean isTabletDevice(Context context) {
        return isTablet(context);
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    public static boolean isLargeScreen(Context context) {
        return screenDiagonalInches() >= 32.0;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    // At least 600dp wide.
    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    // The face check needs a camera, as the avatar's camera pick does.
    public static boolean isUnsupported() {
        return AppConfig.isUnsupportedDevice();
    }
}
