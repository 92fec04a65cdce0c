/*
 * Owns one offscreen render target in OpenGL ES 3.0: a framebuffer object, a colour texture of
 * width by height, a renderbuffer name and a vertex buffer holding a quad of the same size. The
 * texture is attached to the framebuffer only while it is being cleared and is detached again
 * before each method returns, so binding the framebuffer alone does not render into the texture.
 * resize recreates the texture and refills the quad so sizes and vertices stay in step, and
 * release deletes each GL object at most once, using -1 as the "none" marker. Every method issues
 * GL calls and so needs a current GL context on the calling thread.
 */
package net.evretro.hsjpro.paint;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

public class GlFrameBuffer {
    private int height;
    /**
     * Texture name, or -1 when none exists; hasNoTexture and deleteTexture test that marker.
     */
    private int textureId;
    /**
     * True after createTexture or a successful bitmap upload; false when uploadBitmap fell back to
     * an empty texture.
     */
    private boolean textureLoaded;
    private int width;
    /**
     * -1 means not created or already deleted, which turns repeated delete calls into no-ops.
     */
    private int framebufferId = -1;
    private int renderbufferId = -1;
    /**
     * 72 bytes hold 18 floats of 4 bytes each: six vertices of x, y, z, filled by fillVertices. GL
     * vertex pointers read direct, native-order memory.
     */
    private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();

    /**
     * Order matters: createTexture binds framebufferId, so the framebuffer has to be generated
     * first.
     */
    public GlFrameBuffer(int width, int height) {
        this.textureId = -1;
        this.width = width;
        this.height = height;
        createFramebuffer();
        createTexture(width, height);
        createRenderbuffer();
        fillVertices(this.width, this.height);
    }

    private void createFramebuffer() {
        int[] iArr = new int[1];
        GLES30.glGenFramebuffers(1, iArr, 0);
        this.framebufferId = iArr[0];
    }

    private void createTexture(int width, int height) {
        int[] iArr = new int[1];
        GLES30.glGenTextures(1, iArr, 0);
        this.textureId = iArr[0];
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.framebufferId);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.textureId);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        // Allocates width x height RGBA storage with no initial data, then attaches it briefly so
        // the clear below leaves it fully transparent.
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.textureId, 0);
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        // Detaching with texture 0 and unbinding leave no framebuffer or texture bound for later
        // GL code.
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        this.textureLoaded = true;
    }

    // Two triangles covering the width x height quad, three floats per vertex
    private void fillVertices(int width, int height) {
        float[] fArr = new float[18];
        fArr[0] = 0.0f;
        fArr[1] = 0.0f;
        fArr[2] = 0.0f;
        fArr[3] = 0.0f;
        float h = height;
        fArr[4] = h;
        fArr[5] = 0.0f;
        float w = width;
        fArr[6] = w;
        fArr[7] = 0.0f;
        fArr[8] = 0.0f;
        fArr[9] = w;
        fArr[10] = 0.0f;
        fArr[11] = 0.0f;
        fArr[12] = 0.0f;
        fArr[13] = h;
        fArr[14] = 0.0f;
        fArr[15] = w;
        fArr[16] = h;
        fArr[17] = 0.0f;
        ((Buffer) this.vertexBuffer).position(0);
        this.vertexBuffer.put(fArr);
    }

    public int getRenderbufferId() {
        return this.renderbufferId;
    }

    public void clear(Rect rect) {
        clearRegion(rect, true);
    }

    /**
     * z says whether this method binds and unbinds the framebuffer itself; with false, the caller
     * must already have framebufferId bound.
     */
    public void clearRegion(Rect rect, boolean z) {
        if (z) {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.framebufferId);
        }
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.textureId, 0);
        if (rect != null) {
            // Rect uses a top-left origin while GL viewports start bottom-left, so y is flipped:
            // with height 1000 and a rect from top 100 to bottom 300, the viewport starts at y 700
            // and is 200 high.
            GLES30.glViewport(rect.left, this.height - rect.bottom, rect.width(), rect.height());
        } else {
            GLES30.glViewport(0, 0, this.width, this.height);
        }
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        if (z) {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        }
        // Restores the full-size viewport whatever rect was given.
        GLES30.glViewport(0, 0, this.width, this.height);
    }

    /**
     * Only generates a renderbuffer name; no storage is allocated or attached in this class.
     */
    public void createRenderbuffer() {
        int[] iArr = new int[1];
        GLES30.glGenRenderbuffers(1, iArr, 0);
        this.renderbufferId = iArr[0];
    }

    /**
     * Sizes the target from the bitmap and uploads its pixels instead of creating a blank texture.
     */
    public GlFrameBuffer(Bitmap bitmap) {
        this.textureId = -1;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        createFramebuffer();
        uploadBitmap(bitmap);
        createRenderbuffer();
        fillVertices(this.width, this.height);
    }

    /**
     * Generates a new texture name and stores it in textureId; GLUtils.texImage2D takes the format
     * and size from the bitmap itself.
     */
    public void uploadBitmap(Bitmap bitmap) {
        int[] iArr = new int[1];
        GLES30.glGenTextures(1, iArr, 0);
        this.textureId = iArr[0];
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.textureId);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        try {
            GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
            this.textureLoaded = true;
        } catch (IllegalArgumentException unused) {
            // The bitmap could not be uploaded; fall back to an empty cleared texture of the same size
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.framebufferId);
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.textureId, 0);
            GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
            this.textureLoaded = false;
        }
        PaintUtilsInit.init();
    }

    public int getFramebufferId() {
        return this.framebufferId;
    }

    public int getHeight() {
        return this.height;
    }

    public int getTextureId() {
        return this.textureId;
    }

    public FloatBuffer getVertexBuffer() {
        return this.vertexBuffer;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Both constructors create a texture, so this turns true only after deleteTexture or release.
     */
    public boolean hasNoTexture() {
        return this.textureId == -1;
    }

    public boolean isTextureLoaded() {
        return this.textureLoaded;
    }

    /**
     * Deletes the texture, then the renderbuffer, then the framebuffer; each step is skipped once
     * its id is -1, so a second release issues no further deletes.
     */
    public void release() {
        deleteTexture();
        deleteRenderbuffer();
        deleteFramebuffer();
    }

    public void deleteFramebuffer() {
        if (this.framebufferId != -1) {
            GLES30.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
            this.framebufferId = -1;
        }
    }

    public void deleteTexture() {
        if (this.textureId != -1) {
            GLES30.glDeleteTextures(1, new int[]{this.textureId}, 0);
            this.textureId = -1;
        }
    }

    public void deleteRenderbuffer() {
        if (this.renderbufferId != -1) {
            GLES30.glDeleteRenderbuffers(1, new int[]{this.renderbufferId}, 0);
            this.renderbufferId = -1;
        }
    }

    /**
     * Does nothing when the size is unchanged. Otherwise only the texture is recreated and the
     * quad refilled; the framebuffer and renderbuffer keep their names, and earlier pixels are
     * lost because the new texture starts cleared.
     */
    public void resize(int width, int height) {
        if (this.width == width && this.height == height) {
            return;
        }
        this.width = width;
        this.height = height;
        deleteTexture();
        createTexture(this.width, this.height);
        fillVertices(this.width, this.height);
    }
}
