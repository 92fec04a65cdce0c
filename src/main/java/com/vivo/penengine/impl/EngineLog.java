/*
 * Wraps android.util.Log so that every tag passed in gets the fixed prefix "EngineLog_", letting
 * engine messages be filtered together. Each method forwards the message and optional Throwable
 * unchanged to the Log call of the same level.
 */
package com.vivo.penengine.impl;

import android.util.Log;

/**
 * 引擎日志
 */
public class EngineLog {
    /**
     * For example, tag "Render" is logged as "EngineLog_Render".
     */
    private static final String BASE_TAG = "EngineLog_";

    public static void d(String tag, String msg) {
        Log.d(BASE_TAG + tag, msg);
    }


    public static void e(String tag, String msg) {
        Log.e(BASE_TAG + tag, msg);
    }


    public static void i(String tag, String msg) {
        Log.i(BASE_TAG + tag, msg);
    }


    public static void v(String tag, String msg) {
        Log.v(BASE_TAG + tag, msg);
    }


    public static void w(String tag, String msg) {
        Log.w(BASE_TAG + tag, msg);
    }


    public static void d(String tag, String msg, Throwable tr) {
        Log.d(BASE_TAG + tag, msg, tr);
    }


    public static void e(String tag, String msg, Throwable tr) {
        Log.e(BASE_TAG + tag, msg, tr);
    }


    public static void i(String tag, String msg, Throwable tr) {
        Log.i(BASE_TAG + tag, msg, tr);
    }


    public static void v(String tag, String msg, Throwable tr) {
        Log.v(BASE_TAG + tag, msg, tr);
    }


    public static void w(String tag, String msg, Throwable tr) {
        Log.w(BASE_TAG + tag, msg, tr);
    }


    /**
     * Warn-level overload that logs only the throwable, with no message text.
     */
    public static void w(String tag, Throwable tr) {
        Log.w(BASE_TAG + tag, tr);
    }

}
