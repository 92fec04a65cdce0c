// Stand-in for the Xiaomi pen engine SDK (com.miui.penengine), not served by any registry: reports no such device here.
package com.miui.penengine.feature;

import com.miui.penengine.colorpick.MiuiColorPick;

public interface ColorPicker {
    void destroy();

    void registerColorListener(MiuiColorPick.ColorListener listener);
}
