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

    public PointDef(float f, float f2) {
        this.x = f;
        this.y = f2;
    }

    public PointDef(PointDef pointDef) {
        this.x = pointDef.x;
        this.y = pointDef.y;
    }

    /**
     * Sums x*w and y*w, then divides by the total weight, so weights need not sum to 1; fArr must
     * have at least as many entries as the list. An empty list or zero total weight gives NaN or
     * infinite coordinates.
     */
    public static PointDef weightedAverage(ArrayList<PointDef> arrayList, float[] fArr) {
        float f = 0.0f;
        float f2 = 0.0f;
        float f3 = 0.0f;
        for (int i = 0; i < arrayList.size(); i++) {
            f2 += arrayList.get(i).x * fArr[i];
            f3 += arrayList.get(i).y * fArr[i];
            f += fArr[i];
        }
        return new PointDef(f2 / f, f3 / f);
    }

    /**
     * Symmetric matrix p·pᵀ scaled by f: for (2,3) with f=1 the entries are 4, 6, 6, 9.
     */
    public Matrix2 outerProduct(float f) {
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

    /**
     * Treats the point as a row vector times the matrix: x pairs with column entries m00 and m10
     * for the new x.
     */
    public PointDef transform(Matrix2 matrix2) {
        float f = this.x;
        float f2 = this.y;
        return new PointDef((f * matrix2.m00) + (f2 * matrix2.m10), (f * matrix2.m01) + (f2 * matrix2.m11));
    }

    public PointDef subtract(PointDef pointDef) {
        return new PointDef(this.x - pointDef.x, this.y - pointDef.y);
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt("QA==") + String.format(StringDecryptor.decrypt("TV1YFg=="), Float.valueOf(this.x)) + StringDecryptor.decrypt("RA==") + String.format(StringDecryptor.decrypt("TV1YFg=="), Float.valueOf(this.y)) + StringDecryptor.decrypt("QQ==");
    }
}
