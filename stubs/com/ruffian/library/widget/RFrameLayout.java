// Stand-in for RWidgetHelper (com.ruffian.library.widget), not served by the registry.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ruffian.library.widget.helper.RBaseHelper;

/** A FrameLayout with a rounded, state-coloured background. */
public class RFrameLayout extends FrameLayout {
    private final RBaseHelper helper;

    public RFrameLayout(Context context) {
        super(context);
        helper = new RBaseHelper(context, this, null);
    }

    public RFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RBaseHelper(context, this, attrs);
    }

    public RFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new RBaseHelper(context, this, attrs);
    }

    public RBaseHelper getHelper() {
        return helper;
    }
}
