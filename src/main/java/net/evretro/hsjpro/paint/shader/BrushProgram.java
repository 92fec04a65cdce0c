package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.paint.utils.GlUtil;

/**
 * Draws brush dabs: one quad per dab with its size, alpha, texture offset and (for smudge brushes)
 * the sampling point and centre as vertex attributes, and the brush's settings as uniforms.
 */
public class BrushProgram extends BaseShaderProgram {
    private static final String VERTEX_SHADER = "shader/brush.vert";
    private static final String FRAGMENT_SHADER = "shader/brush.frag";
    private int vertexAttrLocation;
    private int texCoordAttrLocation;
    private int shapeTexCoordAttrLocation;
    private int texOffsetAttrLocation;
    private int sizeAttrLocation;
    private int centerAttrLocation;
    private int pointAttrLocation;
    private int alphaAttrLocation;
    private int colorRandAttrLocation;
    private int roundnessLocation;
    private int textureSizeLocation;
    private int hardnessLocation;
    private int texScaleLocation;
    private int hollowValLocation;
    private int alphaLocation;
    private int smearStrengthLocation;
    private int roundnessHoriLocation;
    private int useTexLocation;
    private int reverseTexLocation;
    private int useShapeLocation;
    private int reverseShapeLocation;
    private int pixelPenLocation;
    private int shapeColorLocation;
    private int squareLocation;
    private int rgbToAlphaLocation;
    private int smearLocation;
    private int transmitLocation;
    private int contrastLocation;
    private int depthLocation;
    private int versionLocation;
    private int textureLocation;
    private int shapeTextureLocation;
    private int sourceTextureLocation;
    private int matrixLocation;
    private int colorLocation;
    private int colorRandomLocation;
    private int colorRandHsvLocation;

    public BrushProgram(Resources res) {
        super(res);
    }

    @Override
    protected void setShaderPaths() {
        vertexShaderPath = VERTEX_SHADER;
        fragmentShaderPath = FRAGMENT_SHADER;
    }

    @Override
    protected int getBufferCount() {
        return 9;
    }

    @Override
    protected void lookupLocations() {
        vertexAttrLocation = GLES30.glGetAttribLocation(program, "aPosition");
        texCoordAttrLocation = GLES30.glGetAttribLocation(program, "aTexCoord");
        shapeTexCoordAttrLocation = GLES30.glGetAttribLocation(program, "aShapeTexCoord");
        texOffsetAttrLocation = GLES30.glGetAttribLocation(program, "aTexOffset");
        sizeAttrLocation = GLES30.glGetAttribLocation(program, "aSize");
        centerAttrLocation = GLES30.glGetAttribLocation(program, "aCenter");
        pointAttrLocation = GLES30.glGetAttribLocation(program, "aPoint");
        alphaAttrLocation = GLES30.glGetAttribLocation(program, "aAlpha");
        colorRandAttrLocation = GLES30.glGetAttribLocation(program, "aColorRand");
        roundnessLocation = GLES30.glGetUniformLocation(program, "uRoundness");
        textureSizeLocation = GLES30.glGetUniformLocation(program, "uTextureSize");
        hardnessLocation = GLES30.glGetUniformLocation(program, "uHardness");
        texScaleLocation = GLES30.glGetUniformLocation(program, "uTexScale");
        hollowValLocation = GLES30.glGetUniformLocation(program, "uHollowVal");
        alphaLocation = GLES30.glGetUniformLocation(program, "uAlpha");
        smearStrengthLocation = GLES30.glGetUniformLocation(program, "uSmearStrength");
        roundnessHoriLocation = GLES30.glGetUniformLocation(program, "uRoundnessHori");
        useTexLocation = GLES30.glGetUniformLocation(program, "uUseTex");
        reverseTexLocation = GLES30.glGetUniformLocation(program, "uReverseTex");
        useShapeLocation = GLES30.glGetUniformLocation(program, "uUseShape");
        reverseShapeLocation = GLES30.glGetUniformLocation(program, "uReverseShape");
        pixelPenLocation = GLES30.glGetUniformLocation(program, "uPixelPen");
        shapeColorLocation = GLES30.glGetUniformLocation(program, "uShapeColor");
        squareLocation = GLES30.glGetUniformLocation(program, "uSquare");
        rgbToAlphaLocation = GLES30.glGetUniformLocation(program, "uRgbToAlpha");
        smearLocation = GLES30.glGetUniformLocation(program, "uSmear");
        transmitLocation = GLES30.glGetUniformLocation(program, "uTransmit");
        contrastLocation = GLES30.glGetUniformLocation(program, "uContrast");
        depthLocation = GLES30.glGetUniformLocation(program, "uDepth");
        versionLocation = GLES30.glGetUniformLocation(program, "uVersion");
        textureLocation = GLES30.glGetUniformLocation(program, "uTexture");
        shapeTextureLocation = GLES30.glGetUniformLocation(program, "uShapeTexture");
        sourceTextureLocation = GLES30.glGetUniformLocation(program, "uSourceTexture");
        matrixLocation = GLES30.glGetUniformLocation(program, "uMatrix");
        colorLocation = GLES30.glGetUniformLocation(program, "uColor");
        colorRandomLocation = GLES30.glGetUniformLocation(program, "uColorRandom");
        colorRandHsvLocation = GLES30.glGetUniformLocation(program, "uColorRandHsv");
    }

