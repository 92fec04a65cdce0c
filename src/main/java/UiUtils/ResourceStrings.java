package UiUtils;

import android.content.res.Resources;

import app.AppInfo;

/**
 * The app's resources (strings, colours, dimensions) read through the Application.
 */
public final class ResourceStrings {

    private ResourceStrings() {
    }

    private static Resources res() {
        return AppInfo.application.getResources();
    }

    public static String getString(int id) {
        return res().getString(id);
    }

    public static String getStringValue(int id) {
        return getString(id);
    }

    public static String get(int id) {
        return getString(id);
    }

    public static int getColor(int id) {
        return res().getColor(id, AppInfo.application.getTheme());
    }

    public static int getDimensionPixelSize(int id) {
        return res().getDimensionPixelSize(id);
    }

    public static int getDimension(int id) {
        return getDimensionPixelSize(id);
    }

    public static int getDimen(int id) {
        return getDimensionPixelSize(id);
    }

    public static int getDimenPx(int id) {
        return getDimensionPixelSize(id);
    }

    public static int getDimenPixel(int id) {
        return getDimensionPixelSize(id);
    }

    public static int getDimenPixelSize(int id) {
        return getDimensionPixelSize(id);
    }

    public static int getDimensionPixel(int id) {
        return getDimensionPixelSize(id);
    }

    public static int getDimensionPx(int id) {
        return getDimensionPixelSize(id);
    }
}
