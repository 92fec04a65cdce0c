package com.hihonor.android.magicx.app.penengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.hihonor.stylus.penengine.version.IVersionInfo;

final class VersionInfo
{
  /**
   * isAllCompatible passes these same values as literals instead of using the constants, so a
   * version change has to update both places.
   */
  private static final int CURRENT_SDK_VERSIONCODE = 120000101;
  private static final String CURRENT_SDK_VERSIONNAME = "12.0.0.101";
  private static final String HIHONOR_PENKIT_RUNTIME_PACKAGE_NAME = "com.hihonor.featurelayer.sharedfeature.stylus";
  private static final String TAG = VersionInfo.class.getSimpleName();
  private IVersionInfo versionInfo;
  
  public VersionInfo(IVersionInfo versionInfo)
  {
    this.versionInfo = versionInfo;
  }
  
  private IVersionInfo getObject()
  {
    return this.versionInfo;
  }
  
  public static boolean isKitRuntimeAvailable(Context context)
  {
    if (context == null)
    {
      Log.e(TAG, "isKitRuntimeAvailable fail, context is null");
      return false;
    }
    try
    {
      // getPackageInfo throws NameNotFoundException when the package is absent, which is logged
      // and gives false; flags 0 asks for no extra package details.
      if (context.getPackageManager().getPackageInfo("com.hihonor.featurelayer.sharedfeature.stylus", 0) != null) {
        return true;
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Log.e(TAG, "PenKit is NOT installed on this device!");
    }
    return false;
  }
  
  private boolean isVersionCompatible(String versionName, int versionCode)
  {
    // A null wrapped object, which the constructor accepts, counts as not compatible.
    if (getObject() != null) {
      return getObject().isVersionCompatible(versionName, versionCode);
    }
    Log.e(TAG, "SDK is NOT compatible with Runtime !");
    return false;
  }
  
  public boolean isAllCompatible()
  {
    return isVersionCompatible("12.0.0.101", 120000101);
  }
}