    @Override
    public void unbind() {
        GLES30.glDisableVertexAttribArray(vertexAttrLocation);
        GLES30.glDisableVertexAttribArray(texCoordAttrLocation);
        GLES30.glDisableVertexAttribArray(shapeTexCoordAttrLocation);
        GLES30.glDisableVertexAttribArray(texOffsetAttrLocation);
        GLES30.glDisableVertexAttribArray(sizeAttrLocation);
        GLES30.glDisableVertexAttribArray(centerAttrLocation);
        GLES30.glDisableVertexAttribArray(pointAttrLocation);
        GLES30.glDisableVertexAttribArray(alphaAttrLocation);
        GLES30.glDisableVertexAttribArray(colorRandAttrLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.unbind();
    }

    /** Uploads one attribute buffer; count is the number of floats, size the floats per vertex. */
    private BrushProgram setAttribute(int index, int location, int size, FloatBuffer buffer, int count) {
        uploadBuffer(index, count, buffer);
        GLES30.glVertexAttribPointer(location, size, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(location);
        return this;
    }

    private BrushProgram bindTexture(int unit, int location, int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + unit);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(location, unit);
        GlUtil.checkGlError();
        return this;
    }

    public BrushProgram setVertexBuffer(FloatBuffer buffer, int count) {
        return setAttribute(0, vertexAttrLocation, 3, buffer, count);
    }

    public BrushProgram setTexCoordBuffer(FloatBuffer buffer, int count) {
        return setAttribute(1, texCoordAttrLocation, 2, buffer, count);
    }

    public BrushProgram setShapeTexCoordBuffer(FloatBuffer buffer, int count) {
        return setAttribute(2, shapeTexCoordAttrLocation, 2, buffer, count);
    }

    public BrushProgram setTexOffsetBuffer(FloatBuffer buffer, int count) {
        return setAttribute(3, texOffsetAttrLocation, 1, buffer, count);
    }

    public BrushProgram setSizeBuffer(FloatBuffer buffer, int count) {
        return setAttribute(4, sizeAttrLocation, 1, buffer, count);
    }

    public BrushProgram setCenterBuffer(FloatBuffer buffer, int count) {
        return setAttribute(5, centerAttrLocation, 2, buffer, count);
    }

    public BrushProgram setPointBuffer(FloatBuffer buffer, int count) {
        return setAttribute(6, pointAttrLocation, 2, buffer, count);
    }

    public BrushProgram setAlphaBuffer(FloatBuffer buffer, int count) {
        return setAttribute(7, alphaAttrLocation, 1, buffer, count);
    }

    public BrushProgram setColorRandBuffer(FloatBuffer buffer, int count) {
        return setAttribute(8, colorRandAttrLocation, 3, buffer, count);
    }

    public BrushProgram setTexture(int textureId) {
        return bindTexture(0, textureLocation, textureId);
    }

    public BrushProgram setShapeTexture(int textureId) {
        return bindTexture(1, shapeTextureLocation, textureId);
    }

    public BrushProgram setSourceTexture(int textureId) {
        return bindTexture(2, sourceTextureLocation, textureId);
    }

    public BrushProgram setRoundness(float value) {
        GLES30.glUniform1f(roundnessLocation, value);
        return this;
    }

    public BrushProgram setTextureSize(float value) {
        GLES30.glUniform1f(textureSizeLocation, value);
        return this;
    }

    public BrushProgram setHardness(float value) {
        GLES30.glUniform1f(hardnessLocation, value);
        return this;
    }

    public BrushProgram setTexScale(float value) {
        GLES30.glUniform1f(texScaleLocation, value);
        return this;
    }

    public BrushProgram setHollowVal(float value) {
        GLES30.glUniform1f(hollowValLocation, value);
        return this;
    }

    public BrushProgram setAlpha(float value) {
        GLES30.glUniform1f(alphaLocation, value);
        return this;
    }

    public BrushProgram setSmearStrength(float value) {
        GLES30.glUniform1f(smearStrengthLocation, value);
        return this;
    }

    public BrushProgram setRoundnessHori(boolean value) {
        GLES30.glUniform1i(roundnessHoriLocation, value ? 1 : 0);
        return this;
    }

    public BrushProgram setUseTex(boolean value) {
        GLES30.glUniform1i(useTexLocation, value ? 1 : 0);
        return this;
    }

    public BrushProgram setReverseTex(boolean value) {
        GLES30.glUniform1i(reverseTexLocation, value ? 1 : 0);
        return this;
    }

    public BrushProgram setUseShape(boolean value) {
        GLES30.glUniform1i(useShapeLocation, value ? 1 : 0);
        return this;
    }

    public BrushProgram setReverseShape(boolean value) {
        GLES30.glUniform1i(reverseShapeLocation, value ? 1 : 0);
        return this;
    }

    public BrushProgram setPixelPen(boolean value) {
        GLES30.glUniform1i(pixelPenLocation, value ? 1 : 0);
        return this;
    }

    public BrushProgram setShapeColor(boolean value) {
        GLES30.glUniform1i(shapeColorLocation, value ? 1 : 0);
        return this;
    }

    public BrushProgram setSquare(boolean value) {
        GLES30.glUniform1i(squareLocation, value ? 1 : 0);
        return this;
    }

    public BrushProgram setRgbToAlpha(boolean value) {
        GLES30.glUniform1i(rgbToAlphaLocation, value ? 1 : 0);
        return this;
    }

    public BrushProgram setSmear(boolean value) {
        GLES30.glUniform1i(smearLocation, value ? 1 : 0);
        return this;
    }

    public BrushProgram setTransmit(boolean value) {
        GLES30.glUniform1i(transmitLocation, value ? 1 : 0);
        return this;
    }

    public BrushProgram setContrast(int value) {
        GLES30.glUniform1i(contrastLocation, value);
        return this;
    }

    public BrushProgram setDepth(int value) {
        GLES30.glUniform1i(depthLocation, value);
        return this;
    }

    public BrushProgram setVersion(int value) {
        GLES30.glUniform1i(versionLocation, value);
        return this;
    }

    public BrushProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        return this;
    }

    public BrushProgram setColor(float[] color) {
        GLES30.glUniform4f(colorLocation, color[0], color[1], color[2], color[3]);
        return this;
    }

    /** Random colour per dab, within the given hue, saturation and value ranges. */
    public BrushProgram setColorRandom(boolean enabled, float h, float s, float v) {
        GLES30.glUniform1i(colorRandomLocation, enabled ? 1 : 0);
        GLES30.glUniform3f(colorRandHsvLocation, h, s, v);
        return this;
    }
}
