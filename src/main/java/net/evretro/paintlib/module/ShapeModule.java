/*
 * Turns touch gestures into editable vector shapes (straight lines, ellipses, rectangles, regular
 * polygons, polylines and smooth curves), rebuilds an HSJPath preview from them, and draws GL
 * handle icons over the shape being edited. Every shape is held twice, as canvasPoints in touch
 * coordinates and screenPoints in path coordinates, with GLTool.toPath/fromPath keeping the two
 * lists index-aligned through refreshCanvasPoints and refreshScreenPoints. onTouchDown,
 * onTouchMove and onTouchUp send Curve through a CurveState machine and every other type through a
 * WorkState machine, and finished shapes leave through ShapeListener.onCommit. initialize (also
 * reached through setShapeType), setListener and setStrokeStyle must run before the first touch,
 * and initIcons before drawShape.
 */
package net.evretro.paintlib.module;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLES30;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import net.evretro.paintlib.R;
import net.evretro.paintlib.layer.HSJPath;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;

import app.AppContext;

import texture.FrameBuffer;

import render.RenderPipeline;

import geometry.MathUtil;

import glutil.GLTool;

import shader.GLProgram;

/**
 * Angle-based code below negates y before calling atan2, cos or sin, so angles run
 * counterclockwise as in y-up math, then negates again when writing the result back; keep both
 * negations when changing any snapping or rotation formula.
 */
public class ShapeModule {
    /**
     * Shape kinds chosen through setShapeType; Curve is driven by CurveState, every other kind by
     * WorkState.
     */
    public enum ShapeType {
        None , //空
        Line , //线段
        Ellipse , //椭圆
        Rectangle , //矩形
        Polygon , //多边形
        Curve , //曲线
        LineStrip , //线条
        MultiLine //多线段
    }

    /**
     * Non-curve gesture states: a press in None goes to BeginDraw, a drag past dragThreshold to
     * Drawing, and release to Edit; in Edit a press on a point, the center or the rotate handle
     * selects Deform, Move or Rotate, and onTouchUp or finishEditing returns those to Edit.
     */
    private enum WorkState { //画图状态
        None , //空
        BeginDraw , //开始绘制形状
        Drawing , //绘制形状
        Edit , //编辑形状
        Rotate , //旋转形状
        Move , //移动形状
        Deform //调整形状大小
    }

    /**
     * Curve gesture states: BeginDeform marks a point just added that has not yet moved past
     * dragThreshold, Deform a point being dragged, RemovePt a dragged point within handleHitRadius
     * of a neighbour, and TouchClose/TouchSubmit a press on endHandle/startHandle awaiting
     * release.
     */
    private enum CurveState { //曲线绘制状态
        None , //空
        BeginDeform , //开始绘制曲线
        Edit , //编辑曲线
        Deform , //调整曲线路径
        RemovePt , //删除路径点
        TouchClose, //触摸闭合切换点
        TouchSubmit //触摸提交点
    }

    /**
     * Host callbacks: onStrokeStart when a new stroke begins, onCommit with the finished points in
     * path coordinates plus the closed and read-only flags, onRepaint after commits, reloads and
     * type changes, and onStateChanged when the edit state or path is refreshed. Only commitShape
     * and refreshPath check for a missing listener; the other call sites assume it is set.
     */
    public interface ShapeListener {
        void onRepaint();

        void onCommit(ShapeType shapetype , PointF[] points , boolean closed , boolean readOnly);

        void onStrokeStart(float x, float y);

        void onStateChanged();
    }

    private ShapeType shapeType; //绘制的形状类型
    private WorkState workState; //当前的绘图状态
    /**
     * Meaningful only while shapeType is Curve; clearState and release put it back to None.
     */
    private CurveState curveState = ShapeModule.CurveState.None;
    /**
     * Pick radius for control points in handlePress and handleCurvePress; also the quad size for
     * the center icon and for unhighlighted curve handles and neighbours.
     */
    private final float pointHitRadius = DensityUtils.dpToPx(12.0F); //点半径
    /**
     * Pick radius for the center, the rotate handle and the curve submit/close handles, and the
     * distance at which a dragged curve point enters RemovePt; fillVertexBuffer also uses it as
     * the larger quad size that marks the active handle or merge target.
     */
    private final float handleHitRadius = DensityUtils.dpToPx(14.0F); //控制手柄半径
    /**
     * Quad size for every control-point icon, and the minimum stride when walking path points for
     * a curve hit test.
     */
    private final float pointRadius = DensityUtils.dpToPx(8.0F); //绘制点半径
    /**
     * Distance in touch pixels that the rotate handle sits beyond point 0, measured outward from
     * center.
     */
    private final float rotateDistance = DensityUtils.dpToPx(50.0F); //旋转距离
    /**
     * Length of the direction vector that updateCurveHandles turns by 135° and 225° to place the
     * curve handles.
     */
    private final float defaultHandleLength = DensityUtils.dpToPx(30.0F); //默认句柄长度
    /**
     * Pointer travel needed before a press becomes drawing, before an Edit-state drag starts a new
     * shape, and before a new curve point starts moving.
     */
    private final float dragThreshold = DensityUtils.dpToPx(10.0F); //拖动阈值
    private boolean readOnly; //是否为只读模式
    /**
     * Point layout by type: Line has 2 ends; Ellipse 4 axis ends; Rectangle 8 points, even indices
     * edge midpoints and odd indices corners; Polygon 2*sideCount points, even indices vertices
     * and odd indices edge midpoints; Curve and LineStrip one entry per control point.
     */
    private ArrayList<PointF> canvasPoints; //触摸坐标下的控制点
    /**
     * drawShape rebuilds canvasPoints from this list on every frame, and path building and
     * onCommit read it, so it is what survives a change of view transform.
     */
    private ArrayList<PointF> screenPoints; //路径坐标下的控制点
    /**
     * Centroid of canvasPoints for non-curve shapes; for Curve this same object also serves as
     * endHandle (see initialize).
     */
    private PointF center; //中心点
    /**
     * Lies on the ray from center through point 0, rotateDistance beyond it; for Curve this object
     * is also startHandle.
     */
    private PointF rotateHandle; //旋转手柄
    private PointF startHandle; //起始控制手柄
    private PointF endHandle; //结束控制手柄
    /**
     * Index into canvasPoints of the point being dragged; handlePress sets it to -1 when a press
     * misses every point.
     */
    private int selectedIndex; //选定的索引
    /**
     * Offset from pointer to the grabbed point taken at press time, added on every move so the
     * point keeps its distance from the finger instead of jumping under it.
     */
    private float dragOffsetX; //拖动偏移量
    private float dragOffsetY; //拖动偏移量Y
    /**
     * Path points per curve segment, as filled by addSmoothCurve or set for a two-point line;
     * handleCurvePress walks it to find which segment a tap lands on, and null turns that search
     * off.
     */
    private int[] segmentCounts; //分割计数数组
    private HSJPath path; //绘制路径
    /**
     * Style stored by setStrokeStyle and handed to applyBuilder when the next shape or curve
     * begins; it must be set before the first press because applyBuilder reads its seed.
     */
    private DrawModel.DrawLine.Builder pendingBuilder; //待处理的绘制构建器
    /**
     * Builder that the current path was seeded from, exposed through getLineBuilder.
     */
    private DrawModel.DrawLine.Builder lineBuilder; //线条构建器
    /**
     * Passed as the third argument to each lineTo when building Line, LineStrip, Rectangle and
     * Polygon paths.
     */
    private int strokeWidth; //线条宽度
    /**
     * Index into the AppContext brush list; read for the texture-offset flag in applyBuilder and
     * for the value passed to ellipse and two-point curve path building.
     */
    private int brushIndex; //画笔索引
    /**
     * The icon textures are created only by initIcons and bound in drawShape, so they are null
     * until initIcons has run.
     */
    private FrameBuffer centerIcon; //中心图标
    private FrameBuffer rotateIcon; //旋转图标
    private FrameBuffer removeIcon; //删除
    private FrameBuffer submitIcon; //提交图标
    private FrameBuffer curveCloseIcon; //闭合曲线
    private FrameBuffer curveOpenIcon; //打开曲线
    private FrameBuffer deformIcon; //调整图标
    /**
     * Vertex count of a Polygon; controls the 2*sideCount point layout and is compared in
     * setShapeType to decide whether to commit.
     */
    private int sideCount; //边数
    /**
     * When true, line ends and rotations snap to 15° steps, rectangles become squares, ellipses
     * circles and polygons stay regular.
     */
    private boolean constrained; //是否限制形状（如保持纵横比）
    /**
     * Touch position of the last press that started drawing or armed dragging; drawing measures
     * from here.
     */
    private PointF pressPoint; //按压点
    /**
     * Set by onTouchDown when a press in Edit hits no point or handle, so handleDrag can turn that
     * drag into a new shape.
     */
    private boolean dragging; //是否正在拖动
    /**
     * Which neighbour the dragged curve point would merge into: true for the previous point, false
     * for the next.
     */
    private boolean removePrevious; //是否删除前一个点
    /**
     * Closes LineStrip and Curve outlines; for LineStrip it also enables the center and rotate
     * handles.
     */
    private boolean closed; //是否闭合
    private ShapeListener listener; //监听器
    /**
     * Direct native-order float buffer of icon quads, 6 vertices of 4 floats each;
     * fillVertexBuffer refills it from position 0 and drawShape reads the vertex count back from
     * its position.
     */
    private FloatBuffer vertexBuffer;
    /**
     * Capacity of vertexBuffer counted in floats, not bytes.
     */
    private int bufferCapacity;

