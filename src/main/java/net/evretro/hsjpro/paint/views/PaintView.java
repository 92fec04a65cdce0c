package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.core.graphics.ColorUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.evretro.gltextureview.BaseGLTextureView;
import net.evretro.gltextureview.GLTextureView;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.ColorPaletteManager;
import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.hsjpro.paint.GlFrameBuffer;
import net.evretro.hsjpro.paint.HSJPath;
import net.evretro.hsjpro.paint.deform.DeformationController;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.deformation.geometry.PointDef;
import net.evretro.hsjpro.paint.PaintRenderer;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.manager.AutoSaveManager;
import net.evretro.hsjpro.paint.manager.FloatBufferPool;
import net.evretro.hsjpro.model.result.work.Picture;
import net.evretro.hsjpro.paint.manager.PaintHistory;
import net.evretro.hsjpro.paint.manager.PaintReplayManager;
import net.evretro.hsjpro.paint.mirror.MirrorTool;
import net.evretro.hsjpro.paint.utils.CanvasGlHelper;
import net.evretro.hsjpro.paint.model.ActionFragment;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.paintlib.model.DrawModel;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.SparseIntArray;
import android.text.TextUtils;

import com.google.protobuf.Any;
import com.google.protobuf.BoolValue;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;

import java.nio.ByteBuffer;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.model.CanvasSizeChangeRet;
import net.evretro.hsjpro.paint.export.LayerExporter;
import net.evretro.hsjpro.paint.listener.UndoRedoListener;
import net.evretro.hsjpro.paint.manager.CacheManager;
import net.evretro.hsjpro.paint.manager.KeyManager;
import net.evretro.hsjpro.paint.model.WebSocketDataEntity;
import net.evretro.hsjpro.paint.socket.PaintPacketCodec;
import net.evretro.hsjpro.paint.utils.AsyncFileCache;
import net.evretro.hsjpro.utils.Md5Util;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.VipUtils;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.LayerAction;
import net.evretro.paintlib.module.TouchModule;
import net.evretro.paintlib.views.SPECIAL_STATE;

/**
 * The painting view of PaintActivity: a GL texture view that draws the canvas's layers. It holds
 * the open draft, its layers, its history and its GIF frames.
 */
public class PaintView extends GLTextureView implements BaseGLTextureView.Renderer {
    /** The local user's key in the per-user layer and history maps. */
    public static final int MINE_KEY = 0;
    /** The layers a new canvas holds before the user adds any. */
    public static final int INIT_LAYER_NUM = 1;

    public enum BlitType {
        NORMAL,
        LAYER
    }

    public enum REPLAY_MODE {
        NORMAL,
        STRENGTHEN,
        FIXED_VIEW,
        FOLLOW_VIEW
    }

    public enum TOUCH_STATE {
        TRANSFORM,
        DEFORM
    }

    /** Where a painter's name label is shown on a multi-player canvas. */
    public static class UserLabel {
        public float labelX;
        public float labelY;
        public boolean hasLabelPos;
    }

    /** A painter's stroke renderers: the path, its buffer and the solid fill pass. */
    public static class RenderAssist {
        public PaintRenderer pathDrawer;
        public PaintRenderer bufferDrawer;
        public PaintRenderer solidDrawer;
        public DrawModel.DrawLine.BrushType brushType;
        public boolean isDrawing;
    }

    /** Told how a draft save went (DraftSaveWorkTask posts these on longHandler). */
    public interface DraftOperationListener {
        void onSaveSucceeded();

        void onSaveFailed(int errorCode);

        /** Runs after every save, whether it succeeded or not. */
        void onSaveSkipped();
    }

    /** Gets what a capture of the canvas produced. */
    public interface SaveResultListener {
        void onSaveFailed(String message);

        void onBitmapCaptured(Bitmap bitmap);

        /** The thumbnail with its size (the draft's cover size). */
        void onTileCaptured(Bitmap bitmap, int width, int height);
    }

    /** Gets the file an export wrote (null when it failed), then onDone. */
    public interface ExportResultListener {
        void onExportResult(String filename);

        void onDone();
    }

    /** Told how loading the draft's data went. */
    public interface LoadResultListener {
        void onLoadSucceeded();

        void onLoadFailed();

        void onComplete();
    }

    /** What the painting screen is told of the canvas (PaintActivity implements it). */
    public interface PaintViewListener {
        void onGlContextReady(boolean ready);

        void onLayerManagerChanged(LayerManager layerManager);

        /** The layers shown changed (a GIF frame was selected or previewed). */
        void onLayerVisibilityChanged(int layerIndex, Map<String, DrawModel.VisLayerInfo> visLayerMap);

        void onGifPreviewUpdated(boolean preview);

        void onPreviewStopped();

        void onColorPicked(float x, float y, int color);

        void onColorPickerMoved(float x, float y, int color);

        void onPictureSaved(String savedPath);

        void onPaintStart();

        void onPaintEnd();

        void onUndoStateChanged();

        void onRedoStateChanged();

        void onCanvasSizeChanged(int width, int height);

        void onZoomChanged(boolean zoomMode, float newZoomFactor);

        void onBrushChanged(int newBrushType);

        boolean onDataReceived(byte[] data);

        /** The layer panel rebinds to the layers (after the light table switch). */
        void refreshLayerPanel();

        /** The GIF panel's frames changed (added, removed, moved). */
        void refreshGifPanel();

        /** The GIF panel opened or closed. */
        void refreshGifPanelVisible();

        /** The eyedropper ended: the colour indicator goes. */
        void hideColorIndicator(boolean isInSecondPanel);

        void onCameraSelected();

        void showBackgroundView();

        void hideBackgroundView();
    }

    /** How the canvas is drawn now: the background's visibility and the GIF frame a preview shows. */
    public static class PaintParams {
        public boolean bgVisible = true;
        /** The frame the GIF preview shows (null when no preview runs). */
        public DrawModel.GifFrameData.Builder previewGifFrame;
    }

