package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

import static android.opengl.GLES30.*;

public class TextureShaderProgram extends BaseShaderProgram {
    private static final String matrixName =
           StringDecryptor.decrypt("");
    private static final String positionName =
           StringDecryptor.decrypt("");
    private static final String texCoordName =
           StringDecryptor.decrypt("");
    private static final String alphaName =
           StringDecryptor.decrypt("");
    private static final String maskName =
           StringDecryptor.decrypt("");
    private static final String samplerName =
           StringDecryptor.decrypt("");
    private static final String baseTextureName =
           StringDecryptor.decrypt("");
    private static final String secondTextureName =
           StringDecryptor.decrypt("");
    private static final String textureTwoName =
           StringDecryptor.decrypt("");
    private static final String textureThreeName =
           StringDecryptor.decrypt("");
    private static final String textureFourName =
           StringDecryptor.decrypt("");

    private int matrixLocation;
    private int positionLocation;
    private int texCoordLocation;

    private int maskLocation;
    private int alphaLocation;

    private int samplerLocation;
    private int baseTextureLocation;
    private int secondTextureLocation;
    private int textureTwoLocation;
    private int textureThreeLocation;
    private int textureFourLocation;

    public TextureShaderProgram(Resources resources) {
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

        alphaLocation = glGetAttribLocation(program, alphaName);
        maskLocation = glGetAttribLocation(program, maskName);

        matrixLocation = glGetUniformLocation(program, matrixName);
        baseTextureLocation = glGetUniformLocation(program, baseTextureName);
        secondTextureLocation = glGetUniformLocation(program, secondTextureName);
        textureTwoLocation = glGetUniformLocation(program, textureTwoName);
        textureThreeLocation = glGetUniformLocation(program, textureThreeName);
        textureFourLocation = glGetUniformLocation(program, textureFourName);
        samplerLocation = glGetUniformLocation(program, samplerName);
    }

    @Override
    public void unbind() {
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);
        glDisableVertexAttribArray(alphaLocation);
        glDisableVertexAttribArray(maskLocation);

        glBindBuffer(GL_ARRAY_BUFFER, 0);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, 0);

        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, 0);

        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, 0);

        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D, 0);

        glActiveTexture(GL_TEXTURE4);
        glBindTexture(GL_TEXTURE_2D, 0);

        super.unbind();
    }

    @Override
    protected int getBufferCount() {
        return 4;
    }

    public TextureShaderProgram setPositions(FloatBuffer positions, int length) {
        uploadBuffer(0, length, positions);

        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionLocation);
        PaintUtilsInit.init();
        return this;
    }

    public TextureShaderProgram setTexCoords(FloatBuffer texCoords, int length) {
        uploadBuffer(1, length, texCoords);

        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordLocation);
        PaintUtilsInit.init();
        return this;
    }

    public TextureShaderProgram setSampler(int unit) {
        glUniform1i(samplerLocation, unit);
        PaintUtilsInit.init();
        return this;
    }

    public TextureShaderProgram setMatrix(float[] matrix) {
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        PaintUtilsInit.init();
        return this;
    }

    public TextureShaderProgram setMasks(FloatBuffer masks, int length) {
        uploadBuffer(3, length, masks);

        glVertexAttribPointer(maskLocation, 1, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(maskLocation);
        PaintUtilsInit.init();
        return this;
    }

    public TextureShaderProgram setAlphas(FloatBuffer alphas, int length) {
        uploadBuffer(2, length, alphas);

        glVertexAttribPointer(alphaLocation, 1, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(alphaLocation);
        PaintUtilsInit.init();
        return this;
    }

    public TextureShaderProgram bindMaskTexture(int tex) {
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, tex);
        glUniform1i(textureTwoLocation, 2);
        PaintUtilsInit.init();
        return this;
    }

    public TextureShaderProgram bindOverlayTexture(int tex) {
        glActiveTexture(GL_TEXTURE4);
        glBindTexture(GL_TEXTURE_2D, tex);
        glUniform1i(textureFourLocation, 4);
        PaintUtilsInit.init();
        return this;
    }

    public TextureShaderProgram bindNoiseTexture(int tex) {
        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D, tex);
        glUniform1i(textureThreeLocation, 3);
        PaintUtilsInit.init();
        return this;
    }

    public TextureShaderProgram bindSecondTexture(int tex) {
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, tex);
        glUniform1i(secondTextureLocation, 1);
        PaintUtilsInit.init();
        return this;
    }

    public TextureShaderProgram bindBaseTexture(int tex) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, tex);
        glUniform1i(baseTextureLocation, 0);
        PaintUtilsInit.init();
        return this;
    }





}
