/*
 * Implements ViewBinding for a screen rooted in a RelativeLayout; getRoot returns the one stored
 * field.
 */
package net.evretro.hsjpro.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCourseSquareBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
