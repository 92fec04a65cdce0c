package net.evretro.hsjpro.utils;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

public class AnalyticsInit {
    public static void initAnalytics(Context context) {
        TCAgent.init(context);
        TCAgent.setReportUncaughtExceptions(true);
    }
}
