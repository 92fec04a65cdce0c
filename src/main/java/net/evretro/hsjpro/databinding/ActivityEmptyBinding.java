/*
 * Implements ViewBinding for a screen whose root is a ConstraintLayout; getRoot returns that
 * single stored field unchanged.
 */
package net.evretro.hsjpro.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityEmptyBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
