/*
 * Receives the outcome of the paint view's draft save that PaintActivity$DraftSaveTask started.
 * Success posts FlagHolder(false) and saves the draft photos before continuing, and a skipped save
 * continues at once.
 */
package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.state.FlagHolder;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;

import org.greenrobot.eventbus.EventBus;

class PaintActivity$DraftSaveTask$DraftSaveCallback implements PaintView.DraftOperationListener {

    final PaintActivity$DraftSaveTask task;

    PaintActivity$DraftSaveTask$DraftSaveCallback(PaintActivity$DraftSaveTask task) {
        this.task = task;
    }

    @Override
    public void onSaveFailed(int reason) {
        // A failed save shows a warning toast with the reason code appended and does not run
        // afterSave, so the follow-up action does not happen.
        ToastHelper.showMessage(ResourceUtils.getString(R.string.save_failed_error_code) + reason, ToastHelper.ToastType.WARNING);
    }

    @Override
    public void onSaveSucceeded() {
        EventBus.getDefault().post(new FlagHolder(false));
        // Runs before afterSave, so the draft photos for task.path are saved before the follow-up
        // action starts.
        task.activity.savePhotosDraft(false, task.path, false);
        task.afterSave.run();
    }

    @Override
    public void onSaveSkipped() {
        task.afterSave.run();
    }
}
