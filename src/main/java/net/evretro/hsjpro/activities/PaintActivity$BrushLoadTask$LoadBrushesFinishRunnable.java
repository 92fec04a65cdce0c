/*
 * Final step of a brush load, run on the UI thread: it clears the activity's restoring flag,
 * dismisses the loading dialog and shows the pen bubble again.
 */
package net.evretro.hsjpro.activities;

class PaintActivity$BrushLoadTask$LoadBrushesFinishRunnable implements Runnable {

    final PaintActivity$BrushLoadTask task;

    PaintActivity$BrushLoadTask$LoadBrushesFinishRunnable(PaintActivity$BrushLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.restoringBrushes = false;
        task.activity.dismissBaseLoadingDialog();
        // This check means no bubble is shown on an activity that is already closing.
        if (!task.activity.isFinishing()) {
            task.activity.showPenBubble(task.bubbleId, task.anchor);
        }
    }
}
