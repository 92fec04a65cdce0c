package net.evretro.hsjpro.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The app's short messages. Shown on the main thread from any thread; empty messages are dropped.
 */
public class ToastHelper {

    public enum ToastType {
        NORMAL, INFO, SUCCESS, WARNING, ERROR, FAILURE
    }

    private static Context appContext;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(final String message, ToastType type) {
        if (TextUtils.isEmpty(message) || appContext == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(() -> Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
        }
    }

    public static void show(int resId, ToastType type) {
        if (appContext == null) return;
        show(appContext.getString(resId), type);
    }

    public static void show(int resId) {
        show(resId, ToastType.NORMAL);
    }

    public static void show(String message) {
        show(message, ToastType.NORMAL);
    }

    public static void showToast(String message) {
        show(message, ToastType.NORMAL);
    }

    public static void showToast(String message, ToastType type) {
        show(message, type);
    }

    public static void showToast(int resId, ToastType type) {
        show(resId, type);
    }

    public static void showMessage(String message) {
        show(message, ToastType.NORMAL);
    }

    public static void showMessage(String message, ToastType type) {
        show(message, type);
    }

    public static void showText(String message) {
        show(message, ToastType.NORMAL);
    }

    public static void showText(String message, ToastType type) {
        show(message, type);
    }

    public static void showWithType(String message, ToastType type) {
        show(message, type);
    }

    public static void showRes(int resId) {
        show(resId, ToastType.NORMAL);
    }

    public static void showRes(int resId, ToastType type) {
        show(resId, type);
    }

    public static void showShort(int resId) {
        show(resId, ToastType.NORMAL);
    }

    public static void showToastRes(int resId, ToastType type) {
        show(resId, type);
    }

    public static void showResWithType(int resId, ToastType type) {
        show(resId, type);
    }

    public static void showResMessage(int resId, ToastType type) {
        show(resId, type);
    }
}
