package prefs;

import java.util.LinkedHashMap;

import net.evretro.hsjpro.theme.UiMode;
import net.evretro.hsjpro.utils.SettingsPrefs;

/**
 * The app's preferences ({@link SettingsPrefs}) with the names these callers use, and the flags of the
 * cloud desk's list layout, the permission explanations and the one-time tips.
 */
public class CloudLayoutPrefs extends SettingsPrefs {

    private static final String LAYOUT_MODE = "cloud_layout_mode_";
    private static final String STORAGE_EXPLAINED = "storage_permission_explained";
    private static final String STORAGE_DENIED = "storage_permission_denied";
    private static final String CAMERA_EXPLAINED = "camera_permission_explained";
    private static final String RECORD_EXPLAINED = "record_permission_explained";
    private static final String FIRST_CLOUD_INFO = "first_cloud_info";
    private static final String PERSONAL_AD = "personal_ad_enabled";
    private static final String MOVE_LAYER_TIP = "show_move_layer_tip";
    private static final String HW_MATEPAD_TIP_SHOWN = "hw_matepad_tip_shown";
    private static final String HW_MATEPAD_TIP_DISMISSED = "hw_matepad_tip_dismissed";
    private static final String FESTIVAL_IDS = "festival_ids";
    private static final String CACHED_TOPIC = "cached_topic";
    private static final String SYNCING = "restore_syncing";

    public static void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        setInt(key, value);
    }

    public static void putFloat(String key, float value) {
        setFloat(key, value);
    }

    public static void putString(String key, String value) {
        setString(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return getStringValue(key, defaultValue);
    }

    public static int getThemeMode() {
        return getUiMode();
    }

    public static boolean isNightMode() {
        return getUiMode() == UiMode.NIGHT.ordinal();
    }

    public static boolean isCloudLayout() {
        return isNightMode();
    }

    public static boolean isCompactMode() {
        return isNightMode();
    }

    public static LinkedHashMap<String, Integer> getColorMap(int itemType) {
        return getRecentItems(itemType);
    }

    public static void saveColorMap(LinkedHashMap<String, Integer> items, int itemType) {
        setRecentItems(items, itemType);
    }

    // Whether a cloud desk tab loads more automatically (0) or on demand (1); -1 when never chosen.
    public static int getLayoutMode(int tab) {
        return getInt(LAYOUT_MODE + tab, -1);
    }

    public static void setLayoutMode(int tab, int mode) {
        setInt(LAYOUT_MODE + tab, mode);
    }

    public static int getColumnMode(int tab) {
        return getLayoutMode(tab);
    }

    public static void saveColumnMode(int tab, int mode) {
        setLayoutMode(tab, mode);
    }

    public static int getSpanMode(int tab) {
        return getLayoutMode(tab);
    }

    public static void setSpanMode(int tab, int mode) {
        setLayoutMode(tab, mode);
    }

    public static boolean shouldExplainStorage() {
        return !getBoolean(STORAGE_EXPLAINED, false);
    }

    public static void setStorageExplained(boolean explained) {
        setBoolean(STORAGE_EXPLAINED, explained);
    }

    public static boolean shouldExplainCamera() {
        return !getBoolean(CAMERA_EXPLAINED, false);
    }

    public static boolean shouldExplainRecord() {
        return !getBoolean(RECORD_EXPLAINED, false);
    }

    public static void setStorageDenied(boolean denied) {
        setBoolean(STORAGE_DENIED, denied);
    }

    public static void setPermissionDenied(boolean denied) {
        setStorageDenied(denied);
    }

    public static void setRequestingPermission(boolean denied) {
        setStorageDenied(denied);
    }

    public static void setSyncPending(boolean denied) {
        setStorageDenied(denied);
    }

    public static void setSyncing(boolean syncing) {
        setBoolean(SYNCING, syncing);
    }

    public static boolean isFirstCloudInfo() {
        return getBoolean(FIRST_CLOUD_INFO, true);
    }

    public static void setFirstCloudInfo(boolean first) {
        setBoolean(FIRST_CLOUD_INFO, first);
    }

    public static boolean isPersonalAdEnabled() {
        return getBoolean(PERSONAL_AD, true);
    }

    public static void setPersonalAdEnabled(boolean enabled) {
        setBoolean(PERSONAL_AD, enabled);
    }

    public static boolean shouldShowMoveLayerTip() {
        return getBoolean(MOVE_LAYER_TIP, true);
    }

    public static void setShowMoveLayerTip(boolean show) {
        setBoolean(MOVE_LAYER_TIP, show);
    }

    public static void setHwMatepadTipShown(boolean shown) {
        setBoolean(HW_MATEPAD_TIP_SHOWN, shown);
    }

    public static void setHwMatepadTipDismissed(boolean dismissed) {
        setBoolean(HW_MATEPAD_TIP_DISMISSED, dismissed);
    }

    public static void saveFestivalIds(String idsJson) {
        setString(FESTIVAL_IDS, idsJson);
    }

    public static String getCachedTopic() {
        return getStringValue(CACHED_TOPIC, "");
    }
}
