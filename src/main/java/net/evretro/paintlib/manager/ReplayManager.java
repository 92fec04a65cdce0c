/*
 * Replays a recorded drawing, held as a list of protobuf Any actions, onto a PaintView one step at
 * a time, and can feed each step to a video exporter. Each step runs on the GL thread: a poster
 * runnable hops there, stepRunnable pulls the next action through nextAction and shouldSkipAction,
 * and dispatchAction unpacks it and calls the matching PaintView operation. Most branches end in
 * scheduleNextStep, which picks the move, liquefy, filter or plain step poster depending on which
 * multi-step operation is open, while a line is drawn over several frames by replayDrawLine
 * re-posting itself. Progress is shared through fields such as actionCursor, actionIndex,
 * playState and pendingRunnable, which pause and resume use to continue. The setters for the paint
 * view, draw info, layer manager and state arrays must run before startReplay, which creates the
 * main-thread handler the loop posts to.
 */
package net.evretro.paintlib.manager;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.zenvano.painttools.utils.ToastHelper;

import com.google.protobuf.Any;
import com.google.protobuf.BoolValue;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import net.evretro.paintlib.enums.REPLAY_MODE;
import net.evretro.paintlib.layer.HSJPath;
import net.evretro.paintlib.layer.LayerBlender;
import net.evretro.paintlib.model.ActionFragment;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.CanvasSizeChangeRet;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.LayerAction;
import net.evretro.paintlib.views.LayerLabelState;
import net.evretro.paintlib.views.LayerManager;
import net.evretro.paintlib.views.LayerRenderState;
import net.evretro.paintlib.views.PaintView;

import fileutil.FileMd5Util;

import app.AppContext;

import appinfo.AppInfo;

import canvas.CanvasItem;

import draftlimits.DraftLimits;

import brushutil.BrushUtils;

import videoexport.ExportCallback;
import videoexport.GlRenderer;

import exportsource.ExportSource;

public class ReplayManager {

    /**
     * Per-key render buffers, looked up with currentKey (MINE_KEY, 0, or a PaintMsg key);
     * dispatchAction asks paintView.addRenderAssist to create a missing entry and then reads the
     * array again, so replayDrawLine can assume the entry exists.
     */
    private SparseArray<LayerRenderState> renderStates;
    /**
     * Per-user label positions, indexed by currentUserId rather than by key; replayDrawLine moves
     * the label to the last anchor point of a finished line, and resetReplayState clears every
     * labelDirty flag.
     */
    private SparseArray<LayerLabelState> labelStates;
    private PaintView paintView;
    private LayerManager layerManager;
    /**
     * Presentation timestamp in nanoseconds for exported frames; renderLayerFrame adds
     * exportFrameDelay to it before each frame, so timestamps rise by a fixed step.
     */
    private long exportTimeOffset = 0L;

    /**
     * Number of top-level actions pulled so far, including skipped ones; divided by totalActions
     * in updateProgress.
     */
    private int processedActions;
    /**
     * Sum of the all-actions count and the redo/undo count, computed in startReplay and
     * rebuildRedoUndo.
     */
    private int totalActions;
    /**
     * Last percent sent to a listener; updateProgress only reports a value larger than this, so
     * each percent is reported at most once.
     */
    private int lastProgress;

    /**
     * Action held back to be tried again on the next step: set when a selection line arrives
     * before selection mode is active or when undo/redo fails. stepRunnable takes it before
     * pulling a new action and passes isPendingAction so dispatchAction does not rescale it a
     * second time.
     */
    private Any pendingAction = null;

    /**
     * Export size choice; startExport uses a long-side cap of 1920 for GAOQING and 1080 for
     * BIAOQING.
     */
    public enum ExportVideoSizeType{
        BIAOQING,
        GAOQING
    }

    /**
     * Callback for replay progress: onProgress gets a whole percent that only increases, and
     * onFinished is called from finishReplay. Separate instances are kept for plain playback and
     * for export.
     */
    public interface ReplayListener {
        void onProgress(int percent);
        void onFinished();
    }
    /**
     * True while the current action comes from the redo/undo segment of the sequence; nextAction
     * sets it and dispatchAction folds it into isRemoteApply.
     */
    private boolean remoteActionFlag = false;
    /**
     * Set by setRemoteDraft; it decides whether own PaintMsg actions are skipped, where nextAction
     * reads from, and which speed resumeReplay uses.
     */
    public boolean remoteFlag;

    private DrawInfo drawInfo;

    /**
     * Key of the canvas owner for the action being dispatched; dispatchAction sets it from the
     * PaintMsg or to MINE_KEY, and every PaintView call in the step uses it.
     */
    private int currentKey;
    private int currentUserId;

    /**
     * GIF frame id from the PaintMsg, or 0 for bare actions; a change of frame makes
     * dispatchAction switch the layer set first.
     */
    private int currentFrameId;

    /**
     * Render scale saved when an export starts and put back when it finishes or is cancelled.
     */
    private int renderRateBackup = 1;

    /**
     * Runnable that continues the replay from where it stopped; resumeReplay and stepReplay run it
     * after a pause, and every scheduling path overwrites it.
     */
    private Runnable pendingRunnable;
    private ReplayListener progressListener;
    private ReplayListener exportListener;
    /**
     * Callbacks run once, in order, when the replay finishes; finishReplay clears the list after
     * running them.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Delay in milliseconds between steps during plain playback; during export scheduleNextStep
     * uses 1 ms instead.
     */
    private long frameIntervalMs;


    /**
     * Length of the redo/undo segment that nextAction reads after the all-actions segment.
     */
    private int redoUndoCount;
    private List<Any> redoUndoList;

    /**
     * Brush template whose builder is passed to renderLine for non-NORMAL smooth line types.
     */
    private BrushModel.Brush brush;

    /**
     * Extra buffer handed to mergeLineToLayer when a finished line is merged into its layer; set
     * by setExportBuffer.
     */
    private LayerBlender drawBuffer;

    /**
     * Paint listener bound during tapered strokes: it collects the area each render reports and
     * calls mirrorLayer.drawFromBuffer with baseLayer as source for those areas. replayDrawLine
     * later reads the collected rectangles, draws them back from the mirror buffer into the base
     * buffer and empties them.
     */
    private static class DirtyRectTracker implements PaintView.PaintListener {
        private final Rect dirtyRect = new Rect();
        private LayerBlender baseLayer;
        private LayerBlender mirrorLayer;
        private PaintView paintView;
        private DrawModel.MirrorInfo.Builder mirrorInfo;


        private DrawModel.DrawLine.BrushType brushType;

        /**
         * One slot per mirrored copy of the dirty area; onDirtyRect indexes this list by the
         * position in the list getMirrorRectList returns, so that list must not hold more entries
         * than there are slots.
         */
        private final ArrayList<Rect> mirrorRects = new ArrayList<>();

        /**
         * Preallocates the slots so onDirtyRect can union into them without allocating.
         */
        public DirtyRectTracker() {
            for (int i = 0; i < 7; i++) {
                mirrorRects.add(new Rect());
            }

        }

        /**
         * Scale changes do not affect replay copying.
         */
        @Override
        public void onScaleChanged(float scale) {

        }

        /**
         * Offset changes do not affect replay copying.
         */
        @Override
        public void onOffsetChanged(float dx, float dy) {

        }

        @Override
        public void onDirtyRect(Rect dirtyRect1) {
            // Empty reports are ignored; a non-empty one is merged into the running area before
            // any copy.
            if (!dirtyRect1.isEmpty()) {
                AppContext.refresh();
                this.dirtyRect.union(dirtyRect1);
                // Keeps the running area inside the mirror layer; the area is cumulative for the
                // line, so each copy covers everything reported since the last clear.
                clampRect(dirtyRect, mirrorLayer.getWidth(), mirrorLayer.getHeight());
                // Mirrored copies are computed from the single report, not from the running area.
                ArrayList<Rect> mirrorRects = paintView.getMirrorRectList(mirrorInfo, dirtyRect1, brushType);
                if (mirrorRects != null) {
                    // With one mirrored copy the two areas are merged and copied in one call; the
                    // y argument flips the rectangle to a bottom-left origin, e.g. height 1000
                    // with top 100 and bottom 300 gives y 700 and height 200.
                    if (mirrorRects.size() == 1) {
                        this.dirtyRect.union(mirrorRects.get(0));
                        mirrorLayer.drawFromBuffer(baseLayer, dirtyRect.left, baseLayer.getHeight() - dirtyRect.bottom, dirtyRect.width(), dirtyRect.height(), 0);
                    } else {
                        // With several mirrored copies the main area is copied once and each copy
                        // keeps its own slot, so only those separate areas are copied rather than
                        // their common bounding box.
                        mirrorLayer.drawFromBuffer(baseLayer, dirtyRect.left, baseLayer.getHeight() - dirtyRect.bottom, dirtyRect.width(), dirtyRect.height(), 0);
                        for (int i = 0; i < mirrorRects.size(); i++) {
                            Rect mirrorDirtyRect = this.mirrorRects.get(i);

                            mirrorDirtyRect.union(mirrorRects.get(i));
                            if (!mirrorDirtyRect.isEmpty()) {
                                mirrorLayer.drawFromBuffer(baseLayer, mirrorDirtyRect.left, baseLayer.getHeight() - mirrorDirtyRect.bottom, mirrorDirtyRect.width(), mirrorDirtyRect.height(), 0);
                            }
                        }
                    }
                } else {
                    // No mirroring: only the running area is copied.
                    mirrorLayer.drawFromBuffer(baseLayer, dirtyRect.left, baseLayer.getHeight() - dirtyRect.bottom, dirtyRect.width(), dirtyRect.height(), 0);
                }
            }
        }

        /**
         * Clamps the rectangle in place to 0..width by 0..height and returns the same object; an
         * edge pushed past its opposite is collapsed to zero size. For width 100, left 150 and
         * right 160 becomes right 100, which is below left, so right is set to 150 and the width
         * is 0.
         */
        public Rect clampRect(Rect rect, int width, int height) {
            if (rect.left < 0) {
                rect.left = 0;
            }
            if (rect.right > width) {
                rect.right = width;
            }
            if (rect.top < 0) {
                rect.top = 0;
            }
            if (rect.bottom > height) {
                rect.bottom = height;
            }
            if (rect.bottom < rect.top) {
                rect.bottom = rect.top;
            }
            if (rect.right < rect.left) {
                rect.right = rect.left;
            }
            return rect;
        }

        public Rect getDirtyRect() {
            return dirtyRect;
        }

        /**
         * Empties all tracked areas and drops the layer and view references; replayDrawLine calls
         * this after a line is merged, so bind must run again before the tracker is passed to a
         * render.
         */
        public void clear() {
            dirtyRect.setEmpty();
            baseLayer = null;
            mirrorLayer = null;
            paintView = null;
            mirrorInfo = null;
            for (Rect mirrorRect : this.mirrorRects) {
                mirrorRect.setEmpty();
            }
        }

        /**
         * Returns the live slot list so the caller can draw and empty each slot in place.
         */
        public ArrayList<Rect> getMirrorRects() {
            return mirrorRects;
        }

        /**
         * Sets the buffers and mirror settings onDirtyRect needs; it must be called before the
         * tracker is given to renderStroke.
         */
        public void bind(LayerBlender layerBlender, LayerBlender highestLayerBlender, PaintView paintView, DrawModel.MirrorInfo.Builder mirrorInfo, DrawModel.DrawLine.BrushType brushType) {
            this.baseLayer = layerBlender;
            this.mirrorLayer = highestLayerBlender;
            this.paintView = paintView;
            this.mirrorInfo = mirrorInfo;

            this.brushType = brushType;
        }
    }

    /**
     * Target camera transform read from a ScaleAction; transX and transY are already scaled to
     * view coordinates.
     */
    private float scaleX;
    private float scaleY;
    private float transX;
    private float transY;
    private float skewX;
    private float skewY;

    /**
     * Camera transform the view had when the ScaleAction was dispatched; the animation starts from
     * these values.
     */
    private float matrixScaleX;
    private float matrixScaleY;
    private float matrixTransX;
    private float matrixTransY;
    private float matrixSkewX;
    private float matrixSkewY;

    /**
     * Property names shared by animateCanvasState and onCanvasAnimate to store and read the five
     * animated values.
     */
    private final String scaleKey = "scale";
    private final String transXKey = "transX";
    private final String transYKey = "transY";
    private final String skewXKey = "skewX";
    private final String skewYKey = "skewY";


    /**
     * Animates from the current matrix to the ScaleAction target; only scaleX is animated, and
     * onCanvasAnimate applies that one value to both axes.
     */
    private void animateTransform(long duration){
        animateCanvasState(matrixScaleX, scaleX, matrixTransX, transX,
                matrixTransY, transY,  matrixSkewX, skewX,
                matrixSkewY, skewY, duration);
    }

    /**
     * Reports a mismatch only when both the computed and the recorded MD5 are non-empty and
     * differ, so a missing hash on either side lets the image load.
     */
    private boolean isFileMismatch(File file, String targetMd5) {
        String md5 = FileMd5Util.computeMd5(file);
        boolean mismatch = !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(targetMd5) && !md5.equals(targetMd5);
        if (!mismatch){
            return false;
        }
        return true;
    }
    /**
     * Returns the next sub-action of whichever selection operation is open, checked in the order
     * Move, MoveV2, Deform, and advances the shared actionIndex that dispatchAction resets to 0
     * when that operation starts. Null means the list is used up, which makes moveRunnable
     * dispatch the operation's final move parameters.
     */
    private Any nextMoveAction() {

        if (this.layerSelectionMove != null) {
            if (actionIndex < this.layerSelectionMove.getAllActionsCount()){
                return this.layerSelectionMove.getAllActions(actionIndex++);
            } else {
                return null;
            }
        } else if (this.layerSelectionMoveV2 != null) {
            if (actionIndex < this.layerSelectionMoveV2.getAllActionsCount()){
                return this.layerSelectionMoveV2.getAllActions(actionIndex++);
            } else {
                return null;
            }
        } else if (this.layerSelectionDeform != null) {
            if (actionIndex < this.layerSelectionDeform.getAllActionsCount()){
                return this.layerSelectionDeform.getAllActions(actionIndex++);
            }else {
                return null;
            }
        }
        return null;
    }

    /**
     * Fixed layer id that getActionLayer routes to the filter layer.
     */
    private boolean isFillLayer(String layerId) {
        return "fillayer".equals(layerId);
    }

    /**
     * Fixed layer id that getActionLayer routes to the liquefy layer.
     */
    private boolean isLiquifyLayer(String layerId) {
        return "liqlayer".equals(layerId);
    }

    /**
     * True for the fixed selection id and also for any id while a selection move or deformation is
     * open, so lines drawn during such an operation go to the selection layer.
     */
    private boolean isSelectionLayer(String layerId) {
        return "sellayer".equals(layerId) || this.layerSelectionDeform != null || this.layerSelectionMove != null || this.layerSelectionMoveV2 != null;
    }

    /**
     * Replay bounds with left and top at -5000 and right and bottom at 10000; isLineInCanvas drops
     * any line with a point outside them.
     */
    private final RectF replayBounds = new RectF(-5000, -5000, 5000 * 2, 5000 * 2);

    /**
     * Auto-save mode, switched on by resetState; it makes nextAction read the other-replay list
     * and suppresses progress reports.
     */
    private boolean autoSaveMode = false;

