package net.evretro.hsjpro.paint.manager;

class QueueEventTask implements Runnable {
    final Runnable runnable;
    final PaintReplayManager holder;

    QueueEventTask(PaintReplayManager holder, Runnable runnable) {
        this.holder = holder;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        holder.paintView.queueEvent(runnable);
    }
}
