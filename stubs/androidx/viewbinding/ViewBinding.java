// Stand-in for androidx.viewbinding:viewbinding (ViewBinding), not served by the registry.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A generated view binding: the root view of the layout it binds. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
