package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

public class OffsetShaderProgram extends BaseShaderProgram {
    private static final String matrixName = StringDecryptor.decrypt("");
    private static final String positionName = StringDecryptor.decrypt("");
    private static final String texCoordName = StringDecryptor.decrypt("");
    private static final String floatArrayName = StringDecryptor.decrypt("");
    private static final String floatArray2Name = StringDecryptor.decrypt("");
    private static final String offsetName = StringDecryptor.decrypt("");
    private static final String intName = StringDecryptor.decrypt("");
    private static final String alphaName = StringDecryptor.decrypt("");
    private static final String floatArray3Name = StringDecryptor.decrypt("");
    private int alphaLocation;
    private int floatArray2Location;
    private int floatArray3Location;
    private int floatArrayLocation;
    private int intLocation;
    private int matrixLocation;
    private int offsetLocation;
    private int positionLocation;
    private int texCoordLocation;

    public OffsetShaderProgram(Resources paramResources) {
        super(paramResources);
    }

    @Override
    protected int getBufferCount() {
        return 2;
    }

    @Override
    protected void lookupLocations() {
        this.positionLocation = GLES30.glGetAttribLocation(this.program, positionName);
        this.texCoordLocation = GLES30.glGetAttribLocation(this.program, texCoordName);
        this.matrixLocation = GLES30.glGetUniformLocation(this.program, matrixName);
        this.floatArrayLocation = GLES30.glGetUniformLocation(this.program, floatArrayName);
        this.floatArray2Location = GLES30.glGetUniformLocation(this.program, floatArray2Name);
        this.offsetLocation = GLES30.glGetUniformLocation(this.program, offsetName);
        this.intLocation = GLES30.glGetUniformLocation(this.program, intName);
        this.alphaLocation = GLES30.glGetUniformLocation(this.program, alphaName);
        this.floatArray3Location = GLES30.glGetUniformLocation(this.program, floatArray3Name);
    }

    @Override
    protected void setShaderPaths() {
        this.vertexShaderPath = StringDecryptor.decrypt("");
        this.fragmentShaderPath = StringDecryptor.decrypt("");
    }

    @Override
    public void unbind() {
        GLES30.glDisableVertexAttribArray(this.positionLocation);
        GLES30.glDisableVertexAttribArray(this.texCoordLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        super.unbind();
    }

    public OffsetShaderProgram setAlpha(float alpha) {
        GLES30.glUniform1f(this.alphaLocation, alpha);
        return this;
    }

    public OffsetShaderProgram setOffset(float x, float y) {
        GLES30.glUniform2f(this.offsetLocation, x, y);
        return this;
    }

    public OffsetShaderProgram setPositions(FloatBuffer posData, int count) {
        uploadBuffer(0, count, posData);
        GLES30.glVertexAttribPointer(this.positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionLocation);
        PaintUtilsInit.init();
        return this;
    }

    public OffsetShaderProgram setFloatArray(float[] float4v){
        GLES30.glUniform1fv(this.floatArrayLocation, 8, float4v, 0);
        return this;
    }

    public OffsetShaderProgram setTexCoords(FloatBuffer texCoords, int count) {
        uploadBuffer(1, count, texCoords);
        GLES30.glVertexAttribPointer(this.texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.texCoordLocation);
        PaintUtilsInit.init();
        return this;
    }

    public OffsetShaderProgram setIntValue(int value){
        GLES30.glUniform1i(this.intLocation, value);
        return this;
    }

    public OffsetShaderProgram setFloatArray2(float[] float4v){
        GLES30.glUniform1fv(this.floatArray2Location, 8, float4v, 0);
        return this;
    }

    public OffsetShaderProgram setMatrix(float[] pMatrix) {
        GLES30.glUniformMatrix4fv(this.matrixLocation, 1, false, pMatrix, 0);
        PaintUtilsInit.init();
        return this;
    }

    public OffsetShaderProgram setFloatArray3(float[] float4v){
        GLES30.glUniform1fv(this.floatArray3Location, 8, float4v, 0);
        return this;
    }

}
