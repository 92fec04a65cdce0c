/*
 * Wraps a task so that, when run, it is handed to the owner's paintView queue instead of running
 * here.
 */
package net.evretro.hsjpro.paint.manager;

class QueueEventTask2 implements Runnable {

    final PaintReplayManager owner;
    final Runnable   task;

    QueueEventTask2(PaintReplayManager render, Runnable task) {
        this.owner = render;
        this.task = task;
    }

    @Override
    public void run() {
        owner.paintView.queueEvent(task);
    }
}
