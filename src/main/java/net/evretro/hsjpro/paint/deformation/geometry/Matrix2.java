/*
 * Immutable 2x2 float matrix whose fields run m00, m01 on the first row and m10, m11 on the
 * second. Every operation returns a new instance, and inverse is built from adjugate, determinant
 * and divide. PointDef reads the package-private fields directly.
 */
package net.evretro.hsjpro.paint.deformation.geometry;

public class Matrix2 {
    public static Matrix2 ZERO = new Matrix2(0, 0, 0, 0);
    final float m00;
    final float m01;
    final float m10;
    final float m11;

    Matrix2(float m00, float m01, float m10, float m11) {
        this.m00 = m00;
        this.m01 = m01;
        this.m10 = m10;
        this.m11 = m11;
    }

    public Matrix2 add(Matrix2 matrix2) {
        return new Matrix2(this.m00 + matrix2.m00, this.m01 + matrix2.m01, this.m10 + matrix2.m10, this.m11 + matrix2.m11);
    }

    Matrix2 adjugate() {
        return new Matrix2(this.m11, -this.m01, -this.m10, this.m00);
    }

    float determinant() {
        float a = this.m00;
        float d = this.m11;
        float b = this.m01;
        float c = this.m10;
        return (a * d) - (b * c);
    }

    Matrix2 divide(float f) {
        return scale(1.0f / f);
    }

    public Matrix2 scale(float f) {
        return new Matrix2(this.m00 * f, this.m01 * f, this.m10 * f, this.m11 * f);
    }

    public Matrix2 inverse() {
        // For [[2,0],[0,4]] the determinant is 8 and the adjugate is [[4,0],[0,2]], so the inverse
        // is [[0.5,0],[0,0.25]]. A determinant of 0 makes divide scale by infinity, so the entries
        // become infinite or NaN.
        return adjugate().divide(determinant());
    }
}
