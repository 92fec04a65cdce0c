// Stand-in for PlayerBase (com.kk.taurus.playerbase, not served by the registry): the part the app's player code runs through.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;

/**
 * A receiver: it hears the player's events and sends its own; pause/start/seekTo/replay send the player
 * requests (codes REQUEST_*) that the player's assist handler carries out.
 */
public abstract class BaseReceiver implements IReceiver {
    public static final int REQUEST_PAUSE = -66001;
    public static final int REQUEST_RESUME = -66003;
    public static final int REQUEST_SEEK = -66005;
    public static final int REQUEST_REPLAY = -66015;
    /** Bundle key of a seek request's position (ms). */
    public static final String KEY_INT_DATA = "int_data";

    private final Context context;
    private IReceiverGroup group;
    private String key;
    private OnReceiverEventListener receiverEventListener;

    public BaseReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void bindGroup(IReceiverGroup group, String key) {
        this.group = group;
        this.key = key;
    }

    @Override
    public void bindReceiverEventListener(OnReceiverEventListener listener) {
        this.receiverEventListener = listener;
    }

    public Context getContext() {
        return context;
    }

    public GroupValue getGroupValue() {
        return group == null ? null : group.getGroupValue();
    }

    @Override
    public String getKey() {
        return key;
    }

    public Object getTagName() {
        return getClass().getSimpleName();
    }

    /** Sends a receiver event to the player. */
    public void sendEvent(int eventCode, Bundle bundle) {
        if (receiverEventListener != null) {
            receiverEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    public void pause(Bundle bundle) {
        sendEvent(REQUEST_PAUSE, bundle);
    }

    public void start(Bundle bundle) {
        sendEvent(REQUEST_RESUME, bundle);
    }

    public void seekTo(Bundle bundle) {
        sendEvent(REQUEST_SEEK, bundle);
    }

    public void replay(Bundle bundle) {
        sendEvent(REQUEST_REPLAY, bundle);
    }

    /** Answers another receiver's request; none by default. */
    public Bundle onRequestEvent(int eventCode, Bundle bundle) {
        return null;
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }
}
