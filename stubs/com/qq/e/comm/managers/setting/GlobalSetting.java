/*
 * Stand-in for the Tencent GDT ad SDK's GlobalSetting (not served). No ads are loaded here; it keeps the
 * personalised-ads state the app sets (0: personalised, 1: not).
 */
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static int personalizedState;

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static int getPersonalizedState() {
        return personalizedState;
    }
}
