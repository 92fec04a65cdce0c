/*
 * Warps a layer image with a grid mesh that sixteen control points drive: twelve sit on the
 * bounding rectangle and four where inner lines at one and two thirds cross. uploadTexCoords lays
 * a row-major grid of mostly square cells over the layer bounds, stores the undeformed UVs and
 * samples the inner control lines. Its counts and lists feed allocateBuffers, so it must run
 * first. initPoints places the control points, keeps copies of their rest positions and creates
 * the solver that transformPoints uses. On each update fillVertexBuffer and buildVertices push the
 * grid and line points through the solver from rest to current control positions, and
 * drawTriangles draws the outline and the control lines from what buildVertices wrote.
 */
package net.evretro.hsjpro.paint.deformation.deformationType;

import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.GlFrameBuffer;
import net.evretro.hsjpro.paint.deform.solver.DeformSolver;
import net.evretro.hsjpro.paint.deform.solver.InverseDistanceSolver;
import net.evretro.hsjpro.paint.deformation.geometry.PointDef;
import net.evretro.paintlib.model.LayerAction;

public class GridDeformation extends ImgDeformation {

    /**
     * Side length of a grid cell in canvas units, set by uploadTexCoords to the larger bitmap side
     * over 40 but no less than 10; a 2000 by 1000 bitmap gives 50.
     */
    private float cellSize;
    // 网格点
    private ArrayList<PointDef> gridPoints, deformedGridPoints;

    // 内部控制线上的点
    private ArrayList<PointDef> borderPoints, borderOriginPoints;

    /**
     * These count cells, not points: each of the rowCount + 1 point rows holds columnCount + 1
     * points, stored row-major so point (i, j) sits at j * (columnCount + 1) + i.
     */
    private int columnCount, rowCount;

    // 根据控制点位移计算网格点新位置的插值器
    private DeformSolver pointWarper;

    public GridDeformation(int drawId, HashMap<PtIconType, GlFrameBuffer> iconMap, float dpi, LayerAction.DeformationParams layerTransform, DeformListener l) {
        super(drawId, iconMap, dpi, layerTransform, l);
    }

    /**
     * Appends one outline vertex in screen space: x and y come from the paint helper's mapping and
     * z is fixed at 0, with one attribute value of 0, so each call advances outlineBuffer by three
     * floats and outlineAttrBuffer by one.
     */
    private void addVertex(PointDef point) {
        float[] glPoint = AppState.getPaintHelper().mapCanvasToScreen(point.x, point.y);
        outlineBuffer.put(glPoint[0]);
        outlineBuffer.put(glPoint[1]);
        outlineBuffer.put(0);
        outlineAttrBuffer.put(0);
    }

    @Override
    public void flipPoints(boolean isNonProp) {
        // Index layout from initPoints: 0 to 3 run along the top, 4 and 5 down the right, 6 to 9
        // right to left along the bottom, 10 and 11 up the left, and 12 to 15 are the inner
        // crossings. This branch pairs each point with its mirror image across the vertical centre
        // line, such as 0 top-left with 3 top-right and 12 with 14.
        if (isNonProp) {
            swapPoints(points.get(0), points.get(3));
            swapPoints(points.get(1), points.get(2));

            swapPoints(points.get(11), points.get(4));
            swapPoints(points.get(12), points.get(14));

            swapPoints(points.get(10), points.get(5));
            swapPoints(points.get(13), points.get(15));

            swapPoints(points.get(9), points.get(6));
            swapPoints(points.get(8), points.get(7));
        } else {
            // Here the pairs mirror across the horizontal centre line instead, such as 0 top-left
            // with 9 bottom-left and 12 with 13.
            swapPoints(points.get(0), points.get(9));
            swapPoints(points.get(11), points.get(10));

            swapPoints(points.get(1), points.get(8));
            swapPoints(points.get(12), points.get(13));

            swapPoints(points.get(2), points.get(7));
            swapPoints(points.get(14), points.get(15));

            swapPoints(points.get(3), points.get(6));
            swapPoints(points.get(4), points.get(5));
        }
    }