    /** The open draft, its layers, its history and its replay. */
    DrawInfo mDrawInfo;
    LayerManager layerManager;
    PaintHistory actionManager;
    /** The GIF frames of the draft. */
    GifFrameManager mGifMakeData;
    /** Float buffers the layers' renderers share. */
    public final FloatBufferPool mHSJCanvasBufferManager = new FloatBufferPool();
    /** How the screen was opened (replay, multi-player room, fixing a draft...). */
    PaintVariables paintVariables;
    /** Canvas size in pixels, and this view's size. */
    int mWidth;
    int mHeight;
    int windowWidth;
    int windowHeight;
    /** GL_MAX_TEXTURE_SIZE of the context: the largest canvas side that can be loaded. */
    int mMaxTextureSize;
    /** Set once the GL context is up (onSurfaceCreated), cleared when it goes. */
    volatile boolean ifGLReady;
    /** Saves the draft in the background while the user paints. */
    final AutoSaveManager mAutoSaveManager = new AutoSaveManager();
    /** The main thread's handler: listeners and dialogs are posted here from the GL thread. */
    final Handler longHandler = new Handler(Looper.getMainLooper());
    /** GL work that found no context parks here and runs once the context is back. */
    final List<Runnable> mPauseRunnable = new ArrayList<>();
    /** The local user's id, the colour id their steps are recorded with. */
    int mMineUserId;
    final PaintParams mPaintParams = new PaintParams();
    /** Orders history steps as they were made (by their number). */
    public final Comparator<ActionFragment> mFragComparator = new Comparator<ActionFragment>() {
        @Override
        public int compare(ActionFragment a, ActionFragment b) {
            return Integer.compare(a.getNumber(), b.getNumber());
        }
    };
    /** Each painter's current line type (free stroke, straight line, shape). */
    final SparseArray<DrawModel.DrawLine.LineType> mLineTypes = new SparseArray<>();
    /** Where each painter's name label stands on a multi-player canvas, by user id. */
    final SparseArray<UserLabel> mUserLabels = new SparseArray<>();
    /** The symmetry (mirror) drawing: its type, sections, centre and lock. */
    final MirrorTool mMirrorTool = new MirrorTool();
    /** Whether the touch under way moves the symmetry's centre or turns it (it began on a handle). */
    boolean mMirrorTouch;
    PaintViewListener paintEventListener;
    /** The GIF preview: the next frame to show, the passes played, and the handler that times the frames. */
    int mGifPreviewFrameIndex;
    int mGifPlayCount;
    final Handler mGifPreviewHandler = new Handler(Looper.getMainLooper());

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        actionManager = new PaintHistory(this);
        actionManager.ensureHistory(MINE_KEY);
        mTouchCanvas = new net.evretro.paintlib.views.PaintView(context, null);
        setRenderer(this);
    }

    /** Frames are drawn when something changed (requestRender), not continuously. */
    @Override
    protected int getRenderMode() {
        return RENDERMODE_WHEN_DIRTY;
    }

    @Override
    public void onSurfaceCreated() {
        int[] size = new int[1];
        GLES30.glGetIntegerv(GLES30.GL_MAX_TEXTURE_SIZE, size, 0);
        mMaxTextureSize = size[0];
        ifGLReady = true;
        // a draft read before the context came is played now (LoadSuccessTask waited for it)
        if (isLoadDrawInfoSuccess && replayManager == null && isReplayDraft()) {
            prepareReplay();
        }
        // work that came while there was no context runs now, in the order it came
        ArrayList<Runnable> parked = new ArrayList<>(mPauseRunnable);
        mPauseRunnable.clear();
        for (Runnable runnable : parked) {
            queueEvent(runnable);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        windowWidth = width;
        windowHeight = height;
        GLES30.glViewport(0, 0, width, height);
        setupCanvasGeometry();
    }

    /** The canvas helper's geometry (the vertex and texture buffers the layers are drawn with) for this view and canvas size. */
    private void setupCanvasGeometry() {
        if (windowWidth > 0 && windowHeight > 0 && mWidth > 0 && mHeight > 0) {
            AppState.getPaintHelper().setupCanvas(windowWidth, windowHeight, mWidth, mHeight, 0, 0);
        }
    }

    /**
     * Draws the canvas: the background (unless hidden), then every visible layer, bottom first,
     * with its opacity and blend mode; a running GIF preview shows its frame's layers instead. The
     * symmetry's axes and handles (with symmetry on) are drawn over them, and a picture being placed over
     * those, deformed, with its frame.
     */
    @Override
    public void onDrawFrame() {
        mCurRenderCount = 0;
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        GLES30.glViewport(0, 0, windowWidth, windowHeight);
        DrawModel.GifFrameData.Builder preview = mPaintParams.previewGifFrame;
        boolean bgVisible = preview != null ? preview.getBgVisible() : mPaintParams.bgVisible;
        if (bgVisible) {
            int bgColor = mDrawInfo != null ? mDrawInfo.getAutoSaveDrawDataBuilder().getBgColor() : Color.WHITE;
            GLES30.glClearColor(Color.red(bgColor) / 255f, Color.green(bgColor) / 255f, Color.blue(bgColor) / 255f, 1f);
        } else {
            GLES30.glClearColor(0f, 0f, 0f, 0f);
        }
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        if (layerManager == null) {
            return;
        }
        CanvasGlHelper helper = AppState.getPaintHelper();
        SparseArray<ArrayList<Layer>> groups = layerManager.getLayerGroups();
        for (int i = 0; i < groups.size(); i++) {
            for (Layer layer : groups.valueAt(i)) {
                boolean visible = layer.isVisible();
                float opacity = layer.getOpacity();
                DrawModel.VisLayerInfo info = preview != null ? preview.getAllVisLayersInfoMap().get(layer.getId()) : null;
                if (info != null) {
                    visible = info.getVisible();
                    opacity = info.getOpacity();
                }
                if (!visible || !layer.hasRenderer()) {
                    continue;
                }
                layer.getRenderer().blendLayers(1.0f, false, BlitType.LAYER, helper.getProjectionMatrix(), helper.getLayerVertexBuffer(),
                        false, helper.getCropTexCoordBuffer(), LayerManager.RenderType.BLENDED, 0, false, 0, opacity);
            }
        }
        mMirrorTool.draw(0);
        DeformationController deformation = mDeformation;
        Bitmap photo = mPlacePhoto;
        if (deformation != null && photo != null) {
            if (mPlaceTexture == null) {
                mPlaceTexture = new GlFrameBuffer(photo);
            }
            deformation.dragPoint(windowWidth, windowHeight, null, mPlaceTexture);
        }
    }

    @Override
    public void onPause() {
        ifGLReady = false;
        super.onPause();
    }

    /**
     * Hands the draft's auto-save data to the auto-save worker: the local user's undo steps, the
     * steps still to send and the layers. Newer requests replace older ones not yet saved.
     */
    public void autoSaveDraft() {
        if (mDrawInfo == null || layerManager == null || mGifMakeData == null) {
            return;
        }
        mAutoSaveManager.start(new WeakReference<>(this));
        mAutoSaveManager.requestSave(mDrawInfo.saveData(MINE_KEY, getRedoUndoActionFragments(MINE_KEY, false),
                getLastActionFragments(), getTransferActionFragments(), mGifMakeData.getFrameData(), layerManager, true));
    }

    /** The key's undo steps, or its redo steps. */
    public ArrayList<ActionFragment> getRedoUndoActionFragments(int key, boolean redo) {
        PaintHistory.LayerHistory history = actionManager.getKeyedHistories().get(key);
        if (history == null) {
            return null;
        }
        return redo ? history.redoFragments : history.undoFragments;
    }

    /** Every step the local user recorded, in order: what a full save writes. */
    public ArrayList<ActionFragment> getLastActionFragments() {
        PaintHistory.LayerHistory history = actionManager.getKeyedHistories().get(MINE_KEY);
        return history != null ? history.allFragments : null;
    }

    /** The local user's steps that carry a transfer number (to be sent to the room). */
    public ArrayDeque<ActionFragment> getTransferActionFragments() {
        PaintHistory.LayerHistory history = actionManager.getKeyedHistories().get(MINE_KEY);
        return history != null ? history.transferMarks : null;
    }

    /** The highest step number recorded by any painter (0 when none). */
    public int getAllActionsMaxNumber() {
        int max = 0;
        for (int i = 0; i < actionManager.getKeyedHistories().size(); i++) {
            for (ActionFragment fragment : actionManager.getKeyedHistories().valueAt(i).allFragments) {
                max = Math.max(max, fragment.getNumber());
            }
        }
        return max;
    }

    public void setPaintVariables(PaintVariables paintVariables) {
        this.paintVariables = paintVariables;
    }

    public boolean isReplayDraft() {
        return paintVariables != null && paintVariables.isReplayDraft();
    }

    public boolean isMultiPlayerDraft() {
        return paintVariables != null && paintVariables.isMultiPlayer();
    }

    public boolean isMPHistoryDraft() {
        return paintVariables != null && paintVariables.isMpRoomHistory();
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public int getmMaxTextureSize() {
        return mMaxTextureSize;
    }

    /** Whether GL work can run now: the view has its GL context. */
    public boolean checkGLContextValid() {
        return ifGLReady;
    }

    /** Draws the next frame whatever changed. */
    public void requestRenderForce() {
        requestRender();
    }

    /** Draws the next frame; dirtyRect and key tell what changed (null and -1: anything). Only every mRenderRate-th request draws. */
    public void requestRender(Rect dirtyRect, int key) {
        if (++mRenderRequests % mRenderRate == 0) {
            mCurRenderCount++;
            requestRender();
        }
    }

    public void setPaintEventListener(PaintViewListener listener) {
        this.paintEventListener = listener;
    }

    public PaintParams getPaintParams() {
        return mPaintParams;
    }

    public int getGifFrameCount() {
        return mGifMakeData != null ? mGifMakeData.getFrames().size() : 0;
    }

    /**
     * Plays the GIF frames on the canvas at the draft's frame rate, from the first frame, until
     * stopPreviewGif; the frame shown last stays selected.
     */
    public void startPreviewGif() {
        if (mGifMakeData == null || mGifMakeData.getFrames().isEmpty() || mGifMakeData.isPreviewing()) {
            return;
        }
        mGifMakeData.setPreviewing(true);
        mGifPreviewFrameIndex = 0;
        mGifPlayCount = 0;
        int frameRate = Math.max(1, mGifMakeData.getFrameRate());
        mGifPreviewHandler.post(new GifPlaybackTask(this, new ArrayList<>(mGifMakeData.getFrames()), Integer.MAX_VALUE,
                mGifMakeData.getSelectedFrameId(), 1000L / frameRate));
    }

    /** Ends the GIF preview; the canvas shows the selected frame's layers again. */
    public void stopPreviewGif() {
        if (mGifMakeData == null || !mGifMakeData.isPreviewing()) {
            return;
        }
        mGifMakeData.setPreviewing(false);
        mPaintParams.previewGifFrame = null;
        requestRender();
    }

    /**
     * Selects the GIF frame with this id and shows the layers (visibility, opacity) and the
     * background it keeps.
     */
    public void changeLayersInfoBySelFrameId(int frameId) {
        if (mGifMakeData == null || layerManager == null) {
            return;
        }
        for (DrawModel.GifFrameData.Builder frame : mGifMakeData.getFrames()) {
            if (frame.getId() != frameId) {
                continue;
            }
            mGifMakeData.setSelectedFrameId(frameId);
            Map<String, DrawModel.VisLayerInfo> visLayers = frame.getAllVisLayersInfoMap();
            for (Layer layer : layerManager.getLayers(MINE_KEY)) {
                DrawModel.VisLayerInfo info = visLayers.get(layer.getId());
                if (info != null) {
                    layer.setVisible(info.getVisible());
                    layer.setOpacity(info.getOpacity());
                }
            }
            mPaintParams.bgVisible = frame.getBgVisible();
            if (paintEventListener != null) {
                paintEventListener.onLayerVisibilityChanged(MINE_KEY, visLayers);
            }
            requestRender();
            return;
        }
    }

    public DrawInfo getDrawInfo() {
        return mDrawInfo;
    }

    public LayerManager getLayerManager() {
        return layerManager;
    }

    public PaintHistory getActionManager() {
        return actionManager;
    }

    public GifFrameManager getGifMakeData() {
        return mGifMakeData;
    }

    /*
     * The layer and canvas operations. Each takes the painter's key and id (userId, the colour the
     * step is recorded with) and, where the step belongs to a GIF frame, its frame id; record says
     * whether the step goes into the history (the screen's own actions, and a replay that rebuilds
     * the history), isTop whether it is the local painter's step to send to the room. GL work runs
     * on the GL thread (the callers queue it there).
     */

    public void changeLayerBlendMode(int key, int userId, int frameId, Layer layer, DrawModel.LayerInfo.BlendMode blendMode,
                                     boolean record, boolean isTop) {
        if (layer == null) {
            return;
        }
        DrawModel.LayerInfo.BlendMode oldMode = layer.getBlendMode();
        layer.setBlendMode(blendMode);
        if (record) {
            // the step keeps the mode before (src) and after (dst)
            actionManager.addLayerBlendMode(key, userId, frameId, mDrawInfo, layer, oldMode, isTop);
            autoSaveDraft();
        }
        requestRender(null, key);
    }

    /** While the user drags the opacity nothing is recorded; adjustOver marks the last value of a drag. */
    public void changeLayerOpacity(int key, int userId, Layer layer, float opacity, boolean record, int frameId,
                                   boolean isTop, boolean adjustOver) {
        if (layer == null) {
            return;
        }
        float oldOpacity = layer.getOpacity();
        layer.setOpacity(opacity);
        setFrameLayerInfo(frameId, layer);
        if (record) {
            actionManager.addLayerOpacity(key, userId, frameId, mDrawInfo, layer, oldOpacity, isTop);
            autoSaveDraft();
        }
        requestRender(null, key);
    }

    public void layerHideShow(int key, int userId, Layer layer, boolean hide, boolean record, int frameId, boolean isTop) {
        if (layer == null) {
            return;
        }
        layer.setVisible(!hide);
        setFrameLayerInfo(frameId, layer);
        if (record) {
            actionManager.addHideShow(key, userId, frameId, mDrawInfo, layer, isTop);
            autoSaveDraft();
        }
        requestRender(null, key);
    }

    public void lockLayerAlpha(int key, int userId, int frameId, Layer layer, boolean lock, boolean record, boolean isTop) {
        if (layer == null) {
            return;
        }
        layer.setLockAlpha(lock);
        if (record) {
            actionManager.addLockAlpha(key, userId, frameId, mDrawInfo, layer, lock, isTop);
            autoSaveDraft();
        }
    }

    public void modifyLayerName(int key, int userId, String layerId, String name, boolean record) {
        Layer layer = layerManager != null ? layerManager.findLayer(key, layerId) : null;
        if (layer == null) {
            return;
        }
        layer.setName(name);
        if (record) {
            actionManager.addRenameLayer(key, userId, mGifMakeData != null ? mGifMakeData.getSelectedFrameId() : 0, mDrawInfo, layerId, name);
            autoSaveDraft();
        }
    }

    public void changeBgColor(int key, int userId, int frameId, int color, boolean record, boolean isTop) {
        if (mDrawInfo == null) {
            return;
        }
        int oldColor = mDrawInfo.getAutoSaveDrawDataBuilder().getBgColor();
        mDrawInfo.getAutoSaveDrawDataBuilder().setBgColor(color);
        if (record) {
            actionManager.addBgColor(key, userId, frameId, mDrawInfo, oldColor, color, isTop);
            autoSaveDraft();
        }
        requestRender(null, key);
    }

    public void changeBgVisible(int key, int userId, int frameId, boolean hide, boolean record, boolean isTop) {
        if (mDrawInfo == null) {
            return;
        }
        mDrawInfo.getAutoSaveDrawDataBuilder().setBgIsHide(hide);
        mPaintParams.bgVisible = !hide;
        if (mGifMakeData != null) {
            for (DrawModel.GifFrameData.Builder frame : mGifMakeData.getFrames()) {
                if (frame.getId() == frameId) {
                    frame.setBgVisible(!hide);
                }
            }
        }
        if (record) {
            actionManager.addBgVisibility(key, userId, frameId, mDrawInfo, !hide, isTop);
            autoSaveDraft();
        }
        requestRender(null, key);
    }

    /** The light table: the other GIF frames shown faintly under the current one. */
    public void switchTouguangtai(int key, boolean on, boolean record) {
        if (mDrawInfo == null) {
            return;
        }
        mDrawInfo.getAutoSaveDrawDataBuilder().setTouguangtaiOn(on);
        if (record) {
            actionManager.addLightTableToggle(key, mDrawInfo, on);
            autoSaveDraft();
        }
        if (paintEventListener != null) {
            paintEventListener.refreshLayerPanel();
        }
        requestRender(null, key);
    }

    public void setLayerVisibleInAllFrames(int key, String layerId, List<Integer> frameIds, boolean visible, boolean record) {
        if (mGifMakeData == null) {
            return;
        }
        for (DrawModel.GifFrameData.Builder frame : mGifMakeData.getFrames()) {
            if (!frameIds.contains(frame.getId())) {
                continue;
            }
            DrawModel.VisLayerInfo info = frame.getAllVisLayersInfoMap().get(layerId);
            DrawModel.VisLayerInfo.Builder builder = info != null ? info.toBuilder() : DrawModel.VisLayerInfo.newBuilder().setOpacity(1f);
            frame.putAllVisLayersInfo(layerId, builder.setVisible(visible).build());
        }
        changeLayersInfoBySelFrameId(mGifMakeData.getSelectedFrameId());
        if (record) {
            actionManager.addLayerVisibleInAllFrames(key, mDrawInfo, layerId, frameIds, visible);
            autoSaveDraft();
        }
    }

    /** Keeps the frame's record of the layer (visibility, opacity) in step with the layer. */
    private void setFrameLayerInfo(int frameId, Layer layer) {
        if (mGifMakeData == null) {
            return;
        }
        for (DrawModel.GifFrameData.Builder frame : mGifMakeData.getFrames()) {
            if (frame.getId() == frameId) {
                frame.putAllVisLayersInfo(layer.getId(), DrawModel.VisLayerInfo.newBuilder()
                        .setVisible(layer.isVisible()).setOpacity(layer.getOpacity()).build());
            }
        }
    }

    /** The draft's photos (the files of its photo folder): their paths and names. */
    public void getPhotosPath(ArrayList<String> paths, ArrayList<String> names) {
        if (mDrawInfo == null) {
            return;
        }
        File[] files = new File(mDrawInfo.getPhotoFolderPathNotMakeEixist()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                paths.add(file.getAbsolutePath());
                names.add(file.getName());
            }
        }
    }

    public int getPicCount() {
        return mDrawInfo != null ? mDrawInfo.getAutoSaveDrawDataBuilder().getPicCount() : 0;
    }

    /** Closes the painting screen (on the main thread). */
    public void finishActivity() {
        longHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * A new GIF frame after srcFrameId (-1: the selected frame) with the id frameId (-1: the next
     * free id); it keeps visLayers (null: the layers of its source) and becomes the selected frame.
     */
    public void addNewGifFrame(int key, int srcFrameId, int frameId, Map<String, DrawModel.VisLayerInfo> visLayers,
                               boolean bgVisible, boolean record) {
        if (mGifMakeData == null) {
            return;
        }
        GifFrameManager.InsertResult result = mGifMakeData.insertFrame(srcFrameId, frameId, visLayers, bgVisible);
        mGifMakeData.setSelectedFrameId(result.frameId);
        mGifMakeData.setChanged(true);
        changeLayersInfoBySelFrameId(result.frameId);
        if (record) {
            actionManager.addFrame(key, mDrawInfo, result.frameId, result.anchorId, bgVisible);
            autoSaveDraft();
        }
        if (paintEventListener != null) {
            paintEventListener.refreshGifPanel();
        }
    }

    /** Removes the GIF frame with this id; its neighbour becomes the selected frame. */
    public void deleteGifFrame(int key, int frameId, boolean bgVisible, boolean record) {
        if (mGifMakeData == null) {
            return;
        }
        GifFrameManager.RemoveResult result = mGifMakeData.removeFrame(frameId);
        if (result == null) {
            return;
        }
        mGifMakeData.setChanged(true);
        changeLayersInfoBySelFrameId(mGifMakeData.getSelectedFrameId());
        if (record) {
            actionManager.deleteFrame(key, mDrawInfo, result.removedFrame.getAllVisLayersInfoMap(),
                    mGifMakeData.getSelectedFrameId(), frameId, bgVisible);
            autoSaveDraft();
        }
        if (paintEventListener != null) {
            paintEventListener.refreshGifPanel();
        }
    }

    /** Moves the GIF frame at position from to position to. */
    public void swapGifFrame(int key, int from, int to, boolean isTop, boolean record) {
        if (mGifMakeData == null) {
            return;
        }
        DrawModel.GifAllFrameData.Builder frameData = mGifMakeData.getFrameData();
        DrawModel.GifFrameData moved = frameData.getDatas(from);
        frameData.removeDatas(from);
        frameData.addDatas(to, moved);
        mGifMakeData.setChanged(true);
        if (record) {
            actionManager.addReorderFrame(key, mDrawInfo, from, to);
            autoSaveDraft();
        }
        if (paintEventListener != null) {
            paintEventListener.refreshGifPanel();
        }
    }

    /** The symmetry type: 0 off, 1 and 2 one axis each, 3 both axes, 4 radial. */
    public int getMirrorType() {
        return mMirrorTool.getMirrorType();
    }

    /** Switches the symmetry type on (plus) or off; one axis added to the other gives both (3). */
    public void setMirrorType(boolean plus, int type) {
        mMirrorTool.switchMirrorType(plus, type);
        requestRender();
    }

    public int getMirrorSectionCount() {
        return mMirrorTool.getSectionCount();
    }

    public void setMirrorSectionCount(int count) {
        mMirrorTool.setSectionCount(count);
        requestRender();
    }

    /** Whether the symmetry's centre and angle are locked against touches. */
    public boolean getMirrorLockOpt() {
        return mMirrorTool.isLocked();
    }

    public void setMirrorLock(boolean locked) {
        mMirrorTool.setLocked(locked);
    }

    public void setMirrorOn(boolean on) {
        mMirrorTool.setEnabled(on);
        requestRender();
    }

    /** Adds a stroke's dirty area and, with symmetry on, its mirrored copies to the stroke's area. */
    public void processMirrorRect(int key, DrawModel.MirrorInfo.Builder mirrorInfo, Rect dirtyRect, Rect accumulatedRect) {
        accumulatedRect.union(dirtyRect);
        ArrayList<Rect> rects = mMirrorTool.getDirtyRects(dirtyRect, mWidth, mHeight, mirrorInfo);
        if (rects == null) {
            return;
        }
        for (Rect rect : rects) {
            if (!rect.isEmpty()) {
                accumulatedRect.union(rect);
            }
        }
    }

    /** The local user's id (the colour id their steps are recorded with). */
    public int getMimeUserId() {
        return mMineUserId;
    }

    /** Time spent painting the draft, as its draft info keeps it. */
    public long getPaintTime() {
        return mDrawInfo != null ? mDrawInfo.getExportDraftInfo().getPaintTime() : 0;
    }

    public void setLineType(DrawModel.DrawLine.LineType lineType, int key) {
        mLineTypes.put(key, lineType);
    }

    public DrawModel.DrawLine.LineType getmLineType(int key) {
        return mLineTypes.get(key, DrawModel.DrawLine.LineType.NORMAL);
    }

    /** Moves the painter's name label to the end of their last stroke. */
    public void setUserLabelPos(int userId, float x, float y) {
        UserLabel label = mUserLabels.get(userId);
        if (label == null) {
            label = new UserLabel();
            mUserLabels.put(userId, label);
        }
        label.labelX = x;
        label.labelY = y;
        label.hasLabelPos = true;
        requestRender();
    }

    /** Whether a replayed step belongs to a GIF frame (an id above 0) other than the selected one. */
    public boolean shouldChangeGifSelFrame(int frameId) {
        return mGifMakeData != null && frameId > 0 && frameId != mGifMakeData.getSelectedFrameId();
    }

    /** Cuts a stroke's dirty area to the canvas. */
    public void alignPaintRectToBorder(Rect rect) {
        if (!rect.intersect(0, 0, mWidth, mHeight)) {
            rect.setEmpty();
        }
    }

    /** A new blank layer (a new id when layerId is null) above the painter's current layer. */
    public Layer addLayer(int key, int userId, int frameId, String layerId, boolean record) {
        return insertLayer(key, userId, frameId, layerId, null, record, record);
    }

    /**
     * Puts a new blank layer with this id above the painter's current layer and makes it the
     * current layer; srcLayerId is what the step records as its source.
     */
    public Layer insertLayer(int key, int userId, int frameId, String layerId, String srcLayerId, boolean record, boolean isTop) {
        if (layerManager == null) {
            return null;
        }
        Layer current = layerManager.getCurLayer(key);
        Layer layer = layerManager.createLayer(key, mHSJCanvasBufferManager, layerId != null ? layerId : UUID.randomUUID().toString());
        ArrayList<Layer> layers = layerManager.getLayers(key);
        if (current != null) {
            layers.remove(layer);
            layers.add(layers.indexOf(current) + 1, layer);
        }
        layerManager.setCurLayer(key, layer);
        setFrameLayerInfo(frameId, layer);
        if (record) {
            actionManager.addLayer(mDrawInfo, layer, srcLayerId, key, userId, frameId, isTop);
            autoSaveDraft();
        }
        if (paintEventListener != null) {
            paintEventListener.onLayerManagerChanged(layerManager);
        }
        requestRender(null, key);
        return layer;
    }

    /**
     * The canvas's view transform as android.graphics.Matrix values (MSCALE_X, MSKEW_X, MTRANS_X,
     * MSKEW_Y, MSCALE_Y, MTRANS_Y, then the perspective row).
     */
    public float[] getMatrixValues() {
        float[] values = new float[9];
        AppState.getPaintHelper().extractTransformInto(values);
        values[8] = 1f;
        return values;
    }

    /** The scale the canvas was fitted to the view with; the current zoom is compared against it. */
    public float getOriginScale() {
        return AppState.getPaintHelper().getBaseScale();
    }

    /** Whether the GIF panel is open; the draft keeps it. */
    public void setGifMakeOpen(boolean open) {
        if (mDrawInfo != null) {
            mDrawInfo.getAutoSaveDrawDataBuilder().setGifMakeOpen(open);
        }
        if (paintEventListener != null) {
            paintEventListener.refreshGifPanelVisible();
        }
        requestRender();
    }

    // ---- The painting screen's members (PaintActivity) ----

    /** How moving a layer's pixels starts: the layer was empty (nothing to move), or placing began. */
    public interface PlacementCallback {
        void onPlaceCancelled();

        void onPlaceStarted();
    }

    /** What touches do now: null while painting, TRANSFORM while a picture is placed, DEFORM while it is deformed. */
    TOUCH_STATE mTouchState;
    /**
     * The picture being placed on the current layer (a photo, a text, or the moved pixels), its deformation (where it
     * stands, moved by touches), its texture (made on the GL thread), and how it was lifted: the step type of
     * LayerAction.DeformationAction (0 photo, 1 text, 2 the layer, 3 a selection; a selection's copy or cut).
     */
    Bitmap mPlacePhoto;
    DeformationController mDeformation;
    GlFrameBuffer mPlaceTexture;
    int mPlaceMode;
    boolean mPlaceCopy;
    /** The last touch of a placement (view pixels), and its two fingers' distance and angle (degrees). */
    float mPlaceTouchX;
    float mPlaceTouchY;
    float mPinchSpan;
    float mPinchAngle;
    LayerAction.PhotoDeformationType mPhotoDeformationType;
    /** The local user has a layer selection open. */
    boolean mLayerSelection;
    /** The eyedropper is on. */
    boolean mPickingColor;
    /** The room a multi-player canvas belongs to (null on a solo draft). */
    WebSocketDataEntity.RoomInitData mRoomInitData;
    /** The layer each history step's saved pixels belong to, by step number. */
    final SparseArray<String> mFragLayerIds = new SparseArray<>();

    /**
     * Opens a draft: its canvas size, an empty layer stack and GIF frames for it; the draft's
     * layers and steps are read by the load tasks once the GL context is up.
     */
    public void setDrawInfo(DrawInfo drawInfo) {
        mDrawInfo = drawInfo;
        if (drawInfo == null) {
            return;
        }
        mWidth = drawInfo.getAutoSaveDrawDataBuilder().getCanvasWidth();
        mHeight = drawInfo.getAutoSaveDrawDataBuilder().getCanvasHeight();
        layerManager = new LayerManager(mWidth, mHeight);
        mGifMakeData = new GifFrameManager(layerManager, MINE_KEY);
        mPaintParams.bgVisible = !drawInfo.getAutoSaveDrawDataBuilder().getBgIsHide();
        if (isReplayDraft()) {
            loadDrawInfo(new DrawInfoLoadListener(this, true));
        }
    }

    /** Reads the draft's data off the main thread and tells the listener how it went. */
    void loadDrawInfo(final LoadResultListener listener) {
        final DrawInfo drawInfo = mDrawInfo;
        new Thread(() -> {
            if (drawInfo.load()) {
                listener.onLoadSucceeded();
            } else {
                listener.onLoadFailed();
            }
            listener.onComplete();
        }).start();
    }

    /** The draft's data was read (LoadSuccessTask) or could not be (LoadFailTask). */
    boolean isLoadDrawInfoSuccess;
    /** The multi-player canvas was made. */
    boolean mHasInitMultiPlayerCanvas;

    /**
     * Opens the screen's draft once the GL context is up: a new draft (none given) is made and gets
     * a canvas of the size asked with its first layer; a saved one is read by the load tasks (DraftLoadTask).
     */
    public void loadDraft() {
        if (mDrawInfo == null && paintVariables != null && paintVariables.getLoadMode() == PaintVariables.LOAD_MODE_CREATE_NEW_DRAFT) {
            mDrawInfo = DrawInfo.createDrawInfo();
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (!checkGLContextValid()) {
                        mPauseRunnable.add(this);
                        return;
                    }
                    setDraftSize(paintVariables.getWidth(), paintVariables.getHeight(), DrawModel.DrawData.CanvasRateType.SELF_DEFINE, false);
                    addLayer(MINE_KEY, mMineUserId, mGifMakeData.getSelectedFrameId(), null, false);
                    recoverDraft();
                }
            });
            return;
        }
        post(new DraftLoadStarter(this));
    }

    /** Before the draft is read again: the layers and the history it had go. */
    public void resetResource(int loadMode) {
        actionManager.clearAll();
        if (layerManager != null) {
            layerManager.clearLayers();
        }
    }

    /** The loaded draft's canvas is sized: its steps are played onto it (the layers are made from them). */
    public void recoverDraft() {
        isLoadDrawInfoSuccess = true;
        prepareReplay();
    }

    public void dismissLoadingDialogOnUiThread() {
        showPaintLoadingView(false);
    }

    /**
     * A multi-player draft that could not be read: its canvas is made of the draft's size, once
     * (roomInitData: the room's data, null while none came).
     */
    public void initMultiPlayerCanvas(WebSocketDataEntity.RoomInitData roomInitData, boolean fromDraft) {
        if (roomInitData != null) {
            mRoomInitData = roomInitData;
        }
        if (mHasInitMultiPlayerCanvas || mDrawInfo == null) {
            return;
        }
        mHasInitMultiPlayerCanvas = true;
        setDraftSize(mDrawInfo.getExportDraftInfo().getCanvasWidth(), mDrawInfo.getExportDraftInfo().getCanvasHeight(),
                DrawModel.DrawData.CanvasRateType.SELF_DEFINE, false);
    }

    /** Steps were made since the last full save. */
    public boolean checkShouldSave() {
        ArrayList<ActionFragment> steps = getLastActionFragments();
        return steps != null && !steps.isEmpty();
    }

    /** A work is published with its background: a hidden background blocks publishing. */
    public boolean checkShouldPublish() {
        return mPaintParams.bgVisible;
    }

    public void beginSaveDraft(boolean exit) {
        beginSaveDraft(null, exit);
    }

    /** Saves the draft with the loading view shown until the save is done. */
    public void beginSaveDraft(final DraftOperationListener listener, boolean exit) {
        showPaintLoadingView(true);
        saveDraft(new DraftOperationListener() {
            @Override
            public void onSaveSucceeded() {
                if (listener != null) listener.onSaveSucceeded();
            }

            @Override
            public void onSaveFailed(int errorCode) {
                if (listener != null) listener.onSaveFailed(errorCode);
            }

            @Override
            public void onSaveSkipped() {
                showPaintLoadingView(false);
                if (listener != null) listener.onSaveSkipped();
            }
        });
    }

    /** A full save of the draft: its data, its cover and its layers' pixels. */
    public void saveDraft(DraftOperationListener listener) {
        saveDraft(listener, false, true);
    }

    /**
     * Saves the draft: a cover is taken of the canvas, then DraftSaveWorkTask writes the draft on
     * the GL thread once the replay is idle. commit: the saved data also becomes the auto-save data
     * and the layer files go; compressLayers (without commit): the cover and the layers' pixels
     * are written too. onSaveSkipped comes after every save, done or failed.
     */
    public void saveDraft(DraftOperationListener listener, boolean commit, boolean compressLayers) {
        captureBitmap(mWidth * mHeight * 4, false, false, new SaveDraftCallbackAdapter(this, listener, commit, compressLayers), true);
    }

    /** Saves the draft, then a copy of it under a new title (isSelf: the room's own copy). */
    public void saveAsDraft(final String title, boolean isSelf) {
        // DraftSaveWorkTask saves the copy (and says how it went) once the draft itself is saved
        mSaveAsDraftCommon = true;
        mSaveAsDraftTitle = title;
        saveDraft(new DraftOperationListener() {
            @Override
            public void onSaveSucceeded() {
            }

            @Override
            public void onSaveFailed(int errorCode) {
                ToastHelper.show(ResourceUtils.getString(R.string.save_failed_error_code) + errorCode, ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onSaveSkipped() {
            }
        });
    }

    // ---- A draft save's state (SaveDraftCallbackAdapter, ThumbnailQueueTask, DraftSaveWorkTask) ----

    /** A draft save is running (from its thumbnail until DraftSaveWorkTask is done). */
    boolean mIsSaveDraft;
    /** Cleared while a draft save runs: room paint data that comes meanwhile waits. */
    volatile boolean mReadyToReceiveMsg = true;
    /** Room paint data (a batch of history items, or one item) held back by a save: applied after it. */
    final ArrayList<Object> mHisPDatas = new ArrayList<>();
    /** Room paint items that came while receiving was held: applied by addAllPaintDataReceiveWhenNotReady. */
    final ArrayList<WebSocketDataEntity.HistoryPaintItem> mPaintDataWhenNotReady = new ArrayList<>();
    /** The next full save also saves a copy of the draft under mSaveAsDraftTitle (once). */
    boolean mSaveAsDraftCommon;
    String mSaveAsDraftTitle;
    /** The highest step number when the draft was last fully saved. */
    int mSaveNumber;

    /** A batch of the room's paint history: each item in turn. */
    public void addPaintData(WebSocketDataEntity.HistoryPaintData data) {
        if (data != null && data.getData() != null) {
            for (WebSocketDataEntity.HistoryPaintItem item : data.getData()) {
                addPaintData(item);
            }
        }
    }

    /**
     * One of the room's paint items: while a save holds receiving it waits; else its step (an Any,
     * Base64 in the item's text, as the room sends steps) is played on the canvas by the replay.
     */
    public void addPaintData(WebSocketDataEntity.HistoryPaintItem item) {
        if (!mReadyToReceiveMsg) {
            mPaintDataWhenNotReady.add(item);
            return;
        }
        if (replayManager == null || TextUtils.isEmpty(item.getMsg())) {
            return;
        }
        Any action = PaintPacketCodec.parseAny(android.util.Base64.decode(item.getMsg(), android.util.Base64.DEFAULT));
        if (action != null) {
            replayManager.replayAction(action);
        }
    }

    /** The room paint items that waited while receiving was held are applied now, in order (render: draw after). */
    public void addAllPaintDataReceiveWhenNotReady(boolean render) {
        ArrayList<WebSocketDataEntity.HistoryPaintItem> waiting = new ArrayList<>(mPaintDataWhenNotReady);
        mPaintDataWhenNotReady.clear();
        for (WebSocketDataEntity.HistoryPaintItem item : waiting) {
            addPaintData(item);
        }
        if (render && !waiting.isEmpty()) {
            requestRenderForce();
        }
    }

    /**
     * After a full save: the history cache's files that no step of the undo or redo lists names
     * any more are deleted.
     */
    public void clearNoUseFiles() {
        File[] files = new File(CacheManager.getCacheDir()).listFiles();
        if (files == null) {
            return;
        }
        ArrayList<String> used = new ArrayList<>();
        for (int i = 0; i < actionManager.getKeyedHistories().size(); i++) {
            PaintHistory.LayerHistory history = actionManager.getKeyedHistories().valueAt(i);
            ArrayList<ActionFragment> fragments = new ArrayList<>(history.undoFragments);
            fragments.addAll(history.redoFragments);
            for (ActionFragment fragment : fragments) {
                used.add(fragment.getPreDataName());
                used.add(fragment.getAfterDataName());
                used.add(fragment.getPhotoFileName());
                if (fragment.getPreDataNames() != null) {
                    used.addAll(java.util.Arrays.asList(fragment.getPreDataNames()));
                }
                if (fragment.getAfterDataNames() != null) {
                    used.addAll(java.util.Arrays.asList(fragment.getAfterDataNames()));
                }
            }
        }
        for (File file : files) {
            if (file.isFile() && !used.contains(file.getName())) {
                CacheManager.deleteFile(file.getPath());
            }
        }
    }

    /** Drops the steps not saved: the draft stays as it was last saved. */
    public void giveUpDraft() {
        mAutoSaveManager.clearSaveRequest();
        actionManager.clearAll();
    }

    /** The draft's strokes (with the steps in its undo/redo history when includeUndoRedo). */
    public int getDrawLineCount(boolean includeUndoRedo) {
        return mDrawInfo != null ? mDrawInfo.getDrawLineCount(null, includeUndoRedo) : 0;
    }

    /** All strokes of the draft; each painter's count goes into divideArr by user id. */
    public int getTotalLineCount(SparseIntArray divideArr) {
        return mDrawInfo != null ? mDrawInfo.getDrawLineCount(divideArr, true) : 0;
    }

    /**
     * The canvas as one picture: the visible layers, bottom first, over the background (none for a
     * PNG), scaled down to fit maxBytes (4 bytes a pixel). Taken on the GL thread.
     */
    public void captureBitmap(final int maxBytes, final boolean png, boolean withOverlay, final SaveResultListener listener) {
        queueEvent(() -> {
            if (layerManager == null || mWidth <= 0 || mHeight <= 0) {
                listener.onSaveFailed(ResourceUtils.getString(R.string.save_failed_error_code));
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (!png && mPaintParams.bgVisible && mDrawInfo != null) {
                canvas.drawColor(mDrawInfo.getAutoSaveDrawDataBuilder().getBgColor());
            }
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            for (Layer layer : layerManager.getLayers(MINE_KEY)) {
                int[] pixels = layer.isVisible() ? layerPixels(layer) : null;
                if (pixels != null) {
                    paint.setAlpha(Math.round(layer.getOpacity() * 255));
                    canvas.drawBitmap(Bitmap.createBitmap(pixels, mWidth, mHeight, Bitmap.Config.ARGB_8888), 0, 0, paint);
                }
            }
            float scale = (float) Math.sqrt(maxBytes / (4.0 * mWidth * mHeight));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (mWidth * scale)), Math.max(1, (int) (mHeight * scale)), true);
            }
            listener.onBitmapCaptured(bitmap);
        });
    }

    /** As captureBitmap; thumb: the picture comes as a thumbnail with its size (onTileCaptured), as a draft's cover. */
    public void captureBitmap(int maxBytes, boolean png, boolean withOverlay, final SaveResultListener listener, boolean thumb) {
        if (!thumb) {
            captureBitmap(maxBytes, png, withOverlay, listener);
            return;
        }
        captureBitmap(maxBytes, png, withOverlay, new SaveResultListener() {
            @Override
            public void onSaveFailed(String message) {
                listener.onSaveFailed(message);
            }

            @Override
            public void onBitmapCaptured(Bitmap bitmap) {
                listener.onTileCaptured(bitmap, bitmap.getWidth(), bitmap.getHeight());
            }

            @Override
            public void onTileCaptured(Bitmap bitmap, int width, int height) {
                listener.onTileCaptured(bitmap, width, height);
            }
        });
    }

    public WebSocketDataEntity.RoomInitData getRoomData() {
        return mRoomInitData;
    }

    public TOUCH_STATE getState() {
        return mTouchState;
    }

    public boolean isLayerSelection() {
        return mLayerSelection;
    }

    /** The eyedropper picks colours from the canvas until cancelGetColor. */
    public void showPickColor() {
        mPickingColor = true;
    }

    public void cancelGetColor(boolean render) {
        mPickingColor = false;
        if (paintEventListener != null) {
            paintEventListener.hideColorIndicator(false);
        }
        if (render) {
            requestRender();
        }
    }

    /** The local user may edit: not a replay, and no GIF preview is playing. */
    public boolean inMyControl() {
        return !isReplayDraft() && (mGifMakeData == null || !mGifMakeData.isPreviewing());
    }

    public boolean canUndo(int key) {
        return actionManager.canUndoFor(key);
    }

    public boolean canRedo(int key) {
        return actionManager.canRedoFor(key);
    }

    /** The selection's own steps are the history's unkeyed list. */
    public boolean canSelUndo() {
        return actionManager.canUndo();
    }

    public boolean canSelRedo() {
        return actionManager.canRedo();
    }

    /** The undo button: a step of the open selection, else the local user's last step (on the GL thread). */
    public void undoAll() {
        queueEvent(() -> {
            if (mLayerSelection) {
                undoSelection();
            } else {
                undo(MINE_KEY, true, false, false);
            }
        });
    }

    public void redoAll() {
        queueEvent(() -> {
            if (mLayerSelection) {
                redoSelection();
            } else {
                redo(MINE_KEY, true, false, false);
            }
        });
    }

    /**
     * Undoes the painter's last step: the pixels it changed go back to what they were before it
     * (what they are now is kept first, for redo) and so do the values its action changed
     * (applyStep). False when there is nothing to undo.
     */
    public boolean undo(int key, boolean fromUser, boolean fromReplay, boolean force) {
        if (!actionManager.canUndoFor(key)) {
            return false;
        }
        ActionFragment fragment = actionManager.undoFor(key);
        swapRectData(key, fragment, fragment.getAfterDataName(), fragment.getPreDataName());
        applyStep(key, fragment, true);
        onHistoryChanged();
        return true;
    }

    public boolean redo(int key, boolean fromUser, boolean fromReplay, boolean force) {
        if (!actionManager.canRedoFor(key)) {
            return false;
        }
        ActionFragment fragment = actionManager.redoFor(key);
        swapRectData(key, fragment, fragment.getPreDataName(), fragment.getAfterDataName());
        applyStep(key, fragment, false);
        onHistoryChanged();
        return true;
    }

    public void undoSelection() {
        if (mLayerSelection && actionManager.canUndo()) {
            actionManager.undo();
            onHistoryChanged();
        }
    }

    public void redoSelection() {
        if (mLayerSelection && actionManager.canRedo()) {
            actionManager.redo();
            onHistoryChanged();
        }
    }

    private void onHistoryChanged() {
        autoSaveDraft();
        requestRender();
        if (paintEventListener != null) {
            longHandler.post(() -> {
                paintEventListener.onUndoStateChanged();
                paintEventListener.onRedoStateChanged();
            });
        }
    }

    /** Keeps the step's area of its layer under keepName, then puts back the pixels saved under loadName. */
    private void swapRectData(int key, ActionFragment fragment, String keepName, String loadName) {
        Layer layer = layerManager != null ? layerManager.findLayer(key, mFragLayerIds.get(fragment.getNumber())) : null;
        Rect rect = fragment.getRect();
        if (layer == null || rect == null || rect.isEmpty() || !ifGLReady) {
            return;
        }
        saveRectDataSync(key, fragment, keepName, layer, rect, false);
        loadRectData(layer, loadName, rect);
        requestRender(rect, key);
    }

    /** Puts the pixels kept in the history's cache file `name` into rect of the layer (GL thread). */
    private void loadRectData(Layer layer, String name, Rect rect) {
        ByteBuffer data = AsyncFileCache.instance.readFile(CacheManager.getCacheDir() + File.separator + name);
        if (data != null) {
            layer.getRenderer().uploadRect(data, rect);
        }
    }

    /**
     * The values a step's action changed go back to those before it (undo) or to those after it
     * (redo), through the calls the replay (PaintReplayManager.replayAction) makes, unrecorded:
     * blend mode, opacity, layer order, background colour, flip, copy, delete and merge of layers,
     * clip mask and canvas size. A deleted or merged layer comes back with its kept pixels.
     */
    private void applyStep(int key, ActionFragment fragment, boolean undo) {
        Any action = fragment.getAction();
        int frameId = 0;
        try {
            if (action.is(LayerAction.PaintMsg.class)) {
                LayerAction.PaintMsg paintMsg = action.unpack(LayerAction.PaintMsg.class);
                frameId = paintMsg.getFrameId();
                action = paintMsg.getMsg();
            }
            if (action.is(LayerAction.ChangeLayerBlendModelAction.class)) {
                LayerAction.ChangeLayerBlendModelAction msg = action.unpack(LayerAction.ChangeLayerBlendModelAction.class);
                changeLayerBlendMode(key, mMineUserId, frameId, layerManager.findLayer(key, msg.getLayerId()),
                        DrawModel.LayerInfo.BlendMode.forNumber(undo ? msg.getSrcBlendMode() : msg.getDstBlendMode()), false, false);
            } else if (action.is(LayerAction.ChangeLayerOpacityAction.class)) {
                LayerAction.ChangeLayerOpacityAction msg = action.unpack(LayerAction.ChangeLayerOpacityAction.class);
                changeLayerOpacity(key, mMineUserId, layerManager.findLayer(key, msg.getLayerId()),
                        undo ? msg.getSrcOpacity() : msg.getOpacity(), false, frameId, false, true);
            } else if (action.is(LayerAction.ReorderLayerAction.class)) {
                LayerAction.ReorderLayerAction msg = action.unpack(LayerAction.ReorderLayerAction.class);
                swapLayer(key, mMineUserId, frameId, null, msg, false, undo ? msg.getDstLayerIndex() : msg.getSrcLayerIndex(),
                        undo ? msg.getSrcLayerIndex() : msg.getDstLayerIndex(), true, false, false);
            } else if (action.is(LayerAction.ChangeBgColorAction.class)) {
                LayerAction.ChangeBgColorAction msg = action.unpack(LayerAction.ChangeBgColorAction.class);
                changeBgColor(key, mMineUserId, frameId, undo ? msg.getOldColor() : msg.getNewColor(), false, false);
            } else if (action.is(LayerAction.FlipAction.class)) {
                LayerAction.FlipAction msg = action.unpack(LayerAction.FlipAction.class);
                flipCanvas(key, mMineUserId, frameId, false, msg.getLayerId(), false, msg.getType());
            } else if (action.is(LayerAction.CopyLayerAction.class)) {
                LayerAction.CopyLayerAction msg = action.unpack(LayerAction.CopyLayerAction.class);
                if (undo) {
                    deleteLayer(key, mMineUserId, frameId, null, false, false, layerManager.findLayer(key, msg.getLayerId()), false, false);
                } else {
                    copyLayer(key, mMineUserId, frameId, msg.getLayerId(), layerManager.findLayer(key, msg.getSrcLayerId()), false, msg.getVer(), false);
                }
            } else if (action.is(LayerAction.DeleteLayerAction.class)) {
                LayerAction.DeleteLayerAction msg = action.unpack(LayerAction.DeleteLayerAction.class);
                if (undo) {
                    restoreLayer(key, frameId, msg.getLayerInfo(), msg.getSrcLayerId(), fragment.getPreDataName());
                } else {
                    deleteLayer(key, mMineUserId, frameId, null, false, false, layerManager.findLayer(key, msg.getLayerId()), false, false);
                }
            } else if (action.is(LayerAction.MergeLayerDownAction.class)) {
                LayerAction.MergeLayerDownAction msg = action.unpack(LayerAction.MergeLayerDownAction.class);
                Layer dst = layerManager.findLayer(key, msg.getDstLayerId());
                if (undo) {
                    loadRectData(dst, fragment.getPreDataName(), new Rect(0, 0, mWidth, mHeight));
                    restoreLayer(key, frameId, msg.getLayerInfo(), msg.getDstLayerId(), fragment.getPreDataNames()[0]);
                } else {
                    mergeLayerDown(key, mMineUserId, frameId, msg, false, layerManager.findLayer(key, msg.getSrcLayerId()), dst,
                            msg.getVersion(), false, false, false);
                }
            } else if (action.is(LayerAction.ClipMaskAction.class)) {
                for (LayerAction.ClipMaskAction.ClipMaskLayerInfo info : action.unpack(LayerAction.ClipMaskAction.class).getClipMasklayerInfosList()) {
                    layerClipMask(key, mMineUserId, frameId, null, null, false, layerManager.findLayer(key, info.getLayerId()),
                            (info.getClipMaskType() == DrawModel.LayerInfo.ClipMaskType.MASK_TOP) != undo, false, false);
                }
            } else if (action.is(LayerAction.ChangeCanvasSize.class)) {
                CanvasSizeChangeRet ret = new CanvasSizeChangeRet();
                ret.setValue(action.unpack(LayerAction.ChangeCanvasSize.class), 1f);
                if (undo) {
                    // the old size, then each layer's pixels as they were before the change
                    ret.width = ret.oldWidth;
                    ret.height = ret.oldHeight;
                }
                changeCanvasSize(key, mMineUserId, ret, false, null, false);
                String[] names = undo ? fragment.getPreDataNames() : new String[0];
                for (int i = 0; i < names.length; i++) {
                    loadRectData(layerManager.getLayers(key).get(i), names[i], new Rect(0, 0, mWidth, mHeight));
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /** A deleted (or merged) layer comes back with its info above the layer it was over, its pixels from `name`. */
    private void restoreLayer(int key, int frameId, DrawModel.LayerInfo info, String belowId, String name) {
        Layer below = layerManager.findLayer(key, belowId);
        layerManager.setCurLayer(key, below);
        Layer layer = insertLayer(key, mMineUserId, frameId, info.getId(), null, false, false);
        if (below == null) {
            layerManager.getLayers(key).remove(layer);
            layerManager.getLayers(key).add(0, layer);
        }
        layer.setBuilder(info.toBuilder());
        layer.setBlendMode(layer.getBlendMode());
        loadRectData(layer, name, new Rect(0, 0, mWidth, mHeight));
    }

    /** Keeps the pixels of rect in the layer in the history's cache file `name` of the step (GL thread). */
    public void saveRectDataSync(int key, ActionFragment fragment, String name, Layer layer, Rect rect, boolean async) {
        mFragLayerIds.put(fragment.getNumber(), layer.getId());
        if (!ifGLReady) {
            return;
        }
        String path = CacheManager.getCacheDir() + File.separator + name;
        Runnable done = () -> { };
        if (async) {
            AsyncFileCache.instance.writeFileAsync(fragment, actionManager, path, layer.readBytes(rect), done);
        } else {
            AsyncFileCache.instance.writeFileSync(fragment, path, layer.readBytes(rect), done);
        }
    }

    /** Opens a selection on the painter's current layer; its steps go to the selection's history. */
    public void beginLayerSelection(int key) {
        mLayerSelection = true;
        requestRender(null, key);
    }

    /** Closes the selection; a placement still running is ended (its picture kept). */
    public void endLayerSelection(boolean apply, boolean record, int key) {
        if (mPlacePhoto != null) {
            endPlacePhoto(apply);
        }
        mLayerSelection = false;
        mTouchState = null;
        requestRender(null, key);
    }

    /**
     * Starts placing a picture on the current layer, centred on the canvas: a standard deformation of it takes the
     * canvas's touches until endPlacePhoto.
     */
    public void beginPlacePhoto(Bitmap bitmap, int mode, Activity activity, boolean deform, Rect area, boolean record) {
        if (mode == 1) { // a typed text, grabbed at screen pixels: the size it showed, in canvas pixels
            float[] origin = AppState.getPaintHelper().mapScreenToCanvas(0, 0).clone();
            float[] unit = AppState.getPaintHelper().mapScreenToCanvas(1, 0);
            float scale = (float) Math.hypot(unit[0] - origin[0], unit[1] - origin[1]);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        float left = (mWidth - bitmap.getWidth()) / 2f;
        float top = (mHeight - bitmap.getHeight()) / 2f;
        LayerAction.DeformationParams params = LayerAction.DeformationParams.newBuilder()
                .setType(LayerAction.PhotoDeformationType.Standard).setLeft(left).setTop(top)
                .setRight(left + bitmap.getWidth()).setBottom(top + bitmap.getHeight()).setBmW(bitmap.getWidth())
                .setBmH(bitmap.getHeight()).setCanvasW(mWidth).setCanvasH(mHeight).setReverseV(true).build();
        // the screen's undo buttons follow the deformation's own steps (told on the main thread)
        ImgDeformation.DeformListener screen = activity instanceof ImgDeformation.DeformListener
                ? (ImgDeformation.DeformListener) activity : null;
        mDeformation = new DeformationController(0, params, false,
                (canUndo, canRedo) -> {
                    if (screen != null) {
                        longHandler.post(() -> screen.showTipView(canUndo, canRedo));
                    }
                });
        mPhotoDeformationType = LayerAction.PhotoDeformationType.Standard;
        mPlaceMode = mode;
        mPlaceCopy = false;
        mPlaceTexture = null;
        mPlacePhoto = bitmap;
        mTouchState = deform ? TOUCH_STATE.DEFORM : TOUCH_STATE.TRANSFORM;
        requestRender();
    }

    /**
     * Moves the current layer's pixels: they are lifted as the picture to place, and the layer is left empty under
     * it (an empty layer has nothing to move).
     */
    public void beginMoveAndScaleLayer(Activity activity, PlacementCallback callback) {
        if (liftCurLayer(activity, true)) {
            callback.onPlaceStarted();
        } else {
            callback.onPlaceCancelled();
        }
    }

    /** Lifts the selection's pixels to move them (mode 0 copies: the layer keeps them; 1 cuts). */
    public void beginLayerSelectionMove(int mode, Activity activity, boolean record) {
        if (liftCurLayer(activity, mode == 1)) {
            mPlaceMode = 3;
            mPlaceCopy = mode == 0;
        }
    }

    /** The current layer's pixels become the picture placed (the layer emptied when clear); false when none is painted. */
    private boolean liftCurLayer(Activity activity, boolean clear) {
        Layer layer = layerManager != null ? layerManager.getCurLayer(MINE_KEY) : null;
        int[] pixels = layer != null ? layerPixels(layer) : null;
        if (pixels == null || java.util.Arrays.stream(pixels).allMatch(pixel -> pixel >>> 24 == 0)) {
            return false;
        }
        beginPlacePhoto(Bitmap.createBitmap(pixels, mWidth, mHeight, Bitmap.Config.ARGB_8888), 2, activity, false, null, true);
        if (clear) {
            clearCurLayer();
        }
        return true;
    }

    private void clearCurLayer() {
        Layer layer = layerManager.getCurLayer(MINE_KEY);
        if (layer != null && layer.hasRenderer() && ifGLReady) {
            layer.getRenderer().clearTarget(Color.TRANSPARENT);
        }
    }

    /**
     * Ends the placement and a selection it began from: the picture is drawn into the current layer as deformed and
     * the step recorded (a selection's copy or cut, else a placed picture), whatever flag its callers pass. Its undo
     * data is the layer as it was before the picture was lifted (GL thread).
     */
    public void endPlacePhoto(boolean apply) {
        Bitmap photo = mPlacePhoto;
        DeformationController deformation = mDeformation;
        GlFrameBuffer texture = mPlaceTexture;
        int mode = mPlaceMode;
        boolean copy = mPlaceCopy;
        mPlacePhoto = null;
        mDeformation = null;
        mPlaceTexture = null;
        mTouchState = null;
        mLayerSelection = false;
        if (photo == null || deformation == null) {
            requestRender();
            return;
        }
        deformation.finishEdit();
        ArrayList<PointDef> points = new ArrayList<>();
        float[] xy = new float[deformation.getPoints().size() * 2];
        for (PointDef p : deformation.getPoints()) {
            xy[points.size() * 2] = p.x;
            xy[points.size() * 2 + 1] = p.y;
            points.add(new PointDef(p));
        }
        LayerAction.DeformationParams params = deformation.getParams();
        queueEvent(() -> {
            if (texture != null) {
                texture.release();
            }
            Layer layer = layerManager.getCurLayer(MINE_KEY);
            if (layer == null || !layer.hasRenderer()) {
                return;
            }
            Rect rect = new Rect(0, 0, mWidth, mHeight);
            int frameId = mGifMakeData.getSelectedFrameId();
            ActionFragment fragment;
            if (mode == 3) {
                fragment = actionManager.addSelectionDeformation(MINE_KEY, mMineUserId, frameId, mDrawInfo, copy, layer, mode, points,
                        params, false, "", 1, rect, true);
            } else {
                fragment = actionManager.addDeformation(MINE_KEY, mMineUserId, frameId, mDrawInfo, layer, mode, points, params, false,
                        "", 1, rect, true);
            }
            boolean lifted = mode >= 2;
            if (lifted) {
                // the layer as it was before the picture was lifted from it
                uploadBitmap(layer, photo);
            } else {
                savePhoto(photo, mDrawInfo.getPhotoFolderPath() + File.separator + fragment.getPhotoDataName());
            }
            saveRectDataSync(MINE_KEY, fragment, fragment.getPreDataName(), layer, rect, false);
            drawQuad(layer, photo, deformCorners(xy), lifted && !copy);
            onHistoryChanged();
        });
    }

    /** A placed photo's file, read by the replay of its step. */
    private static void savePhoto(Bitmap photo, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /** The placed picture back where it started, as a standard deformation. */
    public void resetPhotoMatrix() {
        if (mDeformation != null) {
            mDeformation.resetDeform();
            requestRender();
        }
    }

    /** Mirrors the placed picture. */
    public void flipPhotoSelected(boolean horizontal) {
        if (mDeformation != null) {
            mDeformation.flip(horizontal);
            requestRender();
        }
    }

    /** The placed picture is deformed as the bar's choice says: Standard, Free or Distortion. */
    public void photoDeformationTypeChange(LayerAction.PhotoDeformationType type) {
        mPhotoDeformationType = type;
        if (mDeformation != null) {
            mDeformation.setDeformationType(type);
            mTouchState = TOUCH_STATE.DEFORM;
            requestRender();
        }
    }

    /** A picture may be added while the canvas holds fewer than its picture limit. */
    public void checkCanAddPhoto(int key, UndoRedoListener listener) {
        if (getPicCount() < VipUtils.getVipQuota()) {
            listener.onUndo();
        } else {
            listener.onRedo();
        }
    }

    /** The filter being previewed on a layer, with its parameters. */
    Layer mFilterLayer;
    Any mFilterParams;

    /** Previews a filter on the layer while its settings move; endSettingFilter keeps or drops it. */
    public void beginSettingFilter(Layer layer, LayerAction.FilterAction.FilterType type, MessageLite.Builder params) {
        mFilterLayer = layer;
        mFilterParams = Any.pack((Message) params.build());
        requestRender(null, MINE_KEY);
    }

    /** Ends the filter preview: applied (and recorded when record) or dropped. */
    public void endSettingFilter(boolean apply, LayerAction.FilterAction.FilterType type, boolean record) {
        Layer layer = mFilterLayer;
        mFilterLayer = null;
        if (apply && record && layer != null && mFilterParams != null) {
            actionManager.addFilter(MINE_KEY, mMineUserId, mGifMakeData.getSelectedFrameId(), mDrawInfo, layer, type, mFilterParams, true);
            autoSaveDraft();
        }
        mFilterParams = null;
        requestRender(null, MINE_KEY);
    }

    /** The frame now shows the layers as they stand: each layer's visibility and opacity go into it. */
    public void layerToFrames(int key, int frameId, Map<String, DrawModel.VisLayerInfo> visLayers, boolean record) {
        if (mGifMakeData == null || layerManager == null) {
            return;
        }
        for (Layer layer : layerManager.getLayers(key)) {
            setFrameLayerInfo(frameId, layer);
        }
        if (visLayers != null) {
            mGifMakeData.setFrameLayers(frameId, visLayers);
        }
        if (record) {
            autoSaveDraft();
        }
    }

    /** The GIF panel redraws its frames' thumbnails. */
    public void refreshGifFrameThumbs() {
        if (mGifMakeData != null && mGifMakeData.getListener() != null) {
            longHandler.post(() -> mGifMakeData.getListener().onReset());
        }
    }

    /** Shows the layers as the frame keeps them. */
    public void setLayersInfoByGifFrameData(DrawModel.GifFrameData.Builder frame) {
        changeLayersInfoBySelFrameId(frame.getId());
    }

    /** The thumbnail of the GIF frame at this list position: its visible layers over the background (GL thread). */
    public Bitmap genGifFrameThumbBitmap(int position) {
        if (mGifMakeData == null || position < 0 || position >= mGifMakeData.getFrames().size() || mWidth <= 0) {
            return null;
        }
        Map<String, DrawModel.VisLayerInfo> vis = mGifMakeData.getFrames().get(position).getAllVisLayersInfoMap();
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (Layer layer : layerManager.getLayers(MINE_KEY)) {
            DrawModel.VisLayerInfo info = vis.get(layer.getId());
            int[] pixels = info != null && info.getVisible() ? layerPixels(layer) : null;
            if (pixels != null) {
                paint.setAlpha(Math.round(info.getOpacity() * 255));
                canvas.drawBitmap(Bitmap.createBitmap(pixels, mWidth, mHeight, Bitmap.Config.ARGB_8888), 0, 0, paint);
            }
        }
        return bitmap;
    }

    /**
     * The picture of GIF frame `index` for an export (GL thread): its visible layers, over the
     * background when withBg; the index after the last frame is the canvas as it is now.
     */
    public Bitmap genGifFrameBitmap(int index, boolean withBg, boolean paletteCheck, boolean omitFinalFrame) {
        Bitmap bitmap = index < getGifFrameCount() ? genGifFrameThumbBitmap(index) : null;
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            for (Layer layer : layerManager.getLayers(MINE_KEY)) {
                if (layer.isVisible()) {
                    paint.setAlpha(Math.round(layer.getOpacity() * 255));
                    canvas.drawBitmap(layerBitmap(layer), 0, 0, paint);
                }
            }
        }
        if (withBg && mDrawInfo != null) {
            Bitmap framed = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(framed);
            canvas.drawColor(mDrawInfo.getAutoSaveDrawDataBuilder().getBgColor());
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap = framed;
        }
        return bitmap;
    }

    /** After the frames of an export were made: the canvas shows the selected frame again. */
    public void finishGenGifFrame() {
        if (mGifMakeData != null) {
            changeLayersInfoBySelFrameId(mGifMakeData.getSelectedFrameId());
        }
    }

    /** A draft opened to be fixed can be rebuilt from its layer files. */
    public boolean canFixDraft() {
        return paintVariables != null && paintVariables.isFixDraft() && mDrawInfo != null;
    }

    /** Rebuilds the draft from its data again (the open one is dropped). */
    public void fixDraft() {
        actionManager.clearAll();
        setDrawInfo(mDrawInfo);
    }

    /** The draft's data files a shared work carries: its painting data and its brush data. */
    public List<File> getFileListExceptPhotoForShare(boolean isShare) {
        List<File> files = new ArrayList<>();
        files.add(new File(mDrawInfo.getPaintDataPath()));
        files.add(new File(mDrawInfo.getBrushDataPath()));
        return files;
    }

    public int getmDrawWidth() {
        return mWidth;
    }

    public int getmDrawHeight() {
        return mHeight;
    }

    /** Opens or closes a merged layer group: its layers are shown or hidden together. */
    public void mpGroupHideShow(Layer layer, boolean visible) {
        if (layerManager == null) {
            return;
        }
        for (Layer other : layerManager.getLayers(MINE_KEY)) {
            if (other.getClipMaskGroupId() == layer.getClipMaskGroupId()) {
                other.setVisible(visible);
            }
        }
        requestRender(null, MINE_KEY);
    }

    /** While the preview button is held the canvas shows without the background (the picture alone). */
    public void previewPic() {
        mPaintParams.bgVisible = false;
        requestRender();
    }

    public void releasePreviewPic() {
        mPaintParams.bgVisible = mDrawInfo == null || !mDrawInfo.getAutoSaveDrawDataBuilder().getBgIsHide();
        requestRender();
    }

    /** Leaving the screen: the auto-save worker stops and the layers' GL resources go (finishing: the history too). */
    public void dispose(boolean finishing) {
        mAutoSaveManager.stop();
        stopPreviewGif();
        queueEvent(() -> {
            if (layerManager != null) {
                layerManager.clearLayers();
            }
        });
        if (finishing) {
            actionManager.clearAll();
        }
    }

    /** The screen's loading view, shown while the canvas is busy. */
    public void showPaintLoadingView(boolean show) {
        if (!(getContext() instanceof BaseActivity)) {
            return;
        }
        BaseActivity activity = (BaseActivity) getContext();
        longHandler.post(show ? activity::showBaseLoadingDialog : activity::dismissBaseLoadingDialog);
    }

    /** The zoom indicator's listener: told the scale and rotation when a device zooms the canvas. */
    ScaleIndicator.ScaleIndicatorListener mScaleListener;

    public void setScaleListener(ScaleIndicator.ScaleIndicatorListener listener) {
        mScaleListener = listener;
    }

    /** Zooms the canvas from a device (mouse wheel, keys): by factor steps of 10%. */
    public void deviceScaleCanvas(KeyManager manager, int source, float factor) {
        CanvasGlHelper helper = AppState.getPaintHelper();
        float scale = 1f + 0.1f * factor;
        helper.scaleBy(scale, scale);
        if (paintEventListener != null) {
            paintEventListener.onZoomChanged(true, helper.getScale());
        }
        if (mScaleListener != null) {
            mScaleListener.onScaleChanged(helper.getScale(), helper.getRotation());
        }
        requestRender();
    }

    /**
     * Called on a theme change. A TextureView takes no background (setBackground throws), and each frame clears the
     * whole view, so there is no view background to follow the theme.
     */
    public void setViewBgColor(boolean themed) {
    }

    /** Writes the picture with its layers as a PSD file (GL thread reads the layers). */
    public void writeToPSD(int exportId, Bitmap bitmap, ExportResultListener listener) {
        queueEvent(() -> {
            PaintRenderer renderer = new PaintRenderer(mHSJCanvasBufferManager, mWidth, mHeight);
            listener.onExportResult(LayerExporter.export(MINE_KEY, exportId, mDrawInfo, layerManager, bitmap, renderer));
            renderer.release();
            listener.onDone();
        });
    }

    /**
     * The canvas takes a new size: each layer takes it and its pixels move by the offset the resize
     * screen gave (its source area goes to the destination point; a picture adjustment scales the
     * whole picture to the new size), the draft keeps the new size and the step is recorded with
     * each layer's pixels as they were (for undo); done runs after.
     */
    public void changeCanvasSize(int key, int userId, CanvasSizeChangeRet ret, boolean record, Runnable done, boolean isTop) {
        if (mDrawInfo == null || layerManager == null) {
            return;
        }
        DrawModel.DrawData.Builder data = mDrawInfo.getAutoSaveDrawDataBuilder();
        ArrayList<Layer> layers = layerManager.getLayers(key);
        Rect src = ret.image ? new Rect(0, 0, mWidth, mHeight) : new Rect(ret.srcX, ret.srcY, ret.srcX + ret.srcWidth, ret.srcY + ret.srcHeight);
        Rect dst = ret.image ? new Rect(0, 0, ret.width, ret.height) : new Rect(ret.dstX, ret.dstY, ret.dstX + ret.srcWidth, ret.dstY + ret.srcHeight);
        Bitmap[] moved = new Bitmap[layers.size()];
        for (int i = 0; i < moved.length; i++) {
            moved[i] = Bitmap.createBitmap(ret.width, ret.height, Bitmap.Config.ARGB_8888);
            new Canvas(moved[i]).drawBitmap(layerBitmap(layers.get(i)), src, dst, null);
        }
        if (record) {
            ActionFragment fragment = actionManager.addChangeCanvasSize(mDrawInfo, ret.oldWidth, ret.oldHeight, ret.width, ret.height, ret.srcX, ret.srcY, ret.srcWidth,
                    ret.srcHeight, ret.dstX, ret.dstY, data.getCanvasRateType(), data.getCanvasRateType(), ret.image, isTop);
            String[] names = fragment.getPreDataNames(layers.size());
            for (int i = 0; i < names.length; i++) {
                saveRectDataSync(key, fragment, names[i], layers.get(i), new Rect(0, 0, mWidth, mHeight), false);
            }
        }
        mWidth = ret.width;
        mHeight = ret.height;
        data.setCanvasWidth(mWidth).setCanvasHeight(mHeight);
        for (int i = 0; i < moved.length; i++) {
            layers.get(i).resizeRenderer(mWidth, mHeight);
            uploadBitmap(layers.get(i), moved[i]);
        }
        layerManager.setCanvasSize(mWidth, mHeight);
        // the stroke renderers are made again at the new size, the old ones' frame buffers released
        for (int i = 0; i < mRenderAssists.size(); i++) {
            mRenderAssists.valueAt(i).pathDrawer.release();
            mRenderAssists.valueAt(i).bufferDrawer.release();
            mRenderAssists.valueAt(i).solidDrawer.release();
            addRenderAssist(mRenderAssists.keyAt(i), "", mMineUserId);
        }
        // the view shows the canvas at its new size
        setupCanvasGeometry();
        if (record) {
            autoSaveDraft();
        }
        if (paintEventListener != null) {
            paintEventListener.onCanvasSizeChanged(mWidth, mHeight);
        }
        requestRender(null, key);
        if (done != null) {
            done.run();
        }
    }

    /** The layer's pixels as a canvas-sized bitmap (GL thread; empty when the layer has none). */
    private Bitmap layerBitmap(Layer layer) {
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        int[] pixels = layerPixels(layer);
        if (pixels != null) {
            bitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        }
        return bitmap;
    }

    /** The layer's pixels (ARGB, canvas-sized); none without a GL context. */
    private int[] layerPixels(Layer layer) {
        return ifGLReady && layer.hasRenderer() ? layer.getPixels(mWidth, mHeight, 1) : null;
    }

    /** The bitmap becomes the layer's pixels (GL thread; nothing without a GL context). */
    private void uploadBitmap(Layer layer, Bitmap bitmap) {
        if (!ifGLReady) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
        bitmap.copyPixelsToBuffer(buffer);
        buffer.rewind();
        layer.getRenderer().uploadRect(buffer, new Rect(0, 0, mWidth, mHeight));
    }

    /** The background colour changes from oldColor to color; the step keeps both. */
    public void changeBgColor(int key, int userId, int frameId, int oldColor, int color, boolean record, boolean isTop) {
        if (mDrawInfo == null) {
            return;
        }
        mDrawInfo.getAutoSaveDrawDataBuilder().setBgColor(color);
        if (record) {
            actionManager.addBgColor(key, userId, frameId, mDrawInfo, oldColor, color, isTop);
            autoSaveDraft();
        }
        requestRender(null, key);
    }

    /** Shows or hides the layer in every GIF frame. */
    public void setLayerVisibleInAllFrames(int key, String layerId, boolean visible, boolean record) {
        List<Integer> frameIds = new ArrayList<>();
        if (mGifMakeData != null) {
            for (DrawModel.GifFrameData.Builder frame : mGifMakeData.getFrames()) {
                frameIds.add(frame.getId());
            }
        }
        setLayerVisibleInAllFrames(key, layerId, frameIds, visible, record);
    }

    /** Mirrors one layer (layerId) or, with an empty id, every layer: type 0 left-right, 1 top-bottom. */
    public void flipCanvas(int key, int userId, int frameId, boolean record, String layerId, boolean isTop, int type) {
        if (layerManager == null) {
            return;
        }
        Matrix flip = new Matrix();
        flip.setScale(type == 0 ? -1f : 1f, type == 0 ? 1f : -1f, mWidth / 2f, mHeight / 2f);
        for (Layer layer : new ArrayList<>(layerManager.getLayers(key))) {
            if (layer.hasRenderer() && (TextUtils.isEmpty(layerId) || layerId.equals(layer.getId()))) {
                Bitmap flipped = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                new Canvas(flipped).drawBitmap(layerBitmap(layer), flip, null);
                uploadBitmap(layer, flipped);
            }
        }
        if (record) {
            actionManager.addFlip(key, userId, frameId, mDrawInfo, layerId, isTop, type);
            autoSaveDraft();
        }
        requestRender(null, key);
    }

    /** Empties the layer (its pixels are kept for undo). */
    public void clearLayer(int key, int userId, int frameId, Layer layer, boolean record, boolean isTop) {
        if (layer == null || !layer.hasRenderer()) {
            return;
        }
        if (record) {
            ActionFragment fragment = actionManager.addClearLayer(key, userId, frameId, mDrawInfo, layer, isTop);
            saveRectDataSync(key, fragment, fragment.getPreDataName(), layer, new Rect(0, 0, mWidth, mHeight), false);
            autoSaveDraft();
        }
        if (ifGLReady) {
            layer.getRenderer().clearTarget(Color.TRANSPARENT);
        }
        requestRender(null, key);
    }

    /** A copy of srcLayer (its pixels, opacity, blend mode) right above it, with the id copyId (null: a new id). */
    public Layer copyLayer(int key, int userId, int frameId, String copyId, Layer srcLayer, boolean record, int ver, boolean isTop) {
        if (layerManager == null || srcLayer == null) {
            return null;
        }
        layerManager.setCurLayer(key, srcLayer);
        Layer copy = insertLayer(key, userId, frameId, copyId, srcLayer.getId(), false, isTop);
        copy.setOpacity(srcLayer.getOpacity());
        copy.setBlendMode(srcLayer.getBlendMode());
        if (srcLayer.hasRenderer() && copy.hasRenderer()) {
            uploadBitmap(copy, layerBitmap(srcLayer));
        }
        if (record) {
            actionManager.addCopyLayer(key, userId, frameId, mDrawInfo, copy, srcLayer.getId(), new ArrayList<>(), ver, isTop);
            autoSaveDraft();
        }
        return copy;
    }

    /** Removes the layer; the one below it (or the lowest left) becomes the current layer. */
    public void deleteLayer(int key, int userId, int frameId, List<LayerAction.ClipMaskAction.ClipMaskLayerInfo> clipList,
                            boolean merge, boolean keep, Layer layer, boolean record, boolean isTop) {
        if (layerManager == null || layer == null) {
            return;
        }
        ArrayList<Layer> layers = layerManager.getLayers(key);
        int index = layers.indexOf(layer);
        if (record) {
            ActionFragment fragment = actionManager.addDeleteLayer(key, userId, frameId, mDrawInfo, layer,
                    index > 0 ? layers.get(index - 1).getId() : "", clipList != null ? new ArrayList<>(clipList) : new ArrayList<>(), isTop);
            saveRectDataSync(key, fragment, fragment.getPreDataName(), layer, new Rect(0, 0, mWidth, mHeight), false);
            autoSaveDraft();
        }
        layers.remove(layer);
        if (layerManager.getCurLayer(key) == layer && !layers.isEmpty()) {
            layerManager.setCurLayer(key, layers.get(Math.max(0, index - 1)));
        }
        if (paintEventListener != null) {
            paintEventListener.onLayerManagerChanged(layerManager);
        }
        requestRender(null, key);
    }

    /** Draws srcLayer (with its opacity) into the layer below it (dstLayer, or the one under it when null), then removes srcLayer. */
    public void mergeLayerDown(int key, int userId, int frameId, LayerAction.MergeLayerDownAction action, boolean fromRoom,
                               Layer srcLayer, Layer dstLayer, int ver, boolean keepSrc, boolean record, boolean isTop) {
        if (layerManager == null || srcLayer == null) {
            return;
        }
        if (dstLayer == null) {
            ArrayList<Layer> layers = layerManager.getLayers(key);
            int index = layers.indexOf(srcLayer);
            dstLayer = index > 0 ? layers.get(index - 1) : null;
        }
        if (dstLayer == null) {
            return;
        }
        if (record) {
            ActionFragment fragment = actionManager.addMergeLayerDown(key, userId, frameId, mDrawInfo, srcLayer, dstLayer, ver, isTop);
            saveRectDataSync(key, fragment, fragment.getPreDataNames(1)[0], srcLayer, new Rect(0, 0, mWidth, mHeight), false);
            saveRectDataSync(key, fragment, fragment.getPreDataName(), dstLayer, new Rect(0, 0, mWidth, mHeight), false);
        }
        if (srcLayer.hasRenderer() && dstLayer.hasRenderer()) {
            Bitmap merged = layerBitmap(dstLayer);
            Paint paint = new Paint();
            paint.setAlpha(Math.round(srcLayer.getOpacity() * 255));
            new Canvas(merged).drawBitmap(layerBitmap(srcLayer), 0, 0, paint);
            uploadBitmap(dstLayer, merged);
        }
        layerManager.getLayers(key).remove(srcLayer);
        layerManager.setCurLayer(key, dstLayer);
        if (record) {
            autoSaveDraft();
        }
        if (paintEventListener != null) {
            paintEventListener.onLayerManagerChanged(layerManager);
        }
        requestRender(null, key);
    }

    /** Clips the layer to the one below (clip) or frees it. */
    public void layerClipMask(int key, int userId, int frameId, Any fullAction, LayerAction.ClipMaskAction action, boolean fromRoom,
                              Layer layer, boolean clip, boolean record, boolean isTop) {
        if (layer == null) {
            return;
        }
        layer.setClipMaskType(clip ? DrawModel.LayerInfo.ClipMaskType.MASK_TOP : DrawModel.LayerInfo.ClipMaskType.Mask_NONE);
        if (record) {
            ArrayList<LayerAction.ClipMaskAction.ClipMaskLayerInfo> infos = new ArrayList<>();
            infos.add(LayerAction.ClipMaskAction.ClipMaskLayerInfo.newBuilder().setLayerId(layer.getId()).setClipMaskType(layer.getClipMaskType()).build());
            actionManager.addClipMask(key, userId, frameId, mDrawInfo, infos, isTop);
            autoSaveDraft();
        }
        requestRender(null, key);
    }

    /**
     * Moves the layer at srcIndex to dstIndex in the painter's stack. A drag in the layer panel (refresh
     * false) has already moved it in the list the panel shows, which is this stack: only the step is kept.
     */
    public void swapLayer(int key, int userId, int frameId, Any fullAction, LayerAction.ReorderLayerAction action, boolean fromRoom,
                          int srcIndex, int dstIndex, boolean refresh, boolean record, boolean isTop) {
        if (layerManager == null) {
            return;
        }
        ArrayList<Layer> layers = layerManager.getLayers(key);
        if (srcIndex < 0 || srcIndex >= layers.size() || dstIndex < 0 || dstIndex >= layers.size()) {
            return;
        }
        if (refresh) {
            layers.add(dstIndex, layers.remove(srcIndex));
        }
        if (record) {
            actionManager.addReorderLayer(key, userId, frameId, mDrawInfo, srcIndex, dstIndex, new ArrayList<>(), isTop);
            autoSaveDraft();
        }
        if (paintEventListener != null) {
            paintEventListener.onLayerManagerChanged(layerManager);
        }
        requestRender(null, key);
    }

    /** The end of an opacity drag: the step records the opacity the layer had before it. */
    public void saveLayerOpacity(int key, int userId, int frameId, Layer layer, float oldOpacity, boolean record) {
        setFrameLayerInfo(frameId, layer);
        if (record) {
            actionManager.addLayerOpacity(key, userId, frameId, mDrawInfo, layer, oldOpacity, true);
            autoSaveDraft();
        }
    }

    // ---- Touches on the canvas ----

    /** The line format strokes are recorded in (the engine's views draw their lines in it too). */
    static final int LINE_VER = 32;
    /**
     * Builds a stroke's record (points, pressure, smoothing, taper) from the touches, as on the engine's
     * view; it maps points through that view with the engine's transform, which no one moves on this
     * screen, so it is handed points already mapped to the canvas.
     */
    final TouchModule mTouchModule = new TouchModule();
    final net.evretro.paintlib.views.PaintView mTouchCanvas;
    final net.evretro.paintlib.layer.HSJPath mTouchPath = new net.evretro.paintlib.layer.HSJPath();
    /** The stroke being made (null while none is) and the brush it is drawn with, as it was at its start. */
    DrawModel.DrawLine.Builder mTouchLine;
    BrushModel.Brush.Builder mTouchBrush;

    /**
     * A finger or pen on the canvas: down, moves and up become one stroke of the brush in use (its colour
     * and width) and the line type setLineType set, drawn into the current layer once lifted and kept as
     * one undoable step. With the eyedropper on a touch picks the colour under it instead; with the fill tool
     * (line type PAINT_POT) a tap fills (or erases, on the current or all layers, as the fill panel holds) there
     * with the brush's colour at the fill's own alpha, the area grown and smoothed as its bubble holds: the fill step
     * goes to the replay, which plays and records it as it does the room's steps. A touch that begins on a
     * symmetry handle (while the symmetry panel is open) moves the centre or turns the sections. While a picture
     * is placed the touches move it (placementTouch). Touches are not taken without touch support, out of the
     * local user's control, with no layer or brush, or while a layer selection is open with no picture placed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getState() != null && mDeformation != null) {
            return AppState.enableTouch && inMyControl() && placementTouch(event, mDeformation);
        }
        Layer layer = layerManager != null ? layerManager.getCurLayer(MINE_KEY) : null;
        BrushModel.Brush.Builder brush = AppState.brushBuilders.get(MINE_KEY);
        if (!AppState.enableTouch || !inMyControl() || layer == null || brush == null || isLayerSelection() || getState() != null) {
            return false;
        }
        int action = event.getActionMasked();
        float[] point = AppState.getPaintHelper().mapScreenToCanvas(event.getX(), event.getY());
        float x = point[0];
        float y = point[1];
        float pressure = event.getPressure() * 100f;
        if (action == MotionEvent.ACTION_DOWN) {
            mMirrorTouch = mMirrorTool.onTouchDown(event.getX(), event.getY());
        }
        if (mMirrorTouch) {
            if (action == MotionEvent.ACTION_MOVE) {
                mMirrorTool.onTouchMove(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mMirrorTool.onTouchUp();
                mMirrorTouch = false;
            }
            requestRender();
        } else if (mPickingColor) {
            pickColor(event.getX(), event.getY(), (int) x, (int) y, action == MotionEvent.ACTION_UP);
        } else if (getmLineType(MINE_KEY) == DrawModel.DrawLine.LineType.PAINT_POT) {
            if (action == MotionEvent.ACTION_UP) {
                Any fill = actionManager.packAction(LayerAction.PaintPotAction.newBuilder().setLayerId(layer.getId()).setX(x).setY(y)
                        .setNewColor(ColorUtils.setAlphaComponent(brush.getColor(), Math.round(AppState.paintPotAlpha * 255)))
                        .setIsEraser(!SettingsPrefs.isAutoSaveEnabled()).setSampleForAll(SettingsPrefs.isHighQualityEnabled())
                        .setExpandPixelCount(ColorPaletteManager.getInstance().getGridGap())
                        .setAntiAlias(ColorPaletteManager.getInstance().getFadeEnabled()).build(),
                        true, MINE_KEY, mMineUserId, mGifMakeData.getSelectedFrameId());
                queueEvent(() -> replayManager.replayAction(fill));
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            mTouchBrush = brush.clone();
            mTouchLine = DrawModel.DrawLine.newBuilder().setLayerId(layer.getId()).setLineType(getmLineType(MINE_KEY))
                    .setPenId(Md5Util.md5(mTouchBrush.build().toString())).setVer(LINE_VER);
            if (mMirrorTool.getActiveMirrorInfo() != null) {
                mTouchLine.setMirror(mMirrorTool.getActiveMirrorInfo());
            }
            mTouchModule.setup(mTouchCanvas, mTouchPath, mTouchBrush.getColor(), mTouchLine, DrawModel.DrawLine.newBuilder(),
                    mTouchLine.getLineType(), false, 0, false, mTouchBrush, DrawModel.DrawLine.BrushType.BRU_NORMAL,
                    SPECIAL_STATE.SPECIAL_STATE_NONE);
            mTouchModule.onTouchDown(x, y, pressure);
            if (paintEventListener != null) {
                paintEventListener.onPaintStart();
            }
        } else if (mTouchLine == null) {
            return false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getHistorySize(); i++) {
                float[] past = AppState.getPaintHelper().mapScreenToCanvas(event.getHistoricalX(i), event.getHistoricalY(i));
                mTouchModule.onTouchMove(past[0], past[1], event.getHistoricalPressure(i) * 100f, null);
            }
            mTouchModule.onTouchMove(x, y, pressure, null);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_UP) {
                mTouchModule.drawDot(x, y, pressure);
                DrawModel.DrawLine line = mTouchLine.build();
                BrushModel.Brush.Builder used = mTouchBrush;
                // the stroke's time, from its down to its lift, adds to the painting time the draft info keeps
                long spent = event.getEventTime() - event.getDownTime();
                queueEvent(() -> {
                    mDrawInfo.getExportDraftInfo().setPaintTime(getPaintTime() + spent);
                    drawLine(line, used);
                });
            }
            mTouchModule.reset();
            mTouchLine = null;
            if (paintEventListener != null) {
                paintEventListener.onPaintEnd();
            }
        }
        return true;
    }

    /** A touch on a placed picture: one finger drags it or a handle of it, two fingers scale and turn it. */
    private boolean placementTouch(MotionEvent event, DeformationController deformation) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                deformation.onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mPinchSpan = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                mPinchAngle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
                    if (mPinchSpan > 0) {
                        deformation.onTouchTransform(span / mPinchSpan, angle - mPinchAngle, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                    mPinchSpan = span;
                    mPinchAngle = angle;
                } else {
                    deformation.onScroll(x, y, x - mPlaceTouchX, y - mPlaceTouchY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the picture goes on from where it is
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                x = event.getX(rest);
                y = event.getY(rest);
                break;
            case MotionEvent.ACTION_UP:
                deformation.onTouchUp(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                deformation.onTouchCancel();
                break;
            default:
                break;
        }
        mPlaceTouchX = x;
        mPlaceTouchY = y;
        requestRender();
        return true;
    }

    /** The eyedropper: the colour of the canvas as shown at canvas point (x, y) goes to the screen (read on the GL thread). */
    private void pickColor(float viewX, float viewY, int x, int y, boolean lifted) {
        queueEvent(() -> {
            if (x < 0 || y < 0 || x >= mWidth || y >= mHeight || paintEventListener == null) {
                return;
            }
            int color = genGifFrameBitmap(getGifFrameCount(), mPaintParams.bgVisible, false, false).getPixel(x, y);
            longHandler.post(() -> {
                if (lifted) {
                    paintEventListener.onColorPicked(viewX, viewY, color);
                } else {
                    paintEventListener.onColorPickerMoved(viewX, viewY, color);
                }
            });
        });
    }

    /**
     * Draws a finished stroke into its layer as the replay draws a recorded line (its brush kept in the
     * draft under the line's pen id) and records it as one undoable step (GL thread).
     */
    void drawLine(DrawModel.DrawLine line, BrushModel.Brush.Builder brush) {
        Layer layer = layerManager.findLayer(MINE_KEY, line.getLayerId());
        if (layer == null) {
            return;
        }
        if (mRenderAssists.get(MINE_KEY) == null) {
            addRenderAssist(MINE_KEY, "", mMineUserId);
        }
        RenderAssist assist = mRenderAssists.get(MINE_KEY);
        if (!brush.hasRgbToAlpha()) {
            brush.setRgbToAlpha(BoolValue.newBuilder().setValue(true));
        }
        DrawModel.DrawLine.LineType lineType = line.getLineType();
        DrawModel.MirrorInfo.Builder mirror = line.hasMirror() ? line.getMirror().toBuilder() : null;
        List<DrawModel.DrawPoint> points = line.getPointsList();
        DrawModel.DrawPoint first = points.get(0);
        HSJPath path = new HSJPath();
        path.setRandomSeed(line.getRandomSeed(), brush.getUseTexOffset());
        Rect drawn;
        if (lineType == DrawModel.DrawLine.LineType.NORMAL || lineType == DrawModel.DrawLine.LineType.SALIXLEAF
                || lineType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID) {
            // through the midpoints of the points, the last one reached
            path.moveTo(first.getX(), first.getY(), first.getPressure());
            if (points.size() == 1) {
                path.lineTo(first.getX(), first.getY(), first.getPressure());
            }
            for (int i = 1; i < points.size(); i++) {
                DrawModel.DrawPoint p = points.get(i);
                DrawModel.DrawPoint prev = points.get(i - 1);
                float pressure = (p.getPressure() + prev.getPressure()) / 2;
                if (i == 1) {
                    path.lineTo((prev.getX() + p.getX()) / 2, (prev.getY() + p.getY()) / 2, pressure);
                } else if (i == points.size() - 1) {
                    path.quadTo(prev.getX(), prev.getY(), p.getX(), p.getY(), p.getPressure(), LINE_VER);
                } else {
                    path.quadTo(prev.getX(), prev.getY(), (prev.getX() + p.getX()) / 2, (prev.getY() + p.getY()) / 2, pressure, LINE_VER);
                }
            }
        } else {
            DrawModel.DrawPoint last = points.get(points.size() - 1);
            path.setShapeStart(first.getX(), first.getY());
            path.setShapeEnd(brush.getVer(), lineType, HSJPath.SHAPE_STYLE.STROKE, last.getX(), last.getY());
        }
        if (lineType == DrawModel.DrawLine.LineType.SALIXLEAF || lineType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID) {
            drawn = assist.pathDrawer.buildStrokeGeometry(lineType.getNumber(), brush, path, brush, assist.bufferDrawer, true,
                    assist.solidDrawer, mirror);
        } else {
            drawn = assist.pathDrawer.drawBrushPath(assist.bufferDrawer, path, brush, mDrawInfo.getTexturesFolderPath(), 1, mirror,
                    false, false);
        }
        Rect rect = new Rect();
        processMirrorRect(MINE_KEY, mirror, new Rect(drawn), rect);
        alignPaintRectToBorder(rect);
        mDrawInfo.addBrushInfo(line.getPenId(), brush.build());
        ActionFragment fragment = actionManager.addDrawLine(MINE_KEY, mMineUserId, mGifMakeData.getSelectedFrameId(), mDrawInfo, line, rect, true);
        saveRectDataSync(MINE_KEY, fragment, fragment.getPreDataName(), layer, rect, false);
        mergeLineToLayer(MINE_KEY, assist.pathDrawer, assist.bufferDrawer, assist.solidDrawer, brush, rect, lineType, false);
        onHistoryChanged();
    }

    // ---- The replay's members (PaintReplayManager) ----

    /** Each painter's stroke renderers, by key. */
    final SparseArray<RenderAssist> mRenderAssists = new SparseArray<>();
    /** Renders asked for and not drawn yet (the replay waits for 0), and every how many requests one draws. */
    volatile int mCurRenderCount;
    int mRenderRate = 1;
    int mRenderRequests;

    public int getmCurRenderCount() {
        return mCurRenderCount;
    }

    public void setmRenderRate(int rate) {
        mRenderRate = Math.max(1, rate);
    }

    /** The canvas's view transform (the replay's camera). */
    public void setCanvasState(float scaleX, float scaleY, float transX, float transY, float skewX, float skewY) {
        AppState.getPaintHelper().setTransform(scaleX, scaleY, transX, transY, skewX, skewY);
        requestRender();
    }

    public void setCanvasState(int scaleX, int scaleY, int transX, int transY, int skewX, int skewY) {
        setCanvasState((float) scaleX, (float) scaleY, (float) transX, (float) transY, (float) skewX, (float) skewY);
    }

    /** The canvas takes this size (and rate type); layers and GIF frames are made for it when there are none. */
    public void setDraftSize(int width, int height, DrawModel.DrawData.CanvasRateType rateType, boolean keep) {
        mWidth = width;
        mHeight = height;
        if (mDrawInfo != null) {
            mDrawInfo.getAutoSaveDrawDataBuilder().setCanvasWidth(width).setCanvasHeight(height).setCanvasRateType(rateType);
        }
        // a draft opened before its data was read has an empty layer stack of no size: it takes this size
        boolean resized = layerManager != null && layerManager.getLayerCount() == 0
                && (layerManager.getCanvasWidth() != width || layerManager.getCanvasHeight() != height);
        if (layerManager == null || resized) {
            GifFrameManager frames = mGifMakeData;
            layerManager = new LayerManager(width, height);
            mGifMakeData = new GifFrameManager(layerManager, MINE_KEY);
            if (frames != null) {
                mGifMakeData.setFrameData(frames.getFrameData());
            }
        }
        setupCanvasGeometry();
    }

    /** A painter's stroke renderers (canvas-sized) and name label (GL thread). */
    public void addRenderAssist(int key, String nick, int userId) {
        RenderAssist assist = new RenderAssist();
        assist.pathDrawer = new PaintRenderer(mHSJCanvasBufferManager, mWidth, mHeight);
        assist.bufferDrawer = new PaintRenderer(mHSJCanvasBufferManager, mWidth, mHeight);
        assist.solidDrawer = new PaintRenderer(mHSJCanvasBufferManager, mWidth, mHeight);
        // each draws into a frame buffer of the canvas's size, as a layer does
        assist.pathDrawer.setSize(mWidth, mHeight);
        assist.bufferDrawer.setSize(mWidth, mHeight);
        assist.solidDrawer.setSize(mWidth, mHeight);
        mRenderAssists.put(key, assist);
        if (mUserLabels.get(userId) == null) {
            mUserLabels.put(userId, new UserLabel());
        }
    }

    /** The finished stroke (drawn in the painter's path renderer) goes into their current layer; the stroke renderers are cleared. */
    public void mergeLineToLayer(int key, PaintRenderer path, PaintRenderer buffer, PaintRenderer solid, BrushModel.Brush.Builder brush,
                                 Rect rect, DrawModel.DrawLine.LineType lineType, boolean smear) {
        Layer layer = layerManager != null ? layerManager.getCurLayer(key) : null;
        if (layer == null || !layer.hasRenderer() || !ifGLReady) {
            return;
        }
        layer.getRenderer().drawTextureRect(path.getTarget(), 1f, false, BlitType.LAYER, 0);
        path.clearTarget(Color.TRANSPARENT);
        buffer.clearTarget(Color.TRANSPARENT);
        solid.clearTarget(Color.TRANSPARENT);
        requestRender(rect, key);
    }

    /** The 8 corner coordinates (top-left, bottom-left, top-right, bottom-right) of a quad given as two triangles (x, y, z per vertex). */
    private static float[] quadCorners(float[] quad) {
        return new float[]{quad[0], quad[1], quad[3], quad[4], quad[6], quad[7], quad[15], quad[16]};
    }

    /** Draws src into the layer with its corners at dst (8 floats, as quadCorners); replace: src is the layer's whole content. */
    private void drawQuad(Layer layer, Bitmap src, float[] dst, boolean replace) {
        if (layer == null || !layer.hasRenderer() || src == null) {
            return;
        }
        float w = src.getWidth();
        float h = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(new float[]{0, 0, 0, h, w, 0, w, h}, 0, dst, 0, 4);
        Bitmap out = replace ? Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888) : layerBitmap(layer);
        new Canvas(out).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        uploadBitmap(layer, out);
        requestRender(null, MINE_KEY);
    }

    /** Places the picture file on the layer with its corners at the quad; recorded as the place-photo step when record. */
    public void loadBitmapToLayer(int key, int userId, int frameId, LayerAction.PlacePhotoActionV3 action, Layer layer, String path,
                                  float[] quad, int version, boolean record) {
        drawQuad(layer, BitmapFactory.decodeFile(path), quadCorners(quad), false);
        recordPlacement(key, userId, frameId, action, record);
    }

    /** Moves and scales the layer's pixels so their corners go to the quad. */
    public void moveAndScaleLayerV3(int key, int userId, int frameId, LayerAction.PlacePhotoActionV3 action, Layer layer, float[] quad,
                                    boolean record) {
        if (layer != null && layer.hasRenderer()) {
            drawQuad(layer, layerBitmap(layer), quadCorners(quad), true);
        }
        recordPlacement(key, userId, frameId, action, record);
    }

    /** A moved selection: its pixels go to the quad (moveType 0 keeps a copy where they were). */
    public void moveAndScaleLayerSelection(Layer layer, float[] quad, int moveType) {
        if (layer != null && layer.hasRenderer()) {
            drawQuad(layer, layerBitmap(layer), quadCorners(quad), moveType != 0);
        }
    }

    public void moveAndScaleLayerSelectionV3(int key, int userId, int frameId, LayerAction.PlacePhotoActionV3 action, Layer layer,
                                             float[] quad, int moveType, boolean record) {
        moveAndScaleLayerSelection(layer, quad, moveType);
        recordPlacement(key, userId, frameId, action, record);
    }

    private void recordPlacement(int key, int userId, int frameId, LayerAction.PlacePhotoActionV3 action, boolean record) {
        if (record && action != null) {
            actionManager.addAnyAction(key, mDrawInfo, actionManager.packAction(action, true, key, userId, frameId), null, true);
            autoSaveDraft();
        }
    }

    /** The deformation's corners (in quadCorners' order) from the step's points. */
    private static float[] deformCorners(LayerAction.DeformationAction action) {
        float[] xy = new float[action.getPointsCount() * 2];
        for (int i = 0; i < action.getPointsCount(); i++) {
            xy[2 * i] = action.getPoints(i).getX();
            xy[2 * i + 1] = action.getPoints(i).getY();
        }
        return deformCorners(xy);
    }

    /**
     * The corners (top-left, bottom-left, top-right, bottom-right, as quadCorners) of a deformation's points (x, y):
     * they go round the picture clockwise from its top-left corner, the corners a quarter of the way apart.
     */
    private static float[] deformCorners(float[] xy) {
        int quarter = xy.length / 8;
        int[] at = {0, 3 * quarter, quarter, 2 * quarter};
        float[] dst = new float[8];
        for (int i = 0; i < 4; i++) {
            dst[2 * i] = xy[2 * at[i]];
            dst[2 * i + 1] = xy[2 * at[i] + 1];
        }
        return dst;
    }

    /** A picture file deformed onto the layer (its corners at the step's points). */
    public void imgDeformation(Any fullAction, int key, int userId, int frameId, LayerAction.DeformationAction action, Layer layer,
                               String path, int version, boolean record, boolean isTop) {
        drawQuad(layer, BitmapFactory.decodeFile(path), deformCorners(action), false);
        recordAny(key, fullAction, record, isTop);
    }

    /** The layer's pixels deformed (their corners to the step's points). */
    public void layerDeformation(int key, int userId, int frameId, Any fullAction, LayerAction.DeformationAction action, Layer layer,
                                 boolean record, boolean isTop) {
        if (layer != null && layer.hasRenderer()) {
            drawQuad(layer, layerBitmap(layer), deformCorners(action), true);
        }
        recordAny(key, fullAction, record, isTop);
    }

    /** A selection's pixels deformed; with copy the original pixels stay too. */
    public void LayerSelectionDeformation(int key, int userId, int frameId, Any fullAction, LayerAction.DeformationAction action, Layer layer,
                                          boolean copy, boolean record, boolean isTop) {
        if (layer != null && layer.hasRenderer()) {
            drawQuad(layer, layerBitmap(layer), deformCorners(action), !copy);
        }
        recordAny(key, fullAction, record, isTop);
    }

    private void recordAny(int key, Any fullAction, boolean record, boolean isTop) {
        if (record && fullAction != null) {
            actionManager.addAnyAction(key, mDrawInfo, fullAction, null, isTop);
            autoSaveDraft();
        }
    }

    /** Applies a recorded filter step to the layer (the filter's own pixel work is FilterSettingView's preview). */
    public void replaySettingFilter(int key, int userId, Any fullAction, Layer layer, LayerAction.FilterAction.FilterType type, Any params,
                                    boolean record, boolean isTop) {
        if (record && layer != null) {
            actionManager.addFilter(key, userId, mGifMakeData.getSelectedFrameId(), mDrawInfo, layer, type, params, isTop);
            autoSaveDraft();
        }
        requestRender(null, key);
    }

    /**
     * The fill bucket: the area around (x, y) of the colour found there, inside the bounds, takes the new colour
     * (an eraser clears it). sampleAll: the colour is taken from all visible layers. The step is recorded when record.
     */
    public void paintPotFillColor(Any fullAction, int key, int userId, int frameId, Layer layer, PaintRenderer pathDrawer, int x, int y,
                                  int minX, int minY, int maxX, int maxY, int newColor, boolean sampleAll, boolean record, int ver,
                                  boolean isTop, boolean fromRoom, boolean isEraser, int expand, boolean antiAlias) {
        if (layer == null || !layer.hasRenderer() || x < 0 || y < 0 || x >= mWidth || y >= mHeight) {
            return;
        }
        Bitmap target = layerBitmap(layer);
        Bitmap sample = sampleAll ? genGifFrameBitmap(Integer.MAX_VALUE, false, false, false) : target;
        int left = Math.max(0, minX);
        int top = Math.max(0, minY);
        int right = Math.min(mWidth - 1, maxX > 0 ? maxX : mWidth - 1);
        int bottom = Math.min(mHeight - 1, maxY > 0 ? maxY : mHeight - 1);
        int seed = sample.getPixel(x, y);
        int fill = isEraser ? Color.TRANSPARENT : newColor;
        boolean[] seen = new boolean[mWidth * mHeight];
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{x, y});
        Rect dirty = new Rect(x, y, x + 1, y + 1);
        while (!queue.isEmpty()) {
            int[] p = queue.poll();
            int px = p[0];
            int py = p[1];
            if (px < left || py < top || px > right || py > bottom || seen[py * mWidth + px] || sample.getPixel(px, py) != seed) {
                continue;
            }
            seen[py * mWidth + px] = true;
            target.setPixel(px, py, fill);
            dirty.union(px, py, px + 1, py + 1);
            queue.add(new int[]{px + 1, py});
            queue.add(new int[]{px - 1, py});
            queue.add(new int[]{px, py + 1});
            queue.add(new int[]{px, py - 1});
        }
        if (record) {
            ActionFragment fragment = actionManager.addPaintPot(key, userId, frameId, mDrawInfo, layer, dirty, x, y, minX, minY, maxX, maxY,
                    newColor, sampleAll, ver, isTop, isEraser, expand, antiAlias);
            saveRectDataSync(key, fragment, fragment.getPreDataName(), layer, dirty, false);
            autoSaveDraft();
        }
        uploadBitmap(layer, target);
        requestRender(dirty, key);
    }

    // ---- The replay screen's members (ReplayActivity) ----

    /** Plays the opened draft's steps back on this view; made when its replay starts. */
    PaintReplayManager replayManager;
    PaintReplayManager.ReplayCallback mReplayListener;
    /** The published work the replay screen plays (null for a draft). */
    Picture mPicture;

    public void setOnReplayListener(PaintReplayManager.ReplayCallback listener) {
        mReplayListener = listener;
        if (replayManager != null) {
            replayManager.setCallback(listener);
        }
    }

    public void setPicture(Picture picture) {
        mPicture = picture;
    }

    /**
     * Starts playing the loaded draft's steps, from the first, on its canvas (the auto-saved steps
     * when the draft was last saved by an auto-save).
     */
    public void prepareReplay() {
        if (mDrawInfo == null) {
            return;
        }
        replayManager = new PaintReplayManager();
        replayManager.setPaintView(this);
        replayManager.setLayerManager(layerManager);
        replayManager.setDrawInfo(mDrawInfo);
        replayManager.setLayerBrushes(mRenderAssists);
        replayManager.setLayerStates(mUserLabels);
        replayManager.setCallback(mReplayListener);
        replayManager.withCanvasWidth(mWidth).withCanvasHeight(mHeight).withCanvasScale(1f)
                .withViewWidth(windowWidth).withViewHeight(windowHeight);
        if (!isReplayDraft()) {
            // the draft played, the replay goes on as the live draft's: the steps it plays then are recorded
            replayManager.addPendingRunnable(replayManager::reset);
        }
        replayManager.startReplay(mDrawInfo.getExportDraftInfo().getIsAutoSave(), true);
    }

    /** The replayed work's file is downloaded: its replay starts on the GL thread. */
    public void notifyDownloadEnd() {
        queueEvent(this::prepareReplay);
    }

    public void pauseReplay() {
        if (replayManager != null) {
            replayManager.pauseReplay();
        }
    }

    /** Goes on from where the replay was paused, or plays it again once it has finished. */
    public void resumeReplay() {
        if (replayManager != null) {
            replayManager.continueReplay();
        }
    }

    /** Plays the steps faster: speed 1 is the normal pace, 2 twice as fast ... */
    public void speedReplay(int speed) {
        if (replayManager != null) {
            replayManager.setRenderRate(speed);
        }
    }

    public void setReplayMode(REPLAY_MODE mode) {
        if (replayManager != null) {
            replayManager.setReplayMode(mode);
        }
    }
}
