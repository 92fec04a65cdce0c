// Stand-in for PlayerBase (com.kk.taurus.playerbase, not served by the registry): the part the app's player code runs through.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

/** A part of the player's screen that hears the player's events (a cover). */
public interface IReceiver {
    void bindGroup(IReceiverGroup group, String key);

    void bindReceiverEventListener(OnReceiverEventListener listener);

    void onPlayerEvent(int eventCode, Bundle bundle);

    void onErrorEvent(int eventCode, Bundle bundle);

    void onReceiverEvent(int eventCode, Bundle bundle);

    String getKey();
}
