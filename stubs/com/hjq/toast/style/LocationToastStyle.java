// Stand-in for Toaster (com.hjq.toast, getActivity/Toaster), not served by Maven Central: shows an android.widget.Toast.
package com.hjq.toast.style;

public class LocationToastStyle implements IToastStyle {
    private final IToastStyle style;
    private final int gravity;

    public LocationToastStyle(IToastStyle style, int gravity) {
        this.style = style;
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public int getYOffset() {
        return style.getYOffset();
    }
}
