// Stand-in for PlayerBase (com.kk.taurus.playerbase, not served by the registry): the part the app's player code runs through.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

/** Events a receiver (cover) sends: its own codes, or the player requests (pause, resume, seek, replay). */
public interface OnReceiverEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
