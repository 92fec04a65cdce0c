/*
 * Failure path of DrawInfoLoadListener, run on the event queue: it marks the draw info as not
 * loaded, shows the load-fail error toast and finishes the activity.
 */
package net.evretro.hsjpro.paint.views;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;

class LoadFailTask implements Runnable {
    final DrawInfoLoadListener owner;

    LoadFailTask(DrawInfoLoadListener drawInfoLoadListener) {
        this.owner = drawInfoLoadListener;
    }

    @Override
    public void run() {
        this.owner.paintView.isLoadDrawInfoSuccess = false;
        ToastHelper.show(ResourceUtils.getString(R.string.load_fail), ToastHelper.ToastType.ERROR);
        this.owner.paintView.finishActivity();
    }

}
