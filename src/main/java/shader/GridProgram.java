package shader;

import java.nio.FloatBuffer;

/**
 * The square or isometric grid over the canvas. Vertices carry the view position and the canvas
 * position (x, y, u, v); the fragment shader turns the canvas position about the grid centre and
 * draws lines every size canvas pixels, thickness view pixels wide (scaled back by the zoom).
 */
public class GridProgram extends GlslProgram {
    private static final String VS = "#version 300 es\n"
            + "in vec2 a_position; in vec2 a_canvas; uniform mat4 u_matrix; out vec2 v_canvas;\n"
            + "void main(){ v_canvas = a_canvas; gl_Position = u_matrix * vec4(a_position, 0.0, 1.0); }\n";
    private static final String FS = "#version 300 es\nprecision highp float;\n"
            + "in vec2 v_canvas; uniform vec2 u_center; uniform float u_radian; uniform float u_size;\n"
            + "uniform float u_thickness; uniform float u_scale; uniform float u_isGrid; uniform vec4 u_color;\n"
            + "out vec4 fragColor;\n"
            + "float lineAt(vec2 p, float angle){ vec2 n = vec2(-sin(angle), cos(angle)); float d = dot(p, n) / u_size;\n"
            + "  float dist = abs(d - floor(d + 0.5)) * u_size; return step(dist, max(u_thickness * 10.0, 1.0) / u_scale * 0.5); }\n"
            + "void main(){ if (u_size <= 0.0) discard; vec2 p = v_canvas - u_center;\n"
            + "  float c = cos(-u_radian); float s = sin(-u_radian); p = vec2(c * p.x - s * p.y, s * p.x + c * p.y);\n"
            + "  float on = u_isGrid > 0.5 ? max(lineAt(p, 0.0), lineAt(p, 1.5707963))\n"
            + "      : max(lineAt(p, 1.5707963), max(lineAt(p, 0.5235988), lineAt(p, -0.5235988)));\n"
            + "  if (on < 0.5) discard; fragColor = u_color; }\n";

    public GridProgram() {
        super(VS, FS);
    }

    public void setGridMatrix(float[] matrix) {
        matrix("u_matrix", matrix);
    }

    public void setGridVertices(FloatBuffer vertices, int floatCount) {
        attribs(vertices, new String[]{"a_position", "a_canvas"}, new int[]{2, 2});
    }

    /** Square grid (isGrid) or isometric, centred on (cx, cy), turned by radian, cells of size canvas pixels. */
    public void setGrid(boolean isGrid, float cx, float cy, float radian, float size, float thickness, float scale) {
        uniform("u_isGrid", isGrid ? 1f : 0f);
        uniform("u_center", cx, cy);
        uniform("u_radian", radian);
        uniform("u_size", size);
        uniform("u_thickness", thickness);
        uniform("u_scale", scale);
    }

    /** Premultiplied colour. */
    public void setGridColor(float r, float g, float b, float a) {
        uniform("u_color", r, g, b, a);
    }
}
