/*
 * Warps a bitmap layer onto any four-cornered shape through a perspective mapping, using eight
 * handles ordered clockwise from the top-left corner (with y growing downward): corners at even
 * indices and edge midpoints at odd ones. initPoints seeds the handles from the parameter
 * rectangle and keeps an untouched copy, which uploadTexCoords later uses to choose the part of
 * the bitmap to sample. fillVertexBuffer draws the local imgWidth x imgHeight rectangle, and
 * computeTransform fits a matrix that takes that rectangle onto the current corners, puts the
 * midpoints back on the warped edges, and returns the matrix used for drawing. dragPoint moves a
 * corner freely but moves a midpoint's two neighbouring corners along one axis, which stays locked
 * until reset.
 */
package net.evretro.hsjpro.paint.deformation.deformationType;

import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.GlFrameBuffer;
import net.evretro.hsjpro.paint.deformation.geometry.PointDef;
import net.evretro.paintlib.model.LayerAction;

public class QuadDeformation extends ImgDeformation {

    /**
     * Holds the nine values of the 3x3 perspective matrix, read in the order of the
     * android.graphics.Matrix index constants.
     */
    private float[] matrixValues = new float[9];
    private float[] transformMatrix = new float[16];
    /**
     * The same array is returned by every computeTransform call, so each call overwrites what an
     * earlier caller got.
     */
    private float[] resultMatrix = new float[16];
    /**
     * unitPoints holds the four local edge midpoints as x,y pairs, and mappedPoints receives their
     * warped positions.
     */
    private float[] mappedPoints = new float[8];
    private float[] unitPoints = new float[8];

    /**
     * -1 means no axis is chosen yet; 0 locks midpoint drags to the vector across the quad between
     * opposite midpoints, and 1 locks them to the direction of an edge.
     */
    private int lockedAxis = -1;

    public QuadDeformation(int bitmapId, HashMap<PtIconType, GlFrameBuffer> iconList, float iconSize, LayerAction.DeformationParams paramData, DeformListener deformListener) {
        super(bitmapId, iconList, iconSize, paramData,deformListener);
    }

    @Override
    public void fillVertexBuffer() {
        ((Buffer) vertexBuffer).position(0);
        // Six x,y,z vertices make two triangles: (0,0),(0,H),(W,0) and (W,0),(0,H),(W,H), in the
        // same order as the texture coordinates.
        vertexBuffer.put(0.0f);
        vertexBuffer.put(0.0f);
        vertexBuffer.put(0.0f);
        vertexBuffer.put(0.0f);
        vertexBuffer.put(imgHeight);
        vertexBuffer.put(0.0f);
        vertexBuffer.put(imgWidth);
        vertexBuffer.put(0.0f);
        vertexBuffer.put(0.0f);
        vertexBuffer.put(imgWidth);
        vertexBuffer.put(0.0f);
        vertexBuffer.put(0.0f);
        vertexBuffer.put(0.0f);
        vertexBuffer.put(imgHeight);
        vertexBuffer.put(0.0f);
        vertexBuffer.put(imgWidth);
        vertexBuffer.put(imgHeight);
        vertexBuffer.put(0.0f);
    }

    @Override
    public void flipPoints(boolean axisX) {
        // Only corners are paired: a horizontal mirror pairs left with right (0 with 2, 4 with 6),
        // a vertical one pairs top with bottom; the midpoints are placed again by
        // computeTransform.
        if (axisX) {
            swapPoints(points.get(0), points.get(2));
            swapPoints(points.get(4), points.get(6));
        } else {
            swapPoints(points.get(0), points.get(6));
            swapPoints(points.get(2), points.get(4));
        }
    }

    @Override
    public Rect getBounds() {
        // Bounds stay in local image space, rounded up, so a width of 100.2 gives 101.
        boundsRect.set(0, 0, (int) Math.ceil(imgWidth), (int) Math.ceil(imgHeight));
        return boundsRect;
    }

