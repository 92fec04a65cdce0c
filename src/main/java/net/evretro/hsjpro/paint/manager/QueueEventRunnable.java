package net.evretro.hsjpro.paint.manager;

class QueueEventRunnable implements Runnable {
    final Runnable runnable;
    final PaintReplayManager holder;

    QueueEventRunnable(PaintReplayManager holder, Runnable runnable) {
        this.holder = holder;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        holder.paintView.queueEvent(runnable);
    }
}
