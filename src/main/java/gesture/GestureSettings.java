package gesture;

import android.content.Context;

import net.evretro.hsjpro.utils.SettingsPrefs;

/**
 * Which touch gestures the user has turned on, per place they act on. A gesture is on unless its setting
 * ("gesture_" + place + "_" + gesture) is switched off.
 */
public final class GestureSettings {
    public static final GestureSettings INSTANCE = new GestureSettings();

    private GestureSettings() {
    }

    /** @param context not needed: the settings are the app's */
    public boolean isGestureEnabled(Context context, Enum<?> item, Enum<?> type) {
        return SettingsPrefs.getBoolean("gesture_" + item.name() + "_" + type.name(), true);
    }
}
