/*
 * Maintains perspective guides over a painting canvas and uses them to straighten strokes. A guide
 * is one of two kinds: one to three draggable vanishing points, or a movable, rotatable grid or
 * isometric lattice. A work-state machine decides what touches do. startEdit enters editing, where
 * touches drag points, move the lattice anchor or turn its handle. setDisplayState makes the guide
 * read-only; with assist on, each touch then builds a stroke snapped to a line through its first
 * point. Every draw call first maps canvas corners and guide positions to view space, then fills
 * vertex buffers and issues the GL draws. redrawListener must be set before most public calls,
 * loadBitmaps must run before any draw in an editing state, and lineBuilder must be set before an
 * assisted stroke begins.
 */
package net.evretro.paintlib.module;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Objects;

import net.evretro.paintlib.R;
import net.evretro.paintlib.layer.HSJPath;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;

import texture.FrameBuffer;

import render.RenderPipeline;

import vector.Vector4Base;
import vector.Vector3;

import geometry.MathUtil;

import shader.GridProgram;
import shader.GuideLineProgram;
import shader.IconProgram;
import shader.OutlineProgram;

import glutil.ColorUtil;

import glutil.GLTool;

import app.AppContext;

import net.evretro.hsjpro.utils.DensityUtils;

/**
 * Holds one guide configuration per type at once, so switching types and switching back restores
 * the earlier points or lattice settings. All geometry is kept in both canvas and view
 * coordinates. Canvas values are the source while the view pans or zooms; view values drive the
 * canvas values during a drag.
 */
public class PerspectiveModule {

    /**
     * Host-view callbacks; every setter that changes a visible value calls invalidate on this
     * listener without a null check.
     */
    public interface RedrawListener {
        void invalidate();
        void setEditing(boolean isEditing);
        /**
         * Called only after an assisted stroke is rebuilt because its snap angle changed, not when
         * a segment is merely appended.
         */
        void onPathChanged();
        /**
         * Used by getGridSizePx for the "mm" unit and, multiplied by 10, for "cm".
         */
        float toPixels(float mmValue);
    }

    /**
     * Receives the active guide settings whenever syncPathParams runs, plus a point when the
     * rotate handle is tapped.
     */
    public interface StrokeListener {
        /**
         * Gets the colour of the checked vanishing point and that colour's alpha channel as a
         * separate float.
         */
        void drawPersp(PerspectiveModule.PerspType type, boolean isAssistOpen, int ctrlPtColor, float guideLineAlphaF);
        /**
         * onTouchUp calls this with the rotate handle's view position when a press on the handle
         * turns out to be a quick tap.
         */
        void addStrokePoint(float viewX, float viewY);
        void updateGridPersp(int gridSize, String gridSizeUnit, float gridThickness, boolean isAssistOpen, int gridColor, float guideLineAlphaF);
        void updateIsometricPersp(int gridSize, String gridSizeUnit, float gridThickness, boolean isAssistOpen, int gridColor, float guideLineAlphaF);
    }

    // 状态类型
    private enum WorkState {
        /**
         * draw returns at once in this state, and reset puts the module here.
         */
        Closed,             // 已关闭
        Edit,               // 编辑模式（取消笔迹，透视可调整）
        /**
         * Entered from Edit when the touch lands within hitRadius of a vanishing point or the
         * lattice anchor; onTouchUp returns to Edit.
         */
        Deform,             // 透视调整中，手指放下到抬起期间
        /**
         * Entered only for Grid and Isometric, when the touch hits the rotate handle; onTouchUp
         * returns to Edit.
         */
        Rot,                // 透视旋转中，手指放下到抬起期间
        /**
         * Entered through setDisplayState; assisted strokes are built only in this state.
         */
        Display             // 显示模式，透视不可编辑
    }

    // 绘制状态
    private enum DrawState {
        None,               // 暂停绘制
        /**
         * Set by onTouchDown. If no move follows, onTouchUp turns the single point into a dot.
         */
        BeginDraw,          // 开始绘制，等待第二个点
        /**
         * Set by every assisted onTouchMove, so onTouchUp leaves the finished stroke as it is.
         */
        Drawing             // 已确认方向了，绘制中，任意个笔迹点
    }

    // 控制点
    private static class PerspCtrlPoint {
        /**
         * Canvas coordinates come before view coordinates in updateCorners; onTouchMove writes
         * view first during a drag and then derives canvas.
         */
        public PointF canvasPt = new PointF();      // 画布坐标，可变形时需要每次同步
        public PointF viewPt = new PointF();        // 视窗坐标，可变形时需要每次同步
        public int color;                           // 控制点颜色
        public boolean checked;                     // 是否选中
        /**
         * True when the point lies in [0, width] by [0, height]; edges count as inside.
         */
        public boolean inCanvas;                    // 控制点是否在画布内
        /**
         * Set by updateCtrlStates. It is π/24 when inCanvas, which is about 0.1309.
         */
        public float unitRadian;                    // 控制点在画布外时，到画布边线的夹角除以24
    }

    // 网格和等距参数
    private static class PerspGridState {
        /**
         * Counted in sizeUnit; getGridSizePx turns it into pixels and returns 0 for an unknown
         * unit.
         */
        public int size = 40;                               // 网格/等距的大小
        public String sizeUnit = "px";                      // px, mm, cm
        public float thickness = 0.1f;                      // 网格线粗细
        /**
         * Default alpha 153/255 is 0.6, on black.
         */
        public int color = Color.argb(153, 0, 0, 0);    // 网格线颜色，含透明通道
        /**
         * Lattice origin passed to GridProgram, and the pivot of the rotate handle.
         */
        public PointF centerCanvasPt = new PointF();        // 中心点，画布空间坐标
        public PointF centerViewPt = new PointF();          // 中心点，视窗空间坐标
        /**
         * Kept in range by MathUtil.normalizeRadian while rotating. Positive values turn the
         * lattice clockwise on screen, because the rotation is applied in y-down view space.
         */
        public float radian = 0.0f;                         // 角度，单位弧度
    }

    // 透视类型
    public enum PerspType {
        /**
         * The first three types use PerspCtrlPoint arrays of length 1, 2 and 3. Isometric and Grid
         * use PerspGridState, and currentCtrls returns null for them.
         */
        OnePoint,           // 1消失点
        TwoPoint,           // 2消失点
        ThreePoint,         // 3消失点
        Isometric,          // 等距/等轴测
        Grid                // 网格
    }

    // 变量
    private WorkState workState = WorkState.Closed;     // 工作的状态
    /**
     * Read only by onTouchUp, to tell an untouched press from a moved stroke.
     */
    private DrawState drawState = DrawState.None;       // 绘制的状态
    public PerspType perspType = PerspType.OnePoint;    // 当前的透视类型
    /**
     * Created lazily by setPerspType or rebuilt by loadFromInfo; each array stays null until its
     * type is first selected.
     */
    public PerspCtrlPoint[] onePtCtrls;                 // 1点透视的所有控制点
    public PerspCtrlPoint[] twoPtCtrls;                 // 2点透视的所有控制点
    public PerspCtrlPoint[] threePtCtrls;               // 3点透视的所有控制点
    /**
     * loadFromInfo recreates both lattice states together whenever the loaded type is Grid or
     * Isometric.
     */
    public PerspGridState isometricPersp;               // 等距
    public PerspGridState gridPersp;                    // 网格
    /**
     * While true and in Display, touch events build a snapped stroke instead of being passed on.
     */
    boolean assistOpen = false;                         // 笔画修正
    /**
     * Created on the first assisted touch down and then reused; reset sets it back to null.
     */
    private HSJPath brushPath;                          // 新笔画路径
    private int brushIndex;                             // 画笔索引
    /**
     * Raw view-space input. Kept so that every point can be reprojected when the snap angle
     * changes.
     */
    private ArrayList<HSJPath.PathPoint> strokePoints;          // 添加的笔迹点们，未处理，视窗空间坐标，含笔压
    private ArrayList<HSJPath.PathPoint> canvasStrokePoints;    // 处理后的笔迹点，画布空间坐标，含笔压
    /**
     * A running maximum of distance from the first point. Once it reaches minStrokeLength, the
     * snap direction is frozen.
     */
    private float strokeLength;                         // 笔迹离起点的最远距离
    /**
     * Measured counterclockwise with y pointing up, as the code negates view y before every atan2.
     */
    private double strokeAngle;                         // 实际绘制时所用的角度，单位弧度
    private RedrawListener redrawListener;
    private StrokeListener strokeListener;
    /**
     * updateBuffers fills it with one icon quad per vanishing point, checked point first. draw
     * reads 24 floats per point, so 72 floats fit three points.
     */
    private FloatBuffer guideBuffer;                    // 控制点图标数组，选中的在前
    /**
     * updateBuffers fills it with guide triangles of three x,y vertices (6 floats) each. A point
     * can add at most two, so six triangles, 36 floats, is the largest use.
     */
    private FloatBuffer ctrlBuffer;                     // 引导线数组，画布外的控制点到画布边线的三角形
    /**
     * Four corners times x, y, z gives 12 floats.
     */
    private FloatBuffer outlineBuffer;                  // 边线数组，画布四个角
    /**
     * Four vertices of x, y, u, v, 16 floats. The u and v values are canvas pixel coordinates.
     */
    private FloatBuffer gridBuffer;                     // 网格数组，四边形
    /**
     * 48 floats: the anchor icon quad in floats 0 to 23, then the handle quad in floats 24 to 47.
     */
    private FloatBuffer rotateBuffer;                   // 旋转控制图标数组（先锚点后手柄）
    /**
     * draw turns this into a vertex count by multiplying by 3.
     */
    private int guideCount;                             // 引导线三角形的数量
    /**
     * The three textures are created by loadBitmaps and used without null checks in the editing
     * branches of draw.
     */
    private FrameBuffer ctrlTex;                        // 控制点图标
    private FrameBuffer checkedCtrlTex;                 // 选中的控制点图标
    private FrameBuffer rotateHandleTex;                // 旋转图标
    private final float handleRadius = DensityUtils.dpToPx(8.0f);       // 控制点图标的半径
    /**
     * Larger than the 8 dp icon radius so a near miss still grabs the point.
     */
    private final float hitRadius = DensityUtils.dpToPx(12.0f);         // 控制点触碰判定大小，edit用
    // 笔迹小于这个长度时，仍会重新判断修正方向
    private final float minStrokeLength = DensityUtils.dpToPx(60.0f);
    /**
     * Holds the offset from finger to grabbed handle, set on touch down and added on every move,
     * so the handle keeps its offset instead of jumping under the finger.
     */
    private float dragDx, dragDy;                       // 触点到控制点的偏移
    /**
     * Largest distance the finger has moved from lastTouch during a rotation. onTouchUp compares
     * it with 4 dp to detect a tap.
     */
    private float rotateAccum;                          // 旋转时触点移动的最大距离
    private final PointF lastTouch = new PointF();      // 旋转开始时的触点坐标
    private long rotateStartNanos;                      // 旋转起始时间
    /**
     * Index 0 is canvas (0,0), 1 is (w,0), 2 is (w,h) and 3 is (0,h), going around the quad. reset
     * sets it to null, and updateCorners recreates it.
     */
    private PointF[] quadCorners;                       // 画布四个角在视窗的位置

