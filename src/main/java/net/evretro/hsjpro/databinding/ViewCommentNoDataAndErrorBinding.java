/*
 * ViewBinding holding only a NoDataAndErrorDataView root, exposed through getRoot.
 */
package net.evretro.hsjpro.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

public final class ViewCommentNoDataAndErrorBinding implements ViewBinding {
    @NonNull
    private NoDataAndErrorDataView rootView;

    /**
     * The covariant return lets callers use NoDataAndErrorDataView methods without casting from
     * View.
     */
    @Override
    @NonNull
    public NoDataAndErrorDataView getRoot() {
        return rootView;
    }
}
