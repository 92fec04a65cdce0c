package net.evretro.paintlib.views;

public class RequeueRunnable implements Runnable {
    public final SaveDraftTask task;
    public final Runnable runnable;

    public RequeueRunnable(SaveDraftTask task, Runnable runnable) {
        this.task = task;
        this.runnable = runnable;
    }
    @Override
    public void run() {
        task.callback.paintView.queueEvent(runnable, false);
    }
}
