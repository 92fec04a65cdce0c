/*
 * Loads a saved draft into the paint view from the event queue and sets up the canvas size, rate
 * type and GIF frame rate from the loaded data. If loading fails in single-player mode and the
 * draft still has a usable size and layer files, it posts NewDraftConfirmTask to offer a rebuild.
 * Otherwise it shows an error and finishes the activity. In multiplayer mode it falls back to a
 * fresh multiplayer canvas. On success it fills unset bookkeeping fields in both the export info
 * and the autosave builder, checks the size against the texture limit, then calls setDraftSize
 * followed by recoverDraft.
 */
package net.evretro.hsjpro.paint.views;

import java.io.File;
import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.ExportDraftInfoModel;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;

class DraftLoadTask implements Runnable {
    final DraftLoadStarter starter;

    DraftLoadTask(DraftLoadStarter starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        // Without a valid GL context the task adds itself to mPauseRunnable and returns, so none
        // of the load or canvas setup below runs yet.
        if (!this.starter.paintView.checkGLContextValid()) {
            this.starter.paintView.mPauseRunnable.add(this);
            return;
        }
        // A null mDrawInfo is treated the same as a failed load().
        if (this.starter.paintView.mDrawInfo != null ? !this.starter.paintView.mDrawInfo.load() : true) {
            if (!this.starter.paintView.paintVariables.isMultiPlayer()) {
                // A rebuild is only offered when export info exists; without it the load simply
                // fails.
                if (this.starter.paintView.mDrawInfo != null && this.starter.paintView.mDrawInfo.getExportDraftInfo() != null) {
                    // Draft data is broken: offer to rebuild a new draft from the existing layer files
                    ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = this.starter.paintView.mDrawInfo.getExportDraftInfo();
                    int canvasWidth = exportDraftInfo.getCanvasWidth();
                    int canvasHeight = exportDraftInfo.getCanvasHeight();
                    // The stored rate type is an enum ordinal, so it must lie within
                    // CanvasRateType.values(), or the array lookup throws.
                    DrawModel.DrawData.CanvasRateType rateType = DrawModel.DrawData.CanvasRateType.values()[exportDraftInfo.getRateType()];
                    String layerFolderPath = this.starter.paintView.mDrawInfo.getLayerFolderPath();
                    File[] files = new File(layerFolderPath).listFiles();
                    // Both sizes must be positive and the layer folder must list at least one
                    // file; listFiles() returns null when the path is not a readable directory.
                    if (canvasWidth > 0 && canvasHeight > 0 && files != null && files.length > 0) {
                        // The dialog is built on longHandler, and the size, rate type and layer
                        // files travel with the task for DraftSaveTask to use later.
                        this.starter.paintView.longHandler.post(new NewDraftConfirmTask(this, canvasWidth, canvasHeight, rateType, files));
                    } else {
                        ToastHelper.show(ResourceUtils.getString(R.string.load_fail), ToastHelper.ToastType.ERROR);
                        this.starter.paintView.finishActivity();
                    }
                } else {
                    ToastHelper.show(ResourceUtils.getString(R.string.load_fail), ToastHelper.ToastType.ERROR);
                    this.starter.paintView.finishActivity();
                }
            } else {
                // In multiplayer mode a failed load clears mHasInitMultiPlayerCanvas before
                // re-initialising, so the canvas is set up again from scratch.
                this.starter.paintView.dismissLoadingDialogOnUiThread();
                this.starter.paintView.mHasInitMultiPlayerCanvas = false;
                this.starter.paintView.initMultiPlayerCanvas(null, true);
            }
            return;
        }
        ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = this.starter.paintView.mDrawInfo.getExportDraftInfo();
        DrawModel.DrawData.Builder drawDataBuilder = this.starter.paintView.mDrawInfo.getDrawDataBuilder();
        DrawModel.DrawData.Builder autoSaveDrawDataBuilder = this.starter.paintView.mDrawInfo.getAutoSaveDrawDataBuilder();
        DrawModel.GifAllFrameData gifAllFrameData = drawDataBuilder.getGifAllFrameData();
        // The autosave frame rate wins; the main draw data's rate is used only when the autosave
        // one is zero or negative.
        int frameRate = autoSaveDrawDataBuilder.getGifAllFrameData().getFrameRate();
        if (frameRate <= 0) {
            frameRate = gifAllFrameData.getFrameRate();
        }
        if (frameRate > 0) {
            this.starter.paintView.mGifMakeData.setFrameData(gifAllFrameData.toBuilder().setFrameRate(frameRate));
        } else {
            // With no positive frame rate, one is derived from the interval and clamped to 1..24.
            // For example, 0.1 gives 10, 0.01 gives 100 and is clamped to 24, and 5.0 gives
            // round(0.2) = 0 and is raised to 1. A non-positive interval leaves the frame data
            // unchanged.
            float frameIntervalTime = gifAllFrameData.getFrameIntervalTime();
            if (frameIntervalTime > 0.0f) {
                int round = Math.round(1.0f / frameIntervalTime);
                if (round < 1) {
                    round = 1;
                } else if (round > 24) {
                    round = 24;
                }
                this.starter.paintView.mGifMakeData.setFrameData(gifAllFrameData.toBuilder().setFrameRate(round));
            }
        }
        int canvasWidth;
        int canvasHeight;
        DrawModel.DrawData.CanvasRateType rateType;
        // A zero initial width in the autosave builder selects the path that takes the size from
        // the export info and fills in missing statistics. Otherwise the size comes from the draw
        // data as it stands.
        if (autoSaveDrawDataBuilder.getInitCanvasWidth() == 0) {
            canvasWidth = exportDraftInfo.getCanvasWidth();
            canvasHeight = exportDraftInfo.getCanvasHeight();
            // rateType is read before the SELF_DEFINE default below is written, so this local
            // keeps the stored value, which may be Unknown. That case is handled after the texture
            // check.
            rateType = DrawModel.DrawData.CanvasRateType.values()[exportDraftInfo.getRateType()];
            // A negative size falls back to the window size, and the export info is updated to
            // match.
            if (canvasWidth < 0 || canvasHeight < 0) {
                canvasWidth = this.starter.paintView.windowWidth;
                canvasHeight = this.starter.paintView.windowHeight;
                exportDraftInfo.setCanvasWidth(canvasWidth);
                exportDraftInfo.setCanvasHeight(this.starter.paintView.windowHeight);
            }
            autoSaveDrawDataBuilder.setCanvasWidth(canvasWidth);
            autoSaveDrawDataBuilder.setCanvasHeight(canvasHeight);
            int layersCount = drawDataBuilder.getLayersCount();
            // The layer count is cast to long before multiplying, so the 4-bytes-per-pixel
            // estimate does not overflow int. For example, 3 layers at 1000x800 give 3*1000*800*4
            // = 9,600,000.
            long j = (long) layersCount * canvasWidth * canvasHeight * 4;
            int max = Math.max(canvasWidth, canvasHeight);
            // Initial size and rate fields are filled only while unset (zero or negative), so
            // values already stored are kept.
            if (exportDraftInfo.getInitCanvasWidth() == 0) {
                exportDraftInfo.setInitCanvasWidth(canvasWidth);
            }
            if (exportDraftInfo.getInitCanvasHeight() == 0) {
                exportDraftInfo.setInitCanvasHeight(canvasHeight);
            }
            if (exportDraftInfo.getRateType() <= 0) {
                exportDraftInfo.setRateType(DrawModel.DrawData.CanvasRateType.SELF_DEFINE.ordinal());
            }
            if (exportDraftInfo.getInitRateType() <= 0) {
                exportDraftInfo.setInitRateType(exportDraftInfo.getRateType());
            }
            // Max fields only ever grow, while the layer count and final memory are overwritten
            // with the current values.
            if (exportDraftInfo.getMaxLayerCount() < layersCount) {
                exportDraftInfo.setMaxLayerCount(layersCount);
            }
            exportDraftInfo.setLayerCount(layersCount);
            if (exportDraftInfo.getMaxMem() < j) {
                exportDraftInfo.setMaxMem(j);
            }
            exportDraftInfo.setFinalMem(j);
            if (exportDraftInfo.getMaxCanvasSize() < max) {
                exportDraftInfo.setMaxCanvasSize(max);
            }
            if (autoSaveDrawDataBuilder.getMaxLayerCount() < layersCount) {
                autoSaveDrawDataBuilder.setMaxLayerCount(layersCount);
            }
            if (autoSaveDrawDataBuilder.getMaxMem() < j) {
                autoSaveDrawDataBuilder.setMaxMem(j);
            }
            autoSaveDrawDataBuilder.setFinalMem(j);
            if (autoSaveDrawDataBuilder.getInitCanvasWidth() == 0) {
                autoSaveDrawDataBuilder.setInitCanvasWidth(canvasWidth);
            }
            if (autoSaveDrawDataBuilder.getInitCanvasHeight() == 0) {
                autoSaveDrawDataBuilder.setInitCanvasHeight(canvasHeight);
            }
            if (autoSaveDrawDataBuilder.getCanvasRateType() == DrawModel.DrawData.CanvasRateType.Unknown) {
                autoSaveDrawDataBuilder.setCanvasRateType(DrawModel.DrawData.CanvasRateType.SELF_DEFINE);
            }
            if (autoSaveDrawDataBuilder.getInitRateType() == DrawModel.DrawData.CanvasRateType.Unknown) {
                autoSaveDrawDataBuilder.setInitRateType(autoSaveDrawDataBuilder.getCanvasRateType());
            }
            if (autoSaveDrawDataBuilder.getMaxCanvasSize() < max) {
                autoSaveDrawDataBuilder.setMaxCanvasSize(max);
            }
        } else {
            canvasWidth = drawDataBuilder.getCanvasWidth();
            canvasHeight = drawDataBuilder.getCanvasHeight();
            // In fix-draft mode the initial rate type is used rather than the current one.
            if (this.starter.paintView.paintVariables.isFixDraft()) {
                rateType = drawDataBuilder.getInitRateType();
            } else {
                rateType = drawDataBuilder.getCanvasRateType();
            }
        }
        // Both sides must fit within mMaxTextureSize; otherwise the load stops with the
        // texture-too-large toast below.
        if (canvasWidth <= this.starter.paintView.mMaxTextureSize && canvasHeight <= this.starter.paintView.mMaxTextureSize) {
            // A zero dimension falls back to the export info's initial size when both of its sides
            // are non-zero, and otherwise to the autosave builder's initial size.
            if (canvasWidth == 0 || canvasHeight == 0) {
                if (exportDraftInfo.getInitCanvasWidth() != 0 && exportDraftInfo.getInitCanvasHeight() != 0) {
                    canvasWidth = exportDraftInfo.getInitCanvasWidth();
                    canvasHeight = exportDraftInfo.getInitCanvasHeight();
                } else {
                    canvasWidth = autoSaveDrawDataBuilder.getInitCanvasWidth();
                    canvasHeight = autoSaveDrawDataBuilder.getInitCanvasHeight();
                }
            }
            if (rateType == DrawModel.DrawData.CanvasRateType.Unknown) {
                rateType = autoSaveDrawDataBuilder.getInitRateType();
            }
            // Photos are counted only once per draft: the flag is set here so later loads skip the
            // getPhotosPath scan.
            if (!autoSaveDrawDataBuilder.getHasSetPicCount()) {
                ArrayList<String> paths = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                this.starter.paintView.getPhotosPath(paths, names);
                autoSaveDrawDataBuilder.setHasSetPicCount(true);
                autoSaveDrawDataBuilder.setPicCount(paths.size());
            }
            // The canvas size must be set before recoverDraft restores the draft content.
            this.starter.paintView.setDraftSize(canvasWidth, canvasHeight, rateType, false);
            this.starter.paintView.recoverDraft();
            return;
        }
        ToastHelper.show(ResourceUtils.getString(R.string.tex_too_large_cant_load_t), ToastHelper.ToastType.ERROR);
        this.starter.paintView.finishActivity();
    }

}
