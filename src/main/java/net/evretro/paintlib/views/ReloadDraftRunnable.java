package net.evretro.paintlib.views;

public class ReloadDraftRunnable implements Runnable {
    public final SaveDraftCallback saveDraftCallback;

    public ReloadDraftRunnable(SaveDraftCallback saveDraftCallback) {
        this.saveDraftCallback = saveDraftCallback;
    }

    @Override
    public void run() {
        this.saveDraftCallback.layerImportRunnable.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.paintVariables.setFixDraft(false);
        this.saveDraftCallback.layerImportRunnable.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.resetResource(this.saveDraftCallback.layerImportRunnable.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.paintVariables.getLoadMode());
        this.saveDraftCallback.layerImportRunnable.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.loadDraft();
    }
}
