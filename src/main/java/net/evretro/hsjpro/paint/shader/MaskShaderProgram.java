package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

import static android.opengl.GLES30.*;

public class MaskShaderProgram extends BaseShaderProgram {
    private static final String matrixName =
           StringDecryptor.decrypt("");
    private static final String positionName =
           StringDecryptor.decrypt("");
    private static final String texCoordName =
           StringDecryptor.decrypt("");
    private static final String reverseName =
           StringDecryptor.decrypt("");
    private static final String textureTwoName =
           StringDecryptor.decrypt("");
    private static final String textureOneName =
           StringDecryptor.decrypt("");
    private static final String baseTextureName =
           StringDecryptor.decrypt("");
    private static final String widthName =
           StringDecryptor.decrypt("");
    private static final String colorName =
           StringDecryptor.decrypt("");
    private static final String invertName =
           StringDecryptor.decrypt("");
    private static final String softEdgeName =
           StringDecryptor.decrypt("");
    private static final String fadeName =
           StringDecryptor.decrypt("");
    private static final String flagName =
           StringDecryptor.decrypt("");

    private int matrixLocation;
    private int positionLocation;
    private int texCoordLocation;

    private int reverseLocation;

    private int textureOneLocation;
    private int textureTwoLocation;
    private int baseTextureLocation;

    private int widthLocation;
    private int colorLocation;
    private int invertLocation;
    private int softEdgeLocation;

    private int fadeLocation;
    private int flagLocation;

    public MaskShaderProgram(Resources resources) {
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
        texCoordLocation = glGetAttribLocation(program, texCoordName);
        matrixLocation = glGetUniformLocation(program, matrixName);
        baseTextureLocation = glGetUniformLocation(program, baseTextureName);
        textureOneLocation = glGetUniformLocation(program, textureOneName);
        reverseLocation = glGetUniformLocation(program, reverseName);
        textureTwoLocation = glGetUniformLocation(program, textureTwoName);
        widthLocation = glGetUniformLocation(program, widthName);
        colorLocation = glGetUniformLocation(program, colorName);
        invertLocation = glGetUniformLocation(program, invertName);
        softEdgeLocation = glGetUniformLocation(program, softEdgeName);
        fadeLocation = glGetUniformLocation(program, fadeName);
        flagLocation = glGetUniformLocation(program, flagName);
        PaintUtilsInit.init();
    }

    @Override
    public void unbind() {
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);

        glBindBuffer(GL_ARRAY_BUFFER, 0);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, 0);

        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, 0);

        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, 0);

        super.unbind();
    }

    @Override
    protected int getBufferCount() {
        return 2;
    }



    public MaskShaderProgram bindTextureTwo(int tex) {
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, tex);
        glUniform1i(textureTwoLocation, 2);
        PaintUtilsInit.init();
        return this;
    }

    public MaskShaderProgram bindBaseTexture(int unit) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, unit);
        glUniform1i(baseTextureLocation, 0);
        PaintUtilsInit.init();
        return this;
    }

    public MaskShaderProgram setColor(float[] color) {
        glUniform4f(colorLocation,
                    color[0],
                    color[1],
                    color[2],
                    color[3]
        );
        PaintUtilsInit.init();
        return this;
    }

    public MaskShaderProgram setWidth(float w) {
        glUniform1f(widthLocation, w);
        PaintUtilsInit.init();
        return this;
    }

    public MaskShaderProgram setPositions(FloatBuffer positions, int length) {
        uploadBuffer(0, length, positions);

        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionLocation);
        PaintUtilsInit.init();
        return this;
    }

    public MaskShaderProgram setTexCoords(FloatBuffer texCoords, int length) {
        uploadBuffer(1, length, texCoords);

        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordLocation);
        PaintUtilsInit.init();
        return this;
    }

    public MaskShaderProgram setInvert(boolean invert) {
        glUniform1i(invertLocation, invert ? 1 : 0);
        PaintUtilsInit.init();
        return this;
    }

    public MaskShaderProgram setSoftEdge(boolean softEdge) {
        glUniform1i(softEdgeLocation, softEdge ? 1 : 0);
        return this;
    }


    public MaskShaderProgram bindTextureOne(int tex) {
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, tex);
        glUniform1i(textureOneLocation, 1);
        PaintUtilsInit.init();
        return this;
    }

    public MaskShaderProgram setReverse(boolean reverse) {
        glUniform1i(reverseLocation, reverse ? 1 : 0);
        return this;
    }

    public MaskShaderProgram setMatrix(float[] matrix) {
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        PaintUtilsInit.init();
        return this;
    }



    public MaskShaderProgram setFlag(boolean scaledMask) {
        glUniform1i(flagLocation, scaledMask ? 1 : 0);
        return this;
    }

    public MaskShaderProgram setFade(boolean fade) {
        glUniform1i(fadeLocation, fade ? 1 : 0);
        return this;
    }


}
