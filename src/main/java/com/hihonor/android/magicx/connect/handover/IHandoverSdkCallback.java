/*
 * App-implemented receiver for handover state codes and JSON data events.
 */
package com.hihonor.android.magicx.connect.handover;

public interface IHandoverSdkCallback {

    void onStateChg(int stateInfo);

    void onDataEvent(String jsondata);
}
