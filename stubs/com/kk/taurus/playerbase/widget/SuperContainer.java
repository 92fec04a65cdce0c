// Stand-in for PlayerBase (com.kk.taurus.playerbase, not served by the registry): the part the app's player code runs through.
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;

/** The view the video plays in, with the group's covers laid over it (by cover level). */
public class SuperContainer extends FrameLayout {
    private IReceiverGroup group;

    public SuperContainer(Context context) {
        super(context);
    }

    public void setReceiverGroup(IReceiverGroup group) {
        this.group = group;
        removeAllViews();
        if (group == null) {
            return;
        }
        java.util.List<BaseCover> covers = new java.util.ArrayList<>();
        for (IReceiver r : group.getReceivers()) {
            if (r instanceof BaseCover) {
                covers.add((BaseCover) r);
            }
        }
        covers.sort((a, b) -> Integer.compare(a.getCoverLevel(), b.getCoverLevel()));
        for (BaseCover cover : covers) {
            addView(cover.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            cover.onAttach();
        }
    }

    /** Hands a player event to every receiver of the group. */
    public void dispatchPlayEvent(int eventCode, Bundle bundle) {
        if (group != null) {
            for (IReceiver r : group.getReceivers()) {
                r.onPlayerEvent(eventCode, bundle);
            }
        }
    }

    public void dispatchErrorEvent(int eventCode, Bundle bundle) {
        if (group != null) {
            for (IReceiver r : group.getReceivers()) {
                r.onErrorEvent(eventCode, bundle);
            }
        }
    }
}
