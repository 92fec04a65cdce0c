// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.feature;

import android.content.Context;

import com.miui.penengine.auth.MiuiAuthHelper;

public interface PenEngineManager {
    void destroyAuthService();

    boolean initAuthService(Context context, MiuiAuthHelper.AuthResultListener listener);

    void runAuthConnect();
}
