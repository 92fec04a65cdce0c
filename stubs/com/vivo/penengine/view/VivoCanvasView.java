// Stand-in for the vivo pen engine SDK (com.vivo.penengine), not served by any registry: reports no such device here.
package com.vivo.penengine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VivoCanvasView extends View {
    public VivoCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
