/*
 * Static helpers that decide whether the pen engine can be used and configure it, all through
 * reflection or package lookups that log and swallow failures. isEngineAvailable is the check used
 * here and by GlobalDrawEngine. init runs only when that check passes, and its two reflective
 * setup blocks are separate, so the second still runs if the first fails. getEngineVersion reports
 * the installed engine package's version code, while getSdkVersion returns a compiled-in constant.
 */
package com.vivo.penengine.impl;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.penengine.manager.LoadManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 描     述: 引擎管理类，封装引擎的加载
 */
public class PenEngineManager {

  /**
   * Returns 0 when the package is not installed or the lookup throws, so 0 means the version is
   * unknown.
   */
  public static int getEngineVersion(Context context) {
    PackageManager pm = context.getPackageManager();
    PackageInfo packageInfo;
    try {
      packageInfo = pm.getPackageInfo("com.vivo.penengine", 0);
      return packageInfo.versionCode;
    } catch (Exception e) {
      EngineLog.e(
          TAG,
          "getEngineVersion error",
          e);
      return 0;
    }
  }

  public static void init(Application application) {
    if (!isEngineAvailable(application)) {
      EngineLog.e(TAG, "engine is not available");
      return;
    }
    // A failure in this first block is only logged and does not stop the module registration
    // below.
    try {
      Class<?> trackerConfig = Class.forName("com.vivo.vcode.TrackerConfig");
      Method setIdentifier = trackerConfig.getMethod("setIdentifier",
          String.class, int.class);
      setIdentifier.invoke(null, "S664", 3);
      EngineLog.d(TAG, "setIdentifier success");
    } catch (Exception e) {
      EngineLog.e(TAG, "reflect setIdentifier error", e);
    }
    try {
      Class<?> moduleInfo = Class.forName("com.vivo.vcode.bean.ModuleInfo");
      Constructor<?> constructor = moduleInfo.getConstructor(
          String.class,
          String.class,
          String.class,
          String.class,
          int.class);
      // The fixed literal arguments match, in order, the five-parameter constructor looked up
      // above.
      Object module = constructor.newInstance(
          "S664",
          "10000",
          "1.0.0.0",
          "com.vivo.penengine",
          1
      );
      Class<?> trackerConfig = Class.forName("com.vivo.vcode.TrackerConfig");
      Method initByComponent = trackerConfig.getMethod("initByComponent",
          Application.class, boolean.class, moduleInfo);
      // Static method, so the receiver is null; the boolean argument is always false here.
      initByComponent.invoke(null, application, false, module);
      EngineLog.d(TAG, "engine init success");
    } catch (Exception e) {
      EngineLog.e(TAG, "reflect error", e);
    }
  }

  /**
   * 检测引擎是否可用
   *
   * @return true，可用；false，不可用
   */
  public static boolean isEngineAvailable(Context context) {
    try {
      // Loads the loader class by name before calling it; any exception, including one from
      // initLoad, gives false.
      Class.forName("com.vivo.penengine.manager.LoadManager");
      EngineLog.d(TAG, "class exists");
      return LoadManager.initLoad(context);
    } catch (Exception e) {
      EngineLog.e(TAG, "reflect error", e);
    }
    return false;
  }

  /**
   * Does not call isEngineAvailable; it calls the static utility directly and only logs if the
   * class or method is missing.
   */
  public static void setNightModeEnable(boolean enable) {
    try {
      Class<?> vivoNightModeUtils = Class.forName("com.vivo.doodle.common.util.VivoNightModeUtils");
      Method setNightModeEnable = vivoNightModeUtils.getMethod("setNightModeEnable", boolean.class);
      setNightModeEnable.invoke(null, enable);
      EngineLog.d(TAG, "setNightModeEnable: enable=" + enable);
    } catch (Exception e) {
      EngineLog.e(TAG, "setNightModeEnable error", e);
    }
  }

  public static int getSdkVersion() {
    return ENGINE_VERSION_CODE;
  }

  private static final String TAG = "PenEngineManager";

  private static final int ENGINE_VERSION_CODE = 1109;
}
