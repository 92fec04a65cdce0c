package shader;

import android.opengl.GLES30;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * A GLSL ES 3 program of the engine's tools: compiled and linked on first use (on the GL thread),
 * bound to a target framebuffer, fed vertex attributes and uniforms by name.
 */
public class GlslProgram {
    private static final String TAG = "GlslProgram";
    private final String vertexSource;
    private final String fragmentSource;
    private int program;
    private int enabledAttribs;

    protected GlslProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    protected int program() {
        if (program == 0) {
            int vs = compile(GLES30.GL_VERTEX_SHADER, vertexSource);
            int fs = compile(GLES30.GL_FRAGMENT_SHADER, fragmentSource);
            program = GLES30.glCreateProgram();
            GLES30.glAttachShader(program, vs);
            GLES30.glAttachShader(program, fs);
            GLES30.glLinkProgram(program);
            int[] status = new int[1];
            GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                Log.e(TAG, getClass().getSimpleName() + " link: " + GLES30.glGetProgramInfoLog(program));
            }
            GLES30.glDeleteShader(vs);
            GLES30.glDeleteShader(fs);
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        int[] status = new int[1];
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile: " + GLES30.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /** Draws into framebuffer target (0 is the screen) with this program. */
    public void bindTarget(int target) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target);
        GLES30.glUseProgram(program());
    }

    public void unbind() {
        for (int i = 0; i < 16; i++) {
            if ((enabledAttribs & (1 << i)) != 0) {
                GLES30.glDisableVertexAttribArray(i);
            }
        }
        enabledAttribs = 0;
        GLES30.glUseProgram(0);
    }

    /** Interleaved attributes: names[i] takes sizes[i] floats of each stride-sized vertex. */
    protected void attribs(FloatBuffer buffer, String[] names, int[] sizes) {
        int stride = 0;
        for (int size : sizes) {
            stride += size;
        }
        int offset = 0;
        for (int i = 0; i < names.length; i++) {
            int loc = GLES30.glGetAttribLocation(program(), names[i]);
            if (loc >= 0) {
                buffer.position(offset);
                GLES30.glEnableVertexAttribArray(loc);
                GLES30.glVertexAttribPointer(loc, sizes[i], GLES30.GL_FLOAT, false, stride * 4, buffer);
                enabledAttribs |= 1 << loc;
            }
            offset += sizes[i];
        }
        buffer.position(0);
    }

    protected void matrix(String name, float[] m) {
        GLES30.glUniformMatrix4fv(GLES30.glGetUniformLocation(program(), name), 1, false, m, 0);
    }

    protected void uniform(String name, float... v) {
        int loc = GLES30.glGetUniformLocation(program(), name);
        switch (v.length) {
            case 1: GLES30.glUniform1f(loc, v[0]); break;
            case 2: GLES30.glUniform2f(loc, v[0], v[1]); break;
            case 3: GLES30.glUniform3f(loc, v[0], v[1], v[2]); break;
            default: GLES30.glUniform4f(loc, v[0], v[1], v[2], v[3]); break;
        }
    }

    protected void uniformInt(String name, int v) {
        GLES30.glUniform1i(GLES30.glGetUniformLocation(program(), name), v);
    }

    /** Binds texture to unit 0 for sampler u_texture. */
    public void setTexture(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        uniformInt("u_texture", 0);
    }
}
