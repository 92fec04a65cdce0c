package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import codec.StringDecoder;
import net.evretro.hsjpro.paint.utils.GlUtil;

public class TextureShader extends ShaderProgram {
    private static final String positionAttrName = StringDecoder.decode("");
    private static final String texCoordAttrName = StringDecoder.decode("");
    private static final String matrixUniformName = StringDecoder.decode("");
    private static final String textureUniformName = StringDecoder.decode("");
    private static final String flagUniformName = StringDecoder.decode("");
    private static final String texture2UniformName = StringDecoder.decode("");
    private int positionLocation;
    private int texCoordLocation;
    private int matrixLocation;
    private int textureLocation;
    private int flagLocation;
    private int texture2Location;

    public TextureShader(Resources res) {
        super(res);
    }

    @Override
    protected void setShaderNames() {
        this.vertexShaderName = StringDecoder.decode("");
        this.fragmentShaderName = StringDecoder.decode("");
    }

    @Override
    protected void fetchLocations() {
        this.positionLocation = GLES30.glGetAttribLocation(this.program, positionAttrName);
        this.texCoordLocation = GLES30.glGetAttribLocation(this.program, texCoordAttrName);
        this.matrixLocation = GLES30.glGetUniformLocation(this.program, matrixUniformName);
        this.textureLocation = GLES30.glGetUniformLocation(this.program, textureUniformName);
        this.flagLocation = GLES30.glGetUniformLocation(this.program, flagUniformName);
        this.texture2Location = GLES30.glGetUniformLocation(this.program, texture2UniformName);
    }

    @Override
    public void release() {
        GLES30.glDisableVertexAttribArray(this.positionLocation);
        GLES30.glDisableVertexAttribArray(this.texCoordLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.release();
    }

    public TextureShader setPositions(FloatBuffer buffer, int vertCount) {
        this.uploadBuffer(0, vertCount, buffer);
        GLES30.glVertexAttribPointer(this.positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionLocation);
        GlUtil.checkGlError();
        return this;
    }

    public TextureShader setFlag(boolean flag) {
        GLES30.glUniform1i(this.flagLocation, flag ? 1 : 0);
        return this;
    }

    public TextureShader setTexCoords(FloatBuffer buffer, int vertCount) {
        this.uploadBuffer(1, vertCount, buffer);
        GLES30.glVertexAttribPointer(this.texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.texCoordLocation);
        GlUtil.checkGlError();
        return this;
    }

    public TextureShader setSecondTexture(int texId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(this.texture2Location, 1);
        GlUtil.checkGlError();
        return this;
    }

    public TextureShader setMatrix(float[] mvpMatrix) {
        GLES30.glUniformMatrix4fv(this.matrixLocation, 1, false, mvpMatrix, 0);
        GlUtil.checkGlError();
        return this;
    }

    public TextureShader setTexture(int texId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(this.textureLocation, 0);
        GlUtil.checkGlError();
        return this;
    }

    @Override
    protected int getBufferCount() {
        return 2;
    }
}
