package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import codec.StringDecoder;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

import java.nio.FloatBuffer;

public class PaintShader extends BaseShaderProgram {
    // Shader parameters names
    private static final String positionAttribName = StringDecoder.decode("");
    private static final String texCoordAttribName = StringDecoder.decode("");

    private static final String matrixUniformName = StringDecoder.decode("");
    private static final String flag6UniformName = StringDecoder.decode("");//着色器里面的bool变量
    private static final String sampler2UniformName = StringDecoder.decode("");
    private static final String sampler1UniformName = StringDecoder.decode("");
    private static final String sampler0UniformName = StringDecoder.decode("");
    private static final String float1UniformName = StringDecoder.decode("");
    private static final String float2UniformName = StringDecoder.decode("");
    private static final String vec4OneUniformName = StringDecoder.decode("");
    private static final String flag2UniformName = StringDecoder.decode("");//bool变量
    private static final String vec4TwoUniformName = StringDecoder.decode("");
    private static final String flag3UniformName = StringDecoder.decode("");//bool变量
    private static final String extraUniformName = StringDecoder.decode("");//不确定的变量
    private static final String flag7UniformName = StringDecoder.decode("");//bool变量
    private static final String flag1UniformName = StringDecoder.decode("");//bool变量
    private static final String flag4UniformName = StringDecoder.decode("");//bool变量
    private static final String flag8UniformName = StringDecoder.decode("");//bool变量
    private static final String flag5UniformName = StringDecoder.decode("");//bool变量

    // Uniform and attribute locations
    private int positionLocation;//顶点位置
    private int texCoordLocation;//顶点uv
    private int matrixLocation;
    private int sampler0Location;
    private int sampler1Location;
    private int flag6Location;
    private int sampler2Location;
    private int float1Location;
    private int vec4OneLocation;
    private int flag2Location;
    private int float2Location;
    private int vec4TwoLocation;
    private int flag3Location;
    private int flag7Location;
    private int flag1Location;
    private int flag4Location;
    private int flag8Location;
    private int flag5Location;

    public PaintShader(Resources resources) {
        super(resources);
    }

    @Override
    protected void setShaderPaths() {
        vertexShaderPath = StringDecoder.decode("");
        fragmentShaderPath = StringDecoder.decode("");
    }

    @Override
    protected void lookupLocations() {
        positionLocation = GLES30.glGetAttribLocation(program, positionAttribName);
        texCoordLocation = GLES30.glGetAttribLocation(program, texCoordAttribName);
        matrixLocation = GLES30.glGetUniformLocation(program, matrixUniformName);
        sampler0Location = GLES30.glGetUniformLocation(program, sampler0UniformName);
        sampler1Location = GLES30.glGetUniformLocation(program, sampler1UniformName);
        flag6Location = GLES30.glGetUniformLocation(program, flag6UniformName);
        sampler2Location = GLES30.glGetUniformLocation(program, sampler2UniformName);
        float1Location = GLES30.glGetUniformLocation(program, float1UniformName);
        float2Location = GLES30.glGetUniformLocation(program, float2UniformName);
        vec4OneLocation = GLES30.glGetUniformLocation(program, vec4OneUniformName);
        flag2Location = GLES30.glGetUniformLocation(program, flag2UniformName);
        vec4TwoLocation = GLES30.glGetUniformLocation(program, vec4TwoUniformName);
        flag3Location = GLES30.glGetUniformLocation(program, flag3UniformName);
        // location is queried but not kept
        GLES30.glGetUniformLocation(program, extraUniformName);
        flag7Location = GLES30.glGetUniformLocation(program, flag7UniformName);
        flag1Location = GLES30.glGetUniformLocation(program, flag1UniformName);
        flag4Location = GLES30.glGetUniformLocation(program, flag4UniformName);
        flag8Location = GLES30.glGetUniformLocation(program, flag8UniformName);
        flag5Location = GLES30.glGetUniformLocation(program, flag5UniformName);

        PaintUtilsInit.init();

    }

    @Override
    public void unbind() {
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

        super.unbind();
    }

    @Override
    protected int getBufferCount() {
        return 2;
    }

