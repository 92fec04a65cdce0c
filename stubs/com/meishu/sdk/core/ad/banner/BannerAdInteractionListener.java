// Stand-in for the Meishu ad SDK (not served): no ads are loaded; only what the app's Meishu loader calls.
package com.meishu.sdk.core.ad.banner;

public interface BannerAdInteractionListener {
    void onAdClicked();
}
