package net.evretro.paintlib.views;

import android.view.View;

public class ExportDraftClickListener implements View.OnClickListener {
    public final DraftExportRunnable draftExportRunnable;

    public ExportDraftClickListener(DraftExportRunnable draftExportRunnable) {
        this.draftExportRunnable = draftExportRunnable;
    }

    @Override
    public void onClick(View view) {
        this.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.queueEvent(new LayerImportRunnable(this));
    }
}
