/*
 * ViewBinding holding only a RelativeLayout root, which getRoot returns.
 */
package net.evretro.hsjpro.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCourseAllCollectBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    /**
     * Narrows ViewBinding's View return type, so callers need no cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

}
