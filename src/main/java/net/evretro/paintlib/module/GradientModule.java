/*
 * Interactive gradient fill: touch events build and edit a list of colour stops in canvas
 * coordinates, a GL pass renders them as a linear or radial gradient into the target layer's
 * framebuffer, and a second pass draws the guide band, handles and a submit button on screen. A
 * WorkState machine drives the flow: onTouchDown picks the state from what was hit, onTouchMove
 * creates or drags points and re-renders, and onTouchUp commits, opens colour editing or resets to
 * Nothing. The points list, dirty rectangles, clip flags and alpha are shared by the render,
 * commit and restore paths. setHost (and setController for the colour UI) must be called before
 * any touch or edit, and loadSubmitTexture before drawGradient; most point edits run later through
 * host.post.
 */
package net.evretro.paintlib.module;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLES30;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;

import net.evretro.paintlib.R;
import net.evretro.paintlib.layer.LayerBlender;
import net.evretro.paintlib.model.Lasso;
import net.evretro.paintlib.model.LayerAction;

import app.AppContext;

import canvas.CanvasItem;
import texture.FrameBuffer;

import render.RenderPipeline;

import core.Matrix4;
import vector.Vector3;
import vector.Vector4Base;

import geometry.MathUtil;

import program.ColorPass;

import shader.GradientPass;
import shader.HandlePass;

import glutil.ColorUtil;
import glutil.GLTool;
import common.PrefsUtil;

public class GradientModule {
    /**
     * Delay in milliseconds passed to host.postDelayed after a middle handle is pressed; if the
     * press is still held without dragging by then, it turns into colour editing.
     */
    private static final int SURVIVE_TIME = 500;

    /**
     * Touch state machine. ReadyToCreateNewGradient is set by a press that hit nothing, and a
     * later press or long enough move starts a new gradient (CreateNewGradient); TouchingCtrl
     * holds a handle, EditingColor follows a tap or long press, and TouchingOK means the press
     * landed on the submit button.
     */
    private enum WorkState {
        Nothing,
        CreateNewGradient,
        TouchingCtrl,
        EditingColor,
        RemoveCtrl,
        TouchingOK,
        ReadyToCreateNewGradient
    }

    /**
     * renderToLayer passes Radial to the shader as 2 and Linear as 1.
     */
    public enum GradientFillType {
        Linear, Radial
    }

    /**
     * UI callbacks: beginDrag on a long press that starts colour editing, updatePoint on a quick
     * tap, showGuideAt once after the first created gradient, and setPointAlpha whenever a handle
     * is selected or added.
     */
    public interface GradientController {
        void beginDrag(int selectedId, float x, float y);

        void updatePoint(int id, int color, float alpha, float x, float y);

        void showGuideAt(float x, float y);

        void setPointAlpha(float alpha);
    }

    /**
     * One gradient stop. Ids come from the static counter, pre-incremented so the first id is 1,
     * which keeps 0 free to mean no selection in selectedPointId.
     */
    public static class GradientPoint {
        static int nextId = 0;
        public int id = 0;
        public boolean edge;  // 首尾端点
        public float offset;  // 0.0 ~ 1.0
        public PointF position = new PointF();
        public boolean colorFixed = false;
        public int color;
        public float alpha;

        /**
         * The copy keeps the id, so copies are found by the same id, but colorFixed is not copied
         * and starts false; restoreSnapshot sets it afterwards.
         */
        public GradientPoint(GradientPoint other) {
            id = other.id;
            edge = other.edge;
            offset = other.offset;
            position.set(other.position);
            color = other.color;
            alpha = other.alpha;
        }

        /**
         * Each new point takes a fresh id, so stops built from savedPoints never share ids with
         * the saved ones.
         */
        public GradientPoint(float offset, float x, float y, boolean isEdge, int color, float alpha) {
            this.id = ++nextId;
            this.edge = isEdge;
            this.offset = offset;
            this.position.set(x, y);
            this.color = color;
            this.alpha = alpha;
        }
    }

    /**
     * Supplies the layers, selection and canvas rect the render reads, and receives snapshots,
     * dirty rects and posted work; fillAt is used for edge fills and calls back renderActiveLayer
     * once done.
     */
    public interface GradientHost {
        LayerBlender getTargetLayer();  // 渐变填充的目标图层

        LayerBlender getMaskLayer();  // 供裁剪用的遮挡层

        CanvasItem getSelectionMask();  // 选区遮挡

        boolean hasSelection();  // 是否启用了选区

        Rect getCanvasRect();

        /**
         * finishEdit passes a null snapshot here when pushEvent is false, together with the
         * current dirtyRect.
         */
        void pushSnapshot(GradientSnapshot snapshot, Rect rect);

        void fillAt(float x, float y, int color, LayerAction.PaintPotAction.Builder builder, Runnable callback);

        void post(Runnable runnable);

        void postDelayed(long delay, Runnable runnable);

        void setDirtyRect(Rect rect);

        CanvasItem getActiveLayer();
    }

    // 保存本次渐变结果
    public static class GradientSnapshot {
        /**
         * Built by finishEdit with point copies whose colours carry alpha unless colorFixed, and a
         * null builder; restoreSnapshot treats a null builder as no edge clipping.
         */
        public GradientFillType fillType;
        public int clipFlags;
        public String layerId;
        public ArrayList<GradientPoint> points;
        public float alpha;
        public LayerAction.PaintPotAction.Builder builder;

        public GradientSnapshot(String id, GradientFillType fillType, int flags, float alpha, ArrayList<GradientPoint> points, LayerAction.PaintPotAction.Builder builder) {
            this.layerId = id;
            this.fillType = fillType;
            this.clipFlags = flags;
            this.points = points;
            this.alpha = alpha;
            this.builder = builder;
        }
    }

