/*
 * Reports whether the saved UI mode setting equals night, through a lazily created singleton.
 */
package net.evretro.hsjpro.paint.utils;

import net.evretro.hsjpro.theme.UiMode;
import net.evretro.hsjpro.utils.SettingsPrefs;

public class NightModeChecker {
    private static volatile NightModeChecker instance;

    private NightModeChecker() {

    }

    /**
     * Double-checked locking: the volatile field makes the instance created inside the lock
     * visible to threads that return after the first check.
     */
    public static NightModeChecker getInstance() {
        if (instance == null) {
            synchronized (NightModeChecker.class) {
                if (instance == null) {
                    instance = new NightModeChecker();
                }
            }
        }
        return instance;
    }


    public boolean isNightMode() {
        int savedUiMode = SettingsPrefs.getUiMode();
        boolean isNightMode = savedUiMode == UiMode.NIGHT.ordinal();
        return isNightMode;
    }
}