    /**
     * Writes one quad per icon in the slot order drawShape depends on. Non-curve shapes: slot 0
     * center, slot 1 rotate handle, then one slot per point starting at vertex 12. Curve in Deform
     * or RemovePt: slot 0 the selected point, then whichever of its previous and next neighbours
     * exist. Any other curve state: slot 0 startHandle, slot 1 endHandle, then every point from
     * vertex 12.
     */
    private void fillVertexBuffer() {
        // Two slots are reserved for the handles and 32 is a floor. Example: 5 points give
        // max(5,32)+2 = 34 quads, 34*6*4 = 816 floats; any shape of up to 32 points needs exactly
        // that, so the buffer is allocated once and only grows for longer shapes.
        int quadCount = Math.max(this.canvasPoints.size(), 32) + 2;
        // 每个四边形 6 个顶点，每个顶点 4 个 float
        if (this.vertexBuffer == null || this.bufferCapacity < quadCount * 6 * 4) {
            this.bufferCapacity = quadCount * 6 * 4;
            // allocateDirect counts bytes, hence the extra factor of 4 for each float.
            this.vertexBuffer = ByteBuffer.allocateDirect(this.bufferCapacity * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        if (this.shapeType == ShapeType.Curve) {
            ((Buffer)this.vertexBuffer).position(0);
            // An empty curve leaves the position at 0, so drawShape draws nothing from it.
            if (this.canvasPoints.size() == 0) {
                return;
            }
            // Selected point uses the small pointRadius while each neighbour gets pointHitRadius;
            // drawShape puts the remove icon on the neighbours and the deform icon on the selected
            // point.
            if (this.curveState == ShapeModule.CurveState.Deform) {
                PointF selected = this.canvasPoints.get(this.selectedIndex);
                MathUtil.putQuad(this.vertexBuffer, selected.x, selected.y, this.pointRadius);
                // At index 0 there is no previous point, so the next neighbour lands in slot 1
                // instead of slot 2.
                if (this.selectedIndex > 0) {
                    PointF previous = this.canvasPoints.get(this.selectedIndex - 1);
                    MathUtil.putQuad(this.vertexBuffer, previous.x, previous.y, this.pointHitRadius);
                }

                if (this.selectedIndex < this.canvasPoints.size() - 1) {
                    PointF next = this.canvasPoints.get(this.selectedIndex + 1);
                    MathUtil.putQuad(this.vertexBuffer, next.x, next.y, this.pointHitRadius);
                }
            } else if (this.curveState == ShapeModule.CurveState.RemovePt) {
                PointF selected = this.canvasPoints.get(this.selectedIndex);
                MathUtil.putQuad(this.vertexBuffer, selected.x, selected.y, this.pointRadius);
                if (this.selectedIndex > 0) {
                    PointF previous = this.canvasPoints.get(this.selectedIndex - 1);
                    MathUtil.putQuad(this.vertexBuffer, previous.x, previous.y, this.removePrevious ? this.handleHitRadius : this.pointHitRadius);
                }

                if (this.selectedIndex < this.canvasPoints.size() - 1) {
                    PointF next = this.canvasPoints.get(this.selectedIndex + 1);
                    MathUtil.putQuad(this.vertexBuffer, next.x, next.y, this.removePrevious ? this.pointHitRadius : this.handleHitRadius);
                }
            } else {
                // A handle pressed but not yet released is drawn at the larger handleHitRadius to
                // show it is active.
                if (this.curveState == ShapeModule.CurveState.TouchSubmit) {
                    MathUtil.putQuad(this.vertexBuffer, this.startHandle.x, this.startHandle.y, this.handleHitRadius);
                } else {
                    MathUtil.putQuad(this.vertexBuffer, this.startHandle.x, this.startHandle.y, this.pointHitRadius);
                }

                if (this.curveState == ShapeModule.CurveState.TouchClose) {
                    MathUtil.putQuad(this.vertexBuffer, this.endHandle.x, this.endHandle.y, this.handleHitRadius);
                } else {
                    MathUtil.putQuad(this.vertexBuffer, this.endHandle.x, this.endHandle.y, this.pointHitRadius);
                }

                // Control points follow the two handle slots, so they start at vertex 12 where
                // drawShape expects them.
                for (int i = 0; i < this.canvasPoints.size(); ++i) {
                    PointF point = this.canvasPoints.get(i);
                    MathUtil.putQuad(this.vertexBuffer, point.x, point.y, this.pointRadius);
                }
            }
            return;
        }

        ((Buffer)this.vertexBuffer).position(0);
        // Center and rotate handle are written even for Line and open LineStrip; drawShape simply
        // skips the slots it does not show.
        MathUtil.putQuad(this.vertexBuffer, this.center.x, this.center.y, this.pointHitRadius);
        MathUtil.putQuad(this.vertexBuffer, this.rotateHandle.x, this.rotateHandle.y, this.handleHitRadius);
        for (int i = 0; i < this.canvasPoints.size(); ++i) {
            PointF point = this.canvasPoints.get(i);
            MathUtil.putQuad(this.vertexBuffer, point.x, point.y, this.pointRadius);
        }
    }

    /**
     * Places startHandle and endHandle at 135° and 225° from the direction point 0 → point 1, each
     * defaultHandleLength from point 0, so both sit behind the start of the curve on either side.
     * Example with L = defaultHandleLength: points (100,200) and (200,200) give direction (L,0);
     * turning it by 135° gives (-0.707L, 0.707L) in y-up terms, so startHandle = (100-0.707L,
     * 200-0.707L), and 225° puts endHandle at (100-0.707L, 200+0.707L). Needs at least one point.
     */
    private void updateCurveHandles() {
        float dx;
        float dy;
        // With one point there is no direction yet, so a horizontal vector of the default length
        // is used.
        if (this.canvasPoints.size() == 1) {
            dx = this.defaultHandleLength;
            dy = 0.0F;
        } else {
            dx = this.canvasPoints.get(1).x - this.canvasPoints.get(0).x;
            dy = -this.canvasPoints.get(1).y - -this.canvasPoints.get(0).y;
            float length = PointF.length(dx, dy);
            // Rescales the point 0 → point 1 vector to defaultHandleLength while keeping its
            // direction.
            dy *= this.defaultHandleLength / length;
            dx *= this.defaultHandleLength / length;
        }

        double cos = Math.cos(2.356194490192345);
        double sin = Math.sin(2.356194490192345);
        // startHandle is the same object as rotateHandle, so this also moves the rotate handle
        // that non-curve code would use.
        this.startHandle.x = (float)((double)dx * cos - (double)dy * sin + (double)this.canvasPoints.get(0).x);
        this.startHandle.y = -((float)((double)dx * sin + (double)dy * cos + (double)(-this.canvasPoints.get(0).y)));
        cos = Math.cos(3.9269908169872414);
        sin = Math.sin(3.9269908169872414);
        this.endHandle.x = (float)((double)dx * cos - (double)dy * sin + (double)this.canvasPoints.get(0).x);
        this.endHandle.y = -((float)((double)dx * sin + (double)dy * cos + (double)(-this.canvasPoints.get(0).y)));
    }

    /**
     * Rebuilds screenPoints for a shape being drawn from the press point to the current pointer,
     * both given in touch coordinates, and then derives canvasPoints, center and rotate handle
     * through refreshCanvasPoints. Only the Line, Polygon, Ellipse and Rectangle branches write
     * points here.
     */
    private void updateShapeByDrag(float startX, float startY, float endX, float endY) {
        GLTool glTool = AppContext.getInstance().getTransform();
        if (this.shapeType == ShapeType.Line) {
            this.resizePoints(this.screenPoints, 2);
            if (this.constrained) {
                float flippedStartY = -startY;
                float flippedEndY = -endY;
                // 以 15° 为步长吸附角度
                double angle = Math.round(Math.atan2(flippedEndY - flippedStartY, endX - startX) / 0.2617993877991494) * 0.2617993877991494;
                float length = PointF.length(startX - endX, flippedStartY - flippedEndY);
                double cos = Math.cos(angle);
                double distance = length;
                endY = -((float)(Math.sin(angle) * distance + flippedStartY));
                endX = (float)(cos * distance + startX);
            }

            float[] start = glTool.toPath(startX, startY);
            float[] end = glTool.toPath(endX, endY);
            this.screenPoints.get(0).set(start[0], start[1]);
            this.screenPoints.get(1).set(end[0], end[1]);
        } else if (this.shapeType != ShapeType.Ellipse && this.shapeType != ShapeType.Rectangle) {
            if (this.shapeType == ShapeType.Polygon) {
                // Even slots hold vertices and odd slots edge midpoints, so a polygon of n sides
                // needs 2n points.
                this.resizePoints(this.screenPoints, this.sideCount * 2);
                float[] start = glTool.toPath(startX, startY);
                float[] end = glTool.toPath(endX, endY);
                float centerX = start[0];
                float centerY = -start[1];
                float vertexX = end[0];
                float vertexY = -end[1];
                float radius = PointF.length(centerX - vertexX, centerY - vertexY);
                // The first vertex sits on the pointer and the press point is the center; the rest
                // follow counterclockwise every 2π/n. Example: 4 sides, pointer 100 to the right
                // of the press gives vertices at 0°, 90°, 180° and 270°, all at radius 100.
                double angle = Math.atan2(vertexY - centerY, vertexX - centerX);
                double step = 6.283185307179586 / this.sideCount;

                for (int i = 0; i < this.sideCount; ++i) {
                    double cos = Math.cos(angle);
                    double sin = Math.sin(angle);
                    PointF vertex = this.screenPoints.get(i * 2);
                    double distance = radius;
                    vertex.x = (float)(cos * distance + centerX);
                    this.screenPoints.get(i * 2).y = -((float)(distance * sin + centerY));
                    angle += step;
                }

                for (int i = 0; i < this.sideCount; ++i) {
                    int vertexIndex = i * 2;
                    int middleIndex = vertexIndex + 1;
                    // The modulo wraps the last edge back to vertex 0; with 3 sides, midpoint 5
                    // averages vertex 4 and vertex 0.
                    int nextIndex = (middleIndex + 1) % (this.sideCount * 2);
                    this.screenPoints.get(middleIndex).x = (this.screenPoints.get(vertexIndex).x + this.screenPoints.get(nextIndex).x) / 2.0F;
                    this.screenPoints.get(middleIndex).y = (this.screenPoints.get(vertexIndex).y + this.screenPoints.get(nextIndex).y) / 2.0F;
                }
            }
        } else {
            float[] start = glTool.toPath(startX, startY);
            float[] end = glTool.toPath(endX, endY);
            // Constrained Ellipse/Rectangle drags are forced onto the diagonal of the pointer's
            // quadrant so the bounding box is square. An angle of exactly 0 falls to the else-if
            // and snaps to -π/4.
            if (this.constrained) {
                float fromX = start[0];
                float fromY = -start[1];
                float toX = end[0];
                float toY = -end[1];
                double angle = Math.atan2(toY - fromY, toX - fromX);
                // 吸附到最近的对角线方向
                double snapped;
                if (angle > 0.0) {
                    if (angle < 1.5707963267948966) {
                        snapped = 0.7853981633974483;
                    } else {
                        snapped = 2.356194490192345;
                    }
                } else if (angle > -1.5707963267948966) {
                    snapped = -0.7853981633974483;
                } else {
                    snapped = -2.356194490192345;
                }

                // Drag length is kept along the snapped diagonal, so the square's side is
                // length/√2; a 100-unit drag gives a side of about 70.7.
                float length = PointF.length(fromX - toX, fromY - toY);
                double cos = Math.cos(snapped);
                double distance = length;
                end[0] = (float)(cos * distance + fromX);
                end[1] = -((float)(Math.sin(snapped) * distance + fromY));
            }

            // Min/max makes the point order the same whichever way the drag goes, so dragHandle
            // can rely on the index layout.
            float minX = Math.min(start[0], end[0]);
            float maxX = Math.max(start[0], end[0]);
            float minY = Math.min(start[1], end[1]);
            float maxY = Math.max(start[1], end[1]);
            if (this.shapeType == ShapeType.Ellipse) {
                this.resizePoints(this.screenPoints, 4);
                // Ellipse keeps the four axis ends in order: minY-edge middle, minX-edge middle,
                // maxY-edge middle, maxX-edge middle.
                this.screenPoints.get(0).set((minX + maxX) / 2.0F, minY);
                this.screenPoints.get(1).set(minX, (minY + maxY) / 2.0F);
                this.screenPoints.get(2).set((minX + maxX) / 2.0F, maxY);
                this.screenPoints.get(3).set(maxX, (minY + maxY) / 2.0F);
            } else if (this.shapeType == ShapeType.Rectangle) {
                this.resizePoints(this.screenPoints, 8);
                // Rectangle walks around the box: minY midpoint, corner (minX,minY), minX
                // midpoint, corner (minX,maxY), maxY midpoint, corner (maxX,maxY), maxX midpoint,
                // corner (maxX,minY).
                this.screenPoints.get(0).set((minX + maxX) / 2.0F, minY);
                this.screenPoints.get(1).set(minX, minY);
                this.screenPoints.get(2).set(minX, (minY + maxY) / 2.0F);
                this.screenPoints.get(3).set(minX, maxY);
                this.screenPoints.get(4).set((minX + maxX) / 2.0F, maxY);
                this.screenPoints.get(5).set(maxX, maxY);
                this.screenPoints.get(6).set(maxX, (minY + maxY) / 2.0F);
                this.screenPoints.get(7).set(maxX, minY);
            }
        }

        this.refreshCanvasPoints();
    }

    /**
     * Moves the selected canvas point to (x,y), touch coordinates with the drag offset already
     * added, reshapes the other points by the rules of the type, then repositions the rotate
     * handle and mirrors everything into screenPoints. selectedIndex must name an existing point.
     */
    private void dragHandle(float x, float y) {
        PointF selected = this.canvasPoints.get(this.selectedIndex);
        if (this.shapeType == ShapeType.Line) {
            if (this.constrained) {
                // The other end of a Line is index 1 when 0 is dragged and 0 when 1 is dragged;
                // snapping is measured around it.
                PointF other = this.canvasPoints.get((this.selectedIndex + 1) % 2);
                float flippedY = -y;
                float otherX = other.x;
                float otherY = -other.y;
                // 以 15° 为步长吸附角度
                double angle = Math.round(Math.atan2(flippedY - otherY, x - otherX) / 0.2617993877991494) * 0.2617993877991494;
                float length = PointF.length(otherX - x, otherY - flippedY);
                double cos = Math.cos(angle);
                double distance = length;
                x = (float)(cos * distance + otherX);
                y = -((float)(Math.sin(angle) * distance + otherY));
            }

            selected.set(x, y);
            this.center.x = (this.canvasPoints.get(0).x + this.canvasPoints.get(1).x) / 2.0F;
            this.center.y = (this.canvasPoints.get(0).y + this.canvasPoints.get(1).y) / 2.0F;
        } else if (this.shapeType == ShapeType.LineStrip) {
            selected.set(x, y);
            // An open LineStrip's center is the midpoint of its first two points; a closed one
            // replaces that with the mean of all points below.
            this.center.x = (this.canvasPoints.get(0).x + this.canvasPoints.get(1).x) / 2.0F;
            this.center.y = (this.canvasPoints.get(0).y + this.canvasPoints.get(1).y) / 2.0F;
            if (this.closed) {
                float sumY = 0.0F;
                float sumX = 0.0F;

                for (int i = 0; i < this.canvasPoints.size(); ++i) {
                    sumX += this.canvasPoints.get(i).x;
                    sumY += this.canvasPoints.get(i).y;
                }

                this.center.x = sumX / this.canvasPoints.size();
                this.center.y = sumY / this.canvasPoints.size();
            }
        } else if (this.shapeType == ShapeType.Ellipse) {
            // Ellipse indices run around the shape, so the opposite axis end is two steps away and
            // the neighbours are the ends of the other axis.
            PointF opposite = this.canvasPoints.get((this.selectedIndex + 2) % 4);
            PointF next = this.canvasPoints.get((this.selectedIndex + 1) % 4);
            PointF previous = this.canvasPoints.get((this.selectedIndex + 3) % 4);
            // The pointer only sets the semi-axis length, taken as its distance to the other axis;
            // the selected end is scaled along its own direction and the opposite end mirrored
            // through center. Example: center (0,0), selected (0,-50), neighbours (±30,0), pointer
            // (10,-80): radius 80, scale 1.6, so the ends become (0,-80) and (0,80). Floors of 1
            // and 5 stop division by zero and a collapsed axis.
            float currentRadius = Math.max(1.0F, PointF.length(selected.x - this.center.x, selected.y - this.center.y));
            float radius = Math.max(5.0F, MathUtil.distanceToLine(x, y, next.x, next.y, previous.x, previous.y));
            float scale = radius / currentRadius;
            selected.x = (selected.x - this.center.x) * scale + this.center.x;
            selected.y = (selected.y - this.center.y) * scale + this.center.y;
            opposite.x = this.center.x * 2.0F - selected.x;
            opposite.y = this.center.y * 2.0F - selected.y;
            // Scales the other axis to the same radius, turning the ellipse into a circle.
            if (this.constrained) {
                // 另一条轴缩放到相同半径
                float otherRadius = Math.max(1.0F, PointF.length(next.x - this.center.x, next.y - this.center.y));
                float otherScale = radius / otherRadius;
                next.x = (next.x - this.center.x) * otherScale + this.center.x;
                next.y = (next.y - this.center.y) * otherScale + this.center.y;
                previous.x = (previous.x - this.center.x) * otherScale + this.center.x;
                previous.y = (previous.y - this.center.y) * otherScale + this.center.y;
            }
        } else if (this.shapeType == ShapeType.Rectangle) {
            // Odd indices are corners: the opposite corner is four steps away and the two side
            // corners two steps either way.
            if (this.selectedIndex % 2 == 1) {
                // 拖动角点
                PointF opposite = this.canvasPoints.get((this.selectedIndex + 4) % 8);
                PointF side1 = this.canvasPoints.get((this.selectedIndex + 2) % 8);
                PointF side2 = this.canvasPoints.get((this.selectedIndex + 6) % 8);
                if (this.constrained) {
                    // Square mode: side = diagonal/√2 with a floor of 5, and both side corners are
                    // moved along their projected directions to that distance from the opposite
                    // corner. Example: corner dragged to 300×100 from its opposite gives diagonal
                    // ≈ 316.2 and side ≈ 223.6.
                    float diagonal = PointF.length(x - opposite.x, y - opposite.y);
                    float sideLength = (float)Math.max(5.0, Math.sqrt(diagonal * diagonal / 2.0F));
                    float[] projected1 = MathUtil.projectToLine(x, y, opposite.x, opposite.y, side1.x, side1.y);
                    float length1 = Math.max(1.0F, PointF.length(opposite.x - projected1[0], opposite.y - projected1[1]));
                    float scale1 = sideLength / length1;
                    side1.x = (projected1[0] - opposite.x) * scale1 + opposite.x;
                    side1.y = (projected1[1] - opposite.y) * scale1 + opposite.y;
                    float[] projected2 = MathUtil.projectToLine(x, y, opposite.x, opposite.y, side2.x, side2.y);
                    float length2 = Math.max(1.0F, PointF.length(opposite.x - projected2[0], opposite.y - projected2[1]));
                    float scale2 = sideLength / length2;
                    side2.x = (projected2[0] - opposite.x) * scale2 + opposite.x;
                    side2.y = (projected2[1] - opposite.y) * scale2 + opposite.y;
                } else {
                    // Free mode: each side corner becomes projectToLine's result for the pointer
                    // against the line from the opposite corner through that side corner.
                    float[] projected1 = MathUtil.projectToLine(x, y, opposite.x, opposite.y, side1.x, side1.y);
                    side1.set(projected1[0], projected1[1]);
                    float[] projected2 = MathUtil.projectToLine(x, y, opposite.x, opposite.y, side2.x, side2.y);
                    side2.set(projected2[0], projected2[1]);
                }

                // The center is the midpoint of the side-corner diagonal and the dragged corner is
                // the opposite corner reflected through it, so the two diagonals share a midpoint.
                this.center.x = (side1.x + side2.x) / 2.0F;
                this.center.y = (side1.y + side2.y) / 2.0F;
                selected.x = this.center.x * 2.0F - opposite.x;
                selected.y = this.center.y * 2.0F - opposite.y;
            } else {
                // 拖动边中点
                PointF opposite = this.canvasPoints.get((this.selectedIndex + 4) % 8);
                // Even indices are edge midpoints: far corners flank the opposite edge, near
                // corners flank the dragged edge.
                PointF farCorner1 = this.canvasPoints.get((this.selectedIndex + 3) % 8);
                PointF farCorner2 = this.canvasPoints.get((this.selectedIndex + 5) % 8);
                PointF nearCorner1 = this.canvasPoints.get((this.selectedIndex + 1) % 8);
                PointF nearCorner2 = this.canvasPoints.get((this.selectedIndex + 7) % 8);
                if (this.constrained) {
                    // Square mode: the pointer's distance to the far edge becomes the side length;
                    // the far edge is rescaled about its midpoint, the near corners about the
                    // dragged midpoint, and the near corners are then set along the far→near lines
                    // at that length.
                    float sideLength = Math.max(5.0F, MathUtil.distanceToLine(x, y, farCorner1.x, farCorner1.y, farCorner2.x, farCorner2.y));
                    float halfLength = Math.max(1.0F, PointF.length(opposite.x - farCorner1.x, opposite.y - farCorner1.y));
                    float scale = sideLength / 2.0F / halfLength;
                    farCorner1.x = (farCorner1.x - opposite.x) * scale + opposite.x;
                    farCorner1.y = (farCorner1.y - opposite.y) * scale + opposite.y;
                    farCorner2.x = (farCorner2.x - opposite.x) * scale + opposite.x;
                    farCorner2.y = (farCorner2.y - opposite.y) * scale + opposite.y;
                    nearCorner1.x = (nearCorner1.x - selected.x) * scale + selected.x;
                    nearCorner1.y = (nearCorner1.y - selected.y) * scale + selected.y;
                    nearCorner2.x = (nearCorner2.x - selected.x) * scale + selected.x;
                    nearCorner2.y = (nearCorner2.y - selected.y) * scale + selected.y;
                    float[] projected1 = MathUtil.projectToLine(x, y, farCorner1.x, farCorner1.y, nearCorner1.x, nearCorner1.y);
                    float length1 = PointF.length(projected1[0] - farCorner1.x, projected1[1] - farCorner1.y);
                    float scale1 = sideLength / length1;
                    nearCorner1.x = (projected1[0] - farCorner1.x) * scale1 + farCorner1.x;
                    nearCorner1.y = (projected1[1] - farCorner1.y) * scale1 + farCorner1.y;
                    float[] projected2 = MathUtil.projectToLine(x, y, farCorner2.x, farCorner2.y, nearCorner2.x, nearCorner2.y);
                    float length2 = PointF.length(projected2[0] - farCorner2.x, projected2[1] - farCorner2.y);
                    float scale2 = sideLength / length2;
                    nearCorner2.x = (projected2[0] - farCorner2.x) * scale2 + farCorner2.x;
                    nearCorner2.y = (projected2[1] - farCorner2.y) * scale2 + farCorner2.y;
                } else {
                    // Free mode: only the two near corners move, each to projectToLine's result
                    // for the pointer against its far→near side line, so the far edge stays fixed.
                    float[] projected1 = MathUtil.projectToLine(x, y, farCorner1.x, farCorner1.y, nearCorner1.x, nearCorner1.y);
                    nearCorner1.set(projected1[0], projected1[1]);
                    float[] projected2 = MathUtil.projectToLine(x, y, farCorner2.x, farCorner2.y, nearCorner2.x, nearCorner2.y);
                    nearCorner2.set(projected2[0], projected2[1]);
                }

                // farCorner1 and nearCorner2 are diagonally opposite, so their midpoint is the new
                // center.
                this.center.x = (farCorner1.x + nearCorner2.x) / 2.0F;
                this.center.y = (farCorner1.y + nearCorner2.y) / 2.0F;
            }

            // 重新计算各边中点
            this.canvasPoints.get(0).x = (this.canvasPoints.get(1).x + this.canvasPoints.get(7).x) / 2.0F;
            this.canvasPoints.get(0).y = (this.canvasPoints.get(1).y + this.canvasPoints.get(7).y) / 2.0F;
            this.canvasPoints.get(2).x = (this.canvasPoints.get(1).x + this.canvasPoints.get(3).x) / 2.0F;
            this.canvasPoints.get(2).y = (this.canvasPoints.get(1).y + this.canvasPoints.get(3).y) / 2.0F;
            this.canvasPoints.get(4).x = (this.canvasPoints.get(3).x + this.canvasPoints.get(5).x) / 2.0F;
            this.canvasPoints.get(4).y = (this.canvasPoints.get(3).y + this.canvasPoints.get(5).y) / 2.0F;
            this.canvasPoints.get(6).x = (this.canvasPoints.get(5).x + this.canvasPoints.get(7).x) / 2.0F;
            this.canvasPoints.get(6).y = (this.canvasPoints.get(5).y + this.canvasPoints.get(7).y) / 2.0F;
        } else if (this.shapeType == ShapeType.Polygon) {
            // Polygon: even indices are vertices, odd indices edge midpoints, 2*sideCount points
            // in all.
            int pointCount = this.sideCount * 2;
            if (this.selectedIndex % 2 == 0) {
                // 拖动顶点
                if (this.constrained) {
                    float centerX = this.center.x;
                    float centerY = -this.center.y;
                    float flippedY = -y;
                    float radius = PointF.length(centerX - x, centerY - flippedY);
                    double angle = Math.atan2(flippedY - centerY, x - centerX);
                    double step = 6.283185307179586 / this.sideCount;

                    for (int i = 0; i < this.sideCount; ++i) {
                        double cos = Math.cos(angle);
                        double sin = Math.sin(angle);
                        PointF vertex = this.canvasPoints.get((this.selectedIndex + i * 2) % pointCount);
                        double distance = radius;
                        vertex.x = (float)(cos * distance + centerX);
                        vertex.y = -((float)(distance * sin + centerY));
                        angle += step;
                    }

                    for (int i = 0; i < this.sideCount; ++i) {
                        int vertexIndex = i * 2;
                        int middleIndex = vertexIndex + 1;
                        int nextIndex = (middleIndex + 1) % pointCount;
                        this.canvasPoints.get(middleIndex).x = (this.canvasPoints.get(vertexIndex).x + this.canvasPoints.get(nextIndex).x) / 2.0F;
                        this.canvasPoints.get(middleIndex).y = (this.canvasPoints.get(vertexIndex).y + this.canvasPoints.get(nextIndex).y) / 2.0F;
                    }
                } else {
                    // Free vertex drag moves only that vertex and rebuilds the two midpoints
                    // beside it; center is not recomputed in this branch.
                    PointF nextVertex = this.canvasPoints.get((this.selectedIndex + 2) % pointCount);
                    PointF nextMiddle = this.canvasPoints.get((this.selectedIndex + 1) % pointCount);
                    nextMiddle.x = (nextVertex.x + x) / 2.0F;
                    nextMiddle.y = (nextVertex.y + y) / 2.0F;
                    PointF previousVertex = this.canvasPoints.get((this.selectedIndex - 2 + pointCount) % pointCount);
                    PointF previousMiddle = this.canvasPoints.get((this.selectedIndex - 1 + pointCount) % pointCount);
                    previousMiddle.x = (previousVertex.x + x) / 2.0F;
                    previousMiddle.y = (previousVertex.y + y) / 2.0F;
                    selected.set(x, y);
                }
            } else {
                // 拖动边中点
                if (this.constrained) {
                    // Constrained edge drag shifts the following vertex by the pointer delta, then
                    // rebuilds the regular polygon from that vertex's new angle and radius around
                    // the unchanged center.
                    int vertexIndex = (this.selectedIndex + 1) % pointCount;
                    PointF nextVertex = this.canvasPoints.get(vertexIndex);
                    nextVertex.offset(x - selected.x, y - selected.y);
                    float centerX = this.center.x;
                    float centerY = -this.center.y;
                    float vertexX = nextVertex.x;
                    float vertexY = -nextVertex.y;
                    float radius = PointF.length(centerX - vertexX, centerY - vertexY);
                    double angle = Math.atan2(vertexY - centerY, vertexX - centerX);
                    double step = 6.283185307179586 / this.sideCount;

                    for (int i = 0; i < this.sideCount; ++i) {
                        double cos = Math.cos(angle);
                        double sin = Math.sin(angle);
                        PointF vertex = this.canvasPoints.get(vertexIndex);
                        double distance = radius;
                        vertex.x = (float)(cos * distance + centerX);
                        this.canvasPoints.get(vertexIndex).y = -((float)(distance * sin + centerY));
                        angle += step;
                        vertexIndex = (vertexIndex + 2) % pointCount;
                    }

                    for (int i = 0; i < this.sideCount; ++i) {
                        int cornerIndex = i * 2;
                        int middleIndex = cornerIndex + 1;
                        int nextIndex = (middleIndex + 1) % pointCount;
                        this.canvasPoints.get(middleIndex).x = (this.canvasPoints.get(cornerIndex).x + this.canvasPoints.get(nextIndex).x) / 2.0F;
                        this.canvasPoints.get(middleIndex).y = (this.canvasPoints.get(cornerIndex).y + this.canvasPoints.get(nextIndex).y) / 2.0F;
                    }
                } else {
                    // Free edge drag shifts both vertices of the edge by the same delta and
                    // rebuilds the outer midpoints. Example with 6 sides (12 points), midpoint 3
                    // dragged: vertices 4 and 2 move, midpoints 5 and 1 are recomputed from
                    // vertices 6 and 0.
                    PointF nextVertex = this.canvasPoints.get((this.selectedIndex + 1) % pointCount);
                    nextVertex.offset(x - selected.x, y - selected.y);
                    PointF farNextVertex = this.canvasPoints.get((this.selectedIndex + 3) % pointCount);
                    PointF nextMiddle = this.canvasPoints.get((this.selectedIndex + 2) % pointCount);
                    nextMiddle.x = (farNextVertex.x + nextVertex.x) / 2.0F;
                    nextMiddle.y = (farNextVertex.y + nextVertex.y) / 2.0F;
                    PointF previousVertex = this.canvasPoints.get((this.selectedIndex - 1 + pointCount) % pointCount);
                    previousVertex.offset(x - selected.x, y - selected.y);
                    PointF farPreviousVertex = this.canvasPoints.get((this.selectedIndex - 3 + pointCount) % pointCount);
                    PointF previousMiddle = this.canvasPoints.get((this.selectedIndex - 2 + pointCount) % pointCount);
                    previousMiddle.x = (farPreviousVertex.x + previousVertex.x) / 2.0F;
                    previousMiddle.y = (farPreviousVertex.y + previousVertex.y) / 2.0F;
                    selected.set(x, y);
                }

                // Only a free edge drag changes the centroid enough to need it; center becomes the
                // mean of all 2n points.
                if (!this.constrained) {
                    float sumX = 0.0F;
                    float sumY = 0.0F;

                    for (int i = 0; i < pointCount; ++i) {
                        sumX += this.canvasPoints.get(i).x;
                        sumY += this.canvasPoints.get(i).y;
                    }

                    this.center.x = sumX / (float)pointCount;
                    this.center.y = sumY / (float)pointCount;
                }
            }
        }

        // Line and open LineStrip have no rotate handle. Example: center (0,0), point 0 at
        // (0,-50), rotateDistance 150 gives the handle at (0,-200).
        if (this.shapeType != ShapeType.Line && (this.shapeType != ShapeType.LineStrip || this.closed)) {
            double dx = this.canvasPoints.get(0).x - this.center.x;
            double dy = this.canvasPoints.get(0).y - this.center.y;
            double distance = Math.max(1.0, Math.sqrt(dx * dx + dy * dy));
            float handleDistance = this.rotateDistance;
            this.rotateHandle.set(this.canvasPoints.get(0));
            this.rotateHandle.offset((float)(dx / distance * handleDistance), (float)(dy / distance * handleDistance));
        }

        // Edits were made in canvas space, so screenPoints are regenerated from them for path
        // building.
        this.refreshScreenPoints();
    }

    /**
     * (x,y) is the new center in touch coordinates; every point moves by the same delta. Only
     * Rectangle, Polygon and closed LineStrip move the rotate handle here; for Ellipse it is
     * recomputed by refreshCanvasPoints on the next drawShape.
     */
    private void translateShape(float x, float y) {
        float dx = x - this.center.x;
        float dy = y - this.center.y;
        this.center.set(x, y);
        if (this.shapeType != ShapeType.Rectangle && this.shapeType != ShapeType.Polygon) {
            if (this.shapeType == ShapeType.LineStrip && this.closed) {
                this.rotateHandle.offset(dx, dy);
            }
        } else {
            this.rotateHandle.offset(dx, dy);
        }

        for (int i = 0; i < this.canvasPoints.size(); ++i) {
            this.canvasPoints.get(i).offset(dx, dy);
        }

        this.refreshScreenPoints();
    }

    /**
     * Turns the shape so the rotate handle follows the pointer: the base angle is the handle's
     * current angle about center, the target is the pointer's. Example: handle straight above
     * center (90°), pointer up-right at 45° gives a 45° clockwise turn. Line shapes are never
     * rotated here.
     */
    private void rotateToPointer(float x, float y) {
        if (this.shapeType == ShapeType.Line) {
            return;
        }
        float centerX = this.center.x;
        float centerY = -this.center.y;
        float handleX = this.rotateHandle.x;
        float handleY = -this.rotateHandle.y;
        this.rotatePoints(Math.atan2(-y - centerY, x - centerX), Math.atan2(handleY - centerY, handleX - centerX));
    }

    /**
     * Rotates every canvas point about center by targetAngle - baseAngle in radians, then places
     * the rotate handle again along point 0, so after a drag the handle's angle equals the target
     * and repeated moves do not add up.
     */
    private void rotatePoints(double targetAngle, double baseAngle) {
        float centerX = this.center.x;
        float centerY = -this.center.y;
        // 约束时以 15° 为步长吸附角度
        double delta = (this.constrained ? Math.round(targetAngle / 0.2617993877991494) * 0.2617993877991494 : targetAngle) - baseAngle;
        double cos = Math.cos(delta);
        double sin = Math.sin(delta);

        for (int i = 0; i < this.canvasPoints.size(); ++i) {
            PointF point = this.canvasPoints.get(i);
            float relativeX = point.x - centerX;
            point.x = relativeX;
            float relativeY = -point.y - centerY;
            point.y = relativeY;
            // Rotation works in y-up space around the negated center y, and y is negated back when
            // stored.
            point.set((float)(relativeX * cos - relativeY * sin) + centerX, -((float)(relativeX * sin + relativeY * cos) + centerY));
        }

        double dx = this.canvasPoints.get(0).x - this.center.x;
        double dy = this.canvasPoints.get(0).y - this.center.y;
        double distance = Math.max(1.0, Math.sqrt(dx * dx + dy * dy));
        float handleDistance = this.rotateDistance;
        this.rotateHandle.set(this.canvasPoints.get(0));
        this.rotateHandle.offset((float)(dx / distance * handleDistance), (float)(dy / distance * handleDistance));
        this.refreshScreenPoints();
    }

    /**
     * Grows with new PointF objects at the origin or trims from the end; existing objects are
     * reused, so their contents stay until overwritten.
     */
    private void resizePoints(ArrayList<PointF> points, int size) {
        while (points.size() < size) {
            points.add(new PointF());
        }

        while (points.size() > size) {
            points.remove(points.size() - 1);
        }
    }

    /**
     * In None this starts a new curve from its first point; in Edit the press is tested against
     * control points, then the submit handle, then the close handle, then the drawn path, and
     * otherwise appends a point. Any other state ignores the press.
     */
    private void handleCurvePress(float x, float y, boolean flag) {
        if (this.curveState == ShapeModule.CurveState.None) {
            // The pending style seeds the path before the first point is added.
            this.applyBuilder(this.pendingBuilder);
            this.canvasPoints.clear();
            this.canvasPoints.add(new PointF(x, y));
            this.screenPoints.clear();
            float[] mapped = AppContext.getInstance().getTransform().toPath(x, y);
            this.screenPoints.add(new PointF(mapped[0], mapped[1]));
            this.curveState = ShapeModule.CurveState.BeginDeform;
            this.selectedIndex = 0;
            this.dragOffsetX = 0.0F;
            this.dragOffsetY = 0.0F;
            this.updateCurveHandles();
            this.listener.onStrokeStart(x, y);
            return;
        }

        if (this.curveState != ShapeModule.CurveState.Edit) {
            return;
        }

        // Points are tested before the handles, so a point lying under a handle takes the press.
        for (int i = 0; i < this.canvasPoints.size(); ++i) {
            PointF point = this.canvasPoints.get(i);
            if (PointF.length(point.x - x, point.y - y) < this.pointHitRadius) {
                this.curveState = ShapeModule.CurveState.Deform;
                this.selectedIndex = i;
                this.dragOffsetX = point.x - x;
                this.dragOffsetY = point.y - y;
                return;
            }
        }

        if (PointF.length(this.startHandle.x - x, this.startHandle.y - y) < this.handleHitRadius) {
            this.curveState = ShapeModule.CurveState.TouchSubmit;
            return;
        }

        if (PointF.length(this.endHandle.x - x, this.endHandle.y - y) < this.handleHitRadius) {
            this.curveState = ShapeModule.CurveState.TouchClose;
            return;
        }

        GLTool glTool = AppContext.getInstance().getTransform();
        float[] mapped = glTool.toPath(x, y);
        if (this.segmentCounts != null && this.segmentCounts.length > 0) {
            // Stride along the path points grows when glTool.getScale() is below 1. Example:
            // pointRadius 24 and scale 0.5 give a stride of 48 and a hit distance of 96 in path
            // units.
            float step = Math.max(this.pointRadius, this.pointRadius / glTool.getScale());
            float hitDistance = 2.0F * step;
            int segmentEnd = 0;
            int pointIndex = 0;

            // 点击落在已有路径上时，在对应段后插入新控制点
            for (int segment = 0; segment < this.segmentCounts.length; ++segment) {
                // segmentEnd accumulates so each segment covers its own slice of the path points;
                // pointIndex is not reset and carries the stride into the next segment.
                segmentEnd += this.segmentCounts[segment];

                for (; pointIndex < segmentEnd; pointIndex = (int)(pointIndex + step)) {
                    HSJPath.PathPoint pathPoint = this.path.getPoint(pointIndex);
                    if (PointF.length(pathPoint.getPosX() - mapped[0], pathPoint.getPosY() - mapped[1]) < hitDistance) {
                        // Segment k runs from control point k to k+1, so a hit inserts the new
                        // point at k+1, between them.
                        int insertIndex = segment + 1;
                        this.canvasPoints.add(insertIndex, new PointF(x, y));
                        this.screenPoints.add(insertIndex, new PointF(mapped[0], mapped[1]));
                        this.curveState = ShapeModule.CurveState.BeginDeform;
                        this.selectedIndex = insertIndex;
                        return;
                    }
                }
            }
        }

        // A miss everywhere appends the point at the end of the curve and selects it.
        this.canvasPoints.add(new PointF(x, y));
        this.screenPoints.add(new PointF(mapped[0], mapped[1]));
        this.curveState = ShapeModule.CurveState.BeginDeform;
        this.selectedIndex = this.canvasPoints.size() - 1;
    }

    /**
     * Drives point placement during a curve gesture, then rebuilds the preview path from
     * screenPoints in every state except BeginDeform, TouchSubmit and None.
     */
    private void handleCurveDrag(float x, float y, boolean flag) {
        if (this.curveState == ShapeModule.CurveState.BeginDeform) {
            PointF selected = this.canvasPoints.get(this.selectedIndex);
            // A new point only starts moving after the pointer leaves dragThreshold around it, so
            // a small jitter does not drag it.
            if (PointF.length(x - selected.x, y - selected.y) > this.dragThreshold) {
                // Dragging out a brand-new curve creates its second point under the pointer and
                // moves that one instead.
                if (this.canvasPoints.size() == 1) {
                    this.canvasPoints.add(new PointF(x, y));
                    float[] mapped = AppContext.getInstance().getTransform().toPath(x, y);
                    this.screenPoints.add(new PointF(mapped[0], mapped[1]));
                    this.selectedIndex = 1;
                }

                this.curveState = ShapeModule.CurveState.Deform;
                // The handles depend only on points 0 and 1, so they are refreshed only when one
                // of those moves.
                if (this.selectedIndex == 0 || this.selectedIndex == 1) {
                    this.updateCurveHandles();
                }
            }
        } else if (this.curveState == ShapeModule.CurveState.Deform || this.curveState == ShapeModule.CurveState.RemovePt) {
            PointF selected = this.canvasPoints.get(this.selectedIndex);
            selected.set(x + this.dragOffsetX, y + this.dragOffsetY);
            float[] mapped = AppContext.getInstance().getTransform().toPath(selected.x, selected.y);
            this.screenPoints.get(this.selectedIndex).set(mapped[0], mapped[1]);
            // Reset to Deform on every move so a point dragged back out of a neighbour's radius is
            // no longer marked for removal.
            this.curveState = ShapeModule.CurveState.Deform;
            if (this.canvasPoints.size() > 1) {
                if (this.selectedIndex > 0) {
                    PointF previous = this.canvasPoints.get(this.selectedIndex - 1);
                    // Previous neighbour is tested first; the next neighbour is only tested if the
                    // previous one did not already match.
                    if (PointF.length(selected.x - previous.x, selected.y - previous.y) < this.handleHitRadius) {
                        this.curveState = ShapeModule.CurveState.RemovePt;
                        this.removePrevious = true;
                    }
                }

                if (this.curveState == ShapeModule.CurveState.Deform && this.selectedIndex < this.canvasPoints.size() - 1) {
                    PointF next = this.canvasPoints.get(this.selectedIndex + 1);
                    if (PointF.length(selected.x - next.x, selected.y - next.y) < this.handleHitRadius) {
                        this.curveState = ShapeModule.CurveState.RemovePt;
                        this.removePrevious = false;
                    }
                }
            }

            if (this.selectedIndex == 0 || this.selectedIndex == 1) {
                this.updateCurveHandles();
            }
        }

        // BeginDeform only clears the drawn path and leaves the points alone.
        if (this.curveState == ShapeModule.CurveState.BeginDeform) {
            this.path.clearPath();
        } else if (this.curveState == ShapeModule.CurveState.Edit || this.curveState == ShapeModule.CurveState.Deform || this.curveState == ShapeModule.CurveState.RemovePt || this.curveState == ShapeModule.CurveState.TouchClose) {
            this.path.resetAll();
            // Two points make a straight line; segmentCounts {count, 0} puts every path point in
            // segment 0, so a tap on it inserts at index 1.
            if (this.screenPoints.size() == 2) {
                this.path.addPoint(this.screenPoints.get(0).x, this.screenPoints.get(0).y);
                BrushModel.Brush.Builder brush = AppContext.getInstance().getBrushes().get(this.brushIndex);
                this.path.lineTo(this.screenPoints.get(1).x, this.screenPoints.get(1).y, brush.getVer());
                this.segmentCounts = new int[]{this.path.getPointCount(), 0};
            } else if (this.screenPoints.size() > 2) {
                this.segmentCounts = new int[this.screenPoints.size()];
                // Three or more points make a smooth curve that fills segmentCounts with one count
                // per control point.
                this.path.addSmoothCurve(this.screenPoints, 1.0F, this.closed, this.segmentCounts);
            } else {
                // With one point there is no path to hit-test, so path insertion is turned off.
                this.segmentCounts = null;
            }
        }
    }

    /**
     * Finishes a curve gesture and returns whether it was consumed; TouchSubmit returns false in
     * read-only mode so the host can react.
     */
    private boolean handleCurveRelease(float x, float y, boolean flag) {
        if (this.curveState != ShapeModule.CurveState.BeginDeform && this.curveState != ShapeModule.CurveState.Deform) {
            if (this.curveState == ShapeModule.CurveState.RemovePt) {
                // The dragged point is dropped from both lists, which merges it into the neighbour
                // it was resting on.
                this.canvasPoints.remove(this.selectedIndex);
                this.screenPoints.remove(this.selectedIndex);
                this.curveState = ShapeModule.CurveState.Edit;
                if (this.selectedIndex == 0 || this.selectedIndex == 1) {
                    this.updateCurveHandles();
                }

                // Rebuilds the path now that the state is Edit; no point moves in that state.
                this.handleCurveDrag(x, y, flag);
                return true;
            }
            if (this.curveState == ShapeModule.CurveState.TouchClose) {
                // Toggling runs before the rebuild so addSmoothCurve sees the new closed flag, and
                // the rebuild runs while still TouchClose because that state rebuilds the path.
                this.closed ^= true;
                this.handleCurveDrag(x, y, flag);
                this.curveState = ShapeModule.CurveState.Edit;
                return true;
            }
            if (this.curveState == ShapeModule.CurveState.TouchSubmit) {
                this.commitShape();
                this.clearState();
                return !this.readOnly;
            }

            return false;
        } else {
            // One last drag step at the release point may detect RemovePt, in which case the
            // recursive call handles the removal once.
            this.curveState = ShapeModule.CurveState.Deform;
            this.handleCurveDrag(x, y, flag);
            if (this.curveState == ShapeModule.CurveState.RemovePt) {
                return this.handleCurveRelease(x, y, flag);
            } else {
                this.curveState = ShapeModule.CurveState.Edit;
                return true;
            }
        }
    }

    /**
     * In None this records the press and seeds the path for a new shape. In Edit it picks the
     * first match among control points (Deform), center (Move) and rotate handle (Rotate); on a
     * miss the state stays Edit, which onTouchDown treats as the start of a possible new shape.
     */
    private void handlePress(float x, float y, boolean flag) {
        if (this.workState == ShapeModule.WorkState.None) {
            this.pressPoint.set(x, y);
            this.applyBuilder(this.pendingBuilder);
            this.workState = ShapeModule.WorkState.BeginDraw;
            this.dragging = false;
            return;
        }

        if (this.workState != ShapeModule.WorkState.Edit) {
            return;
        }

        this.selectedIndex = -1;

        for (int i = 0; i < this.canvasPoints.size(); ++i) {
            PointF point = this.canvasPoints.get(i);
            if (PointF.length(point.x - x, point.y - y) < this.pointHitRadius) {
                this.workState = ShapeModule.WorkState.Deform;
                this.selectedIndex = i;
                this.dragOffsetX = point.x - x;
                this.dragOffsetY = point.y - y;
                return;
            }
        }

        // An open LineStrip has no center handle, so a press near its center does nothing here.
        if (this.shapeType != ShapeType.LineStrip || this.closed) {
            if (PointF.length(this.center.x - x, this.center.y - y) < this.handleHitRadius) {
                this.workState = ShapeModule.WorkState.Move;
                this.dragOffsetX = this.center.x - x;
                this.dragOffsetY = this.center.y - y;
                return;
            }
        }

        // Line and open LineStrip have no rotate handle.
        if (this.shapeType != ShapeType.Line && (this.shapeType != ShapeType.LineStrip || this.closed)) {
            if (PointF.length(this.rotateHandle.x - x, this.rotateHandle.y - y) < this.handleHitRadius) {
                this.workState = ShapeModule.WorkState.Rotate;
                this.dragOffsetX = this.rotateHandle.x - x;
                this.dragOffsetY = this.rotateHandle.y - y;
            }
        }
    }

    /**
     * Advances the WorkState machine for one pointer move, then rebuilds the preview path from
     * screenPoints; returns false when the move is ignored or blocked by read-only mode.
     */
    private boolean handleDrag(float x, float y, boolean flag) {
        if (this.workState == ShapeModule.WorkState.BeginDraw) {
            if (!(PointF.length(this.pressPoint.x - x, this.pressPoint.y - y) > this.dragThreshold)) {
                return false;
            }

            // Any path left from before is committed before the new shape writes its first points;
            // read-only mode stops here and stays in BeginDraw.
            this.commitShape();
            if (this.readOnly) {
                return false;
            }

            this.listener.onStrokeStart(this.pressPoint.x, this.pressPoint.y);
            this.updateShapeByDrag(this.pressPoint.x, this.pressPoint.y, x, y);
            this.workState = ShapeModule.WorkState.Drawing;
        } else if (this.workState == ShapeModule.WorkState.Drawing) {
            this.updateShapeByDrag(this.pressPoint.x, this.pressPoint.y, x, y);
        } else if (this.workState == ShapeModule.WorkState.Edit) {
            // Only a press that missed every handle (see onTouchDown) may start a new shape from
            // Edit.
            if (!this.dragging) {
                return false;
            }

            if (!(PointF.length(this.pressPoint.x - x, this.pressPoint.y - y) > this.dragThreshold)) {
                return false;
            }

            // Commits the edited shape, then replays press and drag from the original press point
            // so a new shape starts in the same gesture: the press moves None to BeginDraw and the
            // drag moves it on to Drawing.
            this.commitShape();
            this.workState = ShapeModule.WorkState.None;
            if (this.readOnly) {
                return false;
            }

            // LineStrip does not restart here; the state stays None and the path rebuild below is
            // skipped.
            if (this.shapeType != ShapeType.LineStrip) {
                this.handlePress(this.pressPoint.x, this.pressPoint.y, flag);
                this.handleDrag(x, y, flag);
            }

            this.dragging = false;
        } else if (this.workState == ShapeModule.WorkState.Move) {
            this.translateShape(x + this.dragOffsetX, y + this.dragOffsetY);
        } else if (this.workState == ShapeModule.WorkState.Rotate) {
            this.rotateToPointer(x + this.dragOffsetX, y + this.dragOffsetY);
        } else {
            if (this.workState != ShapeModule.WorkState.Deform) {
                return false;
            }

            this.dragHandle(x + this.dragOffsetX, y + this.dragOffsetY);
        }

        // Paths are built from screenPoints in path coordinates, never from canvasPoints.
        if (this.workState == ShapeModule.WorkState.Drawing || this.workState == ShapeModule.WorkState.Edit || this.workState == ShapeModule.WorkState.Move || this.workState == ShapeModule.WorkState.Rotate || this.workState == ShapeModule.WorkState.Deform) {
            BrushModel.Brush.Builder brush = AppContext.getInstance().getBrushes().get(this.brushIndex);
            if (this.shapeType == ShapeType.Line) {
                PointF start = this.screenPoints.get(0);
                PointF end = this.screenPoints.get(1);
                this.path.resetAll();
                // The start point passes a fixed 100 where every other vertex passes strokeWidth.
                this.path.moveTo(start.x, start.y, 100.0F);
                this.path.lineTo(end.x, end.y, this.strokeWidth);
            } else if (this.shapeType == ShapeType.LineStrip) {
                this.path.resetAll();
                PointF first = this.screenPoints.get(0);
                this.path.addPoint(first.x, first.y);

                for (int i = 1; i < this.screenPoints.size(); ++i) {
                    PointF point = this.screenPoints.get(i);
                    this.path.lineTo(point.x, point.y, this.strokeWidth);
                }

                // Closing a LineStrip adds a final segment back to point 0.
                if (this.closed) {
                    PointF point = this.screenPoints.get(0);
                    this.path.lineTo(point.x, point.y, this.strokeWidth);
                }
            } else if (this.shapeType == ShapeType.Ellipse) {
                PointF top = this.screenPoints.get(0);
                PointF left = this.screenPoints.get(1);
                PointF bottom = this.screenPoints.get(2);
                PointF right = this.screenPoints.get(3);
                this.path.resetAll();
                this.path.addEllipseByCorners(brush.getVer(), top.x, top.y, left.x, left.y, bottom.x, bottom.y, right.x, right.y);
            } else {
                this.path.resetAll();
                PointF first = this.screenPoints.get(0);
                this.path.addPoint(first.x, first.y);

                for (int i = 1; i < this.screenPoints.size(); ++i) {
                    PointF point = this.screenPoints.get(i);
                    this.path.lineTo(point.x, point.y, this.strokeWidth);
                }

                PointF point = this.screenPoints.get(0);
                this.path.lineTo(point.x, point.y, this.strokeWidth);
            }
        }

        return true;
    }

    /**
     * Rebuilds canvasPoints from screenPoints with fromPath, then recomputes the derived items:
     * curve handles for Curve, otherwise center as the mean of all points and the rotate handle
     * beyond point 0.
     */
    private void refreshCanvasPoints() {
        this.resizePoints(this.canvasPoints, this.screenPoints.size());
        GLTool glTool = AppContext.getInstance().getTransform();

        for (int i = 0; i < this.screenPoints.size(); ++i) {
            PointF point = this.screenPoints.get(i);
            float[] mapped = glTool.fromPath(point.x, point.y);
            this.canvasPoints.get(i).set(mapped[0], mapped[1]);
        }

        // For Curve, center and rotateHandle are the curve handles, so the centroid code must not
        // overwrite them.
        if (this.shapeType == ShapeType.Curve) {
            this.updateCurveHandles();
        } else {
            float sumX = 0.0F;
            float sumY = 0.0F;

            for (int i = 0; i < this.canvasPoints.size(); ++i) {
                sumX += this.canvasPoints.get(i).x;
                sumY += this.canvasPoints.get(i).y;
            }

            this.center.x = sumX / this.canvasPoints.size();
            this.center.y = sumY / this.canvasPoints.size();
            if (this.shapeType != ShapeType.Line && (this.shapeType != ShapeType.LineStrip || this.closed)) {
                double dx = this.canvasPoints.get(0).x - this.center.x;
                double dy = this.canvasPoints.get(0).y - this.center.y;
                double distance = Math.max(1.0, Math.sqrt(dx * dx + dy * dy));
                float handleDistance = this.rotateDistance;
                this.rotateHandle.set(this.canvasPoints.get(0));
                this.rotateHandle.offset((float)(dx / distance * handleDistance), (float)(dy / distance * handleDistance));
            }
        }
    }

    /**
     * Ends the current shape without committing: the path is emptied and kept, and shapeType,
     * sideCount, readOnly, listener and builders remain as they were.
     */
    private void clearState() {
        if (this.path != null) {
            this.path.resetAll();
        }

        this.workState = ShapeModule.WorkState.None;
        this.curveState = ShapeModule.CurveState.None;
        if (this.canvasPoints != null) {
            this.canvasPoints.clear();
        }

        if (this.screenPoints != null) {
            this.screenPoints.clear();
        }

        this.closed = false;
        this.dragging = false;
    }

    /**
     * Mirror of refreshCanvasPoints for points only; center and handles are not touched.
     */
    private void refreshScreenPoints() {
        this.resizePoints(this.screenPoints, this.canvasPoints.size());
        GLTool glTool = AppContext.getInstance().getTransform();

        for (int i = 0; i < this.canvasPoints.size(); ++i) {
            float[] mapped = glTool.toPath(this.canvasPoints.get(i).x, this.canvasPoints.get(i).y);
            this.screenPoints.get(i).set(mapped[0], mapped[1]);
        }
    }

    /**
     * Seeds the path with the builder's random seed and the current brush's texture-offset flag,
     * and remembers the builder for getLineBuilder.
     */
    private void applyBuilder(DrawModel.DrawLine.Builder builder) {
        int randomSeed = builder.getRandomSeed();
        BrushModel.Brush.Builder brush = AppContext.getInstance().getBrushes().get(this.brushIndex);
        this.path.setSeed(randomSeed, brush.getUseTexOffset());
        this.lineBuilder = builder;
    }

    /**
     * Does nothing when there is no listener or the path is empty, which is why callers may commit
     * before every new shape without checking first.
     */
    private void commitShape() {
        if (this.listener != null && this.path != null && this.path.getPointCount() > 0) {
            PointF[] points = new PointF[this.screenPoints.size()];

            for (int i = 0; i < this.screenPoints.size(); ++i) {
                // The array holds the same PointF objects as screenPoints, not copies.
                points[i] = this.screenPoints.get(i);
            }

            this.listener.onCommit(this.shapeType, points, this.closed, this.readOnly);
            this.listener.onRepaint();
            if (this.path != null) {
                this.path.resetAll();
            }
        }
    }

    /**
     * Optionally commits, then drops all geometry so initialize allocates it again; the commit
     * runs first because it reads screenPoints and path. Touch calls between release and
     * initialize would meet null fields.
     */
    public void release(boolean commit) {
        if (commit) {
            this.commitShape();
        }

        if (this.path != null) {
            this.shapeType = ShapeType.None;
            this.workState = ShapeModule.WorkState.None;
            this.curveState = ShapeModule.CurveState.None;
            this.center = null;
            this.rotateHandle = null;
            this.startHandle = null;
            this.endHandle = null;
            this.canvasPoints = null;
            this.screenPoints = null;
            this.segmentCounts = null;
            this.pressPoint = null;
            this.path = null;
        }
    }

    public HSJPath getPath() {
        return this.path;
    }

    public DrawModel.DrawLine.Builder getLineBuilder() {
        return this.lineBuilder;
    }

    /**
     * Ends a gesture without a final move: held handles and drawing return to Edit, and a press
     * that never became a drag returns to None.
     */
    public void finishEditing() {
        if (this.workState == ShapeModule.WorkState.Drawing || this.workState == ShapeModule.WorkState.Rotate || this.workState == ShapeModule.WorkState.Move || this.workState == ShapeModule.WorkState.Deform) {
            this.workState = ShapeModule.WorkState.Edit;
        } else if (this.workState == ShapeModule.WorkState.BeginDraw) {
            this.workState = ShapeModule.WorkState.None;
        }

        // A curve point that was added but never dragged is removed again, and the curve falls
        // back to None if nothing is left.
        if (this.curveState == ShapeModule.CurveState.BeginDeform) {
            if (this.canvasPoints.size() > 0 && this.selectedIndex >= 0 && this.selectedIndex < this.canvasPoints.size()) {
                this.canvasPoints.remove(this.selectedIndex);
                this.screenPoints.remove(this.selectedIndex);
                this.selectedIndex = this.canvasPoints.size() - 1;
            }

            if (this.canvasPoints.size() == 0) {
                this.curveState = ShapeModule.CurveState.None;
            } else {
                this.curveState = ShapeModule.CurveState.Edit;
            }
        } else if (this.curveState == ShapeModule.CurveState.Deform) {
            this.curveState = ShapeModule.CurveState.Edit;
        }
    }

    /**
     * Decodes the handle drawables into textures; drawShape binds these, so this must run first.
     */
    public void initIcons() {
        Resources resources = AppContext.context.getResources();
        this.centerIcon = new FrameBuffer(BitmapFactory.decodeResource(resources, R.drawable.shape_center));
        this.rotateIcon = new FrameBuffer(BitmapFactory.decodeResource(resources, R.drawable.shape_rotate));
        this.deformIcon = new FrameBuffer(BitmapFactory.decodeResource(resources, R.drawable.shape_deform));
        this.submitIcon = new FrameBuffer(BitmapFactory.decodeResource(resources, R.drawable.shape_submit));
        this.curveCloseIcon = new FrameBuffer(BitmapFactory.decodeResource(resources, R.drawable.shape_curve_close));
        this.curveOpenIcon = new FrameBuffer(BitmapFactory.decodeResource(resources, R.drawable.shape_curve_open));
        this.removeIcon = new FrameBuffer(BitmapFactory.decodeResource(resources, R.drawable.shape_rmv));
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * Draws the handle icons into target while a shape is being edited. canvasPoints are rebuilt
     * from screenPoints first so the icons follow the current view transform, then drawn in the
     * slot layout fillVertexBuffer wrote.
     */
    public void drawShape(int target) {
        boolean visible;
        if (this.shapeType == ShapeType.Curve) {
            visible = this.curveState != ShapeModule.CurveState.None;
        } else {
            visible = this.workState == ShapeModule.WorkState.Edit;
        }

        if (visible) {
            this.refreshCanvasPoints();
            this.fillVertexBuffer();
            // Each vertex is 4 floats, so position/4 is the number of vertices written.
            int vertexCount = this.vertexBuffer.position() / 4;
            // ONE and ONE_MINUS_SRC_ALPHA are the blend factors for premultiplied alpha.
            GLES20.glEnable(GLES20.GL_BLEND);
            // ONE with ONE_MINUS_SRC_ALPHA expects textures with premultiplied alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLTool glTool = AppContext.getInstance().getTransform();
            GLProgram program = RenderPipeline.getInstance().getShapeProgram();
            program.use(target);
            program.setMatrix(glTool.getMatrix());
            program.setVertices(this.vertexBuffer, this.vertexBuffer.position());
            if (this.shapeType == ShapeType.Curve) {
                if (this.curveState == ShapeModule.CurveState.Deform) {
                    // Both neighbours exist, so the two quads from vertex 6 (12 vertices) take the
                    // remove icon.
                    if (this.selectedIndex > 0 && this.selectedIndex < this.canvasPoints.size() - 1) {
                        program.setTexture(this.removeIcon.getTextureId());
                        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 6, 12);
                    } else if (this.selectedIndex > 0 || this.selectedIndex < this.canvasPoints.size() - 1) {
                        program.setTexture(this.removeIcon.getTextureId());
                        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 6, 6);
                    }

                    program.setTexture(this.deformIcon.getTextureId());
                    // The deform icon for the selected point is drawn last so it sits above the
                    // neighbours.
                    GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
                } else if (this.curveState == ShapeModule.CurveState.RemovePt) {
                    // RemovePt shows only the neighbour icons; the selected point's quad is
                    // written but not drawn.
                    if (this.selectedIndex > 0 && this.selectedIndex < this.canvasPoints.size() - 1) {
                        program.setTexture(this.removeIcon.getTextureId());
                        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 6, 12);
                    } else if (this.selectedIndex > 0 || this.selectedIndex < this.canvasPoints.size() - 1) {
                        program.setTexture(this.removeIcon.getTextureId());
                        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 6, 6);
                    }
                } else {
                    // Curve editing shows submit at startHandle, the close or open icon at
                    // endHandle according to closed, then every control point.
                    program.setTexture(this.submitIcon.getTextureId());
                    GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
                    FrameBuffer closeIcon;
                    if (this.closed) {
                        closeIcon = this.curveCloseIcon;
                    } else {
                        closeIcon = this.curveOpenIcon;
                    }

                    program.setTexture(closeIcon.getTextureId());
                    GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 6, 6);
                    program.setTexture(this.deformIcon.getTextureId());
                    GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 12, vertexCount - 12);
                }
            } else if (this.shapeType == ShapeType.Line) {
                // Line skips slot 1, so no rotate icon appears.
                program.setTexture(this.centerIcon.getTextureId());
                GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
                program.setTexture(this.deformIcon.getTextureId());
                GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 12, vertexCount - 12);
            } else if (this.shapeType == ShapeType.LineStrip) {
                // An open LineStrip shows only its points because it has no center or rotate
                // handle.
                if (this.closed) {
                    program.setTexture(this.centerIcon.getTextureId());
                    GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
                    program.setTexture(this.rotateIcon.getTextureId());
                    GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 6, 6);
                }

                program.setTexture(this.deformIcon.getTextureId());
                GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 12, vertexCount - 12);
            } else {
                program.setTexture(this.centerIcon.getTextureId());
                GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
                program.setTexture(this.rotateIcon.getTextureId());
                GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 6, 6);
                program.setTexture(this.deformIcon.getTextureId());
                GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 12, vertexCount - 12);
            }

            program.end();
        }
    }

    /**
     * Allocates geometry only the first time, or after release, keyed on path being null; readOnly
     * is updated on every call.
     */
    public void initialize(boolean readOnly) {
        if (this.path == null) {
            this.shapeType = ShapeType.None;
            this.workState = ShapeModule.WorkState.None;
            this.canvasPoints = new ArrayList<>();
            this.screenPoints = new ArrayList<>();
            this.center = new PointF();
            this.rotateHandle = new PointF();
            this.dragging = false;
            this.curveState = ShapeModule.CurveState.None;
            this.closed = false;
            // startHandle and endHandle are aliases of rotateHandle and center, so curve handle
            // updates and non-curve handle updates write the same two objects.
            this.startHandle = this.rotateHandle;
            this.endHandle = this.center;
            this.pressPoint = new PointF();
            this.selectedIndex = 0;
            this.dragOffsetX = 0.0F;
            this.dragOffsetY = 0.0F;
            this.path = new HSJPath();
        }

        this.readOnly = readOnly;
    }

    /**
     * In Edit the path is cleared and the listener told to rebuild; other states and a missing
     * listener are ignored.
     */
    public void refreshPath() {
        if (this.workState == ShapeModule.WorkState.Edit || this.curveState == ShapeModule.CurveState.Edit) {
            if (this.path != null && this.listener != null) {
                this.path.clearPath();
                this.listener.onStateChanged();
            }
        }
    }

    /**
     * Only stored here; the builder takes effect when the next shape starts and the width on the
     * next path rebuild.
     */
    public void setStrokeStyle(DrawModel.DrawLine.Builder builder, int width) {
        this.pendingBuilder = builder;
        this.strokeWidth = width;
    }

    public void setBrushIndex(int brushIndex) {
        this.brushIndex = brushIndex;
    }

    /**
     * Loads an existing shape for editing. The screenPoints parameter shadows the field and holds
     * touch coordinates, which are mapped to path space here; rotateAngle is in degrees.
     * pendingBuilder is applied at once, and the listener must be set.
     */
    public void loadShape(ShapeType shapeType, ArrayList<PointF> screenPoints, float rotateAngle, DrawModel.DrawLine.Builder pendingBuilder) {
        this.shapeType = shapeType;
        this.workState = ShapeModule.WorkState.Edit;
        this.applyBuilder(pendingBuilder);
        GLTool glTool = AppContext.getInstance().getTransform();
        if (this.shapeType != ShapeType.Line && this.shapeType != ShapeType.LineStrip) {
            // Rectangle input is 4 corners; they go to the odd slots and the midpoints between
            // them to the even slots, with slot 0 between corner 3 and corner 0.
            if (this.shapeType == ShapeType.Rectangle) {
                this.resizePoints(this.screenPoints, 8);
                float[] corner0 = glTool.toPath(screenPoints.get(0).x, screenPoints.get(0).y);
                float[] corner1 = glTool.toPath(screenPoints.get(1).x, screenPoints.get(1).y);
                float[] corner2 = glTool.toPath(screenPoints.get(2).x, screenPoints.get(2).y);
                float[] corner3 = glTool.toPath(screenPoints.get(3).x, screenPoints.get(3).y);
                this.screenPoints.get(0).set((corner3[0] + corner0[0]) / 2.0F, (corner3[1] + corner0[1]) / 2.0F);
                this.screenPoints.get(1).set(corner0[0], corner0[1]);
                this.screenPoints.get(2).set((corner0[0] + corner1[0]) / 2.0F, (corner0[1] + corner1[1]) / 2.0F);
                this.screenPoints.get(3).set(corner1[0], corner1[1]);
                this.screenPoints.get(4).set((corner1[0] + corner2[0]) / 2.0F, (corner1[1] + corner2[1]) / 2.0F);
                this.screenPoints.get(5).set(corner2[0], corner2[1]);
                this.screenPoints.get(6).set((corner2[0] + corner3[0]) / 2.0F, (corner2[1] + corner3[1]) / 2.0F);
                this.screenPoints.get(7).set(corner3[0], corner3[1]);
            } else if (this.shapeType == ShapeType.Ellipse) {
                this.resizePoints(this.screenPoints, 4);
                float[] corner0 = glTool.toPath(screenPoints.get(0).x, screenPoints.get(0).y);
                float[] corner1 = glTool.toPath(screenPoints.get(1).x, screenPoints.get(1).y);
                float[] corner2 = glTool.toPath(screenPoints.get(2).x, screenPoints.get(2).y);
                float[] corner3 = glTool.toPath(screenPoints.get(3).x, screenPoints.get(3).y);
                this.screenPoints.get(0).set((corner3[0] + corner0[0]) / 2.0F, (corner3[1] + corner0[1]) / 2.0F);
                this.screenPoints.get(1).set((corner0[0] + corner1[0]) / 2.0F, (corner0[1] + corner1[1]) / 2.0F);
                this.screenPoints.get(2).set((corner1[0] + corner2[0]) / 2.0F, (corner1[1] + corner2[1]) / 2.0F);
                this.screenPoints.get(3).set((corner2[0] + corner3[0]) / 2.0F, (corner2[1] + corner3[1]) / 2.0F);
            } else if (this.shapeType == ShapeType.Polygon) {
                // Each input point becomes a polygon vertex, so the side count comes from the
                // input size; midpoints are computed in touch space and then mapped.
                this.sideCount = screenPoints.size();
                this.resizePoints(this.screenPoints, this.sideCount * 2);
                this.resizePoints(this.canvasPoints, this.sideCount * 2);

                for (int i = 0; i < screenPoints.size(); ++i) {
                    int vertexIndex = i * 2;
                    this.canvasPoints.get(vertexIndex).set(screenPoints.get(i));
                    float[] vertex = glTool.toPath(this.canvasPoints.get(vertexIndex).x, this.canvasPoints.get(vertexIndex).y);
                    this.screenPoints.get(vertexIndex).set(vertex[0], vertex[1]);
                    PointF next;
                    if (i == screenPoints.size() - 1) {
                        next = screenPoints.get(0);
                    } else {
                        next = screenPoints.get(i + 1);
                    }

                    int middleIndex = vertexIndex + 1;
                    this.canvasPoints.get(middleIndex).set((screenPoints.get(i).x + next.x) / 2.0F, (screenPoints.get(i).y + next.y) / 2.0F);
                    float[] middle = glTool.toPath(this.canvasPoints.get(middleIndex).x, this.canvasPoints.get(middleIndex).y);
                    this.screenPoints.get(middleIndex).set(middle[0], middle[1]);
                }
            }
        } else {
            this.resizePoints(this.screenPoints, screenPoints.size());

            for (int i = 0; i < screenPoints.size(); ++i) {
                float[] mapped = glTool.toPath(screenPoints.get(i).x, screenPoints.get(i).y);
                this.screenPoints.get(i).set(mapped[0], mapped[1]);
            }
        }

        // Canvas points, center and handle are derived from the mapped screen points before any
        // rotation.
        this.refreshCanvasPoints();
        this.selectedIndex = 1;
        if (rotateAngle != 0.0F) {
            // A non-zero angle turns the shape by -rotateAngle degrees from a base of 0; with
            // constrained on, the angle is snapped to 15° steps.
            this.rotatePoints(Math.toRadians((double)(-rotateAngle)), 0.0);
        }

        this.workState = ShapeModule.WorkState.Deform;
        this.dragOffsetX = 0.0F;
        this.dragOffsetY = 0.0F;
        // Replays a Deform drag of point 1 onto its own position so dragHandle rebuilds center,
        // handle and derived points and handleDrag builds the path, then the state returns to
        // Edit.
        this.onTouchMove(this.canvasPoints.get(this.selectedIndex).x, this.canvasPoints.get(this.selectedIndex).y, false);
        this.workState = ShapeModule.WorkState.Edit;
        this.listener.onStateChanged();
        this.listener.onRepaint();
    }

    public void setListener(ShapeListener listener) {
        this.listener = listener;
    }

    /**
     * Selecting a different type, or a different side count for Polygon, commits and clears the
     * current shape first. initialize(false) here also turns read-only mode off.
     */
    public void setShapeType(ShapeType shapeType, int sideCount) {
        this.initialize(false);
        if (this.shapeType != shapeType) {
            this.commitShape();
            this.clearState();
            this.listener.onRepaint();
        } else if (shapeType == ShapeType.Polygon && this.sideCount != sideCount) {
            this.commitShape();
            this.clearState();
            this.listener.onRepaint();
        }

        this.shapeType = shapeType;
        this.sideCount = sideCount;
    }

    /**
     * Returns whether the press is consumed. A non-curve press that leaves Edit unchanged missed
     * every handle: its point is kept and dragging is armed so a drag can start a new shape and a
     * release can commit.
     */
    public boolean onTouchDown(float x, float y, boolean flag) {
        if (this.shapeType == ShapeType.Curve) {
            this.handleCurvePress(x, y, flag);
            return true;
        } else {
            this.dragging = false;
            ShapeModule.WorkState previousState = this.workState;
            this.handlePress(x, y, flag);
            if (previousState == ShapeModule.WorkState.Edit && this.workState == ShapeModule.WorkState.Edit) {
                this.pressPoint.set(x, y);
                this.dragging = true;
                return true;
            } else {
                return this.workState == ShapeModule.WorkState.BeginDraw || this.workState == ShapeModule.WorkState.Move || this.workState == ShapeModule.WorkState.Rotate || this.workState == ShapeModule.WorkState.Deform;
            }
        }
    }

    /**
     * Enabling the constraint on a shape already in Edit reshapes it right away by replaying a
     * Deform drag of one point onto itself.
     */
    public void setConstrained(boolean enabled) {
        if (this.constrained != enabled) {
            this.constrained = enabled;
            // Corner 5 replays against opposite corner 1. Example: a 300×100 rectangle has
            // diagonal ≈ 316.2, so it becomes a square of side ≈ 223.6.
            if (enabled && this.shapeType == ShapeType.Rectangle && this.workState == ShapeModule.WorkState.Edit) {
                this.workState = ShapeModule.WorkState.Deform;
                this.dragOffsetX = 0.0F;
                this.dragOffsetY = 0.0F;
                this.selectedIndex = 5;
                this.onTouchMove(this.canvasPoints.get(this.selectedIndex).x, this.canvasPoints.get(this.selectedIndex).y, false);
                this.workState = ShapeModule.WorkState.Edit;
                this.listener.onStateChanged();
                this.listener.onRepaint();
            }

            // Point 3 is an end of one axis; replaying it keeps that semi-axis and scales the
            // other to match. Example: semi-axes 40 and 25 become a circle of radius 40.
            if (enabled && this.shapeType == ShapeType.Ellipse && this.workState == ShapeModule.WorkState.Edit) {
                this.workState = ShapeModule.WorkState.Deform;
                this.dragOffsetX = 0.0F;
                this.dragOffsetY = 0.0F;
                this.selectedIndex = 3;
                this.onTouchMove(this.canvasPoints.get(this.selectedIndex).x, this.canvasPoints.get(this.selectedIndex).y, false);
                this.workState = ShapeModule.WorkState.Edit;
                this.listener.onStateChanged();
                this.listener.onRepaint();
            }
        }
    }

    /**
     * Commits any current shape and resets to None, as at the end of a tool session.
     */
    public void finish() {
        this.commitShape();
        this.clearState();
    }

    /**
     * Returns whether the release was consumed.
     */
    public boolean onTouchUp(float x, float y, boolean flag) {
        if (this.shapeType == ShapeType.Curve) {
            return this.handleCurveRelease(x, y, flag);
        } else if (this.workState == ShapeModule.WorkState.None) {
            return false;
        } else if (this.workState == ShapeModule.WorkState.BeginDraw) {
            this.commitShape();
            this.clearState();
            return !this.readOnly;
        } else if (this.workState == ShapeModule.WorkState.Edit) {
            this.commitShape();
            this.clearState();
            return !this.readOnly;
        } else if (this.workState != ShapeModule.WorkState.Drawing && this.workState != ShapeModule.WorkState.Move && this.workState != ShapeModule.WorkState.Rotate && this.workState != ShapeModule.WorkState.Deform) {
            return false;
        } else {
            // The release point is applied as a last move so the shape ends exactly under the
            // finger.
            this.onTouchMove(x, y, flag);
            this.workState = ShapeModule.WorkState.Edit;
            return true;
        }
    }

    /**
     * Curve moves are consumed unless the submit handle is held.
     */
    public boolean onTouchMove(float x, float y, boolean flag) {
        if (this.shapeType == ShapeType.Curve) {
            this.handleCurveDrag(x, y, flag);
            return this.curveState != ShapeModule.CurveState.TouchSubmit;
        } else {
            return this.handleDrag(x, y, flag);
        }
    }

    /**
     * Discards the shape being edited without committing; returns false when nothing is in Edit.
     */
    public boolean cancelEdit() {
        if (this.workState != ShapeModule.WorkState.Edit && this.curveState != ShapeModule.CurveState.Edit) {
            return false;
        } else {
            this.clearState();
            return true;
        }
    }
}
