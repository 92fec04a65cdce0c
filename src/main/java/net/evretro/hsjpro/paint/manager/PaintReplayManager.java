package net.evretro.hsjpro.paint.manager;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.protobuf.Any;
import com.google.protobuf.BoolValue;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.CanvasSizeChangeRet;
import net.evretro.hsjpro.paint.BrushConverter;
import net.evretro.hsjpro.paint.HSJPath;
import net.evretro.hsjpro.paint.PaintRenderer;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.hsjpro.paint.model.ActionFragment;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.LayerAction;
import net.evretro.hsjpro.paint.views.PaintView;

public class PaintReplayManager {

    public boolean localOnly;
    PaintView paintView;
    private LayerManager layerManager;
    private DrawModel.DrawLine drawLine;
    private BrushModel.Brush.Builder brushBuilder;
    private HSJPath path = new HSJPath();
    private int userId;
    private int layerKey;
    private PaintRenderer pathDrawer;
    private SparseArray<PaintView.RenderAssist> layerBrushes;
    private SparseArray<PaintView.UserLabel> layerStates;
    private BrushModel.Brush brush;
    private int pointCursor;
    private DrawInfo drawInfo;
    private PaintView.REPLAY_MODE replayMode = PaintView.REPLAY_MODE.FIXED_VIEW;
    private ReplayCallback callbackField;
    private boolean isDraftField = false;
    private int renderRate = 1;
    private boolean fromRedoField = false;
    private boolean syncKeyEnabled;
    private SparseArray<HashSet<String>> brushIdsByUser = new SparseArray<>();
    private List<Runnable> pendingRunnables = new ArrayList<>();
    private DrawModel.DrawLine.LineType mineLineType;
    private BrushModel.Brush.Builder mineBrushBuilder;
    private Runnable pendingTask;
    private boolean fromAutoSave = false;
    private int actionIndex = 0;
    private int selectionIndex = 0;
    /**
     * 0：未开始；1：正在播放；2：暂停中；3：播放完毕
     */
    private int playState = 0;
    private int unsavedCount;
    private Any lastAction = null;
    private List<Any> redoList;
    private int redoCount;
    private int replayStartIndex;
    //总数量
    private int totalActions;
    //已播放
    private int replayedCount;
    private int progressField;
    private boolean draftMode;
    private float canvasWidth;
    private float canvasHeight;
    private float canvasWidthBase;
    private float canvasHeightBase;
    private float viewWidth;
    private float viewHeight;
    /**
     * 画布缩放比例
     */
    private float canvasScale;
    private float scaleRatioBase = 1;
    private Handler handler = null;
    private Any pendingUndoRedo = null;
    private Runnable replayStepRunnable = new Runnable() {
        @Override
        public void run() {
            paintView.queueEvent(() -> {
                if (playState != 1) {
                    return;
                }
                if (paintView.checkGLContextValid()) {
                    Any action;
                    if (pendingUndoRedo != null) {
                        action = pendingUndoRedo;
                        pendingUndoRedo = null;
                    } else {
                        action = nextAction();
                        replayedCount++;
                        //跳过不需要回放的动作
                        while (action != null && shouldSkipAction(action)) {
                            action = nextAction();
                            replayedCount++;
                        }
                    }
                    if (action != null) {
                        if (!isDraftField) {
                            updateProgress();
                        }
                        replayAction(action);
                    } else {
                        finishReplay();
                    }
                } else {
                    handler.postDelayed(new QueueEventRunnable(PaintReplayManager.this, this), 300);
                }
            });
        }
    };

    private float scaleRatio() {
        return canvasScale / scaleRatioBase;
    }

