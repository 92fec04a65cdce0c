package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;
import android.text.TextUtils;

import java.io.InputStream;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.paintlib.conceal.ConcealHelper;
import net.evretro.hsjpro.utils.AnalyticsHelper;

public class ShaderUtils {
    private static final String TAG = StringDecryptor.decrypt("");

    public static int buildProgram(String str, String vertexShaderSource, String fragmentShaderSource) {
        int compileShader = compileShader(35633, vertexShaderSource);
        if (compileShader == 0) {
            return 0;
        }
        int compileShader2 = TextUtils.isEmpty(str) ? compileShader(35632, fragmentShaderSource) : compileShader(35632, str + fragmentShaderSource);
        if (compileShader2 == 0) {
            return 0;
        }
        int glCreateProgram = GLES30.glCreateProgram();
        if (glCreateProgram != 0) {
            GLES30.glAttachShader(glCreateProgram, compileShader);
            logDebug(StringDecryptor.decrypt(""));
            GLES30.glAttachShader(glCreateProgram, compileShader2);
            logDebug(StringDecryptor.decrypt(""));
            GLES30.glLinkProgram(glCreateProgram);
            int[] iArr = new int[1];
            GLES30.glGetProgramiv(glCreateProgram, GLES30.GL_LINK_STATUS, iArr, 0);
            if (iArr[0] != 1) {
                AnalyticsHelper.logEvent(TAG, StringDecryptor.decrypt("") + GLES30.glGetProgramInfoLog(glCreateProgram));
                GLES30.glDeleteProgram(glCreateProgram);
                return 0;
            }
            return glCreateProgram;
        }
        return 0;
    }

    public static int createProgramFromAssets(String paramString1, Resources paramResources, String vertexShaderName, String fragmentShaderName) {
        return buildProgram(paramString1, readAssetText(vertexShaderName, paramResources), readAssetText(fragmentShaderName, paramResources));
    }

    public static void logDebug(String s){
        AnalyticsHelper.logError(TAG, s);
    }

    // Shader assets are stored encoded; returns null if the asset cannot be read
    public static String readAssetText(String paramString, Resources paramResources) {
        String shaderCode;
        try {
            InputStream inputStream = paramResources.getAssets().open(paramString);
            byte[] buf = new byte[inputStream.available()];
            inputStream.read(buf);
            shaderCode = new String(ConcealHelper.decrypt(buf));
        } catch (Exception ex) {
            return null;
        }
        return shaderCode.replaceAll(StringDecryptor.decrypt(""), "\n");
    }

    public static int compileShader(int shaderType, String shaderSource) {
        int shader = GLES30.glCreateShader(shaderType);
        if (shader != 0) {
            GLES30.glShaderSource(shader, shaderSource);
            GLES30.glCompileShader(shader);
            int[] compileStatus = new int[1];
            GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                AnalyticsHelper.logEvent(TAG, StringDecryptor.decrypt("") + shaderType);
                AnalyticsHelper.logEvent(TAG, StringDecryptor.decrypt("") + GLES30.glGetShaderInfoLog(shader));
                GLES30.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
