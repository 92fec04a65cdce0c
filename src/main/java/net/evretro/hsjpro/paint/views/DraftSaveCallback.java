/*
 * Receives the result of saving a rebuilt draft. Success queues FixDraftReloadTask on the event
 * queue to reload it, failure shows the error code and finishes the activity, and a skipped save
 * is ignored.
 */
package net.evretro.hsjpro.paint.views;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;

class DraftSaveCallback implements PaintView.DraftOperationListener {
    final DraftSaveTask saveTask;

    DraftSaveCallback(DraftSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void onSaveSucceeded() {
        // The reload goes through the event queue rather than running inside the callback.
        this.saveTask.clickListener.confirmTask.loadTask.starter.paintView.queueEvent(new FixDraftReloadTask(this));
    }

    @Override
    public void onSaveFailed(int errorCode) {
        // The numeric code is appended directly after the localized message text.
        ToastHelper.show(ResourceUtils.getString(R.string.save_failed_error_code) + errorCode, ToastHelper.ToastType.ERROR);
        this.saveTask.clickListener.confirmTask.loadTask.starter.paintView.finishActivity();
    }

    @Override
    public void onSaveSkipped() {
    }

}
