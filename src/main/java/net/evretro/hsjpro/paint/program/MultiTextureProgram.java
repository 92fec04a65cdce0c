package net.evretro.hsjpro.paint.program;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import codec.StringDecoder;
import net.evretro.hsjpro.paint.gl.GlProgram;
import net.evretro.hsjpro.paint.utils.GlErrorChecker;

public class MultiTextureProgram extends GlProgram {
    private final static String matrixUniformName = StringDecoder.decode("");
    private final static String positionAttribName = StringDecoder.decode("");
    private final static String texCoordAttribName = StringDecoder.decode("");
    private final static String flagUniformName = StringDecoder.decode("");
    private final static String tex0UniformName = StringDecoder.decode("");
    private final static String tex1UniformName = StringDecoder.decode("");
    private final static String tex2UniformName = StringDecoder.decode("");
    private final static String tex3UniformName = StringDecoder.decode("");
    private final static String colorUniformName = StringDecoder.decode("");
    private final static String alphaUniformName = StringDecoder.decode("");
    private final static String texelUniformName = StringDecoder.decode("");
    private final static String strengthUniformName = StringDecoder.decode("");
    private final static String modeUniformName = StringDecoder.decode("");
    private final static String enableAUniformName = StringDecoder.decode("");
    private final static String enableBUniformName = StringDecoder.decode("");
    private final static String enableCUniformName = StringDecoder.decode("");
    private final static String enableDUniformName = StringDecoder.decode("");
    private final static String enableEUniformName = StringDecoder.decode("");
    private final static String enableFUniformName = StringDecoder.decode("");
    private int tex0UniformLocation;
    private int colorLocation;
    private int tex1Location;
    private int tex2Location;
    private int tex3Location;
    private int alphaLocation;
    int variant;
    private int matrixLocation;
    private int texelLocation;
    private int strengthLocation;

    private int modeLocation;
    private int enableALocation;
    private int enableBLocation;
    private int enableCLocation;
    private int enableDLocation;
    private int enableELocation;
    private int enableFLocation;

    private int flagLocation;

    private int positionLocation;
    private int texCoordLocation;

    // The fragment shader is chosen by the variant passed to the constructor
    @Override
    protected void loadVariantNames() {
        vertexShaderPath = StringDecoder.decode("");
        fragmentShaderPath = StringDecoder.decode("");
        switch (variant) {
            case 0:
                fragmentShaderPath = StringDecoder.decode("");
                break;
            case 1:
                fragmentShaderPath = StringDecoder.decode("");
                break;
            case 2:
                fragmentShaderPath = StringDecoder.decode("");
                break;
            case 3:
                fragmentShaderPath = StringDecoder.decode("");
                break;
            case 4:
                fragmentShaderPath = StringDecoder.decode("");
                break;
            case 5:
                fragmentShaderPath = StringDecoder.decode("");
                break;
            case 6:
                fragmentShaderPath = StringDecoder.decode("");
                break;
            case 7:
                fragmentShaderPath = StringDecoder.decode("");
                break;
            case 8:
                fragmentShaderPath = StringDecoder.decode("");
                break;
            case 9:
                fragmentShaderPath = StringDecoder.decode("");
                break;
            case 10:
                fragmentShaderPath = StringDecoder.decode("");
                break;
        }
    }

    @Override
    protected int getLayerCount() {
        return 2;
    }

    public MultiTextureProgram(Resources resources, int type) {
        super(resources, type);
    }

    @Override
    protected void setArgument(Object argument) {
        super.setArgument(argument);
        variant = (Integer) argument;
    }

    @Override
    protected void fetchLocations() {
        positionLocation = GLES30.glGetAttribLocation(programId, positionAttribName);
        texCoordLocation = GLES30.glGetAttribLocation(programId, texCoordAttribName);
        matrixLocation = GLES30.glGetUniformLocation(programId, matrixUniformName);
        tex1Location = GLES30.glGetUniformLocation(programId, tex1UniformName);
        tex2Location = GLES30.glGetUniformLocation(programId, tex2UniformName);
        tex3Location = GLES30.glGetUniformLocation(programId, tex3UniformName);
        flagLocation = GLES30.glGetUniformLocation(programId, flagUniformName);
        tex0UniformLocation = GLES30.glGetUniformLocation(programId, tex0UniformName);
        colorLocation = GLES30.glGetUniformLocation(programId, colorUniformName);
        alphaLocation = GLES30.glGetUniformLocation(programId, alphaUniformName);
        texelLocation = GLES30.glGetUniformLocation(programId, texelUniformName);
        strengthLocation = GLES30.glGetUniformLocation(programId, strengthUniformName);
        modeLocation = GLES30.glGetUniformLocation(programId, modeUniformName);
        enableALocation = GLES30.glGetUniformLocation(programId, enableAUniformName);
        enableBLocation = GLES30.glGetUniformLocation(programId, enableBUniformName);
        enableCLocation = GLES30.glGetUniformLocation(programId, enableCUniformName);
        enableDLocation = GLES30.glGetUniformLocation(programId, enableDUniformName);
        enableELocation = GLES30.glGetUniformLocation(programId, enableEUniformName);
        enableFLocation = GLES30.glGetUniformLocation(programId, enableFUniformName);
        GlErrorChecker.check();
    }

    @Override
    public void release() {
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(texCoordLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.release();
    }

    public MultiTextureProgram bindTexture0(int id) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, id);
        GLES30.glUniform1i(tex0UniformLocation, 0);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram bindTexture1(int id) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, id);
        GLES30.glUniform1i(tex1Location, 1);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setAlpha(float alpha) {
        GLES30.glUniform1f(alphaLocation, alpha);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setColor(float[] color) {
        GLES30.glUniform4f(colorLocation, color[0], color[1], color[2], color[3]);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setStrength(float strength) {
        GLES30.glUniform1f(strengthLocation, strength);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setEnableB(boolean enabled) {
        GLES30.glUniform1i(enableCLocation, enabled ? 1 : 0);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram bindTexture3(int id) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, id);
        GLES30.glUniform1i(tex3Location, 3);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setEnableC(boolean enabled) {
        GLES30.glUniform1i(enableFLocation, enabled ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setMatrix(float[] model) {
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, model, 0);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setTexCoords(FloatBuffer buffer, int offset) {
        bindBuffer(1, offset, buffer);
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordLocation);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setPositions(FloatBuffer buffer, int offset) {
        bindBuffer(0, offset, buffer);
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setEnableE(boolean enabled) {
        GLES30.glUniform1i(enableELocation, enabled ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setMode(int mode) {
        GLES30.glUniform1i(modeLocation, mode);
        return this;
    }

    public MultiTextureProgram setTexel(float texel) {
        GLES30.glUniform1f(texelLocation, texel);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setEnableF(boolean enabled) {
        GLES30.glUniform1i(enableALocation, enabled ? 1 : 0);
        return this;
    }

    public MultiTextureProgram bindTexture2(int id) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, id);
        GLES30.glUniform1i(tex2Location, 2);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setEnableG(boolean enabled) {
        GLES30.glUniform1i(flagLocation, enabled ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setEnableH(boolean enabled) {
        GLES30.glUniform1i(enableBLocation, enabled ? 1 : 0);
        GlErrorChecker.check();
        return this;
    }

    public MultiTextureProgram setEnableI(boolean enabled) {
        GLES30.glUniform1i(enableDLocation, enabled ? 1 : 0);
        return this;
    }
}
