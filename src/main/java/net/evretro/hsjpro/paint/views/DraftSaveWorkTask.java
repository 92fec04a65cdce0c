/*
 * Performs a full draft save on the paint view's event queue once the replay manager is idle, and
 * otherwise retries every 500 ms. It updates the export info from the view and the autosave
 * statistics, writes the draw data, and on success deletes autosave files and unused textures.
 * When compression is requested, and only outside commit mode, it writes the cover image and every
 * layer as compressed row chunks. Commit mode instead copies the saved data to the autosave paths
 * and stores the draw info in the local database. Results go to the adapter's listener through
 * longHandler, followed in every case by onSaveSkipped. The finally block resets the flags that
 * ThumbnailQueueTask set and, outside commit mode, applies paint data that was held back during
 * the save.
 */
package net.evretro.hsjpro.paint.views;

import android.os.Handler;
import android.util.SparseArray;

import com.vondear.rxtools.RxFileTool;
import com.vondear.rxtools.RxLogTool;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.managers.LocalDatabaseManager;
import net.evretro.hsjpro.paint.BrushConverter;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.manager.CacheManager;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.ExportDraftInfoModel;
import net.evretro.hsjpro.paint.model.WebSocketDataEntity;
import net.evretro.hsjpro.paint.utils.MemoryUtils;
import net.evretro.hsjpro.paint.utils.PaintDataFile;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.StorageFileUtils;
import net.evretro.hsjpro.utils.ToastHelper;

class DraftSaveWorkTask implements Runnable {
    /**
     * Carries the captured cover size and bitmap, and through its adapter the paint view, the
     * listener and the commit and compressLayers flags.
     */
    final ThumbnailQueueTask thumbnailTask;

    DraftSaveWorkTask(ThumbnailQueueTask thumbnailTask) {
        this.thumbnailTask = thumbnailTask;
    }

