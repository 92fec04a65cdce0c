package net.evretro.hsjpro.paint.manager;

import java.lang.ref.WeakReference;

import net.evretro.hsjpro.paint.views.PaintView;

class ReplayTask implements Runnable {
    final PaintReplayManager manager;
    final WeakReference viewRef;
    final boolean fromAutoSave;
    final boolean startNow;

    ReplayTask(PaintReplayManager manager, WeakReference viewRef, boolean fromAutoSave, boolean startNow) {
        this.manager = manager;
        this.viewRef = viewRef;
        this.fromAutoSave = fromAutoSave;
        this.startNow = startNow;
    }

    @Override
    public void run() {
        if (viewRef.get() != null) {
            ((PaintView) viewRef.get()).queueEvent(new ReplayTaskRunner(this));
        }
    }
}
