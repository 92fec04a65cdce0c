// Stand-in for the Meishu ad SDK (not served): no ads are loaded; only what the app's Meishu loader calls.
package com.meishu.sdk.platform.bd.banner;

import com.meishu.sdk.core.ad.banner.BannerAd;

/** A banner loaded from Baidu. */
public class BDBannerAd extends BannerAd {
    public BDBannerAd(BDBannerAdLoader loader) {
    }
}
