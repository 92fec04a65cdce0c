/*
 * Handles the positive button of the broken-draft dialog; a tap queues DraftSaveTask on the paint
 * view's event queue to rebuild the draft.
 */
package net.evretro.hsjpro.paint.views;

import android.view.View;

class FixDraftClickListener implements View.OnClickListener {
    final NewDraftConfirmTask confirmTask;

    FixDraftClickListener(NewDraftConfirmTask confirmTask) {
        this.confirmTask = confirmTask;
    }

    @Override
    public void onClick(View view) {
        this.confirmTask.loadTask.starter.paintView.queueEvent(new DraftSaveTask(this));
    }

}
