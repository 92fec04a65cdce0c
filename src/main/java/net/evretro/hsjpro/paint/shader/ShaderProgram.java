package net.evretro.hsjpro.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import codec.StringDecoder;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.utils.GlUtil;

public abstract class ShaderProgram {
    protected int program;
    protected String fragmentShaderName;
    protected String vertexShaderName;
    int bufferCount;
    protected int[] bufferIds;
    private int[] bufferCapacities;

    public ShaderProgram(Resources res) {
        this(res, null);
    }

    public ShaderProgram(Resources res, Object extras) {
        this.setup(extras);
        this.allocateBuffers(this.getBufferCount());
        GlUtil.checkGlError();
        this.setShaderNames();
        GlUtil.checkGlError();
        this.loadProgram(res);
        GlUtil.checkGlError();
        this.fetchLocations();
        GlUtil.checkGlError();
    }

    protected String getProgramKey() {
        return null;
    }

    protected void setup(Object obj) {
    }

    protected abstract void setShaderNames();

    protected abstract void fetchLocations();

    protected abstract int getBufferCount();

    protected void loadProgram(Resources res) {
        this.program = ShaderUtils.createProgramFromAssets(this.getProgramKey(), res, this.vertexShaderName, this.fragmentShaderName);
    }

    public void useProgram(int dummy) {
        GLES30.glUseProgram(this.program);
    }

    public void release() {
    }

    protected void uploadBuffer(int index, int count, FloatBuffer buffer) {
        if (index >= 0 && index < this.bufferCount) {
            ((Buffer) buffer).position(0);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.bufferIds[index]);
            int maxCap = this.bufferCapacities[index];
            if (maxCap < count) {
                // Double the capacity until the data fits, then recreate the buffer
                while (maxCap < count) {
                    maxCap = maxCap << 1;
                }
                this.bufferCapacities[index] = maxCap;
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
                GLES30.glDeleteBuffers(1, this.bufferIds, index);
                GLES30.glGenBuffers(1, this.bufferIds, index);
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.bufferIds[index]);
                GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, maxCap * 4, null, GLES30.GL_STREAM_DRAW);
            }
            GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, 0, count * 4, buffer);
        }
    }

    public void allocateBuffers(int bufferCount) {
        this.bufferCount = bufferCount;
        if (bufferCount > 0) {
            GlUtil.checkGlError();
            this.bufferIds = new int[this.bufferCount];
            this.bufferCapacities = new int[this.bufferCount];
            GLES30.glGenBuffers(bufferCount, this.bufferIds, 0);
            GlUtil.checkGlError();
            for (int i = 0; i < this.bufferCount; ++i) {
                this.bufferCapacities[i] = 500;
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.bufferIds[i]);
                GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, this.bufferCapacities[i] * 4, null, GLES30.GL_STREAM_DRAW);
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
            }
        }
    }

    public String getDebugInfo() {
        String ret = "";
        if (AppState.isNightMode) {
            ret = "" + StringDecoder.decode("");
            ret += StringDecoder.decode("");
        } else if (AppState.isPainting) {
            ret = "" + StringDecoder.decode("");
            ret += StringDecoder.decode("");
        }

        return ret;
    }
}
