package shader;

import java.nio.FloatBuffer;

/** Translucent triangles (x, y per vertex, view pixels) from an off-canvas vanishing point to the canvas edge. */
public class GuideLineProgram extends GlslProgram {
    private static final String VS = "#version 300 es\n"
            + "in vec2 a_position; uniform mat4 u_matrix;\n"
            + "void main(){ gl_Position = u_matrix * vec4(a_position, 0.0, 1.0); }\n";
    private static final String FS = "#version 300 es\nprecision mediump float;\nout vec4 fragColor;\n"
            + "void main(){ fragColor = vec4(0.09, 0.45, 0.9, 1.0) * 0.15; }\n";

    public GuideLineProgram() {
        super(VS, FS);
    }

    public void setGuideMatrix(float[] matrix) {
        matrix("u_matrix", matrix);
    }

    public void setGuideVertices(FloatBuffer vertices, int floatCount) {
        attribs(vertices, new String[]{"a_position"}, new int[]{2});
    }
}
