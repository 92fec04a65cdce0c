/*
 * A ViewBinding whose root is a FrameLayout kept in one field; getRoot returns it unchanged.
 */
package net.evretro.hsjpro.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityGestureBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
