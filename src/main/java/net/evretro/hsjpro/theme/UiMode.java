package net.evretro.hsjpro.theme;

/**
 * The app's colour theme. SettingsPrefs stores the ordinal; DEFAULT is the value before the user
 * picks one, which shows the normal theme.
 */
public enum UiMode {
    NORMAL,
    NIGHT,
    DEFAULT
}
