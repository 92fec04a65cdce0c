// Stand-in for the Baidu ad SDK (Baidu Mobads, not served): no ad is ever loaded.
package com.baidu.mobads.sdk.api;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdSwitch();

    void onAdShow(JSONObject info);

    void onAdFailed(String reason);

    void onAdReady(AdView adView);

    void onAdClose(JSONObject info);

    void onAdClick(JSONObject info);
}
