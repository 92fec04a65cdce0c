// Stand-in for the Meishu ad SDK (not served): no ads are loaded; only what the app's Meishu loader calls.
package com.meishu.sdk.core.ad.banner;

import android.content.Context;

/** The app's request for a banner: its context and who is told of the result. */
public class BannerAdLoader {
    private final Context context;
    private final BannerAdListener listener;

    public BannerAdLoader(Context context, BannerAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public BannerAdListener getLoaderListener() {
        return listener;
    }
}
