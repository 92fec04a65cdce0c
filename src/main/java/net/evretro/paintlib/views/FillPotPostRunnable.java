/*
 * Bridges a delayed handler callback to the view's event queue: when the handler fires, the
 * wrapped runnable is passed to queueEvent rather than being run directly.
 */
package net.evretro.paintlib.views;

public class FillPotPostRunnable implements Runnable {
    /**
     * Used only to reach the view.
     */
    public final FillPotAnimRunnable animRunnable;
    public final Runnable runnable;

    public FillPotPostRunnable(FillPotAnimRunnable animRunnable, Runnable runnable) {
        this.animRunnable = animRunnable;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        this.animRunnable.view.queueEvent(this.runnable);
    }
}
