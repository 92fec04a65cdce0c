package net.evretro.paintlib.views;

import UiUtils.ResourceStrings;

import android.graphics.Bitmap;

import cn.zenvano.painttools.utils.ToastHelper;

import net.evretro.paintlib.R;
import net.evretro.paintlib.manager.AppLogger;
import net.evretro.paintlib.manager.PaintLog;

import codec.StringDecoder;

public class SaveDraftCallback implements PaintView.PaintViewSaveListener, PaintView.SaveDraftListener {
    public final LayerImportRunnable layerImportRunnable;
    public final PaintView paintView;
    public final PaintView.SaveResultListener resultListener;
    public final boolean keepPaintData;
    public final boolean saveCover;
    public final boolean exitAfterSave;

    public SaveDraftCallback(LayerImportRunnable layerImportRunnable) {
        this.layerImportRunnable = layerImportRunnable;
        this.paintView = null;
        this.resultListener = null;
        this.keepPaintData = false;
        this.saveCover = false;
        this.exitAfterSave = false;
    }

    public SaveDraftCallback(PaintView view,
                             PaintView.SaveResultListener listener,
                             boolean keepPaintData,
                             boolean saveCover,
                             boolean exitAfterSave) {
        this.layerImportRunnable = null;
        this.paintView = view;
        this.resultListener = listener;
        this.keepPaintData = keepPaintData;
        this.saveCover = saveCover;
        this.exitAfterSave = exitAfterSave;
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

    @Override
    public void onCoverReady(Bitmap bitmap, int width, int height) {
        paintView.queueEvent(new SaveDraftTask(this, width, height, bitmap), false);
    }

    @Override
    public void onCoverRecycled(Bitmap currentCover) {

    }

    @Override
    public void onError(String coverFormatName) {
        ToastHelper.showWithType(coverFormatName+ StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_ERROR);
        AppLogger.getInstance().log(StringDecoder.decode(""));
        PaintLog.log(StringDecoder.decode(""));
    }
}
