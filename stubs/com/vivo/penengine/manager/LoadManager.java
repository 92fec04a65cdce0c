// Stand-in for the vivo pen engine SDK (com.vivo.penengine), not served by any registry: reports no such device here.
package com.vivo.penengine.manager;

import android.content.Context;

public class LoadManager {
    public static boolean initLoad(Context context) {
        return false;
    }
}
