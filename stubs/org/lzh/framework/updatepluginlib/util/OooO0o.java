/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) UpdatePreference, under the
 * obfuscated name the app calls: the version codes the user chose to ignore, kept in shared preferences.
 */
package org.lzh.framework.updatepluginlib.util;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class OooO0o {
    private static SharedPreferences prefs() {
        return OooO00o_2.OooO00o().OooO0O0().getSharedPreferences("update_plugin_ignore", 0);
    }

    public static Set<String> OooO00o() {
        return prefs().getStringSet("ignore_versions", new HashSet<String>());
    }

    public static void OooO0OO(int versionCode) {
        Set<String> versions = new HashSet<>(OooO00o());
        versions.add(String.valueOf(versionCode));
        prefs().edit().putStringSet("ignore_versions", versions).apply();
    }
}
