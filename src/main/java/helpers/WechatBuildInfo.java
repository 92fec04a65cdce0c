package helpers;

import android.content.Context;

import net.evretro.hsjpro.utils.DeviceUtils;

/**
 * What the WeChat entries ask of the build: the app version their WeChat sign-in sends (sent as appVer, as
 * PreLoginActivity sends it), and whether this is a test build, whose WeChat payment results go onto the event bus
 * instead of back to the paying screen. This build is a release build (see config.AppConfig's build flags).
 */
public final class WechatBuildInfo {

    private static final boolean TEST_MODE = false;

    private WechatBuildInfo() {
    }

    public static String provideSign(Context context) {
        return DeviceUtils.getAppVersionName(context);
    }

    public static boolean isTestMode() {
        return TEST_MODE;
    }
}
