/*
 * Stand-in for the Beizi ad SDK's BeiZis (not served). No ads are loaded here; it keeps whether the app
 * allows personalised ads.
 */
package com.beizi.fusion;

public class BeiZis {
    private static boolean supportPersonalized = true;

    public static void setSupportPersonalized(boolean support) {
        supportPersonalized = support;
    }

    public static boolean isSupportPersonalized() {
        return supportPersonalized;
    }
}
