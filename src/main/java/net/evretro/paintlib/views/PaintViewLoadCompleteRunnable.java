package net.evretro.paintlib.views;

public class PaintViewLoadCompleteRunnable implements Runnable {
    public final PaintView.LoadCallback loadCallback;

    public PaintViewLoadCompleteRunnable(PaintView.LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        this.loadCallback.paintView.isLoadDrawInfoSuccess = true;
        if (!this.loadCallback.requireGlReady || this.loadCallback.paintView.ifGLReady) {
            this.loadCallback.paintView.prepareReplay();
        }
    }
}
