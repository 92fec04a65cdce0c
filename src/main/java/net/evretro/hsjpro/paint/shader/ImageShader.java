package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;

import static android.opengl.GLES30.*;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.utils.GlUtil;

public class ImageShader extends BaseShaderProgram {

    private static final String matrixName = StringDecryptor.decrypt("");
    private static final String positionAttrName = StringDecryptor.decrypt("");
    private static final String texCoordAttrName = StringDecryptor.decrypt("");
    private static final String samplerName = StringDecryptor.decrypt("");
    private static final String intValueName = StringDecryptor.decrypt("");
    private static final String sizeName = StringDecryptor.decrypt("");
    private static final String flagName = StringDecryptor.decrypt("");

    private int matrixLocation;
    private int positionLocation;
    private int sizeLocation;
    private int texCoordLocation;
    private int samplerLocation;
    private int intValueLocation;
    private int flagLocation;

    public ImageShader(Resources resources) {
        super(resources);
    }

    @Override
    protected void setShaderPaths() {
        vertexShaderPath = StringDecryptor.decrypt("");
        fragmentShaderPath = StringDecryptor.decrypt("");
    }

    @Override
    protected void lookupLocations() {
        positionLocation = glGetAttribLocation(program, positionAttrName);
        texCoordLocation = glGetAttribLocation(program, texCoordAttrName);


        matrixLocation = glGetUniformLocation(program, matrixName);
        samplerLocation = glGetUniformLocation(program, samplerName);
        intValueLocation = glGetUniformLocation(program, intValueName);
        sizeLocation = glGetUniformLocation(program, sizeName);
        flagLocation = glGetUniformLocation(program, flagName);

    }

    @Override
    protected int getBufferCount() {
        return 2;
    }

    @Override
    public void unbind() {
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, 0);
        super.unbind();
    }

    public ImageShader setSize(float x, float y) {
        glUniform2f(sizeLocation, x, y);
        return this;
    }

    public ImageShader setPositionBuffer(FloatBuffer buffer, int count) {
        // buffer slot 0 holds the vertex positions
        uploadBuffer(0, count, buffer);
        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionLocation);
        GlUtil.checkGlError();
        return this;
    }

    public ImageShader setTexture(int texId) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(samplerLocation, 0);
        GlUtil.checkGlError();
        return this;
    }

    public ImageShader setIntValue(int value) {
        glUniform1i(intValueLocation, value);
        GlUtil.checkGlError();
        return this;
    }

    public ImageShader setFlag(boolean flag) {
        glUniform1i(flagLocation, flag ? 1 : 0);
        GlUtil.checkGlError();
        return this;
    }

    public ImageShader setMatrix(float[] matrix) {
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlUtil.checkGlError();
        return this;
    }
}
