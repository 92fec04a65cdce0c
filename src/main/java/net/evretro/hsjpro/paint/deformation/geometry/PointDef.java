/*
 * A 2D point on top of android's PointF, with vector arithmetic that returns a new PointDef each
 * time and leaves the receiver unchanged. It works with Matrix2 in two ways: transform multiplies
 * the point by a matrix, and outerProduct builds a matrix from the point. weightedAverage combines
 * a list of points into one.
 */
package net.evretro.hsjpro.paint.deformation.geometry;

import android.graphics.PointF;

import java.util.ArrayList;

import net.evretro.hsjpro.StringDecryptor;

public class PointDef extends PointF {
    static {
        PointDef pointDef = new PointDef(0.0f, 0.0f);
    }

    public PointDef() {
    }

    public PointDef(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies only the two coordinates, so later changes to either point leave the other alone.
     */
    public PointDef(PointDef pointDef) {
        this.x = pointDef.x;
        this.y = pointDef.y;
    }

    /**
     * Sums x*w and y*w, then divides by the total weight, so weights need not sum to 1; weights
     * must have at least as many entries as the list. An empty list or zero total weight gives NaN
     * or infinite coordinates.
     */
    public static PointDef weightedAverage(ArrayList<PointDef> arrayList, float[] weights) {
        float totalWeight = 0.0f;
        float sumX = 0.0f;
        float sumY = 0.0f;
        for (int i = 0; i < arrayList.size(); i++) {
            sumX += arrayList.get(i).x * weights[i];
            sumY += arrayList.get(i).y * weights[i];
            totalWeight += weights[i];
        }
        return new PointDef(sumX / totalWeight, sumY / totalWeight);
    }

    public Matrix2 outerProduct(float f) {
        // Returns f times the outer product of the point with itself, which is always symmetric.
        // For (1,2) with f = 2 it gives [[2,4],[4,8]].
        return new Matrix2(this.x * this.x * f, this.x * this.y * f, this.x * this.y * f, this.y * this.y * f);
    }

    public PointDef add(PointDef pointDef) {
        return new PointDef(this.x + pointDef.x, this.y + pointDef.y);
    }

    public PointDef scale(float f) {
        return new PointDef(this.x * f, this.y * f);
    }

    public float dot(PointDef pointDef) {
        return (this.x * pointDef.x) + (this.y * pointDef.y);
    }

    public PointDef transform(Matrix2 matrix2) {
        float px = this.x;
        float py = this.y;
        // Treats the point as a row vector to the left of the matrix: x' = x*m00 + y*m10 and y' =
        // x*m01 + y*m11. For (1,2) and [[1,2],[3,4]] that is (1+6, 2+8) = (7,10).
        return new PointDef((px * matrix2.m00) + (py * matrix2.m10), (px * matrix2.m01) + (py * matrix2.m11));
    }

    public PointDef subtract(PointDef pointDef) {
        return new PointDef(this.x - pointDef.x, this.y - pointDef.y);
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt("QA==") + String.format(StringDecryptor.decrypt("TV1YFg=="), Float.valueOf(this.x)) + StringDecryptor.decrypt("RA==") + String.format(StringDecryptor.decrypt("TV1YFg=="), Float.valueOf(this.y)) + StringDecryptor.decrypt("QQ==");
    }
}
