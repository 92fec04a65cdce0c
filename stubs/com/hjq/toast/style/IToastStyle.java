// Stand-in for Toaster (com.hjq.toast, getActivity/Toaster), not served by Maven Central: shows an android.widget.Toast.
package com.hjq.toast.style;

public interface IToastStyle {
    int getGravity();

    int getYOffset();
}
