package common;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppInfo;

/** The painting engine's own small settings (shown-once guides and the like). */
public class PrefsUtil {
    private static final String NAME = "paint_engine";

    private static SharedPreferences prefs() {
        return AppInfo.application.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
