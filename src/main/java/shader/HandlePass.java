package shader;

import android.opengl.GLES30;

import java.nio.FloatBuffer;

/**
 * Draws the tool's handles as instances of a quad (x, y from -1 to 1) of the given radius around
 * each instance's view position: mode 1 a disc in the instance's colour with a white rim, mode 2
 * the bound texture. Six floats per instance: x, y, then RGBA.
 */
public class HandlePass extends GlslProgram {
    static final String VS = "#version 300 es\n"
            + "in vec2 a_position; in vec2 a_center; in vec4 a_color; uniform mat4 u_matrix; uniform float u_size;\n"
            + "out vec2 v_local; out vec4 v_color;\n"
            + "void main(){ v_local = a_position; v_color = a_color;\n"
            + " gl_Position = u_matrix * vec4(a_center + a_position * u_size, 0.0, 1.0); }\n";
    static final String FS = "#version 300 es\nprecision mediump float;\n"
            + "in vec2 v_local; in vec4 v_color; uniform int u_mode; uniform sampler2D u_texture; out vec4 fragColor;\n"
            + "void main(){ float r = length(v_local);\n"
            + " if (u_mode == 2) { vec4 t = texture(u_texture, v_local * vec2(0.5, -0.5) + 0.5); fragColor = vec4(t.rgb * t.a, t.a); return; }\n"
            + " if (r > 1.0) discard;\n"
            + " vec4 c = r > 0.75 ? vec4(1.0) : v_color;\n"
            + " fragColor = vec4(c.rgb * c.a, c.a); }\n";

    public HandlePass() {
        super(VS, FS);
    }

    /** Uses the program on the framebuffer the caller has bound (target is the view's). */
    public void setTarget(int target) {
        GLES30.glUseProgram(program());
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void setVertices(FloatBuffer vertices, int floatCount) {
        attribs(vertices, new String[]{"a_position"}, new int[]{2});
    }

    public void setMatrix(float[] matrix) {
        matrix("u_matrix", matrix);
    }

    public void setSize(float radius) {
        uniform("u_size", radius);
    }

    public void setMode(int mode) {
        uniformInt("u_mode", mode);
    }

    public void setInstances(FloatBuffer instances, int floatCount) {
        instances.position(0);
        int center = GLES30.glGetAttribLocation(program(), "a_center");
        int color = GLES30.glGetAttribLocation(program(), "a_color");
        if (center >= 0) {
            GLES30.glEnableVertexAttribArray(center);
            GLES30.glVertexAttribPointer(center, 2, GLES30.GL_FLOAT, false, 24, instances);
            GLES30.glVertexAttribDivisor(center, 1);
        }
        instances.position(2);
        if (color >= 0) {
            GLES30.glEnableVertexAttribArray(color);
            GLES30.glVertexAttribPointer(color, 4, GLES30.GL_FLOAT, false, 24, instances);
            GLES30.glVertexAttribDivisor(color, 1);
        }
        instances.position(0);
    }

    public void end() {
        for (String name : new String[]{"a_center", "a_color"}) {
            int loc = GLES30.glGetAttribLocation(program(), name);
            if (loc >= 0) {
                GLES30.glVertexAttribDivisor(loc, 0);
                GLES30.glDisableVertexAttribArray(loc);
            }
        }
        unbind();
        GLES30.glDisable(GLES30.GL_BLEND);
    }
}
