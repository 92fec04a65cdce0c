package net.evretro.paintlib.views;

import android.graphics.Bitmap;

import cn.zenvano.painttools.utils.ToastHelper;

import net.evretro.paintlib.manager.AppLogger;
import net.evretro.paintlib.manager.PaintLog;

import codec.StringDecoder;

public class SaveDraftCallback implements PaintView.SaveDraftListener {
    public final PaintView paintView;
    public final PaintView.SaveResultListener resultListener;
    public final boolean keepPaintData;
    public final boolean saveCover;
    public final boolean exitAfterSave;

    public SaveDraftCallback(PaintView view,
                             PaintView.SaveResultListener listener,
                             boolean keepPaintData,
                             boolean saveCover,
                             boolean exitAfterSave) {
        this.paintView = view;
        this.resultListener = listener;
        this.keepPaintData = keepPaintData;
        this.saveCover = saveCover;
        this.exitAfterSave = exitAfterSave;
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
