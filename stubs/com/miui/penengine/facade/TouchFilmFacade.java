// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.facade;

import android.content.Context;
import android.view.KeyEvent;

import com.miui.penengine.touchfilm.MiuiTouchFilmUtils;

public interface TouchFilmFacade {
    void init(Context context, MiuiTouchFilmUtils.TouchFilmListener listener);

    boolean dispatchKeyEvent(KeyEvent event);

    void destroy();
}
