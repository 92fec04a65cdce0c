package texture;

import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.opengl.GLUtils;

/**
 * A GL texture, made from a bitmap (tool icons) or empty with a framebuffer (and a depth
 * renderbuffer) to render into.
 */
public class FrameBuffer {
    private final int width;
    private final int height;
    private int textureId;
    private int framebufferId;
    private int renderbufferId;
    private int filter = GLES30.GL_LINEAR;

    public FrameBuffer(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        textureId = createTexture();
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        textureId = createTexture();
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0, GLES30.GL_RGBA,
                GLES30.GL_UNSIGNED_BYTE, null);
        int[] ids = new int[1];
        GLES30.glGenFramebuffers(1, ids, 0);
        framebufferId = ids[0];
        GLES30.glGenRenderbuffers(1, ids, 0);
        renderbufferId = ids[0];
        GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, renderbufferId);
        GLES30.glRenderbufferStorage(GLES30.GL_RENDERBUFFER, GLES30.GL_DEPTH_COMPONENT16, width, height);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, textureId, 0);
        GLES30.glFramebufferRenderbuffer(GLES30.GL_FRAMEBUFFER, GLES30.GL_DEPTH_ATTACHMENT, GLES30.GL_RENDERBUFFER, renderbufferId);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    private int createTexture() {
        int[] ids = new int[1];
        GLES30.glGenTextures(1, ids, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, ids[0]);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, filter);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, filter);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    public int getTextureId() {
        return textureId;
    }

    public int getTexture() {
        return textureId;
    }

    public int getFramebufferId() {
        return framebufferId;
    }

    public int getRenderbufferId() {
        return renderbufferId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFilter() {
        return filter;
    }

    public void release() {
        GLES30.glDeleteTextures(1, new int[]{textureId}, 0);
        if (framebufferId != 0) {
            GLES30.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
        }
        if (renderbufferId != 0) {
            GLES30.glDeleteRenderbuffers(1, new int[]{renderbufferId}, 0);
        }
        textureId = framebufferId = renderbufferId = 0;
    }
}
