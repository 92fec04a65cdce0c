/*
 * Maps a rectangular image onto an editable quadrilateral with four corners, which the user can
 * resize along its diagonal or rotate. initPoints builds the corners, a fixed copy used for
 * texture lookup, a closed outline and the icon kinds, and it records the angle from corner 0 to
 * corner 1 about the center. fillVertexBuffer lays out two triangles over the image, and
 * uploadTexCoords reads the fixed copy in the same corner order. computeTransform turns the
 * current corners into a perspective matrix, multiplied by the projection, each time it runs.
 * selectPoint caches the center that dragPoint then uses as the pivot for both scaling and
 * rotating, so a drag relies on a prior selection.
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

/**
 * Quad deformation: points holds the four corners clockwise from left-top (0 LT, 1 RT, 2 RB,
 * 3 LB), and the full canvas is mapped onto them by a projective matrix.
 */
public class QuadDeformation2 extends ImgDeformation {
    /**
     * Receives the nine values of the android.graphics.Matrix solved in computeTransform, so each
     * frame reuses one array.
     */
    private float[] matrixValues;

    /**
     * A 4x4 column-major OpenGL matrix filled from matrixValues; its third row and column stay as
     * identity, so z passes through unchanged.
     */
    private float[] transformMatrix;
    /**
     * Holds the projection times transformMatrix; computeTransform returns this same array on each
     * call, so a caller that keeps it sees it overwritten by the next call.
     */
    private float[] mvpMatrix;
    /**
     * Sum of the signed rotation steps from dragPoint, in radians; it is only added to here.
     */
    private float totalRotation = 0;

    /**
     * Pivot cached by selectPoint from the midpoint of corners 0 and 2. These fields share their
     * names with the centerX() and centerY() methods, which compute the same midpoint fresh.
     */
    private float centerX;
    private float centerY;
    /**
     * Signed angle in radians from center→corner 0 to center→corner 1, set in initPoints; it stays
     * 0 when the rectangle has zero size.
     */
    private float rotation;


    public QuadDeformation2(int texId, HashMap<PtIconType, GlFrameBuffer> iconTextures, float roundPaintSize, LayerAction.DeformationParams params,
                            DeformListener listener) {
        super(texId, iconTextures, roundPaintSize, params, listener);
        this.matrixValues = new float[9];
        this.transformMatrix = new float[16];
        this.mvpMatrix = new float[16];
    }

    @Override
    public void fillVertexBuffer() {
        ((Buffer) this.vertexBuffer).position(0);
        // Two triangles in image units, (0,0),(0,h),(w,0) and (w,0),(0,h),(w,h), which are corners
        // 0,3,1 then 1,3,2. uploadTexCoords uses the same order, and the put calls write 18 floats
        // from position 0.
        float[] data = new float[]{
                0.0F, 0.0F, 0.0F,
                0.0F, this.imgHeight, 0.0F,
                this.imgWidth, 0.0F, 0.0F,
                this.imgWidth, 0.0F, 0.0F,
                0.0F, this.imgHeight, 0.0F,
                this.imgWidth, this.imgHeight, 0.0F
        };

        this.vertexBuffer.put(data[0]);
        this.vertexBuffer.put(data[1]);
        this.vertexBuffer.put(data[2]);
        this.vertexBuffer.put(data[3]);
        this.vertexBuffer.put(data[4]);
        this.vertexBuffer.put(data[5]);
        this.vertexBuffer.put(data[6]);
        this.vertexBuffer.put(data[7]);
        this.vertexBuffer.put(data[8]);
        this.vertexBuffer.put(data[9]);
        this.vertexBuffer.put(data[10]);
        this.vertexBuffer.put(data[11]);
        this.vertexBuffer.put(data[12]);
        this.vertexBuffer.put(data[13]);
        this.vertexBuffer.put(data[14]);
        this.vertexBuffer.put(data[15]);
        this.vertexBuffer.put(data[16]);
        this.vertexBuffer.put(data[17]);
    }

    /**
     * 翻转
     */
    @Override
    public void flipPoints(boolean horizontal) {
        // Horizontal swaps the left and right corners (0↔1, 2↔3); otherwise the top and bottom
        // corners are swapped (0↔3, 1↔2).
        if (horizontal) {
            swapPoints(points.get(0), points.get(1));
            swapPoints(points.get(2), points.get(3));
        } else {
            swapPoints(points.get(0), points.get(3));
            swapPoints(points.get(1), points.get(2));
        }
    }

