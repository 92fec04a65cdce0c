/*
 * Deforms an image as a quadrilateral controlled by eight points. The four corners sit at even
 * indices and the four edge midpoints at odd indices, going from the top-left through the
 * top-right, the bottom-right and the bottom-left. initPoints builds these points from the params
 * rectangle, keeps an unchanged copy for texture sampling and gives each index a handle type.
 * dragPoint then moves corners according to that handle. computeTransform fits a perspective
 * mapping from the image rectangle to the current corners, repositions the midpoints and returns
 * projection times transform. fillVertexBuffer and uploadTexCoords describe the same two triangles
 * in matching corner order, while AppState's paint helper supplies the projection and the
 * canvas-to-screen mapping.
 */
package net.evretro.hsjpro.paint.deformation.deformationType;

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

public class RectDeformation extends ImgDeformation {
    /**
     * Scratch array for the nine values read back from android.graphics.Matrix in
     * computeTransform; it is reused across calls rather than allocated each time.
     */
    private float[] matrixValues = new float[9];
    /**
     * OpenGL 4x4 column-major matrix; it is reset to identity on each call, so the z row and
     * column pass values through unchanged.
     */
    private float[] transformMatrix = new float[16];
    /**
     * Holds projection times transform; computeTransform returns this same array, so a caller that
     * keeps it will see it overwritten on the next call.
     */
    private float[] resultMatrix = new float[16];
    /**
     * mappedPoints and unitPoints each hold four x,y pairs: the image edge midpoints after and
     * before mapping.
     */
    private float[] mappedPoints = new float[8];
    private float[] unitPoints = new float[8];

    public RectDeformation(int bmW, HashMap<PtIconType, GlFrameBuffer> ptIconTexIdMap, float canvasSizeDif, LayerAction.DeformationParams transformParams, final ImgDeformation.DeformListener listener) {
        super(bmW, ptIconTexIdMap, canvasSizeDif, transformParams, listener);
    }

    //> 顶点坐标（两个三角形，每个顶点 x,y,z）
    @Override
    public void fillVertexBuffer() {
        ((Buffer) vertexBuffer).position(0);
        //三角形一
        vertexBuffer.put(0f);
        // Vertices are in image pixels with z 0; the first triangle is top-left, bottom-left,
        // top-right, the second top-right, bottom-left, bottom-right, the same corner order (0, 6,
        // 2 then 2, 6, 4) that uploadTexCoords uses.
        vertexBuffer.put(0f);
        vertexBuffer.put(0f);
        vertexBuffer.put(0f);
        vertexBuffer.put(imgHeight);
        vertexBuffer.put(0f);
        vertexBuffer.put(imgWidth);
        vertexBuffer.put(0f);
        vertexBuffer.put(0f);
        //三角形二
        vertexBuffer.put(imgWidth);
        vertexBuffer.put(0f);
        vertexBuffer.put(0f);
        vertexBuffer.put(0f);
        vertexBuffer.put(imgHeight);
        vertexBuffer.put(0f);
        vertexBuffer.put(imgWidth);
        vertexBuffer.put(imgHeight);
        vertexBuffer.put(0f);
    }

    //交换对应的角点实现翻转
    @Override
    public void flipPoints(boolean fliped) {
        // True mirrors along each horizontal edge (0↔2, 6↔4); false mirrors top and bottom (0↔6,
        // 2↔4); midpoints are not swapped because computeTransform derives them from the corners.
        if (fliped) {
            //水平翻转
            swapPoints(points.get(0), points.get(2));
            swapPoints(points.get(4), points.get(6));
        } else {
            //竖直翻转
            swapPoints(points.get(0), points.get(6));
            swapPoints(points.get(2), points.get(4));
        }
    }


    @Override
    protected float centerX() {
        // The center is the midpoint of diagonal 0–4, the same center that dragPoint rotates
        // corners around.
        return (points.get(0).x + points.get(4).x) / 2;
    }

    @Override
    protected float centerY() {
        return (points.get(0).y + points.get(4).y) / 2;
    }

