/*
 * Stand-in for PlayerBase's (com.kk.taurus.playerbase, not served) PlayerConfig: two switches the app sets at
 * start, the default network event producer and play records.
 */
package com.kk.taurus.playerbase.config;

public class PlayerConfig {
    private static boolean useDefaultNetworkEventProducer;
    private static boolean playRecordOpen;

    public static void setUseDefaultNetworkEventProducer(boolean enabled) {
        useDefaultNetworkEventProducer = enabled;
    }

    public static void playRecord(boolean enabled) {
        playRecordOpen = enabled;
    }
}
