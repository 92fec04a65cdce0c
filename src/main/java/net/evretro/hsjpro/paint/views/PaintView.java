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
import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.hsjpro.paint.PaintRenderer;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.manager.AutoSaveManager;
import net.evretro.hsjpro.paint.manager.FloatBufferPool;
import net.evretro.hsjpro.paint.manager.PaintHistory;
import net.evretro.hsjpro.paint.mirror.MirrorTool;
import net.evretro.hsjpro.paint.utils.CanvasGlHelper;
import net.evretro.hsjpro.paint.model.ActionFragment;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.hsjpro.paint.model.PaintVariables;
import net.evretro.paintlib.model.DrawModel;

/**
 * The painting view of PaintActivity: a GL texture view that draws the canvas's layers. It holds
 * the open draft, its layers, its history and its GIF frames.
 */
public class PaintView extends GLTextureView implements BaseGLTextureView.Renderer {
    /** The local user's key in the per-user layer and history maps. */
    public static final int MINE_KEY = 0;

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
    }

    /**
     * Draws the canvas: the background (unless hidden), then every visible layer, bottom first,
     * with its opacity and blend mode; a running GIF preview shows its frame's layers instead.
     */
    @Override
    public void onDrawFrame() {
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

    /** Draws the next frame; dirtyRect and key tell what changed (null and -1: anything). */
    public void requestRender(Rect dirtyRect, int key) {
        requestRender();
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
        layer.setBlendMode(blendMode);
        if (record) {
            actionManager.addLayerBlendMode(key, userId, frameId, mDrawInfo, layer, blendMode, isTop);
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
        requestRender();
    }
}
