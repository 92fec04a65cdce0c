package program;

import java.nio.FloatBuffer;

import shader.GlslProgram;

/** Fills or outlines shapes (x, y, z vertices through a matrix) in one colour. */
public class ColorPass extends GlslProgram {
    static final String VS = "#version 300 es\n"
            + "in vec3 a_position; uniform mat4 u_matrix;\n"
            + "void main(){ gl_Position = u_matrix * vec4(a_position, 1.0); }\n";
    static final String FS = "#version 300 es\nprecision mediump float;\n"
            + "uniform vec4 u_color; out vec4 fragColor;\n"
            + "void main(){ fragColor = vec4(u_color.rgb * u_color.a, u_color.a); }\n";

    public ColorPass() {
        super(VS, FS);
    }

    /** Uses the program on the framebuffer the caller has bound (target is the view's). */
    public void setTarget(int target) {
        android.opengl.GLES30.glUseProgram(program());
    }

    public void setVertices(FloatBuffer vertices, int floatCount) {
        attribs(vertices, new String[]{"a_position"}, new int[]{3});
    }

    public void setMatrix(float[] matrix) {
        matrix("u_matrix", matrix);
    }

    public void setColor(float[] rgba) {
        uniform("u_color", rgba[0], rgba[1], rgba[2], rgba[3]);
    }

    public void end() {
        unbind();
    }
}
