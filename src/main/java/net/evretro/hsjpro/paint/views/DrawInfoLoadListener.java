/*
 * Forwards draw-info load results to the paint view's event queue, as LoadSuccessTask on success
 * and LoadFailTask on failure. waitForGl is read by LoadSuccessTask to decide whether replay must
 * wait for GL to be ready.
 */
package net.evretro.hsjpro.paint.views;

class DrawInfoLoadListener implements PaintView.LoadResultListener {
    final PaintView paintView;
    final boolean waitForGl;

    DrawInfoLoadListener(PaintView paintView, boolean waitForGl) {
        this.paintView = paintView;
        this.waitForGl = waitForGl;
    }

    @Override
    public void onLoadSucceeded() {
        this.paintView.queueEvent(new LoadSuccessTask(this));
    }

    @Override
    public void onLoadFailed() {
        this.paintView.queueEvent(new LoadFailTask(this));
    }

    @Override
    public void onComplete() {
    }

}