    @Override
    protected float centerX() {
        // Midpoint of the diagonal from corner 0 to corner 2.
        return (points.get(0).x + points.get(2).x) / 2;
    }

    @Override
    protected float centerY() {
        return (points.get(0).y + points.get(2).y) / 2;
    }

    @Override
    protected float[] computeTransform() {
        // Starting from identity leaves the entries that are not filled below (third row, third
        // column and index 15) as identity.
        Matrix.setIdentityM(transformMatrix, 0);
        // Image corners in the same clockwise order as points, so image corner i lands on
        // points.get(i).
        float[] src = new float[8];
        src[0] = 0;
        src[1] = 0;
        src[2] = imgWidth;
        src[3] = 0;
        src[4] = imgWidth;
        src[5] = imgHeight;
        src[6] = 0;
        src[7] = imgHeight;
        float[] dst = new float[]{
                points.get(0).x, points.get(0).y,
                points.get(1).x, points.get(1).y,
                points.get(2).x, points.get(2).y,
                points.get(3).x, points.get(3).y};
        android.graphics.Matrix m = new android.graphics.Matrix();
        // With four point pairs, setPolyToPoly fits a perspective mapping, not only an affine one.
        m.setPolyToPoly(src, 0, dst, 0, 4);
        m.getValues(this.matrixValues);
        // The row-major 3x3 values go into column-major slot [column*4+row]. Output rows x', y'
        // and w map to rows 0, 1 and 3, and the input x, y and constant map to columns 0, 1 and 3.
        // For example MSKEW_X, the y coefficient of x', goes to column 1 row 0, which is index 4.
        // MPERSP_2 is not copied, so index 15 keeps the identity value 1.
        this.transformMatrix[0 * 4 + 0] = this.matrixValues[android.graphics.Matrix.MSCALE_X];
        this.transformMatrix[1 * 4 + 0] = this.matrixValues[android.graphics.Matrix.MSKEW_X];
        this.transformMatrix[3 * 4 + 0] = this.matrixValues[android.graphics.Matrix.MTRANS_X];

        this.transformMatrix[0 * 4 + 1] = this.matrixValues[android.graphics.Matrix.MSKEW_Y];
        this.transformMatrix[1 * 4 + 1] = this.matrixValues[android.graphics.Matrix.MSCALE_Y];
        this.transformMatrix[3 * 4 + 1] = this.matrixValues[android.graphics.Matrix.MTRANS_Y];

        this.transformMatrix[0 * 4 + 3] = this.matrixValues[android.graphics.Matrix.MPERSP_0];
        this.transformMatrix[1 * 4 + 3] = this.matrixValues[android.graphics.Matrix.MPERSP_1];

        // The projection is applied after the corner mapping, so vertices go from image units to
        // canvas units to clip space.
        Matrix.multiplyMM(mvpMatrix, 0, AppState.getPaintHelper().getProjectionMatrix(), 0, this.transformMatrix, 0);
        return mvpMatrix;
    }

    @Override
    public void initPoints(LayerAction.DeformationParams params) {
        float l = params.getLeft();
        float t = params.getTop();
        float r = params.getRight();
        float b = params.getBottom();
        points = new ArrayList<>();
        points.add(new PointDef(l, t));
        points.add(new PointDef(r, t));
        points.add(new PointDef(r, b));
        points.add(new PointDef(l, b));
        originalPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            // These are separate copies, so originalPoints keep the starting rectangle for texture
            // coordinates while points move.
            originalPoints.add(new PointDef(points.get(i).x, points.get(i).y));
        }

        // Closed outline: the first corner is repeated at the end
        outlinePoints = new ArrayList<>();
        // addAll stores the same PointDef objects, not copies, so the outline follows later moves
        // of points.
        outlinePoints.addAll(points);
        outlinePoints.add(points.get(0));

        // Icon kinds by corner: corners 0 and 2 scale and corners 1 and 3 rotate, matching the two
        // branches in dragPoint.
        iconTypes = new ArrayList<>();
        iconTypes.add(PtIconType.SCALE);
        iconTypes.add(PtIconType.ROTATE);
        iconTypes.add(PtIconType.SCALE);
        iconTypes.add(PtIconType.ROTATE);

        float centerX = (points.get(0).x + points.get(2).x) / 2.0f;
        float centerY = (points.get(0).y + points.get(2).y) / 2.0f;