    @Override
    public void run() {
        // A save runs only while no replay is playing; otherwise the branch at the end re-posts
        // the task.
        if (this.thumbnailTask.adapter.paintView.replayManager == null || this.thumbnailTask.adapter.paintView.replayManager.isIdle()) {
            try {
                // A lost GL context cancels the save with failure code 0; the finally block below
                // still runs.
                if (!this.thumbnailTask.adapter.paintView.checkGLContextValid()) {
                    ToastHelper.showRes(R.string.cancel_save_draft, ToastHelper.ToastType.WARNING);
                    if (this.thumbnailTask.adapter.listener != null) {
                        this.thumbnailTask.adapter.listener.onSaveFailed(0);
                    }
                    return;
                }
                ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = this.thumbnailTask.adapter.paintView.mDrawInfo.getExportDraftInfo();
                exportDraftInfo.setIsAutoSave(false);
                exportDraftInfo.setModifyTime(System.currentTimeMillis());
                exportDraftInfo.setPaintVer(30);
                // Compression flags are set only for a non-commit save that asked for compressed
                // layers; the same condition gates the layer writing further down.
                if (!this.thumbnailTask.adapter.commit && this.thumbnailTask.adapter.compressLayers) {
                    exportDraftInfo.setCompressLayerData(true);
                    exportDraftInfo.setCompressLayerType(2);
                }
                // The canvas size comes from the current view size, and the cover size from the
                // captured thumbnail.
                exportDraftInfo.setCanvasWidth(this.thumbnailTask.adapter.paintView.mWidth);
                exportDraftInfo.setCanvasHeight(this.thumbnailTask.adapter.paintView.mHeight);
                exportDraftInfo.setCoverWidth(this.thumbnailTask.width);
                exportDraftInfo.setCoverHeight(this.thumbnailTask.height);
                DrawModel.DrawData.Builder autoSaveDrawDataBuilder = this.thumbnailTask.adapter.paintView.mDrawInfo.getAutoSaveDrawDataBuilder();
                int layerCount = this.thumbnailTask.adapter.paintView.layerManager.getLayerCount();
                // The memory, size and layer-count statistics are copied from the autosave
                // builder, where DraftLoadTask keeps them; only the current layer count comes from
                // the layer manager.
                long finalMem = autoSaveDrawDataBuilder.getFinalMem();
                long maxMem = autoSaveDrawDataBuilder.getMaxMem();
                int maxCanvasSize = autoSaveDrawDataBuilder.getMaxCanvasSize();
                int maxLayerCount = autoSaveDrawDataBuilder.getMaxLayerCount();
                exportDraftInfo.setLayerCount(layerCount);
                exportDraftInfo.setMaxLayerCount(maxLayerCount);
                exportDraftInfo.setFinalMem(finalMem);
                exportDraftInfo.setMaxMem(maxMem);
                exportDraftInfo.setMaxCanvasSize(maxCanvasSize);
                exportDraftInfo.setLastSaveSynPos(exportDraftInfo.getSyncPos());

                DrawInfo.SaveStorageData saveData = this.thumbnailTask.adapter.paintView.mDrawInfo.saveData(this.thumbnailTask.adapter.paintView.MINE_KEY, this.thumbnailTask.adapter.paintView.getRedoUndoActionFragments(this.thumbnailTask.adapter.paintView.MINE_KEY, false), this.thumbnailTask.adapter.paintView.getLastActionFragments(), this.thumbnailTask.adapter.paintView.getTransferActionFragments(), this.thumbnailTask.adapter.paintView.mGifMakeData.getFrameData(), this.thumbnailTask.adapter.paintView.layerManager, false);
                // A non-zero result is a failure code, and the listener receives it through
                // longHandler.
                int save = this.thumbnailTask.adapter.paintView.mDrawInfo.save(saveData);
                if (save != 0) {
                    Handler longHandler = this.thumbnailTask.adapter.paintView.longHandler;
                    PaintView.DraftOperationListener listener = this.thumbnailTask.adapter.listener;
                    longHandler.post(() -> {
                        if (listener != null) {
                            listener.onSaveFailed(save);
                        }
                    });
                    // Failure codes of 4 and above also reset the replay manager's unsaved count,
                    // as a success does.
                    if (save >= 4 && this.thumbnailTask.adapter.paintView.replayManager != null) {
                        this.thumbnailTask.adapter.paintView.replayManager.setUnsavedCount(0);
                    }
                    return;
                }
                if (this.thumbnailTask.adapter.paintView.replayManager != null) {
                    this.thumbnailTask.adapter.paintView.replayManager.setUnsavedCount(0);
                }
                // After a successful write, cached photos are copied into the draft's photo folder
                // and the autosave brush and paint files are deleted.
                this.thumbnailTask.adapter.paintView.actionManager.copyCachedPhotos(CacheManager.getCacheDir(), this.thumbnailTask.adapter.paintView.mDrawInfo.getPhotoFolderPath(), false);
                this.thumbnailTask.adapter.paintView.actionManager.onDraftSaved();
                FileHelper.deleteFile(this.thumbnailTask.adapter.paintView.mDrawInfo.getAutoSaveBrushDataPath());
                FileHelper.deleteFile(this.thumbnailTask.adapter.paintView.mDrawInfo.getAutoSavePaintDataPath());
                // Remove texture files no longer used by any shape brush
                try {
                    // A texture file is kept only if its name equals the mask path of some brush
                    // that uses a shape with a custom mask. Every other file in the folder is
                    // deleted, and any exception in this step is ignored so the save carries on.
                    String texturesFolderPath = this.thumbnailTask.adapter.paintView.mDrawInfo.getTexturesFolderPath();
                    String[] textureNames = new File(texturesFolderPath).list();
                    if (textureNames != null) {
                        ArrayList usedTextures = new ArrayList<>();
                        for (BrushModel.BrushInfo info : this.thumbnailTask.adapter.paintView.mDrawInfo.getBrushDataBuilder().getBrushInfosMap().values()) {
                            String maskTexPath = info.getBrush().getMaskTexPath();
                            if (info.getBrush().getUseShape() && BrushConverter.isCustomMaskBrush(info.getBrush())) {
                                usedTextures.add(maskTexPath);
                            }
                        }
                        for (String str : textureNames) {
                            if (!usedTextures.contains(str)) {
                                File file = new File(texturesFolderPath + File.separator + str);
                                StorageFileUtils.deleteFileWithSaf(DrawApplication.getInstance(), file);
                            }
                        }
                    }
                } catch (Exception e2) {
                }
                this.thumbnailTask.adapter.paintView.clearNoUseFiles();
                if (!this.thumbnailTask.adapter.commit && this.thumbnailTask.adapter.compressLayers) {
                    // The cover bitmap is recycled whether or not writing it succeeded, so it must
                    // not be used after this point.
                    if (this.thumbnailTask.bitmap != null) {
                        if (!FileHelper.saveBitmap(this.thumbnailTask.adapter.paintView.mDrawInfo.getCoverPath(true), this.thumbnailTask.bitmap, false, 72, 95)) {
                            ToastHelper.show(StringDecryptor.decrypt("jMz3ld/3hMDxge7IlenRhNTBgMfPn87jid/HjtDqlu3KhN3ojfHCl9vViOfEjuvFleLJicbDjdf1n87u"), ToastHelper.ToastType.ERROR);
                        }
                        this.thumbnailTask.bitmap.recycle();
                    }
                    // The budget is 30% of available memory.
                    double availableMemory = MemoryUtils.getAvailableMemory();
                    long budget = (long) (availableMemory * 0.3);
                    // Rows read per chunk: about 30% of available memory, at least 500 rows
                    int rows = (int) Math.min(Math.max((int) (budget / (this.thumbnailTask.adapter.paintView.mWidth * 4)), 500), 9E06F / this.thumbnailTask.adapter.paintView.mWidth);
                    // One buffer sized from the view's mWidth is reused for every layer. It holds
                    // min(height, rows) rows of 4-byte pixels; at width 2000 with height 1000 and
                    // rows 3750 that is 8,000,000 bytes.
                    ByteBuffer buffer = ByteBuffer.allocate(this.thumbnailTask.adapter.paintView.mWidth * Math.min(this.thumbnailTask.adapter.paintView.mHeight, rows) * 4);
                    SparseArray<ArrayList<Layer>> layerGroups = this.thumbnailTask.adapter.paintView.layerManager.getLayerGroups();
                    for (int i = 0; i < layerGroups.size(); i++) {
                        for (Layer layer : layerGroups.valueAt(i)) {
                            // Each layer's file is named after its id in the layer folder, and its
                            // header records a single page, the layer size and compression.
                            String path = this.thumbnailTask.adapter.paintView.mDrawInfo.getLayerFolderPath() + File.separator + layer.getId();
                            PaintDataFile paintDataFile = new PaintDataFile();
                            PaintDataFile.FileHeader fileHeader = new PaintDataFile.FileHeader();
                            fileHeader.pageSize = 1;
                            fileHeader.width = layer.getWidth();
                            fileHeader.height = layer.getHeight();
                            fileHeader.compressed = true;
                            paintDataFile.writeHeader(path, fileHeader);
                            // The last chunk holds only the remaining rows. For example, height
                            // 1000 with rows 400 writes chunks at y = 0, 400 and 800 of 400, 400
                            // and 200 rows.
                            for (int y = 0; y < layer.getHeight(); y += rows) {
                                int min = Math.min(rows, layer.getHeight() - y);
                                paintDataFile.writeFrame(layer.getRenderer().readBytesInto(0, y, layer.getWidth(), min, buffer), 0, y, layer.getWidth(), min);
                            }
                            paintDataFile.closeWriter();
                        }
                    }
                }
                // Commit mode copies the just-saved brush and paint data onto the autosave paths,
                // marks the draft as autosaved and stores it in the local database. It then
                // deletes the layer folder and the cover at getCoverPath(false).
                if (this.thumbnailTask.adapter.commit) {
                    RxFileTool.copyFile(this.thumbnailTask.adapter.paintView.mDrawInfo.getBrushDataPath(), this.thumbnailTask.adapter.paintView.mDrawInfo.getAutoSaveBrushDataPath());
                    RxFileTool.copyFile(this.thumbnailTask.adapter.paintView.mDrawInfo.getPaintDataPath(), this.thumbnailTask.adapter.paintView.mDrawInfo.getAutoSavePaintDataPath());
                    this.thumbnailTask.adapter.paintView.mDrawInfo.getExportDraftInfo().setIsAutoSave(true);
                    LocalDatabaseManager.getInstance().saveDrawInfo(this.thumbnailTask.adapter.paintView.mDrawInfo);
                    RxFileTool.deleteDir(this.thumbnailTask.adapter.paintView.mDrawInfo.getLayerFolderPath());
                    RxFileTool.delete(this.thumbnailTask.adapter.paintView.mDrawInfo.getCoverPath(false));
                }
                // A save-as request writes a copy into a new folder under mSaveAsDraftTitle;
                // success or failure is only shown as a toast and does not change the result sent
                // to the listener.
                if (this.thumbnailTask.adapter.paintView.mSaveAsDraftCommon) {
                    if (this.thumbnailTask.adapter.paintView.mDrawInfo.saveAs(DrawInfo.newFolderName(), this.thumbnailTask.adapter.paintView.mSaveAsDraftTitle)) {
                        ToastHelper.show(ResourceUtils.getString(R.string.backup_success), ToastHelper.ToastType.SUCCESS);
                    } else {
                        ToastHelper.show(ResourceUtils.getString(R.string.backup_failed_error_code), ToastHelper.ToastType.ERROR);
                    }
                }
                Handler longHandler = this.thumbnailTask.adapter.paintView.longHandler;
                PaintView.DraftOperationListener listener = this.thumbnailTask.adapter.listener;
                longHandler.post(() -> {
                    if (listener != null) {
                        listener.onSaveSucceeded();
                    }
                });
                // mSaveNumber records the highest action number present when the save succeeded.
                this.thumbnailTask.adapter.paintView.mSaveNumber = this.thumbnailTask.adapter.paintView.getAllActionsMaxNumber();
            } catch (Exception e) {
                e.printStackTrace();
                RxLogTool.e(e, ResourceUtils.getString(R.string.sdcard_root_folder));
                Handler longHandler = this.thumbnailTask.adapter.paintView.longHandler;
                PaintView.DraftOperationListener listener = this.thumbnailTask.adapter.listener;
                longHandler.post(() -> {
                    if (listener != null) {
                        listener.onSaveFailed(199);
                    }
                });
            } finally {
                Handler longHandler = this.thumbnailTask.adapter.paintView.longHandler;
                PaintView.DraftOperationListener listener = this.thumbnailTask.adapter.listener;
                longHandler.post(() -> {
                    if (listener != null) {
                        listener.onSaveSkipped();
                    }
                });
                this.thumbnailTask.adapter.paintView.mIsSaveDraft = false;
                // Outside commit mode, paint data buffered in mHisPDatas is applied in order and
                // the list is cleared. Only the two history types are applied; other entries are
                // dropped. Message receiving is then re-enabled. In commit mode mReadyToReceiveMsg
                // is left as ThumbnailQueueTask set it.
                if (!this.thumbnailTask.adapter.commit) {
                    // Apply paint data that arrived while saving
                    if (!this.thumbnailTask.adapter.paintView.mHisPDatas.isEmpty()) {
                        for (Object next : this.thumbnailTask.adapter.paintView.mHisPDatas) {
                            if (next instanceof WebSocketDataEntity.HistoryPaintData) {
                                this.thumbnailTask.adapter.paintView.addPaintData((WebSocketDataEntity.HistoryPaintData) next);
                                continue;
                            }
                            if (next instanceof WebSocketDataEntity.HistoryPaintItem) {
                                this.thumbnailTask.adapter.paintView.addPaintData((WebSocketDataEntity.HistoryPaintItem) next);
                            }
                        }
                    }
                    this.thumbnailTask.adapter.paintView.mHisPDatas.clear();
                    this.thumbnailTask.adapter.paintView.mReadyToReceiveMsg = true;
                    this.thumbnailTask.adapter.paintView.addAllPaintDataReceiveWhenNotReady(true);
                }
                // This undoes the pause set in ThumbnailQueueTask, and the save-as request is
                // cleared so it runs only once.
                if (this.thumbnailTask.adapter.paintView.replayManager != null) {
                    this.thumbnailTask.adapter.paintView.replayManager.setPaused(false);
                }
                this.thumbnailTask.adapter.paintView.mSaveAsDraftCommon = false;
                this.thumbnailTask.adapter.paintView.mSaveAsDraftTitle = null;
            }
            return;
        }
        // While a replay is running, the save is retried after 500 ms through DraftQueueRetryTask,
        // which requeues this same task on the event queue.
        this.thumbnailTask.adapter.paintView.longHandler.postDelayed(new DraftQueueRetryTask(this, this), 500L);
    }

}
