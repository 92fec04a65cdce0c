/*
 * Loads a banner through the third-party `AdView` and reports its events to the loader's listener.
 * `loadAd` first sends the request-tracking URL with its exposure macros filled in. It then builds
 * the `AdView` from the placement and app ids, wraps it in a `BDBannerAd` and registers a
 * listener. That listener maps show, close and failure to exposure, closed and a posted
 * `BDPlatformError`. A click sends the click-tracking URL and tells the banner's interaction
 * listener. Loading is reported right after setup, without waiting for `onAdReady`, and `destroy`
 * releases the `AdView` once it has been attached.
 */
package com.meishu.sdk.platform.bd.banner;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.meishu.sdk.core.ad.banner.BannerAd;
import com.meishu.sdk.core.ad.banner.BannerAdListener;
import com.meishu.sdk.core.ad.banner.BannerAdLoader;
import com.meishu.sdk.core.domain.SdkAdInfo;
import com.meishu.sdk.core.utils.ClickHandler;
import com.meishu.sdk.core.utils.DefaultHttpGetWithNoHandlerCallback;
import com.meishu.sdk.core.utils.HttpUtil;
import com.meishu.sdk.core.utils.LogUtil;
import com.meishu.sdk.core.utils.MacroUtil;
import com.meishu.sdk.platform.BasePlatformLoader;
import com.meishu.sdk.platform.bd.BDPlatformError;

import org.json.JSONObject;

public class BDBannerAdLoader extends BasePlatformLoader<BannerAdLoader, BannerAdListener> {


    private static final String TAG = "BDBannerAdLoader";
    /**
     * Created in `loadAd`. It holds the `AdView` only after a successful `onAdLoaded` hand-off.
     */
    private BannerAd bannerAd;

    public BDBannerAdLoader(BannerAdLoader adLoader, SdkAdInfo sdkAdInfo) {
        super(adLoader, sdkAdInfo);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The instanceof test also fails when the view was never attached, for example when no
        // loader listener existed during `loadAd`.
        if (bannerAd != null && bannerAd.getAdView() instanceof AdView) {
            ((AdView) bannerAd.getAdView()).destroy();
        }
    }

    @Override
    public void loadAd() {

        HttpUtil.asyncGetWithWebViewUA(adLoader.getContext(), MacroUtil.replaceExposureMacros(getSdkAdInfo().getReq()), new DefaultHttpGetWithNoHandlerCallback());
        AdView adView = new AdView(getContext(), sdkAdInfo.getPid()); // 参数为Context上下文、广告位id
        adView.setAppSid(sdkAdInfo.getApp_id());  //设置appSid
        bannerAd = new BDBannerAd(this);
        adView.setListener(new AdViewListener() { // 设置监听器
            @Override
            public void onAdSwitch() {
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                Log.e(TAG, "\u767e\u5ea6\u66dd\u5149 onAdShow: ");
                if (getLoaderListener() != null) {
                    getLoaderListener().onAdExposure();
                }
            }

            @Override
            public void onAdFailed(String reason) {
                LogUtil.e(TAG, "onAdFailed: " + reason);
                new BDPlatformError(reason, getSdkAdInfo()).post(getLoaderListener());
            }

            @Override
            public void onAdReady(AdView adView) {
                Log.e(TAG, "onAdReady: ");
            }

            @Override
            public void onAdClose(JSONObject info) {
                if (getLoaderListener() != null) {
                    getLoaderListener().onAdClosed();
                }
            }

            @Override
            public void onAdClick(JSONObject info) {
                // The click-tracking URL is sent only when the ad info has one. Its macros are
                // filled from `bannerAd`, which was assigned before this listener was registered.
                if (getSdkAdInfo() != null && !TextUtils.isEmpty(getSdkAdInfo().getClk())) {
                    LogUtil.d(TAG, "send onAdClick");
                    HttpUtil.asyncGetWithWebViewUA(getContext(), ClickHandler.replaceOtherMacros(getSdkAdInfo().getClk(), bannerAd), new DefaultHttpGetWithNoHandlerCallback());
                }

                if (bannerAd.getInteractionListener() != null) {
                    bannerAd.getInteractionListener().onAdClicked();
                }
            }
        });

        // The view is attached and the ad reported only when a listener exists. Without one, the
        // banner keeps no view, so `destroy` cannot release it.
        if (getLoaderListener() != null) {
            bannerAd.setAdView(adView);
            getLoaderListener().onAdLoaded(bannerAd);
        }
    }
}
