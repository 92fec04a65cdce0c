// Stand-in for PlayerBase (com.kk.taurus.playerbase, not served by the registry): the part the app's player code runs through.
package com.kk.taurus.playerbase.assist;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseReceiver;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.widget.SuperContainer;

/**
 * A player bound to a container view. This stand-in decodes nothing (a video is a device's job): it keeps
 * the data source, the play state and the position, and reports the player events a real one sends for
 * set-data-source, prepared/start, pause, resume, seek, stop, reset and destroy to its listener and the
 * receivers. The covers' requests (pause, resume, seek, replay) go through the assist handler.
 */
public class RelationAssist implements AssistPlay {
    public static final int STATE_END = -2;
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PLAYBACK_COMPLETE = 6;

    public static final int EVENT_DATA_SOURCE_SET = -99001;
    public static final int EVENT_START = -99004;
    public static final int EVENT_PAUSE = -99005;
    public static final int EVENT_RESUME = -99006;
    public static final int EVENT_STOP = -99007;
    public static final int EVENT_RESET = -99008;
    public static final int EVENT_DESTROY = -99009;
    public static final int EVENT_SEEK_TO = -99013;
    public static final int EVENT_SEEK_COMPLETE = -99014;
    public static final int EVENT_PREPARED = -99018;

    private final Context context;
    private SuperContainer container;
    private IReceiverGroup receiverGroup;
    private DataSource dataSource;
    private int state = STATE_IDLE;
    private int position;
    private OnAssistPlayEventHandler assistHandler;
    private OnPlayerEventListener playerEventListener;
    private OnErrorEventListener errorEventListener;
    private OnReceiverEventListener receiverEventListener;

    private final OnReceiverEventListener internalReceiverListener = new OnReceiverEventListener() {
        @Override
        public void onReceiverEvent(int eventCode, Bundle bundle) {
            OnAssistPlayEventHandler handler = assistHandler != null ? assistHandler : new OnAssistPlayEventHandler();
            switch (eventCode) {
                case BaseReceiver.REQUEST_PAUSE:
                    handler.requestPause(RelationAssist.this, bundle);
                    break;
                case BaseReceiver.REQUEST_RESUME:
                    handler.requestResume(RelationAssist.this, bundle);
                    break;
                case BaseReceiver.REQUEST_REPLAY:
                    handler.requestRetry(RelationAssist.this, bundle);
                    break;
                case BaseReceiver.REQUEST_SEEK:
                    seekTo(bundle == null ? 0 : bundle.getInt(BaseReceiver.KEY_INT_DATA));
                    break;
                default:
                    break;
            }
            if (receiverEventListener != null) {
                receiverEventListener.onReceiverEvent(eventCode, bundle);
            }
        }
    };

    public RelationAssist(Context context) {
        this.context = context;
    }

    public void setEventAssistHandler(OnAssistPlayEventHandler handler) {
        this.assistHandler = handler;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        this.playerEventListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        this.errorEventListener = listener;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        this.receiverEventListener = listener;
    }

    public void setReceiverGroup(IReceiverGroup group) {
        this.receiverGroup = group;
        if (group != null) {
            for (IReceiver r : group.getReceivers()) {
                r.bindReceiverEventListener(internalReceiverListener);
            }
        }
        if (container != null) {
            container.setReceiverGroup(group);
        }
    }

    public IReceiverGroup getReceiverGroup() {
        return receiverGroup;
    }

    public SuperContainer getSuperContainer() {
        return container;
    }

    /** Puts the player's view (with the covers) into the container. */
    public void attachContainer(ViewGroup parent, boolean updateRender) {
        if (container == null) {
            container = new SuperContainer(context);
            container.setReceiverGroup(receiverGroup);
        }
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        this.position = 0;
        state = STATE_INITIALIZED;
        Bundle b = new Bundle();
        b.putSerializable("serializable_data", dataSource);
        dispatch(EVENT_DATA_SOURCE_SET, b);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /** Prepares and starts the data source set last. */
    public void play(boolean updateRender) {
        if (dataSource == null) {
            return;
        }
        state = STATE_PREPARED;
        dispatch(EVENT_PREPARED, new Bundle());
        state = STATE_STARTED;
        dispatch(EVENT_START, null);
    }

    @Override
    public void play() {
        play(false);
    }

    @Override
    public void pause() {
        if (state == STATE_STARTED) {
            state = STATE_PAUSED;
            dispatch(EVENT_PAUSE, null);
        }
    }

    @Override
    public void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_STARTED;
            dispatch(EVENT_RESUME, null);
        }
    }

    @Override
    public void seekTo(int msc) {
        position = Math.max(0, msc);
        Bundle b = new Bundle();
        b.putInt(BaseReceiver.KEY_INT_DATA, position);
        dispatch(EVENT_SEEK_TO, b);
        dispatch(EVENT_SEEK_COMPLETE, null);
    }

    /** The app's build passes whether to seek fast (to a key frame); this stand-in has no frames. */
    public void seekTo(int msc, boolean fast) {
        seekTo(msc);
    }

    @Override
    public void stop() {
        state = STATE_STOPPED;
        dispatch(EVENT_STOP, null);
    }

    @Override
    public void reset() {
        state = STATE_IDLE;
        position = 0;
        dispatch(EVENT_RESET, null);
    }

    public void destroy() {
        state = STATE_END;
        dispatch(EVENT_DESTROY, null);
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getState() {
        return state;
    }

    private void dispatch(int eventCode, Bundle bundle) {
        if (playerEventListener != null) {
            playerEventListener.onPlayerEvent(eventCode, bundle);
        }
        if (container != null) {
            container.dispatchPlayEvent(eventCode, bundle);
        } else if (receiverGroup != null) {
            for (IReceiver r : receiverGroup.getReceivers()) {
                r.onPlayerEvent(eventCode, bundle);
            }
        }
    }
}