    // 获取当前透视的控制点
    private PerspCtrlPoint[] currentCtrls() {
        // Returns null for Isometric and Grid, and also for a point type whose array has not been
        // created yet.
        if (perspType == PerspType.OnePoint) return onePtCtrls;
        else if (perspType == PerspType.TwoPoint) return twoPtCtrls;
        else if (perspType == PerspType.ThreePoint) return threePtCtrls;
        else return null;
    }

    // 更新控制点的状态
    private void updateCtrlStates(int targetIndex) {
        // A negative targetIndex refreshes every point; otherwise only the point at that index is
        // refreshed. Outside the canvas, the plane is split into eight regions around it. The
        // point and two canvas corners go to MathUtil.angleBetween. Side regions pass the ends of
        // the facing edge; corner regions pass the two corners next to the nearest one. Example:
        // canvas 1000x800 and point (-100, 400) fall in the left region, which uses (0,0) and
        // (0,800).
        PerspCtrlPoint[] ctrls = currentCtrls();
        if (ctrls == null) return;
        GLTool glTool = AppContext.getInstance().getGLTool();
        for (int i = 0; i < ctrls.length; i++) {
            if (targetIndex < 0 || targetIndex == i) {
                PerspCtrlPoint ctrlPt = ctrls[i];
                // Refreshing inCanvas here keeps updateBuffers and draw in step after a drag moves
                // a point across an edge.
                ctrlPt.inCanvas = ctrlPt.canvasPt.x >= 0 && ctrlPt.canvasPt.x <= glTool.getCanvasWidth()
                        && ctrlPt.canvasPt.y >= 0 && ctrlPt.canvasPt.y <= glTool.getCanvasHeight();

                // Inside points get π here, which the shared division below turns into π/24.
                if (ctrlPt.inCanvas) ctrlPt.unitRadian = 3.1415927f;
                else {
                    // A point with y exactly 0 or exactly height on this side is treated as the
                    // side edge, not as a corner, because the y tests are strict.
                    if (ctrlPt.canvasPt.x < 0) {
                        if (ctrlPt.canvasPt.y < 0) { // 左上角
                            ctrlPt.unitRadian = MathUtil.angleBetween(
                                    ctrlPt.canvasPt.x, ctrlPt.canvasPt.y,
                                    0, glTool.getCanvasHeight(),
                                    glTool.getCanvasWidth(), 0);
                        } else if (ctrlPt.canvasPt.y < glTool.getCanvasHeight()) { // 左边
                            ctrlPt.unitRadian = MathUtil.angleBetween(
                                    ctrlPt.canvasPt.x, ctrlPt.canvasPt.y,
                                    0, 0,
                                    0, glTool.getCanvasHeight());
                        } else { // 左下角
                            ctrlPt.unitRadian = MathUtil.angleBetween(
                                    ctrlPt.canvasPt.x, ctrlPt.canvasPt.y,
                                    0, 0,
                                    glTool.getCanvasWidth(), glTool.getCanvasHeight());
                        }
                    } else if (ctrlPt.canvasPt.x < glTool.getCanvasWidth()) {
                        // Only y above or below the canvas can reach this column, since a point
                        // with x and y both in range is inCanvas.
                        if (ctrlPt.canvasPt.y < 0) { // 上边
                            ctrlPt.unitRadian = MathUtil.angleBetween(
                                    ctrlPt.canvasPt.x, ctrlPt.canvasPt.y,
                                    0, 0,
                                    glTool.getCanvasWidth(), 0);
                        } else if (ctrlPt.canvasPt.y > glTool.getCanvasHeight()) { // 下边
                            ctrlPt.unitRadian = MathUtil.angleBetween(
                                    ctrlPt.canvasPt.x, ctrlPt.canvasPt.y,
                                    0, glTool.getCanvasHeight(),
                                    glTool.getCanvasWidth(), glTool.getCanvasHeight());
                        }
                    } else {
                        if (ctrlPt.canvasPt.y < 0) { // 右上角
                            ctrlPt.unitRadian = MathUtil.angleBetween(
                                    ctrlPt.canvasPt.x, ctrlPt.canvasPt.y,
                                    0, 0,
                                    glTool.getCanvasWidth(), glTool.getCanvasHeight());
                        } else if (ctrlPt.canvasPt.y < glTool.getCanvasHeight()) { // 右边
                            ctrlPt.unitRadian = MathUtil.angleBetween(
                                    ctrlPt.canvasPt.x, ctrlPt.canvasPt.y,
                                    glTool.getCanvasWidth(), 0,
                                    glTool.getCanvasWidth(), glTool.getCanvasHeight());
                        } else { // 右下角
                            // The corners passed here are the ones next to (w,h), the nearest
                            // corner.
                            ctrlPt.unitRadian = MathUtil.angleBetween(
                                    ctrlPt.canvasPt.x, ctrlPt.canvasPt.y,
                                    glTool.getCanvasWidth(), 0f,
                                    0f, glTool.getCanvasHeight());
                        }
                    }
                }
                // Applied in both branches, so every stored unitRadian has already been divided by
                // 24.
                ctrlPt.unitRadian = ctrlPt.unitRadian / 24.0f;
            }
        }
    }

    // 把笔迹点投影到经过起点、指定角度的直线上
    private float[] calcEdgePoint(float viewX, float viewY, double viewAngle, float lineOriginX, float lineOriginY) {
        // Projects the point (lineOriginX, lineOriginY) onto the line through (viewX, viewY) at
        // viewAngle. The line origin is the stroke start, despite the parameter names. The y
        // values are negated so that the y-up angle matches the projection, and the result is
        // flipped back to view space. Example: start (100,100), angle 0 and point (150,130) give
        // (150,100), because a horizontal line keeps the start's y.
        float[] pt1 = {lineOriginX - viewX, -lineOriginY - (-viewY), 0};
        double angle1 = viewAngle;

        // A unit direction vector; the line passes through the origin of the start-relative frame.
        float[] pt2 = {(float) Math.cos(angle1), (float) Math.sin(angle1), 0};
        float[] resultPt = MathUtil.projectOnLine(pt1[0], pt1[1], 0, 0, pt2[0], pt2[1]);
        resultPt[0] += viewX;
        resultPt[1] = -(resultPt[1] + (-viewY));
        return resultPt;
    }

    /**
     * The handle sits 120 dp from the anchor in view space. Its base direction is the canvas "up"
     * direction, found by mapping a canvas point 10 units above the anchor, so the handle follows
     * any view rotation or flip. That direction is then turned by the lattice radian. Example:
     * with radian 0 and an unrotated view the handle is straight above the anchor. With π/2, the
     * offset (0,-L) becomes (L,0), which is to the right, a clockwise turn.
     */
    private PointF getRotateHandlePos() {
        // 当前活动的网格或等距
        PerspGridState pStat = gridPersp;
        if (perspType == PerspType.Isometric)
            pStat = isometricPersp;

        GLTool glTool = AppContext.getInstance().getGLTool();
        // 网格锚点
        PointF origPtCanvas = pStat.centerCanvasPt;
        // 画布中锚点上方10的位置映射到窗口空间，用来确定手柄方向
        float[] origPtWin = glTool.canvasToView(origPtCanvas.x, origPtCanvas.y - 10.0f);
        // Expects centerViewPt to be current, which updateCorners ensures before every draw.
        PointF origPtWindow = pStat.centerViewPt;
        // 偏移pos
        Vector4Base offset = new Vector3(origPtWin[0] - origPtWindow.x, origPtWin[1] - origPtWindow.y, 0)
                .normalize().scale(DensityUtils.dpToPx(120.0f));
        // 旋转矩阵
        double cosValue = Math.cos(pStat.radian);
        double sinValue = Math.sin(pStat.radian);
        double offsetX = offset.x * cosValue - offset.y * sinValue;
        double offsetY = offset.x * sinValue + offset.y * cosValue;

        return new PointF((float) (origPtWindow.x + offsetX), (float) (origPtWindow.y + offsetY));
    }

    /**
     * Converts the active lattice size to pixels. For the point types the unit stays empty, and
     * the result is 0.
     */
    private float getGridSizePx() {
        float gridSize = 0;
        String gridUnit = "";
        if (perspType == PerspType.Grid) {
            gridSize = gridPersp.size;
            gridUnit = gridPersp.sizeUnit;
        } else if (perspType == PerspType.Isometric) {
            gridSize = isometricPersp.size;
            gridUnit = isometricPersp.sizeUnit;
        }

        if (Objects.equals(gridUnit, "px")) return gridSize;
        else if (Objects.equals(gridUnit, "mm")) return redrawListener.toPixels(gridSize);
        else if (Objects.equals(gridUnit, "cm")) return redrawListener.toPixels(gridSize) * 10.0f;
        else return 0;
    }

