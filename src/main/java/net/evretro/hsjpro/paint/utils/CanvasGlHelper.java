/*
 * Holds the view state for a GL painting canvas: the window and layer-pixel sizes, a fit matrix
 * that centers the layer in the view, and a user transform built up from pan, zoom and rotate
 * gestures. setupCanvas fills the quad vertex and texture-coordinate buffers and a y-down
 * orthographic projection, then resets the transform through initViewTransform. Gesture methods
 * then update transformMatrix, rotationMatrix and the scale and rotation scalars together, and
 * getViewProjectionMatrix and the two map methods combine projection, fit and transform. Static
 * helpers set texture filtering, pick blend functions per layer mode and swap red and blue in
 * pixel arrays. Many returned arrays and buffers are preallocated fields that the next call
 * overwrites.
 */
package net.evretro.hsjpro.paint.utils;

import android.graphics.Rect;
import android.opengl.GLES30;
import android.opengl.GLException;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import net.evretro.hsjpro.paint.HSJPath;
import net.evretro.paintlib.model.DrawModel;

import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glBlendFuncSeparate;
import static android.opengl.GLES20.glTexParameteri;

/**
 * Its GLES calls act on whichever GL context is current, so the methods that call GLES must run on
 * the thread that holds the canvas context.
 */
public class CanvasGlHelper {

    /**
     * Each vertex buffer holds six x,y,z vertices (18 floats) forming two triangles, and each
     * texture-coordinate buffer holds six u,v pairs (12 floats). They stay null until setupCanvas,
     * setupOverlay or setupCursor allocates them.
     */
    private FloatBuffer canvasVertexBuffer, layerVertexBuffer, //绘制图层的位置
            unitTexCoordBuffer, //全屏坐标
            pathVertexBuffer,
            cropTexCoordBuffer, //裁剪坐标
            flipTexCoordBuffer, //左右反转坐标
            mirrorTexCoordBuffer, //上下翻转坐标
            cursorVertexBuffer,
            overlayVertexBuffer;

    private float viewWidth, viewHeight; //画布在实际窗口上显示的
    public float contentWidth, contentHeight; //图层像素大小
    /**
     * scaleX and scaleY start as content/view size times the fit factor and are then multiplied by
     * each zoom step; scale follows scaleX, zoom is the product of gesture zoom factors, and
     * rotation is a running sum in degrees.
     */
    private float layerScaleX, layerScaleY,
            fitScale, //适配窗口比例
            scaleX, scaleY,
            zoom, rotation, scale,
            fitWidth, fitHeight,
            baseScale, //初始缩放倍数
            savedScaleX, savedScaleY, savedZoom, savedRotation, savedScale; //保存的倍数

    /**
     * All matrices are 4x4 column-major arrays in the layout android.opengl.Matrix uses, so index
     * 12 and 13 hold the x and y translation.
     */
    private float[] scratchMatrix = new float[16],
            fitMatrix = new float[16], //用于整个画布显示
            viewMatrix = new float[16],
            projectionMatrix = new float[16],
            canvasFitMatrix = new float[16],
            canvasMatrixCopy = new float[16],
            overlayProjection = new float[16],
            cursorProjection = new float[16],
            transformMatrix = new float[16],
            rotationMatrix = new float[16],
            inverseMatrix = new float[16];

    /**
     * Snapshot targets for saveState; restoreState copies them back.
     */
    private float[] savedFitMatrix = new float[16],
            savedTransformMatrix = new float[16],
            savedRotationMatrix = new float[16];

    /**
     * Read only by computeFitTransform, where it decides whether canvasFitMatrix scales the fit
     * box to the view.
     */
    private boolean fitToBounds; //是否在窗口显示完全
    private HSJPath path = new HSJPath();

    // 缓冲区pool
    private FloatBuffer tileVertexBufferA; //四边形顶点坐标
    private FloatBuffer tileVertexBufferB; //四边形顶点坐标

    /**
     * Staging array shared by fillRectVerticesIndexed and fillTileVertices; its contents are
     * copied into a direct buffer on each call.
     */
    private float[] tileVertices = new float[18];

    private FloatBuffer rectTexCoordBuffer;
    private float[] rectTexCoords = new float[12];

    /**
     * Created lazily by getFramebufferId and cleared by resetContentSize.
     */
    private IntBuffer framebufferIds;

