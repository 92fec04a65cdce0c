package net.evretro.hsjpro.views.photoview;

import android.view.View;

/** Listeners of the preview's image pages. */
public final class PhotoViewListeners {
    private PhotoViewListeners() {
    }

    /** A single tap on an image page, at x/y in the view. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
