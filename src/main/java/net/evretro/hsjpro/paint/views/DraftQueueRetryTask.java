/*
 * Requeues a task on the paint view's event queue; DraftSaveWorkTask posts it with a delay,
 * passing itself, to retry the save later.
 */
package net.evretro.hsjpro.paint.views;

class DraftQueueRetryTask implements Runnable {
    final DraftSaveWorkTask workTask;
    final Runnable task;

    DraftQueueRetryTask(DraftSaveWorkTask workTask, Runnable task) {
        this.workTask = workTask;
        this.task = task;
    }

    @Override
    public void run() {
        this.workTask.thumbnailTask.adapter.paintView.queueEvent(this.task);
    }

}
