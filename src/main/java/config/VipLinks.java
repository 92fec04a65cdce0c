package config;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppConfig;
import net.evretro.hsjpro.model.VipHuaweiModel;

/**
 * What the device makers' VIP gift package links to: pages of the app's web site (their paths are hidden
 * strings, as AppConfig's are) and courses (ids as the other makers' course rows pass them: 110, 123).
 */
public final class VipLinks {

    private VipLinks() {
    }

    public static final String CLOUD_PAGE = AppConfig.webBase + StringDecryptor.decrypt("");
    public static final String OPPO_PAGE_3 = AppConfig.webBase + StringDecryptor.decrypt("");
    public static final String OPPO_PAGE_4 = AppConfig.webBase + StringDecryptor.decrypt("");
    public static final String LENOVO_PAGE_3 = AppConfig.webBase + StringDecryptor.decrypt("");
    public static final String LENOVO_PAGE_4 = AppConfig.webBase + StringDecryptor.decrypt("");
    public static final String LENOVO_PAGE_5_7 = AppConfig.webBase + StringDecryptor.decrypt("");
    public static final String UGEE_PAGE_1 = AppConfig.webBase + StringDecryptor.decrypt("");
    public static final String UGEE_PAGE_2 = AppConfig.webBase + StringDecryptor.decrypt("");
    public static final String XIAOMI_PAGE_1 = AppConfig.webBase + StringDecryptor.decrypt("");
    public static final String XIAOMI_PAGE_2 = AppConfig.webBase + StringDecryptor.decrypt("");
    public static final String XIAOMI_PAGE_3 = AppConfig.webBase + StringDecryptor.decrypt("");
    public static final String XPPEN_PAGE_1 = AppConfig.webBase + StringDecryptor.decrypt("");
    public static final String XPPEN_PAGE_2 = AppConfig.webBase + StringDecryptor.decrypt("");
    public static final String XPPEN_PAGE_3 = AppConfig.webBase + StringDecryptor.decrypt("");

    public static final int UGEE_COURSE_3 = 110;
    public static final int UGEE_COURSE_4 = 123;
    public static final int XIAOMI_PAGE_4 = 110;
    public static final int XIAOMI_PAGE_5 = 123;
    public static final int XPPEN_PAGE_4 = 110;
    public static final int XPPEN_PAGE_5 = 123;

    /** The gift rows link to their pages only where this build sells VIP. */
    public static boolean isPurchaseEnabled() {
        return config.AppConfig.vipEnabled;
    }

    /** The time the gift package was received, or nothing before it was. */
    public static String formatExpireTime(VipHuaweiModel model) {
        return model == null || model.getGetTime() == null ? "" : model.getGetTime();
    }
}
