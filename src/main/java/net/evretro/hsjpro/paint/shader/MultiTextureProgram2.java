package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.utils.GlUtil;

public class MultiTextureProgram2 extends BaseShaderProgram {
    private static final String mvpMatrixName = StringDecryptor.decrypt("");
    private static final String positionName = StringDecryptor.decrypt("");
    private static final String texCoordName = StringDecryptor.decrypt("");
    private static final String pointSizeName = StringDecryptor.decrypt("");
    private static final String alphaAttrName = StringDecryptor.decrypt("");
    private static final String textureName = StringDecryptor.decrypt("");
    private static final String floatLoc2Name = StringDecryptor.decrypt("");
    private static final String texSelectName = StringDecryptor.decrypt("");
    private static final String lightName = StringDecryptor.decrypt("");
    private static final String alphaName = StringDecryptor.decrypt("");
    private static final String scaleName = StringDecryptor.decrypt("");
    private static final String flagName = StringDecryptor.decrypt("");
    private static final String flag2Name = StringDecryptor.decrypt("");
    private static final String normalName = StringDecryptor.decrypt("");
    private static final String flag3Name = StringDecryptor.decrypt("");
    private static final String weightName = StringDecryptor.decrypt("");
    private static final String colorName = StringDecryptor.decrypt("");
    private static final String maskName = StringDecryptor.decrypt("");
    private static final String opacityName = StringDecryptor.decrypt("");
    private static final String modeName = StringDecryptor.decrypt("");
    private static final String invertName = StringDecryptor.decrypt("");
    private static final String strengthName = StringDecryptor.decrypt("");
    private static final String blendName = StringDecryptor.decrypt("");
    private static final String smoothName = StringDecryptor.decrypt("");
    private static final String enableName = StringDecryptor.decrypt("");
    private static final String gammaName = StringDecryptor.decrypt("");
    private static final String texCoord2Name = StringDecryptor.decrypt("");
    private static final String texCoord3Name = StringDecryptor.decrypt("");
    private static final String texSampler2Name = StringDecryptor.decrypt("");
    private static final String boolName = StringDecryptor.decrypt("");
    private static final String normAttrName = StringDecryptor.decrypt("");
    private static final String scale2Name = StringDecryptor.decrypt("");
    private static final String radiusName = StringDecryptor.decrypt("");
    private static final String toggleName = StringDecryptor.decrypt("");
    private static final String vecName = StringDecryptor.decrypt("");
    private static final String colorAttrName = StringDecryptor.decrypt("");

    private int mvpMatrixLoc, texCoordLoc,positionLoc, pointSizeLoc, alphaAttrLoc, textureLoc, floatLoc2, texSelectLoc, lightLoc, alphaLoc, scaleLoc , flagLoc , flag2Loc , normalLoc , flag3Loc, weightLoc, colorLoc, maskLoc, opacityLoc, modeLoc, invertLoc, strengthLoc, blendLoc, smoothLoc, enableLoc, gammaLoc, texCoord2Loc, texCoord3Loc, texSampler2Loc, boolLoc, normAttrLoc, scale2Loc, radiusLoc, toggleLoc, vecLoc, colorAttrLoc;

    public MultiTextureProgram2(Resources res) {
        super(res);
    }

    @Override
    protected void setShaderPaths() {
        vertexShaderPath = StringDecryptor.decrypt("");
        fragmentShaderPath = StringDecryptor.decrypt("");
    }

