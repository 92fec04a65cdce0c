package app.player.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.OooO00o.OooOO0;
import com.kk.taurus.playerbase.OooO0OO.OooO;
import com.kk.taurus.playerbase.OooO0OO.OooO0o;
import com.kk.taurus.playerbase.OooO0o.OooOO0O;
import com.kk.taurus.playerbase.OooO0o.OooOOOO;
import com.kk.taurus.playerbase.OooO0o.OooOo00;
import com.kk.taurus.playerbase.entity.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one OooOO0 player. Each of its three event streams goes to the subclass hook first, then
 * to the registered listeners.
 */
public abstract class BasePlayerPresenter {

    protected boolean initialized = false;

    private OooOO0 player;

    private List<OooO> playEventListeners;

    /**
     * For -99018 the current position is added under "int_arg4", and the event also goes to
     * OooOoO() when present, before the hook and listeners see it.
     */
    private OooO playEventListener = new OooO() {
        @Override
        public void OooO0O0(int eventCode, Bundle bundle) {
            if (eventCode == -99018) {
                bundle.putInt("int_arg4", getCurrentPosition());
                if (player.OooOoO() != null) {
                    player.OooOoO().dispatchPlayEvent(eventCode, bundle);
                }
            }
            BasePlayerPresenter.this.onErrorEvent(eventCode, bundle);
            notifyPlayEventListeners(eventCode, bundle);
        }
    };

    private List<OooO0o> playbackListeners;

    private OooO0o playbackListener = new OooO0o() {
        @Override
        public void OooO00o(int eventCode, Bundle bundle) {
            BasePlayerPresenter.this.onPlayerEvent(eventCode, bundle);
            notifyPlaybackListeners(eventCode, bundle);
        }
    };

    private List<OooOo00> extraListeners;

    private OooOo00 extraListener = new OooOo00() {
        @Override
        public void OooO0OO(int eventCode, Bundle bundle) {
            BasePlayerPresenter.this.onReceiverEvent(eventCode, bundle);
            notifyExtraListeners(eventCode, bundle);
        }
    };

    /**
     * createPlayer and initPlayer run from here, before subclass field initializers. The lists
     * exist before initPlayer, so it may add listeners.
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
        for (OooO0o playEventListener : playbackListeners) {
            playEventListener.OooO00o(eventCode, bundle);
        }
    }

    /**
     * Runs on every play(), so the player is handed these three listeners again on each call.
     */
    private void registerListeners() {
        player.Oooo0OO(playEventListener);
        player.Oooo0O0(playbackListener);
        player.Oooo0o0(extraListener);
    }

    private void notifyPlayEventListeners(int eventCode, Bundle bundle) {
        for (OooO playEventListener : playEventListeners) {
            playEventListener.OooO0O0(eventCode, bundle);
        }
    }

    private void notifyExtraListeners(int eventCode, Bundle bundle) {
        for (OooOo00 extraListener : extraListeners) {
            extraListener.OooO0OO(eventCode, bundle);
        }
    }

    protected abstract OooOO0 createPlayer(Activity activity);

    protected abstract void initPlayer();

    protected abstract void onDataSourceSet(DataSource dataSource);

    protected abstract void onPlayerEvent(int eventCode, Bundle bundle);

    protected abstract void onErrorEvent(int eventCode, Bundle bundle);

    protected abstract void onReceiverEvent(int eventCode, Bundle bundle);

    public void attachView(ViewGroup rootView) {
        attachViewWithOption(rootView, true);
    }

    /**
     * Duplicates, by equals(), are ignored.
     */
    public void addPlayEventListener(OooO listener) {
        if (playEventListeners.contains(listener)) {
            return;
        }
        playEventListeners.add(listener);
    }

    public void attachViewWithOption(ViewGroup rootView, boolean isVertical) {
        player.OooOOo0(rootView, isVertical);
    }

    /**
     * Lists are cleared first, so events raised while the receiver group and player shut down
     * reach only the subclass hooks.
     */
    public void release() {
        playEventListeners.clear();
        playbackListeners.clear();
        extraListeners.clear();

        OooOOOO receiverGroup = getReceiverGroup();
        if (receiverGroup != null) {
            receiverGroup.OooO0O0();
        }
        player.OooOo00();
    }

    /**
     * Null when no receiver group is set.
     */
    public OooOO0O getGroupValues() {
        OooOOOO receiverGroup = getReceiverGroup();
        return receiverGroup == null ? null : receiverGroup.OooO00o();
    }

    public int getCurrentPosition() {
        return player.OooOo0o();
    }

    public OooOOOO getReceiverGroup() {
        return player.OooOo();
    }

    public int getState() {
        return player.OooOoO0();
    }

    /**
     * States -2, -1, 0, 1, 5 and 6 count as not playing; any other state does. Each call is
     * logged.
     */
    public boolean isInPlaybackState() {
        int currentState = getState();
        com.kk.taurus.playerbase.OooO0Oo.OooOO0O.OooO00o("BSPlayer", "isInPlaybackState : state = " + currentState);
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

    /**
     * The hook sees the data source before the listeners are registered and before the player gets
     * it. The live flag is set last.
     */
    public void play(DataSource dataSource, boolean isLive) {
        onDataSourceSet(dataSource);
        registerListeners();
        player.OooO0o0(dataSource);
        player.Oooo00O(isLive);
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
        player.OooO00o(msec, needFast);
    }

    public void start() {
        player.OooO0O0();
    }

    public void setReceiverGroup(OooOOOO receiverGroup) {
        player.Oooo0o(receiverGroup);
    }

    public void stop() {
        player.stop();
    }

    /**
     * Does nothing when there is no receiver group.
     */
    public void putGroupValue(String key, Object obj) {
        OooOO0O dataSet = getGroupValues();
        if (dataSet != null) {
            dataSet.OooOO0(key, obj);
        }
    }
}
