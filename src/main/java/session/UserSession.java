package session;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.List;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.result.Banner;
import net.evretro.hsjpro.utils.VipUtils;
import net.evretro.paintlib.model.DrawInfo;

/**
 * Session state beside {@link AppState} (which holds the signed-in user and the wallet): the screen size,
 * the storage root, and the VIP checks on the signed-in user.
 */
public final class UserSession {

    public static int screenWidth;
    public static int screenHeight;
    public static int width;
    public static int height;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = width = metrics.widthPixels;
        screenHeight = height = metrics.heightPixels;
    }

    public static boolean loggedIn;
    // Set by FileSizeFormatter.initStorage once the app's storage folder is ready.
    public static String storageRoot;
    public static String captchaMode;
    public static String currentDeviceId;
    public static List<Banner> banners;
    public static DrawInfo selectedDrawInfo;

    private UserSession() {
    }

    public static boolean isVip() {
        return VipUtils.isVip();
    }

    public static boolean hasFullAccess() {
        return isVip();
    }

    public static boolean isCopyrightExempt() {
        return isVip();
    }

    public static String getToken() {
        LoginUser user = AppState.loginUser;
        if (user == null || user.getTokeninfo() == null) {
            return null;
        }
        return user.getTokeninfo().getToken();
    }
}
