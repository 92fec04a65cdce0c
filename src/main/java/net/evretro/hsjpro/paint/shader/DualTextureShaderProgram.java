package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

public class DualTextureShaderProgram extends BaseShaderProgram {

    private static final String flagName = StringDecryptor.decrypt("");
    private static final String matrixName = StringDecryptor.decrypt("");
    private static final String positionName = StringDecryptor.decrypt("");
    private static final String sampler0Name = StringDecryptor.decrypt("");
    private static final String sampler1Name = StringDecryptor.decrypt("");
    private static final String texCoordName = StringDecryptor.decrypt("");
    private int flagLocation;
    private int matrixLocation;
    private int positionLocation;
    private int sampler0Location;
    private int sampler1Location;
    private int texCoordLocation;

    public DualTextureShaderProgram(Resources resources) {
        super(resources);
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
        this.sampler0Location = GLES30.glGetUniformLocation(this.program, sampler0Name);
        this.flagLocation = GLES30.glGetUniformLocation(this.program, flagName);
        this.sampler1Location = GLES30.glGetUniformLocation(this.program, sampler1Name);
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
        super.unbind();
    }

    public DualTextureShaderProgram setPositions(FloatBuffer floatBuffer, int i) {
        uploadBuffer(0, i, floatBuffer);
        GLES30.glVertexAttribPointer(this.positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionLocation);
        PaintUtilsInit.init();
        return this;
    }

    public DualTextureShaderProgram setTexCoords(FloatBuffer floatBuffer, int i) {
        uploadBuffer(1, i, floatBuffer);
        GLES30.glVertexAttribPointer(this.texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.texCoordLocation);
        PaintUtilsInit.init();
        return this;
    }

    public DualTextureShaderProgram bindTexture1(int i) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, i);
        GLES30.glUniform1i(this.sampler1Location, 1);
        PaintUtilsInit.init();
        return this;
    }

    public DualTextureShaderProgram setFlag(boolean z) {
        GLES30.glUniform1i(this.flagLocation, z ? 1 : 0);
        return this;
    }

    public DualTextureShaderProgram setMatrix(float[] fArr) {
        GLES30.glUniformMatrix4fv(this.matrixLocation, 1, false, fArr, 0);
        PaintUtilsInit.init();
        return this;
    }

    public DualTextureShaderProgram bindTexture0(int i) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, i);
        GLES30.glUniform1i(this.sampler0Location, 0);
        PaintUtilsInit.init();
        return this;
    }
}
