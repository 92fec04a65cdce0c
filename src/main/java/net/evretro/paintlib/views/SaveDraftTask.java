package net.evretro.paintlib.views;

import UiUtils.ResourceStrings;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import cn.zenvano.painttools.utils.ToastHelper;

import crashreport.CrashReporter;

import net.evretro.paintlib.R;
import net.evretro.paintlib.manager.AppLogger;
import net.evretro.paintlib.manager.DraftLocks;
import net.evretro.paintlib.manager.PaintLog;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.model.WebSocketDataEntity;
import net.evretro.paintlib.utils.FileHelper;

import codec.StringDecoder;

import BrushEngine.AppInfo;

public class SaveDraftTask implements Runnable {
    public final SaveDraftCallback callback;
    public final int width;
    public final int height;
    public final Bitmap bitmap;

    public SaveDraftTask(SaveDraftCallback callback, int width, int height, Bitmap bitmap) {
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (!callback.paintView.hasInitCanvas){
            callback.paintView.longHandler.post(() -> reportFailure(callback.resultListener));
        }else {
            callback.paintView.mReadyToReceiveMsg = false;
            callback.paintView.mIsSaveDraft = true;
            if (callback.paintView.replayManager!=null){
                callback.paintView.replayManager.setSavingDraft(true);
            }
            if (callback.paintView.mAutoSaveManager!=null){
                callback.paintView.mAutoSaveManager.stop();      // 先停止自动保存，在保存草稿。
            }
            synchronized (DraftLocks.SAVE_LOCK){
                PaintLog.log(StringDecoder.decode(""));
                // 回放未就绪时稍后重试
                if (callback.paintView.replayManager != null && !callback.paintView.replayManager.isReplayReady()){
                    callback.paintView.longHandler.postDelayed(new RequeueRunnable(this, this), 500);
                    return;
                }
                try{
                    if (!callback.paintView.checkGLContextValid()){
                        ToastHelper.showResourceWithType(R.string.cancel_save_draft, ToastHelper.ToastType.TOAST_TYPE_INFO);
                        callback.paintView.longHandler.post(() -> reportCancel(callback.resultListener));
                        PaintLog.log(StringDecoder.decode(""));
                    }else{
                        boolean coverSaved = callback.paintView.actionManager.hasUnsavedActions() || !callback.paintView.mDrawInfo.isCoverSaved();
                        callback.paintView.mDrawInfo.setCoverSaved(true);
                        int result = callback.paintView.mSaveDraftLayersDataUtil.saveLayers(callback.paintView, width, height, callback.keepPaintData, callback.saveCover, 1, coverSaved, callback.paintView.mCanRedoUndoWhenReopen);
                        if (result!=0){
                            PaintLog.log(StringDecoder.decode("")+result);
                            callback.paintView.longHandler.post(() -> reportCode(callback.resultListener, result));
                            if (result>=4){
                                if (callback.paintView.replayManager!=null){
                                    callback.paintView.replayManager.setUnsavedActionCount(0);
                                }
                            }

                        }else{
                            if (callback.paintView.mAutoSaveManager!=null){
                                callback.paintView.mAutoSaveManager.restart();      // 重新启动自动保存
                            }
                            if (callback.paintView.replayManager!=null){
                                callback.paintView.replayManager.setUnsavedActionCount(0);
                            }
                            Rect rect = callback.paintView.getRenderAssist(callback.paintView.MINE_KEY).contentRect;
                            callback.paintView.mSaveDraftLayersDataUtil.updateDrawInfo(callback.paintView.mDrawInfo, rect);
                            callback.paintView.mSaveDraftLayersDataUtil.flush();
                            String errorHint = null;
                            // 保存草稿时的封面图保存
                            if (callback.saveCover){
                                if (bitmap!=null){
                                    if (!FileHelper.saveBitmap(callback.paintView.mDrawInfo.getCoverPath(true), bitmap, false, 72, 95)){
                                        errorHint = StringDecoder.decode("");
                                    }
                                    if (callback.paintView.paintEventListener!=null){
                                        callback.paintView.paintEventListener.onCoverSaved();
                                    }
                                    bitmap.recycle();
                                }
                                callback.paintView.mCanCancelSaveDraft = false;
                                int resultCode = callback.paintView.mSaveDraftLayersDataUtil.saveDraftFiles(callback.paintView.layerManager,
                                        callback.paintView.mSelectionLayer, rect, callback.paintView.mDrawInfo, callback.paintView.mWidth, callback.paintView.mHeight, null, callback.paintView.mAnimMakeData, false);
                                callback.paintView.mCanCancelSaveDraft = true;
                                if (resultCode==1){
                                    errorHint = StringDecoder.decode("");
                                    PaintLog.log(StringDecoder.decode("")+resultCode);
                                }else{
                                    if (callback.exitAfterSave){
                                        if (callback.paintView.mCanDiscardWhenExit){
                                            // 不修改才不保存草稿直接退了
                                            if (!callback.paintView.mSaveDraftLayersDataUtil.isModified(callback.paintView.mDrawInfo)){
                                                if (callback.paintView.paintEventListener!=null){
                                                    callback.paintView.paintEventListener.onDiscardDraft();
                                                    PaintLog.log(StringDecoder.decode(""));
                                                }
                                            }
                                        }
                                        callback.paintView.actionManager.setHasChanges(false);
                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(errorHint)){
                                if (callback.paintView.mSaveAsDraftCommon) {
                                    errorHint = ResourceStrings.getString(R.string.backup_failed_error_code) + StringDecoder.decode("") + errorHint;
                                }
                                AppLogger.getInstance().log(StringDecoder.decode("")+errorHint);
                                ToastHelper.showWithType(errorHint, ToastHelper.ToastType.TOAST_TYPE_ERROR);
                            }else{
                                if (callback.paintView.mSaveAsDraftCommon) {
                                    if (callback.paintView.mDrawInfo.saveAs(DrawInfo.newFolderName(), callback.paintView.mSaveAsDraftTitle)) {

                                        ToastHelper.showWithType(ResourceStrings.getString(R.string.backup_success), ToastHelper.ToastType.TOAST_TYPE_SUCCESS);
                                    } else {
                                        ToastHelper.showWithType(ResourceStrings.getString(R.string.backup_failed_error_code), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                                    }
                                }
                                AppLogger.getInstance().log(StringDecoder.decode(""));
                            }
                            callback.paintView.longHandler.post(() -> reportDone(callback.resultListener));
                            callback.paintView.mSaveNumber = callback.paintView.getAllActionsMaxNumber(false);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppLogger.getInstance().log(StringDecoder.decode(""));
                    CrashReporter.report(e, AppInfo.getInstance().getConfig().getReportInfo());
                    PaintLog.log(StringDecoder.decode("")+e.getMessage());
                    callback.paintView.longHandler.post(() -> reportError(callback.resultListener));
                }finally {
                    callback.paintView.longHandler.post(() -> reportFinish(callback.resultListener));
                    callback.paintView.mIsSaveDraft = false;
                    if (!callback.keepPaintData){
                        if (!callback.paintView.mHisPDatas.isEmpty()){
                            for (Object packet:callback.paintView.mHisPDatas){
                                if (packet instanceof PaintView.PaintDataItem){
                                    callback.paintView.addPaintData((PaintView.PaintDataItem) packet);
                                }else if (packet instanceof WebSocketDataEntity.HistoryPaintItem){
                                    callback.paintView.addPaintData((WebSocketDataEntity.HistoryPaintItem) packet);
                                }
                            }
                        }
                        callback.paintView.mHisPDatas.clear();
                        callback.paintView.mReadyToReceiveMsg = true;
                        callback.paintView.addAllPaintDataReceiveWhenNotReady(true);
                    }
                    if (callback.paintView.replayManager!=null){
                        callback.paintView.replayManager.setSavingDraft(false);
                    }
                    callback.paintView.mSaveAsDraftCommon = false;
                    callback.paintView.mSaveAsDraftTitle = null;
                }
            }
        }
    }
    public static void reportCode(PaintView.SaveResultListener listener, int result){
        if (listener!=null){
            listener.onResult(result);
        }
    }

    public static void reportFailure(PaintView.SaveResultListener listener){
        if (listener!=null){
            listener.onResult(299);
            listener.onFinish();
        }
    }

    public static void reportCancel(PaintView.SaveResultListener listener){
        if (listener!=null){
            listener.onResult(0);
        }
    }

    public static void reportDone(PaintView.SaveResultListener listener){
        if (listener!=null){
            listener.onSaved();
        }
    }

    public static void reportError(PaintView.SaveResultListener listener){
        if (listener!=null){
            listener.onResult(199);
        }
    }

    public static void reportFinish(PaintView.SaveResultListener listener){
        if (listener!=null){
            listener.onFinish();
        }
    }
}