    @Override
    protected float[] computeTransform() {
        Matrix.setIdentityM(transformMatrix, 0);
        float[] src = new float[8];
        src[0] = 0;
        src[1] = 0;
        src[2] = imgWidth;
        src[3] = 0;
        src[4] = imgWidth;
        src[5] = imgHeight;
        src[6] = 0;
        src[7] = imgHeight;

        float[] dst = new float[8];
        dst[0] = points.get(0).x;
        dst[1] = points.get(0).y;
        dst[2] = points.get(2).x;
        dst[3] = points.get(2).y;
        dst[4] = points.get(4).x;
        dst[5] = points.get(4).y;
        dst[6] = points.get(6).x;
        dst[7] = points.get(6).y;

        android.graphics.Matrix perspectiveMatrix = new android.graphics.Matrix();
        // Four point pairs give a perspective mapping from the local imgWidth x imgHeight rectangle onto
        // the dragged corners 0, 2, 4 and 6.
        perspectiveMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
        // The local edge midpoints, top, right, bottom then left, match handles 1, 3, 5 and 7, so
        // midpoints always sit on the warped edges instead of following the drag.
        unitPoints[0] = imgWidth / 2f;
        unitPoints[1] = 0;
        unitPoints[2] = imgWidth;
        unitPoints[3] = imgHeight / 2f;
        unitPoints[4] = imgWidth / 2f;
        unitPoints[5] = imgHeight;
        unitPoints[6] = 0;
        unitPoints[7] = imgHeight / 2f;
        perspectiveMatrix.mapPoints(mappedPoints, unitPoints);
        points.get(1).set(mappedPoints[0], mappedPoints[1]);
        points.get(3).set(mappedPoints[2], mappedPoints[3]);
        points.get(5).set(mappedPoints[4], mappedPoints[5]);
        points.get(7).set(mappedPoints[6], mappedPoints[7]);
        perspectiveMatrix.getValues(matrixValues);
        // The row-major 3x3 is packed into a column-major 4x4 GL matrix; the z row and column keep
        // their identity values.
        transformMatrix[0] = matrixValues[android.graphics.Matrix.MSCALE_X];
        transformMatrix[1] = matrixValues[android.graphics.Matrix.MSKEW_Y];
        transformMatrix[4] = matrixValues[android.graphics.Matrix.MSKEW_X];
        transformMatrix[5] = matrixValues[android.graphics.Matrix.MSCALE_Y];
        transformMatrix[12] = matrixValues[android.graphics.Matrix.MTRANS_X];
        transformMatrix[13] = matrixValues[android.graphics.Matrix.MTRANS_Y];
        // The perspective terms go to the w row, so w = p0*x + p1*y + 1, and the divide by w bends
        // straight edges into the dragged quad.
        transformMatrix[3] = matrixValues[android.graphics.Matrix.MPERSP_0];
        transformMatrix[7] = matrixValues[android.graphics.Matrix.MPERSP_1];
        Matrix.multiplyMM(resultMatrix, 0, AppState.getPaintHelper().getProjectionMatrix(), 0, transformMatrix, 0);
        return resultMatrix;
    }

