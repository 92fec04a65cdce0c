// Stand-in for the Meishu ad SDK (not served): no ads are loaded; only what the app's Meishu loader calls.
package com.meishu.sdk.core.utils;

import com.meishu.sdk.core.ad.banner.BannerAd;

public class ClickHandler {
    /** The click address with the ad's macros filled: there are no click values here, so it stays as it is. */
    public static String replaceOtherMacros(String url, BannerAd ad) {
        return url;
    }
}
