// Stand-in for PlayerBase (com.kk.taurus.playerbase, not served by the registry): the part the app's player code runs through.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.view.View;

/** A receiver with a view laid over the video; higher levels lie above lower ones. */
public abstract class BaseCover extends BaseReceiver {
    private View view;

    public BaseCover(Context context) {
        super(context);
    }

    public abstract View createView(Context context);

    public View getView() {
        if (view == null) {
            view = createView(getContext());
        }
        return view;
    }

    public int getCoverLevel() {
        return levelLow(0);
    }

    protected int levelLow(int priority) {
        return priority;
    }

    protected int levelMedium(int priority) {
        return (1 << 5) + priority;
    }

    /** The cover's view was added over the video. */
    public void onAttach() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