    /**
     * Clears the layer to transparent, then draws one full-viewport quad through the gradient pass
     * and reports drawRect to the host. The do/while(false) lets the fewer-than-two-points case
     * break out with empty rects while still running the detach, unbind and pending-rect merge
     * below.
     */
    private void renderToLayer(LayerBlender layer) {
        final GLTool canvas = AppContext.getInstance().getCanvas();
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, layer.getFrameBuffer().getId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, layer.getTextureId(), 0);
        GLES20.glViewport(0, 0, layer.getWidth(), layer.getHeight());
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // Clearing before the point check means a gradient reduced below two points leaves the
        // layer fully transparent.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        do {
            if (points.size() < 2) {
                dirtyRect.setEmpty();
                drawRect.setEmpty();
                break;
            }

            // Four clip-space corners drawn as a triangle fan cover the whole viewport;
            // data.length / 2 gives the 4 vertices.
            float[] data = new float[]{
                    -1, -1,
                    1, -1,
                    1, 1,
                    -1, 1};
            final FloatBuffer vertextBuffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertextBuffer.put(data);
            final Matrix4 matrix = new Matrix4();
            matrix.setIdentity();
            // Ortho over the canvas size, then translate by the height and flip y, so y' = h - y
            // and canvas y = 0 ends up at the top, matching the canvas coordinates of the points.
            matrix.setOrtho(0, canvas.getCanvasWidth(), 0, canvas.getCanvasHeight(), -1, 1);
            matrix.translate(0, canvas.getCanvasHeight(), 0);
            matrix.scale(1, -1, 1);

            // Sorting puts the start edge first and the end edge last and gives the shader
            // increasing offsets, so from/end below define the gradient line.
            sortPoints();
            GradientPoint from = points.get(0);
            GradientPoint end = points.get(points.size() - 1);
            final float[] offsets = new float[points.size()];
            final float[] colors = new float[points.size() * 4];
            for (int i = 0; i < points.size(); i++) {
                final GradientPoint p = points.get(i);
                offsets[i] = p.offset;
                // Stops are packed as RGBA floats, four per stop: three stops give a 12-float
                // array.
                float[] floats = ColorUtil.toFloatArray(p.color, p.alpha);
                colors[i * 4] = floats[0];
                colors[i * 4 + 1] = floats[1];
                colors[i * 4 + 2] = floats[2];
                colors[i * 4 + 3] = floats[3];
            }
            final int fillType = this.fillType == GradientFillType.Radial ? 2 : 1;

            int selectionTextureId = 0;
            int maskTextureId = 0;
            // Recomputed on every render: +1 for a selection, +2 for edge-mask clipping, so both
            // give 3; finishEdit stores the last value in the snapshot.
            clipFlags = 0;

            // Starts as the full layer and is narrowed by each active clip; Rect.intersect leaves
            // the rect unchanged when there is no overlap, hence the explicit setEmpty.
            dirtyRect.set(0, 0, layer.getWidth(), layer.getHeight());

            if (host.hasSelection()) {
                selectionTextureId = host.getSelectionMask().getMaskId();
                clipFlags += 1;

                if (!dirtyRect.intersect(host.getCanvasRect()))
                    dirtyRect.setEmpty();
            }

            if (this.useClip) {
                maskTextureId = host.getMaskLayer().getTextureId();
                clipFlags += 2;

                // clipRect comes from setClipRect and is emptied by finishEdit on commit.
                if (!dirtyRect.intersect(clipRect))
                    dirtyRect.setEmpty();
            }

            drawRect.set(dirtyRect);