    @Override
    protected void allocateBuffers() {
        // This is exactly what buildVertices writes: (columnCount + 1) * 2 + (rowCount + 1) * 2
        // edge points plus every control-line sample, so a 3 by 2 grid needs 14 + 14 = 28
        // vertices. borderPoints must already exist here, which needs uploadTexCoords first.
        int maxVertices = (rowCount + columnCount + 2) * 2 + borderPoints.size();
        outlineBuffer = ByteBuffer.allocateDirect(maxVertices * 3 * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        outlineAttrBuffer = ByteBuffer.allocateDirect(maxVertices * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        outlineBuffer.position(0);
        outlineAttrBuffer.position(0);
    }

    @Override
    public void fillVertexBuffer() {
        // This writes the new positions into the existing deformedGridPoints objects in place. The
        // mesh is then filled in the same cell order as the texture coordinates from uploadTexCoords.
        transformPoints(deformedGridPoints, gridPoints, originalPoints, points);
        vertexBuffer.position(0);
        // Each cell becomes two triangles, p1-p3-p2 and p2-p3-p4. That gives 18 floats per cell,
        // matching the size that uploadTexCoords returns.
        for (int j = 0; j < rowCount; j++) {
            for (int i = 0; i < columnCount; i++) {
                // Row-major lookup: with columnCount 3, cell i = 1, j = 0 uses points 1 and 2 on
                // the top row and 5 and 6 on the row below.
                PointF p1 = deformedGridPoints.get(j * (columnCount + 1) + i);
                PointF p2 = deformedGridPoints.get(j * (columnCount + 1) + i + 1);
                PointF p3 = deformedGridPoints.get((j + 1) * (columnCount + 1) + i);
                PointF p4 = deformedGridPoints.get((j + 1) * (columnCount + 1) + i + 1);

                vertexBuffer.put(p1.x);
                vertexBuffer.put(p1.y);
                vertexBuffer.put(0);
                vertexBuffer.put(p3.x);
                vertexBuffer.put(p3.y);
                vertexBuffer.put(0);
                vertexBuffer.put(p2.x);
                vertexBuffer.put(p2.y);
                vertexBuffer.put(0);

                vertexBuffer.put(p2.x);
                vertexBuffer.put(p2.y);
                vertexBuffer.put(0);
                vertexBuffer.put(p3.x);
                vertexBuffer.put(p3.y);
                vertexBuffer.put(0);
                vertexBuffer.put(p4.x);
                vertexBuffer.put(p4.y);
                vertexBuffer.put(0);
            }
        }
    }

    @Override
    protected void buildVertices() {
        // Rewinding first makes each call overwrite the previous outline, because appending past
        // the capacity set in allocateBuffers would overflow the buffers.
        outlineBuffer.position(0);
        outlineAttrBuffer.position(0);
        // 添加上边的点
        for (int i = 0; i <= columnCount; i++) {
            // The edges run around the border from the top-left corner: along the top, down the
            // right, back along the bottom, up the left. Each corner is written twice and the
            // top-left point closes the loop at the end, so one strip from index 0 traces the
            // whole border.
            addVertex(deformedGridPoints.get(i));
        }
        // 添加右侧边的点
        for (int j = 0; j <= rowCount; j++) {
            addVertex(deformedGridPoints.get(j * (columnCount + 1) + columnCount));
        }

        // 添加下侧边的点
        for (int i = columnCount; i >= 0; i--) {
            addVertex(deformedGridPoints.get(rowCount * (columnCount + 1) + i));
        }

        // 添加左侧边的点
        for (int j = rowCount; j >= 0; j--) {
            addVertex(deformedGridPoints.get(j * (columnCount + 1)));
        }

        // 添加控制线点
        transformPoints(borderPoints, borderOriginPoints, originalPoints, points);
        for (int i = 0; i < borderPoints.size(); i++) {
            addVertex(borderPoints.get(i));
        }
    }

    @Override
    protected void drawTriangles() {
        // a: 外框四条边的点，连成一条折线
        // b-c: 两条竖向控制线
        // d-e: 两条横向控制线
        int a, b, c, d, e;
        a = 0;
        // The outline takes two passes over each of the four edges, so it holds (rowCount +
        // columnCount + 2) * 2 vertices. The control-line points follow, in the order uploadTexCoords
        // added them: two vertical lines of rowCount + 1 points each, then two horizontal lines of
        // columnCount + 1 points each.
        b = (rowCount + columnCount + 2) * 2;
        c = b + (rowCount + 1);
        d = c + (rowCount + 1);
        e = d + (columnCount + 1);
        // Five separate strips: the closed outline, then each control line by itself, so the end
        // of one line is not joined to the start of the next.
        GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, a, b - a);
        GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, b, c - b);
        GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, c, d - c);
        GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, d, e - d);
        // The last horizontal line starts at e and has columnCount + 1 points, ending at the final
        // vertex buildVertices wrote.
        GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, e, columnCount + 1);
    }

    @Override
    public void dragPoint(float lastCanvasX, float lastCanvasY, float canvasX, float canvasY) {
        // Only the current canvas position is passed on with selectedIndex; dragControlPoint
        // decides how the selected point moves.
        dragControlPoint(selectedIndex, canvasX, canvasY);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void initPoints(LayerAction.DeformationParams layerTransform) {
        // Control points sit at thirds of the bounds; with left 0 and right 300 the x positions
        // are 0, 100, 200 and 300.
        float left = layerTransform.getLeft();
        float top = layerTransform.getTop();

        float right = layerTransform.getRight();
        float bottom = layerTransform.getBottom();

        // 一共16个控制点，前12个为外框上的点，后4个为内部控制线的交点
        points = new ArrayList<>();
        points.add(new PointDef(left, top));
        float stepW = (right - left) / 3.0f;
        points.add(new PointDef(left + stepW, top));
        points.add(new PointDef(left + stepW * 2.0f, top));
        points.add(new PointDef(right, top));

        float stepH = (bottom - top) / 3.0f;
        points.add(new PointDef(right, top + stepH));
        points.add(new PointDef(right, top + stepH * 2.0f));
        points.add(new PointDef(right, bottom));

        points.add(new PointDef(left + stepW * 2.0f, bottom));
        points.add(new PointDef(left + stepW, bottom));
        points.add(new PointDef(left, bottom));

        points.add(new PointDef(left, top + stepH * 2.0f));
        points.add(new PointDef(left, top + stepH));

        // 内部控制线交点
        points.add(new PointDef(left + stepW, top + stepH));
        points.add(new PointDef(left + stepW, top + stepH * 2.0f));

        points.add(new PointDef(left + stepW * 2.0f, top + stepH));
        points.add(new PointDef(left + stepW * 2.0f, top + stepH * 2.0f));

        // These are separate copies, so dragging a control point leaves the rest positions
        // untouched. The solver maps each point from originalPoints to points.
        originalPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            originalPoints.add(new PointDef(points.get(i).x, points.get(i).y));
        }
        // outlinePoints holds the same objects as the first twelve control points, so moving one
        // moves the outline too. It repeats point 0 at the end so the loop closes.
        outlinePoints = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            this.outlinePoints.add(points.get(i));
        }
        outlinePoints.add(points.get(0));

        // One icon type per control point, all DEFAULT, which keeps iconTypes index-aligned with
        // points.
        iconTypes = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            iconTypes.add(PtIconType.DEFAULT);
        }

        // The solver is created only here, so transformPoints and its callers need initPoints to
        // have run.
        pointWarper = new InverseDistanceSolver();
    }

    @Override
    protected int uploadTexCoords(LayerAction.DeformationParams layerTransform) {
        float bitmapWidth = layerTransform.getBmW();
        float bitmapHeight = layerTransform.getBmH();

        float right = layerTransform.getRight();
        float left = layerTransform.getLeft();
        float bottom = layerTransform.getBottom();
        float top = layerTransform.getTop();

        float canvasWidth = layerTransform.getCanvasW();
        float canvasHeight = layerTransform.getCanvasH();
        boolean isFboTexture = layerTransform.getReverseV();

        float maxSize = Math.max(bitmapWidth, bitmapHeight);

        // A fortieth of the larger bitmap side, raised to at least 10: a 300-pixel bitmap gives
        // 7.5 and so 10.
        cellSize = Math.max(10, maxSize / 40.0f);
        float boundsWidth = right - left;
        // Rounding up covers the whole width: width 120 with cells of 50 gives 3 columns. A zero
        // or negative width still yields one column.
        columnCount = (int) Math.max(1, Math.ceil(boundsWidth / cellSize));

        float boundsHeight = bottom - top;
        rowCount = (int) Math.max(1, Math.ceil(boundsHeight / cellSize));

        gridPoints = new ArrayList<>();
        deformedGridPoints = new ArrayList<>();

        for (int j = 0; j < rowCount + 1; j++) {
            for (int i = 0; i < columnCount + 1; i++) {
                // Coordinates past the far edge are clamped, so the last column or row can be
                // narrower than cellSize: with left 0, right 120 and cells of 50, x runs 0, 50,
                // 100 and then 120 instead of 150.
                float cx = Math.min(i * cellSize + left, right);
                float cy = Math.min(j * cellSize + top, bottom);

                PointDef point = new PointDef(cx, cy);
                gridPoints.add(point);

                // deformedGridPoints gets its own object for each point, so fillVertexBuffer can
                // overwrite it while gridPoints keeps the rest positions used for UVs and bounds.
                PointDef deformedPoint = new PointDef(point);
                deformedGridPoints.add(deformedPoint);
            }
        }

        int triangleCount = columnCount * 2 * rowCount;

        // 顶点数：每个三角形3个顶点
        int maxSize2 = triangleCount * 3;

        // Two floats per vertex, at 4 bytes each.
        texCoordBuffer = ByteBuffer.allocateDirect((maxSize2 * 2) * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        texCoordBuffer.position(0);

        // 计算偏移
        float offsetX = (canvasWidth - bitmapWidth) / 2.0f;
        float offsetY = (canvasHeight - bitmapHeight) / 2.0f;

        for (int j = 0; j < rowCount; j++) {
            for (int i = 0; i < columnCount; i++) {
                PointF p1 = gridPoints.get(j * (columnCount + 1) + i);
                PointF p2 = gridPoints.get(j * (columnCount + 1) + i + 1);
                PointF p3 = gridPoints.get((j + 1) * (columnCount + 1) + i);
                PointF p4 = gridPoints.get((j + 1) * (columnCount + 1) + i + 1);

                // Texture coordinates are the undeformed grid positions minus the centring offset,
                // divided by the bitmap size. When the flag is false, v is flipped to 1 - v. The
                // six vertices per cell use the same order, p1 p3 p2 and p2 p3 p4, as
                // fillVertexBuffer, so each UV lines up with its deformed position.
                if (isFboTexture) {
                    texCoordBuffer.put((p1.x - offsetX) / bitmapWidth);
                    texCoordBuffer.put((p1.y - offsetY) / bitmapHeight);

                    texCoordBuffer.put((p3.x - offsetX) / bitmapWidth);
                    texCoordBuffer.put((p3.y - offsetY) / bitmapHeight);

                    texCoordBuffer.put((p2.x - offsetX) / bitmapWidth);
                    texCoordBuffer.put((p2.y - offsetY) / bitmapHeight);

                    texCoordBuffer.put((p2.x - offsetX) / bitmapWidth);
                    texCoordBuffer.put((p2.y - offsetY) / bitmapHeight);

                    texCoordBuffer.put((p3.x - offsetX) / bitmapWidth);
                    texCoordBuffer.put((p3.y - offsetY) / bitmapHeight);

                    texCoordBuffer.put((p4.x - offsetX) / bitmapWidth);
                    texCoordBuffer.put((p4.y - offsetY) / bitmapHeight);
                } else {
                    // 计算基于顶点位置的纹理坐标，归一化到[0,1]
                    texCoordBuffer.put((p1.x - offsetX) / bitmapWidth);
                    texCoordBuffer.put(1.0f - (p1.y - offsetY) / bitmapHeight);

                    texCoordBuffer.put((p3.x - offsetX) / bitmapWidth);
                    texCoordBuffer.put(1.0f - (p3.y - offsetY) / bitmapHeight);

                    texCoordBuffer.put((p2.x - offsetX) / bitmapWidth);
                    texCoordBuffer.put(1.0f - (p2.y - offsetY) / bitmapHeight);

                    texCoordBuffer.put((p2.x - offsetX) / bitmapWidth);
                    texCoordBuffer.put(1.0f - (p2.y - offsetY) / bitmapHeight);

                    texCoordBuffer.put((p3.x - offsetX) / bitmapWidth);
                    texCoordBuffer.put(1.0f - (p3.y - offsetY) / bitmapHeight);

                    texCoordBuffer.put((p4.x - offsetX) / bitmapWidth);
                    texCoordBuffer.put(1.0f - (p4.y - offsetY) / bitmapHeight);
                }
            }
        }

        borderPoints = new ArrayList<>();
        borderOriginPoints = new ArrayList<>();
        // The inner control lines are placed at 1/3 and 2/3 of the bounds. They match the inner
        // control points at indices 12–15 set in initPoints.
        float cx = boundsWidth / 3.0f;
        float cx1 = left + cx;
        float cx2 = left + cx * 2.0f;

        // Vertical lines take their y values from the grid rows, clamped at bottom the same way,
        // so each has rowCount + 1 samples; the horizontal lines below take x values from the grid
        // columns.
        for (int k = 0; k < rowCount + 1; k++) {
            float y = Math.min(k * cellSize + top, bottom);
            PointDef p1 = new PointDef(cx1, y);
            borderPoints.add(p1);
            borderOriginPoints.add(new PointDef(p1));
        }

        for (int k = 0; k < rowCount + 1; k++) {
            float y = Math.min(k * cellSize + top, bottom);
            PointDef p2 = new PointDef(cx2, y);
            borderPoints.add(p2);
            borderOriginPoints.add(new PointDef(p2));
        }

        float cy = boundsHeight / 3.0f;
        float cy1 = top + cy;
        float cy2 = top + cy * 2.0f;

        for (int t = 0; t < columnCount + 1; t++) {
            float x = Math.min(t * cellSize + left, right);
            PointDef p1 = new PointDef(x, cy1);
            borderPoints.add(p1);
            borderOriginPoints.add(new PointDef(p1));
        }

        for (int t = 0; t < columnCount + 1; t++) {
            float x = Math.min(t * cellSize + left, right);
            PointDef p2 = new PointDef(x, cy2);
            borderPoints.add(p2);
            borderOriginPoints.add(new PointDef(p2));
        }

        // Returns the vertex buffer size in bytes: vertices times 3 floats times 4 bytes, so a 3
        // by 2 grid has 12 triangles, 36 vertices and 432 bytes.
        return maxSize2 * 3 * 4;
    }

    @Override
    public Rect getOriginalBounds() {
        // Bounds of the undeformed grid, with no transform passed.
        return computeBounds(gridPoints, null);
    }

    @Override
    public Rect getDeformedBounds() {
        // Bounds of the warped grid as of the last fillVertexBuffer, passed together with
        // boundsTransform.
        return computeBounds(deformedGridPoints, boundsTransform);
    }

    /**
     * Warps every point of the gridPoints parameter, which hides the field of that name, from the
     * src control positions to the tgt ones. With a null out it builds a new list of solver
     * results; otherwise it writes into out's existing objects by index, so out must hold at least
     * as many points, and anyone holding those objects sees the new positions.
     */
    public ArrayList<PointDef> transformPoints(ArrayList<PointDef> out, ArrayList<PointDef> gridPoints, ArrayList<PointDef> src, ArrayList<PointDef> tgt) {
        boolean isCreate = false;
        if (out == null) {
            isCreate = true;
            out = new ArrayList<>();
        }
        int count = gridPoints.size();
        for (int i = 0; i < count; i++) {
            PointDef result = pointWarper.solve(gridPoints.get(i), src, tgt, 1.0f);
            if (isCreate) {
                out.add(result);
            } else {
                PointDef control = out.get(i);
                control.set(result);
            }
        }
        return out;
    }

    @Override
    protected float[] computeTransform() {
        // The paint helper's projection matrix serves as this deformation's transform.
        return AppState.getPaintHelper().getProjectionMatrix();
    }
}
