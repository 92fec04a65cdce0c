/*
 * Maps a point from source to destination control-point space: each pair is weighted by inverse
 * distance to the query point, both sets are centred on their weighted averages, and an inverted
 * 2x2 matrix from the centred source points turns the query's offset into a mix of centred
 * destination points.
 */
package net.evretro.hsjpro.paint.deform.solver;

import android.graphics.PointF;

import java.util.ArrayList;

import net.evretro.hsjpro.paint.deformation.geometry.Matrix2;
import net.evretro.hsjpro.paint.deformation.geometry.PointDef;

/**
 * 反距离加权 拆分矩阵的反向求解方法
 * 一种基于权重的插值算法，通过计算点与控制点之间的距离来确定权重，从而进行插值。
 * 在变形应用中，你可以使用这种算法来根据控制点的位置计算变形后的位置。
 */

public class InverseDistanceSolver implements DeformSolver {
    private float[] weights = null;
    private PointDef[] srcCentered = null;
    private PointDef[] dstCentered = null;
    private float[] residuals = null;

    @Override
    public PointDef solve(PointDef point, ArrayList<PointDef> srcPoints, ArrayList<PointDef> dstPoints, float power) {
        int count = srcPoints.size();

        // Scratch arrays only grow and live on the instance, so concurrent solves on one instance
        // would overwrite each other.
        if (weights == null || weights.length < count) {
            weights = new float[count];
        }

        if (srcCentered == null || srcCentered.length < count) {
            srcCentered = new PointDef[count];
        }

        if (dstCentered == null || dstCentered.length < count) {
            dstCentered = new PointDef[count];
        }

        if (residuals == null || residuals.length < count) {
            residuals = new float[count];
        }

        for (int i = 0; i < count; ++i) {
            PointF diff = srcPoints.get(i).subtract(point);
            // A query exactly on a source point returns a copy of its destination, which also
            // avoids raising zero to a negative power.
            if (diff.equals(0, 0)) {
                return new PointDef(dstPoints.get(i).x, dstPoints.get(i).y);
            }
            // The power applies to the squared distance: with power 1 an offset of (3,4) gives 0.5
            // / 25 = 0.02.
            weights[i] = (float) (0.5 * Math.pow((diff.x * diff.x + diff.y * diff.y), -power));
        }

        PointDef averageSrcPoint = PointDef.weightedAverage(srcPoints, weights);
        PointDef averageDstPoint = PointDef.weightedAverage(dstPoints, weights);

        for (int i = 0; i < count; ++i) {
            srcCentered[i] = srcPoints.get(i).subtract(averageSrcPoint);
            dstCentered[i] = dstPoints.get(i).subtract(averageDstPoint);
        }

        Matrix2 mat = Matrix2.ZERO;
        for (int i = 0; i < count; ++i) {
            mat = mat.add(srcCentered[i].outerProduct(weights[i]));
        }
        Matrix2 invMat = mat.inverse();

        for (int i = 0; i < count; ++i) {
            float weight = weights[i];
            PointDef tmp = point.subtract(averageSrcPoint);
            // Residual is the weight times the dot product of the query's offset, mapped by the
            // inverse matrix, with that centred source point.
            residuals[i] = weight * tmp.transform(invMat).dot(srcCentered[i]);
        }

        for (int i = 0; i < count; ++i) {
            PointDef tmp = dstCentered[i].scale(residuals[i]);
            averageDstPoint = averageDstPoint.add(tmp);
        }

        return averageDstPoint;
    }
}