    @Override
    public void initPoints(LayerAction.DeformationParams paramData) {
        float left = paramData.getLeft();
        float top = paramData.getTop();
        float right = paramData.getRight();
        float bottom = paramData.getBottom();
        points = new ArrayList<>();
        // Corners land at even indices and midpoints at odd ones, so index parity tells dragPoint
        // which kind of handle it holds.
        points.add(new PointDef(left, top));
        points.add(new PointDef((left + right) / 2f, top));
        points.add(new PointDef(right, top));
        points.add(new PointDef(right, (top + bottom) / 2f));
        points.add(new PointDef(right, bottom));
        points.add(new PointDef((left + right) / 2f, bottom));
        points.add(new PointDef(left, bottom));
        points.add(new PointDef(left, (top + bottom) / 2f));
        // New PointDef copies keep the starting rectangle fixed while the live handles move, which
        // the texture coordinates depend on.
        originalPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            originalPoints.add(new PointDef(points.get(i).x, points.get(i).y));
        }
        outlinePoints = new ArrayList<>();
        // The outline reuses the live corner objects and repeats corner 0 to close the loop.
        outlinePoints.add(points.get(0));
        outlinePoints.add(points.get(2));
        outlinePoints.add(points.get(4));
        outlinePoints.add(points.get(6));
        outlinePoints.add(points.get(0));
        iconTypes = new ArrayList<>();
        iconTypes.add(PtIconType.CORNER);
        iconTypes.add(PtIconType.CORNER);
        iconTypes.add(PtIconType.CORNER);
        iconTypes.add(PtIconType.CORNER);
        iconTypes.add(PtIconType.CORNER);
        iconTypes.add(PtIconType.CORNER);
        iconTypes.add(PtIconType.CORNER);
        iconTypes.add(PtIconType.CORNER);
    }

    @Override
    protected int uploadTexCoords(LayerAction.DeformationParams paramData) {
        float bmW = paramData.getBmW();
        float bmH = paramData.getBmH();
        float canvasW = paramData.getCanvasW();
        float canvasH = paramData.getCanvasH();
        boolean reverseV = paramData.getReverseV();
        // The bitmap is taken as centred on the canvas: with canvasW 1000 and bmW 800, offsetX is
        // 100, so x=100 gives u=0 and x=900 gives u=1.
        float offsetX = (canvasW - bmW) / 2f;
        float offsetY = (canvasH - bmH) / 2f;
        float[] texCoords;
        if (reverseV) {
            // Corners are listed as 0,6,2 then 2,6,4 to match the vertex order
            // (0,0),(0,H),(W,0),(W,0),(0,H),(W,H).
            texCoords = new float[]{(originalPoints.get(0).x - offsetX) / bmW, (originalPoints.get(0).y - offsetY) / bmH, (originalPoints.get(6).x - offsetX) / bmW, (originalPoints.get(6).y - offsetY) / bmH, (originalPoints.get(2).x - offsetX) / bmW, (originalPoints.get(2).y - offsetY) / bmH, (originalPoints.get(2).x - offsetX) / bmW, (originalPoints.get(2).y - offsetY) / bmH, (originalPoints.get(6).x - offsetX) / bmW, (originalPoints.get(6).y - offsetY) / bmH, (originalPoints.get(4).x - offsetX) / bmW, (originalPoints.get(4).y - offsetY) / bmH};
        } else {
            // Without reverseV each v is flipped to 1 - v, so a point at the bitmap's top edge
            // samples v=1.
            texCoords = new float[]{(originalPoints.get(0).x - offsetX) / bmW, 1- (originalPoints.get(0).y - offsetY) / bmH, (originalPoints.get(6).x - offsetX) / bmW, 1- (originalPoints.get(6).y - offsetY) / bmH, (originalPoints.get(2).x - offsetX) / bmW, 1- (originalPoints.get(2).y - offsetY) / bmH, (originalPoints.get(2).x - offsetX) / bmW, 1-(originalPoints.get(2).y - offsetY) / bmH, (originalPoints.get(6).x - offsetX) / bmW, 1-(originalPoints.get(6).y - offsetY) / bmH, (originalPoints.get(4).x - offsetX) / bmW, 1-(originalPoints.get(4).y - offsetY) / bmH};
        }
        // 48 bytes hold the 12 floats: six vertices with two coordinates each.
        texCoordBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) texCoordBuffer).position(0);
        texCoordBuffer.put(texCoords);
        return 72;
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing the lock lets the next midpoint drag choose its axis afresh.
        lockedAxis = -1;
    }

    @Override
    public void dragPoint(float lastX, float lastY, float dx, float dy) {
        // Corners move in screen space: the point is mapped to the screen, the screen delta is
        // added, and the result is mapped back, so the handle follows the finger whatever the
        // canvas zoom.
        if (selectedIndex % 2 == 0) {
            float[] screenPos = AppState.getPaintHelper().mapCanvasToScreen(selectedPoint.x, selectedPoint.y);
            screenPos[0] += dx;
            screenPos[1] += dy;
            float[] canvasPos = AppState.getPaintHelper().mapScreenToCanvas(screenPos[0], screenPos[1]);
            selectedPoint.set(canvasPos[0], canvasPos[1]);
        } else {
            // An edge midpoint drags its two neighbouring corners along the axis the first move favoured
            boolean horizontalMove = selectedIndex == 1 || selectedIndex == 5;
            // For midpoint 7, the next index wraps to 8 % 8 = 0, so the left edge moves corners 6
            // and 0.
            PointDef prevPoint = points.get((selectedIndex - 1 + points.size()) % points.size());
            PointDef nextPoint = points.get((selectedIndex + 1 + points.size()) % points.size());
            int idxA, idxB, idxC, idxD;
            // For top or bottom midpoints, A runs from the bottom midpoint to the top one and C
            // runs along the bottom edge; for side midpoints, A runs from the left midpoint to the
            // right one and C runs up the right edge.
            if (horizontalMove) {
                idxA = 1;
                idxB = 5;
                idxC = 4;
                idxD = 6;
            } else {
                idxA = 3;
                idxB = 7;
                idxC = 2;
                idxD = 4;
            }
            float[] aScreen = AppState.getPaintHelper().mapCanvasToScreen(points.get(idxA).x, points.get(idxA).y);
            float aX = aScreen[0];
            float aY = aScreen[1];
            float[] bScreen = AppState.getPaintHelper().mapCanvasToScreen(points.get(idxB).x, points.get(idxB).y);
            float bX = bScreen[0];
            float bY = bScreen[1];
            float vecAX = aX - bX;
            float vecAY = aY - bY;
            float[] cScreen = AppState.getPaintHelper().mapCanvasToScreen(points.get(idxC).x, points.get(idxC).y);
            float cX = cScreen[0];
            float cY = cScreen[1];
            float[] dScreen = AppState.getPaintHelper().mapCanvasToScreen(points.get(idxD).x, points.get(idxD).y);
            float dX = dScreen[0];
            float dY = dScreen[1];
            float vecCX = cX - dX;
            float vecCY = cY - dY;
            // Each ratio is the signed length of the drag along a vector's unit direction, so the
            // two axes are compared fairly whatever the vectors' lengths.
            float proj1 = dx * vecAX + dy * vecAY;
            float norm1 = vecAX * vecAX + vecAY * vecAY;
            double ratio1 = proj1 / Math.sqrt(norm1);
            float proj2 = dx * vecCX + dy * vecCY;
            float norm2 = vecCX * vecCX + vecCY * vecCY;
            double ratio2 = proj2 / Math.sqrt(norm2);
            // The axis is chosen only on the first move after reset, from the larger absolute
            // ratio, and stays fixed for the rest of the gesture.
            if (lockedAxis == -1) {
                lockedAxis = Math.abs(ratio1) >= Math.abs(ratio2) ? 0 : 1;
            }
            float moveX;
            float moveY;
            // The move is the drag projected onto the locked vector: with v=(0,-200) and a drag of
            // (5,-10), the dot product is 2000, factor=2000/40000=0.05 and the move is (0,-10).
            if (lockedAxis == 0) {
                float factor = proj1 / norm1;
                moveX = vecAX * factor;
                moveY = factor * vecAY;
            } else {
                float factor = proj2 / norm2;
                moveX = factor * vecCX;
                moveY = factor * vecCY;
            }
            // Both neighbouring corners get the same screen-space offset, so the edge they span
            // moves without turning.
            offsetPoint(prevPoint, moveX, moveY);
            offsetPoint(nextPoint, moveX, moveY);
        }
    }
}
