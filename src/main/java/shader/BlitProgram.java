package shader;

import java.nio.FloatBuffer;

/**
 * Copies a texture into the bound framebuffer: positions (x, y, z) through the mvp matrix, with
 * opacity, flips, alpha lock (keeps the target's alpha), an optional mask (unit 1) and
 * premultiplication of a straight-alpha source. Blit type BlitType.ordinal(): 0 copies the texels unchanged.
 */
public class BlitProgram {
    static final String VS = "#version 300 es\n"
            + "in vec3 a_position; in vec2 a_texCoord; uniform mat4 u_matrix; uniform vec2 u_flip; out vec2 v_texCoord;\n"
            + "void main(){ v_texCoord = mix(a_texCoord, 1.0 - a_texCoord, u_flip); gl_Position = u_matrix * vec4(a_position, 1.0); }\n";
    static final String FS = "#version 300 es\nprecision mediump float;\n"
            + "in vec2 v_texCoord; uniform sampler2D u_texture; uniform sampler2D u_mask; uniform float u_alpha;\n"
            + "uniform int u_blitType; uniform int u_lockAlpha; uniform int u_useMask; uniform int u_premultiply; out vec4 fragColor;\n"
            + "void main(){ vec4 c = texture(u_texture, v_texCoord);\n"
            + " if (u_blitType == 0) { fragColor = c; return; }\n"
            + " if (u_premultiply == 1) c.rgb *= c.a;\n"
            + " if (u_useMask == 1) c *= texture(u_mask, v_texCoord).a;\n"
            + " c *= u_alpha;\n"
            + " if (u_lockAlpha == 1) c.a = 0.0;\n"
            + " fragColor = c; }\n";

    private final float[] flip = new float[2];
    private final Program program = new Program();

    /** The GLSL program; BlitProgram's setters chain, so it holds it rather than extends it. */
    private static class Program extends GlslProgram {
        Program() {
            super(VS, FS);
        }
    }

    /** Uses the program on the framebuffer bound now; width is the tile width it copies. */
    public BlitProgram bind(int width) {
        android.opengl.GLES30.glUseProgram(program.program());
        return this;
    }

    public BlitProgram setMvpMatrix(float[] matrix) {
        program.matrix("u_matrix", matrix);
        return this;
    }

    public BlitProgram setTexture(int textureId) {
        program.setTexture(textureId);
        return this;
    }

    public BlitProgram setAlpha(float alpha) {
        program.uniform("u_alpha", alpha);
        return this;
    }

    public BlitProgram setBlitType(int blitType) {
        program.uniformInt("u_blitType", blitType);
        return this;
    }

    public BlitProgram setPositions(FloatBuffer positions, int floatCount) {
        attrib(positions, "a_position", 3);
        return this;
    }

    public BlitProgram setTexCoords(FloatBuffer texCoords, int floatCount) {
        attrib(texCoords, "a_texCoord", 2);
        return this;
    }

    public BlitProgram setFlipX(boolean flipX) {
        flip[0] = flipX ? 1 : 0;
        program.uniform("u_flip", flip[0], flip[1]);
        return this;
    }

    public BlitProgram setFlipY(boolean flipY) {
        flip[1] = flipY ? 1 : 0;
        program.uniform("u_flip", flip[0], flip[1]);
        return this;
    }

    public BlitProgram setLockAlpha(boolean lockAlpha) {
        program.uniformInt("u_lockAlpha", lockAlpha ? 1 : 0);
        return this;
    }

    public BlitProgram setUseMask(boolean useMask) {
        program.uniformInt("u_useMask", useMask ? 1 : 0);
        program.uniformInt("u_mask", 1);
        return this;
    }

    public BlitProgram setPremultiplied(boolean premultiplied) {
        program.uniformInt("u_premultiply", premultiplied ? 0 : 1);
        return this;
    }

    public void unbind() {
        program.unbind();
    }

    private void attrib(FloatBuffer buffer, String name, int size) {
        program.attribs(buffer, new String[]{name}, new int[]{size});
    }
}