    /**
     * Rewrites the vertex data that draw uses, starting each buffer at position 0 and allocating
     * each buffer once. quadCorners must be filled first, as draw does by calling updateCorners.
     * Point types fill the outline, then the icons and guide triangles while editing. Lattice
     * types fill the grid quad, then the anchor and handle icons while editing or rotating.
     */
    private void updateBuffers() {
        if (perspType != PerspType.Isometric && perspType != PerspType.Grid) {
            if (outlineBuffer == null)
                outlineBuffer = ByteBuffer
                        .allocateDirect(3 * 4 * Float.BYTES)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
            ((Buffer) outlineBuffer).position(0);
            for (int i = 0; i < 4; ++i) {
                outlineBuffer.put(quadCorners[i].x);
                outlineBuffer.put(quadCorners[i].y);
                outlineBuffer.put(0); // z
            }

            PerspCtrlPoint[] ctrls = currentCtrls();
            // The outline is written before this return, so it is still current when no array
            // exists.
            if (ctrls == null) return;

            // 控制点图标，选中的控制点排在最前
            if (workState == WorkState.Edit || workState == WorkState.Deform) {
                if (guideBuffer == null)
                    guideBuffer = ByteBuffer
                            .allocateDirect(72 * Float.BYTES)
                            .order(ByteOrder.nativeOrder())
                            .asFloatBuffer();
                ((Buffer) guideBuffer).position(0);

                // 选中的点
                int checkedIdx = -1;
                // Stops at the first checked point, so at most one point is drawn as checked.
                for (int i = 0; i < ctrls.length; i++) {
                    if (ctrls[i].checked) {
                        MathUtil.putIconQuad(
                                guideBuffer, ctrls[i].viewPt.x, ctrls[i].viewPt.y, handleRadius);
                        checkedIdx = i;
                        break;
                    }
                }

                // 未选中的点
                for (int i = 0; i < ctrls.length; i++) {
                    if (i != checkedIdx)
                        MathUtil.putIconQuad(
                                guideBuffer, ctrls[i].viewPt.x, ctrls[i].viewPt.y, handleRadius);
                }
            }

            // 在画布外的控制点，画引导线到画布边线上
            if (workState == WorkState.Edit || workState == WorkState.Deform) {
                if (ctrlBuffer == null)
                    ctrlBuffer = ByteBuffer
                            .allocateDirect(72 * Float.BYTES)
                            .order(ByteOrder.nativeOrder())
                            .asFloatBuffer();
                ((Buffer) ctrlBuffer).position(0);

                GLTool glTool = AppContext.getInstance().getGLTool();
                guideCount = 0;
                // A point in a corner region adds two triangles, one toward the vertical edge and
                // one toward the horizontal edge. Example: a point above and left of the canvas
                // adds (pt, c0, c3) and (pt, c0, c1).
                for (PerspCtrlPoint ctrlPt : ctrls) {
                    if (!ctrlPt.inCanvas) {
                        if (ctrlPt.canvasPt.x < 0) {
                            ctrlBuffer.put(ctrlPt.viewPt.x);
                            ctrlBuffer.put(ctrlPt.viewPt.y);
                            // Corners 0 and 3 form the left edge; corners 1 and 2 form the right
                            // edge.
                            ctrlBuffer.put(quadCorners[0].x);
                            ctrlBuffer.put(quadCorners[0].y);
                            ctrlBuffer.put(quadCorners[3].x);
                            ctrlBuffer.put(quadCorners[3].y);
                            ++guideCount;
                        } else if (ctrlPt.canvasPt.x > glTool.getCanvasWidth()) {
                            ctrlBuffer.put(ctrlPt.viewPt.x);
                            ctrlBuffer.put(ctrlPt.viewPt.y);
                            ctrlBuffer.put(quadCorners[1].x);
                            ctrlBuffer.put(quadCorners[1].y);
                            ctrlBuffer.put(quadCorners[2].x);
                            ctrlBuffer.put(quadCorners[2].y);
                            ++guideCount;
                        }
                        if (ctrlPt.canvasPt.y < 0) {
                            ctrlBuffer.put(ctrlPt.viewPt.x);
                            ctrlBuffer.put(ctrlPt.viewPt.y);
                            ctrlBuffer.put(quadCorners[0].x);
                            ctrlBuffer.put(quadCorners[0].y);
                            ctrlBuffer.put(quadCorners[1].x);
                            ctrlBuffer.put(quadCorners[1].y);
                            ++guideCount;
                        } else if (ctrlPt.canvasPt.y > glTool.getCanvasHeight()) {
                            ctrlBuffer.put(ctrlPt.viewPt.x);
                            ctrlBuffer.put(ctrlPt.viewPt.y);
                            ctrlBuffer.put(quadCorners[2].x);
                            ctrlBuffer.put(quadCorners[2].y);
                            ctrlBuffer.put(quadCorners[3].x);
                            ctrlBuffer.put(quadCorners[3].y);
                            ++guideCount;
                        }
                    }
                }
            }
        } else {
            // The lattice is drawn over the canvas area only. Each vertex carries its canvas pixel
            // coordinate as uv, so the shader can place lines in canvas units.
            if (gridBuffer == null)
                gridBuffer = ByteBuffer
                        .allocateDirect(4 * 4 * Float.BYTES)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) gridBuffer).position(0);
            GLTool glTool = AppContext.getInstance().getGLTool();
            for (int i = 0; i < 4; ++i) {
                gridBuffer.put(quadCorners[i].x); // x
                gridBuffer.put(quadCorners[i].y); // y
                // u v
                if (i == 0) {
                    gridBuffer.put(0);
                    gridBuffer.put(0);
                } else if (i == 1) {
                    gridBuffer.put(glTool.getCanvasWidth());
                    gridBuffer.put(0);
                } else if (i == 2) {
                    gridBuffer.put(glTool.getCanvasWidth());
                    gridBuffer.put(glTool.getCanvasHeight());
                } else {
                    gridBuffer.put(0);
                    gridBuffer.put(glTool.getCanvasHeight());
                }
            }

