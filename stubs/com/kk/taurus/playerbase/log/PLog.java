// Stand-in for PlayerBase (com.kk.taurus.playerbase, not served by the registry): the part the app's player code runs through.
package com.kk.taurus.playerbase.log;

import android.util.Log;

public final class PLog {
    private PLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
