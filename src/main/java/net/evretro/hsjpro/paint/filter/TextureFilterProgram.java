package net.evretro.hsjpro.paint.filter;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.shader.BaseShaderProgram;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

public class TextureFilterProgram extends BaseShaderProgram {

    private static final String positionAttribName = StringDecryptor.decrypt("");
    private static final String texCoordAttribName = StringDecryptor.decrypt("");
    private static final String matrixUniformName = StringDecryptor.decrypt("");
    private static final String paramAName = StringDecryptor.decrypt("");
    private static final String paramBName = StringDecryptor.decrypt("");
    private static final String paramCName = StringDecryptor.decrypt("");
    private static final String colorUniformName = StringDecryptor.decrypt("");
    private static final String texture0Name = StringDecryptor.decrypt("");
    private static final String texture1Name = StringDecryptor.decrypt("");
    private static final String texture2Name = StringDecryptor.decrypt("");
    private static final String texture3Name = StringDecryptor.decrypt("");

    private static final String flagAName = StringDecryptor.decrypt("");
    private static final String flagBName = StringDecryptor.decrypt("");
    private static final String flagCName = StringDecryptor.decrypt("");
    private static final String flagDName = StringDecryptor.decrypt("");
    private static final String flagEName = StringDecryptor.decrypt("");
    private static final String flagFName = StringDecryptor.decrypt("");
    private static final String flagGName = StringDecryptor.decrypt("");
    private static final String flagHName = StringDecryptor.decrypt("");

    private static final String indexName = StringDecryptor.decrypt("");

    static {
        // decoded but not used
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
    }

    private int indexLoc;
    int filterType;
    private int texture2Loc;

    private int paramALoc;
    private int paramBLoc;
    private int paramCLoc;
    private int colorLoc;
    private int flagALoc;
    private int flagBLoc;
    private int flagCLoc;
    private int flagDLoc;
    private int flagELoc;
    private int flagFLoc;
    private int flagGLoc;
    private int flagHLoc;
    private int texture0Loc;
    private int texture1Loc;
    private int texture3Loc;

    private int positionLoc;
    private int texCoordLoc;
    private int matrixLoc;

    public TextureFilterProgram(Resources res, int filterType) {
        super(res, Integer.valueOf(filterType));
    }

