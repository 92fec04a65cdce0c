/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) UpdatePreference: the
 * version codes the user chose to ignore, kept in shared preferences.
 */
package org.lzh.framework.updatepluginlib.util;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class UpdatePreference {
    private static SharedPreferences prefs() {
        return ActivityManager.get().getApplicationContext().getSharedPreferences("update_plugin_ignore", 0);
    }

    public static Set<String> getIgnoreVersions() {
        return prefs().getStringSet("ignore_versions", new HashSet<String>());
    }

    public static void saveIgnoreVersion(int versionCode) {
        Set<String> versions = new HashSet<>(getIgnoreVersions());
        versions.add(String.valueOf(versionCode));
        prefs().edit().putStringSet("ignore_versions", versions).apply();
    }
}
