package net.evretro.hsjpro.paint.program;

import android.content.res.Resources;
import android.opengl.GLES30;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.shader.BaseShaderProgram;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

import java.nio.FloatBuffer;

public class OffsetTextureProgram2 extends BaseShaderProgram {

    private static final String matrixName = StringDecryptor.decrypt("");
    private static final String positionName = StringDecryptor.decrypt(""); 
    private static final String texCoordName = StringDecryptor.decrypt("");
    private static final String textureName = StringDecryptor.decrypt("");
    private static final String alphaName =   StringDecryptor.decrypt("");
    private static final String offsetName =  StringDecryptor.decrypt("");

    private int positionAttrib;
    private int texCoordAttrib;
    private int matrixUniform;
    private int textureUniform;
    private int alphaUniform;
    private int offsetUniform;

    public OffsetTextureProgram2(Resources res) {
        super(res);
    }

    @Override
    protected void setShaderPaths() {
        vertexShaderPath = StringDecryptor.decrypt("");
        fragmentShaderPath = StringDecryptor.decrypt("");
    }

    @Override
    protected void lookupLocations() {
        positionAttrib = GLES30.glGetAttribLocation(program, positionName);
        texCoordAttrib = GLES30.glGetAttribLocation(program, texCoordName);
        matrixUniform = GLES30.glGetUniformLocation(program, matrixName);
        textureUniform = GLES30.glGetUniformLocation(program, textureName);
        alphaUniform = GLES30.glGetUniformLocation(program, alphaName);
        offsetUniform = GLES30.glGetUniformLocation(program, offsetName);
    }

    @Override
    public void unbind() {
        GLES30.glDisableVertexAttribArray(positionAttrib);
        GLES30.glDisableVertexAttribArray(texCoordAttrib);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        super.unbind();
    }

    public OffsetTextureProgram2 setPositionBuffer(FloatBuffer positionBuffer,final int lenght) {
        uploadBuffer(0, lenght , positionBuffer);

        // This describes how the position attribute data is stored in the buffer
        int size = 3; // 我们每一组三个元素
        int type = GLES30.GL_FLOAT;
        boolean normalized = false;
        int stride = 0; // offset in bytes between each attribute, 0 for tightly packed
        int offset = 0; // offset in bytes into the currently bound buffer (if any)

        GLES30.glVertexAttribPointer(positionAttrib, size, type, normalized, stride, offset);
        GLES30.glEnableVertexAttribArray(positionAttrib);
        PaintUtilsInit.init();
        return this;
    }

    public OffsetTextureProgram2 setTexCoordBuffer(FloatBuffer texCoordBuffer,final int lenght) {
        uploadBuffer(1, lenght , texCoordBuffer);

        // This describes how the texture coordinate attribute data is stored in the buffer
        int size = 2;
        int type = GLES30.GL_FLOAT;
        boolean normalized = false;
        int stride = 0;
        int offset = 0;

        GLES30.glVertexAttribPointer(texCoordAttrib, size, type, normalized, stride, offset);
        GLES30.glEnableVertexAttribArray(texCoordAttrib);
        return this;
    }

    public OffsetTextureProgram2 setTexture(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(textureUniform, 0);
        PaintUtilsInit.init();
        return this;
    }

    public OffsetTextureProgram2 setMatrix(float[] mat) {
        GLES30.glUniformMatrix4fv(matrixUniform, 1, false, mat, 0);
        PaintUtilsInit.init();
        return this;
    }

    public OffsetTextureProgram2 setAlpha(float alpha) {
        GLES30.glUniform1f(alphaUniform, alpha);

        return this;
    }

    public OffsetTextureProgram2 setOffset(float width, float height) {
        GLES30.glUniform2f(offsetUniform, width, height);
        return this;
    }

    @Override
    protected int getBufferCount() {
        return 2;
    }
}