    /**
     * 设置变换矩阵
     */
    public PaintShader setMatrix(float[] values) {
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, values, 0);
        PaintUtilsInit.init();
        return this;
    }

    public PaintShader setVec4One(float[] values) {
        GLES30.glUniform4f(vec4OneLocation, values[0], values[1], values[2], values[3]);
        PaintUtilsInit.init();
        return this;
    }

    public PaintShader setVec4Two(float[] values) {
        GLES30.glUniform4f(vec4TwoLocation, values[0], values[1], values[2], values[3]);
        PaintUtilsInit.init();
        return this;
    }

    public PaintShader setFloat1(float value) {
        GLES30.glUniform1f(float1Location, value);
        PaintUtilsInit.init();
        return this;
    }

    public PaintShader setFloat2(float value) {
        GLES30.glUniform1f(float2Location, value);
        PaintUtilsInit.init();
        return this;
    }

    public PaintShader setBoolUniform1(boolean value) {
        GLES30.glUniform1i(flag1Location, value ? 1 : 0);
        return this;
    }

    public PaintShader setBoolUniform2(boolean value) {
        GLES30.glUniform1i(flag2Location, value ? 1 : 0);
        PaintUtilsInit.init();
        return this;
    }

    public PaintShader setBoolUniform3(boolean value) {
        GLES30.glUniform1i(flag3Location, value ? 1 : 0);
        PaintUtilsInit.init();
        return this;
    }

    public PaintShader setBoolUniform4(boolean value) {
        GLES30.glUniform1i(flag4Location, value ? 1 : 0);
        return this;
    }

    public PaintShader setBoolUniform5(boolean value) {
        GLES30.glUniform1i(flag5Location, value ? 1 : 0);
        return this;
    }

    public PaintShader setBoolUniform6(boolean value) {
        GLES30.glUniform1i(flag6Location, value ? 1 : 0);
        return this;
    }

    public PaintShader setBoolUniform7(boolean value) {
        GLES30.glUniform1i(flag7Location, value ? 1 : 0);
        return this;
    }

    public PaintShader setBoolUniform8(boolean value) {
        GLES30.glUniform1i(flag8Location, value ? 1 : 0);
        return this;
    }


    /**
     * 绑定顶点坐标buffer
     * 该buffer包括的是顶点的XYZ坐标
     */
    public PaintShader setPositionBuffer(FloatBuffer buffer, int count) {
        // Upload the position data
        uploadBuffer(0, count, buffer);

        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        PaintUtilsInit.init();
        return this;
    }

    /**
     * 绑定顶点uv buffer
     * 该buffer包括的是顶点的UV坐标
     */
    public PaintShader setTexCoordBuffer(FloatBuffer buffer, int count) {
        // Upload the texCoord data
        uploadBuffer(1, count, buffer);

        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordLocation);
        PaintUtilsInit.init();
        return this;
    }


    /**
     * 绑定纹理贴图
     */
    public PaintShader bindTexture0(int textureId) {
        // Bind input texture
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler0Location, 0);
        PaintUtilsInit.init();
        return this;
    }

    /**
     * 绑定纹理贴图
     */
    public PaintShader bindTexture1(int textureId) {
        // Bind input texture
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler1Location, 1);
        PaintUtilsInit.init();
        return this;
    }

    /**
     * 绑定纹理贴图
     */
    public PaintShader bindTexture2(int textureId) {
        // Bind input texture
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler2Location, 2);
        PaintUtilsInit.init();
        return this;
    }

    // The renderer sets the pen effect by meaning; the uniforms are the numbered ones above (their
    // names are hidden): texture 0, the two colours, the two floats, then the flags in order.
    public PaintShader setTexture(int textureId) {
        return bindTexture0(textureId);
    }

    public PaintShader setPenColor(float[] color) {
        return setVec4One(color);
    }

    public PaintShader setBackgroundColor(float[] color) {
        return setVec4Two(color);
    }

    public PaintShader setIntensity(float intensity) {
        return setFloat1(intensity);
    }

    public PaintShader setScale(float scale) {
        return setFloat2(scale);
    }

    public PaintShader setVertexBuffer(FloatBuffer buffer, int count) {
        return setPositionBuffer(buffer, count);
    }

    public PaintShader setInvert(boolean enabled) {
        return setBoolUniform1(enabled);
    }

    public PaintShader setEnabled(boolean enabled) {
        return setBoolUniform2(enabled);
    }

    public PaintShader setHollow(boolean enabled) {
        return setBoolUniform3(enabled);
    }

    public PaintShader setEraser(boolean enabled) {
        return setBoolUniform4(enabled);
    }

    public PaintShader setColorRandom(boolean enabled) {
        return setBoolUniform5(enabled);
    }

    public PaintShader setPremultiplied(boolean enabled) {
        return setBoolUniform6(enabled);
    }

    public PaintShader setShapeColorMode(boolean enabled) {
        return setBoolUniform7(enabled);
    }
}
