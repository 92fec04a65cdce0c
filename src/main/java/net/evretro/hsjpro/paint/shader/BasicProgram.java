package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

import java.nio.FloatBuffer;

public class BasicProgram extends BaseShaderProgram {
    static final String matrixName = StringDecryptor.decrypt("");
    static final String positionName = StringDecryptor.decrypt("");
    static final String colorName = StringDecryptor.decrypt("");
    static final String flagName = StringDecryptor.decrypt("");
    static final String scaleName = StringDecryptor.decrypt("");
    int positionLocation;
    int matrixLocation;
    int colorLocation;
    int flagLocation;
    int scaleLocation;

    public BasicProgram(Resources res) {
        super(res);
    }

    @Override
    protected void setShaderPaths() {
        this.vertexShaderPath = StringDecryptor.decrypt("");
        this.fragmentShaderPath = StringDecryptor.decrypt("");
    }

    @Override
    protected int getBufferCount() {
        return 1;
    }

    @Override
    protected void lookupLocations() {
        this.positionLocation = GLES30.glGetAttribLocation(this.program, positionName);
        this.matrixLocation = GLES30.glGetUniformLocation(this.program, matrixName);
        this.colorLocation = GLES30.glGetUniformLocation(this.program, colorName);
        this.flagLocation = GLES30.glGetUniformLocation(this.program, flagName);
        this.scaleLocation = GLES30.glGetUniformLocation(this.program, scaleName);
    }

    @Override
    public void unbind() {
        GLES30.glDisableVertexAttribArray(this.positionLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        super.unbind();
    }

    public BasicProgram setColor(float[] color) {
        GLES30.glUniform4f(this.colorLocation, color[0], color[1], color[2], color[3]);
        return this;
    }

    public BasicProgram setVertexBuffer(FloatBuffer vertexBuffer, int length) {
        uploadBuffer(0, length, vertexBuffer);
        GLES30.glVertexAttribPointer(this.positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionLocation);
        PaintUtilsInit.init();
        return this;
    }

    public BasicProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(this.matrixLocation, 1, false, matrix, 0);
        PaintUtilsInit.init();
        return this;
    }

    public BasicProgram setFlag(boolean flag) {
        GLES30.glUniform1i(this.flagLocation, flag ? 1 : 0);
        return this;
    }

    public BasicProgram setScale(float scale_add) {
        GLES30.glUniform1f(this.scaleLocation, scale_add);
        return this;
    }
}
