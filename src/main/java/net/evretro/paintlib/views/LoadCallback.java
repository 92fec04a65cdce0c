package net.evretro.paintlib.views;

public class LoadCallback implements PaintView.LoadListener {
    public final PaintView paintView;
    public final boolean isReload;

    public LoadCallback(PaintView view, boolean isReload) {
        this.paintView = view;
        this.isReload = isReload;
    }


    @Override
    public void onSuccess() {
        paintView.queueEvent(new PaintViewLoadCompleteRunnable(this));
    }

    @Override
    public void onFail() {
        paintView.queueEvent(new LoadFailRunnable(this));
    }

    @Override
    public void onComplete() {

    }
}
