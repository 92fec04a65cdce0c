package net.evretro.paintlib.views;

public class DraftLoadRunnable implements Runnable {
    public final int draftIndex;
    public final PaintView paintView;

    public DraftLoadRunnable(PaintView paintView, int draftIndex) {
        this.paintView = paintView;
        this.draftIndex = draftIndex;
    }

    @Override
    public void run() {
        this.paintView.queueEvent(new DraftLoadTask(this));
    }
}