    @Override
    protected float[] computeTransform() {
        //由四个角点得到转换矩阵，并更新边中点
        Matrix.setIdentityM(transformMatrix, 0);
        //顶点和坐标 转移
        float[] oldPoints={0,0,imgWidth,0,imgWidth,imgHeight,0,imgHeight};
        float[] newPoints ={
                points.get(0).x, points.get(0).y,
                points.get(2).x, points.get(2).y,
                points.get(4).x, points.get(4).y,
                points.get(6).x, points.get(6).y
        };
        // With four point pairs setPolyToPoly fits a perspective mapping sending image corners
        // (0,0),(w,0),(w,h),(0,h) onto corners 0,2,4,6, so newPoints must list corners in the same
        // order as oldPoints.
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setPolyToPoly(oldPoints,0,newPoints,0,4);

        float[] srcPoint = unitPoints;
        // Image edge midpoints go through the same mapping; a perspective map keeps straight lines
        // straight, so points 1,3,5,7 land on the drawn quad's edges, though not necessarily at
        // the plain average of two corners.
        srcPoint[0] = imgWidth / 2;
        srcPoint[1] = 0;
        srcPoint[2] = imgWidth;
        srcPoint[3] = imgHeight / 2;
        srcPoint[4] = imgWidth / 2;
        srcPoint[5] = imgHeight;
        srcPoint[6] = 0;
        srcPoint[7] = imgHeight / 2;

        matrix.mapPoints(mappedPoints,srcPoint);
        points.get(1).set(mappedPoints[0], mappedPoints[1]);
        points.get(3).set(mappedPoints[2], mappedPoints[3]);
        points.get(5).set(mappedPoints[4], mappedPoints[5]);
        points.get(7).set(mappedPoints[6], mappedPoints[7]);

        //将3x3矩阵的值按OpenGL 4x4矩阵的排列赋值
        matrix.getValues(matrixValues);

        // OpenGL stores element (row, col) at index col*4+row: MSKEW_X (row 0, column 1) goes to
        // 4, the translations to 12 and 13 and the perspective row to 3 and 7.
        transformMatrix[0]=matrixValues[android.graphics.Matrix.MSCALE_X];
        transformMatrix[1]=matrixValues[android.graphics.Matrix.MSKEW_Y];
        transformMatrix[4]=matrixValues[android.graphics.Matrix.MSKEW_X];
        transformMatrix[5]=matrixValues[android.graphics.Matrix.MSCALE_Y];
        transformMatrix[12]=matrixValues[android.graphics.Matrix.MTRANS_X];
        transformMatrix[13]=matrixValues[android.graphics.Matrix.MTRANS_Y];
        transformMatrix[3]=matrixValues[android.graphics.Matrix.MPERSP_0];
        transformMatrix[7]=matrixValues[android.graphics.Matrix.MPERSP_1];

        // The transform is applied first, then the projection, so vertices go from image pixels to
        // canvas to clip space.
        Matrix.multiplyMM(resultMatrix, 0, AppState.getPaintHelper().getProjectionMatrix(),0, transformMatrix,0);
        return resultMatrix;
    }

    @Override
    public void initPoints(LayerAction.DeformationParams transformParams) {
        float left = transformParams.getLeft();
        float top = transformParams.getTop();
        float right = transformParams.getRight();
        float bottom = transformParams.getBottom();

        // The index order 0 top-left, 1 top middle, 2 top-right, 3 right middle, 4 bottom-right, 5
        // bottom middle, 6 bottom-left, 7 left middle is what dragPoint's neighbour arithmetic and
        // computeTransform rely on.
        points = new ArrayList<PointDef>();
        points.add(new PointDef(left, top));
        points.add(new PointDef((left + right) / 2, top));
        points.add(new PointDef(right, top));
        points.add(new PointDef(right, (top + bottom) / 2));
        points.add(new PointDef(right, bottom));
        points.add(new PointDef((left + right) / 2, bottom));
        points.add(new PointDef(left, bottom));
        points.add(new PointDef(left, (top + bottom) / 2));

        // originalPoints is a separate copy, so texture coordinates keep the initial rectangle while
        // points are dragged.
        originalPoints = new ArrayList<PointDef>();
        for (int i = 0; i < points.size(); i++) {
            originalPoints.add(new PointDef(points.get(i).x, points.get(i).y));
        }

        outlinePoints = new ArrayList<PointDef>();
        // outlinePoints shares the corner objects with points, so moving a corner moves the
        // outline; point 0 is repeated to close the loop.
        outlinePoints.add(points.get(0));
        outlinePoints.add(points.get(2));
        outlinePoints.add(points.get(4));
        outlinePoints.add(points.get(6));
        outlinePoints.add(points.get(0));

        // Handle types align with point indices: corners 0 and 4 scale, corners 2 and 6 rotate,
        // top and bottom midpoints stretch vertically and side midpoints horizontally, matching
        // the branches in dragPoint.
        iconTypes = new ArrayList<PtIconType>();
        iconTypes.add(PtIconType.SCALE);
        iconTypes.add(PtIconType.STRETCH_VERTICAL);
        iconTypes.add(PtIconType.ROTATE);
        iconTypes.add(PtIconType.STRETCH_HORIZONTAL);
        iconTypes.add(PtIconType.SCALE);
        iconTypes.add(PtIconType.STRETCH_VERTICAL);
        iconTypes.add(PtIconType.ROTATE);
        iconTypes.add(PtIconType.STRETCH_HORIZONTAL);
    }