    {
        // 初始化tile复用buffer
        tileVertexBufferA = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        tileVertexBufferB = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // 48 bytes holds the 12 floats of six u,v pairs.
        rectTexCoordBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    //左右翻转
    private float[] flipTexCoords = {1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};
    //上下翻转
    private float[] mirrorTexCoords = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    //默认纹理坐标
    float[] unitTexCoords = {0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    // 预分配临时数组
    private float[] mappedPoint = new float[2];
    /**
     * Reused (x, y, 0, 1) input and output vectors for every point mapping, so the mapping methods
     * never allocate.
     */
    private float[] homogeneousInput = new float[4];
    private float[] homogeneousOutput = new float[4];
    /**
     * Filled and returned by createScreenMatrix, so each call replaces the matrix an earlier
     * caller holds.
     */
    private float[] screenMatrix = new float[16];

    /**
     * 设置纹理过滤方式
     */
    public static void setTextureFilter(int textureId, int filter) {
        // The texture is bound on unit 0 and GL_TEXTURE0 is left active afterwards.
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId);
        // The same filter value is used for both minification and magnification.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, filter);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, filter);
        // Unbinding to 0 stops later texture parameter calls from changing this texture by
        // accident.
        glBindTexture(GL_TEXTURE_2D, 0);
    }

    /**
     * 交换红蓝通道，可选上下翻转
     */
    public static int[] swapRedBlue(int[] pixels, int width, int height, boolean flipVertical) {
        // A null array gives null. Otherwise pixels must hold at least width*height entries, or
        // the loop throws ArrayIndexOutOfBoundsException.
        if (pixels == null) return null;
        
        try {
            // The result is a new array, and the input is not changed.
            int[] swappedPixels = new int[width * height];
            
            for (int y = 0; y < height; y++) {
                int srcRowOffset = y * width;
                // With flipVertical, source row y goes to row height-1-y. For example, with height
                // 4, row 0 is written to row 3.
                int dstRowOffset = flipVertical ? (height - 1 - y) * width : srcRowOffset;
                
                for (int x = 0; x < width; x++) {
                    int pixel = pixels[srcRowOffset + x];
                    
                    // 交换红蓝通道：ARGB <-> ABGR
                    int newPixel = (pixel & 0xff00ff00) | // 保留Alpha和绿色
                                   ((pixel << 16) & 0x00ff0000) | // 蓝色移到红色位置
                                   ((pixel >> 16) & 0x000000ff);   // 红色移到蓝色位置
                    
                    // For 0xFF112233 the three masked terms are 0xFF002200, 0x00330000 and
                    // 0x00000011, so 0xFF332211 is stored. The sign-extending >> does no harm
                    // because the mask keeps only the low byte.
                    swappedPixels[dstRowOffset + x] = newPixel;
                }
            }
            
            return swappedPixels;
        } catch (GLException exception) {
            // 处理GL异常
            return null;
        }
    }

    /**
     * 图层叠加模式（非预乘）
     */
    public static void setBlendMode(DrawModel.LayerInfo.BlendMode blendMode) {
        // Straight-alpha variant; it is the same as calling setBlendModePremultiplied with false.
        setBlendModePremultiplied(blendMode, false);
    }

    /**
     * 图层叠加模式
     */
    public static void setBlendModePremultiplied(DrawModel.LayerInfo.BlendMode blendMode, boolean premultiplied) {
        // Only the blend factors are set here; enabling GL_BLEND is left to the caller.
        switch (blendMode) {
            // MULTIPLY ignores the premultiplied flag: result = src*dst + dst*(1 - srcAlpha).
            case MULTIPLY:
                // 正片叠底（当前累计 * 新颜色）
                // SRC: 目标颜色，DST: 当前帧缓冲颜色（累计结果）
                glBlendFunc(GLES30.GL_DST_COLOR, GLES30.GL_ONE_MINUS_SRC_ALPHA);
                break;
            case SCREEN:
                // Screen 期望用户空间颜色：S + D - S*D
                if (premultiplied) {
                    // Premultiplied SCREEN gives src*dstAlpha + dst*(1 - src). The straight branch
                    // gives src + dst - src*dst.
                    glBlendFunc(GLES30.GL_DST_ALPHA, GLES30.GL_ONE_MINUS_SRC_COLOR);
                } else {
                    glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_COLOR);
                }
                break;
            case LINEAR_DODGE:
                // Linear Dodge(Add) 期望用户空间颜色：S + D
                if (premultiplied) {
                    // Colour and alpha use separate factors: RGB is added as src*dstAlpha + dst,
                    // while alpha keeps normal over-compositing, srcA*dstA + dstA*(1 - srcA).
                    glBlendFuncSeparate(
                            GLES30.GL_DST_ALPHA, GLES30.GL_ONE, // RGB
                            GLES30.GL_DST_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA); // Alpha
                } else {
                    glBlendFuncSeparate(
                            GLES30.GL_ONE, GLES30.GL_ONE, // RGB
                            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA); // Alpha
                }
                break;
            default:
                // Every other mode, NORMAL included, falls back to over-compositing, with the
                // source factor switched to GL_DST_ALPHA when premultiplied.
                glBlendFunc(
                        premultiplied ? GLES30.GL_DST_ALPHA : GLES30.GL_ONE,
                        GLES30.GL_ONE_MINUS_SRC_ALPHA);
                break;
        }
    }

