/*
 * Stand-in for PlayerBase's (com.kk.taurus.playerbase, not served) player configuration, under the
 * obfuscated name the app calls: two switches the app sets at start.
 */
package com.kk.taurus.playerbase.OooO0O0;

public class OooO0O0_2 {
    private static boolean firstOption;
    private static boolean secondOption;

    public static void OooO(boolean enabled) {
        firstOption = enabled;
    }

    public static void OooO0oO(boolean enabled) {
        secondOption = enabled;
    }
}
