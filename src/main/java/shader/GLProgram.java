package shader;

import java.nio.FloatBuffer;

/** The shape tool's handle icons: textured quads (x, y, u, v) in canvas coordinates. */
public class GLProgram extends GlslProgram {

    public GLProgram() {
        super(IconProgram.VS, IconProgram.FS);
    }

    public void use(int target) {
        bindTarget(target);
    }

    public void setMatrix(float[] matrix) {
        matrix("u_matrix", matrix);
    }

    public void setVertices(FloatBuffer vertices, int floatCount) {
        attribs(vertices, new String[]{"a_position", "a_texCoord"}, new int[]{2, 2});
    }

    public void end() {
        unbind();
    }
}
