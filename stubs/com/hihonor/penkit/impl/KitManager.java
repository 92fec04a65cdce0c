// Stand-in for the Honor pen kit SDK (com.hihonor.penkit / com.hihonor.stylus), not served by any registry: reports no such device here.
package com.hihonor.penkit.impl;

import android.content.Context;

import com.hihonor.stylus.penengine.colorpicker.IHonorColorListener;
import com.hihonor.stylus.penengine.version.IVersionInfo;

public class KitManager {
    public KitManager(Context context) {
    }

    public boolean checkColorPickerAvailable() {
        return false;
    }

    public IVersionInfo getVersionInfo() {
        return null;
    }

    public boolean isSupportDoubleClick() {
        return false;
    }

    public void showColorPicker(IHonorColorListener listener, Context context, int color) {
    }
}
