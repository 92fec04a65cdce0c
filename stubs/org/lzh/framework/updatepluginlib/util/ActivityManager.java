/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) ActivityManager: the
 * application context and the activity on top (for the update dialog).
 */
package org.lzh.framework.updatepluginlib.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private Application application;
    private WeakReference<Activity> top = new WeakReference<>(null);

    public static ActivityManager get() {
        return INSTANCE;
    }

    /** Called by the plugin's configuration when the app sets it up, before any screen opens. */
    public void register() {
        Application current;
        try {
            current = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return;
        }
        if (current != null && current != application) {
            application = current;
            top.clear();
            current.registerActivityLifecycleCallbacks(this);
        }
    }

    public Context getApplicationContext() {
        register();
        return application;
    }

    public Activity topActivity() {
        return top.get();
    }

    @Override public void onActivityResumed(Activity activity) { top = new WeakReference<>(activity); }
    @Override public void onActivityCreated(Activity activity, Bundle state) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    @Override public void onActivityDestroyed(Activity activity) { if (top.get() == activity) top.clear(); }
}
