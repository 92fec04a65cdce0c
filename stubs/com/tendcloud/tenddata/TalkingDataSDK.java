// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TalkingDataSDK), not served by the registry.
// Plain stand-in: events are accepted and not sent anywhere.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TalkingDataSDK {
    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
    }
}
