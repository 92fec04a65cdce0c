package net.evretro.hsjpro.paint.manager;

class QueueEventTask2 implements Runnable {

    final RenderHost owner;
    final Runnable   task;

    QueueEventTask2(RenderHost render, Runnable task) {
        this.owner = render;
        this.task = task;
    }

    @Override
    public void run() {
        // Runs on whatever thread executes this wrapper and only hands the task to the GL
        // surface's event queue, so the task itself runs later on the GL thread, not here.
        owner.outer.glSurfaceView.queueEvent(task);
    }
}
