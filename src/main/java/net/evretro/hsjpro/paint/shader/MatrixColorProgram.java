package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.StringDecryptor;

public class MatrixColorProgram extends BaseShaderProgram {
    private static final String mvpMatrixName = StringDecryptor.decrypt("");
    private static final String positionName = StringDecryptor.decrypt("");
    private static final String colorName = StringDecryptor.decrypt("");

    int mvpMatrixLoc, positionLoc, colorLoc;

    public MatrixColorProgram(Resources res) {
        super(res);
    }

    @Override
    protected void setShaderPaths() {
        vertexShaderPath = StringDecryptor.decrypt("");
        fragmentShaderPath = StringDecryptor.decrypt("");
    }

    @Override
    protected void lookupLocations() {
        positionLoc = GLES30.glGetAttribLocation(program, positionName);
        mvpMatrixLoc = GLES30.glGetUniformLocation(program, mvpMatrixName);
        colorLoc = GLES30.glGetUniformLocation(program, colorName);
    }

    @Override
    public void unbind() {
        GLES30.glDisableVertexAttribArray(positionLoc);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        super.unbind();
    }

    @Override
    protected int getBufferCount() {
        return 1;
    }

    public MatrixColorProgram setPositionBuffer(FloatBuffer buf, int size) {
        uploadBuffer(0, size, buf);
        GLES30.glVertexAttribPointer(positionLoc, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLoc);
        return this;
    }

    public MatrixColorProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(mvpMatrixLoc, 1, false, matrix, 0);
        return this;
    }

    public MatrixColorProgram setColorVec4(float[] color) {
        GLES30.glUniform4f(colorLoc, color[0], color[1], color[2], color[3]);
        return this;
    }
}