        // Signed angle from corner 0 to corner 1: the cross product gives the sign and the dot
        // product over the lengths gives the cosine. For l=0, t=0, r=200, b=100 the center is
        // (100,50) and the vectors are (-100,-50) and (100,-50). The cross product is 10000 and
        // cos is -7500/12500 = -0.6, so rotation is acos(-0.6) ≈ 2.214.
        float vec1X = originalPoints.get(0).x - centerX;
        float vec1Y = originalPoints.get(0).y - centerY;
        float vec2X = originalPoints.get(1).x - centerX;
        float vec2Y = originalPoints.get(1).y - centerY;

        float cross = vec1X * vec2Y - vec2X * vec1Y;

        double c = Math.sqrt(vec1X * vec1X + vec1Y * vec1Y);
        double d = Math.sqrt(vec2X * vec2X + vec2Y * vec2Y);
        double denom = c * d;

        // A zero-size rectangle gives zero-length vectors, so the method returns before dividing
        // and rotation keeps its current value.
        if (denom == 0) return;

        double cos = (vec1X * vec2X + vec1Y * vec2Y) / denom;

        // Rounding can push the ratio just past ±1, where acos would return NaN.
        if (cos < -1.0) cos = -1.0;
        else if (cos > 1.0) cos = 1.0;

        float angle = (float) Math.acos(cos);