    @Override
    public void lookupLocations() {
        positionLoc = GLES30.glGetAttribLocation(program, positionName);
        texCoordLoc = GLES30.glGetAttribLocation(program, texCoordName);
        pointSizeLoc = GLES30.glGetAttribLocation(program, pointSizeName);
        alphaAttrLoc = GLES30.glGetAttribLocation(program, alphaAttrName);

        mvpMatrixLoc = GLES30.glGetUniformLocation(program, mvpMatrixName);
        textureLoc = GLES30.glGetUniformLocation(program, textureName);
        floatLoc2 = GLES30.glGetUniformLocation(program, floatLoc2Name);
        texSelectLoc = GLES30.glGetUniformLocation(program, texSelectName);
        lightLoc = GLES30.glGetUniformLocation(program, lightName);
        alphaLoc = GLES30.glGetUniformLocation(program, alphaName);
        scaleLoc = GLES30.glGetUniformLocation(program, scaleName);
        flagLoc = GLES30.glGetUniformLocation(program, flagName);
        flag2Loc = GLES30.glGetUniformLocation(program, flag2Name);
        normalLoc = GLES30.glGetAttribLocation(program, normalName);
        flag3Loc = GLES30.glGetUniformLocation(program, flag3Name);
        weightLoc = GLES30.glGetUniformLocation(program, weightName);
        colorLoc = GLES30.glGetUniformLocation(program, colorName);
        maskLoc = GLES30.glGetUniformLocation(program, maskName);
        opacityLoc = GLES30.glGetUniformLocation(program, opacityName);
        modeLoc = GLES30.glGetUniformLocation(program, modeName);
        invertLoc = GLES30.glGetUniformLocation(program, invertName);
        strengthLoc = GLES30.glGetUniformLocation(program, strengthName);
        blendLoc = GLES30.glGetUniformLocation(program, blendName);
        smoothLoc = GLES30.glGetUniformLocation(program, smoothName);
        enableLoc = GLES30.glGetUniformLocation(program, enableName);
        gammaLoc = GLES30.glGetUniformLocation(program, gammaName);

        texCoord2Loc = GLES30.glGetAttribLocation(program, texCoord2Name);
        texCoord3Loc = GLES30.glGetAttribLocation(program, texCoord3Name);
        texSampler2Loc = GLES30.glGetUniformLocation(program, texSampler2Name);
        boolLoc = GLES30.glGetUniformLocation(program, boolName);
        normAttrLoc = GLES30.glGetAttribLocation(program, normAttrName);
        scale2Loc = GLES30.glGetUniformLocation(program, scale2Name);
        radiusLoc = GLES30.glGetUniformLocation(program, radiusName);
        toggleLoc = GLES30.glGetUniformLocation(program, toggleName);
        vecLoc = GLES30.glGetUniformLocation(program, vecName);
        colorAttrLoc = GLES30.glGetAttribLocation(program, colorAttrName);
    }

    @Override
    protected String getShaderHeader() {
        String precision = StringDecryptor.decrypt("");
        if (AppState.isNightMode) {
            precision += StringDecryptor.decrypt("");
            precision += StringDecryptor.decrypt("");
        } else if (AppState.isPainting) {
            precision += StringDecryptor.decrypt("");
            precision += StringDecryptor.decrypt("");
        }
        return precision;
    }

    @Override
    public void unbind() {
        GLES30.glDisableVertexAttribArray(positionLoc);
        GLES30.glDisableVertexAttribArray(texCoordLoc);
        GLES30.glDisableVertexAttribArray(pointSizeLoc);
        GLES30.glDisableVertexAttribArray(alphaAttrLoc);

        GLES30.glDisableVertexAttribArray(normalLoc);
        GLES30.glDisableVertexAttribArray(texCoord2Loc);
        GLES30.glDisableVertexAttribArray(texCoord3Loc);
        GLES30.glDisableVertexAttribArray(normAttrLoc);
        GLES30.glDisableVertexAttribArray(colorAttrLoc);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.unbind();
    }

    @Override
    protected int getBufferCount() {
        return 9;
    }