    /**
     * Translating to the pivot, rotating and scaling, then translating back keeps the pivot point
     * fixed under this step. The accumulated rotation is then undone on the pan delta
     * (diffCenterX, diffCenterY) and the delta is divided by the new scale before it is applied.
     * Angles are in degrees, as Matrix.rotateM expects.
     */
    public void zoomRotateAround(float pivotX, float pivotY, float diffCenterX, float diffCenterY, float diffZoom, float diffRotate) {
        // 以 pivot 为中心进行旋转与缩放
        float[] t = transformMatrix;

        Matrix.translateM(t, 0, pivotX, pivotY, 0);
        // The scalars are updated before the pan at the end so that the division there uses the
        // zoom just applied.
        scaleX *= diffZoom;
        scaleY *= diffZoom;
        scale *= diffZoom;
        zoom *= diffZoom;
        rotation += diffRotate;
        Matrix.rotateM(t, 0, diffRotate, 0, 0, 1);
        // rotationMatrix collects rotations only; its inverse turns screen-space deltas into the
        // rotated frame of transformMatrix.
        Matrix.rotateM(rotationMatrix, 0, diffRotate, 0, 0, 1);
        Matrix.scaleM(t, 0, diffZoom, diffZoom, 1);
        Matrix.translateM(t, 0, -pivotX, -pivotY, 0);

        // 复用临时数组
        float[] canvasPoint = homogeneousInput;
        canvasPoint[0] = (diffCenterX);
        canvasPoint[1] = (diffCenterY);
        canvasPoint[2] = 0;
        canvasPoint[3] = 1;

        Matrix.invertM(inverseMatrix, 0, rotationMatrix, 0);
        // Example: after 90 degrees of accumulated rotation, a delta of (10, 0) comes out as about
        // (0, -10).
        Matrix.multiplyMV(homogeneousOutput, 0, inverseMatrix, 0, canvasPoint, 0);

        // translateM post-multiplies, so this offset acts in the frame after the rotation and
        // scale just added.
        Matrix.translateM(t, 0, homogeneousOutput[0] / scaleX, homogeneousOutput[1] / scaleY, 0);
    }

    /**
     * Only these five scalars and three matrices are captured. canvasFitMatrix, baseScale,
     * fitScale and the sizes are left out.
     */
    public void saveState() {
        savedScaleX = scaleX;
        savedScaleY = scaleY;
        savedScale = scale;
        savedZoom = zoom;
        savedRotation = rotation;
        System.arraycopy(fitMatrix, 0, savedFitMatrix, 0, 16);
        System.arraycopy(transformMatrix, 0, savedTransformMatrix, 0, 16);
        System.arraycopy(rotationMatrix, 0, savedRotationMatrix, 0, 16);
    }

    /**
     * Call this only after saveState. Before that the saved arrays are all zero, so restoring
     * would zero the matrices and scales.
     */
    public void restoreState() {
        scaleX = savedScaleX;
        scaleY = savedScaleY;
        scale = savedScale;
        zoom = savedZoom;
        rotation = savedRotation;
        System.arraycopy(savedFitMatrix, 0, fitMatrix, 0, 16);
        System.arraycopy(savedTransformMatrix, 0, transformMatrix, 0, 16);
        System.arraycopy(savedRotationMatrix, 0, rotationMatrix, 0, 16);
    }

    /**
     * offsetX and offsetY are fractions of the size trimmed from each side. For example, offsetX
     * 0.1 with viewWidth 1000 gives crop u from 0.1 to 0.9 and path x from 100 to 900. Every call
     * allocates fresh buffers and resets the view transform.
     */
    public void setupCanvas(int viewWidth, int viewHeight, int contentWidth, int contentHeight,
                            float offsetX, float offsetY) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;

