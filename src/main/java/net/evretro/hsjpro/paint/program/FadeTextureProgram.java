package net.evretro.hsjpro.paint.program;

import android.content.res.Resources;
import android.opengl.GLES30;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.shader.BaseShaderProgram;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

import java.nio.FloatBuffer;

public class FadeTextureProgram extends BaseShaderProgram {
    private final static String positionName = StringDecryptor.decrypt("");
    private final static String texCoordName = StringDecryptor.decrypt("");
    private final static String matrixName = StringDecryptor.decrypt("");
    private final static String textureName = StringDecryptor.decrypt("");
    private final static String alphaName = StringDecryptor.decrypt("");

    private int positionHandle;
    private int texCoordHandle;
    private int matrixHandle;
    private int textureHandle;
    private int alphaHandle;


    public FadeTextureProgram(Resources resources){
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
        alphaHandle = GLES30.glGetUniformLocation(program, alphaName);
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

    public FadeTextureProgram setPositions(FloatBuffer positions, int numPositions) {
        uploadBuffer(0, numPositions, positions);
        // point position attribute at currently bound VBO
        GLES30.glVertexAttribPointer(positionHandle, 3, GLES30.GL_FLOAT, false, 0, 0);

        // enable vertex array
        GLES30.glEnableVertexAttribArray(positionHandle);

        PaintUtilsInit.init();

        return this;
    }

    public FadeTextureProgram setTexCoords(FloatBuffer texCoords, int numCoords) {
        // upload the data
        uploadBuffer(1, numCoords, texCoords);

        // point texture coords attribute at currently bound VBO
        GLES30.glVertexAttribPointer(texCoordHandle, 2, GLES30.GL_FLOAT, false, 0, 0);

        // enable vertex array
        GLES30.glEnableVertexAttribArray(texCoordHandle);

        PaintUtilsInit.init();

        return this;
    }

    public FadeTextureProgram setTexture(int textureID) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureID);
        GLES30.glUniform1i(textureHandle, 0);

        PaintUtilsInit.init();

        return this;
    }

    public FadeTextureProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);

        PaintUtilsInit.init();

        return this;
    }

    public FadeTextureProgram setAlpha(float alpha) {
        GLES30.glUniform1f(alphaHandle, alpha);
        return this;
    }
}