    private Runnable selectionStepRunnable = new Runnable() {
        @Override
        public void run() {
            paintView.queueEvent(() -> {
                if (playState != 1) {
                    return;
                }
                if (paintView.checkGLContextValid()) {
                    Any action = nextSelectionAction();
                    while (action != null && shouldSkipAction(action)) {
                        action = nextSelectionAction();
                    }
                    if (action == null) {
                        if (layerSelectionMove != null) {
                            action = layerSelectionMove.getMoveParams();
                        } else if (layerSelectionMoveV2 != null) {
                            action = layerSelectionMoveV2.getMoveParams();
                        } else if (layerSelectionDeformation != null) {
                            action = Any.pack(layerSelectionDeformation.getMoveParams());
                        }
                        paintView.endLayerSelection(true, false, layerKey);
                        replayedCount++;
                        updateProgress();
                    }

                    replayAction(action);
                } else {
                    handler.postDelayed(new QueueEventTask(PaintReplayManager.this, this), 300);
                }
            });
        }
    };
    private int frameId;
    private Any selectionMsg;
    private LayerAction.LayerSelectionMove layerSelectionMove;
    private LayerAction.LayerSelectionMoveV2 layerSelectionMoveV2;
    private LayerAction.LayerSelectionDeformation layerSelectionDeformation;
    /**
     * 画线绘制一小段
     */
    private Runnable drawLineRunnable = new Runnable() {
        @Override
        public void run() {
            paintView.queueEvent(() -> {
                if (playState != 1) {
                    return;
                }
                if (paintView.checkGLContextValid()) {
                    stepDrawLine();
                } else {
                    handler.postDelayed(new QueueEventTask2(PaintReplayManager.this, this), 300);
                }
            });
        }
    };
    private int stepCount;
    private int drawnSteps;
    private long replayDelay;
    private Layer opacityLayer;
    private float opacityTarget;
    private float opacityCurrent;
    private int opacityFrameId;
    private Runnable opacityRunnable = new Runnable() {
        @Override
        public void run() {
            paintView.queueEvent(new Runnable() {

                @Override
                public void run() {
                    if (playState != 1) {
                        return;
                    }
                    if (paintView.checkGLContextValid()) {
                        boolean isAdjustOver = false;
                        if (opacityCurrent < opacityTarget) {
                            opacityCurrent += 0.1f;
                            if (opacityCurrent >= opacityTarget) {
                                opacityCurrent = opacityTarget;//修正值
                                isAdjustOver = true;
                            }
                        } else {
                            opacityCurrent -= 0.1f;
                            if (opacityCurrent <= opacityTarget) {
                                opacityCurrent = opacityTarget;
                                isAdjustOver = true;
                            }
                        }
                        paintView.changeLayerOpacity(layerKey, userId, opacityLayer, opacityTarget, false, opacityFrameId, false, isAdjustOver);
                        if (!isAdjustOver) {
                            handler.post(opacityRunnable);
                            pendingTask = opacityRunnable;
                        } else {
                            handler.post(replayStepRunnable);
                            pendingTask = replayStepRunnable;
                        }
                    } else {
                        Runnable self = this;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                paintView.queueEvent(self);
                            }
                        }, 300);
                    }
                }
            });
        }
    };
    private Rect dirtyRect = new Rect();
    private Rect renderRect = new Rect();
    private Rect accumulatedRect = new Rect();
    private float matrixTransX, matrixTransY, matrixScaleX, matrixScaleXNew, matrixSkewX, matrixSkewXNew, matrixSkewY, matrixSkewYNew, matrixTransXBase, matrixShearB;
    private final String scaleKey = StringDecryptor.decrypt("");
    private final String transXKey = StringDecryptor.decrypt("");
    private final String transYKey = StringDecryptor.decrypt("");
    private final String skewXKey = StringDecryptor.decrypt("");
    private final String skewYKey = StringDecryptor.decrypt("");

    /**
     * 按画布缩放比例缩放动作中的坐标，无需缩放的动作返回 null
     */
    private GeneratedMessageV3 scaleAction(Any action) {
        try {
            LayerAction.PaintMsg.Builder builder = null;
            if (action.is(LayerAction.PaintMsg.class)) {
                LayerAction.PaintMsg paintMsg = action.unpack(LayerAction.PaintMsg.class);
                builder = paintMsg.toBuilder();
                action = paintMsg.getMsg();
            }
            GeneratedMessageV3 retAction = null;
            if (action.is(DrawModel.DrawLine.class)) {
                float r = scaleRatio();
                DrawModel.DrawLine drawLine = action.unpack(DrawModel.DrawLine.class);
                DrawModel.DrawLine.Builder builder1 = drawLine.toBuilder();
                List<DrawModel.DrawPoint.Builder> points = builder1.getPointsBuilderList();
                for (DrawModel.DrawPoint.Builder point : points) {
                    point.setX(point.getX() * r);
                    point.setY(point.getY() * r);
                }
                retAction = builder1.build();
            } else if (action.is(LayerAction.PlacePhotoAction.class)) {
                float r = scaleRatio();
                LayerAction.PlacePhotoAction photoAction = action.unpack(LayerAction.PlacePhotoAction.class);
                LayerAction.PlacePhotoAction.Builder builder1 = photoAction.toBuilder();
                builder1.setLeft(builder1.getLeft() * r);
                builder1.setTop(builder1.getTop() * r);
                builder1.setWidth(builder1.getWidth() * r);
                builder1.setHeight(builder1.getHeight() * r);
                retAction = builder1.build();
            } else if (action.is(LayerAction.LayerSelectionMove.class)) {
                //选区动作不做坐标缩放
            } else if (action.is(LayerAction.LayerSelectionMoveV2.class)) {
                //选区动作不做坐标缩放
            } else if (action.is(LayerAction.LayerSelectionDeformation.class)) {
                //选区动作不做坐标缩放
            } else if (action.is(LayerAction.PaintPotAction.class)) {
                float r = scaleRatio();
                LayerAction.PaintPotAction photoAction = action.unpack(LayerAction.PaintPotAction.class);
                LayerAction.PaintPotAction.Builder builder1 = photoAction.toBuilder();
                builder1.setX(builder1.getX() * r);
                builder1.setY(builder1.getY() * r);
                builder1.setMinX((int) (builder1.getMinX() * r));
                builder1.setMinY((int) (builder1.getMinY() * r));
                builder1.setMaxX((int) (builder1.getMaxX() * r));
                builder1.setMaxY((int) (builder1.getMaxY() * r));
                builder1.setExpandPixelCount(Math.round(builder1.getExpandPixelCount() * r));
                retAction = builder1.build();
            } else if (action.is(LayerAction.DeformationAction.class)) {
                float r = scaleRatio();
                LayerAction.DeformationAction deformationAction = action.unpack(LayerAction.DeformationAction.class);
                LayerAction.DeformationAction.Builder builder1 = deformationAction.toBuilder();
                LayerAction.DeformationParams.Builder paramsBuilder = builder1.getDeforParams().toBuilder();
                paramsBuilder.setBmH(paramsBuilder.getBmH()*r);
                paramsBuilder.setBmW(paramsBuilder.getBmW()*r);
                paramsBuilder.setCanvasH(paramsBuilder.getCanvasH()*r);
                paramsBuilder.setCanvasW(paramsBuilder.getCanvasW()*r);
                paramsBuilder.setLeft(paramsBuilder.getLeft()*r);
                paramsBuilder.setRight(paramsBuilder.getRight()*r);
                paramsBuilder.setTop(paramsBuilder.getTop()*r);
                paramsBuilder.setBottom(paramsBuilder.getBottom()*r);
                builder1.setDeforParams(paramsBuilder);
                List<LayerAction.MsgPoint.Builder> pointslist = builder1.getPointsBuilderList();
                for (LayerAction.MsgPoint.Builder point : pointslist) {
                    point.setX(point.getX() * r);
                    point.setY(point.getY() * r);
                }
                retAction = builder1.build();
            }
            if (builder != null && retAction != null) {
                return builder.setMsg(Any.pack(retAction)).build();
            } else {
                return retAction;
            }
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    private Layer resolveLayer(int key, String layerId) {
        Layer layer = layerManager.findLayer(key, layerId);
        if (layer == null) {
            layer = layerManager.createLayer(key, paintView.mHSJCanvasBufferManager, layerId);
            if (layerManager.getLayerCount() == 1) {
                paintView.requestRenderForce();
            }
        }
        return layer;
    }

    private void finishReplay() {
        if ((!isDraftField || localOnly) && !paintView.isReplayDraft()) {
            AppState.brushBuilders.put(paintView.MINE_KEY, mineBrushBuilder);//播放后恢复绘画的笔刷
            paintView.setLineType(mineLineType, paintView.MINE_KEY);
        }
        playState = 3;
        if (callbackField != null) {
            callbackField.onFinish();
        }

        for (Runnable runnable : pendingRunnables) {
            if (runnable != null) {
                runnable.run();
            }
        }
        pendingRunnables.clear();
    }

    private Any nextAction() {
        Any action = null;
        if (isDraftField && !localOnly) {
            List<Any> otherReplayActions = drawInfo.getAutoSaveDrawDataBuilder().getOtherReplayActionsList();
            if (otherReplayActions.size() > 0) {
                action = otherReplayActions.get(0);
                //与上次取出的是同一条动作时，移除它并取下一条
                if (lastAction != null && lastAction == action) {
                    drawInfo.getAutoSaveDrawDataBuilder().removeOtherReplayActions(0);
                    action = null;
                    List<Any> otherReplayActions2 = drawInfo.getAutoSaveDrawDataBuilder().getOtherReplayActionsList();
                    if (otherReplayActions2.size() > 0) {
                        action = otherReplayActions2.get(0);
                    } else {
                        actionIndex++;
                    }
                }
                if (action != null) {
                    drawInfo.removeOtherReplayAction = true;
                }
            }
            fromRedoField = false;
        } else {
            List<Any> allActions;
            if (fromAutoSave || isDraftField) {
                allActions = drawInfo.getAutoSaveDrawDataBuilder().getAllActionsList();
            } else {
                allActions = drawInfo.getDrawDataBuilder().getAllActionsList();
            }
            if (actionIndex < replayStartIndex) {//从原列表中取回放数据
                action = allActions.get(actionIndex);
                fromRedoField = false;
            } else if (actionIndex < replayStartIndex + redoCount) {//从重做撤消列表中取回数据
                action = redoList.get(actionIndex - replayStartIndex);
                fromRedoField = true;
            }
        }
        if (action != null) {
            actionIndex++;
        }
        lastAction = action;
        return action;
    }

    private Any nextSelectionAction() {
        Any action = null;
        if (layerSelectionMove != null) {
            if (selectionIndex < layerSelectionMove.getAllActionsCount()) {
                action = layerSelectionMove.getAllActions(selectionIndex);
                selectionIndex++;
            }
        } else if (layerSelectionMoveV2 != null) {
            if (selectionIndex < layerSelectionMoveV2.getAllActionsCount()) {
                action = layerSelectionMoveV2.getAllActions(selectionIndex);
                selectionIndex++;
            }
        } else if (layerSelectionDeformation != null) {
            if (selectionIndex < layerSelectionDeformation.getAllActionsCount()) {
                action = layerSelectionDeformation.getAllActions(selectionIndex);
                selectionIndex++;
            }
        }
        return action;
    }

    private boolean md5Mismatch(File file, String md5) {
        String fileMd5 = com.vondear.rxtools.RxFileTool.getFileMD5ToString(file);
        return !TextUtils.isEmpty(fileMd5) && !TextUtils.isEmpty(md5) && !fileMd5.equals(md5);
    }

    /**
     * 判断是否需要跳过此动作
     */
    private boolean shouldSkipAction(Any action) {
        if (isDraftField) {
            if (action.is(LayerAction.PaintMsg.class)) {
                try {
                    LayerAction.PaintMsg paintMsg = action.unpack(LayerAction.PaintMsg.class);
                    if (!localOnly && paintMsg.getUserId() == AppState.loginUser.getId()) {//自己的操作不回放
                        return true;
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (fromAutoSave) {
                if (action.is(LayerAction.ScaleAction.class)) {
                    return true;
                }
            } else if (replayMode != PaintView.REPLAY_MODE.FOLLOW_VIEW) {
                if (action.is(LayerAction.ScaleAction.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSceneAction(Any action) {
        return action.is(LayerAction.ScaleAction.class) || action.is(LayerAction.HideShowAction.class) || action.is(LayerAction.LockLayerAlphaAction.class) || action.is(LayerAction.ChangeBgVisibleAction.class);
    }


    private void scheduleNextStep() {
        int renderCurCount = paintView.getmCurRenderCount();
        if (layerSelectionMove != null || layerSelectionMoveV2 != null || layerSelectionDeformation != null) {
            if (renderCurCount == 0) {
                handler.postDelayed(selectionStepRunnable, replayDelay);
            } else {
                paintView.queueEvent(selectionStepRunnable);
            }
            pendingTask = selectionStepRunnable;
        } else {
            if (renderCurCount == 0) {
                handler.postDelayed(replayStepRunnable, replayDelay);
            } else {
                paintView.queueEvent(replayStepRunnable);
            }
            pendingTask = replayStepRunnable;
        }
    }

    private void stepDrawLine() {
        if (drawLine != null) {
            PaintView.RenderAssist layerBrush = layerBrushes.get(layerKey);
            PaintRenderer pathDrawer = layerBrush.pathDrawer;
            PaintRenderer pathDrawer2 = layerBrush.bufferDrawer;
            PaintRenderer pathDrawer3 = layerBrush.solidDrawer;
            Layer layer = layerManager.getCurLayer(layerKey);
            dirtyRect.setEmpty();
            DrawModel.DrawLine.LineType lineType = drawLine.getLineType();
            DrawModel.MirrorInfo.Builder mirrorInfo = null;
            if (drawLine.getMirror() != null && drawLine.getMirror().getMirrorType() != 0) {
                mirrorInfo = drawLine.getMirror().toBuilder();
                mirrorInfo.setCenterX(mirrorInfo.getCenterX() * canvasScale);
                mirrorInfo.setCenterY(mirrorInfo.getCenterY() * canvasScale);
            }

            layerBrush.brushType = drawLine.getBrushType();
            boolean isSmearBrush = drawLine.getBrushType() == DrawModel.DrawLine.BrushType.BRU_SMEAR;
            if (isSmearBrush) {
                if (pointCursor == 0) {
                    //涂抹之前的准备
                    AppState.getPaintHelper().setFitBounds(layer.getHeight(), layer.getWidth(), true);
                    pathDrawer2.drawTextureRect(layer.getRenderer().getTarget(), 1, false, PaintView.BlitType.NORMAL, 0);
                }
            }
            renderRect.setEmpty();
            int maxSteps = this.stepCount;
            if (lineType == DrawModel.DrawLine.LineType.NORMAL) {
                //每段绘制的点数上限随笔刷宽度和间距调整
                float lineWidth = brushBuilder.getWidth();
                double spacing = Math.max(brushBuilder.getSpacing(), 1.0f / lineWidth);
                maxSteps = (int) Math.round(2.0 * 400 * 400 / ((1.0 / spacing + 1.0) * lineWidth * lineWidth) * (lineWidth / 400) * this.stepCount);
                int limit = calcStepCount(renderRate);
                if (maxSteps > limit) {
                    maxSteps = limit;
                } else if (maxSteps < 1) {
                    maxSteps = 1;
                }
            }
            float trueX = 0, trueY = 0;
            boolean rendered = false;
            boolean isLastStep = false;
            if (lineType == DrawModel.DrawLine.LineType.NORMAL ||
                    lineType == DrawModel.DrawLine.LineType.SALIXLEAF ||
                    lineType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID) {
                if (pointCursor == 0) {
                    DrawModel.DrawPoint point = drawLine.getPoints(0);
                    int oldPlistLen = path.pointCount();
                    path.moveTo(point.getX(), point.getY(), point.getPressure());
                    if (drawLine.getPointsCount() == 1) {
                        float pressure = point.getPressure();
                        if (drawLine.getVer() < 1) {
                            pressure = 100;
                        }
                        trueX = point.getX();
                        trueY = point.getY();
                        path.lineTo(trueX, trueY, pressure);
                    }
                    pointCursor++;
                    drawnSteps += (path.pointCount() - oldPlistLen);
                }
                while (pointCursor < drawLine.getPointsCount() && drawnSteps < maxSteps) {
                    int oldPlistLen = path.pointCount();
                    DrawModel.DrawPoint point = drawLine.getPoints(pointCursor);
                    DrawModel.DrawPoint lastPoint = drawLine.getPoints(pointCursor - 1);
                    //筛选点：相邻的点取中间点，边上的点取顶点
                    int ver = drawLine.getVer();
                    if (pointCursor == 1) {
                        trueX = (point.getX() + lastPoint.getX()) / 2;
                        trueY = (point.getY() + lastPoint.getY()) / 2;
                        if (ver <= 2) {
                            path.lineTo(trueX, trueY, point.getPressure());
                        } else if (ver >= 6) {
                            float pressure = (point.getPressure() + lastPoint.getPressure()) / 2;
                            path.lineTo(trueX, trueY, pressure);
                        }
                    } else if (pointCursor == drawLine.getPointsCount() - 1) {
                        trueX = point.getX();
                        trueY = point.getY();
                        if (ver <= 3) {
                            path.lineTo(trueX, trueY, point.getPressure());
                        } else {
                            path.quadTo(lastPoint.getX(), lastPoint.getY(), trueX, trueY, point.getPressure(), ver);
                        }
                    } else {
                        trueX = (lastPoint.getX() + point.getX()) / 2;
                        trueY = (lastPoint.getY() + point.getY()) / 2;
                        if (ver >= 6) {
                            float pressure = (point.getPressure() + lastPoint.getPressure()) / 2;
                            path.quadTo(lastPoint.getX(), lastPoint.getY(), trueX, trueY, pressure, ver);
                        } else {
                            path.quadTo(lastPoint.getX(), lastPoint.getY(), trueX, trueY, point.getPressure(), ver);
                        }
                    }
                    pointCursor++;
                    drawnSteps += (path.pointCount() - oldPlistLen);
                    if (isSmearBrush) {
                        break;
                    }
                }
                if (drawnSteps >= maxSteps || pointCursor >= drawLine.getPointsCount() || isSmearBrush) {
                    if (lineType != DrawModel.DrawLine.LineType.NORMAL) {
                        isLastStep = pointCursor >= drawLine.getPointsCount();//是否为最后一段
                        dirtyRect = pathDrawer.buildStrokeGeometry(lineType.getNumber(),
                                brushBuilder, path,
                                brush.toBuilder(), pathDrawer2, isLastStep, pathDrawer3, mirrorInfo);
                    } else {
                        dirtyRect = pathDrawer.drawBrushPath(pathDrawer2, path, brushBuilder, drawInfo.getTexturesFolderPath(), 1, mirrorInfo, isSmearBrush, false);
                    }
                    rendered = true;
                    renderRect.union(dirtyRect);
                    paintView.processMirrorRect(layerKey, mirrorInfo, dirtyRect, accumulatedRect);
                }
            } else {
                path.clear();
                pathDrawer.resetClip();
                DrawModel.DrawPoint point = drawLine.getPoints(0);
                int pl = drawLine.getPointsCount();
                DrawModel.DrawPoint lastPoint = drawLine.getPoints(pl - 1);//添加到终点
                path.setShapeStart(point.getX(), point.getY());
                path.setShapeEnd(brushBuilder.getVer(), lineType, HSJPath.SHAPE_STYLE.STROKE, lastPoint.getX(), lastPoint.getY());
                trueX = lastPoint.getX();
                trueY = lastPoint.getY();

                dirtyRect = pathDrawer.drawBrushPath(pathDrawer2, path, brushBuilder, drawInfo.getTexturesFolderPath(), 1, mirrorInfo, isSmearBrush, false);
                renderRect.union(dirtyRect);
                paintView.processMirrorRect(layerKey, mirrorInfo, dirtyRect, accumulatedRect);
                rendered = true;
                pointCursor = pl;
            }
            //修正脏矩形
            paintView.alignPaintRectToBorder(renderRect);
            accumulatedRect.union(renderRect);

            if (pointCursor >= drawLine.getPointsCount()) {
                PaintView.UserLabel userState = layerStates.get(userId);
                if (userState != null) {
                    userState.labelX = trueX;
                    userState.labelY = trueY;
                    userState.hasLabelPos = true;
                    if (!localOnly && isDraftField) {
                        paintView.setUserLabelPos(userId, trueX, trueY);
                    }
                }
                if ((isDraftField && !localOnly) || fromRedoField) {
                    if (layerSelectionDeformation == null) {//如果是选区内变形，则不生成多余图信息
                        ActionFragment fragment = paintView.getActionManager().addDrawLine(layerKey, userId, frameId,
                                paintView.getDrawInfo(), drawLine, accumulatedRect, false);
                        paintView.saveRectDataSync(layerKey, fragment, fragment.getPreDataName(), layer, accumulatedRect, false);
                        paintView.autoSaveDraft();
                    }
                }
                paintView.mergeLineToLayer(layerKey, pathDrawer, pathDrawer2, this.pathDrawer, brushBuilder, accumulatedRect,
                        drawLine.getLineType(), isSmearBrush);
                accumulatedRect.setEmpty();
                pathDrawer.resetClip();
                pathDrawer2.resetClip();

                if (lineType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID) {
                    pathDrawer3.resetClip();
                }
                pointCursor = 0;
                if (rendered) {
                    paintView.requestRender(renderRect, layerKey);
                    drawnSteps = 0;
                }
                scheduleNextStep();
                drawLine = null;
                layerBrushes.get(layerKey).isDrawing = false;
            } else {
                if (rendered) {
                    paintView.requestRender(renderRect, layerKey);
                    drawnSteps = 0;
                }
                if (paintView.getmCurRenderCount() == 0) {
                    handler.postDelayed(drawLineRunnable, replayDelay);
                } else {
                    paintView.queueEvent(drawLineRunnable);
                }
                pendingTask = drawLineRunnable;
            }
        }
    }

    public void addOtherReplayAction(Any action) {
        drawInfo.getAutoSaveDrawDataBuilder().addOtherReplayActions(action);
    }

    public void addPendingRunnable(Runnable runnable) {
        pendingRunnables.add(runnable);
    }

    public boolean isDraft() {
        return isDraftField;
    }

    /**
     * 是否已经播放完毕
     */
    public boolean isFinished() {
        return playState == 3;
    }

    public PaintView.REPLAY_MODE getReplayMode() {
        return replayMode;
    }

    public void prepareReplay(boolean fromAutoSave, boolean autoStart) {
        if (!paintView.isReplayDraft()) {
            mineBrushBuilder = AppState.brushBuilders.get(paintView.MINE_KEY);
            mineLineType = paintView.getmLineType(paintView.MINE_KEY);
        }

        path.clear();
        pointCursor = 0;
        drawnSteps = 0;
        this.fromAutoSave = fromAutoSave;
        if (this.fromAutoSave) {
            setRenderRate(32);
        } else {
            setRenderRate(renderRate);
        }
        handler = new Handler(Looper.getMainLooper());
        if (autoStart) {
            playState = 1;
            handler.postDelayed(replayStepRunnable, 300);
            pendingTask = replayStepRunnable;
        }
        replayedCount = 0;
        DrawModel.DrawData.Builder drawDataBuilder2 = null;
        if (this.fromAutoSave) {
            drawDataBuilder2 = this.drawInfo.getAutoSaveDrawDataBuilder();
        } else {
            drawDataBuilder2 = this.drawInfo.getDrawDataBuilder();
        }
        replayStartIndex = drawDataBuilder2.getAllActionsCount();
        redoCount = drawDataBuilder2.getRedoUndoActionsCount();
        totalActions = replayStartIndex + redoCount;
        redoList = drawDataBuilder2.getRedoUndoActionsList();
        progressField = 0;
    }

    public boolean isPlaying() {
        return playState == 1;
    }

    /** No step is being played (not started, paused or finished): a draft save may run. */
    public boolean isIdle() {
        return playState != 1;
    }

    /** A draft save holds the replay (true) and lets it go on where it stopped (false). */
    public void setPaused(boolean paused) {
        if (paused) {
            pauseReplay();
        } else if (playState == 2) {
            continueReplay();
        }
    }

    /** The steps played since the draft was last saved (a save sets 0). */
    public void setUnsavedCount(int count) {
        unsavedCount = count;
    }

    public void startDraftReplay(boolean fromAutoSave, boolean autoStart) {
        applyDraftCanvasSize();
        paintView.requestRenderForce();
        prepareReplay(fromAutoSave, autoStart);
    }

    private void applyDraftCanvasSize() {
        if (draftMode) {
            DrawModel.DrawData.Builder drawDataBuilder = drawInfo.getAutoSaveDrawDataBuilder();
            drawDataBuilder.setBgColor(0xffffffff).setBgIsHide(false);
            canvasWidth = canvasWidthBase;
            canvasHeight = canvasHeightBase;
            DrawModel.DrawData.CanvasRateType canvasRateType = drawDataBuilder.getInitRateType();
            if (canvasRateType == DrawModel.DrawData.CanvasRateType.Unknown) {
                canvasRateType = drawDataBuilder.getCanvasRateType();
            }
            paintView.setDraftSize((int) (canvasWidth * canvasScale), (int) (canvasHeight * canvasScale), canvasRateType, false);
        }
    }

    public void replayAction(Any action) {
        try {
            if (canvasScale != scaleRatioBase) {
                GeneratedMessageV3 msg = scaleAction(action);
                if (msg != null) {
                    action = Any.pack(msg);
                }
            }
            //完整动作（可能带 PaintMsg 包装），部分接口需要
            Any fullAction = action;

            LayerAction.AddFrameAction addFrameAction;
            LayerAction.DeleteFrameAction deleteFrameAction;
            LayerAction.SwitchTouguangtaiAction switchTouguangtaiAction;
            LayerAction.ReorderFrameAction reorderFrameAction;
            LayerAction.LayerVisibleInAllFramesAction layerVisibleInAllFramesAction;
            LayerAction.LayerToFrameAction layerToFrameAction;
            boolean isPaintMsg = action.is(LayerAction.PaintMsg.class);
            if (isPaintMsg) {
                LayerAction.PaintMsg paintMsg = action.unpack(LayerAction.PaintMsg.class);
                action = paintMsg.getMsg();
                userId = paintMsg.getUserId();
                if (paintView.isMultiPlayerDraft() || paintView.isMPHistoryDraft()) {
                    layerKey = paintMsg.getKey();
                } else {
                    layerKey = 0;
                }
                frameId = paintMsg.getFrameId();

                if (paintView.shouldChangeGifSelFrame(frameId)) {
                    paintView.changeLayersInfoBySelFrameId(frameId);
                }
            } else {
                if (layerSelectionDeformation == null) {
                    layerKey = paintView.MINE_KEY;
                    userId = AppState.loginUser.getId();
                }
                frameId = 0;
            }

            Layer layer = null;
            boolean fromRedo = isDraftField && !localOnly || fromRedoField;
            if (layerBrushes.get(layerKey) == null) {
                DrawModel.UserInfo userInfo = drawInfo.getAutoSaveDrawDataBuilder().getUsersOrDefault(userId, null);
                String userNick = "";
                if (userInfo != null && userInfo.getNick() != null) {
                    userNick = userInfo.getNick();
                }
                paintView.addRenderAssist(layerKey, userNick, userId);
            }

            if (action.is(DrawModel.DrawLine.class)) {
                accumulatedRect.setEmpty();
                path.clear();
                drawLine = action.unpack(DrawModel.DrawLine.class);
                paintView.setLineType(drawLine.getLineType(), layerKey);
                BrushModel.Brush brush = drawInfo.getBrushByCertificate(drawInfo.getAutoSaveBrushDataBuilder(), drawLine.getPenId());
                if (brush == null) {
                    brush = drawInfo.getBrushByCertificate(drawInfo.getBrushDataBuilder(), drawLine.getPenId());
                }
                if (brush != null) {
                    brushBuilder = brush.toBuilder();
                } else {
                    brushBuilder = null;
                }

                if (brushBuilder != null) {
                    if (canvasScale != scaleRatioBase) {
                        brushBuilder.setSmallWidth(brushBuilder.getSmallWidth() * scaleRatio());
                        brushBuilder.setWidth(brushBuilder.getWidth() * scaleRatio());
                    }
                    if (isPaintMsg && syncKeyEnabled && BrushConverter.isCustomTex(brushBuilder)) {
                        HashSet<String> brushIds = brushIdsByUser.get(userId);
                        if (brushIds == null) {
                            brushIds = new HashSet<>();
                            brushIdsByUser.put(userId, brushIds);
                        }
                        brushIds.add(brushBuilder.getId());
                    }
                    layer = resolveLayer(layerKey, drawLine.getLayerId());
                    layerManager.setCurLayer(layerKey, layer);
                    AppState.brushBuilders.put(layerKey, brushBuilder);
                    if (!brushBuilder.hasRgbToAlpha()) {
                        brushBuilder.setRgbToAlpha(BoolValue.newBuilder().setValue(true));
                    }
                    path.setRandomSeed(drawLine.getRandomSeed(), brushBuilder.getUseTexOffset());
                    layerBrushes.get(layerKey).isDrawing = true;
                    stepDrawLine();
                } else {
                    scheduleNextStep();
                }
            } else if (action.is(LayerAction.AddLayerAction.class)) {
                LayerAction.AddLayerAction addLayerAction = action.unpack(LayerAction.AddLayerAction.class);
                paintView.insertLayer(layerKey, userId, frameId, addLayerAction.getLayerId(),
                        addLayerAction.getSrcLayerId(), fromRedo, false);
                scheduleNextStep();
            } else if (action.is(LayerAction.CopyLayerAction.class)) {
                LayerAction.CopyLayerAction copyLayer = action.unpack(LayerAction.CopyLayerAction.class);
                resolveLayer(layerKey, copyLayer.getSrcLayerId());
                Layer copyDstLayer = layerManager.findLayer(layerKey, copyLayer.getSrcLayerId());
                paintView.copyLayer(layerKey, userId, frameId, copyLayer.getLayerId(), copyDstLayer, fromRedo, copyLayer.getVer(), false);
                scheduleNextStep();
            } else if (action.is(LayerAction.DeleteLayerAction.class)) {
                LayerAction.DeleteLayerAction deleteLayer = action.unpack(LayerAction.DeleteLayerAction.class);
                layer = layerManager.findLayer(layerKey, deleteLayer.getLayerId());
                if (layer != null) {
                    paintView.deleteLayer(layerKey, userId, frameId, deleteLayer.getClipMasklayerInfosList(), false, false, layer, fromRedo, false);
                }
                scheduleNextStep();
            } else if (action.is(LayerAction.ClearLayerAction.class)) {
                LayerAction.ClearLayerAction msg = action.unpack(LayerAction.ClearLayerAction.class);
                layer = resolveLayer(layerKey, msg.getLayerId());
                paintView.clearLayer(layerKey, userId, frameId, layer, fromRedo, false);
                scheduleNextStep();
            } else if (action.is(LayerAction.PlacePhotoAction.class) ||
                    action.is(LayerAction.PlacePhotoActionV2.class)) {
                if (action.is(LayerAction.PlacePhotoAction.class)) {
                    LayerAction.PlacePhotoAction photoAction = action.unpack(LayerAction.PlacePhotoAction.class);
                    int version = photoAction.getVersion();
                    layer = resolveLayer(layerKey, photoAction.getLayerId());
                    float dstLeft = photoAction.getLeft();
                    float dstTop = photoAction.getTop();
                    float dstRight = dstLeft + photoAction.getWidth();
                    float dstBottom = dstTop + photoAction.getHeight();

                    //目标点（两个三角形）
                    float dstLT[] = {dstLeft, dstTop, 0,
                            dstLeft, dstBottom, 0,
                            dstRight, dstTop, 0,
                            dstRight, dstTop, 0,
                            dstLeft, dstBottom, 0,
                            dstRight, dstBottom, 0};
                    if (photoAction.getType() == 0 || photoAction.getType() == 1) {
                        String imgPath = drawInfo.getPhotoFolderPath() + File.separator + photoAction.getImagePath();
                        if (new File(imgPath).exists()) {
                            paintView.loadBitmapToLayer(layerKey, userId, frameId, null, layer, imgPath,
                                    dstLT, version, false);
                        } else {
                            imgPath = imgPath.replace(StringDecryptor.decrypt(""), "");
                            if (new File(imgPath).exists()) {
                                paintView.loadBitmapToLayer(layerKey, userId, frameId, null, layer, imgPath,
                                        dstLT, version, false);
                            }
                        }
                    } else if (photoAction.getType() == 2) {
                        paintView.moveAndScaleLayerV3(layerKey, userId, frameId, null, layer, dstLT, false);
                    }
                    layerManager.setCurLayer(layerKey, layer);
                } else {//PlacePhotoActionV2
                    LayerAction.PlacePhotoActionV2 photoAction = action.unpack(LayerAction.PlacePhotoActionV2.class);
                    layer = resolveLayer(layerKey, photoAction.getLayerId());
                    float scaleX = photoAction.getScalex();//矩阵参数
                    float skewX = photoAction.getSkewx();
                    float transX = photoAction.getTransx();
                    float skewY = photoAction.getSkewy();
                    float scaleY = photoAction.getScaley();
                    float transY = photoAction.getTransy();
                    float persp0 = photoAction.getPersp0();
                    float persp1 = photoAction.getPersp1();
                    float persp2 = photoAction.getPersp2();
                    Matrix matrix = new Matrix();
                    matrix.setValues(new float[]{scaleX, skewX, transX, skewY, scaleY, transY, persp0, persp1, persp2});
                    float[] dstLT = new float[]{0, 0, 0, canvasHeight, canvasWidth, 0, canvasWidth, 0, 0, canvasHeight, canvasWidth, canvasHeight};
                    matrix.mapPoints(dstLT);
                    float matrixLt[] = {dstLT[0] * canvasScale, dstLT[1] * canvasScale, 0,
                            dstLT[2] * canvasScale, dstLT[3] * canvasScale, 0,
                            dstLT[4] * canvasScale, dstLT[5] * canvasScale, 0,
                            dstLT[6] * canvasScale, dstLT[7] * canvasScale, 0,
                            dstLT[8] * canvasScale, dstLT[9] * canvasScale, 0,
                            dstLT[10] * canvasScale, dstLT[11] * canvasScale, 0};
                    if (photoAction.getType() == 0 || photoAction.getType() == 1) {
                        String imgPath = drawInfo.getPhotoFolderPath() + File.separator + photoAction.getImagePath();
                        if (new File(imgPath).exists()) {
                            paintView.loadBitmapToLayer(layerKey, userId, frameId, null, layer, imgPath,
                                    matrixLt, 1, false);
                        } else {
                            imgPath = imgPath.replace(StringDecryptor.decrypt(""), "");
                            if (new File(imgPath).exists()) {
                                paintView.loadBitmapToLayer(layerKey, userId, frameId, null, layer, imgPath,
                                        matrixLt, 1, false);
                            }
                        }
                    } else if (photoAction.getType() == 2) {
                        paintView.moveAndScaleLayerV3(layerKey, userId, frameId, null, layer, matrixLt, false);
                    } else if (photoAction.getType() == 3) {//LayerSelectionMove 的后续
                        if (layerSelectionMove != null) {
                            paintView.moveAndScaleLayerSelection(layer, matrixLt, layerSelectionMove.getMoveType());
                            layerSelectionMove = null;
                        }
                    }
                    layerManager.setCurLayer(layerKey, layer);
                }
                scheduleNextStep();
            } else if (action.is(LayerAction.DeformationAction.class)) {
                LayerAction.DeformationAction deforAction = action.unpack(LayerAction.DeformationAction.class);
                layer = resolveLayer(layerKey, deforAction.getLayerId());
                int version = deforAction.getVersion();
                if (version <= 0) {
                    version = 1;
                }
                if (deforAction.getType() == 0 || deforAction.getType() == 1) {
                    String imgPath = drawInfo.getPhotoFolderPath() + File.separator + deforAction.getImagePath();

                    File imgFile = new File(imgPath);
                    boolean imgExist = imgFile.exists();
                    if (!imgExist) {
                        imgPath = imgPath.replace(StringDecryptor.decrypt(""), "");
                        imgFile = new File(imgPath);
                        if (imgFile.exists()) {
                            imgExist = true;
                        } else {
                            imgPath = null;
                        }
                    }
                    if (imgExist && !md5Mismatch(imgFile, deforAction.getMd5())) {
                        paintView.imgDeformation(fullAction, layerKey, userId, frameId, deforAction, layer, imgPath,
                                version, fromRedo, false);
                    }
                } else if (deforAction.getType() == 2) {
                    paintView.layerDeformation(layerKey, userId, frameId, fullAction, deforAction, layer, fromRedo, false);
                } else if (deforAction.getType() == 3) {//LayerSelectionDeformation
                    if (layerSelectionDeformation != null) {
                        paintView.LayerSelectionDeformation(layerKey, userId, frameId, selectionMsg, deforAction, layer, layerSelectionDeformation.getCopy(), fromRedo, false);
                        layerSelectionDeformation = null;
                        selectionMsg = null;
                    }
                }
                layerManager.setCurLayer(layerKey, layer);
                scheduleNextStep();
            } else if (action.is(LayerAction.PlacePhotoActionV3.class)) {
                LayerAction.PlacePhotoActionV3 photoAction = action.unpack(LayerAction.PlacePhotoActionV3.class);
                layer = resolveLayer(layerKey, photoAction.getLayerId());
                int version = photoAction.getVersion();
                if (version <= 0) {
                    version = 1;
                }
                Matrix oldCanvasM = new Matrix();
                oldCanvasM.setPolyToPoly(new float[]{0, 0, canvasWidth, 0, canvasWidth, canvasHeight, 0, canvasHeight}, 0,
                        new float[]{0, 0, canvasWidth * canvasScale, 0, canvasWidth * canvasScale, canvasHeight * canvasScale, 0, canvasHeight * canvasScale}, 0, 4);
                float[] matrixLtTemp = new float[8];

                float x3 = photoAction.getX3();
                float y3 = photoAction.getY3();
                float x4 = photoAction.getX4();
                float y4 = photoAction.getY4();
                oldCanvasM.mapPoints(matrixLtTemp, new float[]{photoAction.getX1(), photoAction.getY1(), photoAction.getX2(), photoAction.getY2(), x3, y3, x4, y4});
                float[] matrixLt = {matrixLtTemp[0], matrixLtTemp[1], 0,
                        matrixLtTemp[2], matrixLtTemp[3], 0,
                        matrixLtTemp[4], matrixLtTemp[5], 0,
                        matrixLtTemp[4], matrixLtTemp[5], 0,
                        matrixLtTemp[2], matrixLtTemp[3], 0,
                        matrixLtTemp[6], matrixLtTemp[7], 0};
                if (photoAction.getType() == 0 || photoAction.getType() == 1) {
                    String imgPath = drawInfo.getPhotoFolderPath() + File.separator + photoAction.getImagePath();
                    File imgFile = new File(imgPath);
                    boolean imgExist = imgFile.exists();
                    if (!imgExist) {
                        imgPath = imgPath.replace(StringDecryptor.decrypt(""), "");
                        imgFile = new File(imgPath);
                        if (imgFile.exists()) {
                            imgExist = true;
                        } else {
                            imgFile = null;
                            imgPath = null;
                        }
                    }
                    if (imgExist && !md5Mismatch(imgFile, photoAction.getMd5())) {
                        paintView.loadBitmapToLayer(layerKey, userId, frameId, photoAction, layer, imgPath,
                                matrixLt, version, false);
                    }
                } else if (photoAction.getType() == 2) {
                    paintView.moveAndScaleLayerV3(layerKey, userId, frameId, photoAction, layer, matrixLt, false);
                    layerSelectionMoveV2 = null;
                } else if (photoAction.getType() == 3) {//LayerSelectionMove 的后续
                    if (layerSelectionMoveV2 != null) {
                        paintView.moveAndScaleLayerSelectionV3(layerKey, userId, frameId, photoAction, layer, matrixLt, layerSelectionMoveV2.getMoveType(), false);
                        layerSelectionMoveV2 = null;
                    }
                }
                layerManager.setCurLayer(layerKey, layer);
                scheduleNextStep();
            } else if (action.is(LayerAction.ReorderLayerAction.class)) {
                LayerAction.ReorderLayerAction msg = action.unpack(LayerAction.ReorderLayerAction.class);
                paintView.swapLayer(layerKey, userId, frameId, fullAction, msg, false, msg.getSrcLayerIndex(), msg.getDstLayerIndex(), true, fromRedo, false);
                scheduleNextStep();
            } else if (action.is(LayerAction.ChangeLayerOpacityAction.class)) {
                LayerAction.ChangeLayerOpacityAction msg = action.unpack(LayerAction.ChangeLayerOpacityAction.class);
                layer = resolveLayer(layerKey, msg.getLayerId());
                if (fromAutoSave || isDraftField) {
                    paintView.changeLayerOpacity(layerKey, userId, layer, msg.getOpacity(), fromRedo, frameId, false, true);
                    scheduleNextStep();
                } else {
                    opacityLayer = layer;
                    opacityCurrent = layer.getOpacity();
                    opacityTarget = msg.getOpacity();
                    handler.post(opacityRunnable);
                    pendingTask = opacityRunnable;
                    opacityFrameId = frameId;
                }
            } else if (action.is(LayerAction.ChangeLayerBlendModelAction.class)) {
                LayerAction.ChangeLayerBlendModelAction msg = action.unpack(LayerAction.ChangeLayerBlendModelAction.class);
                layer = resolveLayer(layerKey, msg.getLayerId());
                DrawModel.LayerInfo.BlendMode blendMode = DrawModel.LayerInfo.BlendMode.forNumber(msg.getDstBlendMode());
                paintView.changeLayerBlendMode(layerKey, userId, frameId, layer, blendMode, fromRedo, false);
                scheduleNextStep();
            } else if (action.is(LayerAction.HideShowAction.class)) {
                LayerAction.HideShowAction msg = action.unpack(LayerAction.HideShowAction.class);
                layer = layerManager.findLayer(layerKey, msg.getLayerId());
                if (layer != null) {
                    paintView.layerHideShow(layerKey, userId, layer, msg.getIsHide(), fromRedo, frameId, false);
                }
                scheduleNextStep();
            } else if (action.is(LayerAction.ScaleAction.class)) {
                if (fromAutoSave || isDraftField) {
                    scheduleNextStep();
                } else {
                    float[] matrixVal = paintView.getMatrixValues();
                    matrixScaleX = matrixVal[Matrix.MSCALE_X];
                    float sy = matrixVal[Matrix.MSCALE_Y];
                    matrixTransXBase = matrixVal[Matrix.MTRANS_X];
                    matrixSkewY = matrixVal[Matrix.MTRANS_Y];
                    matrixSkewX = matrixVal[1];
                    matrixShearB = matrixVal[3];
                    LayerAction.ScaleAction scaleAction = action.unpack(LayerAction.ScaleAction.class);
                    matrixScaleXNew = scaleAction.getScalex();
                    float mv = scaleAction.getScaley();
                    float sf = 1.0f;
                    if (viewWidth / viewHeight < canvasHeight / canvasWidth) {
                        sf = viewWidth / canvasHeight;
                    } else {
                        sf = viewHeight / canvasWidth;
                    }
                    matrixTransX = scaleAction.getTransx() * sf;
                    matrixTransY = scaleAction.getTransy() * sf;
                    matrixSkewXNew = scaleAction.getSkewX();
                    matrixSkewYNew = scaleAction.getSkewY();
                    float oldScale = (float) Math.sqrt(matrixScaleX * matrixScaleX + matrixShearB * matrixShearB);
                    float scale = (float) Math.sqrt(matrixScaleXNew * matrixScaleXNew + matrixSkewYNew * matrixSkewYNew);
                    float t = scale >= oldScale ? (scale / oldScale) : (oldScale / scale);//缩放比越大，动画时长越长
                    float oldTime = Math.max(Math.min((float) ((Math.sqrt(t) - 1) * 300), 1200), 300);//根据画面缩放情况设置不同动画时长
                    //计算移动的时长
                    float moveLength = 0f;
                    float tX = matrixTransX - matrixTransXBase;
                    float tY = matrixTransY - matrixSkewY;
                    if (Math.abs(tX) > Math.abs(tY)) {
                        moveLength = Math.abs(tX);
                    } else {
                        moveLength = Math.abs(tY);
                    }
                    moveLength = moveLength / 15;
                    float moveTime = (float) (moveLength / Math.sqrt(t));

                    long animationTime = (long) Math.max(Math.max(Math.min(moveTime, 1200), 300), oldTime);//处理极端情况，最长 1200，最短 300
                    handler.post(() -> {
                        animateCanvasState(
                                matrixScaleX, matrixScaleXNew,
                                matrixTransXBase, matrixTransX,
                                matrixSkewY, matrixTransY,
                                matrixSkewX, matrixSkewXNew,
                                matrixShearB, matrixSkewYNew,
                                animationTime
                        );
                    });
                }
            } else if (action.is(LayerAction.FlipAction.class)) {
                LayerAction.FlipAction msg = action.unpack(LayerAction.FlipAction.class);
                int type = msg.getType();
                paintView.flipCanvas(layerKey, userId, frameId, fromRedo, msg.getLayerId(), false, type);
                scheduleNextStep();
            } else if (action.is(LayerAction.MergeLayerDownAction.class)) {
                LayerAction.MergeLayerDownAction mergeAction = action.unpack(LayerAction.MergeLayerDownAction.class);
                Layer srcLayer = layerManager.findLayer(layerKey, mergeAction.getSrcLayerId());
                Layer dstLayer = layerManager.findLayer(layerKey, mergeAction.getDstLayerId());
                int srcVer = mergeAction.getVersion();
                paintView.mergeLayerDown(layerKey, userId, frameId, mergeAction, false, srcLayer, dstLayer, srcVer, false, fromRedo, false);
                scheduleNextStep();
            } else if (action.is(LayerAction.LockLayerAlphaAction.class)) {
                LayerAction.LockLayerAlphaAction lockAction = action.unpack(LayerAction.LockLayerAlphaAction.class);
                layer = layerManager.findLayer(layerKey, lockAction.getLayerId());
                if (layer != null) {
                    paintView.lockLayerAlpha(layerKey, userId, frameId, layer, lockAction.getIsLock(), fromRedo, false);
                }
                scheduleNextStep();
            } else if (action.is(LayerAction.ChangeBgColorAction.class)) {
                LayerAction.ChangeBgColorAction msg = action.unpack(LayerAction.ChangeBgColorAction.class);
                paintView.changeBgColor(layerKey, userId, frameId, msg.getNewColor(), fromRedo, false);
                scheduleNextStep();
            } else if (action.is(LayerAction.ChangeBgVisibleAction.class)) {
                LayerAction.ChangeBgVisibleAction bgAction = action.unpack(LayerAction.ChangeBgVisibleAction.class);
                paintView.changeBgVisible(layerKey, userId, frameId, !bgAction.getIsVisible(), fromRedo, false);
                scheduleNextStep();
            } else if (action.is(LayerAction.LayerSelectionMove.class)) {
                layerSelectionMove = action.unpack(LayerAction.LayerSelectionMove.class);
                paintView.beginLayerSelection(layerKey);
                selectionIndex = 0;
                scheduleNextStep();
            } else if (action.is(LayerAction.LayerSelectionMoveV2.class)) {
                layerSelectionMoveV2 = action.unpack(LayerAction.LayerSelectionMoveV2.class);
                paintView.beginLayerSelection(layerKey);
                selectionIndex = 0;
                scheduleNextStep();
            } else if (action.is(LayerAction.LayerSelectionDeformation.class)) {
                selectionMsg = fullAction;
                layerSelectionDeformation = action.unpack(LayerAction.LayerSelectionDeformation.class);
                paintView.beginLayerSelection(layerKey);
                selectionIndex = 0;
                scheduleNextStep();
            } else if (action.is(LayerAction.PaintPotAction.class)) {
                LayerAction.PaintPotAction msg = action.unpack(LayerAction.PaintPotAction.class);
                layer = resolveLayer(layerKey, msg.getLayerId());
                int minX = msg.getMinX();
                int minY = msg.getMinY();
                int maxX = msg.getMaxX();
                int maxY = msg.getMaxY();
                PaintRenderer pathDrawer0 = layerBrushes.get(layerKey).pathDrawer;
                paintView.paintPotFillColor(fullAction, layerKey, userId, frameId, layer, pathDrawer0, (int) msg.getX(), (int) msg.getY(),
                        minX, minY, maxX, maxY, msg.getNewColor(), msg.getSampleForAll(),
                        fromRedo, msg.getVer(), false, false, msg.getIsEraser(), msg.getExpandPixelCount(), msg.getAntiAlias());
                scheduleNextStep();
            } else if (action.is(LayerAction.WindowSizeChangeAction.class)) {
                scheduleNextStep();
            } else if (action.is(LayerAction.ChangeCanvasSize.class)) {
                LayerAction.ChangeCanvasSize msg = action.unpack(LayerAction.ChangeCanvasSize.class);
                CanvasSizeChangeRet canvasSize = new CanvasSizeChangeRet();
                canvasSize.setValue(msg, canvasScale);
                paintView.changeCanvasSize(layerKey, userId, canvasSize, fromRedo, null, false);
                canvasWidth = canvasSize.width;
                canvasHeight = canvasSize.height;
                scheduleNextStep();
            } else if (action.is(LayerAction.FilterAction.class)) {
                LayerAction.FilterAction msg = action.unpack(LayerAction.FilterAction.class);
                layer = resolveLayer(layerKey, msg.getLayerId());
                paintView.replaySettingFilter(layerKey, userId, fullAction, layer, msg.getType(), msg.getParams(), fromRedo, false);
                scheduleNextStep();
            } else if (action.is(LayerAction.ClipMaskAction.class)) {
                LayerAction.ClipMaskAction msg = action.unpack(LayerAction.ClipMaskAction.class);
                paintView.layerClipMask(layerKey, userId, frameId, fullAction, msg, false, null, false, fromRedo, false);
                scheduleNextStep();
            } else if (action.is(LayerAction.RedoUndoMsg.class)) {
                LayerAction.RedoUndoMsg msg = action.unpack(LayerAction.RedoUndoMsg.class);
                boolean isSuccess;
                if (msg.getUndo()) {
                    isSuccess = paintView.undo(layerKey, false, true, false);
                } else {
                    isSuccess = paintView.redo(layerKey, false, true, false);
                }
                if (!isSuccess) {
                    pendingUndoRedo = fullAction;
                }
                scheduleNextStep();
            } else if (action.is(LayerAction.ModifyLayerNameAct.class)) {
                LayerAction.ModifyLayerNameAct msg = action.unpack(LayerAction.ModifyLayerNameAct.class);
                paintView.modifyLayerName(layerKey, userId, msg.getLayerId(), msg.getName(), fromRedo);
                scheduleNextStep();
            } else if (action.is(LayerAction.AddFrameAction.class)) {
                addFrameAction = action.unpack(LayerAction.AddFrameAction.class);
                paintView.addNewGifFrame(layerKey, addFrameAction.getSrcFrameId(), addFrameAction.getFrameId(), null, addFrameAction.getBgVisible(), fromRedo);
                scheduleNextStep();
            } else if (action.is(LayerAction.DeleteFrameAction.class)) {
                deleteFrameAction = action.unpack(LayerAction.DeleteFrameAction.class);
                paintView.deleteGifFrame(layerKey, deleteFrameAction.getFrameId(), deleteFrameAction.getBgVisible(), fromRedo);
                scheduleNextStep();
            } else if (action.is(LayerAction.SwitchTouguangtaiAction.class)) {
                switchTouguangtaiAction = action.unpack(LayerAction.SwitchTouguangtaiAction.class);
                paintView.switchTouguangtai(layerKey, switchTouguangtaiAction.getOn(), fromRedo);
                scheduleNextStep();
            } else if (action.is(LayerAction.ReorderFrameAction.class)) {
                reorderFrameAction = action.unpack(LayerAction.ReorderFrameAction.class);
                paintView.swapGifFrame(layerKey, reorderFrameAction.getSrcIndex(), reorderFrameAction.getDstIndex(), false, fromRedo);
                scheduleNextStep();
            } else if (action.is(LayerAction.LayerVisibleInAllFramesAction.class)) {
                layerVisibleInAllFramesAction = action.unpack(LayerAction.LayerVisibleInAllFramesAction.class);
                paintView.setLayerVisibleInAllFrames(layerKey, layerVisibleInAllFramesAction.getLayerId(),
                        layerVisibleInAllFramesAction.getFrameIdsList(), layerVisibleInAllFramesAction.getVisible(), fromRedo);
                scheduleNextStep();
            } else if (action.is(LayerAction.LayerToFrameAction.class)) {
                layerToFrameAction = action.unpack(LayerAction.LayerToFrameAction.class);
                paintView.layerToFrames(layerKey, layerToFrameAction.getSrcFrameId(), null, fromRedo);
                scheduleNextStep();
            } else {
                scheduleNextStep();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    private void animateCanvasState(float MScaleX, float MScaleXNew, float MTransXBase, float MTransX, float MSkewY, float MTransY, float MSkewX, float MSkewXNew, float MShearB, float MSkewYNew, long animationTime) {
        ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat(scaleKey, MScaleX, MScaleXNew),
                PropertyValuesHolder.ofFloat(transXKey, MTransXBase, MTransX),
                PropertyValuesHolder.ofFloat(transYKey, MSkewY, MTransY),

                PropertyValuesHolder.ofFloat(skewXKey, MSkewX, MSkewXNew),
                PropertyValuesHolder.ofFloat(skewYKey, MShearB, MSkewYNew)
        );
        anim.setDuration(animationTime);
        anim.addUpdateListener(animator -> {
            if (replayMode == PaintView.REPLAY_MODE.FIXED_VIEW) {
                anim.cancel();
                paintView.setCanvasState(1, 1, 0, 0, 0, 0);
                return;
            }
            float scaleXVal = (Float) animator.getAnimatedValue(scaleKey);
            float transXVal = (Float) animator.getAnimatedValue(transXKey);
            float transYVal = (Float) animator.getAnimatedValue(transYKey);

            float skewXVal = (Float) animator.getAnimatedValue(skewXKey);
            float skewYVal = (Float) animator.getAnimatedValue(skewYKey);

            paintView.setCanvasState(scaleXVal, scaleXVal, transXVal, transYVal, skewXVal, skewYVal);
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                scheduleNextStep();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator, boolean b) {

            }

            @Override
            public void onAnimationEnd(Animator animator, boolean b) {
                scheduleNextStep();
            }
        });
        anim.start();
    }

    public void resume() {

        if (localOnly) {
            setRenderRate(16);
            if (!paintView.isReplayDraft()) {
                mineBrushBuilder = AppState.brushBuilders.get(paintView.MINE_KEY);
                mineLineType = paintView.getmLineType(paintView.MINE_KEY);
            }
        } else {
            applyDefaultRenderRate();
        }

        if (playState != 1) {
            playState = 1;
            if (pendingTask == null) {
                pendingTask = replayStepRunnable;
            }
            pendingTask.run();
        }
    }

    private void updateProgress() {
        int progress = (int) ((replayedCount * 1.0f / totalActions) * 100);
        if (progress > progressField) {
            progressField = progress;
            if (callbackField != null) {
                callbackField.onProgress(progress);
            }
        }
    }

    private void applyDefaultRenderRate() {
        setRenderRateMode(false);
    }

    public void continueReplay() {
        if (playState == 2 && pendingTask != null) {
            playState = 1;
            pendingTask.run();
        } else if (playState == 3) {
            if (isDraftField) {
                resume();
            } else {
                resetState();
                playState = 1;
                startReplay(fromAutoSave, true);
            }
        }
    }

    private void resetState() {
        layerManager.clearLayers();
        path.clear();
        drawLine = null;
        pointCursor = 0;
        drawnSteps = 0;
        pendingTask = null;
        actionIndex = 0;
        replayedCount = 0;
        progressField = 0;
        for (int i = 0; i < layerStates.size(); i++) {
            PaintView.UserLabel val = layerStates.valueAt(i);
            val.hasLabelPos = false;
        }
    }

    public void setActionIndex(int actionIndex) {
        this.actionIndex = actionIndex;
    }

    public void setDrawInfo(DrawInfo drawInfo) {
        this.drawInfo = drawInfo;
    }

    public PaintReplayManager withCanvasScale(float ratio) {
        this.canvasScale = ratio;
        return this;
    }

    public PaintReplayManager withDraftMode(boolean draftMode) {
        this.draftMode = draftMode;
        return this;
    }

    public void setLayerManager(LayerManager layerManager) {
        this.layerManager = layerManager;
    }

    /**
     * 按用户整理重做撤消动作：超出撤消上限的动作并入 allActions，其余按编号重新排入 redoUndoActions
     */
    public void rebuildRedoUndo() {
        SparseArray<List<ActionFragment>> undoByUserMap = new SparseArray<>();
        SparseArray<List<ActionFragment>> messageByUserMap = new SparseArray<>();
        SparseArray<List<ActionFragment>> redoByUserMap = new SparseArray<>();
        SparseArray<List<ActionFragment>> sortByUserMap = new SparseArray<>();
        DrawModel.DrawData.Builder draftData = drawInfo.getAutoSaveDrawDataBuilder();
        List<Any> redoActions = draftData.getRedoUndoActionsList();
        List<Any> otherReplayActions = draftData.getOtherReplayActionsList();
        List<Any> allActions = new ArrayList<>();
        allActions.addAll(redoActions);
        allActions.addAll(otherReplayActions);
        int number = 1;
        for (Any action : allActions) {
            if (action.is(LayerAction.PaintMsg.class)) {
                try {
                    LayerAction.PaintMsg paintMsg = action.unpack(LayerAction.PaintMsg.class);
                    Any paintAction = paintMsg.getMsg();
                    int key = paintMsg.getKey();
                    List<ActionFragment> redoFragments = redoByUserMap.get(key);
                    if (redoFragments == null) {
                        redoFragments = new ArrayList<>();
                        redoByUserMap.put(key, redoFragments);
                    }
                    List<ActionFragment> fragments = undoByUserMap.get(key);
                    if (fragments == null) {
                        fragments = new ArrayList<>();
                        undoByUserMap.put(key, fragments);
                    }
                    List<ActionFragment> messageFragments = messageByUserMap.get(key);
                    if (messageFragments == null) {
                        messageFragments = new ArrayList<>();
                        messageByUserMap.put(key, messageFragments);
                    }
                    List<ActionFragment> sortFragments = sortByUserMap.get(key);
                    if (sortFragments == null) {
                        sortFragments = new ArrayList<>();
                        sortByUserMap.put(key, sortFragments);
                    }
                    ActionFragment fragment = new ActionFragment(null, number, action);
                    sortFragments.add(fragment);
                    if (paintAction.is(LayerAction.RedoUndoMsg.class)) {
                        LayerAction.RedoUndoMsg msg = paintAction.unpack(LayerAction.RedoUndoMsg.class);
                        if (msg.getUndo()) {
                            if (fragments.size() > 0) {
                                redoFragments.add(fragments.remove(fragments.size() - 1));
                            }
                        } else {
                            if (redoFragments.size() > 0) {
                                fragments.add(redoFragments.remove(redoFragments.size() - 1));
                            }
                        }
                    } else if (isSceneAction(paintAction)) {
                        messageFragments.add(fragment);
                    } else {
                        redoFragments.clear();
                        fragments.add(fragment);
                        while (redoFragments.size() + fragments.size() > UndoConfig.maxUndoCount) {
                            ActionFragment undoFragment = fragments.get(0);
                            while (messageFragments.size() > 0) {
                                ActionFragment messageFragment = messageFragments.get(0);
                                if (messageFragment.getNumber() <= undoFragment.getNumber()) {
                                    draftData.addAllActions(messageFragment.getAction());
                                    messageFragments.remove(0);
                                } else {
                                    break;
                                }
                            }
                            draftData.addAllActions(undoFragment.getAction());
                            fragments.remove(0);
                        }
                        int expiredNumber = Integer.MAX_VALUE;
                        if (fragments.size() > 0) {
                            expiredNumber = fragments.get(0).getNumber();
                        } else if (redoFragments.size() > 0) {
                            expiredNumber = redoFragments.get(redoFragments.size() - 1).getNumber();
                        }
                        while (sortFragments.size() > 0) {
                            ActionFragment sortFragment = sortFragments.get(0);
                            if (sortFragment.getNumber() < expiredNumber) {
                                sortFragments.remove(0);
                            } else {
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            number++;
        }
        List<ActionFragment> allFragments = new ArrayList<>();
        for (int i = 0; i < sortByUserMap.size(); i++) {
            List<ActionFragment> sortFragments = sortByUserMap.valueAt(i);
            allFragments.addAll(sortFragments);
        }
        Collections.sort(allFragments, paintView.mFragComparator);
        draftData.clearRedoUndoActions();
        for (ActionFragment fragment : allFragments) {
            draftData.addRedoUndoActions(fragment.getAction());
        }
        draftData.clearOtherReplayActions();
        replayStartIndex = draftData.getAllActionsCount();
        redoCount = draftData.getRedoUndoActionsCount();
        totalActions = replayStartIndex + redoCount;
        redoList = draftData.getRedoUndoActionsList();
    }

    public void pauseReplay() {
        if (playState == 1) {
            playState = 2;
            //移除所有待执行的回放任务
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

    }

    public void setRenderRateMode(boolean fast) {
        if (fast) {
            renderRate = 8;
            stepCount = 4;
            replayDelay = 10;
            paintView.setmRenderRate(8);
        } else {
            renderRate = 1;
            stepCount = 8;
            replayDelay = 20;
            paintView.setmRenderRate(1);
        }
    }

    public void setLayerStates(SparseArray<PaintView.UserLabel> layerStates) {
        this.layerStates = layerStates;
    }

    public void setCallback(ReplayCallback callback) {
        this.callbackField = callback;
    }

    public void setPaintView(PaintView paintView) {
        this.paintView = paintView;
    }

    public void setBrush(BrushModel.Brush brush) {
        this.brush = brush;
    }

    public void setSyncKey(String syncKey, boolean isAutoSaveDraft, boolean isMyDraft) {
        syncKeyEnabled = (isMyDraft || !isAutoSaveDraft) && !TextUtils.isEmpty(syncKey);
    }

    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }

    public void startReplay(boolean fromAutoSave, boolean autoStart) {
        WeakReference<PaintView> viewRef = new WeakReference<>(paintView);
        applyDraftCanvasSize();
        paintView.requestRenderForce();
        new Thread(new ReplayTask(this, viewRef, fromAutoSave, autoStart)).start();
    }

    public void setReplayMode(PaintView.REPLAY_MODE replayMode) {
        this.replayMode = replayMode;
        if (replayMode == PaintView.REPLAY_MODE.FIXED_VIEW) {
            paintView.setCanvasState(1, 1, 0, 0, 0, 0);
        }
    }

    public PaintReplayManager withCanvasHeight(float canvasHeight) {
        this.canvasHeight = canvasHeight;
        this.canvasHeightBase = canvasHeight;
        return this;
    }

    public PaintReplayManager withCanvasWidth(float canvasWidth) {
        this.canvasWidth = canvasWidth;
        this.canvasWidthBase = canvasWidth;
        return this;
    }

    public void reset() {
        callbackField = null;
        path.clear();
        pointCursor = 0;
        drawnSteps = 0;
        fromAutoSave = false;
        isDraftField = true;
        applyDefaultRenderRate();
        handler = new Handler(Looper.getMainLooper());
    }

    public PaintReplayManager withViewWidth(float viewWidth) {
        this.viewWidth = viewWidth;
        return this;
    }

    public PaintReplayManager withViewHeight(float viewHeight) {
        this.viewHeight = viewHeight;
        return this;
    }

    public void setPathDrawer(PaintRenderer pathDrawer) {
        this.pathDrawer = pathDrawer;
    }

    public void setLayerBrushes(SparseArray<PaintView.RenderAssist> layerBrushes) {
        this.layerBrushes = layerBrushes;
    }

    /**
     * 倍率越高，每段绘制的点数越多、间隔越短
     */
    public void setRenderRate(int renderRate) {
        this.renderRate = renderRate;
        this.stepCount = calcStepCount(renderRate);
        this.replayDelay = (long) Math.max(Math.floor(1.f / renderRate * 16), 1);
        paintView.setmRenderRate(Math.max(Math.round(renderRate / 3.f), 1));
    }

    private int calcStepCount(int renderRate) {
        return (4 * renderRate - 3) * 2;
    }

    public interface ReplayCallback {
        void onProgress(int progress);

        void onFinish();
    }
}
