// Stand-in for RWidgetHelper (com.ruffian.library.widget, obfuscated names as the app calls them), not served by the registry.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ruffian.library.widget.OooO00o.OooO00o_2;

/** A RelativeLayout with a rounded, state-coloured background. */
public class RRelativeLayout extends RelativeLayout {
    private final OooO00o_2 helper;

    public RRelativeLayout(Context context) {
        super(context);
        helper = new OooO00o_2(context, this, null);
    }

    public RRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new OooO00o_2(context, this, attrs);
    }

    public RRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new OooO00o_2(context, this, attrs);
    }

    public OooO00o_2 getHelper() {
        return helper;
    }
}
