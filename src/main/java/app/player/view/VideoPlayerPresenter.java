/*
 * Builds its RelationAssist with an assist handler that tracks a user-start flag in the receiver
 * group's values. Receiver events -105, -100 and -104 become PlayerEventCallback calls, and -111
 * becomes a reset. The activity used for retries is held weakly and set separately through
 * setActivity. ensurePlayer() must run before setUserStartEnabled(), which dereferences the
 * receiver group. release() also drops the activity reference and the callback.
 */
package app.player.view;

import app.player.base.BasePlayerPresenter;
import app.player.keys.PlayerEventKeys;
import app.player.util.ActivityChecks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.kk.taurus.playerbase.assist.AssistPlay;
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;

import java.lang.ref.WeakReference;

public class VideoPlayerPresenter extends BasePlayerPresenter {

    private WeakReference<Activity> activityRef;

    private PlayerEventCallback playerCallback;

    private VideoPlayerPresenter(Activity activity) {
        super(activity);
    }

    private void clearActivityRef() {
        if (activityRef != null) {
            activityRef.clear();
        }
    }

    public static VideoPlayerPresenter create(Activity activity) {
        return new VideoPlayerPresenter(activity);
    }

    @Override
    public void release() {
        super.release();
        clearActivityRef();
        playerCallback = null;
    }

    @Override
    protected RelationAssist createPlayer(Activity activity) {
        RelationAssist player = new RelationAssist(activity);
        player.setEventAssistHandler(new OnAssistPlayEventHandler() {
            @Override
            public void requestPause(AssistPlay receiver, Bundle args) {
                super.requestPause(receiver, args);
                if (args != null) {
                    if (args.getBoolean(PlayerEventKeys.userPausePlay, false)) {
                        setUserStartEnabled(false);
                    }
                }
            }

            @Override
            public void requestResume(AssistPlay receiver, Bundle args) {
                super.requestResume(receiver, args);
                // Unlike pause, resume always writes the flag: true only when the args carry
                // userStartPlay as true, and false when the args are null or lack that key.
                boolean isEnabled = args != null && args.getBoolean(PlayerEventKeys.userStartPlay, false);
                setUserStartEnabled(isEnabled);
            }

            @Override
            public void requestRetry(AssistPlay receiver, Bundle args) {
                // The retry runs only if ActivityChecks accepts the weakly held activity, which is
                // null if setActivity was never called or after release().
                Activity activity = activityRef != null ? activityRef.get() : null;
                if (ActivityChecks.isActivityAvailable(activity)) {
                    super.requestRetry(receiver, args);
                }
            }
        });
        return player;
    }

    @Override
    protected void onPlayerEvent(int eventCode, Bundle bundle) {

    }

    @Override
    protected void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    protected void initPlayer() {

    }

    @Override
    protected void onDataSourceSet(DataSource dataSource) {

    }

    @Override
    protected void onReceiverEvent(int eventCode, Bundle bundle) {
        // Codes without a case are ignored, and each callback case is skipped when no callback is
        // set.
        switch (eventCode) {
            case -105:
                if (playerCallback != null) {
                    playerCallback.onPlayerError();
                }
                break;
            case -100:
                if (playerCallback != null) {
                    playerCallback.onPlayerCompleted();
                }
                break;
            case -104:
                if (playerCallback != null) {
                    playerCallback.onPlayerPrepared();
                }
                break;
            case -111:
                reset();
                break;
        }
    }

    /**
     * Clears the old weak reference before replacing it; the presenter holds the activity only
     * weakly.
     */
    public void setActivity(Activity activity) {
        clearActivityRef();
        activityRef = new WeakReference<>(activity);
    }

    public boolean isUserStartEnabled() {
        // Returns false when no receiver group is set; otherwise it reads the flag written by the
        // assist handler or by setUserStartEnabled().
        return getReceiverGroup() != null
                && getReceiverGroup().getGroupValue().getBoolean(PlayerEventKeys.userStartPlay);
    }

    /**
     * Builds and sets a receiver group only once; later calls, even with a different
     * completeCoverEnabled, keep the existing group.
     */
    public void ensurePlayer(Context context, int dataResId, boolean completeCoverEnabled) {
        if (getReceiverGroup() == null) {
            setReceiverGroup(PlayerBuilder.getInstance(completeCoverEnabled).build(context));
        }
    }

    public void setUserStartEnabled(boolean isEnabled) {
        // Requires a receiver group to be set, for example by ensurePlayer(); the assist handler
        // calls this on pause and resume.
        getReceiverGroup().getGroupValue().putBoolean(PlayerEventKeys.userStartPlay, isEnabled);
    }

    /** Who hears the player's completed/error/prepared events (onReceiverEvent). */
    public void setPlayerEventCallback(PlayerEventCallback callback) {
        this.playerCallback = callback;
    }
}
