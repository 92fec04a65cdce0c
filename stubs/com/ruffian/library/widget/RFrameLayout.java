// Stand-in for RWidgetHelper (com.ruffian.library.widget, obfuscated names as the app calls them), not served by the registry.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ruffian.library.widget.OooO00o.OooO00o_2;

/** A FrameLayout with a rounded, state-coloured background. */
public class RFrameLayout extends FrameLayout {
    private final OooO00o_2 helper;

    public RFrameLayout(Context context) {
        super(context);
        helper = new OooO00o_2(context, this, null);
    }

    public RFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new OooO00o_2(context, this, attrs);
    }

    public RFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new OooO00o_2(context, this, attrs);
    }

    public OooO00o_2 getHelper() {
        return helper;
    }
}
