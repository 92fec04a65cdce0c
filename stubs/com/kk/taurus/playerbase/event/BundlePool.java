// Stand-in for PlayerBase (com.kk.taurus.playerbase, not served by the registry): the part the app's player code runs through.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

/** Hands out an empty Bundle for an event's arguments. */
public final class BundlePool {
    private BundlePool() {
    }

    public static Bundle obtain() {
        return new Bundle();
    }
}
