// Stand-in for PlayerBase (com.kk.taurus.playerbase, not served by the registry): the part the app's player code runs through.
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

/** Carries out the requests the covers send (pause, resume, retry/replay) on the player. */
public class OnAssistPlayEventHandler {
    public void requestPause(AssistPlay assist, Bundle bundle) {
        assist.pause();
    }

    public void requestResume(AssistPlay assist, Bundle bundle) {
        assist.resume();
    }

    public void requestRetry(AssistPlay assist, Bundle bundle) {
        assist.stop();
        assist.play();
    }
}