            final GradientPass gradientPass = RenderPipeline.getInstance().getGradientPass();
            // drawTarget is whatever the last drawGradient call stored.
            gradientPass.setTarget(drawTarget);
            gradientPass.setVertices(vertextBuffer, data.length);
            gradientPass.setMatrix(matrix.values);
            gradientPass.setFillType(fillType);
            gradientPass.setClip(clipFlags, maskTextureId, selectionTextureId);
            gradientPass.setLine(from.position.x, from.position.y, end.position.x, end.position.y);
            gradientPass.setStops(offsets, colors);
            gradientPass.setSize(layer.getWidth(), layer.getHeight());
            gradientPass.setAlpha(alpha);
            gradientPass.setAntiAlias(antiAlias);
            GLES30.glDrawArrays(GLES30.GL_TRIANGLE_FAN, 0, data.length / 2);
            gradientPass.end();

        } while (false);
        // Merges the area left by a cancelled gradient, so it is redrawn in this same update; the
        // pending rect is consumed once.
        drawRect.union(pendingDirtyRect);
        pendingDirtyRect.setEmpty();
        // Detaching the texture before unbinding leaves no layer texture attached to the shared
        // framebuffer.
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        host.setDirtyRect(drawRect);
    }

    /**
     * Every point edit, fill type change, scale change and fillAt callback re-renders through
     * here, always into host.getTargetLayer().
     */
    private void renderActiveLayer() {
        renderToLayer(host.getTargetLayer());
    }

    private GradientHost host;
    private GradientController controller;

    private WorkState workState = WorkState.Nothing;
    private GradientFillType fillType = GradientFillType.Linear;
    private int clipFlags = 0;  // 裁剪标记。0=无裁剪；1=选区；2=边缘；3=选区+边缘。保存快照时使用
    private float alpha = 1f;
    private boolean antiAlias = true;
    private final Rect dirtyRect = new Rect();
    private final Rect drawRect = new Rect();
    private final Rect clipRect = new Rect();
    private final Rect pendingDirtyRect = new Rect();  // 取消时加入（重绘时一并处理）
    /**
     * Null until loadSubmitTexture runs; drawGradient reads its texture.
     */
    private FrameBuffer submitTexture;
    /**
     * Read from prefs with default false; the first created gradient with a controller shows the
     * guide and stores true, so it is shown once.
     */
    private boolean showGuide = true;

    private ArrayList<GradientPoint> points = new ArrayList<>();  // 当前唯一正在编辑的图层上有效的控制点(包括首和尾)
    private int selectedPointId = 0;  // 选中点，用于点击后变色
    /**
     * System.nanoTime at the press, compared in onTouchUp against 300_000_000 ns (300 ms) for a
     * quick tap.
     */
    private long touchDownTime = 0;
    private final PointF touchDownPoint = new PointF();
    private final PointF touchOffset = new PointF();  // 触控点和控制点位置(屏幕)的偏移(锁定起始位置)
    /**
     * Largest screen distance from touchDownPoint reached while holding a handle; a tap or long
     * press counts only while it stays under dragThreshold.
     */
    private float maxTouchMove = 0;

    // 是否用遮挡层裁剪（贴边填充时启用）
    private boolean useClip = true;
    /**
     * Five corners of the hit band around the gradient line, the fifth repeating the first to
     * close it; onTouchDown rewrites them in place on each press.
     */
    private final ArrayList<PointF> lassoPoints = new ArrayList<>();

    private int drawTarget;

    /**
     * handleRadius sizes drawn handles, handleSize the submit button, touchRadius the hit area,
     * dragThreshold the move that counts as a drag.
     */
    private final float handleRadius = DensityUtils.dp(10);
    private final float handleSize = DensityUtils.dp(11);  // 提交的 texture 大小
    private final float touchRadius = DensityUtils.dp(20);
    private final float dragThreshold = DensityUtils.dp(4);
    private final int guideColor = MathUtil.packColor(0.1f, 0.2f, 0.3f, 1);
    private final Lasso selectionArea;
    private final AppContext engine;
    /**
     * Points of the last finished gradient with colours forced opaque; a new gradient takes its
     * start, end and middle stop colours and offsets from here.
     */
    private ArrayList<GradientPoint> savedPoints;

    /**
     * Preallocates the lasso corners that the Lasso wraps and caches the engine.
     */
    public GradientModule() {
        lassoPoints.add(new PointF());
        lassoPoints.add(new PointF());
        lassoPoints.add(new PointF());
        lassoPoints.add(new PointF());
        lassoPoints.add(new PointF());
        selectionArea = new Lasso(lassoPoints);
        engine = AppContext.getInstance();

        showGuide = PrefsUtil.getBoolean("gradient_show_guide", false);
    }

    public void setHost(GradientHost host) {
        this.host = host;
    }

    public void setController(GradientController controller) {
        this.controller = controller;
    }

    /**
     * 结束当前编辑，并记录快照
     */
    public void commitEdit(boolean cancel) {
        finishEdit(cancel, true);
    }

    /**
     * A commit with at least two points pushes a snapshot (null when pushEvent is false) with the
     * current dirtyRect, then clears the rects. Whether cancelled or not, a list of two or more
     * points becomes savedPoints with opaque colours, and points is replaced by a new list, so
     * later edits never touch savedPoints. On cancel the dirtyRect moves to pendingDirtyRect so
     * the next render repaints the area the gradient covered.
     */
    public void finishEdit(boolean cancel, boolean pushEvent) {
        if (!cancel && points.size() > 1) {
            GradientSnapshot snapshot = null;
            if (pushEvent) {
                ArrayList<GradientPoint> newPoints = new ArrayList<>();
                // The active layer's name identifies the layer; the builder is always null here.
                snapshot = new GradientSnapshot(host.getActiveLayer().getName(), fillType, clipFlags, alpha, newPoints, null);
                for (GradientPoint p : points) {
                    GradientPoint ret = new GradientPoint(p);
                    // Points never restored from a snapshot have alpha folded into the colour;
                    // restored ones already carry it and keep their colour as is.
                    if (!p.colorFixed) {  // 未经过颜色设置的，颜色带上透明度
                        ret.color = ColorUtil.withAlpha(ret.color, ret.alpha);
                    }
                    snapshot.points.add(ret);
                }
            }
            // The host receives dirtyRect before it is cleared just below.
            host.pushSnapshot(snapshot, dirtyRect);
            clipRect.setEmpty();
            pendingDirtyRect.setEmpty();
            dirtyRect.setEmpty();
        }
        if (points != null && points.size() > 1) {
            for (GradientPoint p : points) {
                // Forcing alpha to 255 mutates the live points that become savedPoints; the
                // snapshot holds copies and keeps the alpha.
                p.color = Color.argb(255, Color.red(p.color), Color.green(p.color), Color.blue(p.color));
            }
            savedPoints = points;
        }
        points = new ArrayList<>();
        // 取消时整个脏区需要刷新
        if (cancel) {
            // Must run before dirtyRect is emptied below, or the cancelled area would not be
            // repainted.
            pendingDirtyRect.union(dirtyRect);
        }
        dirtyRect.setEmpty();
    }

    /**
     * Snapshot points are copied, so edits to the restored gradient and the next finishEdit leave
     * the snapshot as it was.
     */
    public void restoreSnapshot(GradientSnapshot snapshot) {
        // An empty snapshot leaves the current points untouched. Restored copies are marked
        // colorFixed so a later finishEdit does not fold alpha in again. With the edge bit set
        // (clipFlags 2 or 3) and a builder, the edge fill is redone and the render happens in its
        // callback; otherwise the layer is rendered directly.
        if (snapshot.points.isEmpty())
            return;

        points.clear();
        for (GradientPoint p : snapshot.points) {
            points.add(new GradientPoint(p));
        }
        for (GradientPoint p : points) {
            p.colorFixed = true;
        }
        fillType = snapshot.fillType;
        alpha = snapshot.alpha;
        if (snapshot.builder == null) {
            useClip = false;
        } else {
            antiAlias = snapshot.builder.getAntiAlias();
        }
        host.getActiveLayer();
        if (snapshot.clipFlags >= 2 && snapshot.builder != null) {
            projectOntoEdge(snapshot.builder);
        } else {
            renderActiveLayer();
        }

    }

    // region 内部方法

    private GradientPoint findSelectedPoint() {
        // Linear search by id; returns null when nothing is selected (id 0) or the point was
        // removed.
        for (GradientPoint p : points) {
            if (p.id == selectedPointId)
                return p;
        }
        return null;
    }

    /**
     * Runs only while idle with points; copies engine.getScale() into alpha and re-renders only
     * when it changed.
     */
    private void refreshScale() {
        if (workState != WorkState.Nothing)
            return;
        if (points.isEmpty())
            return;

        float scale = engine.getScale();
        if (alpha != scale) {
            alpha = scale;
            renderActiveLayer();
        }
    }

    /**
     * Orders by offset; on ties an edge point at 0 sorts first and an edge point at 1 last, so a
     * middle point dragged to offset 0 or 1 stays inside the ends. Two middle points with equal
     * offsets compare 0 and Collections.sort, being stable, keeps their order.
     */
    private static int comparePoints(GradientPoint a, GradientPoint b) {
        if (a.offset < b.offset)
            return -1;
        if (a.offset > b.offset)
            return 1;
        if (a.edge) {
            if (a.offset == 0)
                return -1;
            if (a.offset == 1)
                return 1;
        }
        if (b.edge) {
            if (b.offset == 0)
                return 1;
            if (b.offset == 1)
                return -1;
        }
        return 0;
    }

    /**
     * 设置指定控制点的透明度
     */
    private void setPointAlpha(int id, float alpha) {
        // An unknown id changes nothing but the layer is still re-rendered.
        for (GradientPoint p : points) {
            if (p.id == id) {
                p.alpha = alpha;
                break;
            }
        }
        renderActiveLayer();
    }

    private void removePoint(int id) {
        // The break right after remove ends the loop before the iterator advances again. Removing
        // an edge point is not prevented; below two points the render clears the layer.
        for (GradientPoint p : points) {
            if (p.id == id) {
                points.remove(p);
                break;
            }
        }
        renderActiveLayer();
    }

    private void setPointColor(int id, int color) {
        for (GradientPoint p : points) {
            if (p.id == id) {
                p.color = color;
                break;
            }
        }
        renderActiveLayer();
    }

    private void applyFillType(GradientFillType type) {
        this.fillType = type;
        renderActiveLayer();
    }

    private void scheduleColorEdit(GLTool canvas) {
        // Runs after the SURVIVE_TIME delay, posting once more so the check in beginColorEdit sees
        // the latest touch state.
        host.post(() -> beginColorEdit(canvas));
    }

    private void beginColorEdit(GLTool canvas) {
        // 延迟500毫秒后，如果仍在拖拽控制点，则变为颜色编辑拖拽
        if (this.workState != WorkState.TouchingCtrl)
            return;

        if (this.maxTouchMove >= dragThreshold)  // 如果超过阈值则不进入编辑颜色状态
            return;

        // After this switch onTouchMove no longer drags the point, since it only moves points in
        // TouchingCtrl.
        this.workState = WorkState.EditingColor;
        GradientPoint pt = findSelectedPoint();
        float[] screenPt = canvas.toScreen(pt.position.x, pt.position.y);
        controller.beginDrag(selectedPointId, screenPt[0], screenPt[1]);
    }

    /**
     * 如果拖拽点到达画布边缘，将首位控制点连成直线与边缘相交，按新的位置填充
     */
    private void projectOntoEdge(LayerAction.PaintPotAction.Builder snapshotBuilder) {
        // The fill anchor is the first point, or the builder position when restoring. An anchor
        // strictly inside the canvas fills there with clipping on. An anchor on or past the border
        // (x <= 0 counts) has its line to the end point intersected with the four borders; the
        // nearest in-range hit is used, and with no hit clipping is turned off and the layer
        // rendered directly.
        if (points.size() <= 1)
            return;

        final GLTool canvas = AppContext.getInstance().getCanvas();
        final float w = canvas.getCanvasWidth();
        final float h = canvas.getCanvasHeight();
        float x, y;  // 填充作用点
        if (snapshotBuilder == null) {
            PointF anchorPoint = points.get(0).position;
            x = anchorPoint.x;
            y = anchorPoint.y;
        } else {
            x = snapshotBuilder.getX();
            y = snapshotBuilder.getY();
        }

        if (x <= 0 || x >= w || y <= 0 || y >= h) {
            // 贴边拖拽，要求填充边缘，延伸渐变，与 x/y 最近的边相交
            PointF end = points.get(points.size() - 1).position;
            PointF a = MathUtil.intersectSegments(0, 0, 0, h, x, y, end.x, end.y);
            PointF b = MathUtil.intersectSegments(0, 0, w, 0, x, y, end.x, end.y);
            PointF c = MathUtil.intersectSegments(w, 0, w, h, x, y, end.x, end.y);
            PointF d = MathUtil.intersectSegments(0, h, w, h, x, y, end.x, end.y);
            float len = -1;
            PointF pt = null;
            // 遍历 abcd 取最短有效边
            if (a != null && a.y >= 0 && a.y <= h) {
                pt = a;
                len = PointF.length(pt.x - x, pt.y - y);
            }
            if (b != null && b.x >= 0 && b.x <= w) {
                float l = PointF.length(b.x - x, b.y - y);
                if (pt == null || l < len) {
                    pt = b;
                    len = l;
                }
            }
            if (c != null && c.y >= 0 && c.y <= h) {
                float l = PointF.length(c.x - x, c.y - y);
                if (pt == null || l < len) {
                    pt = c;
                    len = l;
                }
            }
            if (d != null && d.x >= 0 && d.x < w) {
                float l = PointF.length(d.x - x, d.y - y);
                if (pt == null || l < len) {
                    pt = d;
                }
            }
            // Points exactly on a border are pulled one unit inside: with w = 1000, (0, 300)
            // becomes (1, 300) and (1000, 300) becomes (999, 300).
            if (pt != null && pt.x >= 0 && pt.x <= w && pt.y >= 0 && pt.y <= h) {
                // 限制边的范围
                if (pt.x <= 0)
                    pt.x = 1;
                else if (pt.x >= w)
                    pt.x = w - 1;
                if (pt.y <= 0)
                    pt.y = 1;
                else if (pt.y >= h)
                    pt.y = h - 1;
                this.useClip = true;
                // The host fills at this point with useClip already on, and the callback renders
                // the layer so the new mask is applied.
                host.fillAt(pt.x, pt.y, guideColor, snapshotBuilder, this::renderActiveLayer);
                return;
            }
            this.useClip = false;
            renderActiveLayer();
            return;
        }
        this.useClip = true;
        host.fillAt(x, y, guideColor, snapshotBuilder, this::renderActiveLayer);
    }


    private void sortPoints() {
        // Sorts in place, so references to the list stay valid.
        Collections.sort(points, GradientModule::comparePoints);
    }

    // endregion

    // region 外部接口

    public void endEdit(boolean apply, boolean allowUndo) {
        // apply is inverted into cancel and allowUndo decides whether a snapshot object is built.
        finishEdit(!apply, allowUndo);
    }

    /**
     * 载入画布上的渐变提交按钮
     */
    public void loadSubmitTexture() {
        // Decodes the button drawable into a FrameBuffer; must run before drawGradient.
        Resources res = AppContext.context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.shape_submit);
        submitTexture = new FrameBuffer(bitmap);
    }


    /**
     * 如果正在新建渐变，则清除已建的控制点
     * 之后变为非编辑状态
     */
    public void cancelCreate() {
        // Points are only dropped while a new gradient is being created; the state always returns
        // to Nothing.
        if (workState == WorkState.CreateNewGradient && !points.isEmpty()) {
            // 重画
            points.clear();
            renderActiveLayer();
        }
        workState = WorkState.Nothing;
    }

    public void scheduleRefresh() {
        // Posted so the scale check runs through the host's queue like the other edits.
        host.post(this::refreshScale);
    }

    public void drawGradient(int target) {
        // The target is stored before the early return, so renderToLayer uses the latest target
        // even when no guide is drawn.
        drawTarget = target;
        if (points.size() < 2)
            return;

        GLTool canvas = AppContext.getInstance().getCanvas();
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends premultiplied colours.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // 画线
        Matrix4 matrix = new Matrix4();
        matrix.setIdentity();
        // Same flipped ortho as renderToLayer but over the view size, since everything here is in
        // screen pixels.
        matrix.setOrtho(0, canvas.getViewWidth(), 0, canvas.getViewHeight(), -1, 1);
        matrix.translate(0, canvas.getViewHeight(), 0);
        matrix.scale(1, -1, 1);

        GradientPoint from = points.get(0);
        GradientPoint end = points.get(points.size() - 1);
        float[] fromScreen = canvas.toScreen(from.position.x, from.position.y);
        float[] endScreen = canvas.toScreen(end.position.x, end.position.y);
        final Vector3 xline = new Vector3(endScreen[0] - fromScreen[0], endScreen[1] - fromScreen[1], 0);
        final Vector3 offset = xline.cross(new Vector3(0, 0, -1)).normalize();
        final float lineWidth = 5;
        // 先画背景
        Vector4Base o1 = offset.scale(lineWidth * 2);
        // offset scaled by +/- 2 * lineWidth (10 px each way) gives the two long sides of a band
        // around the from-end line.
        Vector4Base o2 = offset.scale(-lineWidth * 2);

        // Corners from-, end-, end+, from+ are filled white as a fan and then outlined black as a
        // line loop from the same buffer, 3 floats per vertex so data.length / 3 = 4.
        float[] data = new float[]{
                fromScreen[0] + o2.x, fromScreen[1] + o2.y, 0,
                endScreen[0] + o2.x, endScreen[1] + o2.y, 0,
                endScreen[0] + o1.x, endScreen[1] + o1.y, 0,
                fromScreen[0] + o1.x, fromScreen[1] + o1.y, 0
        };
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(data);

        ColorPass colorPass = RenderPipeline.getInstance().getColorPass();
        colorPass.setTarget(target);
        colorPass.setVertices(vertexBuffer, data.length);
        colorPass.setMatrix(matrix.values);
        colorPass.setColor(new float[]{1, 1, 1, 1});
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_FAN, 0, data.length / 3);
        colorPass.setColor(new float[]{0, 0, 0, 1});
        GLES30.glDrawArrays(GLES30.GL_LINE_LOOP, 0, data.length / 3);

        colorPass.end();


        // 再画控制点
        data = new float[]{-1, -1, 1, -1, 1, 1, -1, 1};
        vertexBuffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(data);
        // Six floats per instance, screen x, y then RGBA: three points take 18 floats (72 bytes);
        // position() after the loop gives the floats written.
        final FloatBuffer instanceBuffer = ByteBuffer.allocateDirect(points.size() * 6 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (GradientPoint p : points) {
            float[] screenPosition = canvas.toScreen(p.position.x, p.position.y);
            instanceBuffer.put(screenPosition[0]);
            instanceBuffer.put(screenPosition[1]);
            final float[] color = ColorUtil.toFloatArray(p.color);
            instanceBuffer.put(color[0]);
            instanceBuffer.put(color[1]);
            instanceBuffer.put(color[2]);
            instanceBuffer.put(color[3]);
        }

        HandlePass handlePass = RenderPipeline.getInstance().getHandlePass();
        handlePass.setTarget(target);
        handlePass.setVertices(vertexBuffer, data.length);
        handlePass.setMatrix(matrix.values);
        handlePass.setSize(handleRadius);
        handlePass.setInstances(instanceBuffer, instanceBuffer.position());
        handlePass.setMode(1);  // 按实例颜色绘制
        GLES30.glDrawArraysInstanced(GLES30.GL_TRIANGLE_FAN, 0, data.length / 2, points.size());

        // 最后画提交
        Vector3 addpos = xline.normalize().scale(100);
        addpos.set(endScreen[0], endScreen[1], 0);

        ((Buffer) instanceBuffer).position(0);
        instanceBuffer.put(new float[]{addpos.x, addpos.y, 0, 0, 0, 0});
        handlePass.setInstances(instanceBuffer, 6);
        handlePass.setMode(2);  // 按纹理绘制
        handlePass.setSize(handleSize);
        handlePass.setTexture(submitTexture.getTexture());
        GLES30.glDrawArraysInstanced(GLES30.GL_TRIANGLE_FAN, 0, data.length / 2, 1);
        handlePass.end();
    }

    public void scheduleRemovePoint(int id) {
        // Like the other schedule methods, the edit runs later through host.post and then
        // re-renders.
        host.post(() -> removePoint(id));
    }

    public void scheduleSetAlpha(int id, float alpha) {
        host.post(() -> setPointAlpha(id, alpha));
    }

    /**
     * Commits the gradient being edited, if it has points, as the OK button does.
     */
    public boolean commitIfHasPoints() {
        // A single point also returns true, but finishEdit pushes nothing for it and only clears
        // the list.
        if (!this.points.isEmpty()) {
            commitEdit(false);
            return true;
        }
        return false;
    }

    public void setFillType(GradientFillType fillType) {
        // Posted, so the fill type changes and the layer re-renders on the host's queue.
        host.post(() -> applyFillType(fillType));
    }

    public void scheduleSetColor(int pointId, int color) {
        host.post(() -> setPointColor(pointId, color));
    }

    public void setAntiAlias(boolean value) {
        // Not re-rendered here; the next render picks it up.
        this.antiAlias = value;
    }

    public void setClipRect(Rect rect) {
        // Copied, so later changes to the caller's Rect have no effect.
        this.clipRect.set(rect);
    }
    // endregion

    // region 触摸事件

    public void onTouchDown(float x, float y) {
        // 非准备创建状态下，按下时都设置为空状态
        if (workState != WorkState.ReadyToCreateNewGradient) {
            workState = WorkState.Nothing;  // 按下时总会变为未选中状态
            selectedPointId = 0;
            touchDownTime = System.nanoTime();
            maxTouchMove = 0;
            touchDownPoint.set(x, y);
            touchOffset.set(0, 0);
        }
        final GLTool canvas = AppContext.getInstance().getCanvas();

        do {
            // 没有任何控制点的空状态，按下空白处是新建状态，同时保存下选中位置(画布坐标)
            if (points.isEmpty()) {
                // Two presses are needed from empty: the first sets ReadyToCreateNewGradient, the
                // next one (or a move over 10dp) adds the start edge at offset 0, coloured like
                // the first saved point when there is one.
                if (workState == WorkState.ReadyToCreateNewGradient) {
                    final float[] canvasCoord = canvas.toCanvas(x, y);
                    GradientPoint pt = new GradientPoint(0, canvasCoord[0], canvasCoord[1], true, -14540254, 1);
                    if (savedPoints != null && savedPoints.size() > 0) {
                        GradientPoint pt2 = savedPoints.get(0);
                        pt.color = pt2.color;
                        pt.alpha = pt2.alpha;
                    }
                    points.add(pt);
                    workState = WorkState.CreateNewGradient;
                    // A new gradient takes its alpha from the current engine scale, as
                    // refreshScale does.
                    alpha = engine.getScale();
                    host.setDirtyRect(null);
                } else {
                    workState = WorkState.ReadyToCreateNewGradient;
                }
                break;
            }

            // 有控制点时，找最近的控制点，如果距离小于阈值则返回，当成拖拽
            GradientPoint pt = null;
            // Nearest handle within touchRadius in screen pixels; edge points get 4dp added, so a
            // middle handle at 12dp beats an end at 10dp (14dp). touchOffset keeps handle minus
            // finger so the handle does not jump to the finger when dragged.
            float distance = touchRadius;
            for (GradientPoint p : points) {
                float[] ps = canvas.toScreen(p.position.x, p.position.y);
                PointF off = new PointF(ps[0] - x, ps[1] - y);
                float len = off.length();
                if (p.edge)
                    len += DensityUtils.dp(4);
                if (len < distance) {
                    touchOffset.set(off);
                    distance = len;
                    pt = p;
                }
            }
            if (pt != null) {
                workState = WorkState.TouchingCtrl;
                selectedPointId = pt.id;
                controller.setPointAlpha(pt.alpha);
                if (!pt.edge) {  // 首尾点长按不进入颜色编辑
                    // A long press on a middle handle is checked after SURVIVE_TIME; end handles
                    // never open colour editing this way.
                    host.postDelayed(SURVIVE_TIME, () -> scheduleColorEdit(canvas));
                }
                break;
            }

            GradientPoint pt1 = points.get(0);
            GradientPoint pt2 = points.get(points.size() - 1);
            float[] screenPt1 = canvas.toScreen(pt1.position.x, pt1.position.y);
            float[] screenPt2 = canvas.toScreen(pt2.position.x, pt2.position.y);
            final Vector3 pos = new Vector3(screenPt2[0] - screenPt1[0], screenPt2[1] - screenPt1[1], 0).normalize().scale(100);
            pos.set(screenPt2[0], screenPt2[1], 0);
            // The OK hit area is a touchRadius circle at the end point's screen position, where
            // drawGradient draws the submit button.
            if (PointF.length(x - pos.x, y - pos.y) < touchRadius) {
                // 点到确定按钮
                workState = WorkState.TouchingOK;
                host.setDirtyRect(null);
                break;
            }

            // 判定按下是否在选中线上，如果是，则在线上最近处添加拖拽点，并转入拖拽
            float setOffset = DensityUtils.dp(8);
            // A band 8dp out from each end of the line in screen pixels; a press inside it adds a
            // stop on the line.
            lassoPoints.get(0).set(screenPt1[0] - setOffset, screenPt1[1] - setOffset);
            lassoPoints.get(1).set(screenPt1[0] + setOffset, screenPt1[1] - setOffset);
            lassoPoints.get(2).set(screenPt2[0] + setOffset, screenPt2[1] + setOffset);
            lassoPoints.get(3).set(screenPt2[0] - setOffset, screenPt2[1] + setOffset);
            lassoPoints.get(4).set(screenPt1[0] - setOffset, screenPt1[1] - setOffset);
            selectionArea.setPoints(lassoPoints);
            if (selectionArea.contains(x, y)) {
                // At 20 points a press on the line does nothing and the state stays Nothing.
                if (points.size() == 20)  // 最多同时支持的控制点数量
                    break;

                float[] canvasPt = canvas.toCanvas(x, y);
                float[] close = MathUtil.closestOnLine(canvasPt[0], canvasPt[1], pt1.position.x, pt1.position.y, pt2.position.x, pt2.position.y);
                float dist1 = PointF.length(pt1.position.x - close[0], pt1.position.y - close[1]);
                float dist2 = PointF.length(pt2.position.x - close[0], pt2.position.y - close[1]);
                // Offset along the line, e.g. dist1 = 30, dist2 = 90 gives lt = 0.25; the new point
                // is placed at that interpolated canvas position.
                float lt = dist1 / (dist1 + dist2);
                float px = pt1.position.x * (1 - lt) + pt2.position.x * lt;
                float py = pt1.position.y * (1 - lt) + pt2.position.y * lt;
                GradientPoint newPoint = new GradientPoint(lt, px, py, false, -1, 1);
                points.add(newPoint);
                selectedPointId = newPoint.id;
                controller.setPointAlpha(newPoint.alpha);
                // Sorting places the new point between its neighbours by offset, and touchOffset
                // lets the drag start exactly at the new point.
                sortPoints();
                workState = WorkState.TouchingCtrl;
                host.setDirtyRect(null);
                float[] screenPos = canvas.toScreen(px, py);
                touchOffset.set(screenPos[0] - x, screenPos[1] - y);
                break;
            }

            // Any other press prepares a new gradient; a move over 10dp then cancels the current
            // one and starts over.
            workState = WorkState.ReadyToCreateNewGradient;
        } while (false);
    }

    public void onTouchUp(float x, float y) {

        // Each branch handles one state, and the state is always reset to Nothing at the end.
        do {
            if (workState == WorkState.CreateNewGradient) {
                // 松开时，从开始到结束至少有两个有效位点
                if (points.size() < 2) {
                    // 只有一个点时清除
                    points.clear();
                } else {
                    // 贴边填充
                    projectOntoEdge(null);
                    if (controller != null && !showGuide) {
                        showGuide = true;
                        PrefsUtil.putBoolean("gradient_show_guide", true);

                        GradientPoint pt = points.get(0);
                        float[] screenPt = AppContext.getInstance().getCanvas().toScreen(pt.position.x, pt.position.y);
                        controller.showGuideAt(screenPt[0], screenPt[1]);
                    }
                }
                break;
            }

            // 控制点松开时，如果是快速点击则进入颜色选择状态
            if (workState == WorkState.TouchingCtrl) {
                // 进入选色状态
                boolean isInTime = (maxTouchMove < dragThreshold && System.nanoTime() - touchDownTime < 300_000_000);
                if (isInTime) {
                    workState = WorkState.EditingColor;

                    GradientPoint pt = findSelectedPoint();

                    // 定位颜色板位置
                    final GLTool canvas = AppContext.getInstance().getCanvas();
                    float[] screenPt = canvas.toScreen(pt.position.x, pt.position.y);
                    // The controller gets the point's colour, alpha and screen position to place
                    // the colour picker.
                    controller.updatePoint(selectedPointId, pt.color, pt.alpha, screenPt[0], screenPt[1]);
                }
                // 拖拽结束后重绘
                if (!isInTime)
                    renderActiveLayer();
                break;
            }

            // 按在确定按钮上
            if (workState == WorkState.TouchingOK) {
                commitEdit(false);
                break;
            }

        } while (false);

        workState = WorkState.Nothing;
        host.setDirtyRect(null);
    }

    public void onTouchMove(float x, float y) {
        final GLTool canvas = AppContext.getInstance().getCanvas();
        // Finger position plus the grab offset, converted to canvas coordinates, so a dragged
        // handle keeps its offset from the finger.
        final float[] pt = canvas.toCanvas(x + touchOffset.x, y + touchOffset.y);

        // 准备创建状态，移动距离小于阈值时仍维持准备状态，直接忽略移动
        if (workState == WorkState.ReadyToCreateNewGradient) {
            float xx = x - touchDownPoint.x;
            float yy = y - touchDownPoint.y;

            // Beyond 10dp the current gradient is cancelled (saved as savedPoints) and the press
            // is replayed to start a new one at the original point.
            if ((float) Math.sqrt(xx * xx + yy * yy) > DensityUtils.dp(10)) {
                commitEdit(true);
                renderActiveLayer();

                // 直接模拟重新开始编辑
                onTouchDown(touchDownPoint.x, touchDownPoint.y);
            }

        } else
            // 新建状态下，移动距离超过阈值时，添加或移动终点
            if (workState == WorkState.CreateNewGradient) {
                if (points.size() > 0) {
                    // 处理拖拽移动
                    GradientPoint ctrl = points.get(0);
                    float cx = ctrl.position.x;
                    float cy = ctrl.position.y;

                    float bootlen = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                    // Beyond 5dp the first move adds the end edge at offset 1, coloured like the
                    // last saved point, and later moves reposition it.
                    if (bootlen > DensityUtils.dp(5)) {
                        if (points.size() == 1) {
                            // 增加哨兵
                            GradientPoint end = new GradientPoint(1, pt[0], pt[1], true, -1, 1);
                            if (savedPoints != null && savedPoints.size() > 1) {
                                GradientPoint pt2 = savedPoints.get(savedPoints.size() - 1);
                                end.color = pt2.color;
                                end.alpha = pt2.alpha;
                            }
                            points.add(end);
                        } else if (points.size() >= 2) {
                            // 移动终点
                            GradientPoint pt1 = points.get(points.size() - 1);
                            pt1.position.set(pt[0], pt[1]);
                        }
                        // When the saved gradient had middle stops, the first move copies them at
                        // their offsets between start and finger, e.g. start (0, 0), finger (200,
                        // 100), offset 0.25 gives (50, 25); once the sizes match, later moves
                        // reposition them the same way.
                        if (savedPoints != null && savedPoints.size() > 2) {
                            if (points.size() < savedPoints.size()) {
                                for (int i = 1; i < savedPoints.size() - 1; i++) {
                                    GradientPoint savedPoint = savedPoints.get(i);
                                    GradientPoint pt1 = new GradientPoint(savedPoint.offset, 0, 0, false, savedPoint.color, savedPoint.alpha);
                                    pt1.position.x = ctrl.position.x * (1 - savedPoint.offset) + pt[0] * savedPoint.offset;
                                    pt1.position.y = ctrl.position.y * (1 - savedPoint.offset) + pt[1] * savedPoint.offset;
                                    points.add(pt1);
                                }
                                sortPoints();
                            } else {
                                for (int i = 1; i < points.size() - 1; i++) {
                                    GradientPoint pt1 = points.get(i);
                                    pt1.position.x = ctrl.position.x * (1 - pt1.offset) + pt[0] * pt1.offset;
                                    pt1.position.y = ctrl.position.y * (1 - pt1.offset) + pt[1] * pt1.offset;
                                }
                            }
                        }
                    }
                }

            } else {
                // 拖拽控制点：端点直接移动并重算中间点，其他点投影到线段上
                if (workState == WorkState.TouchingCtrl) {
                    float maxMove = PointF.length(x - touchDownPoint.x, y - touchDownPoint.y);
                    // Screen distance from the press point, kept as a maximum for the tap and long
                    // press checks.
                    maxTouchMove = Math.max(maxTouchMove, maxMove);
                    int endIndex = points.size() - 1;
                    GradientPoint pt1 = points.get(0);
                    GradientPoint pt2 = points.get(endIndex);
                    GradientPoint point = findSelectedPoint();
                    // Moving an end repositions every middle point by its offset so the gradient
                    // stretches: ends (0, 0) and (100, 0) put offset 0.5 at (50, 0).
                    if (point.edge) {
                        point.position.set(pt[0], pt[1]);
                        for (GradientPoint p : points) {
                            if (p.edge)
                                continue;
                            float offset = p.offset;
                            p.position.set(
                                    pt1.position.x * (1 - offset) + pt2.position.x * offset,
                                    pt1.position.y * (1 - offset) + pt2.position.y * offset
                            );
                        }
                    } else {
                        float[] close = MathUtil.closestOnLine(pt[0], pt[1], pt1.position.x, pt1.position.y, pt2.position.x, pt2.position.y);
                        float dist1 = PointF.length(pt1.position.x - close[0], pt1.position.y - close[1]);
                        float dist2 = PointF.length(pt2.position.x - close[0], pt2.position.y - close[1]);
                        float line = PointF.length(pt1.position.x - pt2.position.x, pt1.position.y - pt2.position.y);
                        if (dist1 + dist2 > line * 1.01f) {
                            // 出线范围
                            if (dist1 > dist2) {
                                point.offset = 1;
                                point.position.set(pt2.position);
                            } else {
                                point.offset = 0;
                                point.position.set(pt1.position);
                            }

                        } else {
                            float lt = dist1 / (dist1 + dist2);
                            point.offset = lt;
                            point.position.set(
                                    pt1.position.x * (1 - lt) + pt2.position.x * lt,
                                    pt1.position.y * (1 - lt) + pt2.position.y * lt
                            );
                        }
                        // Re-sorted because the offset may pass a neighbour; the comparator keeps
                        // the edges at the ends on ties.
                        sortPoints();
                    }
                    renderActiveLayer();
                }
            }
        // Called after every move, whichever state handled it.
        host.setDirtyRect(null);
    }

    // endregion
}
