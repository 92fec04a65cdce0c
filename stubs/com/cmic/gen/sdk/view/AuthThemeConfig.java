/*
 * Stand-in for China Mobile's one-tap sign-in SDK (com.cmic.gen.sdk, not available): the sign-in page's theme. Only the
 * values the SDK's view helper reads: the clause and title bar colours it falls back to, plain values for the rest.
 */
package com.cmic.gen.sdk.view;

public class AuthThemeConfig {

    public int getClauseColor() {
        return 0xFF0BBE06;
    }

    public int getTitleTextColor() {
        return 0xFFFFFFFF;
    }

    public int getTitleTextSize() {
        return 17;
    }

    public int getTitleBarColor() {
        return 0xFF0086D0;
    }

    public int getBackButtonWidth() {
        return 24;
    }

    public int getBackButtonHeight() {
        return 24;
    }
}
