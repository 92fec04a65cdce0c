// Stand-in for RWidgetHelper (com.ruffian.library.widget), not served by the registry.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ruffian.library.widget.helper.RBaseHelper;

/** A TextView with a rounded, state-coloured background and state text colours. */
public class RTextView extends TextView {
    private final RBaseHelper helper;

    public RTextView(Context context) {
        super(context);
        helper = new RBaseHelper(context, this, null);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RBaseHelper(context, this, attrs);
    }

    public RTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new RBaseHelper(context, this, attrs);
    }

    public RBaseHelper getHelper() {
        return helper;
    }
}
