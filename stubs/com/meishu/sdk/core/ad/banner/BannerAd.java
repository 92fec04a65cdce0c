// Stand-in for the Meishu ad SDK (not served): no ads are loaded; only what the app's Meishu loader calls.
package com.meishu.sdk.core.ad.banner;

import android.view.View;

/** A loaded banner: its view and who is told of clicks. */
public class BannerAd {
    private View adView;
    private BannerAdInteractionListener interactionListener;

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public BannerAdInteractionListener getInteractionListener() {
        return interactionListener;
    }
}