        if (cross > 0) {
            rotation = angle;
        } else {
            rotation = -angle;
        }
    }

    @Override
    protected int uploadTexCoords(LayerAction.DeformationParams params) {
        float w = params.getBmW();
        float h = params.getBmH();
        float canvasW = params.getCanvasW();
        float canvasH = params.getCanvasH();
        boolean reverseV = params.getReverseV();

        // The bitmap is centered in the canvas, so l and t are its canvas offsets, and (x−l)/w and
        // (y−t)/h turn canvas positions into 0..1. For a 1000x800 canvas and a 600x400 bitmap,
        // l=t=200, and a corner at (200,200) maps to (0,0).
        float l = (canvasW - w) / 2.0f;
        float t = (canvasH - h) / 2.0f;

        float[] texCoordData;
        if (reverseV) {
            // Six vertices in corner order 0,3,1,1,3,2, matching fillVertexBuffer. They read
            // originalPoints, so the texture stays fixed while the corners move.
            texCoordData = new float[]{
                    (originalPoints.get(0).x - l) / w, (originalPoints.get(0).y - t) / h,
                    (originalPoints.get(3).x - l) / w, (originalPoints.get(3).y - t) / h,
                    (originalPoints.get(1).x - l) / w, (originalPoints.get(1).y - t) / h,
                    (originalPoints.get(1).x - l) / w, (originalPoints.get(1).y - t) / h,
                    (originalPoints.get(3).x - l) / w, (originalPoints.get(3).y - t) / h,
                    (originalPoints.get(2).x - l) / w, (originalPoints.get(2).y - t) / h,
            };
        } else {
            // Same as above, but v is 1 minus the value, which flips the image vertically in
            // texture space; the corner at (200,200) gets v=1.
            texCoordData = new float[]{
                    (originalPoints.get(0).x - l) / w, 1 - (originalPoints.get(0).y - t) / h,
                    (originalPoints.get(3).x - l) / w, 1 - (originalPoints.get(3).y - t) / h,
                    (originalPoints.get(1).x - l) / w, 1 - (originalPoints.get(1).y - t) / h,
                    (originalPoints.get(1).x - l) / w, 1 - (originalPoints.get(1).y - t) / h,
                    (originalPoints.get(3).x - l) / w, 1 - (originalPoints.get(3).y - t) / h,
                    (originalPoints.get(2).x - l) / w, 1 - (originalPoints.get(2).y - t) / h,
            };
        }
        // 48 bytes hold exactly the 12 floats written, and a new buffer is allocated on every
        // call.
        this.texCoordBuffer = ByteBuffer.allocateDirect(4 * 4 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.texCoordBuffer).position(0);
        this.texCoordBuffer.put(texCoordData);
        return 72;
    }

    @Override
    public void selectPoint(float lastX, float lastY) {
        super.selectPoint(lastX, lastY);
        // The pivot is cached only when a point was hit; a drag without a selection keeps the
        // previous center.
        if (selectedPoint != null) {
            this.centerX = (this.points.get(0).x + this.points.get(2).x) / 2.0f;
            this.centerY = (this.points.get(0).y + this.points.get(2).y) / 2.0f;
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void dragPoint(float touchX, float touchY, float dx, float dy) {
        // Corners 0 and 2 carry the SCALE icons: the drag is limited to the diagonal, and the
        // other corners are rebuilt around the cached center.
        if (selectedIndex == 0 || selectedIndex == 2) {
            float[] screenLT = AppState.getPaintHelper().mapCanvasToScreen(points.get(0).x, points.get(0).y);
            float scaleLTX = screenLT[0];
            float scaleLTY = screenLT[1];

            float[] screenRB = AppState.getPaintHelper().mapCanvasToScreen(points.get(2).x, points.get(2).y);
            float scaleRBX = screenRB[0];
            float scaleRBY = screenRB[1];

            // Diagonal vector from corner 2 to corner 0, in screen units.
            float realOriginalW = scaleLTX - scaleRBX;
            float realOriginalH = scaleLTY - scaleRBY;

            // Projects (dx,dy) onto the diagonal as the dot product over the squared length. With
            // LT at (100,100) and RB at (300,200) the diagonal is (-200,-100). A drag of (-20,-10)
            // gives 5000/50000 = 0.1 and an offset of (-20,-10). A perpendicular drag of (10,-20)
            // gives 0 and moves nothing.
            float projectionScale = (realOriginalW * dx + realOriginalH * dy) / (realOriginalW * realOriginalW + realOriginalH * realOriginalH);

            float realProjectScaleW = realOriginalW * projectionScale;
            float projectScaleH = realOriginalH * projectionScale;
            offsetPoint(selectedPoint, realProjectScaleW, projectScaleH);
            int size = points.size();
            // Product of the two flip signs; when it is negative, every angle below has its sign
            // reversed.
            int flipSign = flipSignX * flipSignY;
            // Each remaining corner starts as a copy of the moved corner. It is passed to
            // rotatePoint with the cached center and the sine and cosine of its angle: rotation
            // for the next corner, π for the opposite one and rotation+π for the third. Indices
            // wrap with % size, so for index 2 the order is 3, 0, 1.
            points.get((selectedIndex + 1 + size) % size).set(selectedPoint.x, selectedPoint.y);
            rotatePoint(points.get((selectedIndex + 1 + size) % size),
                    centerX, centerY, (float) Math.sin(rotation * flipSign), (float) Math.cos(rotation * flipSign));

            points.get((selectedIndex + 2 + size) % size).set(selectedPoint.x, selectedPoint.y);
            rotatePoint(points.get((selectedIndex + 2 + size) % size), centerX, centerY, (float) Math.sin(flipSign * 3.141592653589793d), (float) Math.cos(flipSign * 3.141592653589793d));
            points.get((selectedIndex + 3 + size) % size).set(selectedPoint.x, selectedPoint.y);
            rotatePoint(points.get((selectedIndex + 3 + size) % size), centerX, centerY, (float) Math.sin((rotation + 3.141592653589793d) * flipSign), (float) Math.cos((rotation + 3.141592653589793d) * flipSign));

        } else {
            // Any other index, including corners 1 and 3 with the ROTATE icons, turns the whole
            // quad about the cached center.
            float[] screenCenter = toScreenPoint(centerX, centerY);
            float centerScreenX = screenCenter[0];
            float centerScreenY = screenCenter[1];

            // Both vectors start at the on-screen center: one ends at the previous touch (lastX,
            // lastY) and the other at the current touch.
            float vec1X = lastX - centerScreenX;
            float vec1Y = lastY - centerScreenY;
            float vec2X = touchX - centerScreenX;
            float vec2Y = touchY - centerScreenY;

            // 向量叉乘
            float cross = vec1X * vec2Y - vec2X * vec1Y;

            double c = Math.sqrt(vec1X * vec1X + vec1Y * vec1Y);
            double d = Math.sqrt(vec2X * vec2X + vec2Y * vec2Y);

            double denom = c * d;
            // A touch exactly on the center gives a zero-length vector, and that step is skipped.
            if (denom == 0) return;

            // 向量点乘
            double cos = (vec1X * vec2X + vec1Y * vec2Y) / denom;

            if (cos < -1.0) cos = -1.0;
            else if (cos > 1.0) cos = 1.0;

            double angle = Math.acos(cos);

            // The sign of the cross product picks the direction. With the center at (0,0), the
            // last touch at (100,0) and the current touch at (0,100), the cross product is 10000
            // and cos is 0, which gives +π/2.
            if (!(cross > 0)) {
                angle = -angle;
            }

            totalRotation += angle;

            double sin = Math.sin(angle);
            double cosA = Math.cos(angle);
            int size = points.size();
            for (int i = 0; i < size; i++) {
                // Rotation uses the cached center from selectPoint, not a fresh midpoint, so
                // repeated small steps orbit a fixed point.
                rotatePoint(points.get(i), this.centerX, this.centerY, (float) sin, (float) cosA);
            }
        }
    }

}