            // 旋转锚点和手柄
            if (perspType == PerspType.Isometric || perspType == PerspType.Grid) {
                // Rot is included so the handle icon follows the finger while rotating.
                if (workState == WorkState.Edit || workState == WorkState.Deform || workState == WorkState.Rot) {
                    if (rotateBuffer == null)
                        rotateBuffer = ByteBuffer
                                .allocateDirect(4 * 12 * Float.BYTES)
                                .order(ByteOrder.nativeOrder()).asFloatBuffer();
                    ((Buffer) rotateBuffer).position(0);
                    // 锚点
                    PerspGridState pStat = gridPersp;
                    if (perspType == PerspType.Isometric)
                        pStat = isometricPersp;
                    PointF anchor = pStat.centerViewPt;
                    // The anchor is written first; draw relies on vertices 0 to 5 being the anchor
                    // and 6 to 11 the handle.
                    MathUtil.putIconQuad(rotateBuffer, anchor.x, anchor.y, handleRadius);
                    // 手柄
                    PointF rotPt = getRotateHandlePos();
                    MathUtil.putIconQuad(rotateBuffer, rotPt.x, rotPt.y, handleRadius);
                }
            }
        }
    }

    /**
     * Pushes the active guide settings to strokeListener. Lattice types send size, unit,
     * thickness, assist flag and colour, and return. Point types send only the checked point's
     * colour, and send nothing when no point is checked.
     */
    private void syncPathParams() {
        if (strokeListener == null) return;
        // 新笔画路径设置透视参数
        if (perspType == PerspType.Isometric && isometricPersp != null) {
            // Index 3 of the converted colour is its alpha, sent next to the packed colour.
            float ctrlAlpha = ColorUtil.toRgba(isometricPersp.color)[3];
            strokeListener.updateIsometricPersp(
                    isometricPersp.size, isometricPersp.sizeUnit,
                    isometricPersp.thickness, assistOpen, isometricPersp.color, ctrlAlpha);
            return;
        }
        if (perspType == PerspType.Grid && gridPersp != null) {
            float ctrlAlpha = ColorUtil.toRgba(gridPersp.color)[3];
            strokeListener.updateGridPersp(
                    gridPersp.size, gridPersp.sizeUnit,
                    gridPersp.thickness, assistOpen, gridPersp.color, ctrlAlpha);
            return;
        }

        PerspCtrlPoint[] ctrls = currentCtrls();
        if (ctrls == null) return;
        for (PerspCtrlPoint ctrlPt : ctrls)
            if (ctrlPt.checked) {
                float ctrlAlpha = ColorUtil.toRgba(ctrlPt.color)[3];
                strokeListener.drawPersp(perspType, assistOpen, ctrlPt.color, ctrlAlpha);
                break;
            }
    }

    // 把画布中坐标映射到窗口空间
    private void updateCorners() {
        // Maps the four canvas corners to view space every call, since pan and zoom change them.
        // It then refreshes the view position of the active type only: the lattice anchor, or each
        // vanishing point. The PointF objects are reused rather than reallocated.
        GLTool glTool = AppContext.getInstance().getGLTool();

        if (quadCorners == null) {
            quadCorners = new PointF[4];
            for (int i = 0; i < 4; ++i)
                quadCorners[i] = new PointF();
        }
        float[] vc0 = glTool.canvasToView(0.0f, 0.0f);
        quadCorners[0].set(vc0[0], vc0[1]);

        float[] vc1 = glTool.canvasToView(glTool.getCanvasWidth(), 0.0f);
        quadCorners[1].set(vc1[0], vc1[1]);

        float[] vc2 = glTool.canvasToView(glTool.getCanvasWidth(), glTool.getCanvasHeight());
        quadCorners[2].set(vc2[0], vc2[1]);

        float[] vc3 = glTool.canvasToView(0.0f, glTool.getCanvasHeight());
        quadCorners[3].set(vc3[0], vc3[1]);

        // Only the active type's view positions are refreshed; those of inactive types may be out
        // of date until the type is selected.
        if (perspType == PerspType.Grid && gridPersp != null) {
            float[] winXY = glTool.canvasToView(gridPersp.centerCanvasPt.x, gridPersp.centerCanvasPt.y);
            gridPersp.centerViewPt.set(winXY[0], winXY[1]);
        } else if (perspType == PerspType.Isometric && isometricPersp != null) {
            float[] winXY = glTool.canvasToView(isometricPersp.centerCanvasPt.x, isometricPersp.centerCanvasPt.y);
            isometricPersp.centerViewPt.set(winXY[0], winXY[1]);
        } else {
            PerspCtrlPoint[] ctrls = currentCtrls();
            if (ctrls != null) {
                for (PerspCtrlPoint ctrlPt : ctrls) {
                    float[] winXY = glTool.canvasToView(ctrlPt.canvasPt.x, ctrlPt.canvasPt.y);
                    ctrlPt.viewPt.set(winXY[0], winXY[1]);
                }
            }
        }
    }

    /** 序列化，文件 */
    private void readCtrlPt(PerspCtrlPoint ctrlPt, DrawModel.PerspCtrlPtInfo msg) {
        // Without a canvas point the message is ignored, leaving the control point at its
        // defaults: origin, colour 0 and unchecked.
        if (ctrlPt == null || msg == null || !msg.hasCanvasPt()) return;
        ctrlPt.canvasPt.x = msg.getCanvasPt().getX();
        ctrlPt.canvasPt.y = msg.getCanvasPt().getY();

        // The stored view point is only a starting value; loadFromInfo calls updateCorners, which
        // recomputes it from the canvas point.
        ctrlPt.viewPt.x = msg.getViewPt().getX();
        ctrlPt.viewPt.y = msg.getViewPt().getY();

        ctrlPt.color = msg.getColor();
        ctrlPt.checked = msg.getIsChecked();
        ctrlPt.inCanvas = msg.getInCanvas();
        ctrlPt.unitRadian = msg.getUnitRadian();
    }

    private DrawModel.PerspCtrlPtInfo buildCtrlPtInfo(PerspCtrlPoint ctrlPt) {
        DrawModel.PerspCtrlPtInfo.Builder builder = DrawModel.PerspCtrlPtInfo.newBuilder();
        return builder
                .setCanvasPt(DrawModel.PerspPoint.newBuilder()
                        .setX(ctrlPt.canvasPt.x)
                        .setY(ctrlPt.canvasPt.y)
                        .build())
                .setColor(ctrlPt.color)
                .setInCanvas(ctrlPt.inCanvas)
                .setIsChecked(ctrlPt.checked)
                .setUnitRadian(ctrlPt.unitRadian)
                .setViewPt(DrawModel.PerspPoint.newBuilder()
                        .setX(ctrlPt.viewPt.x)
                        .setY(ctrlPt.viewPt.y)
                        .build())
                .build();
    }

    /**
     * Restores a saved guide. Any type value other than the first four maps to Grid. Only the
     * loaded type's structures are rebuilt. For Grid or Isometric both lattice states are rebuilt,
     * taking defaults when the message lacks them, and control point arrays of other types keep
     * their current contents.
     */
    public void loadFromInfo(DrawModel.PerspInfo msg) {
        DrawModel.PerspType type = msg.getType();
        if (type == DrawModel.PerspType.OnePoint) this.perspType = PerspType.OnePoint;
        else if (type == DrawModel.PerspType.TwoPoint) this.perspType = PerspType.TwoPoint;
        else if (type == DrawModel.PerspType.ThreePoint) this.perspType = PerspType.ThreePoint;
        else if (type == DrawModel.PerspType.Isometric) this.perspType = PerspType.Isometric;
        else this.perspType = PerspType.Grid;
        this.assistOpen = msg.getOpenAssist();

        if (perspType == PerspType.OnePoint) {
            onePtCtrls = new PerspCtrlPoint[1];
            onePtCtrls[0] = new PerspCtrlPoint();
            readCtrlPt(onePtCtrls[0], msg.getOnePtPersp());
        } else if (perspType == PerspType.TwoPoint) {
            twoPtCtrls = new PerspCtrlPoint[2];
            twoPtCtrls[0] = new PerspCtrlPoint();
            twoPtCtrls[1] = new PerspCtrlPoint();
            readCtrlPt(twoPtCtrls[0], msg.getTwoPtPersp().getPt1());
            readCtrlPt(twoPtCtrls[1], msg.getTwoPtPersp().getPt2());
        } else if (perspType == PerspType.ThreePoint) {
            threePtCtrls = new PerspCtrlPoint[3];
            threePtCtrls[0] = new PerspCtrlPoint();
            threePtCtrls[1] = new PerspCtrlPoint();
            threePtCtrls[2] = new PerspCtrlPoint();
            readCtrlPt(threePtCtrls[0], msg.getThreePtPersp().getPt1());
            readCtrlPt(threePtCtrls[1], msg.getThreePtPersp().getPt2());
            readCtrlPt(threePtCtrls[2], msg.getThreePtPersp().getPt3());
        } else // 初始化网格或等距
        {
            // A state missing from the message keeps the defaults of a new PerspGridState, centred
            // at canvas (0,0).
            gridPersp = new PerspGridState();
            if (msg.hasGridPersp()) {
                DrawModel.GridPersp msgGrid = msg.getGridPersp();
                gridPersp.size = msgGrid.getSize();
                gridPersp.sizeUnit = msgGrid.getSizeUnit();
                gridPersp.thickness = msgGrid.getThickness();
                gridPersp.color = msgGrid.getColor();

                gridPersp.centerCanvasPt.set(
                        msgGrid.getCenterCanvasPt().getX(), msgGrid.getCenterCanvasPt().getY());
                gridPersp.centerViewPt.set(
                        msgGrid.getCenterViewPt().getX(), msgGrid.getCenterViewPt().getY());
                gridPersp.radian = msgGrid.getRadian();
            }

            isometricPersp = new PerspGridState();
            if (msg.hasIsometricPersp()) {
                DrawModel.GridPersp msgGrid = msg.getIsometricPersp();
                isometricPersp.size = msgGrid.getSize();
                isometricPersp.sizeUnit = msgGrid.getSizeUnit();
                isometricPersp.thickness = msgGrid.getThickness();
                isometricPersp.color = msgGrid.getColor();

                isometricPersp.centerCanvasPt.set(
                        msgGrid.getCenterCanvasPt().getX(), msgGrid.getCenterCanvasPt().getY());
                isometricPersp.centerViewPt.set(
                        msgGrid.getCenterViewPt().getX(), msgGrid.getCenterViewPt().getY());
                isometricPersp.radian = msgGrid.getRadian();
            }
        }

        // Recomputes the derived values, so the loaded view points, inCanvas and unitRadian are
        // replaced by values for the current view. Then the listener is told about the loaded
        // settings.
        updateCorners();
        updateCtrlStates(-1);
        syncPathParams();
    }

    // 关闭透视
    public void reset() {
        redrawListener.invalidate();
        workState = WorkState.Closed;
        drawState = DrawState.None;
        brushPath = null;
        strokePoints = null;
        canvasStrokePoints = null;
        quadCorners = null;

        outlineBuffer = null;
        guideBuffer = null;
        ctrlBuffer = null;

        if (redrawListener != null) redrawListener.setEditing(false);
    }

    /**
     * Makes the guide read-only. Assisted strokes are handled from the next touch down on.
     */
    public void setDisplayState() {
        workState = WorkState.Display;
        redrawListener.invalidate();
    }

    // 获取新笔画
    public HSJPath getBrushPath() {
        return brushPath;
    }

    // 获取新笔画路径点，画布坐标+笔压
    public ArrayList<HSJPath.PathPoint> getCanvasStrokePoints() {
        // Null before the first assisted touch down, after reset, and after assist is turned off.
        return canvasStrokePoints;
    }

    // 加载纹理
    public void loadBitmaps() {
        // Must be called before draw runs in an editing state, because those branches bind these
        // textures directly.
        Resources resources = AppContext.context.getResources();
        ctrlTex = new FrameBuffer(BitmapFactory.decodeResource(resources, R.drawable.persp_ctrl));
        checkedCtrlTex = new FrameBuffer(BitmapFactory.decodeResource(resources, R.drawable.persp_checked_ctrl));
        rotateHandleTex = new FrameBuffer(BitmapFactory.decodeResource(resources, R.drawable.shape_rotate));
    }

    // 查询是否已关闭
    public boolean isClosed() {
        return this.workState == WorkState.Closed;
    }

    // 查询是否打开了笔画修正
    public boolean isAssistOpen() {
        return assistOpen;
    }

    /**
     * setPerspType creates defaults for the current type if needed and refreshes corners and
     * states before the listener is told that editing started.
     */
    public void startEdit() {
        workState = WorkState.Edit;
        setPerspType(perspType);
        syncPathParams();

        redrawListener.invalidate();
        if (redrawListener != null) redrawListener.setEditing(true);
    }

    /** 重置网格/等距的旋转角度 */
    public void resetRotation() {
        if (perspType == PerspType.Isometric && isometricPersp != null) {
            isometricPersp.radian = 0.0f;
        } else if (perspType == PerspType.Grid && gridPersp != null) {
            gridPersp.radian = 0.0f;
        }

        updateCorners();
        syncPathParams();
        redrawListener.invalidate();
    }

    /**
     * Draws nothing when closed. The blend function ONE, ONE_MINUS_SRC_ALPHA expects premultiplied
     * colours. Lattice types draw the grid quad, plus anchor and handle icons while editing, and
     * return. Point types recompute corners, states and buffers, then draw guide triangles, the
     * outline and arrows, and the icons.
     */
    public void draw(int screenBufId) {
        if (workState == WorkState.Closed) return;

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLTool glTool = AppContext.getInstance().getGLTool();

        // 网格/等距
        if (perspType == PerspType.Isometric || perspType == PerspType.Grid) {
            // Recomputed on every frame so the lattice follows pan and zoom.
            updateCorners();
            updateBuffers();

            PerspGridState pStat = gridPersp;
            if (perspType == PerspType.Isometric)
                pStat = isometricPersp;

            GridProgram lineCall = RenderPipeline.getInstance().getGridProgram();
            lineCall.bindTarget(screenBufId);
            lineCall.setGridMatrix(glTool.getProjectionMatrix());
            lineCall.setGridVertices(gridBuffer, 16);

            boolean isGrid = perspType == PerspType.Grid;
            lineCall.setGrid(
                    isGrid,
                    pStat.centerCanvasPt.x, pStat.centerCanvasPt.y,
                    pStat.radian, getGridSizePx(),
                    pStat.thickness, glTool.getScale()
            );

            float[] rgb = ColorUtil.toGlRgba(pStat.color);
            lineCall.setGridColor(rgb[0], rgb[1], rgb[2], rgb[3]);
            // The four vertices in quad order form a triangle fan that covers the canvas area on
            // screen.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
            lineCall.unbind();

            if (workState == WorkState.Edit || workState == WorkState.Deform || workState == WorkState.Rot) {
                IconProgram colorCall = RenderPipeline.getInstance().getIconProgram();
                colorCall.bindTarget(screenBufId);
                colorCall.setIconMatrix(glTool.getProjectionMatrix());
                colorCall.setIconVertices(rotateBuffer, 12 * 4);

                // The anchor uses the checked-control texture and vertices 0 to 5; the handle uses
                // the rotate texture and vertices 6 to 11.
                colorCall.setTexture(checkedCtrlTex.getTextureId());
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

                colorCall.setTexture(rotateHandleTex.getTextureId());
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 6, 6);
                colorCall.unbind();
            }
            return;
        }

        PerspCtrlPoint[] ctrls = currentCtrls();
        updateCorners();
        // Refreshes inCanvas and unitRadian for every point each frame, not only those dragged.
        updateCtrlStates(-1);
        updateBuffers();

        // 引导线
        if ((workState == WorkState.Edit || workState == WorkState.Deform) && guideCount > 0) {
            GuideLineProgram binder = RenderPipeline.getInstance().getGuideLineProgram();
            binder.bindTarget(screenBufId);
            binder.setGuideMatrix(glTool.getProjectionMatrix());
            // Hands over the whole 72-float capacity, but only guideCount times 3 vertices are
            // drawn.
            binder.setGuideVertices(ctrlBuffer, 24 * 3);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, guideCount * 3);
            binder.unbind();
        }

        if (ctrls != null && ctrls.length > 0) {
            // 透视轮廓线 线条
            OutlineProgram tex = RenderPipeline.getInstance().getOutlineProgram();
            tex.bindTarget(screenBufId);
            tex.setOutlineMatrix(glTool.getProjectionMatrix());
            tex.setOutlineVertices(outlineBuffer, 3 * 4);
            tex.setMode(0);
            // The outline shader gets up to three points; the unused slots are filled below from
            // the first point.
            tex.setPointCount(ctrls.length);

            boolean openDirArrows = (workState == WorkState.Edit || workState == WorkState.Deform);
            // 0 while editing, when direction arrows are drawn too, and 1 in Display.
            tex.setDisplayMode(openDirArrows ? 0.0f : 1.0f);

            // 控制点 图标
            float ctrlSize = handleRadius;
            tex.setCtrlSize(ctrlSize);
            // 画布中心点和上边中点，y轴翻转
            tex.setCanvasAxis(
                    (quadCorners[0].x + quadCorners[2].x) / 2.0f, -(quadCorners[0].y + quadCorners[2].y) / 2.0f + glTool.getViewHeight(),
                    (quadCorners[0].x + quadCorners[1].x) / 2.0f, -(quadCorners[0].y + quadCorners[1].y) / 2.0f + glTool.getViewHeight()
            );
            for (int i = 0; i < ctrls.length; ++i) {
                PerspCtrlPoint ctrl = ctrls[i];
                float x = ctrl.viewPt.x;
                float y = -(ctrl.viewPt.y) + glTool.getViewHeight();
                boolean onCanvas = ctrl.inCanvas;
                float radian = ctrl.unitRadian;
                float[] rgb = ColorUtil.toGlRgba(ctrl.color);
                if (i == 0) { //第一点
                    tex.setPoint1(x, y, onCanvas, radian, rgb[0], rgb[1], rgb[2], rgb[3]);
                    // With one point, the second slot gets a view point mapped from 10 times the
                    // scale canvas units to its left, giving the shader a horizontal reference;
                    // the third slot repeats the first point.
                    if (ctrls.length == 1) { // 仅1点
                        float[] linePt2 = glTool.canvasToView(
                                ctrl.canvasPt.x - glTool.getScale() * 10.0f, ctrl.canvasPt.y);
                        tex.setPoint2(
                                linePt2[0], -(linePt2[1]) + glTool.getViewHeight(), false, 0.0f, 0, 0, 0, 0);
                        tex.setPoint3(x, y, false, 0.0f, 0, 0, 0, 0);
                    } else if (ctrls.length == 2) // 第一点+第二点
                    {
                        tex.setPoint3(x, y, false, 0.0f, 0, 0, 0, 0);
                    }
                } else if (i == 1) { //第二点
                    tex.setPoint2(x, y, onCanvas, radian, rgb[0], rgb[1], rgb[2], rgb[3]);
                } else if (i == 2) { //第三点
                    tex.setPoint3(x, y, onCanvas, radian, rgb[0], rgb[1], rgb[2], rgb[3]);
                }
            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

            if (openDirArrows) {
                // The arrow buffer has 6 vertices of 3 floats, 18 floats, drawn in mode 1 with the
                // same bound program.
                tex.setOutlineVertices(glTool.getArrowVertexBuffer(), 3 * 6);
                tex.setMode(1);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            }
            tex.unbind();
        }

        // 透视轮廓线 控制点
        if (workState == WorkState.Edit || workState == WorkState.Deform) {
            IconProgram colorCall = RenderPipeline.getInstance().getIconProgram();
            colorCall.bindTarget(screenBufId);
            colorCall.setIconMatrix(glTool.getProjectionMatrix());
            // Each icon quad is 6 vertices of 4 floats, 24 floats per point.
            colorCall.setIconVertices(guideBuffer, ctrls.length * 6 * 4);

            int checkIdx = -1;
            for (int i = 0; i < ctrls.length; ++i)
                if (ctrls[i].checked) {
                    checkIdx = i;
                    break;
                }

            // updateBuffers wrote the checked icon first, so vertices 0 to 5 are the checked one
            // and the remaining (n-1)*6 vertices are the others.
            if (checkIdx >= 0) {
                colorCall.setTexture(checkedCtrlTex.getTextureId());
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                if (ctrls.length > 1) {
                    colorCall.setTexture(ctrlTex.getTextureId());
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 6, (ctrls.length - 1) * 6);
                }
            } else {
                colorCall.setTexture(ctrlTex.getTextureId());
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, ctrls.length * 6);
            }
            colorCall.unbind();
        }
    }

    public void clearBrushPath() {
        if (brushPath != null) brushPath.resetAll();
    }

    /**
     * Supplies the random seed for each assisted stroke; must be set before an assisted
     * onTouchDown reads it.
     */
    private DrawModel.DrawLine.Builder lineBuilder;
    private int lineIndex;

    public void setLineBuilder(DrawModel.DrawLine.Builder builder, int idx) {
        lineBuilder = builder;
        lineIndex = idx;
    }

    // 用于存文件
    public DrawModel.PerspInfo toPerspInfo() {
        DrawModel.PerspType type = DrawModel.PerspType.OnePoint;
        if (perspType == PerspType.TwoPoint) type = DrawModel.PerspType.TwoPoint;
        else if (perspType == PerspType.ThreePoint) type = DrawModel.PerspType.ThreePoint;
        else if (perspType == PerspType.Grid) type = DrawModel.PerspType.Grid;
        else if (perspType == PerspType.Isometric) type = DrawModel.PerspType.Isometric;
        DrawModel.PerspInfo.Builder builder = DrawModel.PerspInfo.newBuilder()
                .setOpenAssist(assistOpen).setType(type);
        if (onePtCtrls != null) builder.setOnePtPersp(buildCtrlPtInfo(onePtCtrls[0]));
        if (twoPtCtrls != null) builder.setTwoPtPersp(DrawModel.TwoPtPersp.newBuilder()
                .setPt1(buildCtrlPtInfo(twoPtCtrls[0]))
                .setPt2(buildCtrlPtInfo(twoPtCtrls[1]))
                .build());
        if (threePtCtrls != null) builder.setThreePtPersp(DrawModel.ThreePtPersp.newBuilder()
                .setPt1(buildCtrlPtInfo(threePtCtrls[0]))
                .setPt2(buildCtrlPtInfo(threePtCtrls[1]))
                .setPt3(buildCtrlPtInfo(threePtCtrls[2]))
                .build());
        if (gridPersp != null) builder.setGridPersp(DrawModel.GridPersp.newBuilder()
                .setSize(gridPersp.size)
                .setSizeUnit(gridPersp.sizeUnit)
                .setThickness(gridPersp.thickness)
                .setColor(gridPersp.color)
                .setCenterCanvasPt(DrawModel.PerspPoint.newBuilder()
                        .setX(gridPersp.centerCanvasPt.x).setY(gridPersp.centerCanvasPt.y).build())
                .setCenterViewPt(DrawModel.PerspPoint.newBuilder()
                        .setX(gridPersp.centerViewPt.x).setY(gridPersp.centerViewPt.y).build())
                .setRadian(gridPersp.radian)
                .build());
        if (isometricPersp != null) builder.setIsometricPersp(DrawModel.GridPersp.newBuilder()
                .setSize(isometricPersp.size)
                .setSizeUnit(isometricPersp.sizeUnit)
                .setThickness(isometricPersp.thickness)
                .setColor(isometricPersp.color)
                .setCenterCanvasPt(DrawModel.PerspPoint.newBuilder()
                        .setX(isometricPersp.centerCanvasPt.x).setY(isometricPersp.centerCanvasPt.y).build())
                .setCenterViewPt(DrawModel.PerspPoint.newBuilder()
                        .setX(isometricPersp.centerViewPt.x).setY(isometricPersp.centerViewPt.y).build())
                .setRadian(isometricPersp.radian)
                .build());
        return builder.build();
    }

    /**
     * Replaces red, green and blue and keeps the current alpha. For point types only the checked
     * point changes, and nothing happens when none is checked.
     */
    public void setCtrlColor(int newColor) {
        if (perspType == PerspType.Isometric && isometricPersp != null) {
            float alpha = ColorUtil.toRgba(isometricPersp.color)[3];
            float[] rgba = ColorUtil.toRgba(newColor);
            isometricPersp.color = MathUtil.colorWithAlpha(rgba, alpha);

            redrawListener.invalidate();
            return;
        }
        if (perspType == PerspType.Grid && gridPersp != null) {
            float alpha = ColorUtil.toRgba(gridPersp.color)[3];
            float[] rgba = ColorUtil.toRgba(newColor);
            gridPersp.color = MathUtil.colorWithAlpha(rgba, alpha);

            redrawListener.invalidate();
            return;
        }

        PerspCtrlPoint[] ctrls = currentCtrls();
        if (ctrls == null) return;
        for (PerspCtrlPoint ctrlPt : ctrls)
            if (ctrlPt.checked) {
                float alpha = ColorUtil.toRgba(ctrlPt.color)[3];
                float[] rgba = ColorUtil.toRgba(newColor);
                ctrlPt.color = MathUtil.toColor(rgba[0], rgba[1], rgba[2], alpha);

                redrawListener.invalidate();
                break;
            }
    }

    public void setBrushIndex(int idx) {
        brushIndex = idx;
    }

    /**
     * Has no effect for point types.
     */
    public void setGridSize(int newSize, String sizeUnit) {
        if (perspType == PerspType.Isometric && isometricPersp != null) {
            isometricPersp.size = newSize;
            isometricPersp.sizeUnit = sizeUnit;

            redrawListener.invalidate();
            return;
        }
        if (perspType == PerspType.Grid && gridPersp != null) {
            gridPersp.size = newSize;
            gridPersp.sizeUnit = sizeUnit;

            redrawListener.invalidate();
            return;
        }
    }

    /**
     * Replaces only alpha and keeps the current red, green and blue. For point types only the
     * checked point changes.
     */
    public void setColorAlpha(float newAlpha) {
        if (perspType == PerspType.Isometric && isometricPersp != null) {
            float[] rgba = ColorUtil.toRgba(isometricPersp.color);
            isometricPersp.color = MathUtil.colorWithAlpha(rgba, newAlpha);
            redrawListener.invalidate();
            return;
        }
        if (perspType == PerspType.Grid && gridPersp != null) {
            float[] rgba = ColorUtil.toRgba(gridPersp.color);
            gridPersp.color = MathUtil.colorWithAlpha(rgba, newAlpha);

            redrawListener.invalidate();
            return;
        }

        PerspCtrlPoint[] ctrls = currentCtrls();
        if (ctrls == null) return;
        for (PerspCtrlPoint ctrlPt : ctrls)
            if (ctrlPt.checked) {
                float[] rgba = ColorUtil.toRgba(ctrlPt.color);
                ctrlPt.color = MathUtil.colorWithAlpha(rgba, newAlpha);

                redrawListener.invalidate();
                break;
            }
    }

    /**
     * Turning assist off drops the stroke point lists; the next assisted touch down creates new
     * ones.
     */
    public void setAssistOpen(boolean isOpen) {
        assistOpen = isOpen;
        if (!isOpen) {
            strokePoints = null;
            canvasStrokePoints = null;
        }
    }

    public void setRedrawListener(RedrawListener redrawListener) {
        this.redrawListener = redrawListener;
    }

    public void setStrokeListener(StrokeListener listener) {
        this.strokeListener = listener;
    }

    /**
     * Returns true when the touch is consumed. Edit consumes it without action. Rot and Deform
     * apply the last move and go back to Edit. Display with assist finishes the stroke. All other
     * cases return false so the caller can handle the touch.
     */
    public boolean onTouchUp(float viewX, float viewY, float pressure, boolean onCanvas) {
        if (workState == WorkState.Edit)
            return true;

        if (workState == WorkState.Rot) {
            onTouchMove(viewX, viewY, pressure, onCanvas);
            workState = WorkState.Edit;

            // A tap means less than 300 ms (300,000,000 ns) from press and no movement past 4 dp.
            // It is reported as a stroke point at the handle.
            boolean isFastTouch = (System.nanoTime() - rotateStartNanos) < 300_000_000L;
            if (isFastTouch && rotateAccum < DensityUtils.dpToPx(4.0f) && strokeListener != null) {
                PointF rotPt = getRotateHandlePos();
                strokeListener.addStrokePoint(rotPt.x, rotPt.y);
            }
            return true;
        } else if (workState == WorkState.Deform) {
            // 移到最后一个位置，并放下控制点
            onTouchMove(viewX, viewY, pressure, onCanvas);
            workState = WorkState.Edit;
            return true;
        }

        // 显示模式下抬起手，才出新笔画
        if (assistOpen && workState == WorkState.Display) {
            // BeginDraw means no move happened, so the list holds only the down point. The path is
            // redone as a zero-length segment at that point with the release pressure, which
            // leaves a dot.
            if (drawState == DrawState.BeginDraw && canvasStrokePoints.size() == 1) {
                HSJPath.PathPoint oldPt = canvasStrokePoints.get(0);
                oldPt.setPressure(pressure);
                brushPath.resetAll();
                brushPath.moveTo(oldPt.getPosX(), oldPt.getPosY(), pressure);
                brushPath.addLineSegment(oldPt.getPosX(), oldPt.getPosY(), lineIndex, pressure);
            }
            drawState = DrawState.None;
            return true;
        }

        return false;
    }

    public void setGridThickness(float newThickness) {
        if (perspType == PerspType.Isometric && isometricPersp != null) {
            isometricPersp.thickness = newThickness;
            redrawListener.invalidate();
            return;
        }
        if (perspType == PerspType.Grid && gridPersp != null) {
            gridPersp.thickness = newThickness;
            redrawListener.invalidate();
            return;
        }
    }

    /**
     * Switches type and creates a default guide only if that type has none, so existing points or
     * lattice settings survive. Defaults: one point at the canvas centre. Two points at the
     * middles of the left and right edges. Three points at the top middle and the middles of the
     * left and right edges. The first point starts checked, and colours use alpha 0x40, about
     * 0.25. A new lattice is centred on the canvas.
     */
    public void setPerspType(PerspType type) {
        perspType = type;
        GLTool glTool = AppContext.getInstance().getGLTool();

        if ((perspType == PerspType.Isometric) && isometricPersp == null) {
            isometricPersp = new PerspGridState();
            isometricPersp.centerCanvasPt.set(glTool.getCanvasWidth() / 2.0f, glTool.getCanvasHeight() / 2.0f);
        } else if ((perspType == PerspType.Grid) && gridPersp == null) {
            gridPersp = new PerspGridState();
            gridPersp.centerCanvasPt.set(glTool.getCanvasWidth() / 2.0f, glTool.getCanvasHeight() / 2.0f);
        } else if ((perspType == PerspType.OnePoint) && onePtCtrls == null) {
            onePtCtrls = new PerspCtrlPoint[1];
            onePtCtrls[0] = new PerspCtrlPoint();

            onePtCtrls[0].canvasPt.set(glTool.getCanvasWidth() / 2.0f, glTool.getCanvasHeight() / 2.0f);
            onePtCtrls[0].color = Color.argb(0x40, 0x00, 0xff, 0x00);
            onePtCtrls[0].checked = true;
        } else if ((perspType == PerspType.TwoPoint) && twoPtCtrls == null) {
            twoPtCtrls = new PerspCtrlPoint[2];
            twoPtCtrls[0] = new PerspCtrlPoint();
            twoPtCtrls[1] = new PerspCtrlPoint();

            twoPtCtrls[0].canvasPt.set(0.0f, glTool.getCanvasHeight() / 2.0f);
            twoPtCtrls[0].color = Color.argb(0x40, 0x00, 0xff, 0x00);
            twoPtCtrls[0].checked = true;

            twoPtCtrls[1].canvasPt.set(glTool.getCanvasWidth(), glTool.getCanvasHeight() / 2.0f);
            twoPtCtrls[1].color = Color.argb(0x40, 0x00, 0x00, 0xff);
        } else if ((perspType == PerspType.ThreePoint) && threePtCtrls == null) {
            threePtCtrls = new PerspCtrlPoint[3];
            threePtCtrls[0] = new PerspCtrlPoint();
            threePtCtrls[1] = new PerspCtrlPoint();
            threePtCtrls[2] = new PerspCtrlPoint();

            threePtCtrls[0].canvasPt.set(glTool.getCanvasWidth() / 2.0f, 0.0f);
            threePtCtrls[0].color = Color.argb(0x40, 0xff, 0x00, 0x00);
            threePtCtrls[0].checked = true;

            threePtCtrls[1].canvasPt.set(0.0f, glTool.getCanvasHeight() / 2.0f);
            threePtCtrls[1].color = Color.argb(0x40, 0x00, 0xff, 0x00);

            threePtCtrls[2].canvasPt.set(glTool.getCanvasWidth(), glTool.getCanvasHeight() / 2.0f);
            threePtCtrls[2].color = Color.argb(0x40, 0x00, 0x00, 0xff);
        }

        updateCorners();
        updateCtrlStates(-1);
        syncPathParams();
        redrawListener.invalidate();
    }

    // 触点放下：编辑模式下命中控制点或旋转手柄，显示模式下开始新笔画
    public boolean onTouchDown(float viewX, float viewY, float pressure, boolean onCanvas) {
        // Cleared on every touch, so a new press never continues the previous stroke's state.
        drawState = DrawState.None;

        // Lattice types test the anchor first, then the rotate handle. A miss on both stays in
        // Edit and still consumes the touch.
        if (workState == WorkState.Edit) {
            if (perspType == PerspType.Grid || perspType == PerspType.Isometric) {
                PerspGridState pStat = gridPersp;
                if (perspType == PerspType.Isometric)
                    pStat = isometricPersp;

                PointF anchor = pStat.centerViewPt;
                dragDx = anchor.x - viewX;
                dragDy = anchor.y - viewY;
                // On a hit dragDx and dragDy keep this offset for the move handler; on a miss they
                // are overwritten by the handle test below.
                if (PointF.length(dragDx, dragDy) < hitRadius) {
                    workState = WorkState.Deform;
                } else {
                    PointF rotPt = getRotateHandlePos();
                    dragDx = rotPt.x - viewX;
                    dragDy = rotPt.y - viewY;
                    if (PointF.length(dragDx, dragDy) < hitRadius) {
                        workState = WorkState.Rot;
                        rotateStartNanos = System.nanoTime();
                        lastTouch.set(viewX, viewY);
                        rotateAccum = 0;
                    }
                }
                return true;
            }

            // Clears every check mark, remembers which point was checked, and grabs the first
            // point within hitRadius. Lower indices win when icons overlap. Without a hit, the
            // previous selection is restored, or point 0 when none was checked. Exactly one point
            // ends up checked.
            PerspCtrlPoint[] ctrls = currentCtrls();
            int checkedIdx = -1;
            int hitIdx = -1;
            for (int i = 0; i < ctrls.length; ++i) {
                PerspCtrlPoint ctrlPt = ctrls[i];
                if (ctrlPt.checked) checkedIdx = i;
                ctrlPt.checked = false;

                if (hitIdx < 0) { // 仅尝试锁定一次
                    // Overwritten for each point until a hit, after which it holds the grabbed
                    // point's offset.
                    dragDx = ctrlPt.viewPt.x - viewX;
                    dragDy = ctrlPt.viewPt.y - viewY;
                    if (PointF.length(dragDx, dragDy) < hitRadius) {
                        hitIdx = i;
                        workState = WorkState.Deform;
                    }
                }
            }

            if (hitIdx < 0) hitIdx = checkedIdx;
            if (hitIdx < 0) hitIdx = 0;
            ctrls[hitIdx].checked = true;

            // Listeners are told only when the selection moved to another point.
            if (checkedIdx != hitIdx) syncPathParams();
            return true;
        }

        // 显示模式下开始新笔画
        if (assistOpen && workState == WorkState.Display) {
            // The lists are created on the first assisted stroke and cleared, not reallocated, on
            // later ones.
            if (strokePoints == null) {
                strokePoints = new ArrayList<HSJPath.PathPoint>();
                canvasStrokePoints = new ArrayList<HSJPath.PathPoint>();
            }
            else {
                strokePoints.clear();
                canvasStrokePoints.clear();
            }
            strokePoints.add(new HSJPath.PathPoint(viewX, viewY, pressure));

            GLTool glTool = AppContext.getInstance().getGLTool();

            // The first point is stored in both spaces: raw view input for reprojection, and
            // canvas space for the path.
            float[] oldPt = glTool.viewToCanvas(viewX, viewY);
            canvasStrokePoints.add(new HSJPath.PathPoint(oldPt[0], oldPt[1], pressure));

            if (brushPath == null) brushPath = new HSJPath();

            int lineTexSeed = lineBuilder.getRandomSeed();
            BrushModel.Brush.Builder brushBuilder = AppContext.getInstance().getBrushes().get(brushIndex);
            // Seeded from the line builder and the selected brush, the same way a rebuild in
            // onTouchMove seeds it again.
            brushPath.setSeed(lineTexSeed, brushBuilder.getUseTexOffset());
            brushPath.moveTo(oldPt[0], oldPt[1], pressure);

            strokeLength = 0.0f;
            // Clears the length and angle. A stroke that first snaps to angle 0 is then extended
            // instead of rebuilt, which still works because the path already starts at the first
            // point.
            strokeAngle = 0.0f;

            drawState = DrawState.BeginDraw;
            return true;
        }

        return false;
    }

    // 触点移动：移动控制点、旋转网格，或按修正方向延长笔画
    public boolean onTouchMove(float viewX, float viewY, float pressure, boolean onCanvas) {
        if (workState == WorkState.Edit)
            return true;

        if (perspType == PerspType.Grid || perspType == PerspType.Isometric) {
            PerspGridState pStat = gridPersp;
            if (perspType == PerspType.Isometric)
                pStat = isometricPersp;
            GLTool glTool = AppContext.getInstance().getGLTool();

            if (workState == WorkState.Deform) {
                // The anchor follows the finger plus the grab offset in view space; its canvas
                // position is derived from that.
                pStat.centerViewPt.set(viewX + dragDx, viewY + dragDy);
                PointF anchor = pStat.centerViewPt;
                float[] canvasCoord = glTool.viewToCanvas(anchor.x, anchor.y);
                pStat.centerCanvasPt.set(canvasCoord[0], canvasCoord[1]);
                return true;
            }

            if (workState == WorkState.Rot) {
                PointF anchor = pStat.centerViewPt;
                PointF oldHandlePos = getRotateHandlePos();
                PointF nowHandlePos = new PointF(viewX + dragDx, viewY + dragDy);

                // Both angles are measured around the anchor in y-down view space, matching the
                // rotation in getRotateHandlePos. Adding the difference moves the handle to the
                // finger. Example: handle at -90° and finger at -60° add π/6, a 30° clockwise turn
                // on screen.
                double oldAngle = Math.atan2(oldHandlePos.y - anchor.y, oldHandlePos.x - anchor.x);
                double nowAngle = Math.atan2(nowHandlePos.y - anchor.y, nowHandlePos.x - anchor.x);
                pStat.radian = (float) (pStat.radian + (nowAngle - oldAngle));
                pStat.radian = MathUtil.normalizeRadian(pStat.radian);

                // Distance is measured from the press point, not the previous move, so a drag that
                // comes back still counts as movement.
                rotateAccum = Math.max(rotateAccum, PointF.length(
                        lastTouch.x - viewX, lastTouch.y - viewY));
                return true;
            }
        }

        // 拖动选中的控制点
        if ((workState == WorkState.Edit || workState == WorkState.Deform) &&
                perspType == PerspType.OnePoint) {
            GLTool glTool = AppContext.getInstance().getGLTool();
            // Only a checked point in Deform moves. View comes first, canvas follows, and only
            // that point's inCanvas and unitRadian are refreshed.
            if (onePtCtrls[0].checked && workState == WorkState.Deform) {
                onePtCtrls[0].viewPt.set(viewX + dragDx, viewY + dragDy);
                float[] winToCanvas = glTool.viewToCanvas(onePtCtrls[0].viewPt.x, onePtCtrls[0].viewPt.y);
                onePtCtrls[0].canvasPt.set(winToCanvas[0], winToCanvas[1]);

                updateCtrlStates(0);
            }
            return true;
        }

        if ((workState == WorkState.Edit || workState == WorkState.Deform) &&
                perspType == PerspType.TwoPoint) {
            GLTool glTool = AppContext.getInstance().getGLTool();
            if (twoPtCtrls[0].checked && workState == WorkState.Deform) {
                twoPtCtrls[0].viewPt.set(viewX + dragDx, viewY + dragDy);
                float[] winToCanvas = glTool.viewToCanvas(twoPtCtrls[0].viewPt.x, twoPtCtrls[0].viewPt.y);
                twoPtCtrls[0].canvasPt.set(winToCanvas[0], winToCanvas[1]);

                updateCtrlStates(0);
            } else if (twoPtCtrls[1].checked && workState == WorkState.Deform) {
                twoPtCtrls[1].viewPt.set(viewX + dragDx, viewY + dragDy);
                float[] winToCanvas = glTool.viewToCanvas(twoPtCtrls[1].viewPt.x, twoPtCtrls[1].viewPt.y);
                twoPtCtrls[1].canvasPt.set(winToCanvas[0], winToCanvas[1]);

                updateCtrlStates(1);
            }
            return true;
        }

        if ((workState == WorkState.Edit || workState == WorkState.Deform) &&
                perspType == PerspType.ThreePoint) {
            GLTool glTool = AppContext.getInstance().getGLTool();
            if (threePtCtrls[0].checked && workState == WorkState.Deform) {
                threePtCtrls[0].viewPt.set(viewX + dragDx, viewY + dragDy);
                float[] winToCanvas = glTool.viewToCanvas(threePtCtrls[0].viewPt.x, threePtCtrls[0].viewPt.y);
                threePtCtrls[0].canvasPt.set(winToCanvas[0], winToCanvas[1]);

                updateCtrlStates(0);
            } else if (threePtCtrls[1].checked && workState == WorkState.Deform) {
                threePtCtrls[1].viewPt.set(viewX + dragDx, viewY + dragDy);
                float[] winToCanvas = glTool.viewToCanvas(threePtCtrls[1].viewPt.x, threePtCtrls[1].viewPt.y);
                threePtCtrls[1].canvasPt.set(winToCanvas[0], winToCanvas[1]);

                updateCtrlStates(1);
            } else if (threePtCtrls[2].checked && workState == WorkState.Deform) {
                threePtCtrls[2].viewPt.set(viewX + dragDx, viewY + dragDy);
                float[] winToCanvas = glTool.viewToCanvas(threePtCtrls[2].viewPt.x, threePtCtrls[2].viewPt.y);
                threePtCtrls[2].canvasPt.set(winToCanvas[0], winToCanvas[1]);

                updateCtrlStates(2);
            }
            return true;
        }

        // 显示模式下修正笔画方向
        if (assistOpen && workState == WorkState.Display) {
            GLTool glTool = AppContext.getInstance().getGLTool();

            // Requires the lists created by an assisted onTouchDown in Display.
            strokePoints.add(new HSJPath.PathPoint(viewX, viewY, pressure));

            HSJPath.PathPoint pt0 = strokePoints.get(0);
            // 距离超过一定长度后 方向一旦锁定，就不能再动
            double drawAngle = strokeAngle;
            // Before the stroke reaches 60 dp, the snap direction is chosen again on every move.
            // After that, drawAngle stays equal to strokeAngle, so only appending happens.
            if (strokeLength < minStrokeLength) {
                // Straight-line distance from the start; keeping the maximum means moving back
                // toward the start does not unlock the direction.
                float pathLength = PointF.length(viewX - pt0.posX, viewY - pt0.posY);
                strokeLength = Math.max(strokeLength, pathLength);

                float[] startPt = {pt0.posX, pt0.posY, 0};
                float[] endPt = {viewX, viewY, 0};
                // The y values are negated for a counterclockwise, y-up angle. Example: start
                // (100,100) and finger (100,50) give π/2, pointing up.
                double endAngle = Math.atan2(-(endPt[1]) - (-startPt[1]), endPt[0] - startPt[0]);

                // The candidates are the lattice's horizontal and vertical lines. Each is tested
                // in both directions, because a stroke may run either way along a line.
                if (perspType == PerspType.Grid) {
                    float horiDiffX = quadCorners[1].x - quadCorners[0].x;
                    float horiDiffY = -quadCorners[1].y - (-quadCorners[0].y);
                    double horiAngle = Math.atan2(horiDiffY, horiDiffX);
                    // The lattice radian turns clockwise on screen, which is a negative turn in
                    // y-up angles, so it is subtracted.
                    horiAngle = MathUtil.normalizeRadian(horiAngle - gridPersp.radian);

                    double dist1 = MathUtil.radianDistance(endAngle, horiAngle);
                    double dist2 = MathUtil.radianDistance(endAngle, MathUtil.normalizeRadian(horiAngle + Math.PI));
                    // Starts at 2π so the first candidate is taken as long as its gap is below
                    // that.
                    double distMin = 6.2831853071795862;
                    if (dist1 < distMin || dist2 < distMin) {
                        distMin = Math.min(dist1, dist2);
                        drawAngle = horiAngle;
                    }

                    double vertAngle = MathUtil.normalizeRadian(horiAngle + Math.PI / 2.0);
                    dist1 = MathUtil.radianDistance(endAngle, vertAngle);
                    dist2 = MathUtil.radianDistance(endAngle, MathUtil.normalizeRadian(vertAngle + Math.PI));
                    if (dist1 < distMin || dist2 < distMin) {
                        distMin = Math.min(dist1, dist2);
                        drawAngle = vertAngle;
                    }
                } else if (perspType == PerspType.Isometric) {
                    float horiDiffX = quadCorners[1].x - quadCorners[0].x;
                    float horiDiffY = -quadCorners[1].y - (-quadCorners[0].y);
                    double horiAngle = Math.atan2(horiDiffY, horiDiffX);
                    horiAngle = MathUtil.normalizeRadian(horiAngle - isometricPersp.radian);

                    double vertAngle = MathUtil.normalizeRadian(horiAngle + Math.PI / 2.0);
                    double dist1 = MathUtil.radianDistance(endAngle, vertAngle);
                    double dist2 = MathUtil.radianDistance(endAngle, MathUtil.normalizeRadian(vertAngle + Math.PI));
                    double distMin = 6.2831853071795862;
                    if (dist1 < distMin || dist2 < distMin) {
                        distMin = Math.min(dist1, dist2);
                        drawAngle = vertAngle;
                    }

                    double upAngle = horiAngle + Math.PI / 6.0;
                    dist1 = MathUtil.radianDistance(endAngle, upAngle);
                    dist2 = MathUtil.radianDistance(endAngle, MathUtil.normalizeRadian(upAngle + Math.PI));
                    if (dist1 < distMin || dist2 < distMin) {
                        distMin = Math.min(dist1, dist2);
                        drawAngle = upAngle;
                    }

                    double downAngle = horiAngle - Math.PI / 6.0;
                    dist1 = MathUtil.radianDistance(endAngle, downAngle);
                    dist2 = MathUtil.radianDistance(endAngle, MathUtil.normalizeRadian(downAngle + Math.PI));
                    if (dist1 < distMin || dist2 < distMin) {
                        distMin = Math.min(dist1, dist2);
                        drawAngle = downAngle;
                    }
                } else {
                    double distMin;
                    double bestAngle;
                    // One point: the canvas top edge gives the horizontal candidate. When the
                    // perpendicular is not closer, bestAngle falls back to the horizontal so the
                    // lines toward the point are compared against the best so far.
                    if (perspType == PerspType.OnePoint) {
                        float horiDiffX = quadCorners[1].x - quadCorners[0].x;
                        float horiDiffY = -quadCorners[1].y - (-quadCorners[0].y);
                        double horiAngle = Math.atan2(horiDiffY, horiDiffX);

                        double dist1 = MathUtil.radianDistance(endAngle, horiAngle);
                        double dist2 = MathUtil.radianDistance(endAngle, MathUtil.normalizeRadian(horiAngle + Math.PI));
                        distMin = 6.2831853071795862;
                        if (dist1 < distMin || dist2 < distMin) {
                            distMin = Math.min(dist1, dist2);
                            drawAngle = horiAngle;
                        }

                        bestAngle = MathUtil.normalizeRadian(horiAngle + Math.PI / 2.0);
                        dist1 = MathUtil.radianDistance(endAngle, bestAngle);
                        dist2 = MathUtil.radianDistance(endAngle, MathUtil.normalizeRadian(bestAngle + Math.PI));
                        if (dist1 < distMin || dist2 < distMin) {
                            distMin = Math.min(dist1, dist2);
                        } else {
                            bestAngle = drawAngle;
                        }
                    } else if (perspType == PerspType.TwoPoint) {
                        // Two points: the line joining the two vanishing points gives the
                        // horizontal candidate, and its perpendicular is the second.
                        float horiDiffX = twoPtCtrls[1].viewPt.x - twoPtCtrls[0].viewPt.x;
                        float horiDiffY = -twoPtCtrls[1].viewPt.y - (-twoPtCtrls[0].viewPt.y);
                        double horiAngle = Math.atan2(horiDiffY, horiDiffX);

                        double dist1 = MathUtil.radianDistance(endAngle, horiAngle);
                        double dist2 = MathUtil.radianDistance(endAngle, MathUtil.normalizeRadian(horiAngle + Math.PI));
                        distMin = 6.2831853071795862;
                        if (dist1 < distMin || dist2 < distMin) {
                            distMin = Math.min(dist1, dist2);
                            drawAngle = horiAngle;
                        }

                        bestAngle = MathUtil.normalizeRadian(horiAngle + Math.PI / 2.0);
                        dist1 = MathUtil.radianDistance(endAngle, bestAngle);
                        dist2 = MathUtil.radianDistance(endAngle, MathUtil.normalizeRadian(bestAngle + Math.PI));
                        if (dist1 < distMin || dist2 < distMin) {
                            distMin = Math.min(dist1, dist2);
                        } else {
                            bestAngle = drawAngle;
                        }
                    } else {
                        // Three points: only the lines toward the three points compete, starting
                        // from the current angle with a 2π gap.
                        distMin = 6.2831853071795862;
                        bestAngle = drawAngle;
                    }

                    // 与起点指向各控制点的方向比较
                    PerspCtrlPoint[] ctrls = currentCtrls();
                    // A line toward a point is the direction from that point to the stroke start.
                    // It replaces the best candidate only when it is strictly closer.
                    for (PerspCtrlPoint ctrl : ctrls) {
                        double ctrlAngle = Math.atan2(-pt0.posY - (-ctrl.viewPt.y), pt0.posX - ctrl.viewPt.x);

                        double dist1 = MathUtil.radianDistance(endAngle, ctrlAngle);
                        double dist2 = MathUtil.radianDistance(endAngle, MathUtil.normalizeRadian(ctrlAngle + Math.PI));
                        if (dist1 < distMin || dist2 < distMin) {
                            distMin = Math.min(dist1, dist2);
                            bestAngle = ctrlAngle;
                        }
                    }
                    drawAngle = bestAngle;
                }
            }

            // 当前笔画角度发生变动，重建整条笔画
            if (Math.abs(drawAngle - strokeAngle) > 0.00005) {
                strokeAngle = drawAngle;

                brushPath.resetAll();
                int lineTexSeed = lineBuilder.getRandomSeed();
                BrushModel.Brush.Builder brushBuilder = AppContext.getInstance().getBrushes().get(brushIndex);
                brushPath.setSeed(lineTexSeed, brushBuilder.getUseTexOffset());

                float[] canvasPt = glTool.viewToCanvas(pt0.posX, pt0.posY);
                brushPath.moveTo(canvasPt[0], canvasPt[1], pt0.pressure);

                canvasStrokePoints.clear();
                canvasStrokePoints.add(new HSJPath.PathPoint(canvasPt[0], canvasPt[1], pt0.pressure));
                // Starts at 1 because point 0 is the moveTo start, already placed.
                for (int i = 1; i < strokePoints.size(); ++i) {
                    HSJPath.PathPoint winPt = strokePoints.get(i);
                    float[] lineEndPt = calcEdgePoint(pt0.posX, pt0.posY, strokeAngle, winPt.posX, winPt.posY);
                    float[] lineCanvasPt = glTool.viewToCanvas(lineEndPt[0], lineEndPt[1]);
                    brushPath.addLineSegment(lineCanvasPt[0], lineCanvasPt[1], lineIndex, winPt.pressure);

                    canvasStrokePoints.add(new HSJPath.PathPoint(lineCanvasPt[0], lineCanvasPt[1], winPt.pressure));
                }
                redrawListener.onPathChanged();
            } else {
                // 延长那条线
                float[] lineEndPt = calcEdgePoint(pt0.posX, pt0.posY, strokeAngle, viewX, viewY);
                float[] lineCanvasPt = glTool.viewToCanvas(lineEndPt[0], lineEndPt[1]);
                brushPath.addLineSegment(lineCanvasPt[0], lineCanvasPt[1], lineIndex, pressure);
                canvasStrokePoints.add(new HSJPath.PathPoint(lineCanvasPt[0], lineCanvasPt[1], pressure));
            }

            // Any move counts, so onTouchUp no longer turns the stroke into a dot.
            drawState = DrawState.Drawing;
            return true;
        }

        // Reached when closed, or in Display with assist off; the caller handles the move.
        return false;
    }
}
