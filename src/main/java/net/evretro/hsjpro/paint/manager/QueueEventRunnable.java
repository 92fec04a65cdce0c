package net.evretro.hsjpro.paint.manager;

class QueueEventRunnable implements Runnable {
    final Runnable runnable;
    final GlEventDispatcher.GlSurfaceHolder holder;

    QueueEventRunnable(GlEventDispatcher.GlSurfaceHolder holder, Runnable runnable) {
        this.holder = holder;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        holder.outer.surfaceView.queueEvent(runnable);
    }
}
