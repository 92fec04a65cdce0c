// Stand-in for PlayerBase (com.kk.taurus.playerbase, not served by the registry): the part the app's player code runs through.
package com.kk.taurus.playerbase.player;

/** The play position (ms), the length (ms) and the buffered percentage, as the player moves on. */
public interface OnTimerUpdateListener {
    void onProgressUpdate(int position, int duration, int bufferPercent);
}
