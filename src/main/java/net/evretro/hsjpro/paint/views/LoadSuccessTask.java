/*
 * Success path of DrawInfoLoadListener, run on the event queue: it marks the draw info as loaded
 * and may start replay preparation.
 */
package net.evretro.hsjpro.paint.views;

class LoadSuccessTask implements Runnable {
    final DrawInfoLoadListener owner;

    LoadSuccessTask(DrawInfoLoadListener drawInfoLoadListener) {
        this.owner = drawInfoLoadListener;
    }

    @Override
    public void run() {
        this.owner.paintView.isLoadDrawInfoSuccess = true;
        // Replay is prepared now unless waitForGl is set while GL is not ready yet; in that case
        // this task does not start it.
        if (!this.owner.waitForGl || this.owner.paintView.ifGLReady) {
            this.owner.paintView.prepareReplay();
        }
    }

}
