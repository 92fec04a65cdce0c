/*
 * Stand-in for Material Components' com.google.android.material.appbar.AppBarLayout (not served by the
 * registry): a vertical layout that holds the app bar's views (the scrolling behaviours are not rebuilt).
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
