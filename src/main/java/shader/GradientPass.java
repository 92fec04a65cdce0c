package shader;

import android.opengl.GLES30;

import java.nio.FloatBuffer;

/**
 * Fills the bound layer with a gradient: linear (fill type 1) or radial (2) along the line from
 * (x0, y0) to (x1, y1) in canvas pixels, through up to 20 colour stops (offsets 0..1, straight RGBA),
 * clipped by the selection (clip flag 1, unit 2) and the mask layer (flag 2, unit 1).
 */
public class GradientPass extends GlslProgram {
    private static final int MAX_STOPS = 20;
    static final String VS = "#version 300 es\n"
            + "in vec2 a_position; uniform mat4 u_matrix; out vec2 v_canvas;\n"
            + "void main(){ v_canvas = (inverse(u_matrix) * vec4(a_position, 0.0, 1.0)).xy; gl_Position = vec4(a_position, 0.0, 1.0); }\n";
    static final String FS = "#version 300 es\nprecision highp float;\n"
            + "in vec2 v_canvas; uniform int u_fillType; uniform int u_clip; uniform sampler2D u_mask; uniform sampler2D u_selection;\n"
            + "uniform vec4 u_line; uniform float u_offsets[20]; uniform vec4 u_colors[20]; uniform int u_count;\n"
            + "uniform vec2 u_size; uniform float u_alpha; uniform int u_antiAlias; out vec4 fragColor;\n"
            + "void main(){ vec2 d = u_line.zw - u_line.xy; vec2 p = v_canvas - u_line.xy;\n"
            + " float len2 = max(dot(d, d), 1e-6);\n"
            + " float t = u_fillType == 2 ? length(p) / sqrt(len2) : dot(p, d) / len2;\n"
            + " if (u_antiAlias == 1) t += (fract(sin(dot(gl_FragCoord.xy, vec2(12.9898, 78.233))) * 43758.5453) - 0.5) / 255.0;\n"
            + " t = clamp(t, 0.0, 1.0);\n"
            + " vec4 c = u_colors[0];\n"
            + " for (int i = 1; i < u_count; i++) {\n"
            + "  if (t >= u_offsets[i - 1]) c = mix(u_colors[i - 1], u_colors[i], clamp((t - u_offsets[i - 1]) / max(u_offsets[i] - u_offsets[i - 1], 1e-6), 0.0, 1.0));\n"
            + " }\n"
            + " c = vec4(c.rgb * c.a, c.a) * u_alpha;\n"
            + " vec2 uv = v_canvas / u_size;\n"
            + " if ((u_clip & 1) != 0) c *= texture(u_selection, uv).a;\n"
            + " if ((u_clip & 2) != 0) c *= texture(u_mask, uv).a;\n"
            + " fragColor = c; }\n";

    public GradientPass() {
        super(VS, FS);
    }

    /** Uses the program on the framebuffer the caller has bound (target is the view's). */
    public void setTarget(int target) {
        GLES30.glUseProgram(program());
    }

    public void setVertices(FloatBuffer vertices, int floatCount) {
        attribs(vertices, new String[]{"a_position"}, new int[]{2});
    }

    public void setMatrix(float[] matrix) {
        matrix("u_matrix", matrix);
    }

    public void setFillType(int fillType) {
        uniformInt("u_fillType", fillType);
    }

    public void setClip(int clipFlags, int maskTextureId, int selectionTextureId) {
        uniformInt("u_clip", clipFlags);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, maskTextureId);
        uniformInt("u_mask", 1);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, selectionTextureId);
        uniformInt("u_selection", 2);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
    }

    public void setLine(float x0, float y0, float x1, float y1) {
        uniform("u_line", x0, y0, x1, y1);
    }

    public void setStops(float[] offsets, float[] colors) {
        int count = Math.min(offsets.length, MAX_STOPS);
        GLES30.glUniform1fv(GLES30.glGetUniformLocation(program(), "u_offsets"), count, offsets, 0);
        GLES30.glUniform4fv(GLES30.glGetUniformLocation(program(), "u_colors"), count, colors, 0);
        uniformInt("u_count", count);
    }

    public void setSize(int width, int height) {
        uniform("u_size", width, height);
    }

    public void setAlpha(float alpha) {
        uniform("u_alpha", alpha);
    }

    public void setAntiAlias(boolean antiAlias) {
        uniformInt("u_antiAlias", antiAlias ? 1 : 0);
    }

    public void end() {
        unbind();
    }
}
