package com.kk.taurus.avplayer.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;

/**
 * The play-complete cover: shown when the video has played to the end,
 * hidden when it plays again; it tells the other covers through the group value "complete_show". A tap replays.
 */
public class CompleteCover extends BaseCover {
    public CompleteCover(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(0x99000000);
        view.setVisibility(View.GONE);
        view.setOnClickListener(v -> replay(null));
        return view;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE) {
            show(true);
        } else if (eventCode == -99001 || eventCode == -99004) {
            show(false);
        }
    }

    private void show(boolean show) {
        getView().setVisibility(show ? View.VISIBLE : View.GONE);
        if (getGroupValue() != null) {
            getGroupValue().putBoolean("complete_show", show);
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }
}
