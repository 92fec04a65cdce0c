/*
 * A static front over the pen kit's KitManager that checks for the class with Class.forName before
 * each use, so a missing kit gives false or a log line instead of a crash. The color picker check
 * caches its latest answer in isColorPickerAvailable, and showColorPicker reads that flag only to
 * log. isEngineRuntimeAvailable has three gates: the runtime package is installed, the KitManager
 * class is present, and the kit reports the version as compatible. NoSuchMethodError is caught
 * around calls the loaded kit may not provide.
 */
package com.hihonor.android.magicx.app.penengine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.hihonor.penkit.impl.KitManager;
import com.hihonor.stylus.penengine.colorpicker.IHonorColorListener;
import com.hihonor.stylus.penengine.version.IVersionInfo;

import java.util.Optional;

public class HnPenEngineManager
{
  private static final String KIT_MANAGER = "com.hihonor.penkit.impl.KitManager";
  private static final String TAG = HnPenEngineManager.class.getSimpleName();
  /**
   * Starts false and is changed only by checkColorPickerAvailable, so it holds the result of the
   * most recent check.
   */
  private static boolean isColorPickerAvailable = false;
  
  private HnPenEngineManager() {}
  
  public static boolean checkColorPickerAvailable(Context context)
  {
    if (context == null) {
      // A null context skips the check and returns the cached answer, which is false if no check
      // has run yet.
      return isColorPickerAvailable;
    }
    // KitManager comes with the pen kit and may be missing at runtime
    try
    {
      Class.forName("com.hihonor.penkit.impl.KitManager");
    }
    catch (ClassNotFoundException e)
    {
      Log.i(TAG, "KitManager is unavailable");
      return isColorPickerAvailable;
    }
    KitManager manager = new KitManager(context);
    try
    {
      isColorPickerAvailable = manager.checkColorPickerAvailable();
      return isColorPickerAvailable;
    }
    catch (NoSuchMethodError e)
    {
      Log.e(TAG, "NoSuchMethodException method cannot be found.");
      // Sets the cache to false so a later showColorPicker logs that the picker is unavailable.
      isColorPickerAvailable = false;
      return false;
    }
  }
  
  @SuppressLint({"NewApi"})
  private static Optional<VersionInfo> getVersionInfo(KitManager manager)
  {
    if (manager == null) {
      return Optional.empty();
    }
    IVersionInfo versionInfo = manager.getVersionInfo();
    if (versionInfo != null) {
      // versionInfo is non-null here, so the returned Optional is always present.
      return Optional.ofNullable(new VersionInfo(versionInfo));
    }
    return Optional.empty();
  }
  
  @SuppressLint({"NewApi"})
  public static boolean isEngineRuntimeAvailable(Context context)
  {
    if (context == null) {
      return false;
    }
    if (!VersionInfo.isKitRuntimeAvailable(context)) {
      return false;
    }
    try
    {
      Class.forName("com.hihonor.penkit.impl.KitManager");
    }
    catch (ClassNotFoundException e)
    {
      Log.i(TAG, "KitManager is unavailable");
      return false;
    }
    KitManager manager = new KitManager(context);
    // A kit that returns no version object counts as not compatible.
    if (!getVersionInfo(manager).isPresent()) {
      return false;
    }
    return getVersionInfo(manager).get().isAllCompatible();
  }
  
  public static boolean isSupportDoubleClick(Context context)
  {
    if (context == null) {
      return false;
    }
    try
    {
      Class.forName("com.hihonor.penkit.impl.KitManager");
      // Only ClassNotFoundException is caught in this method, so a NoSuchMethodError from
      // isSupportDoubleClick reaches the caller.
      return new KitManager(context).isSupportDoubleClick();
    }
    catch (ClassNotFoundException e)
    {
      Log.i(TAG, "KitManager is unavailable");
    }
    return false;
  }
  
  public static void showColorPicker(IHonorColorListener listener, int color, Context context)
  {
    // The cached flag only produces a log line; the picker is still attempted below whenever
    // context and listener are non-null.
    if (!isColorPickerAvailable) {
      Log.i(TAG, "Color Picker unavailable!");
    }
    if ((context != null) && (listener != null))
    {
      try
      {
        Class.forName("com.hihonor.penkit.impl.KitManager");
      }
      catch (ClassNotFoundException e)
      {
        Log.i(TAG, "KitManager is unavailable");
        return;
      }
      KitManager manager = new KitManager(context);
      try
      {
        manager.showColorPicker(listener, context, color);
      }
      catch (NoSuchMethodError e)
      {
        Log.e(TAG, "showColorPicker method cannot be found.");
      }
      return;
    }
    // Reached only when context or listener is null.
    Log.i(TAG, "Color Picker unavailable!");
  }
}
