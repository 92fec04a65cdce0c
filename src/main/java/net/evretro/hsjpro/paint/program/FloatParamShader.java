package net.evretro.hsjpro.paint.program;

import android.content.res.Resources;

import static android.opengl.GLES30.*;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.shader.BaseShaderProgram;
import net.evretro.hsjpro.paint.utils.GlUtil;

public class FloatParamShader extends BaseShaderProgram {

    private static final String matrixName = StringDecryptor.decrypt("");
    private static final String positionAttrName = StringDecryptor.decrypt("");
    private static final String texCoordAttrName = StringDecryptor.decrypt("");
    private static final String samplerName = StringDecryptor.decrypt("");
    private static final String param1Name = StringDecryptor.decrypt("");
    private static final String param2Name = StringDecryptor.decrypt("");
    private static final String param4Name = StringDecryptor.decrypt("");
    private static final String param3Name = StringDecryptor.decrypt("");

    private int matrixLocation;

    private int positionLocation;
    private int texCoordLocation;
    private int samplerLocation;

    private int param1Location;
    private int param2Location;
    private int param3Location;
    private int param4Location;

    public FloatParamShader(Resources resources) {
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
        param1Location = glGetUniformLocation(program, param1Name);
        param2Location = glGetUniformLocation(program, param2Name);
        param4Location = glGetUniformLocation(program, param4Name);
        param3Location = glGetUniformLocation(program, param3Name);
    }

    @Override
    public void unbind() {
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, 0);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        super.unbind();
    }

    @Override
    protected int getBufferCount() {
        return 2;
    }

    public FloatParamShader setParam1(float param1) {
        glUniform1f(param1Location, param1);
        return this;
    }

    public FloatParamShader setParam2(float param2) {
        glUniform1f(param2Location, param2);
        return this;
    }

    public FloatParamShader setPositionBuffer(FloatBuffer buffer, int count) {
        // buffer slot 0 holds the vertex positions
        uploadBuffer(0, count, buffer);
        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionLocation);
        GlUtil.checkGlError();
        return this;
    }

    public FloatParamShader setParam3(float param3) {
        glUniform1f(param3Location, param3);
        return this;
    }

    public FloatParamShader setTexCoordBuffer(FloatBuffer buffer, int count) {
        // buffer slot 1 holds the texture coordinates
        uploadBuffer(1, count, buffer);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordLocation);
        GlUtil.checkGlError();
        return this;
    }

    public FloatParamShader setMatrix(float[] matrix) {
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlUtil.checkGlError();
        return this;
    }

    public FloatParamShader setTexture(int texId) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(samplerLocation, 0);
        GlUtil.checkGlError();
        return this;
    }

    public FloatParamShader setParam4(float param4) {
        glUniform1f(param4Location, param4);
        return this;
    }

}
