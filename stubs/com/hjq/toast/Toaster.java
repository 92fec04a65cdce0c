// Stand-in for Toaster (com.hjq.toast, getActivity/Toaster), not served by Maven Central: shows an android.widget.Toast.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hjq.toast.style.IToastStyle;

public class Toaster {
    private static Application application;
    private static IToastStyle style;

    public static void init(Application app, IToastStyle toastStyle) {
        application = app;
        style = toastStyle;
    }

    public static void setStyle(IToastStyle toastStyle) {
        style = toastStyle;
    }

    /** Shown on the main thread; ignored before init, as there is no context to show it with. */
    public static void show(CharSequence text) {
        if (application == null || text == null) return;
        Runnable r = () -> {
            Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
            if (style != null) toast.setGravity(style.getGravity(), 0, style.getYOffset());
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
