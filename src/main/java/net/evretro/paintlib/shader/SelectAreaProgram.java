/*
 * Wraps a GLES 3.0 shader program that draws selection areas from the selectarea vertex and
 * fragment shaders. After the base class loads the shaders, fetchLocations caches each attribute
 * and uniform location by its name in the shader. Each setter writes one input and returns this
 * for chaining, then checks for GL errors. Uniform calls apply to the program currently in use, so
 * the setters belong between binding and unbind.
 */
package net.evretro.paintlib.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import glbase.BaseProgram;

import glutil.ColorUtil;

import net.evretro.hsjpro.paint.utils.GlUtil;

public class SelectAreaProgram extends BaseProgram {

    /**
     * Sent to the shader as its ordinal: SolidLine is 0 and AntLineAreaEdge is 1, so reordering
     * the values changes what the shader receives.
     */
    public enum Mode {
        SolidLine,//纯色线
        AntLineAreaEdge,//蚂蚁线边缘
    }

    private int positionLocation;
    private int texCoordLocation;
    private int mvpMatrixLocation;
    private int modeLocation;
    private int howDrawLocation;
    private int antLineOffsetLocation;
    private int f1TcLocation;
    private int f2TcLocation;
    private int ellipseDisLocation;
    private int textureLocation;
    private int distLocation;
    private int colorLocation;


    public SelectAreaProgram(Resources res) {
        super(res);
    }

    /**
     * Two vertex attributes: positions in slot 0 and texture coordinates in slot 1, matching the
     * bindVertexBuffer indices below.
     */
    @Override
    protected int getAttribCount()
    {
        return 2;
    }

    /**
     * Names must match the shader source. A name that is not found gives -1, and GL silently
     * ignores uniform writes to location -1.
     */
    @Override
    protected void fetchLocations()
    {
        positionLocation = GLES30.glGetAttribLocation(programId, "pt");
        texCoordLocation = GLES30.glGetAttribLocation(programId, "inTexCoord");
        mvpMatrixLocation = GLES30.glGetUniformLocation(programId, "mvpMat");
        modeLocation = GLES30.glGetUniformLocation(programId, "mode");
        howDrawLocation = GLES30.glGetUniformLocation(programId, "howDraw");
        antLineOffsetLocation = GLES30.glGetUniformLocation(programId, "antLineOffset");
        f1TcLocation = GLES30.glGetUniformLocation(programId, "f1Tc");
        f2TcLocation = GLES30.glGetUniformLocation(programId, "f2Tc");
        ellipseDisLocation = GLES30.glGetUniformLocation(programId, "ellipseDis");
        textureLocation = GLES30.glGetUniformLocation(programId, "tex");
        distLocation = GLES30.glGetUniformLocation(programId, "dist");
        colorLocation = GLES30.glGetUniformLocation(programId, "color");
    }

    @Override
    protected void setShaderPaths()
    {
        vertexShaderPath = "shaders/selectarea.vsh";
        fragmentShaderPath = "shaders/selectarea.fsh";
    }

    /**
     * Disables both attributes and clears the buffer and texture-unit-0 bindings that
     * setPositions, setTexCoords and setTexture left behind.
     */
    @Override
    public void unbind()
    {
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(texCoordLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.unbind();
    }

    public SelectAreaProgram setDist(float dist)
    {
        GLES30.glUniform1f(distLocation, dist);
        GlUtil.checkGlError();
        return this;
    }

    public SelectAreaProgram setColor(int color)
    {
        // ColorUtil converts the packed int color into the four floats that a single vec4 upload
        // reads.
        GLES30.glUniform4fv(colorLocation, 1, ColorUtil.toGlColor(color), 0);
        GlUtil.checkGlError();
        return this;
    }

    public SelectAreaProgram setAntLineOffset(int antLineOffset)
    {
        GLES30.glUniform1i(antLineOffsetLocation, antLineOffset);
        GlUtil.checkGlError();
        return this;
    }

    /**
     * Uploads two 2D points and one scalar to the ellipse uniforms in a single call.
     */
    public SelectAreaProgram setEllipse(float f1x, float f1y, float f2x, float f2y, float dis)
    {
        GLES30.glUniform2f(f1TcLocation, f1x, f1y);
        GLES30.glUniform2f(f2TcLocation, f2x, f2y);
        GLES30.glUniform1f(ellipseDisLocation, dis);
        GlUtil.checkGlError();
        return this;
    }

    public SelectAreaProgram setHowDraw(int a)
    {
        GLES30.glUniform1i(howDrawLocation, a);
        GlUtil.checkGlError();
        return this;
    }

    public SelectAreaProgram setTexCoords(FloatBuffer texCoords, int iBufferId)
    {
        bindVertexBuffer(1,iBufferId,texCoords);
        // Two floats per vertex, tightly packed (stride 0) from offset 0 of the buffer just bound.
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordLocation);
        GlUtil.checkGlError();
        return this;
    }

    public SelectAreaProgram setPositions(FloatBuffer positions, int iBufferId)
    {
        bindVertexBuffer(0,iBufferId, positions);
        // Positions are 2D: two floats per vertex, read from the start of the bound buffer.
        GLES30.glVertexAttribPointer(positionLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        GlUtil.checkGlError();
        return this;
    }

    public SelectAreaProgram setMode(Mode mode)
    {
        GLES30.glUniform1i(modeLocation, mode.ordinal());
        GlUtil.checkGlError();
        return this;
    }

    public SelectAreaProgram setTexture(int texture)
    {
        // Always uses texture unit 0, which is why unbind resets that unit.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(textureLocation, 0);//纹理单元为0
        GlUtil.checkGlError();
        return this;
    }

    public SelectAreaProgram setMvpMatrix(float[] mat)
    {
        // Transpose is false, so mat must already be in GL column-major order with at least 16
        // floats.
        GLES30.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mat, 0);
        GlUtil.checkGlError();
        return this;
    }
}
