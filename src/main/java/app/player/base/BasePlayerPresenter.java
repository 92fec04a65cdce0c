/*
 * Wraps a RelationAssist built by the subclass and relays its player, error and receiver events.
 * The constructor gets the player from createPlayer() and then calls initPlayer(). The three
 * forwarding listeners are attached only by play(), so no events arrive before the first play
 * call. Playback commands and state queries pass straight to the player. Group values are read and
 * written through the player's receiver group when one is set. release() empties the listener
 * lists, clears the receivers and destroys the player.
 */
package app.player.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.receiver.GroupValue;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.entity.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one RelationAssist player. Each of its three event streams goes to the subclass hook first, then
 * to the registered listeners.
 */
public abstract class BasePlayerPresenter {

    /**
     * Instance field that starts false, so the constructor's check always passes for a new object;
     * it only records that setup ran.
     */
    protected boolean initialized = false;

    /**
     * Set once in the constructor from createPlayer(); every command and query below goes through
     * it.
     */
    private RelationAssist player;

    private List<OnPlayerEventListener> playEventListeners;

    /**
     * For -99018 the current position is added under "int_arg4", and the event also goes to
     * getSuperContainer() when present, before the hook and listeners see it.
     */
    private OnPlayerEventListener playEventListener = new OnPlayerEventListener() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            if (eventCode == -99018) {
                bundle.putInt("int_arg4", getCurrentPosition());
                // The super container may be absent, so the event is forwarded to it only when
                // there is one.
                if (player.getSuperContainer() != null) {
                    player.getSuperContainer().dispatchPlayEvent(eventCode, bundle);
                }
            }
            // The hook runs before the registered listeners and gets the same Bundle, so listeners
            // see any changes the subclass makes to it.
            BasePlayerPresenter.this.onPlayerEvent(eventCode, bundle);
            notifyPlayEventListeners(eventCode, bundle);
        }
    };

    private List<OnErrorEventListener> playbackListeners;

    private OnErrorEventListener playbackListener = new OnErrorEventListener() {
        @Override
        public void onErrorEvent(int eventCode, Bundle bundle) {
            BasePlayerPresenter.this.onErrorEvent(eventCode, bundle);
            notifyPlaybackListeners(eventCode, bundle);
        }
    };

    private List<OnReceiverEventListener> extraListeners;

    private OnReceiverEventListener extraListener = new OnReceiverEventListener() {
        @Override
        public void onReceiverEvent(int eventCode, Bundle bundle) {
            BasePlayerPresenter.this.onReceiverEvent(eventCode, bundle);
            notifyExtraListeners(eventCode, bundle);
        }
    };

    /**
     * createPlayer() and initPlayer() run here, before the subclass's field initializers and
     * constructor body, so neither may rely on fields the subclass sets there.
     */
    protected BasePlayerPresenter(Activity activity) {
        if (!initialized) {
            player = createPlayer(activity);
            playEventListeners = new ArrayList<>();
            playbackListeners = new ArrayList<>();
            extraListeners = new ArrayList<>();
            initPlayer();
            initialized = true;
        }
    }

    private void notifyPlaybackListeners(int eventCode, Bundle bundle) {
        for (OnErrorEventListener playEventListener : playbackListeners) {
            playEventListener.onErrorEvent(eventCode, bundle);
        }
    }

    /**
     * Attaches the three forwarding listeners to the player; play() calls this before each
     * playback starts.
     */
    private void registerListeners() {
        player.setOnPlayerEventListener(playEventListener);
        player.setOnErrorEventListener(playbackListener);
        player.setOnReceiverEventListener(extraListener);
    }

    private void notifyPlayEventListeners(int eventCode, Bundle bundle) {
        // Listeners are called in registration order; adding a listener from inside a callback
        // would make the ArrayList iterator throw ConcurrentModificationException.
        for (OnPlayerEventListener playEventListener : playEventListeners) {
            playEventListener.onPlayerEvent(eventCode, bundle);
        }
    }

    private void notifyExtraListeners(int eventCode, Bundle bundle) {
        for (OnReceiverEventListener extraListener : extraListeners) {
            extraListener.onReceiverEvent(eventCode, bundle);
        }
    }

    protected abstract RelationAssist createPlayer(Activity activity);

    protected abstract void initPlayer();

    protected abstract void onDataSourceSet(DataSource dataSource);

    protected abstract void onPlayerEvent(int eventCode, Bundle bundle);

    protected abstract void onErrorEvent(int eventCode, Bundle bundle);

    protected abstract void onReceiverEvent(int eventCode, Bundle bundle);

    public void attachView(ViewGroup rootView) {
        attachViewWithOption(rootView, true);
    }

    /**
     * A listener already present (by equals) is ignored, so each one is called at most once per
     * event.
     */
    public void addPlayEventListener(OnPlayerEventListener listener) {
        if (playEventListeners.contains(listener)) {
            return;
        }
        playEventListeners.add(listener);
    }

    public void attachViewWithOption(ViewGroup rootView, boolean isVertical) {
        player.attachContainer(rootView, isVertical);
    }

    /**
     * The lists are emptied rather than dropped, so addPlayEventListener still works afterwards;
     * receivers are cleared before the player is destroyed.
     */
    public void release() {
        playEventListeners.clear();
        playbackListeners.clear();
        extraListeners.clear();

        IReceiverGroup receiverGroup = getReceiverGroup();
        if (receiverGroup != null) {
            receiverGroup.clearReceivers();
        }
        player.destroy();
    }

    public GroupValue getGroupValues() {
        IReceiverGroup receiverGroup = getReceiverGroup();
        // Returns null when no receiver group has been set; putGroupValue relies on this to skip
        // the write.
        return receiverGroup == null ? null : receiverGroup.getGroupValue();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public IReceiverGroup getReceiverGroup() {
        return player.getReceiverGroup();
    }

    public int getState() {
        return player.getState();
    }

    public boolean isInPlaybackState() {
        int currentState = getState();
        com.kk.taurus.playerbase.log.PLog.d("BSPlayer", "isInPlaybackState : state = " + currentState);
        // Returns true for any state outside the six listed codes: state 3 gives true, while state
        // 5 or -1 gives false. Each call is logged.
        return currentState != -2 &&
                currentState != -1 &&
                currentState != 0 &&
                currentState != 1 &&
                currentState != 6 &&
                currentState != 5;
    }

    public void pause() {
        player.pause();
    }

    public void play(DataSource dataSource, boolean isLive) {
        // The order matters. The hook sees the source first, and the forwarding listeners are
        // attached before setDataSource and play, so events raised by those calls reach the hooks
        // and listeners.
        onDataSourceSet(dataSource);
        registerListeners();
        player.setDataSource(dataSource);
        player.play(isLive);
    }

    public void play(DataSource dataSource) {
        play(dataSource, false);
    }

    public void seekTo(int msec) {
        seekTo(msec, false);
    }

    public void reset() {
        player.reset();
    }

    public void seekTo(int msec, boolean needFast) {
        player.seekTo(msec, needFast);
    }

    public void start() {
        player.resume();
    }

    public void setReceiverGroup(IReceiverGroup receiverGroup) {
        player.setReceiverGroup(receiverGroup);
    }

    public void stop() {
        player.stop();
    }

    public void putGroupValue(String key, Object obj) {
        // Does nothing when no receiver group is set, since getGroupValues() then returns null.
        GroupValue dataSet = getGroupValues();
        if (dataSet != null) {
            dataSet.put(key, obj);
        }
    }
}
