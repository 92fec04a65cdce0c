package net.evretro.hsjpro.paint.manager;

class QueueEventTask implements Runnable {
    final Runnable runnable;
    final GlEventDispatcher.GlEventHolder holder;

    QueueEventTask(GlEventDispatcher.GlEventHolder holder, Runnable runnable) {
        this.holder = holder;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        holder.outer.surfaceView.queueEvent(runnable);
    }
}
