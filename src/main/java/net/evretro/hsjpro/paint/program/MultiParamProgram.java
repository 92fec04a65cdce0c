package net.evretro.hsjpro.paint.program;

import android.content.res.Resources;
import android.opengl.GLES30;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.shader.BaseShaderProgram;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

import java.nio.FloatBuffer;

public class MultiParamProgram extends BaseShaderProgram {
    private final static String positionName = StringDecryptor.decrypt("");
    private final static String texCoordName = StringDecryptor.decrypt("");
    private final static String matrixName = StringDecryptor.decrypt("");
    private final static String textureName = StringDecryptor.decrypt("");
    private final static String enabledName = StringDecryptor.decrypt("");
    private final static String floatValueName = StringDecryptor.decrypt("");
    private final static String intValueName = StringDecryptor.decrypt("");
    private final static String floatArrayName = StringDecryptor.decrypt("");
    private final static String invertedName = StringDecryptor.decrypt("");

    private int positionHandle;
    private int texCoordHandle;
    private int matrixHandle;
    private int textureHandle;
    private int enabledHandle;
    private int invertedHandle;
    private int floatValueHandle;
    private int floatArrayHandle;
    private int intValueHandle;

    public MultiParamProgram(Resources resources) {
        super(resources);
    }

    @Override
    protected int getBufferCount() {
        return 2;
    }

    @Override
    protected void setShaderPaths() {
        vertexShaderPath = StringDecryptor.decrypt("");
        fragmentShaderPath = StringDecryptor.decrypt("");
    }

    @Override
    protected void lookupLocations() {
        positionHandle = GLES30.glGetAttribLocation(program, positionName);
        texCoordHandle = GLES30.glGetAttribLocation(program, texCoordName);
        matrixHandle = GLES30.glGetUniformLocation(program, matrixName);
        textureHandle = GLES30.glGetUniformLocation(program, textureName);
        enabledHandle = GLES30.glGetUniformLocation(program, enabledName);
        floatValueHandle = GLES30.glGetUniformLocation(program, floatValueName);
        intValueHandle = GLES30.glGetUniformLocation(program, intValueName);
        floatArrayHandle = GLES30.glGetUniformLocation(program, floatArrayName);
        invertedHandle = GLES30.glGetUniformLocation(program, invertedName);
    }

    @Override
    public void unbind() {
        GLES30.glDisableVertexAttribArray(positionHandle);
        GLES30.glDisableVertexAttribArray(texCoordHandle);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        super.unbind();
    }

    public MultiParamProgram setIntValue(int value) {
        GLES30.glUniform1i(intValueHandle, value);
        return this;
    }

    public MultiParamProgram setFloatValue(float value) {
        GLES30.glUniform1f(floatValueHandle, value);
        return this;
    }

    public MultiParamProgram setPositions(FloatBuffer positions, int numPositions) {
        uploadBuffer(0, numPositions, positions);

        // point position attribute at currently bound VBO
        GLES30.glVertexAttribPointer(positionHandle, 3, GLES30.GL_FLOAT, false, 0, 0);

        // enable vertex array
        GLES30.glEnableVertexAttribArray(positionHandle);

        PaintUtilsInit.init();

        return this;
    }

    public MultiParamProgram setFloatArray(float[] floatArray) {
        GLES30.glUniform1fv(floatArrayHandle, floatArray.length, floatArray, 0);
        return this;
    }

    public MultiParamProgram setTexCoords(FloatBuffer texCoords, int numCoords) {
        // upload the data
        uploadBuffer(1, numCoords, texCoords);

        // point texture coords attribute at currently bound VBO
        GLES30.glVertexAttribPointer(texCoordHandle, 2, GLES30.GL_FLOAT, false, 0, 0);

        // enable vertex array
        GLES30.glEnableVertexAttribArray(texCoordHandle);

        PaintUtilsInit.init();

        return this;
    }

    public MultiParamProgram setEnabled(boolean enabled) {
        GLES30.glUniform1i(enabledHandle, enabled ? 1 : 0);

        PaintUtilsInit.init();

        return this;
    }

    public MultiParamProgram setInverted(boolean inverted) {
        GLES30.glUniform1i(invertedHandle, inverted ? 1 : 0);
        return this;
    }

    public MultiParamProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);

        PaintUtilsInit.init();

        return this;
    }

    public MultiParamProgram setTexture(int textureID) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureID);
        GLES30.glUniform1i(textureHandle, 0);

        PaintUtilsInit.init();

        return this;
    }
}
