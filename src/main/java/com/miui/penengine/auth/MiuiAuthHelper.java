/*
 * Static synchronized wrappers that pass authentication setup, connection and teardown on to the
 * pen engine manager from EngineFacade. The manager is looked up again on every call. Since all
 * three methods lock the class, calls from different threads run one at a time.
 */
package com.miui.penengine.auth;

import android.content.Context;
import android.util.Log;

import com.miui.penengine.core.EngineFacade;
import com.miui.penengine.feature.PenEngineManager;

public class MiuiAuthHelper {
    private static final String TAG = MiuiAuthHelper.class.getSimpleName();

    public interface AuthResultListener {
        void onAuthComplete(boolean isSupport);
    }

    public synchronized static void destroyAuthService() {
        PenEngineManager penEngineManager = EngineFacade.getPenEngineManager();
        if (penEngineManager != null) penEngineManager.destroyAuthService();
    }

    public synchronized static boolean initAuthService(Context context, AuthResultListener authResultListener) {
        // Checked before the manager lookup, so an unready environment returns false at once. The
        // listener is only handed on and is never called here.
        if (!EngineFacade.isSystemEnvironmentReady()) {
            Log.e(TAG, "System environment init error");
            return false;
        }

        PenEngineManager penEngineManager = EngineFacade.getPenEngineManager();
        if (penEngineManager != null)
            return penEngineManager.initAuthService(context, authResultListener);

        Log.e(TAG, "MiuiAuthHelper, initAuthService error, pencilEngineManager is null!");
        return false;
    }

    /**
     * Does nothing when there is no manager; only initAuthService reports that case to the caller.
     */
    public synchronized static void runAuthConnect() {
        PenEngineManager penEngineManager = EngineFacade.getPenEngineManager();
        if (penEngineManager != null)
            penEngineManager.runAuthConnect();
    }
}
