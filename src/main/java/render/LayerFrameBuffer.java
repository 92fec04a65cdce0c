package render;

import android.opengl.GLES30;

/** The one framebuffer the layers draw through: a layer's texture is attached while it is drawn into. */
public class LayerFrameBuffer {
    private int id;

    public int getId() {
        if (id == 0) {
            int[] ids = new int[1];
            GLES30.glGenFramebuffers(1, ids, 0);
            id = ids[0];
        }
        return id;
    }

    public void bind(int textureId) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, getId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, textureId, 0);
    }

    public void unbind() {
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    public void release() {
        if (id != 0) {
            GLES30.glDeleteFramebuffers(1, new int[]{id}, 0);
            id = 0;
        }
    }
}
