package net.evretro.hsjpro.utils;

import android.app.Application;
import android.content.Context;

/**
 * The app's short messages, handed on to the painting tools' toasts (cn.zenvano's ToastHelper: Toaster with its
 * style). Shown on the main thread from any thread; empty messages are dropped.
 */
public class ToastHelper {

    public enum ToastType {
        NORMAL, INFO, SUCCESS, WARNING, ERROR, FAILURE
    }

    public static void init(Context context) {
        cn.zenvano.painttools.utils.ToastHelper.init((Application) context.getApplicationContext());
    }

    public static void show(final String message, ToastType type) {
        cn.zenvano.painttools.utils.ToastHelper.showWithType(message, toolsType(type));
    }

    public static void show(int resId, ToastType type) {
        cn.zenvano.painttools.utils.ToastHelper.showResourceWithType(resId, toolsType(type));
    }

    private static cn.zenvano.painttools.utils.ToastHelper.ToastType toolsType(ToastType type) {
        return cn.zenvano.painttools.utils.ToastHelper.ToastType.valueOf("TOAST_TYPE_" + (type == ToastType.FAILURE ? ToastType.ERROR : type).name());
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