    /**
     * Decides per mode whether a pulled action is passed over. In auto-save mode only PaintMsg
     * actions from the local user id are skipped, and not for remote drafts; in export mode and in
     * plain playback ScaleAction is skipped, except in strengthen mode without an exporter, where
     * everything plays. A PaintMsg that fails to parse is logged and not skipped.
     */
    private boolean shouldSkipAction(Any any) {
        if (autoSaveMode) {
            // 跳过当前用户自己的 PaintMsg
            if (any.is(LayerAction.PaintMsg.class)) {
                try {
                    LayerAction.PaintMsg pm = Any.newBuilder(any).build().unpack(LayerAction.PaintMsg.class);
                    if (!remoteFlag && pm.getUserId() == AppContext.getInstance().getAppInfo().getUserId()) {
                        return true;
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        } else if (exportMode) {
            if (any.is(LayerAction.ScaleAction.class)) {
                return true;
            }

        } else {
            if (replayMode == REPLAY_MODE.REPLAY_MODE_STRENGTHEN && exporter == null) {
                return false;
            }
            if (any.is(LayerAction.ScaleAction.class)) {
                return true;
            }
        }
        return false;
    }
    // === Canvas 状态动画辅助 ===

    private REPLAY_MODE replayMode = REPLAY_MODE.REPLAY_MODE_NORMAL;

    /**
     * Update callback of the camera animation; in NORMAL mode it cancels the animator and resets
     * the view to identity. Cancelling still delivers onAnimationEnd, so the replay moves on.
     */
    private void onCanvasAnimate(ValueAnimator singleAnimator, ValueAnimator valueAnimator1) {
        if (replayMode == REPLAY_MODE.REPLAY_MODE_NORMAL) {
            singleAnimator.cancel();
            this.paintView.setCanvasState(1f, 1f, 0f, 0f, 0f, 0f);
            return;
        }
        // The animated scale is applied to both axes by the setCanvasState call below.
        float scale = (float) valueAnimator1.getAnimatedValue(scaleKey);
        float tx = (float) valueAnimator1.getAnimatedValue(transXKey);
        float ty = (float) valueAnimator1.getAnimatedValue(transYKey);
        float sx = (float) valueAnimator1.getAnimatedValue(skewXKey);
        float sy = (float) valueAnimator1.getAnimatedValue(skewYKey);
        paintView.setCanvasState(scale, scale, tx, ty, sx, sy);
    }
    /**
     * Brings the replay back to its first action: clears all layers, the stroke in progress, the
     * cursor and progress counters, label flags, the selection and assist layers. Called before a
     * restart in stepReplay and before an export; open filter, liquefy and selection fields are
     * left as they are.
     */
    private void resetReplayState() {
        layerManager.clearAll();

        this.strokePath.resetAll();
        this.currentLine = null;
        nextPointIndex = 0;
        sampleCount = 0;
        this.pendingRunnable = null;
        this.actionCursor = 0;
        this.processedActions = 0;
        lastProgress = 0;
        for (int i = 0; i < this.labelStates.size(); ++i) {
            LayerLabelState labelState = labelStates.valueAt(i);
            labelState.labelDirty = false;
        }
        paintView.endLayerSelectionState(currentKey);

        paintView.clearSelectionArea(currentKey, currentUserId, false, false, false);
        paintView.clearAllAssistLayer();
    }
    // 回放结束，恢复状态


    private void finishReplay() {
        // The brush and line type are restored for plain playback and for remote drafts; local
        // auto-save replays leave them alone.
        if (!autoSaveMode || remoteFlag){
            if (!paintView.isReplayDraft()){
                AppContext.getInstance().getBrushBuilderMap().put(paintView.MINE_KEY, savedBrushBuilder);
                paintView.setLineType(savedLineType, paintView.MINE_KEY);
            }
            paintView.endLayerSelectionState(paintView.MINE_KEY);
        }
        playState = STATE_FINISHED;
        if (progressListener != null) progressListener.onFinished();
        if (exportListener != null) exportListener.onFinished();
        for (Runnable runnable : pendingRunnables) {
            if (runnable != null){
                runnable.run();
            }
        }

        pendingRunnables.clear();
        // Forcing a render before stop lets the last state reach the screen before the exporter is
        // dropped; stop(false) marks a normal end, as cancelExport passes true.
        if (exporter != null) {
            paintView.requestRenderForce();
            exporter.stop(false);
            exporter = null;
            exportListener = null;
            paintView.setExportPaintingVideo(false);
            setRenderScale(renderRateBackup);
        }
    }
    /**
     * For drafts, forces a visible background of -1 (every ARGB bit set) and resets the scaled
     * size to the values stored by setDraftBase and setScaledBase, undoing earlier
     * ChangeCanvasSize steps. The view gets that size times zoomScale, e.g. 1000 by 1500 at 0.5
     * becomes 500 by 750.
     */
    private void applyDraftSize(){
        if (draftFlag) {
            DrawModel.DrawData.Builder drawData = drawInfo.getAutoSaveDrawDataBuilder();
            drawData.setBgColor(-1).setBgIsHide(false);
            scaledWidth = this.draftWidth;
            scaledHeight = this.draftWidthBase;

            DrawModel.DrawData.CanvasRateType canvasRateType = drawData.getInitRateType();
            // The initial ratio type wins; the current one is used only when the initial one is
            // Unknown.
            if (canvasRateType == DrawModel.DrawData.CanvasRateType.Unknown) {
                canvasRateType = drawData.getCanvasRateType();
            }
            paintView.setDraftSize((int) (scaledWidth * zoomScale), (int) (scaledHeight * zoomScale), canvasRateType, false);
        }
    }

    /**
     * Builds one animator for scale, translation and skew; its end handlers call scheduleNextStep,
     * so the replay waits for the camera move. dispatchAction starts it through the main handler,
     * as ValueAnimator needs a Looper thread.
     */
    private void animateCanvasState(float fromScaleX, float toScaleX, float fromTransX, float toTransX,
                                    float fromTransY, float toTransY, float fromSkewX, float toSkewX,
                                    float fromSkewY, float toSkewY,
                                    long duration) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat(scaleKey, fromScaleX, toScaleX),
                PropertyValuesHolder.ofFloat(transXKey, fromTransX, toTransX),
                PropertyValuesHolder.ofFloat(transYKey, fromTransY, toTransY),
                PropertyValuesHolder.ofFloat(skewXKey, fromSkewX, toSkewX),
                PropertyValuesHolder.ofFloat(skewYKey, fromSkewY, toSkewY)
        );
        animator.setDuration(duration);
        animator.addUpdateListener(valueAnimator -> onCanvasAnimate(animator, valueAnimator));
        // Both onAnimationEnd variants are overridden; newer platforms call the two-argument one
        // and older ones the single-argument one, so the next step is scheduled once.
        animator.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                scheduleNextStep();
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                scheduleNextStep();
            }

        });
        animator.start();
    }

    /**
     * Actions that change only the view or layer visibility; rebuildRedoUndo keeps them out of the
     * undo history and commits them in number order.
     */
    private boolean isCanvasAction(Any any) {
        return any.is(LayerAction.ScaleAction.class) ||
                any.is(LayerAction.HideShowAction.class) ||
                any.is(LayerAction.LockLayerAlphaAction.class) ||
                any.is(LayerAction.ChangeBgVisibleAction.class);
    }

    /**
     * Schedules the next unit of work and records it in pendingRunnable. The open operation
     * decides which poster runs, in priority move, liquefy, filter, then a plain step. When the
     * view reports no render in progress the poster is delayed on the main handler
     * (frameIntervalMs, or 1 ms during export); otherwise it is queued straight onto the GL
     * thread.
     */
    private void scheduleNextStep() {
        long delay = exporter == null ? frameIntervalMs : 1;
        boolean movePending = paintView.getmCurRenderCount() == 0;
        boolean hasMoveAction = this.layerSelectionMove != null
                || this.layerSelectionMoveV2 != null
                || this.layerSelectionDeform != null;
        boolean hasLiquify = liquefyMsg != null;
        boolean hasFilter = filterMsg != null;
        if (hasMoveAction) {
            if (movePending) {
                handler.postDelayed(movePoster, delay);
            } else {
                paintView.queueEvent(movePoster);
            }
            pendingRunnable = movePoster;
        } else if (hasLiquify) {
            if (movePending) {
                handler.postDelayed(liquefyPoster, delay);
            } else {
                paintView.queueEvent(liquefyPoster);
            }
            pendingRunnable = liquefyPoster;
        } else if (hasFilter) {
            if (movePending) {
                handler.postDelayed(filterPoster, delay);
            } else {
                paintView.queueEvent(filterPoster);
            }
            pendingRunnable = filterPoster;
        } else {
            if (movePending) {
                handler.postDelayed(stepPoster, delay);
            } else {
                paintView.queueEvent(stepPoster);
            }
            pendingRunnable = stepPoster;
        }
    }

    /**
     * Render scale; setRenderScale derives pointStep, the step delay and the view's render rate
     * from it.
     */
    private int renderRate = 1;
    /**
     * Per-frame path point budget that replayDrawLine scales by brush size.
     */
    private int pointStep;

    /**
     * Position in the combined sequence of all-actions followed by redo/undo actions.
     */
    private int actionCursor = 0;
    private int allActionsBase;

    /**
     * Last action returned by nextAction; in auto-save mode it shows whether the head of the
     * other-replay list was already handed out.
     */
    private Any lastAction = null;
    private boolean exportMode = false;
    /**
     * Index of the next point of currentLine to feed into strokePath; 0 means the line has not
     * started.
     */
    private int nextPointIndex;

    private Any liquefyAction;

    /**
     * Open liquefy operation; while it is set scheduleNextStep routes to liquefyRunnable.
     */
    private LayerAction.LiquefyAction liquefyMsg;
    private int liquefyKey;
    private int liquefyUserId;
    private CanvasItem liquefyLayer;
    private Any deformAction;
    /**
     * Guards the one-time copy of the target layer into the stroke layers at the start of a line;
     * cleared when the liquefy operation ends.
     */
    private boolean liquefyStarted;
    /**
     * Path points added since the last render; replayDrawLine stops feeding points when it reaches
     * the frame budget and resets it after rendering.
     */
    private int sampleCount;

    /**
     * Open filter operation; while it is set scheduleNextStep routes to filterRunnable and line
     * rendering is throttled.
     */
    private LayerAction.FilterAction filterMsg;
    private CanvasItem filterLayer;
    private int filterKey;
    private int filterUserId;
    private Any filterAction;

    /**
     * 0 before any start, otherwise one of the state constants below.
     */
    private int playState = 0;

    /**
     * Main-thread handler used for delays and animations; null until startReplay or resetState
     * creates it.
     */
    private Handler handler = null;

    public ReplayManager() {
    }

    private void restoreNormalSpeed() {
        setSpeedMode(false);
    }

    /**
     * Converts the processed count to a whole percent, e.g. 37 of 120 gives 30, and reports it to
     * the export listener during export or the progress listener otherwise.
     */
    private void updateProgress() {
        int percent = (int) (processedActions * 1.0f / totalActions * 100);
        if (percent > lastProgress) {
            lastProgress = percent;
            if (exporter == null) {
                if (progressListener != null) progressListener.onProgress(percent);
            } else {
                if (exportListener != null) exportListener.onProgress(percent);
            }
        }
    }

    /**
     * One top-level step, run on the GL thread: it does nothing unless playing, so queued events
     * from before a pause exit here.
     */
    private Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            if (playState != STATE_PLAYING) {
                return;
            }
            // With no valid GL context the step is retried after 300 ms by queueing the same
            // runnable again.
            if (paintView.checkGLContextValid()) {
                Any any;
                boolean pendingHandled = false;
                // A held-back action is replayed without being counted again.
                if (pendingAction != null) {
                    any = pendingAction;
                    pendingAction = null;
                    pendingHandled = true;
                } else {
                    any = nextAction();
                    // Each pulled action is counted, including skipped ones, so progress reaches
                    // 100 percent at the end.
                    processedActions += 1;
                    while (any != null && shouldSkipAction(any)) {
                        any = nextAction();
                        processedActions += 1;
                    }
                }
                // Null means both segments are used up.
                if (any == null) {
                    finishReplay();
                    return;
                }
                if (!autoSaveMode) updateProgress();
                dispatchAction(any, pendingHandled);
            } else {
                Runnable retryRunnable = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paintView.queueEvent(retryRunnable);
                    }
                }, 300);
            }
        }
    };

    /**
     * Playback states used by playState; 0 is the initial not-started value.
     */
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_FINISHED = 3;
    /**
     * Single tracker reused by every line; replayDrawLine clears it after each line.
     */
    private final DirtyRectTracker dirtyRectTracker = new DirtyRectTracker();

    /**
     * Runs the step directly when already on the GL thread, otherwise queues it there.
     */
    private Runnable stepPoster = new Runnable() {
        @Override
        public void run() {
            if (paintView.glThread()) {
                stepRunnable.run();
            } else {
                paintView.queueEvent(stepRunnable);
            }

        }
    };

    /**
     * Feeds the lines recorded inside a filter action through dispatchAction one at a time; when
     * they are used up it finishes the filter and continues with the next top-level action.
     */
    private Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            if (playState != STATE_PLAYING) {
                return;
            }
            if (paintView.checkGLContextValid()) {
                Any any = nextFilterAction();
                while (any != null && shouldSkipAction(any)) {
                    any = nextFilterAction();
                }
                if (any == null) {
                    // Local apply in auto-save, or an action from the redo/undo segment; passed to
                    // endSettingFilter.
                    boolean isRemoteApply = autoSaveMode && !remoteFlag || remoteActionFlag;
                    LayerRenderState renderState = renderStates.get(currentKey);
                    renderState.filterActive = false;
                    // A filter not in pen mode is applied once to the whole layer here with pen
                    // mode 0 and no rectangle; in pen mode the lines applied it as they were
                    // drawn.
                    if (!filterMsg.getPenMode()) {
                        paintView.replaySettingFilter(currentKey, currentUserId, filterAction, filterLayer, filterMsg.getType(), filterMsg.getParams(), 0, false, null);
                    }
                    paintView.endSettingFilter(filterAction, filterMsg.getPenMode(), filterKey, true, isRemoteApply);
                    // Clearing the filter fields stops scheduleNextStep from routing back here.
                    filterAction = null;
                    filterMsg = null;
                    filterLayer = null;
                    processedActions += 1;
                    updateProgress();
                    scheduleNextStep();
                } else {
                    dispatchAction(any, false);
                }
            } else {
                Runnable retryRunnable = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paintView.queueEvent(retryRunnable);
                    }
                }, 300);
            }

        }
    };

    private Runnable filterPoster = new Runnable() {
        @Override
        public void run() {
            if (paintView.glThread()) {
                filterRunnable.run();
            } else {
                paintView.queueEvent(filterRunnable);
            }
        }
    };

    /**
     * Feeds the sub-actions of a liquefy action through dispatchAction; when they are used up it
     * calls liquefyEnd with the key and user stored at the start and continues with the next
     * top-level action.
     */
    private Runnable liquefyRunnable = new Runnable() {
        @Override
        public void run() {
            if (playState != STATE_PLAYING) {
                return;
            }
            if (paintView.checkGLContextValid()) {
                Any any = nextLiquifyAction();
                while (any != null && shouldSkipAction(any)) {
                    any = nextLiquifyAction();
                }
                if (any == null) {
                    boolean isRemoteApply = autoSaveMode && !remoteFlag || remoteActionFlag;
                    paintView.liquefyEnd(liquefyAction, liquefyLayer, liquefyKey, liquefyUserId, true, isRemoteApply);
                    liquefyMsg = null;
                    liquefyLayer = null;
                    liquefyAction = null;
                    liquefyStarted = false;
                    processedActions += 1;
                    updateProgress();
                    scheduleNextStep();
                } else {
                    dispatchAction(any, false);
                }
            } else {
                Runnable retryRunnable = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paintView.queueEvent(retryRunnable);
                    }
                }, 300);
            }
        }
    };

    private Runnable liquefyPoster = new Runnable() {
        @Override
        public void run() {
            if (paintView.glThread()) {
                liquefyRunnable.run();
            } else {
                paintView.queueEvent(liquefyRunnable);
            }
        }
    };

    /**
     * Feeds the sub-actions of the open selection move or deformation through dispatchAction; when
     * they are used up it dispatches the operation's final move parameters.
     */
    private Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            if (playState != STATE_PLAYING) {
                return;
            }
            if (paintView.checkGLContextValid()) {
                Any any = nextMoveAction();
                while (any != null && shouldSkipAction(any)) {
                    any = nextMoveAction();
                }
                // The dispatch handlers that null the selection fields (PlacePhotoActionV2 type 3,
                // PlacePhotoActionV3 types 2 and 3, DeformationAction type 3) are what stop
                // scheduleNextStep from routing back here.
                if (any == null) {
                    if (layerSelectionMove != null) {
                        any = layerSelectionMove.getMoveParams();
                    } else if (layerSelectionMoveV2 != null) {
                        any = layerSelectionMoveV2.getMoveParams();
                    } else if (layerSelectionDeform != null) {
                        // The deformation parameters are a plain message, so they are wrapped in
                        // Any before dispatch.
                        any = Any.pack(layerSelectionDeform.getMoveParams());
                    }
                    processedActions += 1;
                    updateProgress();
                }
                dispatchAction(any, false);
            } else {
                Runnable retryRunnable = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paintView.queueEvent(retryRunnable);
                    }
                }, 300);
            }

        }
    };

    private Runnable movePoster = new Runnable() {
        @Override
        public void run() {
            if (paintView.glThread()) {
                moveRunnable.run();
            } else {
                paintView.queueEvent(moveRunnable);
            }

        }
    };
    /**
     * Line being drawn across frames; null between lines.
     */
    private DrawModel.DrawLine currentLine;
    /**
     * Point path rebuilt for each line and rendered in chunks.
     */
    private HSJPath strokePath = new HSJPath();
    /**
     * Scale the recording was made at; getZoomRatio divides zoomScale by it.
     */
    private float baseScale = 1.0f;
    private float zoomScale;
    /**
     * GIF flag passed to each exported frame.
     */
    private boolean exportFlag;
    private GlRenderer exporter;
    /**
     * Nanoseconds added to the export timestamp per frame, set in startExport.
     */
    private long exportFrameDelay;

    /**
     * Draft width and base height stored by setDraftBase and setScaledBase; applyDraftSize copies
     * them back into the scaled size.
     */
    private float draftWidth;
    private float draftWidthBase;
    /**
     * Current canvas size used for photo vertex mapping; ChangeCanvasSize updates it.
     */
    private float scaledWidth;
    private float scaledHeight;
    /**
     * View size used by ScaleAction to scale recorded translations, set by setCanvasOffset and
     * setCanvasBase.
     */
    private float canvasWidthBase;
    private float canvasHeightBase;

    private boolean draftFlag;

    /**
     * Continues the current line on the GL thread.
     */
    private Runnable drawLinePoster = new Runnable() {
        @Override
        public void run() {
            if (paintView.glThread()) {
                drawLineRunnable.run();
            } else {
                paintView.queueEvent(drawLineRunnable);
            }

        }
    };

    /**
     * Draws part of currentLine per call and re-posts itself until every point is used, then
     * merges the stroke into its layer, records undo data when needed and schedules the next
     * action.
     */
    private void replayDrawLine() {
        if (currentLine == null) {
            return;
        }

        // The entry exists because dispatchAction created it before calling here.
        LayerRenderState layerRenderState = this.renderStates.get(this.currentKey);
        DrawModel.DrawLine.BrushType brushType = currentLine.getBrushType();
        layerRenderState.lastBrushType = brushType;
        boolean smearPreview = brushType == DrawModel.DrawLine.BrushType.BRU_SMEAR;
        // Brush types with ordinals 2 through 7 draw into the layer's own brush and smear buffers
        // instead of the shared base and mirror buffers; BRU_SMEAR additionally gets a preview
        // copy.
        boolean useStrokeLayers = brushType.ordinal() >= 2 && brushType.ordinal() <= 7;
        LayerBlender baseBuffer = useStrokeLayers ? layerRenderState.brushLayers.getLayer() : layerRenderState.baseLayer;
        LayerBlender mirrorBuffer = useStrokeLayers ? layerRenderState.smearLayers.getLayer() : layerRenderState.mirrorLayer;
        LayerBlender maskBuffer = layerRenderState.maskLayer;
        // Index into the stroke buffers for brushes that use them.
        int strokeIndex = layerRenderState.renderIndex;

        int version = currentLine.getVer();
        // With needReturn true this may begin selection mode or append a missing layer.
        CanvasItem targetLayer = getActionLayer(currentKey, currentLine.getLayerId(), true);
        boolean selectionLayer = isSelectionLayer(currentLine.getLayerId());
        boolean pixelArtMode = paintView.isPixelCanvas();

        boolean isFirstSegment = nextPointIndex == 0;
        // The rate before any throttling; it is put back at the end of the call.
        int requiredRenderRate = this.renderRate;
        float width = brushBuilder.getWidth();

        boolean enableSpread = brushBuilder.getSpread();
        int spreadPointCount = Math.max(1, brushBuilder.getSpreadPoints());

        // Lowers the render scale for filter lines and dense spread brushes (more than 4 spread
        // points with spacing below 0.2), by width: under 50 to 16, under 100 to 8, under 200 to
        // 4, under 400 to 2, otherwise 1. It only lowers, e.g. width 120 at 32 becomes 4, which
        // also shrinks pointStep and the point cap for this chunk.
        boolean isWideSpreadBrush = enableSpread && spreadPointCount > 4 && brushBuilder.getSpacing() < 0.2f;
        if (filterMsg != null || isWideSpreadBrush) {
            if (width < 50) {
                if (this.renderRate > 16) {
                    setRenderScale(16);
                }
            } else if (width < 100) {
                if (this.renderRate > 8) {
                    setRenderScale(8);
                }
            } else if (width < 200) {
                if (this.renderRate > 4) {
                    setRenderScale(4);
                }
            } else if (width < 400) {
                if (this.renderRate > 2) {
                    setRenderScale(2);
                }
            } else {
                if (this.renderRate > 1) {
                    setRenderScale(1);
                }
            }
        }
        // Area for this chunk only; pendingDirtyRect collects the whole line.
        dirtyRect.setEmpty();

        DrawModel.DrawLine.LineType lineType = currentLine.getLineType();

        // Mirror centers are recorded in unscaled units, so they are multiplied by zoomScale to
        // match the points.
        DrawModel.MirrorInfo.Builder mirrorInfo = null;
        if (currentLine.getMirror() != null && currentLine.getMirror().getMirrorType() != 0) {
            mirrorInfo = currentLine.getMirror().toBuilder();
            float  centerX = mirrorInfo.getCenterX();
            mirrorInfo.setCenterX(centerX * this.zoomScale);
            float  centerY = mirrorInfo.getCenterY();
            mirrorInfo.setCenterY(centerY * this.zoomScale);
        }



        // On the first chunk the preview and stroke buffers are seeded from the target layer, so
        // smudging starts from its pixels.
        if (isFirstSegment) {
            if (smearPreview) {
                mirrorBuffer.copyFromBuffer(targetLayer.getBuffer(), 0, 0, targetLayer.getWidth(), targetLayer.getHeight(), 0);
                baseBuffer.drawFromBuffer(mirrorBuffer, 0, 0, mirrorBuffer.getWidth(), mirrorBuffer.getHeight(), 0);
            } else if (useStrokeLayers) {
                // The stroke buffers are seeded once per liquefy operation, not for each line
                // inside it.
                if (!liquefyStarted) {
                    liquefyStarted = true;
                    baseBuffer.drawFromBuffer(targetLayer.getBuffer(), 0, 0, targetLayer.getWidth(), targetLayer.getHeight(), 0);
                    mirrorBuffer.drawFromBuffer(targetLayer.getBuffer(), 0, 0, targetLayer.getWidth(), targetLayer.getHeight(), 0);
                }
            }

        }

        // Per-chunk layer area, widened by alignPaintRectToBorder before it joins the line total.
        layerDirtyRect.setEmpty();

        // false only when the magic stick info can't be read
        boolean rendered = true;
        float anchorX = 0f;
        float anchorY = 0f;
        // A magic-stick line fills a region on the base layer with opaque white from the recorded
        // seed point, bounds and tolerance, all scaled by zoomScale, and consumes every point at
        // once.
        if (currentLine.hasMagicStick()) {
            try {
                baseBuffer.clear();

                DrawModel.MagicStickInfo magicInfo = currentLine.getMagicStick().unpack(DrawModel.MagicStickInfo.class);
                int minX = (int) (magicInfo.getMinX() * zoomScale);
                int minY = (int) (magicInfo.getMinY() * zoomScale);
                int maxX = (int) (magicInfo.getMaxX() * zoomScale);
                int maxY = (int) (magicInfo.getMaxY() * zoomScale);

                anchorX = magicInfo.getPotX() * zoomScale;
                anchorY = magicInfo.getPotY() * zoomScale;
                int expand = (int) (magicInfo.getExpand() * zoomScale);

                CanvasItem potLayer = layerManager.findLayer(currentKey, magicInfo.getLayerId());
                if (potLayer != null) {
                    Rect potDirtyRect = paintView.paintPotFillColor(null, currentKey, currentUserId, currentFrameId, potLayer, renderStates.get(currentKey).baseLayer,
                            (int) anchorX, (int) anchorY, minX, minY, maxX, maxY,
                            0xffffffff, magicInfo.getSampleForAll(), false,
                            magicInfo.getVer(), false, false,
                            magicInfo.getIsEraser(), expand,
                            magicInfo.getTolerance(), false, true, false,
                            true, false);
                    if (potDirtyRect != null) {
                        layerDirtyRect.union(potDirtyRect);
                    }
                }
                // Marks every point as used so the line finishes in this call.
                nextPointIndex = currentLine.getPointsCount();
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                rendered = false;
                // A parse failure still ends the line, but the later filter step, render and
                // sample reset are skipped.
                nextPointIndex = currentLine.getPointsCount();
            }
        } else {
            // Frame budget of path points. For NORMAL lines it shrinks with width: with pointStep
            // 122, width 200 and spacing 0.1, the spacing term is 1/0.1+1 = 11 and the budget is
            // 2*400*400/(11*200*200)*(200/400)*122, about 44, then kept within 1 and
            // calcSpreadLimit(renderRate).
            int sampleThreshold = pointStep;
            if (lineType == DrawModel.DrawLine.LineType.NORMAL) {
                double baseSize = 400;
                double spacingTerm = 1.0 / Math.max(brushBuilder.getSpacing(), 1.0f / width) + 1.0;
                double widthTerm = width;
                sampleThreshold = (int) Math.round(2.0 * baseSize * baseSize / (spacingTerm * widthTerm * widthTerm) * (width / 400) * pointStep);
                int maxPoints = calcSpreadLimit(renderRate);
                if (sampleThreshold > maxPoints) {
                    sampleThreshold = maxPoints;
                } else if (sampleThreshold < 1) {
                    sampleThreshold = 1;
                }
            }
            // Smear and stroke-buffer brushes render after every path point.
            if (smearPreview || useStrokeLayers) {
                sampleThreshold = 1;
            }
            // Freehand line types are built point by point; other types are rebuilt as whole
            // shapes below.
            boolean usesSmoothPath = lineType == DrawModel.DrawLine.LineType.NORMAL
                    || lineType == DrawModel.DrawLine.LineType.SALIXLEAF
                    || lineType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID;
            if (usesSmoothPath) {
                // The first point starts the path; a one-point line also gets a dot at that point,
                // with pressure 100 for version 0 lines and the recorded pressure otherwise.
                if (nextPointIndex == 0) {
                    DrawModel.DrawPoint startPoint = currentLine.getPoints(0);
                    int beforeCount = this.strokePath.getPointCount();
                    this.strokePath.moveTo(startPoint.getX(), startPoint.getY(), startPoint.getPressure());
                    if (currentLine.getPointsCount() == 1) {
                        float pressure = 100f;
                        if (currentLine.getVer() >= 1) {
                            pressure = startPoint.getPressure();
                        }

                        anchorX = startPoint.getX();
                        anchorY = startPoint.getY();
                        if (useStrokeLayers) {
                            this.strokePath.addPointIfMoved(strokeIndex, anchorX, anchorY, width, brushType);
                        } else {
                            this.strokePath.addLineSegment(anchorX, anchorY, version, pressure);
                        }
                    }
                    nextPointIndex++;
                    int afterCount = this.strokePath.getPointCount();
                    // The budget counts points the path actually added, which can differ from
                    // input points.
                    sampleCount += afterCount - beforeCount;
                }


                boolean hasPerspLine = currentLine.hasPerspLineInfo();
                // Adds points until the line is used up or the frame budget is reached; the rest
                // waits for the next call.
                while (nextPointIndex < currentLine.getPointsCount() && sampleCount < sampleThreshold) {
                    int beforeCount = this.strokePath.getPointCount();
                    DrawModel.DrawPoint currentPoint = currentLine.getPoints(nextPointIndex);
                    DrawModel.DrawPoint previousPoint = currentLine.getPoints(nextPointIndex - 1);
                    // Perspective lines go straight to each raw point.
                    if (hasPerspLine) {
                        anchorX = currentPoint.getX();
                        anchorY = currentPoint.getY();
                        this.strokePath.addLineSegment(anchorX, anchorY, version, currentPoint.getPressure());
                    } else if (nextPointIndex == 1) {
                        anchorX = (currentPoint.getX() + previousPoint.getX()) / 2.0f;
                        anchorY = (currentPoint.getY() + previousPoint.getY()) / 2.0f;
                        if (version <= 2) {
                            if (useStrokeLayers) {
                                this.strokePath.addPointIfMoved(strokeIndex, currentPoint.getX(), currentPoint.getY(), width, brushType);
                            } else {
                                this.strokePath.addLineSegment(anchorX, anchorY, version, currentPoint.getPressure());
                            }
                        }

                    } else if (nextPointIndex == currentLine.getPointsCount() - 1) {
                        anchorX = currentPoint.getX();
                        anchorY = currentPoint.getY();
                        if (version <= 3) {
                            if (useStrokeLayers) {
                                this.strokePath.addPointIfMoved(strokeIndex, anchorX, anchorY, width, brushType);
                            } else {
                                this.strokePath.addLineSegment(anchorX, anchorY, version, currentPoint.getPressure());
                            }
                        } else {
                            if (useStrokeLayers) {
                                this.strokePath.addPointIfMoved(strokeIndex, anchorX, anchorY, width, brushType);
                            } else {
                                this.strokePath.addQuadCurve(previousPoint.getX(), previousPoint.getY(), anchorX, anchorY, currentPoint.getPressure(), version);
                            }
                        }
                    } else {
                        // Middle points add a curve with the previous point as control, ending at
                        // the midpoint, e.g. (10,20) and (30,40) give (20,30); from version 6 the
                        // two pressures are averaged.
                        anchorX = (previousPoint.getX() + currentPoint.getX()) / 2.0f;
                        anchorY = (previousPoint.getY() + currentPoint.getY()) / 2.0f;
                        if (version >= 6) {
                            float pressure = (currentPoint.getPressure() + previousPoint.getPressure()) / 2.0f;
                            if (useStrokeLayers) {
                                this.strokePath.addPointIfMoved(strokeIndex, currentPoint.getX(), currentPoint.getY(), width, brushType);
                            } else {
                                this.strokePath.addQuadCurve(previousPoint.getX(), previousPoint.getY(), anchorX, anchorY, pressure, version);
                            }

                        } else {
                            if (useStrokeLayers) {
                                this.strokePath.addPointIfMoved(strokeIndex, currentPoint.getX(), currentPoint.getY(), width, brushType);
                            } else {
                                this.strokePath.addQuadCurve(previousPoint.getX(), previousPoint.getY(), anchorX, anchorY, currentPoint.getPressure(), version);
                            }

                        }
                    }
                    nextPointIndex++;
                    int afterCount = this.strokePath.getPointCount();
                    sampleCount += afterCount - beforeCount;
                }

                // True when this chunk contains the line's final point.
                boolean isLastSample = nextPointIndex >= currentLine.getPointsCount();
                // Freehand types other than NORMAL are drawn by renderLine with the numeric line
                // type and the brush template.
                if (lineType != DrawModel.DrawLine.LineType.NORMAL) {
                    Rect strokeRect = baseBuffer.renderLine(lineType.getNumber(), this.brushBuilder, this.strokePath, brush.toBuilder(),
                            mirrorBuffer, isLastSample, maskBuffer, version, mirrorInfo, null);
                    this.dirtyRect.union(strokeRect);
                } else {

                    // Tapered NORMAL strokes: areas from the previous chunk are first drawn back
                    // from the mirror buffer and emptied, then the pressure curve is reapplied,
                    // the path is rendered, its state saved, and rendered again with the tracker
                    // bound.
                    if (brushBuilder.getOpenTaper() && !smearPreview && !useStrokeLayers) {
                        Rect beforeDirtyRect = dirtyRectTracker.getDirtyRect();
                        if (!beforeDirtyRect.isEmpty()) {
                            this.dirtyRect.union(beforeDirtyRect);
                            baseBuffer.drawFromBuffer(mirrorBuffer, beforeDirtyRect.left, mirrorBuffer.getHeight() - beforeDirtyRect.bottom, beforeDirtyRect.width(), beforeDirtyRect.height(), 0);
                            beforeDirtyRect.setEmpty();
                        }

                        for (Rect mirrorDirtyRect : dirtyRectTracker.getMirrorRects()) {
                            if (!mirrorDirtyRect.isEmpty()) {

                                baseBuffer.drawFromBuffer(mirrorBuffer, mirrorDirtyRect.left, mirrorBuffer.getHeight() - mirrorDirtyRect.bottom, mirrorDirtyRect.width(), mirrorDirtyRect.height(), 0);
                                mirrorDirtyRect.setEmpty();
                            }
                        }


                        // The tail taper is applied only when isLastSample is true, so earlier
                        // chunks keep the taper open.
                        this.strokePath.applyPressureCurve(brushBuilder.getTaperHeadLength(), brushBuilder.getTaperTailLength(), isLastSample, brushBuilder.getTaperEffect(), false);

                        if (this.strokePath.hasRemainingPoints()) {
                            Rect pendingRect = baseBuffer.renderStroke(mirrorBuffer, this.strokePath, this.brushBuilder, drawInfo.getTexturesFolderPath(),
                                    1.0f, true, pixelArtMode, strokeIndex, version, mirrorInfo, brushType, false, !layerRenderState.maskArea.isEmpty(), layerRenderState.cachedItem, true, false, null);
                            this.dirtyRect.union(pendingRect);
                        }
                        this.strokePath.saveState();

                        dirtyRectTracker.bind(baseBuffer, mirrorBuffer, paintView, mirrorInfo, brushType);

                        // The tracker is omitted on the last chunk, since no later chunk will draw
                        // those areas back.
                        Rect tailRect = baseBuffer.renderStroke(mirrorBuffer, this.strokePath, this.brushBuilder, drawInfo.getTexturesFolderPath(),
                                1.0f, true, pixelArtMode, strokeIndex, version, mirrorInfo, brushType, false, !layerRenderState.maskArea.isEmpty(), layerRenderState.cachedItem, true, false, isLastSample ? null : dirtyRectTracker);
                        this.dirtyRect.union(tailRect);
                    } else {
                        Rect fullRect = baseBuffer.renderStroke(mirrorBuffer, this.strokePath, this.brushBuilder, drawInfo.getTexturesFolderPath(),
                                1.0f, true, pixelArtMode, strokeIndex, version, mirrorInfo, brushType, false, !layerRenderState.maskArea.isEmpty(), layerRenderState.cachedItem, true, false, null);
                        this.dirtyRect.union(fullRect);
                    }
                }
                this.layerDirtyRect.union(this.dirtyRect);
                // Adds the mirrored copies of this chunk to the line total kept in
                // pendingDirtyRect.
                this.paintView.processMirrorRect(this.currentKey, mirrorInfo, this.dirtyRect, this.pendingDirtyRect, brushType);
            } else {
                // Shapes are rebuilt from scratch each call and drawn into a cleared buffer in one
                // pass.
                this.strokePath.resetAll();
                baseBuffer.clear();
                int pointCount = currentLine.getPointsCount();
                if (currentLine.hasShapeInfo()) {
                    try {

                        DrawModel.ShapeInfo shapeInfo = currentLine.getShapeInfo().unpack(DrawModel.ShapeInfo.class);
                        if (lineType == DrawModel.DrawLine.LineType.ELLIPSE) {
                            // An ellipse with shape info is drawn only from exactly four corner
                            // points.
                            if (currentLine.getPointsCount() == 4) {
                                this.strokePath.addEllipseByCorners(version, currentLine.getPoints(0).getX(), currentLine.getPoints(0).getY(), currentLine.getPoints(1).getX(),
                                        currentLine.getPoints(1).getY(), currentLine.getPoints(2).getX(), currentLine.getPoints(2).getY(), currentLine.getPoints(3).getX(), currentLine.getPoints(3).getY());
                            }

                        } else if (lineType == DrawModel.DrawLine.LineType.CURVES) {
                            // Two points give a straight segment; more points give a smooth curve,
                            // closed when the shape info says so.
                            if (currentLine.getPointsCount() == 2) {
                                this.strokePath.addPoint(currentLine.getPoints(0).getX(), currentLine.getPoints(0).getY());
                                this.strokePath.lineTo(currentLine.getPoints(1).getX(), currentLine.getPoints(1).getY(), version);
                            } else if (currentLine.getPointsCount() > 2) {
                                ArrayList<PointF> pointList = new ArrayList<PointF>();
                                for (int i = 0; i < currentLine.getPointsCount(); i++) {
                                    DrawModel.DrawPoint drawPoint = currentLine.getPoints(i);
                                    pointList.add(new PointF(drawPoint.getX(), drawPoint.getY()));
                                }
                                this.strokePath.addSmoothCurve(pointList, 1, shapeInfo.getClosed(), null);
                            }

                        } else {

                            if (currentLine.getPointsCount() > 0) {
                                DrawModel.DrawPoint firstPoint = currentLine.getPoints(0);
                                this.strokePath.addPoint(firstPoint.getX(), firstPoint.getY());
                                for (int i = 1; i < currentLine.getPointsCount(); i++) {
                                    DrawModel.DrawPoint point = currentLine.getPoints(i);
                                    this.strokePath.lineTo(point.getX(), point.getY(), version);
                                }

                                // Rectangles and polygons are closed by a final segment back to
                                // the first point.
                                if (lineType == DrawModel.DrawLine.LineType.RECTANGLE || lineType == DrawModel.DrawLine.LineType.POLYGON) {
                                    this.strokePath.lineTo(firstPoint.getX(), firstPoint.getY(), version);
                                }


                            }
                        }
                        this.dirtyRect.union(baseBuffer.renderStroke(mirrorBuffer, this.strokePath, this.brushBuilder, drawInfo.getTexturesFolderPath(),
                                1.0f, true, pixelArtMode, strokeIndex, version, mirrorInfo, brushType, false, !layerRenderState.maskArea.isEmpty(),  layerRenderState.cachedItem, true,false, null));


                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reads the first and last point, so a line with no points throws here.
                    DrawModel.DrawPoint firstPoint = currentLine.getPoints(0);
                    DrawModel.DrawPoint lastPoint = currentLine.getPoints(pointCount - 1);
                    // Outside a selection the shape is drawn as a styled stroke between the two
                    // points; on the selection layer rectangles and ellipses are filled directly.
                    if (!selectionLayer) {
                        this.strokePath.addPoint(firstPoint.getX(), firstPoint.getY());
                        this.strokePath.addRotatedEllipse(brushBuilder.getVer(), lineType, HSJPath.SHAPE_STYLE.SHAPE_STYLE_COMPLEX, lastPoint.getX(), lastPoint.getY(), version);
                        anchorX = lastPoint.getX();
                        anchorY = lastPoint.getY();
                        this.dirtyRect.union(baseBuffer.renderStroke(mirrorBuffer, this.strokePath, this.brushBuilder, drawInfo.getTexturesFolderPath(),
                                1.0f, true, pixelArtMode, strokeIndex, version, mirrorInfo, brushType, false, !layerRenderState.maskArea.isEmpty(), layerRenderState.cachedItem, true, false, null));

                    } else {
                        if (lineType == DrawModel.DrawLine.LineType.RECTANGLE) {
                            dirtyRect.union(baseBuffer.renderRectangle(firstPoint, lastPoint, mirrorInfo));
                        } else if (lineType == DrawModel.DrawLine.LineType.ELLIPSE) {
                            dirtyRect.union(baseBuffer.renderEllipse(firstPoint, lastPoint, mirrorInfo));
                        }
                    }
                }
                this.layerDirtyRect.union(this.dirtyRect);
                this.paintView.processMirrorRect(this.currentKey, mirrorInfo, this.dirtyRect, this.pendingDirtyRect, brushType);

                // Shapes always finish in one call.
                nextPointIndex = pointCount;
            }
        }
        paintView.alignPaintRectToBorder(layerDirtyRect);
        this.pendingDirtyRect.union(this.layerDirtyRect);
        // The line is complete: update the user label, record undo data, merge into the layer and
        // reset the per-line state.
        if (nextPointIndex >= currentLine.getPointsCount()) {
            LayerLabelState labelState = this.labelStates.get(this.currentUserId);
            if (labelState != null) {
                labelState.labelX = anchorX;
                labelState.labelY = anchorY;
                labelState.labelDirty = true;
                // Only local auto-save replays move the live user label.
                if (!remoteFlag && autoSaveMode) {
                    paintView.setUserLabelPos(currentUserId, anchorX, anchorY);
                }

            }

            // Undo data and auto-save are recorded per line only for locally applied actions and
            // only when no selection deformation, liquefy or filter is open; those operations pass
            // isRemoteApply to their own end calls.
            if (((autoSaveMode && !remoteFlag) || remoteActionFlag) && this.layerSelectionDeform == null && liquefyMsg == null && this.filterMsg == null) {
                ActionFragment actionFragment = paintView.getActionManager().createFragment(this.currentKey, this.currentUserId, currentFrameId, paintView.getDrawInfo(), currentLine, pendingDirtyRect, false);
                paintView.saveRectDataSync(this.currentKey, actionFragment, actionFragment.getPreDataName(), targetLayer, pendingDirtyRect, false);
                paintView.autoSaveDraft();
            }

            if (rendered) {
                applyFilterToLine(brushType, lineType == DrawModel.DrawLine.LineType.SALIXLEAF || lineType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID, this.pendingDirtyRect);
            }
            // Merges the accumulated line area from the working buffers into the target layer.
            this.paintView.mergeLineToLayer(this.currentKey, baseBuffer, mirrorBuffer, this.drawBuffer, brushBuilder, this.pendingDirtyRect, currentLine.getLineType(), smearPreview, useStrokeLayers, selectionLayer, targetLayer, this.filterMsg != null);
            if (useStrokeLayers) {
                layerRenderState.smearRect.union(this.pendingDirtyRect);
            }
            if (this.filterMsg != null) {
                layerRenderState.filterRect.union(this.pendingDirtyRect);
            }
            this.pendingDirtyRect.setEmpty();
            this.dirtyRectTracker.clear();

            // Stroke-buffer brushes keep their buffers between lines; the shared buffers are
            // cleared for the next line.
            if (!useStrokeLayers) {
                baseBuffer.clear();
                mirrorBuffer.clear();
            }
            this.nextPointIndex = 0;
            if (rendered) {
                paintView.requestRender(this.layerDirtyRect, this.currentKey);
                sampleCount = 0;
            }
            // scheduleNextStep only posts or queues work, so clearing currentLine after it still
            // happens before the next step runs.
            scheduleNextStep();
            currentLine = null;
            layerRenderState.lineActive = false;
        } else {
            if (rendered) {
                applyFilterToLine(brushType, lineType == DrawModel.DrawLine.LineType.SALIXLEAF || lineType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID, this.layerDirtyRect);
                paintView.requestRender(this.layerDirtyRect, this.currentKey);
                sampleCount = 0;
            }
            if (paintView.getmCurRenderCount() == 0) {
                long delay = exporter == null ? frameIntervalMs : 1;
                handler.postDelayed(drawLinePoster, delay);
            } else {
                paintView.queueEvent(drawLinePoster);
            }

            // Resuming after a pause continues this line rather than pulling a new action.
            pendingRunnable = drawLinePoster;
        }
        // Restores the render scale lowered by the throttling above.
        if (requiredRenderRate != this.renderRate) {

            setRenderScale(requiredRenderRate);
        }
    }

    /**
     * GL-thread body for drawing the current line; it exits when not playing and retries after 300
     * ms without a valid context.
     */
    private Runnable drawLineRunnable = new Runnable() {
        @Override
        public void run() {
            if (playState != STATE_PLAYING) {
                return;
            }
            if (paintView.checkGLContextValid()) {
                replayDrawLine();
            } else {
                Runnable retryRunnable = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paintView.queueEvent(retryRunnable);
                    }
                }, 300);
            }
        }
    };

    /**
     * Rescales recorded coordinates by zoomScale/baseScale for lines, photo placement, paint pot
     * and deformation actions, rewrapping the result in its PaintMsg. Returns null for every other
     * type and on parse errors, and dispatchAction then uses the action as recorded. At ratio 0.5,
     * point (800,600) becomes (400,300).
     */
    private GeneratedMessageV3 convertMessage(Any any) {
        try {
            Any inner = null;
            LayerAction.PaintMsg.Builder pmsgBuilder = null;
            GeneratedMessageV3 res = null;
            if (any.is(LayerAction.PaintMsg.class)) {
                LayerAction.PaintMsg pm = Any.newBuilder(any).build().unpack(LayerAction.PaintMsg.class);
                pmsgBuilder = pm.toBuilder();
                inner = pmsgBuilder.getMsg();
            } else {
                inner = Any.newBuilder(any).build();
            }


            if (inner.is(DrawModel.DrawLine.class)) {
                float ratio = getZoomRatio();
                DrawModel.DrawLine.Builder lineBuilder = inner.unpack(DrawModel.DrawLine.class).toBuilder();
                List<DrawModel.DrawPoint.Builder> pts = lineBuilder.getPointsBuilderList();

                for (DrawModel.DrawPoint.Builder p : pts) {
                    p.setX(p.getX() * ratio);
                    p.setY(p.getY() * ratio);
                }

                res = lineBuilder.build();
            } else if (inner.is(LayerAction.PlacePhotoAction.class)) {
                float ratio = getZoomRatio();
                LayerAction.PlacePhotoAction.Builder action = inner.unpack(LayerAction.PlacePhotoAction.class).toBuilder();

                action.setLeft(action.getLeft() * ratio);
                action.setTop(action.getTop() * ratio);
                action.setWidth(action.getWidth() * ratio);
                action.setHeight(action.getHeight() * ratio);

                res = action.build();
            } else if (inner.is(LayerAction.LayerSelectionMove.class)) {

            } else if (inner.is(LayerAction.LayerSelectionMoveV2.class)) {

            } else if (inner.is(LayerAction.LayerSelectionDeformation.class)) {
            } else if (inner.is(LayerAction.PaintPotAction.class)) {
                float ratio = getZoomRatio();
                LayerAction.PaintPotAction.Builder potAction = inner.unpack(LayerAction.PaintPotAction.class).toBuilder();

                potAction.setX(potAction.getX() * ratio);
                potAction.setY(potAction.getY() * ratio);
                potAction.setMinX((int) (potAction.getMinX() * ratio));
                potAction.setMinY((int) (potAction.getMinY() * ratio));
                potAction.setMaxX((int) (potAction.getMaxX() * ratio));
                potAction.setMaxY((int) (potAction.getMaxY() * ratio));
                // Pot bounds are truncated while the expand count is rounded, e.g. 5 at ratio 0.5
                // becomes 3.
                potAction.setExpandPixelCount(Math.round(potAction.getExpandPixelCount() * ratio));

                res = potAction.build();
            } else if (inner.is(LayerAction.DeformationAction.class)) {
                float ratio = getZoomRatio();
                LayerAction.DeformationAction.Builder deformAction = inner.unpack(LayerAction.DeformationAction.class).toBuilder();


                LayerAction.DeformationParams.Builder deform = deformAction.getDeforParams().toBuilder();

                deform.setBmH(deform.getBmH() * ratio);
                deform.setBmW(deform.getBmW() * ratio);

                deform.setCanvasH(deform.getCanvasH() * ratio);
                deform.setCanvasW(deform.getCanvasW() * ratio);
                deform.setLeft(deform.getLeft() * ratio);
                deform.setRight(deform.getRight() * ratio);

                deform.setTop(deform.getTop() * ratio);
                deform.setBottom(deform.getBottom() * ratio);

                deformAction.setDeforParams(deform);

                List<LayerAction.MsgPoint.Builder> mps = deformAction.getPointsBuilderList();
                for (LayerAction.MsgPoint.Builder b : mps) {
                    b.setX(b.getX() * ratio);
                    b.setY(b.getY() * ratio);
                }
                res = deformAction.build();
            }

            if (pmsgBuilder != null && res != null) {
                res = pmsgBuilder.setMsg(Any.pack(res)).build();
            }
            return res;
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    /**
     * Uses the shared actionIndex, reset when the liquefy action started.
     */
    private Any nextLiquifyAction() {
        if (liquefyMsg != null && actionIndex < liquefyMsg.getAllActionsCount()) {
            return liquefyMsg.getAllActions(actionIndex++);
        }
        return null;
    }

    /**
     * Uses the shared actionIndex, reset when the filter action started.
     */
    private Any nextFilterAction() {
        if (filterMsg != null && actionIndex < filterMsg.getAllActionsCount()) {
            return filterMsg.getAllActions(actionIndex++);
        }
        return null;
    }

    /**
     * Ratio between the replay canvas scale and the recorded scale.
     */
    private float getZoomRatio() {
        return this.zoomScale / baseScale;
    }


    /**
     * False for a null line or when any point lies outside replayBounds; a line with no points
     * counts as inside.
     */
    private boolean isLineInCanvas(DrawModel.DrawLine drawLine) {
        boolean lineInCanvas = true;
        if (drawLine != null) {
            List<DrawModel.DrawPoint> pointList = drawLine.getPointsList();
            for (DrawModel.DrawPoint drawPoint : pointList) {
                if (!replayBounds.contains(drawPoint.getX(), drawPoint.getY())) {
                    lineInCanvas = false;
                    break;
                }

            }
        } else {
            lineInCanvas = false;
        }
        return lineInCanvas;
    }

    /**
     * Looks up a layer without entering selection mode: a selection id falls through to the
     * regular lookup.
     */
    private CanvasItem getActionLayerSimple(int nextKey, String layerRid) {
        return getActionLayer(nextKey, layerRid, false);
    }
    /**
     * Resolves the target of an action in fixed order: liquefy id, selection (only when needReturn
     * is true), filter id, then a regular layer, which first ends selection mode and appends the
     * layer if it does not exist.
     */
    private CanvasItem getActionLayer(int nextKey, String layerRid, boolean needReturn) {
        if (isLiquifyLayer(layerRid)) {
            return paintView.getLiquefyLayer(nextKey);
        }
        if (isSelectionLayer(layerRid) && needReturn) {
            paintView.beginLayerSelection(nextKey, true);
            return paintView.getSelectionLayer(nextKey);
        }
        if (isFillLayer(layerRid)) {
            return paintView.getFilterLayer(nextKey);
        }
        paintView.endLayerSelectionState(nextKey);
        CanvasItem selectedRenderLayer = layerManager.findLayer(nextKey, layerRid);
        if (selectedRenderLayer == null) {
            selectedRenderLayer = layerManager.appendLayer(nextKey, paintView.mHSJCanvasBufferManager, layerRid);
            // The first appended layer forces a render so the canvas appears.
            if (layerManager.getLayerCount() == 1) {
                paintView.requestRenderForce();
            }
        }
        return selectedRenderLayer;
    }

    /**
     * Per-chunk area reset at the start of each replayDrawLine call.
     */
    private Rect dirtyRect = new Rect();
    private final Rect layerDirtyRect = new Rect();
    private final Rect pendingDirtyRect = new Rect();

    /**
     * Point cap for a render scale: (4*base-3)*2, so 1 gives 2, 8 gives 58 and 16 gives 122.
     */
    private int calcSpreadLimit(int base) {
        return (base * 4 - 3) * 2;
    }

    /**
     * Applies one action to the canvas: unpacks an optional PaintMsg wrapper to set key, user and
     * frame, makes sure a render entry exists, then calls the matching PaintView operation. Simple
     * actions schedule the next step directly; lines, opacity, scale and the multi-step operations
     * continue through their own runnables.
     */
    public void dispatchAction(Any any, boolean isPendingAction){
        try {
            Any actionAny;
            GeneratedMessageV3 convertedMsg;
            // Held-back actions were already rescaled when first dispatched, so they are used as
            // they are.
            if (zoomScale != baseScale && (!isPendingAction) && (convertedMsg = convertMessage(any)) != null) {
                actionAny = Any.pack(convertedMsg);
            } else {
                actionAny = any;
            }

            Any innerMsg;
            boolean isMultiPlayerDraft = false;
            if (actionAny.is(LayerAction.PaintMsg.class)) {
                LayerAction.PaintMsg paintMsg = Any.newBuilder(actionAny).build().unpack(LayerAction.PaintMsg.class);
                innerMsg = paintMsg.getMsg();

                this.currentUserId = paintMsg.getUserId();

                // Single-player drafts put every PaintMsg on key 0; multi-player and history
                // drafts keep the recorded key.
                if (!paintView.isMultiPlayerDraft() && !paintView.isMPHistoryDraft()) {
                    currentKey = 0;
                } else {
                    currentKey = paintMsg.getKey();
                }

                currentFrameId = paintMsg.getFrameId();
                if(paintView.shouldChangeGifSelFrame(currentFrameId)){
                    paintView.changeLayersInfoBySelFrameId(currentFrameId);
                }
                isMultiPlayerDraft = true;
            } else {
                // Bare actions belong to the local user, except during a selection deformation,
                // which keeps the key and user it started with.
                innerMsg = Any.newBuilder(actionAny).build();
                if (this.layerSelectionDeform == null) {
                    this.currentKey = paintView.MINE_KEY;
                    this.currentUserId = AppContext.getInstance().getAppInfo().getUserId();
                }
                currentFrameId = 0;
                isMultiPlayerDraft = false;
            }

            // True for locally applied auto-save actions and for redo/undo actions; PaintView uses
            // it when recording the change.
            boolean isRemoteApply = (autoSaveMode && !remoteFlag) || remoteActionFlag;

            LayerRenderState ltr = this.renderStates.get(this.currentKey);

            // A user seen for the first time gets a render entry named by the nick from the
            // draft's user table, or an empty name.
            if (ltr == null) {
                DrawModel.UserInfo otherUserInfo = drawInfo.getAutoSaveDrawDataBuilder().getUsersOrDefault(currentUserId, null);
                String name = "";
                if (otherUserInfo != null) {
                    if (otherUserInfo.getNick() != null) {
                        name = otherUserInfo.getNick();
                    }
                }
                paintView.addRenderAssist(this.currentKey, name, this.currentUserId);
            }
            ltr = this.renderStates.get(this.currentKey);

            if (innerMsg.is(DrawModel.DrawLine.class)) {
                pendingDirtyRect.setEmpty();
                strokePath.resetAll();
                this.currentLine = innerMsg.unpack(DrawModel.DrawLine.class);
                paintView.setLineType(this.currentLine.getLineType(), this.currentKey);

                // The brush is looked up by pen id in the auto-save brush data first, then in the
                // draft's brush data; without a brush the line is skipped.
                BrushModel.Brush brushStamps = drawInfo.getBrushByCertificate(drawInfo.getAutoSaveBrushDataBuilder(), currentLine.getPenId());
                if (brushStamps == null) {
                    brushStamps = drawInfo.getBrushByCertificate(drawInfo.getBrushDataBuilder(), this.currentLine.getPenId());
                }

                BrushModel.Brush.Builder builder = brushStamps != null ? brushStamps.toBuilder() : null;
                this.brushBuilder = builder;

                if (builder != null) {
                    // Brush widths are scaled by the same ratio as the points, e.g. width 40 at
                    // ratio 0.5 becomes 20.
                    if (this.zoomScale != this.baseScale) {

                        builder.setSmallWidth(builder.getSmallWidth() * getZoomRatio());

                        this.brushBuilder.setWidth(this.brushBuilder.getWidth() * getZoomRatio());
                    }
                    // Records spread-brush ids per user for multi-player lines when a draft key is
                    // set.
                    if (isMultiPlayerDraft && hasDraftKey &&  BrushUtils.isSpreadBrush(brushBuilder)) {
                        HashSet<String> brushIdList = this.userBrushIds.get(currentUserId);
                        if (brushIdList == null) {
                            brushIdList = new HashSet<>();
                            userBrushIds.put(currentUserId,brushIdList);
                        }
                        brushIdList.add(brushBuilder.getId());
                    }

                    boolean isLayerSelection = paintView.isLayerSelection(currentKey);

                    CanvasItem targetLayerBufferObject;
                    targetLayerBufferObject = getActionLayer(currentKey, currentLine.getLayerId(), true);
                    boolean isSelectionLine = isSelectionLayer(currentLine.getLayerId());
                    boolean isSpecialLine = isSelectionLine
                            || isLiquifyLayer(currentLine.getLayerId())
                            || isFillLayer(currentLine.getLayerId());
                    // Fixed ids do not change the active layer.
                    if (!isSpecialLine) {
                        layerManager.setActiveLayer(currentKey, targetLayerBufferObject);
                    }

                    // The getActionLayer call above began selection mode, so the line is held back
                    // and retried on the next step once selection is active.
                    if (isSelectionLine && !isLayerSelection) {
                        pendingAction = actionAny;
                        scheduleNextStep();
                        return;
                    }
                    AppContext.getInstance().getBrushBuilderMap().put(currentKey, brushBuilder);
                    // The RGB-to-alpha option defaults to true when the recorded brush has none.
                    if (!brushBuilder.hasRgbToAlpha()) {
                        brushBuilder.setRgbToAlpha(BoolValue.newBuilder().setValue(true));
                    }
                    // Seeds the path with the line's recorded random seed.
                    this.strokePath.setSeed(this.currentLine.getRandomSeed(), brushBuilder.getUseTexOffset());
                    ltr.lineActive = true;
                    // Lines with any point outside replayBounds are dropped whole.
                    if (isLineInCanvas(this.currentLine)) {
                        replayDrawLine();
                    } else {
                        scheduleNextStep();
                    }
                } else {
                    scheduleNextStep();
                }
            } else if (innerMsg.is(LayerAction.LiquefyAction.class)) {
                // Starts a liquefy operation; scheduleNextStep now routes to liquefyRunnable until
                // its sub-actions are used up.
                this.liquefyAction = actionAny;
                liquefyMsg = innerMsg.unpack(LayerAction.LiquefyAction.class);
                liquefyKey = currentKey;
                liquefyUserId = this.currentUserId;
                liquefyLayer = getActionLayerSimple(liquefyKey, liquefyMsg.getLayerId());
                actionIndex = 0;
                paintView.liquefyBegin(liquefyLayer, currentKey, liquefyMsg.getVer(), true);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.LiquefyReset.class)) {
                LayerAction.LiquefyReset liquefyReset = innerMsg.unpack(LayerAction.LiquefyReset.class);
                // Reset and recreate act on the key and user stored by the last LiquefyAction, not
                // on the current ones.
                paintView.liquefyResetEnd(liquefyKey, liquefyUserId, true, isRemoteApply);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.LiquefyRecreate.class)) {
                LayerAction.LiquefyRecreate liquefyRecreate = innerMsg.unpack(LayerAction.LiquefyRecreate.class);
                paintView.liquefyRecreateDecide(true, liquefyRecreate.getPercent(), liquefyKey, liquefyUserId, true, isRemoteApply);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.AddLayerAction.class)) {
                LayerAction.AddLayerAction addLayerAction = innerMsg.unpack(LayerAction.AddLayerAction.class);
                paintView.insertLayer(this.currentKey, currentUserId, currentFrameId, addLayerAction.getLayerId(), addLayerAction.getSrcLayerId(), isRemoteApply, false);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.CopyLayerAction.class)) {
                LayerAction.CopyLayerAction copyLayerAction = innerMsg.unpack(LayerAction.CopyLayerAction.class);
                // Makes sure the source layer exists, appending it if needed, before it is copied.
                getActionLayerSimple(currentKey, copyLayerAction.getSrcLayerId());
                CanvasItem copyLayer = layerManager.findLayer(currentKey, copyLayerAction.getSrcLayerId());
                paintView.copyLayer(this.currentKey, currentUserId, currentFrameId, copyLayerAction.getLayerId(), copyLayer, isRemoteApply, copyLayerAction.getVer(), false);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.DeleteLayerAction.class)) {
                LayerAction.DeleteLayerAction deleteLayerAction = innerMsg.unpack(LayerAction.DeleteLayerAction.class);
                CanvasItem removedLayer = layerManager.findLayer(currentKey, deleteLayerAction.getLayerId());
                // Deleting a layer that does not exist is skipped.
                if (removedLayer != null) {
                    paintView.deleteLayer(this.currentKey, currentUserId, currentFrameId, deleteLayerAction.getClipMasklayerInfosList(), false, false, removedLayer, isRemoteApply, false);
                }
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.ClearLayerAction.class)) {
                LayerAction.ClearLayerAction clearLayerAction = innerMsg.unpack(LayerAction.ClearLayerAction.class);
                CanvasItem clearLayer = getActionLayerSimple(currentKey, clearLayerAction.getLayerId());
                paintView.clearLayer(currentKey, currentUserId, currentFrameId, clearLayer, isRemoteApply, false);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.PlacePhotoAction.class) || innerMsg.is(LayerAction.PlacePhotoActionV2.class)) {
                if (innerMsg.is(LayerAction.PlacePhotoAction.class)) {
                    LayerAction.PlacePhotoAction photoAction = innerMsg.unpack(LayerAction.PlacePhotoAction.class);
                    int photoVersion = photoAction.getVersion();
                    CanvasItem photoLayerBufferObject = getActionLayerSimple(currentKey, photoAction.getLayerId());

                    float left = photoAction.getLeft();
                    float top = photoAction.getTop();
                    float right = left + photoAction.getWidth();
                    float bottom = top + photoAction.getHeight();
                    // Two triangles from the placement rectangle: (left,top), (left,bottom),
                    // (right,top) and (right,top), (left,bottom), (right,bottom).
                    float[] mesh = {left, top, 0, left, bottom, 0, right,  top, 0, right,  top, 0, left, bottom, 0,  right, bottom, 0 };
                    if (photoAction.getType() == 0 || photoAction.getType() == 1) {
                        // Images are looked up in the photo folder, then at the same path with the
                        // photos folder segment removed; a missing image is skipped and the replay
                        // goes on.
                        String photoPath = drawInfo.getPhotoFolderPath() + File.separator + photoAction.getImagePath();
                        File photoFile = new File(photoPath);
                        if (photoFile.exists()) {
                            paintView.loadBitmapToLayer(currentKey, currentUserId, currentFrameId, null, photoLayerBufferObject, photoPath, mesh, photoVersion, false);
                        } else {
                            photoPath = photoPath.replace("photos/", "");
                            photoFile = new File(photoPath);
                            if (photoFile.exists()) {
                                paintView.loadBitmapToLayer(currentKey, currentUserId, currentFrameId, null, photoLayerBufferObject, photoPath, mesh, photoVersion, false);
                            }
                        }

                    } else if (photoAction.getType() == 2) {
                        // Type 2 moves and scales the existing layer content instead of loading an
                        // image.
                        paintView.moveAndScaleLayerV3(this.currentKey, currentUserId, currentFrameId, null, photoLayerBufferObject, mesh, false);
                    }
                    layerManager.setActiveLayer(currentKey, photoLayerBufferObject);


                } else {
                    LayerAction.PlacePhotoActionV2 photoActionV2 = innerMsg.unpack(LayerAction.PlacePhotoActionV2.class);
                    CanvasItem photoLayerBufferObject = getActionLayerSimple(currentKey, photoActionV2.getLayerId());

                    // Values in the row order Matrix.setValues expects: scale x, skew x, translate
                    // x, skew y, scale y, translate y, then the perspective row.
                    float[] transformMatrix = {
                            photoActionV2.getScalex(), photoActionV2.getSkewx(), photoActionV2.getTransx(), photoActionV2.getSkewy(), photoActionV2.getScaley(), photoActionV2.getTransy(),
                            photoActionV2.getPersp0(), photoActionV2.getPersp1(), photoActionV2.getPersp2()
                    };
                    Matrix matrix = new Matrix();
                    matrix.setValues(transformMatrix);
                    // Six vertices of the canvas rectangle, two triangles, mapped through the
                    // recorded matrix.
                    float[] vertices = {0, 0, 0, scaledHeight, scaledWidth, 0, scaledWidth, 0, 0, scaledHeight, scaledWidth, scaledHeight};
                    matrix.mapPoints(vertices);

                    // Mapped vertices are scaled to the replay canvas, e.g. a 100 by 200 canvas
                    // with an identity matrix at zoom 2 puts the second vertex at (0,400).
                    float[] resolvedVertices  = { vertices[0]* zoomScale, vertices[1]* zoomScale, 0, vertices[2]* zoomScale, vertices[3]* zoomScale, 0,
                            vertices[4]* zoomScale, vertices[5]* zoomScale, 0, vertices[6]* zoomScale, vertices[7]* zoomScale, 0, vertices[8]* zoomScale, vertices[9]* zoomScale, 0,
                            vertices[10]* zoomScale, vertices[11]* zoomScale, 0 };
                    if (photoActionV2.getType() == 0 || photoActionV2.getType() == 1) {
                        String photoPath = drawInfo.getPhotoFolderPath() + File.separator + photoActionV2.getImagePath();
                        File photoFile = new File(photoPath);
                        if (photoFile.exists()) {
                            paintView.loadBitmapToLayer(currentKey, currentUserId, currentFrameId, null, photoLayerBufferObject, photoPath, resolvedVertices, 1, false);
                        } else {
                            photoPath = photoPath.replace("photos/", "");
                            photoFile = new File(photoPath);
                            if (photoFile.exists()) {
                                paintView.loadBitmapToLayer(currentKey, currentUserId, currentFrameId, null, photoLayerBufferObject, photoPath,resolvedVertices , 1, false);
                            }
                        }
                    } else if (photoActionV2.getType() == 2) {
                        paintView.moveAndScaleLayerV3(this.currentKey, currentUserId, currentFrameId, null, photoLayerBufferObject, resolvedVertices, false);
                    } else if (photoActionV2.getType() == 3) {
                        // Type 3 applies the transform to an open selection move and closes it.
                        if (this.layerSelectionMove != null) {
                            paintView.moveAndScaleLayerSelection(photoLayerBufferObject, resolvedVertices, this.layerSelectionMove.getMoveType());
                            this.layerSelectionMove = null;
                        }
                    }
                    layerManager.setActiveLayer(currentKey, photoLayerBufferObject);
                }
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.DeformationAction.class)) {
                LayerAction.DeformationAction deformationAction = innerMsg.unpack(LayerAction.DeformationAction.class);
                CanvasItem layerBufferObject = getActionLayerSimple(currentKey, deformationAction.getLayerId());
                // Version values below 1 are treated as 1.
                int deformVersion = Math.max(1, deformationAction.getVersion());
                boolean nearestSampler = deformationAction.getNearestSampler();
                if (deformationAction.getType() == 0 || deformationAction.getType() == 1) {
                    String imgPath = this.drawInfo.getPhotoFolderPath() + File.separator + deformationAction.getImagePath();
                    File imgFile = new File(imgPath);
                    boolean matchedImage = imgFile.exists();
                    if (!matchedImage) {
                        imgFile = new File(imgPath = imgPath.replace("photos/", ""));
                        if (imgFile.exists()) matchedImage = true;
                        else {
                            imgPath = null;
                            imgFile = null;
                        }
                    }
                    // The image deformation runs only when the file is found and its MD5 does not
                    // contradict the recorded one.
                    if (matchedImage && !isFileMismatch(imgFile, deformationAction.getMd5()))
                        paintView.imgDeformation(actionAny, this.currentKey, currentUserId, currentFrameId, deformationAction, layerBufferObject, imgPath, deformVersion, nearestSampler, isRemoteApply, false);

                } else if (deformationAction.getType() == 2) {
                    paintView.layerDeformation(this.currentKey, currentUserId, currentFrameId, actionAny, deformationAction, layerBufferObject, nearestSampler, isRemoteApply, false);
                } else if (deformationAction.getType() == 3) {
                    // Type 3 completes an open selection deformation with the wrapped action
                    // stored when it started, ends selection mode if it had sub-actions, and
                    // clears the state that routed steps to moveRunnable.
                    if (this.layerSelectionDeform != null) {
                        paintView.LayerSelectionDeformation(this.currentKey, currentUserId, currentFrameId, deformAction, deformationAction, layerBufferObject, this.layerSelectionDeform.getCopy(), nearestSampler, isRemoteApply, false);
                        boolean hadSelectionMove = this.layerSelectionDeform.getAllActionsCount() > 0;
                        if (hadSelectionMove) {
                            paintView.endLayerSelection(currentKey, currentUserId, true, true, false, true, false);
                        }
                        this.layerSelectionDeform = null;
                        deformAction = null;
                    }
                }
                // A deformation that created a new layer makes that layer active.
                CanvasItem actionLayer = deformationAction.getNewLayer() ? getActionLayerSimple(this.currentKey, deformationAction.getNewLayerId()) : layerBufferObject;
                layerManager.setActiveLayer(currentKey, actionLayer);
                scheduleNextStep();

            } else if (innerMsg.is(LayerAction.PlacePhotoActionV3.class)) {
                LayerAction.PlacePhotoActionV3 photoActionV3 = innerMsg.unpack(LayerAction.PlacePhotoActionV3.class);
                CanvasItem layerBufferObject = getActionLayerSimple(currentKey, photoActionV3.getLayerId());
                int photoVersion = Math.max(1, photoActionV3.getVersion());
                Matrix matrix = new Matrix();
                float[] src = {0, 0, scaledWidth, 0, scaledWidth, scaledHeight, 0, scaledHeight};

                float[] dst = {
                        0, 0, scaledWidth * zoomScale, 0,
                        scaledWidth * zoomScale, scaledHeight * zoomScale,
                        0, scaledHeight * zoomScale
                };
                // Maps the recorded canvas rectangle onto the same rectangle scaled by zoomScale,
                // so each corner is multiplied by zoomScale, e.g. (400,300) at 0.5 becomes
                // (200,150).
                matrix.setPolyToPoly(src, 0, dst, 0, 4);

                float[] rawQuad = {
                        photoActionV3.getX1(), photoActionV3.getY1(),
                        photoActionV3.getX2(), photoActionV3.getY2(),
                        photoActionV3.getX3(), photoActionV3.getY3(),
                        photoActionV3.getX4(), photoActionV3.getY4()
                };
                float[] resolvedQuad = new float[8];
                matrix.mapPoints(resolvedQuad, rawQuad);

                // two triangles built from the four mapped corners
                float[] mesh = {
                        resolvedQuad[0], resolvedQuad[1], 0,
                        resolvedQuad[2], resolvedQuad[3], 0,
                        resolvedQuad[4], resolvedQuad[5], 0,
                        resolvedQuad[4], resolvedQuad[5], 0,
                        resolvedQuad[2], resolvedQuad[3], 0,
                        resolvedQuad[6], resolvedQuad[7], 0
                };

                if (photoActionV3.getType() == 0 || photoActionV3.getType() == 1) {
                    String imgPath = drawInfo.getPhotoFolderPath() + File.separator + photoActionV3.getImagePath();
                    File imgFile = new File(imgPath);
                    boolean found = imgFile.exists();
                    if (!found) {
                        imgPath = imgPath.replace("photos/", "");
                        imgFile = new File(imgPath);
                        if (imgFile.exists()) found = true;
                        else {
                            imgFile = null;
                            imgPath = null;
                        }
                    }
                    if (found && !isFileMismatch(imgFile, photoActionV3.getMd5()))
                        paintView.loadBitmapToLayer(currentKey, currentUserId, currentFrameId, photoActionV3, layerBufferObject, imgPath, mesh, photoVersion, false);
                } else if (photoActionV3.getType() == 2) {
                    paintView.moveAndScaleLayerV3(currentKey, currentUserId, currentFrameId, photoActionV3, layerBufferObject, mesh, false);
                    // Type 2 also closes an open MoveV2 selection operation.
                    this.layerSelectionMoveV2 = null;
                } else if (photoActionV3.getType() == 3) {
                    if (this.layerSelectionMoveV2 != null) {
                        paintView.moveAndScaleLayerSelectionV3(currentKey, currentUserId, currentFrameId, photoActionV3, layerBufferObject, mesh, this.layerSelectionMoveV2.getMoveType(), false);
                        this.layerSelectionMoveV2 = null;
                    }
                }
                layerManager.setActiveLayer(currentKey, layerBufferObject);
                scheduleNextStep();

            } else if (innerMsg.is(LayerAction.ReorderLayerAction.class)) {
                LayerAction.ReorderLayerAction reorderLayerAction = innerMsg.unpack(LayerAction.ReorderLayerAction.class);
                paintView.swapLayer(currentKey, currentUserId, currentFrameId, actionAny, reorderLayerAction, false, reorderLayerAction.getSrcLayerIndex(), reorderLayerAction.getDstLayerIndex(), true, isRemoteApply, false);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.ChangeLayerOpacityAction.class)) {
                LayerAction.ChangeLayerOpacityAction changeLayerOpacityAction = innerMsg.unpack(LayerAction.ChangeLayerOpacityAction.class);
                CanvasItem opacityLayer = getActionLayerSimple(currentKey, changeLayerOpacityAction.getLayerId());
                // Plain playback animates opacity through opacityRunnable; export and auto-save
                // apply it at once.
                if (!exportMode && !autoSaveMode) {
                    opacityLayerBufferObject = opacityLayer;
                    currentOpacity = opacityLayer.getOpacity();
                    targetOpacity = changeLayerOpacityAction.getOpacity();
                    handler.post(opacityRunnable);
                    pendingRunnable = opacityRunnable;
                    this.opacityFrame = currentFrameId;
                } else {
                    paintView.changeLayerOpacity(this.currentKey, currentUserId, opacityLayer, changeLayerOpacityAction.getOpacity(), isRemoteApply, currentFrameId, false, true);
                    scheduleNextStep();

                }
            } else if (innerMsg.is(LayerAction.ChangeLayerBlendModelAction.class)) {
                LayerAction.ChangeLayerBlendModelAction changeLayerBlendModelAction = innerMsg.unpack(LayerAction.ChangeLayerBlendModelAction.class);
                CanvasItem blendLayer = getActionLayerSimple(currentKey, changeLayerBlendModelAction.getLayerId());
                DrawModel.LayerInfo.BlendMode mode = DrawModel.LayerInfo.BlendMode.forNumber(changeLayerBlendModelAction.getDstBlendMode());
                paintView.changeLayerBlendMode(currentKey, currentUserId, currentFrameId, blendLayer, mode, isRemoteApply, false);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.HideShowAction.class)) {
                LayerAction.HideShowAction hideShowAction = innerMsg.unpack(LayerAction.HideShowAction.class);
                // Hiding a layer that does not exist is skipped.
                CanvasItem hiddenLayer = layerManager.findLayer(currentKey, hideShowAction.getLayerId());
                if (hiddenLayer != null) {
                    paintView.layerHideShow(this.currentKey, currentUserId, hiddenLayer, hideShowAction.getIsHide(), isRemoteApply, currentFrameId, false);
                }
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.ScaleAction.class)) {

                // Plain playback animates the camera on the main thread and schedules the next
                // step when the animation ends; export and auto-save go straight on.
                if (!exportMode && !autoSaveMode) {
                    // Android matrix order: index 0 scale x, 1 skew x, 2 translate x, 3 skew y, 4
                    // scale y, 5 translate y.
                    float[] m = this.paintView.getMatrixValues();
                    matrixScaleX = m[0];
                    matrixScaleY = m[4];
                    matrixTransX = m[2];
                    matrixTransY = m[5];
                    matrixSkewX = m[1];
                    matrixSkewY = m[3];
                    LayerAction.ScaleAction scaleAction = innerMsg.unpack(LayerAction.ScaleAction.class);
                    this.scaleX = scaleAction.getScalex();
                    this.scaleY = scaleAction.getScaley();

                    float viewW = this.canvasWidthBase;
                    float viewH = this.canvasHeightBase;
                    float srcW = this.scaledHeight;
                    float srcH = this.scaledWidth;
                    // Picks the smaller of viewW/srcW and viewH/srcH, the factor that fits the
                    // source inside the view, e.g. 1080 by 1920 against 1000 by 1000 gives 1.08.
                    float coordScale= viewW / viewH < srcW / srcH ? viewW / srcW : viewH / srcH;
                    this.transX = scaleAction.getTransx() * coordScale;
                    this.transY = scaleAction.getTransy() * coordScale;

                    this.skewX = scaleAction.getSkewX();
                    this.skewY = scaleAction.getSkewY();
                    // Length of the first matrix column, combining scale and skew, for the current
                    // and the target transform.
                    float curBeelineLen = (float) Math.sqrt(matrixScaleX * matrixScaleX + matrixSkewY * matrixSkewY);
                    float newBeelineLen = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
                    // Ratio of the larger length to the smaller, so zooming in and out by the same
                    // factor take the same time.
                    double scaleRatio = newBeelineLen >= curBeelineLen ? newBeelineLen / curBeelineLen : curBeelineLen / newBeelineLen;
                    // Zoom-based duration, kept within 300 to 1200 ms.
                    float maxTransXShift = (float) ((Math.sqrt(scaleRatio) - 1.0) * 300.0);
                    maxTransXShift = Math.min(maxTransXShift, 1200);
                    maxTransXShift = Math.max(maxTransXShift, 300);

                    float deltaTransShift = transX - matrixTransX;
                    float deltaTransY = transY - matrixTransY;
                    float maxTransShift = Math.abs(deltaTransShift) > Math.abs(deltaTransY) ? Math.abs(deltaTransShift) : Math.abs(deltaTransY);
                    // Pan-based duration: the longest axis move divided by 15 and by the square
                    // root of the zoom ratio, kept within 300 to 1200 ms. With ratio 4 and a 12000
                    // move it is 400 ms, and the zoom term is 300, so the animation lasts 400 ms.
                    float speedDuration = (float) (maxTransShift / 15.0f / Math.sqrt(scaleRatio));
                    speedDuration = Math.min(speedDuration, 1200);
                    speedDuration = Math.max(speedDuration, 300);
                    long duration = (long) Math.max(speedDuration, maxTransXShift);
                    handler.post(() -> animateTransform(duration));
                } else {
                    scheduleNextStep();

                }
            } else if (innerMsg.is(LayerAction.FlipAction.class)) {
                LayerAction.FlipAction flipAction = innerMsg.unpack(LayerAction.FlipAction.class);
                int flipType = flipAction.getType();
                paintView.flipCanvas(this.currentKey, currentUserId, currentFrameId, isRemoteApply, flipAction.getLayerId(), false, flipType);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.MergeLayerDownAction.class)) {
                LayerAction.MergeLayerDownAction mergeLayerDownAction = innerMsg.unpack(LayerAction.MergeLayerDownAction.class);
                // Either layer may be missing; PaintView receives whatever the lookups return.
                CanvasItem topLayer = layerManager.findLayer(currentKey, mergeLayerDownAction.getSrcLayerId());
                CanvasItem topLayerInfo = layerManager.findLayer(currentKey, mergeLayerDownAction.getDstLayerId());

                int mergeVersion = mergeLayerDownAction.getVersion();
                paintView.mergeLayerDown(this.currentKey, currentUserId, currentFrameId, mergeLayerDownAction, false, topLayer, topLayerInfo, mergeVersion, false, isRemoteApply, false);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.LockLayerAlphaAction.class)) {
                LayerAction.LockLayerAlphaAction lockLayerAlphaAction = innerMsg.unpack(LayerAction.LockLayerAlphaAction.class);
                CanvasItem lockedLayer = layerManager.findLayer(currentKey, lockLayerAlphaAction.getLayerId());
                if (lockedLayer != null) {
                    paintView.lockLayerAlpha(currentKey, currentUserId, currentFrameId, lockedLayer, lockLayerAlphaAction.getIsLock(), isRemoteApply, false);
                }
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.ChangeBgColorAction.class)) {
                LayerAction.ChangeBgColorAction changeBgColorAction = innerMsg.unpack(LayerAction.ChangeBgColorAction.class);
                paintView.changeBgColor(currentKey, currentUserId, currentFrameId, changeBgColorAction.getNewColor(), isRemoteApply, false);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.ChangeBgVisibleAction.class)) {
                LayerAction.ChangeBgVisibleAction changeBgVisibleAction = innerMsg.unpack(LayerAction.ChangeBgVisibleAction.class);
                paintView.changeBgVisible(this.currentKey, currentUserId, currentFrameId, !changeBgVisibleAction.getIsVisible(), isRemoteApply, false);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.LayerSelectionMove.class)) {
                // Starts a selection move; scheduleNextStep now routes to moveRunnable until a
                // closing placement clears it.
                layerSelectionMove = innerMsg.unpack(LayerAction.LayerSelectionMove.class);
                paintView.beginLayerSelection(this.currentKey, true);
                actionIndex = 0;
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.LayerSelectionMoveV2.class)) {
                layerSelectionMoveV2 = innerMsg.unpack(LayerAction.LayerSelectionMoveV2.class);
                paintView.beginLayerSelection(this.currentKey, true);
                actionIndex = 0;
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.LayerSelectionDeformation.class)){
                // The wrapped action is kept for the type 3 DeformationAction that completes this
                // operation.
                deformAction = actionAny;
                this.layerSelectionDeform = innerMsg.unpack(LayerAction.LayerSelectionDeformation.class);
                paintView.beginLayerSelection(this.currentKey, true);
                actionIndex = 0;
                scheduleNextStep();

            } else if (innerMsg.is(LayerAction.PaintPotAction.class)) {
                LayerAction.PaintPotAction potAction = innerMsg.unpack(LayerAction.PaintPotAction.class);
                // The fill uses the recorded color and is recorded with the wrapped action, unlike
                // the magic-stick fill inside lines.
                CanvasItem potLayer = getActionLayer(currentKey, potAction.getLayerId(), true);
                int minX = potAction.getMinX();
                int minY = potAction.getMinY();
                int maxX = potAction.getMaxX();
                int maxY = potAction.getMaxY();
                paintView.paintPotFillColor(actionAny, currentKey, currentUserId, currentFrameId, potLayer, renderStates.get(this.currentKey).baseLayer, (int) potAction.getX(), (int) potAction.getY(), minX, minY, maxX, maxY,
                        potAction.getNewColor(), potAction.getSampleForAll(), isRemoteApply,
                        potAction.getVer(), false, false, potAction.getIsEraser(), potAction.getExpandPixelCount(), potAction.getTolerance(), potAction.getAntiAlias(), true, false, false, false);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.WindowSizeChangeAction.class)) {
                // Window size changes have no effect on the replay canvas.
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.ChangeCanvasSize.class)) {
                LayerAction.ChangeCanvasSize changeCanvasSize = innerMsg.unpack(LayerAction.ChangeCanvasSize.class);
                CanvasSizeChangeRet ret = new CanvasSizeChangeRet();
                // The new size is computed at zoomScale and stored in the scaled size that later
                // photo placements map through.
                ret.setValue(changeCanvasSize, zoomScale);
                paintView.changeCanvasSize(currentKey, currentUserId, ret, isRemoteApply, null, false);
                scaledWidth = ret.width;
                scaledHeight = ret.height;
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.FilterAction.class)) {
                // Starts a filter operation; scheduleNextStep now routes to filterRunnable until
                // its lines are used up.
                filterAction = actionAny;
                filterMsg = innerMsg.unpack(LayerAction.FilterAction.class);
                filterKey = currentKey;
                filterUserId = currentUserId;
                filterLayer = getActionLayerSimple(filterKey, filterMsg.getLayerId());
                layerManager.setActiveLayer(currentKey, filterLayer);
                paintView.beginFilter();
                ltr.filterActive = true;
                paintView.beginReplaySettingFilter(filterLayer, filterMsg.getType(), filterMsg.getParams(), filterMsg.getPenMode());
                actionIndex = 0;
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.ClipMaskAction.class)) {
                LayerAction.ClipMaskAction clipMaskAction = innerMsg.unpack(LayerAction.ClipMaskAction.class);
                paintView.layerClipMask(this.currentKey, currentUserId, currentFrameId, actionAny, clipMaskAction, false, null, false, isRemoteApply, false);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.RedoUndoMsg.class)) {
                LayerAction.RedoUndoMsg redoUndoMsg = innerMsg.unpack(LayerAction.RedoUndoMsg.class);
                boolean undoAction = redoUndoMsg.getUndo();
                // retry this action on the next step when undo/redo could not be applied
                if (undoAction) {
                    // A failed undo or redo is held back and retried on the next step.
                    if (!paintView.undo(this.currentKey, false, true, false)) {
                        pendingAction = actionAny;
                    }
                } else {
                    if (!paintView.redo(this.currentKey, false, true, false)) {
                        pendingAction = actionAny;
                    }
                }
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.ModifyLayerNameAct.class)) {
                LayerAction.ModifyLayerNameAct modifyLayerNameAct = innerMsg.unpack(LayerAction.ModifyLayerNameAct.class);
                paintView.modifyLayerName(this.currentKey, currentUserId, modifyLayerNameAct.getLayerId(), modifyLayerNameAct.getName(), isRemoteApply);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.AddFrameAction.class)) {
                LayerAction.AddFrameAction addNewGifFrameAction = innerMsg.unpack(LayerAction.AddFrameAction.class);
                paintView.addNewGifFrame(this.currentKey, addNewGifFrameAction.getSrcFrameId(), addNewGifFrameAction.getFrameId(), null, addNewGifFrameAction.getBgVisible(), isRemoteApply);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.DeleteFrameAction.class)) {
                LayerAction.DeleteFrameAction deleteGifFrameAction = innerMsg.unpack(LayerAction.DeleteFrameAction.class);
                paintView.deleteGifFrame(this.currentKey, deleteGifFrameAction.getFrameId(), deleteGifFrameAction.getBgVisible(), isRemoteApply);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.SwitchTouguangtaiAction.class)) {
                LayerAction.SwitchTouguangtaiAction switchTouguangtaiAction = innerMsg.unpack(LayerAction.SwitchTouguangtaiAction.class);
                paintView.switchTouguangtai(this.currentKey, switchTouguangtaiAction.getOn(), isRemoteApply);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.ReorderFrameAction.class)) {
                LayerAction.ReorderFrameAction reorderGifFrameAction = innerMsg.unpack(LayerAction.ReorderFrameAction.class);
                paintView.swapGifFrame(this.currentKey, reorderGifFrameAction.getSrcIndex(), reorderGifFrameAction.getDstIndex(), false, isRemoteApply);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.LayerVisibleInAllFramesAction.class)) {
                LayerAction.LayerVisibleInAllFramesAction layerVisibleInAllFramesAction = innerMsg.unpack(LayerAction.LayerVisibleInAllFramesAction.class);
                paintView.setLayerVisibleInAllFrames(this.currentKey, layerVisibleInAllFramesAction.getLayerId(), layerVisibleInAllFramesAction.getFrameIdsList(),
                        layerVisibleInAllFramesAction.getVisible(), isRemoteApply);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.LayerToFrameAction.class)) {
                LayerAction.LayerToFrameAction layerToFrameAction = innerMsg.unpack(LayerAction.LayerToFrameAction.class);
                paintView.layerToFrames(this.currentKey, layerToFrameAction.getSrcFrameId(), null, isRemoteApply);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.ClearSelectionArea.class)) {
                LayerAction.ClearSelectionArea clearSelectionArea = innerMsg.unpack(LayerAction.ClearSelectionArea.class);

                paintView.clearSelectionArea(this.currentKey, currentUserId, clearSelectionArea.getDoubleUndo(), isRemoteApply, false);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.ReverseSelectionArea.class)) {
                LayerAction.ReverseSelectionArea reverseSelectionArea = innerMsg.unpack(LayerAction.ReverseSelectionArea.class);
                Rect newRect = new Rect(reverseSelectionArea.getNewLeft(), reverseSelectionArea.getNewTop(),
                        reverseSelectionArea.getNewRight(), reverseSelectionArea.getNewBottom());
                paintView.reverseSelectionArea(newRect, this.currentKey, currentUserId, isRemoteApply, false);
                scheduleNextStep();
            } else if (innerMsg.is(LayerAction.GradientFill.class)) {
                LayerAction.GradientFill gradientFill = innerMsg.unpack(LayerAction.GradientFill.class);
                paintView.fillGradientReplay(this.currentKey, currentUserId, gradientFill, isRemoteApply);
                scheduleNextStep();
            } else {
                // Unknown action types are passed over.
                scheduleNextStep();
            }

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the next action or null at the end. In local auto-save mode it reads the head of the
     * other-replay list and removes an entry only on the following call, once it is seen to equal
     * lastAction. Otherwise it walks the all-actions list, then the redo/undo list, by
     * actionCursor: with 10 base and 3 redo/undo actions, cursor 11 returns redo/undo entry 1 and
     * 13 returns null.
     */
    private Any nextAction() {
        Any action = null;
        if (autoSaveMode && !remoteFlag) {

            List<Any> actionList = drawInfo.getAutoSaveDrawDataBuilder().getOtherReplayActionsList();
            if (actionList.size() > 0) {
                action = actionList.get(0);
                // Object identity shows the head was already handed out, so it is removed and the
                // new head is used.
                if (this.lastAction != null && this.lastAction == action) {
                    drawInfo.getAutoSaveDrawDataBuilder().removeOtherReplayActions(0);
                    actionList = drawInfo.getAutoSaveDrawDataBuilder().getOtherReplayActionsList();
                    if (actionList.size() > 0) {
                        action = actionList.get(0);
                    } else {
                        this.actionCursor++;
                        action = null;
                    }
                }
                if (action != null) {
                    drawInfo.removeOtherReplayAction = true;
                }
            }
            remoteActionFlag = false;
        } else {
            // Export and auto-save read the auto-save copy of the draft; plain playback reads the
            // draft data.
            List<Any> actionList = (exportMode || autoSaveMode) ? drawInfo.getAutoSaveDrawDataBuilder().getAllActionsList() : drawInfo.getDrawDataBuilder().getAllActionsList();
            if (this.actionCursor < this.allActionsBase) {
                action = actionList.get(this.actionCursor);
                remoteActionFlag = false;
            } else if (this.actionCursor < this.allActionsBase + this.redoUndoCount) {
                action = this.redoUndoList.get(this.actionCursor - this.allActionsBase);
                remoteActionFlag = true;
            }
        }
        if (action != null) {
            this.actionCursor++;
        }
        this.lastAction = action;
        return action;
    }

    /**
     * Moves the tracked opacity 0.1 per tick toward the target on the GL thread, snapping to it on
     * the last tick, e.g. 0.35 to 1.0 takes 7 ticks. Each tick passes targetOpacity and the
     * finished flag to changeLayerOpacity; the tracked value only decides how many ticks run.
     */
    private Runnable opacityRunnable = new Runnable() {
        @Override
        public void run() {
            paintView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (playState != STATE_PLAYING) {
                        return;
                    }
                    if (paintView.checkGLContextValid()) {
                        boolean finished = false;
                        if (currentOpacity < targetOpacity) {
                            currentOpacity = (float) (currentOpacity + 0.1f);
                            if (currentOpacity >= targetOpacity) {
                                currentOpacity = targetOpacity;
                                finished = true;
                            }
                        } else {
                            currentOpacity = (float) (currentOpacity - 0.1f);
                            if (currentOpacity <= targetOpacity) {
                                currentOpacity = targetOpacity;
                                finished = true;
                            }
                        }
                        paintView.changeLayerOpacity(currentKey, currentUserId, opacityLayerBufferObject, targetOpacity, false, opacityFrame, false, finished);
                        if (!finished) {
                            handler.post(opacityRunnable);
                            pendingRunnable = opacityRunnable;
                        } else {
                            handler.post(stepPoster);
                            pendingRunnable = stepPoster;
                        }
                    } else {
                        // This refers to the inner GL runnable, so a retry repeats only the GL
                        // part.
                        Runnable retryRunnable = this;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                paintView.queueEvent(retryRunnable);
                            }
                        }, 300);
                    }

                }
            });

        }
    };

    public void setRemoteDraft(boolean remoteDraft) {
        this.remoteFlag = remoteDraft;
    }


    public REPLAY_MODE getReplayMode() {
        return replayMode;
    }


    public boolean isFinished() {
        return playState == STATE_FINISHED;
    }

    /**
     * Prepares and optionally starts a replay: saves the user's own brush and line type for
     * finishReplay, sets the render scale (32 for export, the current one otherwise), creates the
     * main handler, and computes the segment sizes nextAction and progress use. With autoPlay the
     * first step runs after 300 ms.
     */
    public void startReplay(boolean exportMode, boolean autoPlay) {
        if (!paintView.isReplayDraft()) {
            this.savedBrushBuilder = (BrushModel.Brush.Builder) AppContext.getInstance().getBrushBuilderMap().get(paintView.MINE_KEY);
            this.savedLineType = paintView.getmLineType(paintView.MINE_KEY);
        }
        strokePath.resetAll();
        nextPointIndex = 0;

        sampleCount = 0;
        this.exportMode = exportMode;


        if (exportMode) {
            setRenderScale(32);

        } else {
            setRenderScale(renderRate);
        }
        this.handler = new Handler(Looper.getMainLooper());
        if (autoPlay) {
            playState = STATE_PLAYING;
            handler.postDelayed(stepPoster, 300);
            pendingRunnable = stepPoster;
        }
        this.processedActions = 0;
        // Export counts come from the auto-save copy of the draft, plain playback from the draft
        // data.
        DrawModel.DrawData.Builder data = this.exportMode ? drawInfo.getAutoSaveDrawDataBuilder() : drawInfo.getDrawDataBuilder();
        this.allActionsBase = data.getAllActionsCount();
        this.redoUndoCount = data.getRedoUndoActionsCount();
        this.totalActions = this.allActionsBase + this.redoUndoCount;
        this.redoUndoList = data.getRedoUndoActionsList();
        this.lastProgress = 0;
    }


    public boolean isAutoSaveMode() {
        return autoSaveMode;
    }


    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }


    /**
     * Continues a paused or finished replay: remote drafts run at render scale 16 and save the
     * user's brush, others use the normal preset. When not already playing it runs
     * pendingRunnable, or stepPoster if nothing is pending.
     */
    public void resumeReplay() {
        if (this.remoteFlag) {
            setRenderScale(16);
            if (!paintView.isReplayDraft()) {
                this.savedBrushBuilder = (BrushModel.Brush.Builder) AppContext.getInstance().getBrushBuilderMap().get(paintView.MINE_KEY);
                this.savedLineType = paintView.getmLineType(paintView.MINE_KEY);
            }
        } else {
            restoreNormalSpeed();
        }
        if (playState != STATE_PLAYING) {
            playState = STATE_PLAYING;
            if (pendingRunnable == null) {
                pendingRunnable = stepPoster;
            }
            pendingRunnable.run();
        }
    }
    /**
     * Applies an open filter to the area of a line: pen mode 0 when the filter is not in pen mode,
     * otherwise 3 for smear, 2 for an eraser brush and 1 for other brushes. The brush is the one
     * dispatchAction registered for currentKey.
     */
    private void applyFilterToLine(DrawModel.DrawLine.BrushType brushType, boolean isLeaf, Rect updateRect) {
        if (filterMsg != null) {
            int penMode = 0;
            if (filterMsg.getPenMode()) {
                BrushModel.Brush.Builder b = (BrushModel.Brush.Builder) AppContext.getInstance().getBrushBuilderMap().get(currentKey);
                if (brushType == DrawModel.DrawLine.BrushType.BRU_SMEAR) {
                    penMode = 3;
                } else if (b.getEraser()) {
                    penMode = 2;
                } else {
                    penMode = 1;
                }
            }
            paintView.replaySettingFilter(currentKey, currentUserId, filterAction, filterLayer, filterMsg.getType(), filterMsg.getParams(), penMode, isLeaf, updateRect);
        }
    }

    /**
     * Same as resetAndRestart, but startReplay runs on the calling thread.
     */
    public void restartReplay(boolean isExport, boolean autoPlayAfterSetup) {
        applyDraftSize();
        paintView.requestRenderForce();
        startReplay(isExport, autoPlayAfterSetup);
    }

    /**
     * Sends the layer texture to the exporter; glFinish makes sure drawing is complete before the
     * texture is read. The timestamp rises by exportFrameDelay, e.g. about 8.3 ms per frame when
     * the export speed factor is 2.
     */
    public void renderLayerFrame(CanvasItem layerBufferObject) {
        if (exporter != null) {
            GLES20.glFinish();
            exportTimeOffset += exportFrameDelay;
            exporter.renderFrame(layerBufferObject.getBuffer().getTexture(), exportTimeOffset, layerBufferObject.getWidth(), layerBufferObject.getHeight(), drawInfo.getAutoSaveDrawDataBuilder().getBgColor(), exportFlag);
        }
    }

    /**
     * Fixed presets: auto-save uses scale 8, budget 4 and 10 ms steps; normal uses scale 1, budget
     * 8 and 20 ms steps. At scale 1 the NORMAL-line cap calcSpreadLimit(1) of 2 still applies.
     */
    public void setSpeedMode(boolean isAutoSave) {
        if (isAutoSave) {
            this.renderRate = 8;
            this.pointStep = 4;
            this.frameIntervalMs = 10;
            paintView.setmRenderRate(8);
        } else {
            this.renderRate = 1;
            this.pointStep = 8;
            this.frameIntervalMs = 20;
            paintView.setmRenderRate(1);
        }
    }

    /**
     * Resumes a paused replay from pendingRunnable; a finished one is resumed in auto-save mode,
     * or reset and restarted from the first action otherwise. A playing replay is left alone.
     */
    public void stepReplay() {
        if (playState == STATE_PAUSED) {
            if (pendingRunnable != null) {
                playState = STATE_PLAYING;
                pendingRunnable.run();
            }
        } else if (playState == STATE_FINISHED) {
            if (autoSaveMode) {
                resumeReplay();
            } else {
                resetReplayState();
                playState = STATE_PLAYING;
                resetAndRestart(exportMode, true);
            }
        }
    }

    /**
     * Sets the top-level cursor, not the sub-action index.
     */
    public void setActionIndex(int rootActionCounter) {
        this.actionCursor = rootActionCounter;
    }
    /**
     * Shared index into the sub-actions of the open liquefy, filter or selection operation; each
     * start resets it, and scheduleNextStep routes to one operation at a time.
     */
    private int actionIndex = 0;
    private LayerAction.LayerSelectionMove layerSelectionMove;
    private LayerAction.LayerSelectionMoveV2 layerSelectionMoveV2;
    private LayerAction.LayerSelectionDeformation layerSelectionDeform;
    private CanvasItem opacityLayerBufferObject;
    private int opacityFrame;
    private float currentOpacity;
    private float targetOpacity;

    private BrushModel.Brush.Builder brushBuilder;

    /**
     * Replay canvas scale; with baseScale 1 it is also the ratio convertMessage applies.
     */
    public ReplayManager setScaleRatio(float scaleRatio) {
        this.zoomScale = scaleRatio;
        return this;
    }

    /**
     * Prepares auto-save replay: drops listeners and stroke progress, switches to auto-save mode
     * at normal speed and creates a fresh main handler; playState is left unchanged.
     */
    public void resetState() {
        this.progressListener = null;
        this.exportListener = null;
        strokePath.resetAll();
        nextPointIndex = 0;
        sampleCount = 0;
        exportMode = false;
        autoSaveMode = true;
        restoreNormalSpeed();
        this.handler = new Handler(Looper.getMainLooper());
    }


    private BrushModel.Brush.Builder savedBrushBuilder;
    private DrawModel.DrawLine.LineType savedLineType;


    public void setDrawInfo(DrawInfo drawInfo) {
        this.drawInfo = drawInfo;
    }

    public ReplayManager setDraftFlag(boolean draftFlag) {
        this.draftFlag = draftFlag;
        return this;
    }

    public void setLayerManager(LayerManager layerManager) {
        this.layerManager = layerManager;
    }


    public void setLabelStates(SparseArray<LayerLabelState> labelState) {
        this.labelStates = labelState;
    }

    /**
     * During export, pausing cancels the export. Otherwise it removes every callback on the main
     * handler; work already queued to the GL thread exits at its playState check.
     */
    public void pauseReplay() {
        if (exporter != null) {
            cancelExport();
        } else {
            if (playState == STATE_PLAYING) {
                playState = STATE_PAUSED;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }
    }


    public void setPaintView(PaintView paintView) {
        this.paintView = paintView;
    }

    public void setProgressListener(ReplayListener listener) {
        progressListener = listener;
    }


    /**
     * Switching to NORMAL resets the camera to identity at once.
     */
    public void setReplayMode(REPLAY_MODE replayMode) {
        this.replayMode = replayMode;
        if (replayMode == REPLAY_MODE.REPLAY_MODE_NORMAL) {
            this.paintView.setCanvasState(1f, 1f, 0f, 0f, 0f, 0f);
        }
    }
    /**
     * Sets both the working and the stored draft width.
     */
    public ReplayManager setDraftBase(float baseWidth) {
        scaledWidth = baseWidth;
        this.draftWidth = baseWidth;
        return this;
    }

    public void setRenderStates(SparseArray<LayerRenderState> renderTextures) {
        this.renderStates = renderTextures;
    }

    /**
     * Sets both the working height and the stored value applyDraftSize restores.
     */
    public ReplayManager setScaledBase(float scaleBase) {
        scaledHeight = scaleBase;
        draftWidthBase = scaleBase;
        return this;
    }

    public ReplayManager setCanvasBase(float offsetBase) {
        canvasHeightBase = offsetBase;
        return this;
    }

    /**
     * Applies the draft size and forces a render on the calling thread, then runs startReplay on
     * the GL thread.
     */
    public void resetAndRestart(final boolean isExport, final boolean autoPlayAfterSetup) {
        applyDraftSize();
        this.paintView.requestRenderForce();
        this.paintView.queueEvent(new Runnable() {
            @Override
            public void run() {
                startReplay(isExport, autoPlayAfterSetup);
            }
        });

    }

    /**
     * Derives the pacing from one scale: scale 16 gives budget 122, a step delay of floor(16/16) =
     * 1 ms and a view rate of round(16/3) = 5; scale 1 gives budget 2, 16 ms and view rate 1.
     */
    public void setRenderScale(int scale) {
        renderRate = scale;

        pointStep = calcSpreadLimit(scale);
        float rate = scale;
        frameIntervalMs = (long) Math.max(Math.floor(1.0f / rate * 16f), 1);
        paintView.setmRenderRate(Math.max(Math.round(rate / 3.0f), 1));
    }

    public void setBrush(BrushModel.Brush brush) {
        this.brush = brush;
    }

    /**
     * Stops an export on the GL thread: pauses, stops the renderer with true, restores the saved
     * render scale and shows a toast.
     */
    public void cancelExport() {
        paintView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (playState == STATE_PLAYING) {
                    playState = STATE_PAUSED;
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
                if (exporter != null) {
                    paintView.setExportPaintingVideo(false);
                    exporter.stop(true);
                    exporter = null;
                    exportListener = null;
                    setRenderScale(renderRateBackup);
                    ToastHelper.show("\u5df2\u53d6\u6d88");
                }
            }
        });

    }

    /**
     * Rebuilds the redo/undo list from the redo/undo and other-replay actions, numbered from 1 in
     * that order. Per key, future holds applied fragments and past undone ones; a new action
     * clears past, and past the size limit the oldest applied fragment, preceded by canvas actions
     * numbered at or before it, is committed to all-actions. Remaining fragments are sorted with
     * the view comparator, written back, and the segment sizes are recomputed.
     */
    public void rebuildRedoUndo() {
        SparseArray<List<ActionFragment>> pastArray = new SparseArray<>();
        SparseArray<List<ActionFragment>> futureArray = new SparseArray<>();
        SparseArray<List<ActionFragment>> replayArray = new SparseArray<>();
        SparseArray<List<ActionFragment>> allArray = new SparseArray<>();

        DrawModel.DrawData.Builder drawData = drawInfo.getAutoSaveDrawDataBuilder();
        int paintCount = 1;
        List<Any> redoUndoList = drawData.getRedoUndoActionsList();
        List<Any> replayList = drawData.getOtherReplayActionsList();
        List<Any> cacheList = new ArrayList<>();
        cacheList.addAll(redoUndoList);
        cacheList.addAll(replayList);
        for (Any any : cacheList) {
            if (any.is(LayerAction.PaintMsg.class)) {
                try {
                    LayerAction.PaintMsg paintMsg = Any.newBuilder(any).build().unpack(LayerAction.PaintMsg.class);
                    Any subMsg = paintMsg.getMsg();
                    int key = paintMsg.getKey();

                    List<ActionFragment> past = pastArray.get(key);
                    if (past == null) {
                        past = new ArrayList<>();
                        pastArray.put(key, past);
                    }

                    List<ActionFragment> future = futureArray.get(key);
                    if (future == null) {
                        future = new ArrayList<>();
                        futureArray.put(key, future);
                    }
                    List<ActionFragment> replay = replayArray.get(key);
                    if (replay == null) {
                        replay = new ArrayList<>();
                        replayArray.put(key, replay);
                    }

                    List<ActionFragment> all = allArray.get(key);
                    if (all == null) {
                        all = new ArrayList<>();
                        allArray.put(key, all);
                    }

                    ActionFragment actionFragment = new ActionFragment(null, paintCount, any);
                    all.add(actionFragment);

                    if (subMsg.is(LayerAction.RedoUndoMsg.class)) {
                        LayerAction.RedoUndoMsg redoUndo = subMsg.unpack(LayerAction.RedoUndoMsg.class);
                        boolean undo = redoUndo.getUndo();
                        if (undo) {
                            // Undo moves the newest applied fragment to past; with nothing applied
                            // it does nothing.
                            if (future.size() > 0) {
                                ActionFragment action = future.remove(future.size() - 1);
                                past.add(action);
                            }
                        } else {
                            if (past.size() > 0) {
                                ActionFragment action = past.remove(past.size() - 1);
                                future.add(action);
                            }
                        }
                    } else if (isCanvasAction(subMsg)) {
                        replay.add(actionFragment);
                    } else {
                        past.clear();
                        future.add(actionFragment);
                        while (future.size() + past.size() > DraftLimits.MAX_FRAGMENTS) {
                            ActionFragment current = future.get(0);
                            while (replay.size() > 0) {
                                ActionFragment temp = replay.get(0);
                                long n = temp.getNumber();
                                long cn = current.getNumber();
                                if (n <= cn) {
                                    drawData.addAllActions(temp.getAction());
                                    replay.remove(0);
                                } else {
                                    break;
                                }
                            }
                            drawData.addAllActions(current.getAction());
                            future.remove(0);
                        }
                        // Entries in all older than the oldest fragment still undoable are
                        // dropped; with both lists empty every entry goes.
                        long minNumber = Integer.MAX_VALUE;
                        if (future.size() > 0) {
                            minNumber = future.get(0).getNumber();
                        } else if (past.size() > 0) {
                            minNumber = past.get(past.size() - 1).getNumber();
                        }
                        while (all.size() > 0) {
                            ActionFragment rep = all.get(0);
                            if (rep.getNumber() < minNumber) {
                                all.remove(0);
                            } else break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            // Every entry is numbered, including ones that are not PaintMsg, so the numbers follow
            // list order.
            paintCount++;
        }

        List<ActionFragment> allList = new ArrayList<>();

        for (int i = 0; i < allArray.size(); ++i) {
            allList.addAll(allArray.valueAt(i));
        }

        Collections.sort(allList, paintView.mFragComparator);
        drawData.clearRedoUndoActions();
        for (ActionFragment af : allList) {
            drawData.addRedoUndoActions(af.getAction());
        }

        drawData.clearOtherReplayActions();
        this.allActionsBase = drawData.getAllActionsCount();
        this.redoUndoCount = drawData.getRedoUndoActionsCount();
        this.totalActions = this.allActionsBase + this.redoUndoCount;
        this.redoUndoList = drawData.getRedoUndoActionsList();
    }

    /**
     * Sets up an export on the GL thread and restarts the replay into it. Speed is clamped to 0..1
     * and gives render scale round(30*speed+2), from 2 to 32; the frame step uses
     * (speed+1)*sqrt(actions/3000) clamped to 1..4, e.g. speed 1 with 12000 actions gives 4 and
     * about 4.17 ms per frame.
     */
    public void startExport(String path, ExportSource src,ExportVideoSizeType videoType , float time, boolean isGif, ReplayListener listener) {
        this.paintView.queueEvent(new Runnable() {
            @Override
            public void run() {


                paintView.setExportPaintingVideo(true);
                resetReplayState();
                // The renderer shares the current EGL context so it can read the canvas textures.
                exporter = new GlRenderer(paintView.getContext(), EGL14.eglGetCurrentContext());
                exporter.setCallback(new ExportCallback() {
                    @Override
                    public void onExportFinished(String path, boolean success) {
                        src.finish(success);
                    }
                });
                renderRateBackup = renderRate;

                float speed = time;
                if (speed < 0) {
                    speed = 0;
                } else if (speed > 1) {
                    speed = 1;
                }
                setRenderScale(Math.round(30 * speed + 2));

                float sr = (float) ((speed + 1) * Math.sqrt(drawInfo.getDrawDataBuilder().getAllActionsCount() / 3000f));

                if (sr < 1) {
                    sr = 1;
                } else if (sr > 4) {
                    sr = 4;
                }

                exportFrameDelay = (long) (1000000000f / (sr * 60));
                exportFlag = isGif;
                exportListener = listener;
                int canvasWidth = drawInfo.getExportDraftInfo().getCanvasWidth();
                int canvasHeight = drawInfo.getExportDraftInfo().getCanvasHeight();

                // Aspect ratios beyond 1:2 are widened to 1:2, e.g. 400 by 1000 becomes 500 by
                // 1000.
                float rr = canvasWidth * 1.0f / canvasHeight;
                if (rr < 0.5f) {
                    canvasWidth = (int) (canvasHeight * 0.5f);
                } else if (canvasHeight * 1.0f / canvasWidth < 0.5f) {
                    canvasHeight = (int) (canvasWidth * 0.5f);
                }
                float maxWH = videoType== ExportVideoSizeType.GAOQING ? 1920  : 1080;
                if (maxWH > 1080) {
                    // cap based on screen size (up to 1/3 larger, minimum 720)
                    AppInfo appInfo = AppContext.getInstance().getAppInfo();
                    maxWH = Math.min(maxWH, Math.min(appInfo.getScreenWidth(), appInfo.getScreenHeight()) * 1.3333334f);
                    maxWH = maxWH < 720 ? 720 : maxWH;
                }
                // Fits the canvas inside the long-side cap and rounds each side down to a multiple
                // of 16, e.g. 1000 by 2000 with cap 1080 gives 540 by 1080, then 528 by 1072.
                float scale = Math.min((float) maxWH / (float) canvasHeight, (float) maxWH / (float) canvasWidth);
                int outWidth = (int) (canvasWidth * scale);
                int outHeight = (int) (canvasHeight * scale);
                outWidth = outWidth / 16 * 16;
                outHeight = outHeight / 16 * 16;
                exporter.start(null, src, 60, 1, path, outWidth, outHeight, drawInfo.getAutoSaveDrawDataBuilder().getPixelCanvas());
                playState = STATE_PLAYING;
                resetAndRestart(exportMode, true);
            }
        });

    }

    public void setExportBuffer(LayerBlender generalBufferObject) {
        this.drawBuffer = generalBufferObject;
    }


    private String draftKey;
    private boolean hasDraftKey;
    private SparseArray<HashSet<String>> userBrushIds = new SparseArray<>();

    /**
     * A draft key counts only when non-empty and the draft is single-player or shown in preview.
     */
    public void setDraftKey(String nextdraftKey, boolean isMultiPlayerDraft, boolean isPreviewMode) {
        hasDraftKey = (isPreviewMode || !isMultiPlayerDraft) && !TextUtils.isEmpty(nextdraftKey);
        this.draftKey = nextdraftKey;
    }


    public ReplayManager setCanvasOffset(float canvasOffset) {
        canvasWidthBase = canvasOffset;
        return this;
    }

    /**
     * Appends to the list nextAction drains in local auto-save mode.
     */
    public void addOtherReplayAction(Any msg) {
        drawInfo.getAutoSaveDrawDataBuilder().addOtherReplayActions(msg);
    }

    /**
     * Queues a callback for finishReplay to run once.
     */
    public void addPendingRunnable(Runnable runnable) {
        pendingRunnables.add(runnable);
    }

    /**
     * Number of recorded actions in the draft data, or 0 when there is no draft data.
     */
    public int getActionCount() {
        if (drawInfo.getDrawDataBuilder()!=null) {
            return drawInfo.getDrawDataBuilder().getAllActionsCount();
        }
        return 0;
    }

}
