/*
 * Runnable that, when run, hands a new DraftLoadTask to the paint view's event queue so the draft
 * load runs there.
 */
package net.evretro.hsjpro.paint.views;

class DraftLoadStarter implements Runnable {
    final PaintView paintView;

    DraftLoadStarter(PaintView paintView) {
        this.paintView = paintView;
    }

    @Override
    public void run() {
        this.paintView.queueEvent(new DraftLoadTask(this));
    }

}