    @Override
    protected int uploadTexCoords(LayerAction.DeformationParams transformParams) {
        //> 采样坐标（图片坐标）
        float glViewW = transformParams.getBmW();
        float glViewH = transformParams.getBmH();
        float layerW = transformParams.getCanvasW();
        float layerH = transformParams.getCanvasH();
        //是否上下翻转
        boolean isReverse = transformParams.getReverseV();

        // Offset that centers the bitmap in the canvas; for example a canvas width of 1200 and a
        // bitmap width of 1000 give dx 100, so a corner at x 600 samples u = 0.5.
        float dx = (layerW - glViewW) / 2;
        float dy = (layerH - glViewH) / 2;

        float[] tempOesTexCoords;
        // Without reverse, v is taken as 1 minus the normalized y, flipping the image vertically
        // in texture space.
        if (isReverse){
            tempOesTexCoords = new float[]{
                    (originalPoints.get(0).x - dx) / glViewW, (originalPoints.get(0).y - dy) / glViewH,
                    (originalPoints.get(6).x - dx) / glViewW, (originalPoints.get(6).y - dy) / glViewH,
                    (originalPoints.get(2).x - dx) / glViewW, (originalPoints.get(2).y - dy) / glViewH,

                    (originalPoints.get(2).x - dx) / glViewW, (originalPoints.get(2).y - dy) / glViewH,
                    (originalPoints.get(6).x - dx) / glViewW, (originalPoints.get(6).y - dy) / glViewH,
                    (originalPoints.get(4).x - dx) / glViewW, (originalPoints.get(4).y - dy) / glViewH,
            };
        }else {
            tempOesTexCoords = new float[]{
                    (originalPoints.get(0).x - dx) / glViewW, 1 - (originalPoints.get(0).y - dy) / glViewH,
                    (originalPoints.get(6).x - dx) / glViewW, 1 - (originalPoints.get(6).y - dy) / glViewH,
                    (originalPoints.get(2).x - dx) / glViewW, 1 - (originalPoints.get(2).y - dy) / glViewH,

                    (originalPoints.get(2).x - dx) / glViewW, 1 - (originalPoints.get(2).y - dy) / glViewH,
                    (originalPoints.get(6).x - dx) / glViewW, 1 - (originalPoints.get(6).y - dy) / glViewH,
                    (originalPoints.get(4).x - dx) / glViewW, 1 - (originalPoints.get(4).y - dy) / glViewH,
            };
        }

        //> 纹理坐标
        texCoordBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) texCoordBuffer).position(0);
        // Twelve floats (48 bytes), six vertices of u,v in fillVertexBuffer's order; a new direct
        // buffer replaces the old one on every call.
        texCoordBuffer.put(tempOesTexCoords);
        return 72;
    }


    @Override
    public void reset() {
        super.reset();
    }

    //> 拖拽时，计算缩放
    @Override
    public void dragPoint(float x, float y, float dx, float dy) {
        // Neighbours wrap modulo the point count: for index 0, preP is 7, preP2 is 6
        // (bottom-left), nextP is 1 and nextP2 is 2 (top-right); for index 4, preP2 is 2 and
        // nextP2 is 6.
        int size = points.size();
        //上一个点和上上个点
        PointDef preP = points.get((selectedIndex - 1 + size) % size);
        PointDef preP2 = points.get((selectedIndex - 2 + size) % size);
        //下个点和下下个点
        PointDef nextP = points.get((selectedIndex + 1 + size) % size);
        PointDef nextP2 = points.get((selectedIndex + 2 + size) % size);
        if (selectedIndex != 2 && selectedIndex != 6) {
            float hx = 0, hy = 0;
            float vx = 0, vy = 0;
            {
                //点1到点5的矢量 -- > hx,hy（转换为屏幕坐标后计算）
                float xx = points.get(1).x;
                float yy = points.get(1).y;
                float[] ss = AppState.getPaintHelper().mapCanvasToScreen(xx, yy);
                xx = ss[0];
                yy = ss[1];
                float xx5 = points.get(5).x;
                float yy5 = points.get(5).y;
                float[] ss5 = AppState.getPaintHelper().mapCanvasToScreen(xx5, yy5);
                xx5 = ss5[0];
                yy5 = ss5[1];
                hx = xx - xx5;
                hy = yy - yy5;
            }
            {
                //点3到点7的矢量 -- > vx,vy（转换为屏幕坐标后计算）
                float xx = points.get(3).x;
                float yy = points.get(3).y;
                float[] ss = AppState.getPaintHelper().mapCanvasToScreen(xx, yy);
                xx = ss[0];
                yy = ss[1];
                float xx7 = points.get(7).x;
                float yy7 = points.get(7).y;
                float[] ss7 = AppState.getPaintHelper().mapCanvasToScreen(xx7, yy7);
                xx7 = ss7[0];
                yy7 = ss7[1];
                vx = xx - xx7;
                vy = yy - yy7;
            }
            //拖动量在 hx,hy 方向上的投影
            float hv = hx * hx + hy * hy;
            float disH_x = 0, disH_y = 0;
            // If the midpoints coincide the axis has zero length, so that component stays zero
            // instead of dividing by zero.
            if (hv > 0) {
                float n = (dx * hx + dy * hy) / hv;
                disH_x = n * hx;
                disH_y = n * hy;
            }

            //拖动量在 vx,vy 方向上的投影
            float vv = vx * vx + vy * vy;
            float disV_x = 0, disV_y = 0;
            if (vv > 0) {
                float n = (dx * vx + dy * vy) / vv;
                disV_x = n * vx;
                disV_y = n * vy;
            }

            // The dragged corner moves along both axes, the corner sharing its horizontal edge
            // follows only the vertical part and the corner sharing its vertical edge only the
            // horizontal part, so both edges keep their direction.
            if (selectedIndex == 0 || selectedIndex == 4) {
                //>>>>>>>>>>>>>拖角动，兄妹成线>>>>>>>>>>>>
                offsetPoint(selectedPoint, disH_x, disH_y);
                offsetPoint(selectedPoint, disV_x, disV_y);
                offsetPoint(nextP2, disH_x, disH_y);
                offsetPoint(preP2, disV_x, disV_y);
            } else if (selectedIndex == 1 || selectedIndex == 5) {
                //>>>>>>>>>>>>>>>>>边中间移动>>>>>>>>>>>>>>
                offsetPoint(preP, disH_x, disH_y);
                offsetPoint(nextP, disH_x, disH_y);

            } else {
                //>>>>>>>>>>>>>>>>>边中间移动>>>>>>>>>>>>>>
                offsetPoint(preP, disV_x, disV_y);
                offsetPoint(nextP, disV_x, disV_y);
            }
        } else {
            //在 2 6 这两个点旋转，角点绕中心旋转
            float cx = (points.get(0).x + points.get(4).x) / 2;
            float cy = (points.get(0).y + points.get(4).y) / 2;
            float[] cc = toScreenPoint(cx, cy);
            float screenCx = cc[0];
            float screenCy = cc[1];

            // Vectors from the screen-space center to the previous and current touch; lastX and
            // lastY are compared with a screen point, so they are used as screen coordinates.
            float ax = lastX - screenCx;
            float ay = lastY - screenCy;
            float bx = x - screenCx;
            float by = y - screenCy;

            final float cross = ax * by - bx * ay;
            final double length = Math.sqrt(ax * ax + ay * ay) * Math.sqrt(bx * bx + by * by);
            // The length is zero when either touch lies exactly on the center, and then no
            // rotation is applied.
            if (length != 0) {
                double cosValue = (ax * bx + ay * by) / length;
                // Rounding can push the ratio slightly outside [-1, 1], where acos returns NaN.
                if (cosValue < -1.0) {
                    cosValue = -1.0;
                } else if (cosValue > 1.0) {
                    cosValue = 1.0;
                }
                double radianAngle = Math.acos(cosValue);
                // The cross product gives the sign; for a=(100,0) and b=(0,100), cross is 10000
                // and cos is 0, so the angle is +π/2, while a zero cross counts as negative.
                if (!(cross > 0)) {
                    radianAngle = -radianAngle;
                }
                //原来在0度，现在在a角度
                double sinA = (Math.sin(radianAngle));
                double cosA = (Math.cos(radianAngle));
                // Only the corners (even indices) are rotated around the canvas-space center; the
                // midpoints are left to computeTransform.
                for (int i = 0; i < points.size(); i++) {
                    if (i % 2 == 0) {
                        rotatePoint(points.get(i), cx, cy, (float) sinA, (float) cosA);
                    }
                }
            }
        }
    }
}
