/*
 * Stand-in for PlayerBase's (com.kk.taurus.playerbase, not served) library entry, under the obfuscated
 * name the app calls: init keeps the application context. No player engine is set up.
 */
package com.kk.taurus.playerbase.OooO0O0;

import android.content.Context;

public class OooO0OO {
    private static Context appContext;

    public static void OooO00o(Context context) {
        appContext = context.getApplicationContext();
    }
}
