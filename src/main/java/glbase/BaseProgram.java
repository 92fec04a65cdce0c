package glbase;

import android.content.res.Resources;
import android.opengl.GLES30;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.Scanner;

/**
 * A GL program whose shader sources are asset files (setShaderPaths names them). It is compiled on
 * first use on the GL thread; each attribute slot has its own vertex buffer the setters fill.
 */
public abstract class BaseProgram {
    private static final String TAG = "BaseProgram";
    private final Resources resources;
    protected String vertexShaderPath;
    protected String fragmentShaderPath;
    protected int programId;
    private int[] buffers;

    protected BaseProgram(Resources res) {
        resources = res;
        setShaderPaths();
    }

    protected abstract int getAttribCount();

    protected abstract void fetchLocations();

    protected abstract void setShaderPaths();

    /** Makes the program current, building it the first time. */
    public void use() {
        if (programId == 0) {
            int vs = compile(GLES30.GL_VERTEX_SHADER, readAsset(vertexShaderPath));
            int fs = compile(GLES30.GL_FRAGMENT_SHADER, readAsset(fragmentShaderPath));
            programId = GLES30.glCreateProgram();
            GLES30.glAttachShader(programId, vs);
            GLES30.glAttachShader(programId, fs);
            GLES30.glLinkProgram(programId);
            GLES30.glDeleteShader(vs);
            GLES30.glDeleteShader(fs);
            buffers = new int[getAttribCount()];
            GLES30.glGenBuffers(buffers.length, buffers, 0);
            fetchLocations();
        }
        GLES30.glUseProgram(programId);
    }

    /** Uploads floatCount floats of data into the vertex buffer of slot and leaves it bound. */
    protected void bindVertexBuffer(int slot, int floatCount, FloatBuffer data) {
        data.position(0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffers[slot]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, floatCount * 4, data, GLES30.GL_DYNAMIC_DRAW);
    }

    public void unbind() {
        GLES30.glUseProgram(0);
    }

    private String readAsset(String path) {
        try (InputStream in = resources.getAssets().open(path); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            Log.e(TAG, "shader " + path + ": " + e.getMessage());
            return "";
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        return shader;
    }
}
