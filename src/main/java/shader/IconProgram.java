package shader;

import java.nio.FloatBuffer;

/** Textured quads (x, y, u, v per vertex) in view pixels: the tools' handle icons. */
public class IconProgram extends GlslProgram {
    static final String VS = "#version 300 es\n"
            + "in vec2 a_position; in vec2 a_texCoord; uniform mat4 u_matrix; out vec2 v_texCoord;\n"
            + "void main(){ v_texCoord = a_texCoord; gl_Position = u_matrix * vec4(a_position, 0.0, 1.0); }\n";
    static final String FS = "#version 300 es\nprecision mediump float;\n"
            + "in vec2 v_texCoord; uniform sampler2D u_texture; out vec4 fragColor;\n"
            + "void main(){ vec4 c = texture(u_texture, v_texCoord); fragColor = vec4(c.rgb * c.a, c.a); }\n";

    public IconProgram() {
        super(VS, FS);
    }

    public void setIconMatrix(float[] matrix) {
        matrix("u_matrix", matrix);
    }

    public void setIconVertices(FloatBuffer vertices, int floatCount) {
        attribs(vertices, new String[]{"a_position", "a_texCoord"}, new int[]{2, 2});
    }
}
