// Stand-in for the Baidu ad SDK (Baidu Mobads, not served): no ad is ever loaded.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.RelativeLayout;

/** A banner ad view: it stays empty; its listener is never told of an ad. */
public class AdView extends RelativeLayout {
    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    public void setAppSid(String appSid) {
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