        // New buffers replace the old ones, so references callers got earlier from the getters
        // still point at the old data.
        canvasVertexBuffer =
                ByteBuffer.allocateDirect(18 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        layerVertexBuffer =
                ByteBuffer.allocateDirect(18 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        pathVertexBuffer =
                ByteBuffer.allocateDirect(18 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        unitTexCoordBuffer =
                ByteBuffer.allocateDirect(12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        cropTexCoordBuffer =
                ByteBuffer.allocateDirect(12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        flipTexCoordBuffer =
                ByteBuffer.allocateDirect(12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mirrorTexCoordBuffer =
                ByteBuffer.allocateDirect(12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        layerVertexBuffer.position(0);
        canvasVertexBuffer.position(0);
        unitTexCoordBuffer.position(0);

        // 画布坐标
        float[] vertices = {
                0.0f, 0.0f, 0.0f,
                0.0f, viewHeight, 0.0f,
                viewWidth, 0.0f, 0.0f,
                viewWidth, 0.0f, 0.0f,
                0.0f, viewHeight, 0.0f,
                viewWidth, viewHeight, 0.0f
        };

        // 图层坐标，跟画布大小一致
        float[] layerVertices = {
                0.0f, 0.0f, 0.0f,
                0.0f, contentHeight, 0.0f,
                contentWidth, 0.0f, 0.0f,
                contentWidth, 0.0f, 0.0f,
                0.0f, contentHeight, 0.0f,
                contentWidth, contentHeight, 0.0f
        };

        // After put, each buffer's position sits at the end of its data (18 or 12 floats), so a
        // reader must set position 0 before passing it to GL.
        canvasVertexBuffer.put(vertices);
        layerVertexBuffer.put(layerVertices);
        unitTexCoordBuffer.put(unitTexCoords);

        // 纹理坐标
        float[] texCoords = {
                offsetX, 1f - offsetY,
                offsetX, offsetY,
                1f - offsetX, 1f - offsetY,
                1f - offsetX, 1f - offsetY,
                offsetX, offsetY,
                1f - offsetX, offsetY
        };

        // The vertex at y = 0 gets v = 1 - offsetY, matching unitTexCoords, where the top edge
        // samples v = 1. This suits GL textures whose first row is at v = 0.
        cropTexCoordBuffer.put(texCoords);


        // 创建路径顶点缓冲区
        float[] pathVerts = {
                offsetX * viewWidth,
                offsetY * viewHeight,
                0.0f,

                offsetX * viewWidth,
                (1f - offsetY) * viewHeight,
                0.0f,

                (1f - offsetX) * viewWidth,
                offsetY * viewHeight,
                0.0f,

                (1f - offsetX) * viewWidth,
                offsetY * viewHeight,
                0.0f,

                offsetX * viewWidth,
                (1f - offsetY) * viewHeight,
                0.0f,

                (1f - offsetX) * viewWidth,
                (1f - offsetY) * viewHeight,
                0.0f
        };

        // Same triangle order as the canvas quad, but inset by the offsets, so it covers the same
        // region as the crop texture coordinates.
        pathVertexBuffer.put(pathVerts);
        flipTexCoordBuffer.position(0);
        flipTexCoordBuffer.put(flipTexCoords);
        mirrorTexCoordBuffer.position(0);
        mirrorTexCoordBuffer.put(mirrorTexCoords);
        Matrix.setIdentityM(projectionMatrix, 0);
        // Ortho, then translating by viewHeight and flipping y, gives y-down pixel coordinates.
        // With viewHeight 800, y = 0 maps to clip +1 (top) and y = 800 to clip -1 (bottom).
        Matrix.orthoM(projectionMatrix, 0, 0, viewWidth, 0, viewHeight, -1, 1);
        Matrix.translateM(projectionMatrix, 0, 0, viewHeight, 0);
        Matrix.scaleM(projectionMatrix, 0, 1, -1, 1);

        // Any zoom or rotation from earlier gestures is discarded here.
        initViewTransform();
    }

    /**
     * Builds the same y-down projection as setupCanvas, but for the given screen size, plus a quad
     * covering that screen.
     */
    public void setupOverlay(int screenWidth, int screenHeight) {
        Matrix.setIdentityM(overlayProjection, 0);
        Matrix.orthoM(overlayProjection, 0, 0, screenWidth, 0, screenHeight, -1, 1);
        Matrix.translateM(overlayProjection, 0, 0, screenHeight, 0);
        Matrix.scaleM(overlayProjection, 0, 1, -1, 1);

        // Update overlay vertex buffer to full screen size
        overlayVertexBuffer =
                ByteBuffer.allocateDirect(18 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        overlayVertexBuffer.position(0);
        float[] vertices = {
                0.0f, 0.0f, 0.0f,
                0.0f, screenHeight, 0.0f,
                screenWidth, 0.0f, 0.0f,
                screenWidth, 0.0f, 0.0f,
                0.0f, screenHeight, 0.0f,
                screenWidth, screenHeight, 0.0f
        };
        overlayVertexBuffer.put(vertices);
    }

    /**
     * Needs setupCanvas first: computeFitTransform divides by the view and content sizes, and zero
     * sizes give Infinity or NaN in float math.
     */
    public void setFitBounds(float fitWidth, float fitHeight, boolean useBounds) {
        this.fitWidth = fitWidth;
        this.fitHeight = fitHeight;
        this.fitToBounds = useBounds;
        computeFitTransform();
    }

    /**
     * Same construction as setupOverlay, kept in separate fields so the cursor can use its own
     * screen size.
     */
    public void setupCursor(int screenWidth, int screenHeight) {
        Matrix.setIdentityM(cursorProjection, 0);
        Matrix.orthoM(cursorProjection, 0, 0, screenWidth, 0, screenHeight, -1, 1);
        Matrix.translateM(cursorProjection, 0, 0, screenHeight, 0);
        Matrix.scaleM(cursorProjection, 0, 1, -1, 1);

        cursorVertexBuffer =
                ByteBuffer.allocateDirect(18 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        cursorVertexBuffer.position(0);
        float[] vertices = {
                0.0f, 0.0f, 0.0f,
                0.0f, screenHeight, 0.0f,
                screenWidth, 0.0f, 0.0f,
                screenWidth, 0.0f, 0.0f,
                0.0f, screenHeight, 0.0f,
                screenWidth, screenHeight, 0.0f
        };
        cursorVertexBuffer.put(vertices);
    }

    /**
     * 将坐标就地映射到 FIT 后的画布坐标系
     */
    public void mapPointsToLayer(float[] canvasXY) {
        // A null or odd-length array is left untouched, with no error.
        if (canvasXY == null || canvasXY.length % 2 != 0) {
            return;
        }
        int len = canvasXY.length;
        for (int i = 0; i < len; i += 2) {
            float[] canvasPoint = homogeneousInput;
            canvasPoint[0] = canvasXY[i];
            canvasPoint[1] = canvasXY[i + 1];
            canvasPoint[2] = 0;
            canvasPoint[3] = 1;

            // canvasFitMatrix is scale s then translation t, so each point becomes s*(p + t). This
            // maps the fit box centred into the view.
            Matrix.multiplyMV(
                    homogeneousOutput, 0,
                    canvasFitMatrix, 0,
                    canvasPoint, 0);
            canvasXY[i] = homogeneousOutput[0];
            canvasXY[i + 1] = homogeneousOutput[1];
        }
    }

    /**
     * Example: a 1000x800 view over a 2000x1000 layer has canvasAspect 2 > 1.25, so sy = 0.5/0.8 =
     * 0.625. centerY = 0.375*800/2/0.625 = 240, so fitMatrix maps y 0..800 to 150..650, a centred
     * 500-pixel band.
     */
    public void initViewTransform() {
        scaleX = contentWidth / viewWidth;
        scaleY = contentHeight / viewHeight;
        scale = scaleX;
        rotation = 0;
        zoom = 1;
        Matrix.setIdentityM(fitMatrix, 0);
        float canvasAspect = contentWidth / contentHeight;
        float viewAspect = viewWidth / viewHeight;
        float sx, sy;
        // Equal aspects take the else branch, where sx becomes 1 and nothing is scaled.
        if (canvasAspect > viewAspect) {
            // Width fits to view
            sy = (contentHeight / contentWidth) / (viewHeight / viewWidth);
            sx = 1f;
        } else {
            // Height fits to view
            sx = (contentWidth / contentHeight) / (viewWidth / viewHeight);
            sy = 1f;
        }

        scaleX *= sx;
        scaleY *= sy;

        Matrix.scaleM(fitMatrix, 0, sx, sy, 1.0f);
        // The translation is divided by sx and sy because translateM applies after the scale in
        // the composed matrix.
        float centerX = (1f - sx) * viewWidth / 2 / sx;
        float centerY = (1f - sy) * viewHeight / 2 / sy;
        Matrix.translateM(fitMatrix, 0, centerX, centerY, 0);
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.setIdentityM(rotationMatrix, 0);
        // scale and rotation are reassigned after the fit factors are applied, so
        // getScale/getBaseScale reads 1 until the user zooms.
        baseScale = scale = scaleX;
        rotation = 0;
    }

    /**
     * out needs at least 6 entries and gets [scaleX, skewX, transX, skewY, scaleY, transY] from
     * the 2D part of the column-major matrix. This is the order android.graphics.Matrix uses for
     * its first six values. Entries from index 6 on are not written.
     */
    public void extractTransformInto(float[] out) {
        out[0] = transformMatrix[0];
        out[4] = transformMatrix[5];
        out[2] = transformMatrix[12];
        out[5] = transformMatrix[13];
        out[1] = transformMatrix[4];
        out[3] = transformMatrix[1];
    }

    /** Sets the 2D affine part that extractTransformInto reads: scales, translation and skews. */
    public void setTransform(float scaleX, float scaleY, float transX, float transY, float skewX, float skewY) {
        // Only these six entries change. rotationMatrix and the scale scalars are not updated, so
        // later pans still use their old values.
        transformMatrix[0] = scaleX;
        transformMatrix[5] = scaleY;
        transformMatrix[12] = transX;
        transformMatrix[13] = transY;
        transformMatrix[4] = skewX;
        transformMatrix[1] = skewY;
    }

    /**
     * Pans by (x, y) the same way as the last step of zoomRotateAround: the accumulated rotation
     * is undone first, then the values are divided by scaleX and scaleY.
     */
    public void centerOnPoint(float x, float y) {
        float[] anchorScreen = homogeneousInput;
        anchorScreen[0] = x;
        anchorScreen[1] = y;
        anchorScreen[2] = 0;
        anchorScreen[3] = 1;
        Matrix.invertM(inverseMatrix, 0, rotationMatrix, 0);
        Matrix.multiplyMV(homogeneousOutput, 0, inverseMatrix, 0, anchorScreen, 0);
        Matrix.translateM(transformMatrix, 0, homogeneousOutput[0] / scaleX, homogeneousOutput[1] / scaleY, 0);
    }

    /**
     * Scales about the origin of the current transform frame, not a pivot, and leaves zoom
     * unchanged.
     */
    public void scaleBy(float sx, float sy) {
        scaleX *= sx;
        scaleY *= sy;
        // This multiplies scale by sx, so scale grows at the same rate as scaleX.
        scale *= sx;
        Matrix.scaleM(transformMatrix, 0, sx, sy, 1.0f);
    }

    /**
     * Rotates about the origin of the transform frame, in degrees, and applies the same rotation
     * to rotationMatrix so later pans stay aligned.
     */
    public void rotateBy(float degrees) {
        rotation += degrees;
        Matrix.rotateM(transformMatrix, 0, degrees, 0, 0, 1);
        Matrix.rotateM(rotationMatrix, 0, degrees, 0, 0, 1);
    }

    public void computeFitTransform() {
        float canvasAspect = contentWidth / contentHeight;
        float viewAspect = viewWidth / viewHeight;
        float sx = 1f, sy = 1f;
        if (canvasAspect > viewAspect) {
            // For a 2000x1000 layer in a 1000x800 view, sx = 0.5/0.8 = 0.625, so layerScaleX =
            // 2*0.625 = 1.25 and layerScaleY = 1.25 before the multiplication by s.
            sx = (contentHeight / contentWidth) / (viewHeight / viewWidth);
        } else {
            sy = (contentWidth / contentHeight) / (viewWidth / viewHeight);
        }
        layerScaleX = contentWidth / viewWidth * sx;
        layerScaleY = contentHeight / viewHeight * sy;

        Matrix.setIdentityM(canvasFitMatrix, 0);
        // A view wider than the fit box is fitted by height, otherwise by width. With fitToBounds
        // false, s is 1.
        float s = fitToBounds
                ? (viewWidth / viewHeight > fitWidth / fitHeight ? viewHeight / fitHeight : viewWidth / fitWidth)
                : 1f;
        Matrix.scaleM(canvasFitMatrix, 0, s, s, 1.0f);
        // Example: a 1000x800 view and a 500x500 fit box give s = 1.6 and translateFitX =
        // 200/2/1.6 = 62.5, so box x 0..500 maps to 100..900 and y 0..500 maps to 0..800.
        float translateFitX = (viewWidth - fitWidth * s) / 2 / s;
        float translateFitY = (viewHeight - fitHeight * s) / 2 / s;
        Matrix.translateM(canvasFitMatrix, 0, translateFitX, translateFitY, 0);
        System.arraycopy(canvasFitMatrix, 0, canvasMatrixCopy, 0, canvasFitMatrix.length);
        layerScaleX *= s;
        layerScaleY *= s;
        // fitScale takes scaleX as it is now, so it includes any zoom already applied.
        fitScale = scaleX;
        // Reset the view matrix
        Matrix.setIdentityM(viewMatrix, 0);
    }

    public float[] mapScreenToCanvas(float x, float y) {
        Matrix.multiplyMM(scratchMatrix, 0, fitMatrix, 0, transformMatrix, 0);
        // fit * transform maps view-sized space to the screen, and layer pixels are scaled by
        // view/content into view-sized space first; the inverse of the whole maps the screen to layer
        // pixels, so a 1000-wide view over a 2000-wide layer gives a factor of 2.
        Matrix.scaleM(scratchMatrix, 0, viewWidth / contentWidth, viewHeight / contentHeight, 1);
        // If the composed matrix is singular (for example a zero scale), invertM fails and
        // inverseMatrix keeps its earlier contents.
        Matrix.invertM(inverseMatrix, 0, scratchMatrix, 0);
        float[] vector = homogeneousInput;
        vector[0] = x;
        vector[1] = y;
        vector[2] = 0;
        vector[3] = 1;
        Matrix.multiplyMV(homogeneousOutput, 0, inverseMatrix, 0, vector, 0);
        mappedPoint[0] = homogeneousOutput[0];
        mappedPoint[1] = homogeneousOutput[1];
        // The same mappedPoint array is returned by both map methods and overwritten by the next
        // call, so copy it before mapping again.
        return mappedPoint;
    }

    /**
     * Maps layer pixels to screen pixels. Following the example in mapScreenToCanvas, layer x 2000
     * comes back as screen x 1000.
     */
    public float[] mapCanvasToScreen(float x, float y) {
        Matrix.multiplyMM(scratchMatrix, 0, fitMatrix, 0, transformMatrix, 0);
        Matrix.scaleM(scratchMatrix, 0, viewWidth / contentWidth, viewHeight / contentHeight, 1);
        Matrix.invertM(inverseMatrix, 0, scratchMatrix, 0);
        float[] vector = homogeneousInput;
        vector[0] = x;
        vector[1] = y;
        vector[2] = 0;
        vector[3] = 1;
        float[] inverse = inverseMatrix;
        // Inverting the inverse gives the forward composed matrix again, apart from float
        // rounding.
        Matrix.invertM(inverse, 0, inverse, 0);  // 再次求逆得到正向变换
        Matrix.multiplyMV(homogeneousOutput, 0, inverseMatrix, 0, homogeneousInput, 0);
        mappedPoint[0] = homogeneousOutput[0];
        mappedPoint[1] = homogeneousOutput[1];
        return mappedPoint;
    }

    /**
     * Always writes into tileVertexBufferA.
     */
    public FloatBuffer fillRectVertices(Rect rect) {
        return fillRectVerticesIndexed(rect, 0);
    }

    /**
     * which 0 uses buffer A and which 1 uses buffer B; any other value returns null. Two buffers
     * let two rects be held at once, but a later call with the same index overwrites the first.
     */
    public FloatBuffer fillRectVerticesIndexed(Rect rect, int which) {
        FloatBuffer buffer = null;
        if (which == 0) buffer = tileVertexBufferA;
        else if (which == 1) buffer = tileVertexBufferB;
        if (buffer == null) return null;
        buffer.position(0);

        // Rect's int edges become float corners in the same triangle order as the canvas quad, so
        // rectToTexCoords pairs with it corner by corner.
        tileVertices[0] = rect.left;
        tileVertices[1] = rect.top;
        tileVertices[2] = 0f;
        tileVertices[3] = rect.left;
        tileVertices[4] = rect.bottom;
        tileVertices[5] = 0f;
        tileVertices[6] = rect.right;
        tileVertices[7] = rect.top;
        tileVertices[8] = 0f;
        tileVertices[9] = rect.right;
        tileVertices[10] = rect.top;
        tileVertices[11] = 0f;
        tileVertices[12] = rect.left;
        tileVertices[13] = rect.bottom;
        tileVertices[14] = 0f;
        tileVertices[15] = rect.right;
        tileVertices[16] = rect.bottom;
        tileVertices[17] = 0f;

        buffer.put(tileVertices);
        return buffer;
    }

    /**
     * Uses the same y-down ortho construction as the canvas, for any target size.
     */
    public float[] createScreenMatrix(int width, int height) {
        Matrix.setIdentityM(screenMatrix, 0);
        Matrix.orthoM(screenMatrix, 0, 0, width, 0, height, -1, 1);
        Matrix.translateM(screenMatrix, 0, 0, height, 0);
        Matrix.scaleM(screenMatrix, 0, 1, -1, 1);
        return screenMatrix;
    }

    /**
     * Example: a rect of 0,0 to 256,128 in a 512x512 texture gives u 0..0.5 and v 1..0.75, because
     * v is flipped as in the canvas coordinates. A zero texture size gives Infinity or NaN.
     */
    public FloatBuffer rectToTexCoords(Rect rect, float texWidth, float texHeight) {
        rectTexCoordBuffer.position(0);

        rectTexCoords[0] = rect.left / texWidth;
        rectTexCoords[1] = 1f - rect.top / texHeight;
        rectTexCoords[2] = rect.left / texWidth;
        rectTexCoords[3] = 1f - rect.bottom / texHeight;
        rectTexCoords[4] = rect.right / texWidth;
        rectTexCoords[5] = 1f - rect.top / texHeight;
        rectTexCoords[6] = rect.right / texWidth;
        rectTexCoords[7] = 1f - rect.top / texHeight;
        rectTexCoords[8] = rect.left / texWidth;
        rectTexCoords[9] = 1f - rect.bottom / texHeight;
        rectTexCoords[10] = rect.right / texWidth;
        rectTexCoords[11] = 1f - rect.bottom / texHeight;

        rectTexCoordBuffer.put(rectTexCoords);
        return rectTexCoordBuffer;
    }

    // 两个三角形：(x0,y0)(x1,y1)(x2,y2) 与 (x2,y2)(x1,y1)(x3,y3)
    public FloatBuffer fillTileVertices(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        // Shares tileVertexBufferA and tileVertices with fillRectVertices, so whichever is called
        // last decides the contents.
        tileVertexBufferA.position(0);
        tileVertices[0] = x0;
        tileVertices[1] = y0;
        tileVertices[2] = 0f;
        tileVertices[3] = x1;
        tileVertices[4] = y1;
        tileVertices[5] = 0f;
        tileVertices[6] = x2;
        tileVertices[7] = y2;
        tileVertices[8] = 0f;
        tileVertices[9] = x2;
        tileVertices[10] = y2;
        tileVertices[11] = 0f;
        tileVertices[12] = x1;
        tileVertices[13] = y1;
        tileVertices[14] = 0f;
        tileVertices[15] = x3;
        tileVertices[16] = y3;
        tileVertices[17] = 0f;
        tileVertexBufferA.put(tileVertices);
        return tileVertexBufferA;
    }

    /**
     * Returns null before setupCanvas. The other setupCanvas buffer getters below behave the same
     * way.
     */
    public FloatBuffer getCanvasVertexBuffer() {
        return canvasVertexBuffer;
    }

    public FloatBuffer getLayerVertexBuffer() {
        return layerVertexBuffer;
    }

    public FloatBuffer getUnitTexCoordBuffer() {
        return unitTexCoordBuffer;
    }

    public FloatBuffer getCropTexCoordBuffer() {
        return cropTexCoordBuffer;
    }

    public FloatBuffer getPathVertexBuffer() {
        return pathVertexBuffer;
    }

    public FloatBuffer getFlipTexCoordBuffer() {
        return flipTexCoordBuffer;
    }

    public FloatBuffer getMirrorTexCoordBuffer() {
        return mirrorTexCoordBuffer;
    }

    /**
     * Always the same HSJPath instance, created with this helper.
     */
    public HSJPath getPath() {
        return path;
    }

    /**
     * Returns null until setupOverlay runs.
     */
    public FloatBuffer getOverlayVertexBuffer() {
        return overlayVertexBuffer;
    }

    /**
     * Returns null until setupCursor runs.
     */
    public FloatBuffer getCursorVertexBuffer() {
        return cursorVertexBuffer;
    }

    public float[] getCursorProjection() {
        return cursorProjection;
    }

    public float[] getOverlayProjection() {
        return overlayProjection;
    }

    /**
     * Returns 0 until computeFitTransform runs.
     */
    public float getFitScale() {
        return fitScale;
    }

    public float getContentWidth() {
        return contentWidth;
    }

    public float getContentHeight() {
        return contentHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    /**
     * Computes projection * fit * transform, using inverseMatrix as scratch. The result lives in
     * scratchMatrix, which getScaledProjection and the map methods also overwrite.
     */
    public float[] getViewProjectionMatrix() {
        Matrix.multiplyMM(inverseMatrix, 0, fitMatrix, 0, transformMatrix, 0);
        Matrix.multiplyMM(scratchMatrix, 0, projectionMatrix, 0, inverseMatrix, 0);
        return scratchMatrix;
    }

    /**
     * Projection scaled by view/content, so layer pixel coordinates fill the view with no fit or
     * user transform. canvasFitMatrix.length is used only as the count 16.
     */
    public float[] getScaledProjection() {
        System.arraycopy(projectionMatrix, 0, scratchMatrix, 0, canvasFitMatrix.length);
        Matrix.scaleM(scratchMatrix, 0, viewWidth / contentWidth, viewHeight / contentHeight, 1);
        return scratchMatrix;
    }

    /**
     * The first call generates one framebuffer name and needs a current GL context; later calls
     * return the same name. IntBuffer.allocate is heap-backed, so array() is available.
     */
    public int getFramebufferId() {
        int fb;
        if (framebufferIds == null) {
            framebufferIds = IntBuffer.allocate(1);
            framebufferIds.position(0);
            GLES30.glGenFramebuffers(1, framebufferIds);
        }

        fb = framebufferIds.array()[0];
        return fb;
    }

    public void resetContentSize() {
        // Only the cached name is dropped, with no GL call, so the next getFramebufferId generates
        // a new one.
        framebufferIds = null;
        // Until setupCanvas runs again, any ratio that divides by these sizes gives Infinity or
        // NaN.
        contentWidth = 0.0f;
        contentHeight = 0.0f;
    }

    public float getScale() {
        return scale;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Set in initViewTransform to the fitted scaleX and unchanged by later gestures.
     */
    public float getBaseScale() {
        return baseScale;
    }

    public boolean isFlipped() {
        // True only when exactly one of the layer scales is negative. Both negative, or either
        // zero, gives false.
        return (layerScaleX < 0 && layerScaleY > 0) || (layerScaleY < 0 && layerScaleX > 0);
    }
}
