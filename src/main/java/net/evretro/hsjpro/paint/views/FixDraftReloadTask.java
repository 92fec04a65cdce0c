/*
 * Last step of a draft rebuild, run on the event queue after the rebuilt draft saved. It leaves
 * fix-draft mode, resets resources for the current load mode and loads the draft again.
 */
package net.evretro.hsjpro.paint.views;

class FixDraftReloadTask implements Runnable {
    final DraftSaveCallback saveCallback;

    FixDraftReloadTask(DraftSaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void run() {
        // Fix-draft mode is cleared first because DraftLoadTask reads it to choose between the
        // initial and the current rate type.
        this.saveCallback.saveTask.clickListener.confirmTask.loadTask.starter.paintView.paintVariables.setFixDraft(false);
        this.saveCallback.saveTask.clickListener.confirmTask.loadTask.starter.paintView.resetResource(this.saveCallback.saveTask.clickListener.confirmTask.loadTask.starter.paintView.paintVariables.getLoadMode());
        this.saveCallback.saveTask.clickListener.confirmTask.loadTask.starter.paintView.loadDraft();
    }

}
