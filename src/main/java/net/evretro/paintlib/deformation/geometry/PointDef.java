/*
 * A 2D point built on Android's PointF, with vector math that returns new points and leaves the
 * receiver unchanged. It also has a weighted-average helper and products with the 2x2 Matrix2
 * type.
 */
package net.evretro.paintlib.deformation.geometry;

import android.graphics.PointF;

import java.util.ArrayList;

import codec.StringDecoder;

import matrix.Matrix2;

public class PointDef extends PointF {
    public static PointDef ORIGIN = new PointDef(0,0);

    /**
     * 使用权重 获取平均数
     */
    public static PointDef weightedAverage(ArrayList<PointDef> points , float[] weights){
        float avgX = 0;
        float avgY = 0;
        float sum = 0.0f;
        for (int i = 0 ; i< points.size() ; i++) {
            avgX += (points.get(i).x * weights[i]);
            avgY += (points.get(i).y * weights[i]);
            sum += weights[i];
        }

        return new PointDef(avgX/sum,avgY/sum);
    }


    public PointDef(){

    }

    public PointDef(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public PointDef(PointDef other) {
        this.x = other.x;
        this.y = other.y;
    }

    /**
     * Returns w times the outer product of the point with itself, a symmetric matrix whose two
     * off-diagonal entries are both x*y*w.
     */
    public Matrix2 outerProduct(float w) {
        return new Matrix2(x*x*w, x*y*w, x*y*w, y*y*w);
    }

    public PointDef add(PointDef other) {
        return new PointDef(x +other.x,y+other.y);
    }

    public PointDef scale(float value) {
        return new PointDef(x *value,y*value);
    }

    public float dot(PointDef other) {
        return x * other.x + y * other.y;
    }

    /**
     * Multiplies the matrix by this point taken as a column vector.
     */
    public PointDef transform(Matrix2 m) {
        return new PointDef(m.m00*x + m.m01*y,
                            m.m10*x + m.m11*y) ;
    }

    public PointDef subtract(PointDef other) {
        return new PointDef(x-other.x,y-other.y);
    }

    @Override
    public String toString() {
        String r = "";
        r += StringDecoder.decode("QA==");
        r += String.format(StringDecoder.decode("TV1YFg=="),x);
        r += StringDecoder.decode("RA==");
        r += String.format(StringDecoder.decode("TV1YFg=="),y);
        r += StringDecoder.decode("QQ==");
        return r;
    }

}
