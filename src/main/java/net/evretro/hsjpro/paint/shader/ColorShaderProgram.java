package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

import static android.opengl.GLES30.*;

public class ColorShaderProgram extends BaseShaderProgram {
    public static final String matrixName =
           StringDecryptor.decrypt("");
    public static final String positionName =
           StringDecryptor.decrypt("");
    public static final String sizeName =
           StringDecryptor.decrypt("");
    public static final String colorName =
           StringDecryptor.decrypt("");
    public static final String tintName =
           StringDecryptor.decrypt("");
    public static final String widthName =
           StringDecryptor.decrypt("");

    int matrixLocation;
    int sizeLocation;

	int colorLocation;
	int tintLocation;
	int widthLocation;

    int positionLocation;


    public ColorShaderProgram(Resources resources) {
        super(resources);
    }

    @Override
    protected void setShaderPaths() {
        vertexShaderPath = StringDecryptor.decrypt("");
        fragmentShaderPath = StringDecryptor.decrypt("");
    }

    @Override
    protected void lookupLocations() {
        positionLocation = glGetAttribLocation(program, positionName);
        sizeLocation = glGetAttribLocation(program, sizeName);

        matrixLocation = glGetUniformLocation(program, matrixName);
        colorLocation = glGetUniformLocation(program, colorName);
        tintLocation = glGetUniformLocation(program, tintName);
        widthLocation = glGetUniformLocation(program, widthName);
        PaintUtilsInit.init();
    }

    @Override
    public void unbind() {
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(sizeLocation);

        glBindBuffer(GL_ARRAY_BUFFER, 0);
        PaintUtilsInit.init();
        super.unbind();
    }

    @Override
    protected int getBufferCount() {
        return 2;
    }

    public ColorShaderProgram setWidth(float w) {
        glUniform1f(widthLocation, w);
        PaintUtilsInit.init();
        return this;
    }

    public ColorShaderProgram setColor(float[] color) {

        glUniform4f(colorLocation,
                    color[0],
                    color[1],
                    color[2],
                    color[3]
        );
        PaintUtilsInit.init();
        return this;
    }

    public ColorShaderProgram setPositions(FloatBuffer positions, int length) {
        uploadBuffer(0, length, positions);

        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionLocation);
        PaintUtilsInit.init();
        return this;
    }

    public ColorShaderProgram setTint(float[] tint) {
        glUniform4f(tintLocation, tint[0], tint[1], tint[2], tint[3]);
        PaintUtilsInit.init();
        return this;
    }

    public ColorShaderProgram setMatrix(float[] matrix) {
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        PaintUtilsInit.init();
        return this;
    }

    public ColorShaderProgram setSizes(FloatBuffer sizes, int length){
        uploadBuffer(1, length, sizes);

        glVertexAttribPointer(sizeLocation, 1, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(sizeLocation);
        PaintUtilsInit.init();
        return this;
    }
}
