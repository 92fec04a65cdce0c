/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) ActivityManager, under the
 * obfuscated name the app calls: the application context and the activity on top (for the update dialog).
 */
package org.lzh.framework.updatepluginlib.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class OooO00o_2 implements Application.ActivityLifecycleCallbacks {
    private static final OooO00o_2 INSTANCE = new OooO00o_2();
    private Application application;
    private WeakReference<Activity> top = new WeakReference<>(null);

    public static OooO00o_2 OooO00o() {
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

    public Context OooO0O0() {
        register();
        return application;
    }

    public Activity top() {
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
