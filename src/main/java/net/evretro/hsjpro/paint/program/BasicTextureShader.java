package net.evretro.hsjpro.paint.program;

import android.content.res.Resources;

import static android.opengl.GLES30.*;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.shader.BaseShaderProgram;
import net.evretro.hsjpro.paint.utils.GlUtil;

public class BasicTextureShader extends BaseShaderProgram {

    private static final String matrixName = StringDecryptor.decrypt("");
    private static final String positionAttrName = StringDecryptor.decrypt("");
    private static final String texCoordAttrName = StringDecryptor.decrypt("");
    private static final String samplerName = StringDecryptor.decrypt("");

    private int matrixLocation;
    private int positionLocation;
    private int texCoordLocation;
    private int samplerLocation;

    public BasicTextureShader(Resources resources) {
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

    @Override
    protected int getBufferCount() {
        return 2;
    }

    public BasicTextureShader setPositionBuffer(FloatBuffer buffer, int count) {
        // buffer slot 0 holds the vertex positions
        uploadBuffer(0, count, buffer);
        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionLocation);
        GlUtil.checkGlError();
        return this;
    }

    public BasicTextureShader setTexCoordBuffer(FloatBuffer buffer, int count) {
        // buffer slot 1 holds the texture coordinates
        uploadBuffer(1, count, buffer);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordLocation);
        GlUtil.checkGlError();
        return this;
    }

    public BasicTextureShader setTexture(int texId) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(samplerLocation, 0);
        GlUtil.checkGlError();
        return this;
    }

    public BasicTextureShader setMatrix(float[] matrix) {
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlUtil.checkGlError();
        return this;
    }

}
