package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

import java.nio.FloatBuffer;

public class ColorProgram extends BaseShaderProgram {
    static final String matrixName = StringDecryptor.decrypt("");
    static final String positionName = StringDecryptor.decrypt("");
    static final String colorName = StringDecryptor.decrypt("");
    static final String color2Name = StringDecryptor.decrypt("");
    static final String scaleName = StringDecryptor.decrypt("");
    static final String intensityName = StringDecryptor.decrypt("");

    int color2Location;
    int intensityLocation;
    int matrixLocation;
    int positionLocation;
    int colorLocation;
    int scaleLocation;

    public ColorProgram(Resources res) {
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
        color2Location = GLES30.glGetUniformLocation(this.program, color2Name);
        this.scaleLocation = GLES30.glGetUniformLocation(this.program, scaleName);
        intensityLocation = GLES30.glGetUniformLocation(this.program, intensityName);
    }

    @Override
    public void unbind() {
        GLES30.glDisableVertexAttribArray(this.positionLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        super.unbind();
    }

    public ColorProgram setColor(float[] color) {
        GLES30.glUniform4f(this.colorLocation, color[0], color[1], color[2], color[3]);
        return this;
    }

    public ColorProgram setColor2(float[] color) {
        GLES30.glUniform4f(color2Location, color[0], color[1], color[2], color[3]);
        return this;
    }

    public ColorProgram setIntensity(float intensity) {
        GLES30.glUniform1f(intensityLocation, intensity);
        return this;
    }

    public ColorProgram setVertexBuffer(FloatBuffer vertexBuffer, int length) {
        uploadBuffer(0, length, vertexBuffer);
        GLES30.glVertexAttribPointer(this.positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionLocation);
        PaintUtilsInit.init();
        return this;
    }

    public ColorProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(this.matrixLocation, 1, false, matrix, 0);
        PaintUtilsInit.init();
        return this;
    }

    public ColorProgram setScale(float length) {
        GLES30.glUniform1f(this.scaleLocation, length);
        return this;
    }
}
