/*
 * Stand-in for PlayerBase's (com.kk.taurus.playerbase, not served) PlayerLibrary, the library entry: init keeps
 * the application context. No player engine is set up.
 */
package com.kk.taurus.playerbase.config;

import android.content.Context;

public class PlayerLibrary {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
