package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

import java.nio.FloatBuffer;

public class MaskProgram extends BaseShaderProgram {
    private static final String matrixName = StringDecryptor.decrypt("");
    private static final String positionName = StringDecryptor.decrypt("");
    private static final String texCoordName = StringDecryptor.decrypt("");
    private static final String texture0Name = StringDecryptor.decrypt("");
    private static final String intensityName = StringDecryptor.decrypt("");
    private static final String textureIndexName = StringDecryptor.decrypt("");
    private static final String colorName = StringDecryptor.decrypt("");
    private static final String flagName = StringDecryptor.decrypt("");
    private static final String invertName = StringDecryptor.decrypt("");
    private static final String unusedNameA = StringDecryptor.decrypt("");
    private static final String unusedNameB = StringDecryptor.decrypt("");
    private static final String unusedNameC = StringDecryptor.decrypt("");
    private static final String offsetName = StringDecryptor.decrypt("");
    private static final String unusedNameD = StringDecryptor.decrypt("");

    private int matrixLocation;
    private int texCoordLocation;
    private int positionLocation;
    private int colorLocation;
    private int textureIndexLocation;
    private int intensityLocation;
    private int texture0Location;
    int offsetLocation;
    int flag2Location;
    private int flagLocation;

    public MaskProgram(Resources res) {
        super(res);
    }

    @Override
    protected void setShaderPaths() {
        this.vertexShaderPath = StringDecryptor.decrypt("");
        this.fragmentShaderPath = StringDecryptor.decrypt("");
    }

    @Override
    protected int getBufferCount() {
        return 2;
    }

    @Override
    public void lookupLocations() {
        this.positionLocation = GLES30.glGetAttribLocation(this.program, positionName);
        this.texCoordLocation = GLES30.glGetAttribLocation(this.program, texCoordName);
        this.matrixLocation = GLES30.glGetUniformLocation(this.program, matrixName);
        this.texture0Location = GLES30.glGetUniformLocation(this.program, texture0Name);
        this.colorLocation = GLES30.glGetUniformLocation(this.program, colorName);
        this.flagLocation = GLES30.glGetUniformLocation(this.program, flagName);
        this.intensityLocation = GLES30.glGetUniformLocation(this.program, intensityName);
        this.textureIndexLocation = GLES30.glGetUniformLocation(this.program, textureIndexName);
        GLES30.glGetUniformLocation(this.program, unusedNameB);
        flag2Location = GLES30.glGetUniformLocation(this.program, invertName);
        GLES30.glGetUniformLocation(this.program, unusedNameC);
        GLES30.glGetUniformLocation(this.program, unusedNameA);
        offsetLocation = GLES30.glGetUniformLocation(this.program, offsetName);
        GLES30.glGetUniformLocation(this.program, unusedNameD);
    }

    @Override
    public void unbind() {
        GLES30.glDisableVertexAttribArray(this.positionLocation);
        GLES30.glDisableVertexAttribArray(this.texCoordLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.unbind();
    }

    public MaskProgram setTextureIndex(int index) {
        GLES30.glUniform1i(this.textureIndexLocation, index);
        return this;
    }

    public MaskProgram setColor(float[] color) {
        GLES30.glUniform4f(this.colorLocation, color[0], color[1], color[2], color[3]);
        PaintUtilsInit.init();
        return this;
    }

    public MaskProgram setTexCoordBuffer(FloatBuffer vertexBuffer, int vertexStride) {
        uploadBuffer(1, vertexStride, vertexBuffer);
        GLES30.glVertexAttribPointer(this.texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.texCoordLocation);
        PaintUtilsInit.init();
        return this;
    }

    public MaskProgram setVertexBuffer(FloatBuffer vertexBuffer, int vertexStride) {
        uploadBuffer(0, vertexStride, vertexBuffer);
        GLES30.glVertexAttribPointer(this.positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionLocation);
        PaintUtilsInit.init();
        return this;
    }

    public MaskProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(this.matrixLocation, 1, false, matrix, 0);
        PaintUtilsInit.init();
        return this;
    }

    public MaskProgram setInvert(boolean enabled) {
        GLES30.glUniform1i(this.flag2Location, enabled ? 1 : 0);
        return this;
    }

    public MaskProgram bindTexture0(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(this.texture0Location, 0);
        PaintUtilsInit.init();
        return this;
    }

    public MaskProgram setIntensity(float intensity) {
        GLES30.glUniform1f(this.intensityLocation, intensity);
        PaintUtilsInit.init();
        return this;
    }

    public MaskProgram setOffset(float metHPercent, float metWPercent) {
        GLES30.glUniform2f(this.offsetLocation, metHPercent, metWPercent);
        return this;
    }

    public MaskProgram setFlag(boolean flag) {
        GLES30.glUniform1i(this.flagLocation, flag ? 1 : 0);
        return this;
    }
}
