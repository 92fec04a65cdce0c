package net.evretro.hsjpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.model.result.user.BaseUser;
import net.evretro.hsjpro.theme.UiMode;

public class SettingsPrefs {
    private static final String prefsName;

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static String getDefaultSavePath() {
        return getPrefs().getString(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    public static float getFloat(String key, float defaultValue) {
        return getPrefs().getFloat(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static int getPaintColor(int paintMode) {
        if (paintMode == 1) {
            return getPrefs().getInt(StringDecryptor.decrypt(""), -16777216);
        }
        if (paintMode == 2) {
            return getPrefs().getInt(StringDecryptor.decrypt(""), -16777216);
        }
        return -16777216;
    }

    public static int getPaintLeftItemType() {
        SharedPreferences prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decrypt(""));
        BaseUser baseUser = AppState.loginUser;
        return prefs.getInt(sb.append(baseUser == null ? -1 : baseUser.getId()).toString(), PaintLeftItemType.DEFAULT.ordinal());
    }

    public static LinkedHashMap<String, Integer> getRecentItems(int itemType) {
        String items = "";
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>(20, 0.75f, true);
        if (itemType == 1) {
            items = getPrefs().getString(StringDecryptor.decrypt(""), "");
        } else if (itemType == 2) {
            items = getPrefs().getString(StringDecryptor.decrypt(""), "");
        }
        if ("".equals(items)) {
            return map;
        }
        for (String item : items.split(StringDecryptor.decrypt(""))) {
            try {
                map.put(item, Integer.valueOf(Integer.parseInt(item)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /** The text tool's chosen font; "" (the default font's id) until the user picks one. */
    public static String getFontId() {
        return getPrefs().getString("font_id", "");
    }

    /** The brush id each pen tool uses (pencil, pen, writing brush); "" falls back to the first user brush. */
    public static String getPencilBrushName() {
        return getPrefs().getString("pencil_brush", "");
    }

    public static String getPenBrushName() {
        return getPrefs().getString("pen_brush", "");
    }

    public static String getWritingBrushName() {
        return getPrefs().getString("writing_brush", "");
    }

    /** The shape tool's brushes: the primary one when enabled, else the secondary one. */
    public static boolean isPrimaryBrushEnabled() {
        return getPrefs().getBoolean("primary_brush_enabled", false);
    }

    public static String getPrimaryBrushId() {
        return getPrefs().getString("primary_brush", "");
    }

    public static String getSecondaryBrushId() {
        return getPrefs().getString("secondary_brush", "");
    }

    /** The shape tool's shape: 2 line, 3 ellipse, 4 rectangle (0: none chosen yet, as ShapeSettingView starts). */
    public static int getShapeType() {
        return getPrefs().getInt("shape_type", 0);
    }

    public static void setShapeType(int shapeType) {
        editor().putInt("shape_type", shapeType).commit();
    }

    public static String getProfileImage() {
        return getPrefs().getString(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    public static String getServerAddress() {
        return getPrefs().getString(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    public static String getStringValue(String name, String defaultValue) {
        return getPrefs().getString(name, defaultValue);
    }

    public static String getThemeName() {
        return getPrefs().getString(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    public static String getUserToken() {
        return getPrefs().getString(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    public static int getUserPaintMode() {
        SharedPreferences prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decrypt(""));
        BaseUser baseUser = AppState.loginUser;
        return prefs.getInt(sb.append(baseUser == null ? -1 : baseUser.getId()).toString(), 4);
    }

    public static int getUiMode() {
        return getPrefs().getInt(System.getProperty("hsjpro.pref.uimode", StringDecryptor.decrypt("")), UiMode.DEFAULT.ordinal());
    }

    public static boolean isAutoSaveEnabled() {
        return getPrefs().getBoolean(StringDecryptor.decrypt(""), true);
    }

    public static boolean isAutoUpdateEnabled() {
        return getPrefs().getBoolean(StringDecryptor.decrypt(""), false);
    }

    public static boolean isDarkModeEnabled() {
        return getPrefs().getBoolean(StringDecryptor.decrypt(""), false);
    }

    public static boolean isDebugMode() {
        return getPrefs().getBoolean(StringDecryptor.decrypt(""), false);
    }

    public static boolean isFirstRun() {
        return getPrefs().getBoolean(StringDecryptor.decrypt(""), false);
    }

    public static boolean isGroupEnabled(String key) {
        return getPrefs().getBoolean(StringDecryptor.decrypt("") + key, false);
    }

    public static boolean isGuideShown() {
        return getPrefs().getBoolean(System.getProperty("hsjpro.pref.guide", StringDecryptor.decrypt("")), false);
    }

    public static boolean isHighQualityEnabled() {
        return getPrefs().getBoolean(StringDecryptor.decrypt(""), false);
    }

    public static boolean isItemChecked(int itemTabIndex, String itemTag) {
        return getPrefs().getBoolean(StringDecryptor.decrypt("") + itemTabIndex + StringDecryptor.decrypt("") + itemTag, false);
    }

    public static boolean isNotifyEnabled() {
        return getPrefs().getBoolean(StringDecryptor.decrypt(""), true);
    }

    public static boolean isPrivacyAccepted() {
        return getPrefs().getBoolean(StringDecryptor.decrypt(""), false);
    }

    public static boolean isSoundEnabled() {
        return getPrefs().getBoolean(StringDecryptor.decrypt(""), true);
    }

    public static boolean isTipEnabled() {
        return getPrefs().getBoolean(StringDecryptor.decrypt(""), true);
    }

    public static boolean isUserTokenEmpty() {
        return getPrefs().getString(StringDecryptor.decrypt(""), "").equals("");
    }

    public static boolean isVibrateEnabled() {
        return getPrefs().getBoolean(StringDecryptor.decrypt(""), true);
    }

    public static int getPenSize() {
        return getPrefs().getInt(StringDecryptor.decrypt(""), 1);
    }

    public static String getLastVersion() {
        return getPrefs().getString(StringDecryptor.decrypt(""), "");
    }

    static {
        prefsName = StringDecryptor.decrypt("");
    }

    private static SharedPreferences getPrefs() {
        return DrawApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor editor() {
        return getPrefs().edit();
    }

    public static void setBoolean(String key, boolean value) {
        editor().putBoolean(key, value).commit();
    }

    public static void setFloat(String key, float value) {
        editor().putFloat(key, value).commit();
    }

    public static void setInt(String key, int value) {
        editor().putInt(key, value).commit();
    }

    public static void setAutoSaveEnabled(boolean enabled) {
        editor().putBoolean(StringDecryptor.decrypt(""), enabled).commit();
    }

    public static void setAutoUpdateEnabled(boolean enabled) {
        editor().putBoolean(StringDecryptor.decrypt(""), enabled).commit();
    }

    public static void setDarkModeEnabled(boolean enabled) {
        editor().putBoolean(StringDecryptor.decrypt(""), enabled).commit();
    }

    public static void setDebugMode(boolean enabled) {
        editor().putBoolean(StringDecryptor.decrypt(""), enabled).commit();
    }

    public static void setDefaultSavePath(String path) {
        editor().putString(StringDecryptor.decrypt(""), path).commit();
    }

    public static void setFontId(String id) {
        editor().putString("font_id", id).commit();
    }

    public static void setGroupEnabled(boolean enabled, String key) {
        editor().putBoolean(StringDecryptor.decrypt("") + key, enabled).commit();
    }

    public static void setGuideShown(boolean shown) {
        editor().putBoolean(System.getProperty("hsjpro.pref.guide", StringDecryptor.decrypt("")), shown).commit();
    }

    public static void setHighQualityEnabled(boolean enabled) {
        editor().putBoolean(StringDecryptor.decrypt(""), enabled).commit();
    }

    public static void setLastVersion(String lastVersion) {
        editor().putString(StringDecryptor.decrypt(""), lastVersion).commit();
    }

    public static void setNotifyEnabled(boolean enabled) {
        editor().putBoolean(StringDecryptor.decrypt(""), enabled).commit();
    }

    public static void setPaintColor(int color, int paintMode) {
        if (paintMode == 1) {
            editor().putInt(StringDecryptor.decrypt(""), color).apply();
        } else if (paintMode == 2) {
            editor().putInt(StringDecryptor.decrypt(""), color).apply();
        }
    }

    public static void setPaintLeftItemType(PaintLeftItemModel model) {
        SharedPreferences.Editor editorEdit = editor();
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decrypt(""));
        BaseUser baseUser = AppState.loginUser;
        editorEdit.putInt(sb.append(baseUser == null ? -1 : baseUser.getId()).toString(), model.getType().ordinal()).commit();
    }

    public static void setPenSize(int penSize) {
        editor().putInt(StringDecryptor.decrypt(""), penSize).commit();
    }

    public static void setPrivacyAccepted(boolean accepted) {
        editor().putBoolean(StringDecryptor.decrypt(""), accepted).commit();
    }

    public static void setProfileImage(String image) {
        editor().putString(StringDecryptor.decrypt(""), image).commit();
    }

    public static void setRecentItems(LinkedHashMap<String, Integer> items, int itemType) {
        Set<String> keys = items.keySet();
        Iterator<String> it = keys.iterator();
        String itemsString = "";
        int i = 0;
        while (it.hasNext()) {
            itemsString = itemsString + it.next();
            if (i != keys.size() - 1) {
                itemsString = itemsString + StringDecryptor.decrypt("");
            }
            i++;
        }
        if (itemType == 1) {
            editor().putString(StringDecryptor.decrypt(""), itemsString).commit();
        } else if (itemType == 2) {
            editor().putString(StringDecryptor.decrypt(""), itemsString).commit();
        }
    }

    public static void setSoundEnabled(boolean enabled) {
        editor().putBoolean(StringDecryptor.decrypt(""), enabled).commit();
    }

    public static void setString(String key, String value) {
        editor().putString(key, value).commit();
    }

    public static void setThemeName(String themeName) {
        editor().putString(StringDecryptor.decrypt(""), themeName).commit();
    }

    public static void setTipEnabled(boolean enabled) {
        editor().putBoolean(StringDecryptor.decrypt(""), enabled).commit();
    }

    public static void setUiMode(UiMode mode) {
        editor().putInt(System.getProperty("hsjpro.pref.uimode", StringDecryptor.decrypt("")), mode.ordinal()).commit();
    }

    public static void setUserToken(String token) {
        editor().putString(StringDecryptor.decrypt(""), token).commit();
    }

    public static void setUserPaintMode(int paintMode) {
        SharedPreferences.Editor editorEdit = editor();
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decrypt(""));
        BaseUser baseUser = AppState.loginUser;
        editorEdit.putInt(sb.append(baseUser == null ? -1 : baseUser.getId()).toString(), paintMode).commit();
    }

    public static void setVibrateEnabled(boolean enabled) {
        editor().putBoolean(StringDecryptor.decrypt(""), enabled).commit();
    }
}
