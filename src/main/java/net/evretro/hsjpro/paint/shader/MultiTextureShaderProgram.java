package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

public class MultiTextureShaderProgram extends BaseShaderProgram {
    public static final String texCoordAttrName = StringDecryptor.decrypt("");
    public static final String positionName = StringDecryptor.decrypt("");
    public static final String texCoordName = StringDecryptor.decrypt("");
    public static final String flagName = StringDecryptor.decrypt("");
    public static final String sampler2Name = StringDecryptor.decrypt("");
    public static final String sampler0Name = StringDecryptor.decrypt("");
    public static final String sampler1Name = StringDecryptor.decrypt("");
    private static final String alphaName = StringDecryptor.decrypt("");
    private static final String flag2Name = StringDecryptor.decrypt("");
    int alphaLocation;
    int flag2Location;
    int flagLocation;
    int matrixLocation;
    int positionLocation;
    int sampler0Location;
    int sampler1Location;
    int sampler2Location;
    int texCoordLocation;

    public MultiTextureShaderProgram(Resources paramResources) {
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
        this.matrixLocation = GLES30.glGetUniformLocation(this.program, texCoordAttrName);
        this.sampler0Location = GLES30.glGetUniformLocation(this.program, sampler0Name);
        this.sampler1Location = GLES30.glGetUniformLocation(this.program, sampler1Name);
        this.flagLocation = GLES30.glGetUniformLocation(this.program, flagName);
        this.sampler2Location = GLES30.glGetUniformLocation(this.program, sampler2Name);
        this.alphaLocation = GLES30.glGetUniformLocation(this.program, alphaName);
        this.flag2Location = GLES30.glGetUniformLocation(this.program, flag2Name);
        PaintUtilsInit.init();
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
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.unbind();
    }

    public MultiTextureShaderProgram bindTexture2(int i) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, i);
        GLES30.glUniform1i(this.sampler2Location, 2);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureShaderProgram bindTexture0(int i) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, i);
        GLES30.glUniform1i(this.sampler0Location, 0);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureShaderProgram setPositions(FloatBuffer floatBuffer, int length) {
        uploadBuffer(0, length, floatBuffer);
        GLES30.glVertexAttribPointer(this.positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionLocation);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureShaderProgram setAlpha(float f) {
        GLES30.glUniform1f(this.alphaLocation, f);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureShaderProgram setTexCoords(FloatBuffer floatBuffer, int length) {
        uploadBuffer(1, length, floatBuffer);
        GLES30.glVertexAttribPointer(this.texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.texCoordLocation);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureShaderProgram bindTexture1(int i) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, i);
        GLES30.glUniform1i(this.sampler1Location, 1);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureShaderProgram setFlag(boolean z) {
        GLES30.glUniform1i(this.flagLocation, z ? 1 : 0);
        return this;
    }

    public MultiTextureShaderProgram setMatrix(float[] fArr) {
        GLES30.glUniformMatrix4fv(this.matrixLocation, 1, false, fArr, 0);
        PaintUtilsInit.init();
        return this;
    }

    public MultiTextureShaderProgram setSecondFlag(boolean z) {
        GLES30.glUniform1i(this.flag2Location, z ? 1 : 0);
        return this;
    }
}
