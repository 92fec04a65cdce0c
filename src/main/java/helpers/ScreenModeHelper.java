package helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import app.AppInfo;
import device.DeviceHelper;
import device.OrientationChecker;
import net.evretro.hsjpro.enums.ScreenModeType;

/**
 * The screen mode the layouts follow: device form (tablet, large screen, foldable), window size
 * (compact under 600dp wide, expanded from 840dp) and multi-window state.
 */
public final class ScreenModeHelper {

    // The screen mode the current screen laid itself out for.
    public static ScreenModeType mode;

    private ScreenModeHelper() {
    }

    private static int widthDp() {
        return Resources.getSystem().getConfiguration().screenWidthDp;
    }

    public static boolean isTablet() {
        return OrientationChecker.isTablet();
    }

    public static boolean isTablet(Activity activity) {
        return DeviceHelper.isTablet(activity);
    }

    public static boolean isPad() {
        return isTablet();
    }

    public static boolean isPadMode() {
        return isTablet();
    }

    public static boolean isTabletMode() {
        return isTablet();
    }

    public static boolean isGridMode() {
        return isTablet();
    }

    public static boolean isDialogMode() {
        return isTablet();
    }

    public static boolean isLargeScreen() {
        return OrientationChecker.isLargeScreen();
    }

    public static boolean isLargeScreen(Activity activity) {
        return DeviceHelper.isLargeScreen(activity);
    }

    public static boolean isLandscape() {
        return OrientationChecker.isLandscape();
    }

    public static boolean isLandscape(Activity activity) {
        return DeviceHelper.isLandscape(activity);
    }

    public static boolean isInMultiWindow(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    public static boolean isMultiWindow(Activity activity) {
        return isInMultiWindow(activity);
    }

    public static boolean isSplitScreen(Activity activity) {
        return isInMultiWindow(activity);
    }

    public static boolean isSplitScreenSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isCompact() {
        return widthDp() < 600;
    }

    public static boolean isCompact(Activity activity) {
        return activity.getResources().getConfiguration().screenWidthDp < 600;
    }

    public static boolean isCompactMode(Activity activity) {
        return isCompact(activity);
    }

    public static boolean isExpanded(Activity activity) {
        return activity.getResources().getConfiguration().screenWidthDp >= 840;
    }

    public static boolean isWideScreen() {
        return widthDp() >= 600;
    }

    public static boolean isWideLayout() {
        return isWideScreen();
    }

    public static boolean isWideWindow() {
        return isWideScreen();
    }

    // A foldable reports a hinge angle sensor.
    public static boolean isFoldable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && AppInfo.application != null
                && AppInfo.application.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    public static boolean isFoldScreen() {
        return isFoldable();
    }

    public static boolean isFoldDevice() {
        return isFoldable();
    }

    // A foldable in use folded: its small screen.
    public static boolean isFoldedScreen() {
        return isFoldable() && isCompact();
    }

    public static boolean isFlipMode() {
        return isFoldedScreen();
    }
}
