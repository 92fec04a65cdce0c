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
        int i2 = this.bufferCapacities[bufferId];
        if (i2 < arrayLength) {
            // Double the capacity (in floats) until the data fits, then recreate the buffer
            while (i2 < arrayLength) {
                i2 *= 2;
            }
            this.bufferCapacities[bufferId] = i2;
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
            GLES30.glDeleteBuffers(1, this.buffers, bufferId);
            GLES30.glGenBuffers(1, this.buffers, bufferId);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.buffers[bufferId]);
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, i2 * 4, null, GLES30.GL_STREAM_DRAW);
        }
        GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, 0, arrayLength * 4, posData);
    }

    public void initBuffers(int i) {
        this.bufferCount = i;
        if (i > 0) {
            PaintUtilsInit.init();
            this.buffers = new int[this.bufferCount];
            this.bufferCapacities = new int[this.bufferCount];
            GLES30.glGenBuffers(i, this.buffers, 0);
            PaintUtilsInit.init();
            int i2 = 0;
            while (i2 < this.bufferCount) {
                this.bufferCapacities[i2] = 500;
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.buffers[i2]);
                GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, 2000, null, GLES30.GL_STREAM_DRAW);
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
                i2++;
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
