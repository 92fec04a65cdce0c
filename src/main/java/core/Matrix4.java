package core;

import android.opengl.Matrix;

/** A 4x4 column-major matrix (the android.opengl.Matrix layout); the transforms apply in place. */
public class Matrix4 {
    public final float[] values = new float[16];

    public Matrix4() {
        setIdentity();
    }

    public Matrix4 setIdentity() {
        Matrix.setIdentityM(values, 0);
        return this;
    }

    public Matrix4 translate(float x, float y, float z) {
        Matrix.translateM(values, 0, x, y, z);
        return this;
    }

    public Matrix4 scale(float x, float y, float z) {
        Matrix.scaleM(values, 0, x, y, z);
        return this;
    }

    /** Rotation by angle degrees about the axis (x, y, z). */
    public Matrix4 rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(values, 0, angle, x, y, z);
        return this;
    }

    public Matrix4 perspective(float fovy, float aspect, float near, float far) {
        Matrix.perspectiveM(values, 0, fovy, aspect, near, far);
        return this;
    }

    /** this · other, as a new matrix. */
    public Matrix4 multiply(Matrix4 other) {
        Matrix4 result = new Matrix4();
        Matrix.multiplyMM(result.values, 0, values, 0, other.values, 0);
        return result;
    }

    public Matrix4 inverse() {
        Matrix4 result = new Matrix4();
        Matrix.invertM(result.values, 0, values, 0);
        return result;
    }

    public Vector4 transform(Vector4 v) {
        float[] in = {v.x, v.y, v.z, v.w};
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, values, 0, in, 0);
        return new Vector4(out[0], out[1], out[2], out[3]);
    }

    /** Replaces this with the orthographic projection of the box (left..right, bottom..top, near..far). */
    public Matrix4 setOrtho(int left, int right, int bottom, int top, int near, int far) {
        Matrix.orthoM(values, 0, left, right, bottom, top, near, far);
        return this;
    }
}
