// Stand-in for PlayerBase (com.kk.taurus.playerbase, not served by the registry): the part the app's player code runs through.
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

/** What an assist handler may ask of the player. */
public interface AssistPlay {
    void play();

    void pause();

    void resume();

    void seekTo(int msc);

    void stop();

    void reset();
}
