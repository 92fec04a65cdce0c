package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

import java.nio.FloatBuffer;

public class MultiTextureProgram extends BaseShaderProgram {
    private static final String matrixUniformName = StringDecryptor.decrypt("");
    private static final String positionAttribName = StringDecryptor.decrypt("");
    private static final String texCoordAttribName = StringDecryptor.decrypt("");
    private static final String enabledUniformName = StringDecryptor.decrypt("");
    private static final String sampler2UniformName = StringDecryptor.decrypt("");
    private static final String sampler0UniformName = StringDecryptor.decrypt("");
    private static final String sampler1UniformName = StringDecryptor.decrypt("");
    private static final String scaleUniformName = StringDecryptor.decrypt("");
    private static final String intensityUniformName = StringDecryptor.decrypt("");
    private static final String enabledUniformNameB = StringDecryptor.decrypt("");
    private static final String colorUniformName = StringDecryptor.decrypt("");
    private static final String unusedUniformName = StringDecryptor.decrypt("");
    private static final String flagUniformName = StringDecryptor.decrypt("");
    private static final String alphaUniformName = StringDecryptor.decrypt("");

    private int matrixLocation;
    private int enabledLocation;
    private int scaleLocation;
    private int intensityLocation;
    private int premultipliedLocation;
    private int maskEnabledLocation;
    private int invertLocation;
    private int colorLocation;
    private int positionLocation;
    private int texCoordLocation;
    private int texture0Location;
    private int texture1Location;
    private int texture2Location;

    public MultiTextureProgram(Resources resources) {
        super(resources);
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
    protected void lookupLocations() {
        this.positionLocation = GLES30.glGetAttribLocation(this.program, positionAttribName);
        this.texCoordLocation = GLES30.glGetAttribLocation(this.program, texCoordAttribName);
        this.matrixLocation = GLES30.glGetUniformLocation(this.program, matrixUniformName);
        this.texture0Location = GLES30.glGetUniformLocation(this.program, sampler0UniformName);
        this.texture1Location = GLES30.glGetUniformLocation(this.program, sampler1UniformName);
        this.invertLocation = GLES30.glGetUniformLocation(this.program, enabledUniformName);
        this.texture2Location = GLES30.glGetUniformLocation(this.program, sampler2UniformName);
        this.scaleLocation = GLES30.glGetUniformLocation(this.program, scaleUniformName);
        this.intensityLocation = GLES30.glGetUniformLocation(this.program, intensityUniformName);
        this.enabledLocation = GLES30.glGetUniformLocation(this.program, enabledUniformNameB);
        this.colorLocation = GLES30.glGetUniformLocation(this.program, colorUniformName);
        GLES30.glGetUniformLocation(this.program, unusedUniformName);
        this.maskEnabledLocation = GLES30.glGetUniformLocation(this.program, flagUniformName);
        this.premultipliedLocation = GLES30.glGetUniformLocation(this.program, alphaUniformName);
        PaintUtilsInit.init();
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
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.unbind();
    }

    public MultiTextureProgram bindTexture2(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(this.texture2Location, 2);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureProgram bindTexture0(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(this.texture0Location, 0);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureProgram setVertexBuffer(FloatBuffer vertexBuffer, int vertexStride) {
        uploadBuffer(0, vertexStride, vertexBuffer);
        GLES30.glVertexAttribPointer(this.positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionLocation);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureProgram setIntensity(float intensity) {
        GLES30.glUniform1f(this.intensityLocation, intensity);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureProgram setTexCoordBuffer(FloatBuffer vertexBuffer, int vertexStride) {
        uploadBuffer(1, vertexStride, vertexBuffer);
        GLES30.glVertexAttribPointer(this.texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.texCoordLocation);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureProgram setEnabled(boolean enable) {
        GLES30.glUniform1i(this.enabledLocation, enable ? 1 : 0);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureProgram bindTexture1(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(this.texture1Location, 1);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureProgram setColor(float[] color) {
        GLES30.glUniform4f(this.colorLocation, color[0], color[1], color[2], color[3]);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(this.matrixLocation, 1, false, matrix, 0);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureProgram setInvert(boolean enabled) {
        GLES30.glUniform1i(this.invertLocation, enabled ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setScale(float scale) {
        GLES30.glUniform1f(this.scaleLocation, scale);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureProgram setPremultiplied(boolean enabled) {
        GLES30.glUniform1i(this.premultipliedLocation, enabled ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setMaskEnabled(boolean enabled) {
        GLES30.glUniform1i(this.maskEnabledLocation, enabled ? 1 : 0);
        return this;
    }
}
