package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

public abstract class BaseShaderProgram {
    private int[] bufferCapacities;
    int bufferCount;
    protected int[] buffers;
    protected String fragmentShaderPath;
    protected int program;
    protected String vertexShaderPath;

    protected abstract int getBufferCount();

    protected abstract void lookupLocations();

    protected abstract void setShaderPaths();

    public BaseShaderProgram(Resources resources) {
        this(resources, null);
    }

    public void useProgram(int programId) {
        GLES30.glUseProgram(this.program);
    }

    public void unbind() {
    }

    protected void prepare(Object obj) {
    }

    protected void uploadBuffer(int bufferId, int arrayLength, FloatBuffer posData) {
        if (bufferId < 0 || bufferId >= this.bufferCount) {
            return;
        }
        posData.position(0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.buffers[bufferId]);
        int capacity = this.bufferCapacities[bufferId];
        if (capacity < arrayLength) {
            // Double the capacity (in floats) until the data fits, then recreate the buffer
            while (capacity < arrayLength) {
                capacity *= 2;
            }
            this.bufferCapacities[bufferId] = capacity;
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
            GLES30.glDeleteBuffers(1, this.buffers, bufferId);
            GLES30.glGenBuffers(1, this.buffers, bufferId);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.buffers[bufferId]);
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, capacity * 4, null, GLES30.GL_STREAM_DRAW);
        }
        GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, 0, arrayLength * 4, posData);
    }

    public void initBuffers(int count) {
        this.bufferCount = count;
        if (count > 0) {
            PaintUtilsInit.init();
            this.buffers = new int[this.bufferCount];
            this.bufferCapacities = new int[this.bufferCount];
            GLES30.glGenBuffers(count, this.buffers, 0);
            PaintUtilsInit.init();
            int idx = 0;
            while (idx < this.bufferCount) {
                this.bufferCapacities[idx] = 500;
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.buffers[idx]);
                GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, 2000, null, GLES30.GL_STREAM_DRAW);
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
                idx++;
            }
        }
    }

    protected String getShaderHeader() {
        return null;
    }

    protected void loadProgram(Resources resources) {
        this.program = ShaderUtils.createProgramFromAssets(getShaderHeader(), resources, this.vertexShaderPath, this.fragmentShaderPath);
    }

    public BaseShaderProgram(Resources resources, Object prepare) {
        prepare(prepare);
        initBuffers(getBufferCount());
        PaintUtilsInit.init();
        setShaderPaths();
        PaintUtilsInit.init();
        loadProgram(resources);
        PaintUtilsInit.init();
        lookupLocations();
        PaintUtilsInit.init();
    }
}
