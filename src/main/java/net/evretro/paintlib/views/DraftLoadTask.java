package net.evretro.paintlib.views;

import UiUtils.ResourceStrings;

import cn.zenvano.painttools.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;

import net.evretro.paintlib.R;
import net.evretro.paintlib.manager.AppLogger;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.ExportDraftInfoModel;

import globalstate.StateHolder;

import appinfo.AppInfo;

import codec.StringDecoder;

public class DraftLoadTask implements Runnable {
    public final DraftLoadRunnable draftLoadRunnable;

    public DraftLoadTask(DraftLoadRunnable draftLoadRunnable) {
        this.draftLoadRunnable = draftLoadRunnable;
    }

    private void showPaintDataMismatchDialog() {
        AppInfo.getInstance().getDialogManager().showDialogWithGravity(this.draftLoadRunnable.paintView.mContext, R.string.paint_data_mismatch, 17, false, false, R.string.ok, new FinishActivityClickListener(this)).show();
    }

    @Override
    public void run() {
        int loadResult;
        if (!this.draftLoadRunnable.paintView.checkGLContextValid()) {
            this.draftLoadRunnable.paintView.mPauseRunnable.add(this);
            this.draftLoadRunnable.paintView.setWideColorMode();
            return;
        }
        if (this.draftLoadRunnable.paintView.mDrawInfo != null) {
            loadResult = this.draftLoadRunnable.paintView.mDrawInfo.load(this.draftLoadRunnable.paintView.paintVariables.getLoadMode() == 3);
        } else {
            loadResult = 0;
        }
        if (loadResult == -1) {
            this.draftLoadRunnable.paintView.longHandler.post(() -> showPaintDataMismatchDialog());
        } else if (loadResult == 0) {
            if (!(this.draftLoadRunnable.paintView.mDrawInfo == null || this.draftLoadRunnable.paintView.mDrawInfo.getExportDraftInfo() == null)) {
                this.draftLoadRunnable.paintView.mWigglyDraw = this.draftLoadRunnable.paintView.mDrawInfo.getExportDraftInfo().getWigglyDraw();
                this.draftLoadRunnable.paintView.setToolsWigglyDraw();
            }
            if (this.draftLoadRunnable.paintView.paintVariables.isMultiPlayer()) {
                this.draftLoadRunnable.paintView.setWideColorMode();
                this.draftLoadRunnable.paintView.dismissLoadingDialogOnUiThread();
                this.draftLoadRunnable.paintView.mHasInitMultiPlayerCanvas = false;
                this.draftLoadRunnable.paintView.initMultiPlayerCanvas(null, true);
                return;
            }
            if (this.draftLoadRunnable.paintView.mDrawInfo != null && this.draftLoadRunnable.paintView.mDrawInfo.getExportDraftInfo() != null) {
                ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = this.draftLoadRunnable.paintView.mDrawInfo.getExportDraftInfo();
                int canvasWidth = exportDraftInfo.getCanvasWidth();
                int canvasHeight = exportDraftInfo.getCanvasHeight();
                DrawModel.DrawData.CanvasRateType canvasRateType = DrawModel.DrawData.CanvasRateType.values()[exportDraftInfo.getRateType()];
                File[] listFiles = new File(this.draftLoadRunnable.paintView.mDrawInfo.getLayerFolderPath()).listFiles();
                AppLogger.getInstance().log(StringDecoder.decode(""));
                if (canvasWidth <= 0 || canvasHeight <= 0 || listFiles == null || listFiles.length <= 0) {
                    ToastHelper.showWithType(ResourceStrings.getString(R.string.load_fail), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                    this.draftLoadRunnable.paintView.finishActivity(true);
                    return;
                }
                this.draftLoadRunnable.paintView.setWideColorMode();
                this.draftLoadRunnable.paintView.longHandler.post(new DraftExportRunnable(this, exportDraftInfo, canvasWidth, canvasHeight, canvasRateType, listFiles));
            } else {
                ToastHelper.showWithType(ResourceStrings.getString(R.string.load_fail), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                this.draftLoadRunnable.paintView.finishActivity(true);
            }
        } else {
            AppLogger.getInstance().log(StringDecoder.decode("") + System.currentTimeMillis());
            ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = this.draftLoadRunnable.paintView.mDrawInfo.getExportDraftInfo();
            DrawModel.DrawData.Builder drawDataBuilder = this.draftLoadRunnable.paintView.mDrawInfo.getDrawDataBuilder();
            DrawModel.DrawData.Builder autoSaveDrawDataBuilder = this.draftLoadRunnable.paintView.mDrawInfo.getAutoSaveDrawDataBuilder();
            DrawModel.DrawData.Builder builder = autoSaveDrawDataBuilder.getV2Data() ? autoSaveDrawDataBuilder : drawDataBuilder;
            this.draftLoadRunnable.paintView.setColorSpace(this.draftLoadRunnable.paintView.mDrawInfo.getAutoSaveDrawDataBuilder().getColorSpace(), false, true);
            if (this.draftLoadRunnable.paintView.mCourseInfo != null) {
                exportDraftInfo.setLessonId(this.draftLoadRunnable.paintView.mCourseInfo.getId());
                exportDraftInfo.setLessonName(this.draftLoadRunnable.paintView.mCourseInfo.getName());
                this.draftLoadRunnable.paintView.mCourseInfo = null;
            }
            DrawModel.GifAllFrameData gifAllFrameData = builder.getGifAllFrameData();
            int frameRate = autoSaveDrawDataBuilder.getGifAllFrameData().getFrameRate();
            if (frameRate <= 0) {
                frameRate = gifAllFrameData.getFrameRate();
            }
            if (frameRate > 0) {
                this.draftLoadRunnable.paintView.mGifMakeData.setGifAllFrameData(gifAllFrameData.toBuilder().setFrameRate(frameRate));
            } else {
                // Derive the frame rate from the frame interval, clamped to 1..24
                float frameIntervalTime = gifAllFrameData.getFrameIntervalTime();
                if (frameIntervalTime > 0.0f) {
                    int round = Math.round(1.0f / frameIntervalTime);
                    if (round < 1) {
                        round = 1;
                    } else if (round > 24) {
                        round = 24;
                    }
                    this.draftLoadRunnable.paintView.mGifMakeData.setGifAllFrameData(gifAllFrameData.toBuilder().setFrameRate(round));
                }
            }
            if (this.draftLoadRunnable.paintView.paintVariables.isFixDraft()) {
                this.draftLoadRunnable.paintView.mGifMakeData.clear();
            }
            if (builder.hasBgPaperData()) {
                this.draftLoadRunnable.paintView.mDrawInfo.setBgPaper(builder.getBgPaperData());
            }
            if (autoSaveDrawDataBuilder.hasMirrorInfo()) {
                this.draftLoadRunnable.paintView.mPaintParams.mirrorHelper.setMirrorInfo(autoSaveDrawDataBuilder.getMirrorInfo());
            }
            int canvasWidth;
            int canvasHeight;
            DrawModel.DrawData.CanvasRateType canvasRateType;
            if (autoSaveDrawDataBuilder.getInitCanvasWidth() == 0) {
                canvasWidth = exportDraftInfo.getCanvasWidth();
                canvasHeight = exportDraftInfo.getCanvasHeight();
                canvasRateType = DrawModel.DrawData.CanvasRateType.values()[exportDraftInfo.getRateType()];
                if (canvasWidth < 0 || canvasHeight < 0) {
                    canvasWidth = this.draftLoadRunnable.paintView.windowWidth;
                    canvasHeight = this.draftLoadRunnable.paintView.windowHeight;
                    exportDraftInfo.setCanvasWidth(canvasWidth);
                    exportDraftInfo.setCanvasHeight(this.draftLoadRunnable.paintView.windowHeight);
                }
                autoSaveDrawDataBuilder.setCanvasWidth(canvasWidth);
                autoSaveDrawDataBuilder.setCanvasHeight(canvasHeight);
                int layersCount = builder.getLayersCount();
                // Estimated pixel memory: 4 bytes per pixel for every layer
                long memory = layersCount * 4L * canvasWidth * canvasHeight;
                int max = Math.max(canvasWidth, canvasHeight);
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
                if (exportDraftInfo.getMaxLayerCount() < layersCount) {
                    exportDraftInfo.setMaxLayerCount(layersCount);
                }
                exportDraftInfo.setLayerCount(layersCount);
                if (exportDraftInfo.getMaxMem() < memory) {
                    exportDraftInfo.setMaxMem(memory);
                }
                exportDraftInfo.setFinalMem(memory);
                if (exportDraftInfo.getMaxCanvasSize() < max) {
                    exportDraftInfo.setMaxCanvasSize(max);
                }
                if (autoSaveDrawDataBuilder.getMaxLayerCount() < layersCount) {
                    autoSaveDrawDataBuilder.setMaxLayerCount(layersCount);
                }
                if (autoSaveDrawDataBuilder.getMaxMem() < memory) {
                    autoSaveDrawDataBuilder.setMaxMem(memory);
                }
                autoSaveDrawDataBuilder.setFinalMem(memory);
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
                canvasWidth = builder.getCanvasWidth();
                canvasHeight = builder.getCanvasHeight();
                canvasRateType = this.draftLoadRunnable.paintView.paintVariables.isFixDraft() ? builder.getInitRateType() : builder.getCanvasRateType();
            }
            if (canvasWidth > this.draftLoadRunnable.paintView.mMaxTextureSize || canvasHeight > this.draftLoadRunnable.paintView.mMaxTextureSize) {
                if (!StateHolder.textureLimitLoaded) {
                    ToastHelper.showWithType(ResourceStrings.getString(R.string.tex_too_large_cant_load_t), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                    this.draftLoadRunnable.paintView.finishActivity();
                    return;
                } else if (canvasWidth > StateHolder.textureLimit || canvasHeight > StateHolder.textureLimit) {
                    ToastHelper.showWithType(ResourceStrings.getString(R.string.tex_too_large_cant_load_t), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                    this.draftLoadRunnable.paintView.finishActivity();
                    return;
                }
            }
            if (canvasWidth == 0 || canvasHeight == 0 || this.draftLoadRunnable.paintView.paintVariables.isFixDraft()) {
                if (exportDraftInfo.getInitCanvasWidth() == 0 || exportDraftInfo.getInitCanvasHeight() == 0) {
                    canvasWidth = autoSaveDrawDataBuilder.getInitCanvasWidth();
                    canvasHeight = autoSaveDrawDataBuilder.getInitCanvasHeight();
                } else {
                    canvasWidth = exportDraftInfo.getInitCanvasWidth();
                    canvasHeight = exportDraftInfo.getInitCanvasHeight();
                }
            }
            if (canvasRateType == DrawModel.DrawData.CanvasRateType.Unknown) {
                canvasRateType = autoSaveDrawDataBuilder.getInitRateType();
            }
            if (!autoSaveDrawDataBuilder.getHasSetPicCount()) {
                ArrayList<String> photoPaths = new ArrayList<>();
                ArrayList<String> otherPaths = new ArrayList<>();
                this.draftLoadRunnable.paintView.getPhotosPath(photoPaths, otherPaths);
                autoSaveDrawDataBuilder.setHasSetPicCount(true);
                autoSaveDrawDataBuilder.setPicCount(photoPaths.size());
            }
            if (autoSaveDrawDataBuilder.getPixelCanvas()) {
                this.draftLoadRunnable.paintView.initPixelBrush(canvasWidth, canvasHeight, false);
            }
            this.draftLoadRunnable.paintView.setDraftSize(canvasWidth, canvasHeight, canvasRateType, false);
            this.draftLoadRunnable.paintView.recoverDraft();
            this.draftLoadRunnable.paintView.setWideColorMode();
            if (this.draftLoadRunnable.paintView.paintEventListener != null) {
                this.draftLoadRunnable.paintView.paintEventListener.onDraftReady(this.draftLoadRunnable.draftIndex);
            }
        }
    }
}
