package net.evretro.hsjpro.paint.program;

import android.content.res.Resources;
import android.opengl.GLES30;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.shader.BaseShaderProgram;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

import java.nio.FloatBuffer;

public class BrightnessContrastProgram extends BaseShaderProgram {
    private final static String positionName = StringDecryptor.decrypt("");
    private final static String texCoordName = StringDecryptor.decrypt("");
    private final static String matrixName = StringDecryptor.decrypt("");
    private final static String textureName = StringDecryptor.decrypt("");
    private final static String sizeName = StringDecryptor.decrypt("");
    private final static String enabledName = StringDecryptor.decrypt("");
    private final static String brightnessName = StringDecryptor.decrypt("");
    private final static String contrastName = StringDecryptor.decrypt("");
    private final static String invertedName = StringDecryptor.decrypt("");

    private int positionHandle;
    private int texCoordHandle;
    private int matrixHandle;
    private int textureHandle;
    private int sizeHandle;
    private int enabledHandle;
    private int brightnessHandle;
    private int contrastHandle;
    private int invertedHandle;

    public BrightnessContrastProgram(Resources resources){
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
        sizeHandle = GLES30.glGetUniformLocation(program, sizeName);
        enabledHandle = GLES30.glGetUniformLocation(program, enabledName);
        brightnessHandle = GLES30.glGetUniformLocation(program, brightnessName);
        contrastHandle = GLES30.glGetUniformLocation(program, contrastName);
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

    public BrightnessContrastProgram setInverted(boolean inverted) {
        GLES30.glUniform1i(invertedHandle, inverted ? 1 : 0);
        return this;
    }

    public BrightnessContrastProgram setBrightness(float brightness) {
        GLES30.glUniform1f(brightnessHandle, brightness);
        return this;
    }

    public BrightnessContrastProgram setContrast(float contrast) {
        GLES30.glUniform1f(contrastHandle, contrast);
        return this;
    }

    public BrightnessContrastProgram setEnabled(boolean enabled) {
        GLES30.glUniform1i(enabledHandle, enabled ? 1 : 0);
        return this;
    }

    public BrightnessContrastProgram setPositions(FloatBuffer positions, int numPositions) {
        uploadBuffer(0, numPositions, positions);

        // point position attribute at currently bound VBO
        GLES30.glVertexAttribPointer(positionHandle, 3, GLES30.GL_FLOAT, false, 0, 0);

        // enable vertex array
        GLES30.glEnableVertexAttribArray(positionHandle);

        PaintUtilsInit.init();

        return this;
    }

    public BrightnessContrastProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);

        PaintUtilsInit.init();

        return this;
    }

    public BrightnessContrastProgram setSize(float width, float height) {
        GLES30.glUniform2f(sizeHandle, width, height);
        return this;
    }

    public BrightnessContrastProgram setTexture(int textureID) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureID);
        GLES30.glUniform1i(textureHandle, 0);

        PaintUtilsInit.init();

        return this;
    }
}
