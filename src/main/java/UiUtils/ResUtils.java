package UiUtils;

import app.AppInfo;

/**
 * The app's strings read through the Application.
 */
public final class ResUtils {

    private ResUtils() {
    }

    public static String getString(int id) {
        return AppInfo.application.getString(id);
    }
}
