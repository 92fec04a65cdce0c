// Stand-in for RWidgetHelper (com.ruffian.library.widget, obfuscated names as the app calls them), not served by the registry.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ruffian.library.widget.OooO00o.OooO00o_2;

/** A TextView with a rounded, state-coloured background and state text colours. */
public class RTextView extends TextView {
    private final OooO00o_2 helper;

    public RTextView(Context context) {
        super(context);
        helper = new OooO00o_2(context, this, null);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new OooO00o_2(context, this, attrs);
    }

    public RTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new OooO00o_2(context, this, attrs);
    }

    public OooO00o_2 getHelper() {
        return helper;
    }

    /** The helper, under the second name the app calls it by. */
    public OooO00o_2 getHelper_2() {
        return helper;
    }
}
