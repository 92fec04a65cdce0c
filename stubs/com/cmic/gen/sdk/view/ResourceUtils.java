/*
 * Stand-in for China Mobile's one-tap sign-in SDK (com.cmic.gen.sdk, not available): resource lookup by name.
 */
package com.cmic.gen.sdk.view;

import android.content.Context;

public class ResourceUtils {

    /** The app's drawable of that name; 0 when there is none. */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
