/*
 * Stand-in for the Mob SDK's com.mob.MobSDK (not available): init keeps the application context and the
 * policy grant the app submits; no Mob service is reached.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }

    public static Context getContext() {
        return context;
    }
}
