package session;

/**
 * Set when the app sends the user to the system's settings screen (DialogHelper.openManageStorageSettings).
 */
public class SettingsState {
    public static boolean openedSettings;
}
