package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.evretro.gltextureview.BaseGLTextureView;
import net.evretro.gltextureview.GLTextureView;
import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.hsjpro.paint.PaintRenderer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.manager.AutoSaveManager;
import net.evretro.hsjpro.paint.manager.FloatBufferPool;
import net.evretro.hsjpro.paint.manager.PaintHistory;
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

    @Override
    public void onDrawFrame() {
        int bgColor = mDrawInfo != null ? mDrawInfo.getAutoSaveDrawDataBuilder().getBgColor() : Color.WHITE;
        GLES30.glClearColor(Color.red(bgColor) / 255f, Color.green(bgColor) / 255f, Color.blue(bgColor) / 255f, 1f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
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
}
