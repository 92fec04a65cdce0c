package glutil;

import android.graphics.Rect;
import android.opengl.GLES30;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The canvas transform of the painting view: canvas size, view size, and the zoom, rotation and
 * pan that map a canvas point to a view point (view = translate · rotate · scale · canvas, view
 * y pointing down). It also hands out the GL matrices and quads that follow from them.
 */
public class GLTool {
    private int canvasWidth;
    private int canvasHeight;
    private int viewWidth;
    private int viewHeight;
    private float scale = 1f;
    private float rotation; // radians
    private float transX;
    private float transY;

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setTransform(float scale, float rotationDegrees, float transX, float transY) {
        this.scale = scale;
        this.rotation = (float) Math.toRadians(rotationDegrees);
        this.transX = transX;
        this.transY = transY;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public float getScale() {
        return scale;
    }

    public float[] canvasToView(float x, float y) {
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);
        return new float[]{(float) (scale * (cos * x - sin * y) + transX), (float) (scale * (sin * x + cos * y) + transY)};
    }

    public float[] viewToCanvas(float x, float y) {
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);
        double dx = (x - transX) / scale;
        double dy = (y - transY) / scale;
        return new float[]{(float) (cos * dx + sin * dy), (float) (-sin * dx + cos * dy)};
    }

    public float[] canvasToScreen(float x, float y) {
        return canvasToView(x, y);
    }

    public float[] toScreen(float x, float y) {
        return canvasToView(x, y);
    }

    public float[] fromPath(float x, float y) {
        return canvasToView(x, y);
    }

    public float[] screenToCanvas(float x, float y) {
        return viewToCanvas(x, y);
    }

    public float[] toCanvas(float x, float y) {
        return viewToCanvas(x, y);
    }

    public float[] toPath(float x, float y) {
        return viewToCanvas(x, y);
    }

    public float[] mapToCanvas(float x, float y) {
        return viewToCanvas(x, y);
    }

    /** Pans the canvas by (dx, dy) view pixels. */
    public void translate(float dx, float dy) {
        transX += dx;
        transY += dy;
    }

    /**
     * Zooms by factor and turns by rotateDegrees about the canvas point (px, py), keeping it at the
     * same view position, then pans by (dx, dy).
     */
    public void scale(float px, float py, float factor, float dx, float dy, int rotateDegrees) {
        float[] anchor = canvasToView(px, py);
        scale *= factor;
        rotation += (float) Math.toRadians(rotateDegrees);
        float[] moved = canvasToView(px, py);
        transX += anchor[0] - moved[0] + dx;
        transY += anchor[1] - moved[1] + dy;
    }

    /** View pixels (y down) to clip space. */
    public float[] getProjectionMatrix() {
        float[] m = new float[16];
        Matrix.orthoM(m, 0, 0, viewWidth, viewHeight, 0, -1, 1);
        return m;
    }

    /** Canvas coordinates to clip space through the current zoom, rotation and pan. */
    public float[] getMatrix() {
        float[] view = new float[16];
        Matrix.setIdentityM(view, 0);
        Matrix.translateM(view, 0, transX, transY, 0);
        Matrix.rotateM(view, 0, (float) Math.toDegrees(rotation), 0, 0, 1);
        Matrix.scaleM(view, 0, scale, scale, 1);
        float[] m = new float[16];
        Matrix.multiplyMM(m, 0, getProjectionMatrix(), 0, view, 0);
        return m;
    }

    public float[] getMvpMatrix() {
        return getMatrix();
    }

    /** Pixel coordinates of a width x height target (y up) to clip space. */
    public float[] orthoMatrix(int width, int height) {
        float[] m = new float[16];
        Matrix.orthoM(m, 0, 0, width, 0, height, -1, 1);
        return m;
    }

    /** The canvas as two triangles (x, y, z). */
    public FloatBuffer getVertexBuffer() {
        return rectVertices(new Rect(0, 0, canvasWidth, canvasHeight));
    }

    /** Texture coordinates matching getVertexBuffer. */
    public FloatBuffer getTexCoordBuffer() {
        return floats(0f, 0f, 1f, 0f, 0f, 1f, 1f, 0f, 1f, 1f, 0f, 1f);
    }

    /** The whole view as two triangles (x, y, z), for shaders that draw from uniforms. */
    public FloatBuffer getArrowVertexBuffer() {
        return rectVertices(new Rect(0, 0, viewWidth, viewHeight));
    }

    /** The rectangle as two triangles (x, y, z). */
    public FloatBuffer rectVertices(Rect r) {
        return floats(r.left, r.top, 0f, r.right, r.top, 0f, r.left, r.bottom, 0f,
                r.right, r.top, 0f, r.right, r.bottom, 0f, r.left, r.bottom, 0f);
    }

    /** Texture coordinates of the rectangle inside a width x height texture, in rectVertices' order. */
    public FloatBuffer rectTexCoords(Rect r, int width, int height) {
        float l = r.left / (float) width, t = r.top / (float) height;
        float rt = r.right / (float) width, b = r.bottom / (float) height;
        return floats(l, t, rt, t, l, b, rt, t, rt, b, l, b);
    }

    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Sets the min and mag filter of the texture (GL_NEAREST, GL_LINEAR). */
    public static void setTextureFilter(int textureId, int filter) {
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, filter);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, filter);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }
}
