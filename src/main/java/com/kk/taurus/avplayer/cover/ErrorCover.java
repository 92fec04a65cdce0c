package com.kk.taurus.avplayer.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kk.taurus.playerbase.receiver.BaseCover;

import net.evretro.hsjpro.R;

/** Shows a "can't play" note over the video when the player reports an error; a new play hides it. */
public class ErrorCover extends BaseCover {
    private TextView textView;

    public ErrorCover(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.load_fail);
        textView.setVisibility(View.GONE);
        return textView;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == -99001 && textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        getView().setVisibility(View.VISIBLE);
    }

    @Override
    public int getCoverLevel() {
        return levelMedium(1);
    }
}