    @Override
    protected void setShaderPaths() {
        vertexShaderPath = StringDecryptor.decrypt("");
        fragmentShaderPath = StringDecryptor.decrypt("");

        // pick the fragment shader for the filter type
        switch (filterType) {
            case 0:
                fragmentShaderPath = StringDecryptor.decrypt("");
                break;
            case 1:
                fragmentShaderPath = StringDecryptor.decrypt("");
                break;
            case 2:
                fragmentShaderPath = StringDecryptor.decrypt("");
                break;
            case 3:
                fragmentShaderPath = StringDecryptor.decrypt("");
                break;
            case 4:
                fragmentShaderPath = StringDecryptor.decrypt("");
                break;
            case 5:
                fragmentShaderPath = StringDecryptor.decrypt("");
                break;
            case 6:
                fragmentShaderPath = StringDecryptor.decrypt("");
                break;
            case 7:
                fragmentShaderPath = StringDecryptor.decrypt("");
                break;
            case 8:
                fragmentShaderPath = StringDecryptor.decrypt("");
                break;
            case 9:
                fragmentShaderPath = StringDecryptor.decrypt("");
                break;
            case 10:
                fragmentShaderPath = StringDecryptor.decrypt("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void lookupLocations() {
        positionLoc = GLES30.glGetAttribLocation(program, positionAttribName);
        texCoordLoc = GLES30.glGetAttribLocation(program, texCoordAttribName);

        matrixLoc = GLES30.glGetUniformLocation(program, matrixUniformName);
        texture1Loc = GLES30.glGetUniformLocation(program, texture1Name);
        texture2Loc = GLES30.glGetUniformLocation(program, texture2Name);
        texture3Loc = GLES30.glGetUniformLocation(program, texture3Name);
        flagGLoc = GLES30.glGetUniformLocation(program, flagGName);
        texture0Loc = GLES30.glGetUniformLocation(program, texture0Name);
        colorLoc = GLES30.glGetUniformLocation(program, colorUniformName);
        paramALoc = GLES30.glGetUniformLocation(program, paramAName);
        paramBLoc = GLES30.glGetUniformLocation(program, paramBName);
        paramCLoc = GLES30.glGetUniformLocation(program, paramCName);
        indexLoc = GLES30.glGetUniformLocation(program, indexName);

        flagELoc = GLES30.glGetUniformLocation(program, flagEName);
        flagBLoc = GLES30.glGetUniformLocation(program, flagBName);
        flagDLoc = GLES30.glGetUniformLocation(program, flagDName);
        flagALoc = GLES30.glGetUniformLocation(program, flagAName);
        flagCLoc = GLES30.glGetUniformLocation(program, flagCName);
        flagHLoc = GLES30.glGetUniformLocation(program, flagHName);

        flagFLoc = GLES30.glGetUniformLocation(program, flagFName);

        PaintUtilsInit.init();
    }

    @Override
    protected void prepare(Object param) {
        super.prepare(param);

        filterType = (Integer) param;
    }

    @Override
    protected int getBufferCount() {
        return 2;
    }

    @Override
    public void unbind() {
        GLES30.glDisableVertexAttribArray(positionLoc);
        GLES30.glDisableVertexAttribArray(texCoordLoc);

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

    public TextureFilterProgram setTexture0(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(texture0Loc, 0);
        PaintUtilsInit.init();
        return this;
    }

    public TextureFilterProgram setTexture1(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(texture1Loc, 1);
        PaintUtilsInit.init();
        return this;
    }

    public TextureFilterProgram setTexture2(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(texture2Loc, 2);
        PaintUtilsInit.init();
        return this;
    }

    public TextureFilterProgram setTexture3(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(texture3Loc, 3);
        PaintUtilsInit.init();
        return this;
    }

    public TextureFilterProgram setParamA(float param) {
        GLES30.glUniform1f(paramALoc, param);
        PaintUtilsInit.init();
        return this;
    }

    public TextureFilterProgram setParamB(float param) {
        GLES30.glUniform1f(paramBLoc, param);
        PaintUtilsInit.init();
        return this;
    }

    public TextureFilterProgram setParamC(float param) {
        GLES30.glUniform1f(paramCLoc, param);
        PaintUtilsInit.init();
        return this;
    }

    public TextureFilterProgram setColor(float[] color) {
        GLES30.glUniform4f(colorLoc, color[0], color[1], color[2], color[3]);
        PaintUtilsInit.init();
        return this;
    }

    public TextureFilterProgram setFlagA(boolean flagA) {
        GLES30.glUniform1i(flagALoc, flagA ? 1 : 0);
        return this;
    }

    public TextureFilterProgram setFlagB(boolean flagB) {
        GLES30.glUniform1i(flagBLoc, flagB ? 1 : 0);
        PaintUtilsInit.init();
        return this;
    }

    public TextureFilterProgram setFlagC(boolean flagC) {
        GLES30.glUniform1i(flagCLoc, flagC ? 1 : 0);
        return this;
    }

    public TextureFilterProgram setFlagD(boolean flagD) {
        GLES30.glUniform1i(flagDLoc, flagD ? 1 : 0);
        return this;
    }

    public TextureFilterProgram setFlagE(boolean flagE) {
        GLES30.glUniform1i(flagELoc, flagE ? 1 : 0);
        PaintUtilsInit.init();
        return this;
    }

    public TextureFilterProgram setFlagF(boolean flagF) {
        GLES30.glUniform1i(flagFLoc, flagF ? 1 : 0);
        return this;
    }

    public TextureFilterProgram setFlagG(boolean flagG) {
        GLES30.glUniform1i(flagGLoc, flagG ? 1 : 0);
        return this;
    }

    public TextureFilterProgram setFlagH(boolean flagH) {
        GLES30.glUniform1i(flagHLoc, flagH ? 1 : 0);
        return this;
    }

    public TextureFilterProgram setPositions(FloatBuffer buffer, int textureStrideBytes) {
        uploadBuffer(0, textureStrideBytes, buffer);
        GLES30.glVertexAttribPointer(positionLoc, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLoc);

        PaintUtilsInit.init();
        return this;
    }

    public TextureFilterProgram setTexCoords(FloatBuffer buffer, int textureStrideBytes) {
        uploadBuffer(1, textureStrideBytes, buffer);
        GLES30.glVertexAttribPointer(texCoordLoc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordLoc);

        PaintUtilsInit.init();
        return this;
    }

    public TextureFilterProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixLoc, 1, false, matrix, 0);
        PaintUtilsInit.init();
        return this;
    }

    public TextureFilterProgram setIndex(int index) {
        GLES30.glUniform1i(indexLoc, index);
        return this;
    }

    // The renderer sets the merge inputs by meaning; the uniforms are the numbered ones above (their
    // names are hidden): textures base, layer, brush, temp; alphas; merge type; then the flags in order.
    public TextureFilterProgram setBaseTexture(int textureId) {
        return setTexture0(textureId);
    }

    public TextureFilterProgram setLayerTexture(int textureId) {
        return setTexture1(textureId);
    }

    public TextureFilterProgram setBrushTexture(int textureId) {
        return setTexture2(textureId);
    }

    public TextureFilterProgram setTempTexture(int textureId) {
        return setTexture3(textureId);
    }

    public TextureFilterProgram setAlpha(float alpha) {
        return setParamA(alpha);
    }

    public TextureFilterProgram setMaskAlpha(float alpha) {
        return setParamB(alpha);
    }

    public TextureFilterProgram setBrushAlpha(float alpha) {
        return setParamC(alpha);
    }

    public TextureFilterProgram setMergeType(int mergeType) {
        return setIndex(mergeType);
    }

    public TextureFilterProgram setVertexBuffer(FloatBuffer buffer, int count) {
        return setPositions(buffer, count);
    }

    public TextureFilterProgram setTexCoordBuffer(FloatBuffer buffer, int count) {
        return setTexCoords(buffer, count);
    }

    public TextureFilterProgram setBrushMode(boolean enabled) {
        return setFlagA(enabled);
    }

    public TextureFilterProgram setLocked(boolean enabled) {
        return setFlagB(enabled);
    }

    public TextureFilterProgram setEraser(boolean enabled) {
        return setFlagC(enabled);
    }

    public TextureFilterProgram setInvert(boolean enabled) {
        return setFlagD(enabled);
    }

    public TextureFilterProgram setHollow(boolean enabled) {
        return setFlagE(enabled);
    }

    public TextureFilterProgram setColorRandom(boolean enabled) {
        return setFlagF(enabled);
    }

    public TextureFilterProgram setPremultiplied(boolean enabled) {
        return setFlagG(enabled);
    }

    public TextureFilterProgram setShapeColorMode(boolean enabled) {
        return setFlagH(enabled);
    }
}
