package net.evretro.hsjpro.paint.program;

import android.content.res.Resources;
import android.opengl.GLES30;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.shader.BaseShaderProgram;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

import java.nio.FloatBuffer;

public class OffsetTextureProgram extends BaseShaderProgram {
    private final static String positionName = StringDecryptor.decrypt("");
    private final static String texCoordName = StringDecryptor.decrypt("");
    private final static String matrixName = StringDecryptor.decrypt("");
    private final static String textureName = StringDecryptor.decrypt("");
    private final static String alphaName = StringDecryptor.decrypt("");
    private final static String sizeName = StringDecryptor.decrypt("");
    private final static String offsetName = StringDecryptor.decrypt("");

    private int positionHandle;
    private int texCoordHandle;
    private int matrixHandle;
    private int textureHandle;
    private int alphaHandle;
    private int sizeHandle;
    private int offsetHandle;


    public OffsetTextureProgram(Resources resources){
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
        sizeHandle = GLES30.glGetUniformLocation(program, sizeName);
        offsetHandle = GLES30.glGetUniformLocation(program, offsetName);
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

    public OffsetTextureProgram setSize(float width, float height) {
        GLES30.glUniform2f(sizeHandle, width, height);
        return this;
    }

    public OffsetTextureProgram setPositions(FloatBuffer positions, int numPositions) {
        uploadBuffer(0, numPositions, positions);

        // point position attribute at currently bound VBO
        GLES30.glVertexAttribPointer(positionHandle, 3, GLES30.GL_FLOAT, false, 0, 0);

        // enable vertex array
        GLES30.glEnableVertexAttribArray(positionHandle);

        PaintUtilsInit.init();

        return this;
    }

    public OffsetTextureProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);

        PaintUtilsInit.init();

        return this;
    }

    public OffsetTextureProgram setTexCoords(FloatBuffer texCoords, int numCoords) {
        // upload the data
        uploadBuffer(1, numCoords, texCoords);

        // point texture coords attribute at currently bound VBO
        GLES30.glVertexAttribPointer(texCoordHandle, 2, GLES30.GL_FLOAT, false, 0, 0);

        // enable vertex array
        GLES30.glEnableVertexAttribArray(texCoordHandle);

        return this;
    }

    public OffsetTextureProgram setOffset(float x, float y) {
        GLES30.glUniform2f(offsetHandle, x, y);
        return this;
    }

    public OffsetTextureProgram setTexture(int textureID) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureID);
        GLES30.glUniform1i(textureHandle, 0);

        PaintUtilsInit.init();

        return this;
    }

    public OffsetTextureProgram setAlpha(float alpha) {
        GLES30.glUniform1f(alphaHandle, alpha);
        return this;
    }
}
