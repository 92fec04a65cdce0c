// Stand-in for the Meishu ad SDK (not served): no ads are loaded; only what the app's Meishu loader calls.
package com.meishu.sdk.platform.bd;

import com.meishu.sdk.core.ad.banner.BannerAdListener;
import com.meishu.sdk.core.domain.SdkAdInfo;

/** A Baidu failure for a slot, handed to the loader's listener. */
public class BDPlatformError {
    private final String message;

    public BDPlatformError(String message, SdkAdInfo sdkAdInfo) {
        this.message = message;
    }

    public void post(BannerAdListener listener) {
        if (listener != null) {
            listener.onAdError(message);
        }
    }
}
