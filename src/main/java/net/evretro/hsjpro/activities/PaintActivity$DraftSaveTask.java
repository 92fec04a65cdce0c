/*
 * Connects a DraftCallback to the paint view's draft save. onSaveStart starts the save with a
 * callback that runs afterSave once it finishes or is skipped. onContinue runs afterSave without
 * saving.
 */
package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.paint.common.callback.DraftCallback;

class PaintActivity$DraftSaveTask implements DraftCallback {

    final PaintActivity activity;
    final String path;
    final Runnable afterSave;

    PaintActivity$DraftSaveTask(PaintActivity activity, String path, Runnable afterSave) {
        this.activity = activity;
        this.path = path;
        this.afterSave = afterSave;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSaveStart(Object token) {
        activity.paintView.saveDraft(new PaintActivity$DraftSaveTask$DraftSaveCallback(this));
    }

    @Override
    public void onSaveError(Object token) {

    }

    @Override
    public void onContinue(Object token) {
        afterSave.run();
    }

    @Override
    public void onFinish() {

    }
}
