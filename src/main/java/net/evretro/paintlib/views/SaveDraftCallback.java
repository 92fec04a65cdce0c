package net.evretro.paintlib.views;

import UiUtils.ResourceStrings;

import cn.zenvano.painttools.utils.ToastHelper;

import net.evretro.paintlib.R;
import net.evretro.paintlib.manager.PaintLog;

import codec.StringDecoder;

public class SaveDraftCallback implements PaintView.PaintViewSaveListener {
    public final LayerImportRunnable layerImportRunnable;

    public SaveDraftCallback(LayerImportRunnable layerImportRunnable) {
        this.layerImportRunnable = layerImportRunnable;
    }

    @Override
    public void onSaveFailed(int errorCode) {
        PaintLog.info(StringDecoder.decode("") + errorCode);
        ToastHelper.showWithType(ResourceStrings.getString(R.string.save_failed_error_code) + errorCode, ToastHelper.ToastType.TOAST_TYPE_ERROR);
        this.layerImportRunnable.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.finishActivity();
    }

    @Override
    public void onSaveSucceeded() {
        PaintLog.info(StringDecoder.decode(""));
        this.layerImportRunnable.exportDraftClickListener.draftExportRunnable.draftLoadTask.draftLoadRunnable.paintView.queueEvent(new ReloadDraftRunnable(this));
    }

    @Override
    public void onSaveCancelled() {
    }
}
