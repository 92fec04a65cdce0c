// Stand-in for the Meishu ad SDK (not served): no ads are loaded; only what the app's Meishu loader calls.
package com.meishu.sdk.platform;

import android.content.Context;

import com.meishu.sdk.core.ad.banner.BannerAdListener;
import com.meishu.sdk.core.ad.banner.BannerAdLoader;
import com.meishu.sdk.core.domain.SdkAdInfo;

/** One ad platform's loader for a slot (the banner kind is the one the app has). */
public abstract class BasePlatformLoader<L extends BannerAdLoader, T extends BannerAdListener> {
    protected final L adLoader;
    protected final SdkAdInfo sdkAdInfo;

    protected BasePlatformLoader(L adLoader, SdkAdInfo sdkAdInfo) {
        this.adLoader = adLoader;
        this.sdkAdInfo = sdkAdInfo;
    }

    public abstract void loadAd();

    public void destroy() {
    }

    public SdkAdInfo getSdkAdInfo() {
        return sdkAdInfo;
    }

    public Context getContext() {
        return adLoader.getContext();
    }

    @SuppressWarnings("unchecked")
    public T getLoaderListener() {
        return (T) adLoader.getLoaderListener();
    }
}
