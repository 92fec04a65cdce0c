/*
 * Callbacks for playback completion, error and preparation.
 */
package app.player.view;

public interface PlayerEventCallback {

    void onPlayerCompleted();

    void onPlayerError();

    void onPlayerPrepared();
}
