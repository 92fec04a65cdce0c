/*
 * A ViewBinding whose top-level view is a LinearLayout held in one field; getRoot returns it
 * directly.
 */
package net.evretro.hsjpro.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPaypwdResetBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
