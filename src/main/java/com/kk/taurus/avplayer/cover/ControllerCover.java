package com.kk.taurus.avplayer.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;

/**
 * The plain player controls: a tap on the video pauses a playing video and resumes a paused one. With
 * completeCoverEnabled a complete cover is in the group too (PlayerBuilder adds it).
 */
public class ControllerCover extends BaseCover {
    private boolean playing;

    public ControllerCover(Context context, boolean completeCoverEnabled) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        FrameLayout view = new FrameLayout(context);
        view.setOnClickListener(v -> {
            if (playing) {
                pause(null);
            } else {
                start(null);
            }
        });
        return view;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == -99004 || eventCode == -99006) {
            playing = true;
        } else if (eventCode == -99005 || eventCode == -99007 || eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE) {
            playing = false;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        playing = false;
    }

    @Override
    public int getCoverLevel() {
        return levelLow(1);
    }
}