    public MultiTextureProgram2 bindTexture0(int texId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(textureLoc, 0);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 bindTexture1(int texId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(weightLoc, 1);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 bindTexture2(int texId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(texSampler2Loc, 2);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setVertexBuffer(FloatBuffer buf, int size) {
        uploadBuffer(0, size, buf);
        GLES30.glVertexAttribPointer(positionLoc, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLoc);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setPositionBuffer(FloatBuffer buf, int size) {
        uploadBuffer(1, size, buf);
        GLES30.glVertexAttribPointer(texCoordLoc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordLoc);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setTexCoordBuffer(FloatBuffer buf, int size) {
        uploadBuffer(3, size, buf);
        GLES30.glVertexAttribPointer(pointSizeLoc, 1, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(pointSizeLoc);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setTexCoord2Buffer(FloatBuffer buf, int size) {
        uploadBuffer(5, size, buf);
        GLES30.glVertexAttribPointer(texCoord3Loc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoord3Loc);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setTexCoord3Buffer(FloatBuffer buf, int size) {
        uploadBuffer(2, size, buf);
        GLES30.glVertexAttribPointer(normalLoc, 1, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(normalLoc);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setColorBuffer(FloatBuffer buf, int size) {
        uploadBuffer(8, size, buf);
        GLES30.glVertexAttribPointer(colorAttrLoc, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(colorAttrLoc);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setColorAttrBuffer(FloatBuffer buf, int size) {
        uploadBuffer(4, size, buf);
        GLES30.glVertexAttribPointer(texCoord2Loc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoord2Loc);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setAlphaBuffer(FloatBuffer buf, int size) {
        uploadBuffer(7, size, buf);
        GLES30.glVertexAttribPointer(alphaAttrLoc, 1, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(alphaAttrLoc);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setNormalBuffer(FloatBuffer buf, int size) {
        uploadBuffer(6, size, buf);
        GLES30.glVertexAttribPointer(normAttrLoc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(normAttrLoc);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(mvpMatrixLoc, 1, false, matrix, 0);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setColorVec4(float[] color) {
        GLES30.glUniform4f(enableLoc, color[0], color[1], color[2], color[3]);
        GlUtil.checkGlError();
        return this;
    }

    // The flag is passed as the fourth component (1 or 0).
    public MultiTextureProgram2 setColorWithFlag(boolean isTrue, float r, float g, float b) {
        GLES30.glUniform4f(vecLoc, r, g, b, isTrue ? 1 : 0);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setAlpha(float alpha) {
        GLES30.glUniform1f(alphaLoc, alpha);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setScale(float scale) {
        GLES30.glUniform1f(scaleLoc, scale);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setScaleY(float scale) {
        GLES30.glUniform1f(scale2Loc, scale);
        return this;
    }

    public MultiTextureProgram2 setRadius(float radius) {
        GLES30.glUniform1f(radiusLoc, radius);
        return this;
    }

    public MultiTextureProgram2 setStrength(float strength) {
        GLES30.glUniform1f(maskLoc, strength);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setIntensity(float intensity) {
        GLES30.glUniform1f(lightLoc, intensity);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setWeight(float weight) {
        GLES30.glUniform1f(gammaLoc, weight);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setOpacity(float opacity) {
        GLES30.glUniform1f(opacityLoc, opacity);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setAlphaScale(float alphaScale) {
        GLES30.glUniform1f(floatLoc2, alphaScale);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setMode(int mode) {
        GLES30.glUniform1i(modeLoc, mode);
        return this;
    }

    public MultiTextureProgram2 setInvert(boolean invert) {
        GLES30.glUniform1i(boolLoc, invert ? 1 : 0);
        return this;
    }

    public MultiTextureProgram2 setFlagInvert(boolean invert) {
        GLES30.glUniform1i(flag3Loc, invert ? 1 : 0);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setMaskFlag(boolean flag) {
        GLES30.glUniform1i(texSelectLoc, flag ? 1 : 0);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setFlagMode(boolean flag) {
        GLES30.glUniform1i(invertLoc, flag ? 1 : 0);
        return this;
    }

    public MultiTextureProgram2 setBlend(boolean blend) {
        GLES30.glUniform1i(strengthLoc, blend ? 1 : 0);
        return this;
    }

    public MultiTextureProgram2 setToggle(boolean toggle) {
        GLES30.glUniform1i(toggleLoc, toggle ? 1 : 0);
        return this;
    }

    public MultiTextureProgram2 setEnable(boolean enable) {
        GLES30.glUniform1i(flagLoc, enable ? 1 : 0);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setEnableFlag(boolean enable) {
        GLES30.glUniform1i(blendLoc, enable ? 1 : 0);
        return this;
    }

    public MultiTextureProgram2 setFlagMask(boolean flag) {
        GLES30.glUniform1i(flag2Loc, flag ? 1 : 0);
        GlUtil.checkGlError();
        return this;
    }

    public MultiTextureProgram2 setGammaFlag(boolean gamma) {
        GLES30.glUniform1i(smoothLoc, gamma ? 1 : 0);
        return this;
    }

    public MultiTextureProgram2 setSmooth(boolean smooth) {
        GLES30.glUniform1i(colorLoc, smooth ? 1 : 0);
        GlUtil.checkGlError();
        return this;
    }
}
