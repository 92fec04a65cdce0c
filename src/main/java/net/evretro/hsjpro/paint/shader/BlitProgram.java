package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.paint.utils.GlUtil;

/**
 * Draws a texture onto the bound target: layer composites, copies and previews. The blit type
 * (PaintView.BlitType ordinal) picks the shader's branch; an optional tint colour and the
 * selection mask apply on top.
 */
public class BlitProgram extends BaseShaderProgram {
    private static final String VERTEX_SHADER = "shader/blit.vert";
    private static final String FRAGMENT_SHADER = "shader/blit.frag";

    private int positionLocation;
    private int texCoordLocation;
    private int matrixLocation;
    private int textureLocation;
    private int alphaLocation;
    private int blitTypeLocation;
    private int useColorLocation;
    private int colorLocation;
    private int maskedLocation;
    private int canvasSizeLocation;

    public BlitProgram(Resources res) {
        super(res);
    }

    @Override
    protected void setShaderPaths() {
        vertexShaderPath = VERTEX_SHADER;
        fragmentShaderPath = FRAGMENT_SHADER;
    }

    @Override
    protected int getBufferCount() {
        return 2;
    }

    @Override
    protected void lookupLocations() {
        positionLocation = GLES30.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES30.glGetAttribLocation(program, "aTexCoord");
        matrixLocation = GLES30.glGetUniformLocation(program, "uMatrix");
        textureLocation = GLES30.glGetUniformLocation(program, "uTexture");
        alphaLocation = GLES30.glGetUniformLocation(program, "uAlpha");
        blitTypeLocation = GLES30.glGetUniformLocation(program, "uBlitType");
        useColorLocation = GLES30.glGetUniformLocation(program, "uUseColor");
        colorLocation = GLES30.glGetUniformLocation(program, "uColor");
        maskedLocation = GLES30.glGetUniformLocation(program, "uMasked");
        canvasSizeLocation = GLES30.glGetUniformLocation(program, "uCanvasSize");
    }

    @Override
    public void unbind() {
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(texCoordLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.unbind();
    }

    public BlitProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        return this;
    }

    public BlitProgram setTexture(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(textureLocation, 0);
        GlUtil.checkGlError();
        return this;
    }

    public BlitProgram setAlpha(float alpha) {
        GLES30.glUniform1f(alphaLocation, alpha);
        return this;
    }

    public BlitProgram setBlitType(int blitType) {
        GLES30.glUniform1i(blitTypeLocation, blitType);
        return this;
    }

    /** Positions: x, y, z per vertex; count is the number of floats. */
    public BlitProgram setVertexBuffer(FloatBuffer buffer, int count) {
        uploadBuffer(0, count, buffer);
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        return this;
    }

    /** Texture coordinates: u, v per vertex; count is the number of floats. */
    public BlitProgram setTexCoordBuffer(FloatBuffer buffer, int count) {
        uploadBuffer(1, count, buffer);
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordLocation);
        return this;
    }

    public BlitProgram setUseColor(boolean useColor) {
        GLES30.glUniform1i(useColorLocation, useColor ? 1 : 0);
        return this;
    }

    public BlitProgram setColor(float[] color) {
        GLES30.glUniform4f(colorLocation, color[0], color[1], color[2], color[3]);
        return this;
    }

    public BlitProgram setMasked(boolean masked) {
        GLES30.glUniform1i(maskedLocation, masked ? 1 : 0);
        return this;
    }

    public BlitProgram setCanvasSize(int width, int height) {
        GLES30.glUniform2f(canvasSizeLocation, width, height);
        return this;
    }
}
