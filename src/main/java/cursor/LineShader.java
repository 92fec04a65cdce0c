package cursor;

import android.opengl.GLES30;

import java.nio.FloatBuffer;

import shader.GlslProgram;

/**
 * Draws the lazy-brush leash and its circle: a line strip (x, y, z in view pixels) of the given
 * width, striped in the colour and the border colour along lines of the given slope.
 */
public class LineShader {
    static final String VS = "#version 300 es\n"
            + "in vec3 a_position; uniform mat4 u_matrix;\n"
            + "void main(){ gl_Position = u_matrix * vec4(a_position, 1.0); }\n";
    static final String FS = "#version 300 es\nprecision mediump float;\n"
            + "uniform vec4 u_color; uniform vec4 u_borderColor; uniform float u_slope; uniform float u_period; out vec4 fragColor;\n"
            + "void main(){ float s = gl_FragCoord.x * u_slope - gl_FragCoord.y;\n"
            + " fragColor = mod(s, u_period) < u_period * 0.5 ? u_color : u_borderColor; }\n";

    private final Program program = new Program();

    private static class Program extends GlslProgram {
        Program() {
            super(VS, FS);
        }

        void uniformColor(String name, float[] rgba) {
            uniform(name, rgba[0], rgba[1], rgba[2], rgba[3]);
        }

        void uniform1(String name, float value) {
            uniform(name, value);
        }

        void matrix4(String name, float[] m) {
            matrix(name, m);
        }

        void vertices(FloatBuffer buffer) {
            attribs(buffer, new String[]{"a_position"}, new int[]{3});
        }
    }

    /** Starts drawing into framebuffer target (0 is the view). */
    public void begin(int target) {
        program.bindTarget(target);
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
    }

    public LineShader setColor(float[] rgba) {
        program.uniformColor("u_color", rgba);
        return this;
    }

    public LineShader setBorderColor(float[] rgba) {
        program.uniformColor("u_borderColor", rgba);
        return this;
    }

    public LineShader setVertices(FloatBuffer vertices, int floatCount) {
        program.vertices(vertices);
        return this;
    }

    public LineShader setMatrix(float[] matrix) {
        program.matrix4("u_matrix", matrix);
        return this;
    }

    /** Width in pixels; the stripes are two widths long. */
    public LineShader setLineWidth(float width) {
        GLES30.glLineWidth(width);
        program.uniform1("u_period", width * 2f);
        return this;
    }

    public LineShader setSlope(float slope) {
        program.uniform1("u_slope", slope);
        return this;
    }

    public void end() {
        program.unbind();
        GLES30.glDisable(GLES30.GL_BLEND);
    }
}
