package shader;

import java.nio.FloatBuffer;

/**
 * The perspective guides. Mode 0 fills the canvas outline (x, y, z vertices in view pixels) with
 * rays from up to three vanishing points (window coordinates, y up), one ray every unitRadian,
 * each in its point's colour. Mode 1 draws, over the whole view, a short arrow from the canvas
 * centre towards each vanishing point that lies off the canvas.
 */
public class OutlineProgram extends GlslProgram {
    private static final String VS = "#version 300 es\n"
            + "in vec3 a_position; uniform mat4 u_matrix;\n"
            + "void main(){ gl_Position = u_matrix * vec4(a_position, 1.0); }\n";
    private static final String FS = "#version 300 es\nprecision highp float;\n"
            + "uniform int u_mode; uniform int u_pointCount; uniform float u_displayMode; uniform float u_ctrlSize;\n"
            + "uniform vec4 u_axis; uniform vec4 u_point[3]; uniform vec4 u_color[3]; out vec4 fragColor;\n"
            + "void main(){ vec2 f = gl_FragCoord.xy; vec4 col = vec4(0.0);\n"
            + "  for (int i = 0; i < 3; i++) { if (i >= u_pointCount || u_color[i].a <= 0.0) continue;\n"
            + "    vec2 d = f - u_point[i].xy; float len = length(d); if (len < 0.001) continue;\n"
            + "    if (u_mode == 0) { float step = max(u_point[i].w, 0.0001); float a = atan(d.y, d.x) / step;\n"
            + "      float dist = abs(a - floor(a + 0.5)) * step * len;\n"
            + "      if (dist < 0.75) col = max(col, u_color[i] * (u_displayMode > 0.5 ? 0.5 : 1.0)); }\n"
            + "    else if (u_point[i].z < 0.5) { vec2 c = u_axis.xy; vec2 dir = normalize(u_point[i].xy - c);\n"
            + "      vec2 p = f - c; float along = dot(p, dir); float side = abs(dot(p, vec2(-dir.y, dir.x)));\n"
            + "      float len3 = u_ctrlSize * 3.0; if (along > 0.0 && along < len3 && side < max(1.0, (len3 - along) * 0.3)) col = u_color[i]; } }\n"
            + "  if (col.a <= 0.0) discard; fragColor = col; }\n";

    private final float[][] points = new float[3][4];
    private final float[][] colors = new float[3][4];

    public OutlineProgram() {
        super(VS, FS);
    }

    public void setOutlineMatrix(float[] matrix) {
        matrix("u_matrix", matrix);
    }

    public void setOutlineVertices(FloatBuffer vertices, int floatCount) {
        attribs(vertices, new String[]{"a_position"}, new int[]{3});
    }

    public void setMode(int mode) {
        uniformInt("u_mode", mode);
    }

    public void setPointCount(int count) {
        uniformInt("u_pointCount", count);
    }

    public void setDisplayMode(float mode) {
        uniform("u_displayMode", mode);
    }

    public void setCtrlSize(float size) {
        uniform("u_ctrlSize", size);
    }

    /** Canvas centre and the middle of its top edge, window coordinates. */
    public void setCanvasAxis(float cx, float cy, float tx, float ty) {
        uniform("u_axis", cx, cy, tx, ty);
    }

    public void setPoint1(float x, float y, boolean onCanvas, float unitRadian, float r, float g, float b, float a) {
        setPoint(0, x, y, onCanvas, unitRadian, r, g, b, a);
    }

    public void setPoint2(float x, float y, boolean onCanvas, float unitRadian, float r, float g, float b, float a) {
        setPoint(1, x, y, onCanvas, unitRadian, r, g, b, a);
    }

    public void setPoint3(float x, float y, boolean onCanvas, float unitRadian, float r, float g, float b, float a) {
        setPoint(2, x, y, onCanvas, unitRadian, r, g, b, a);
    }

    private void setPoint(int i, float x, float y, boolean onCanvas, float unitRadian, float r, float g, float b, float a) {
        points[i][0] = x;
        points[i][1] = y;
        points[i][2] = onCanvas ? 1f : 0f;
        points[i][3] = unitRadian;
        colors[i][0] = r;
        colors[i][1] = g;
        colors[i][2] = b;
        colors[i][3] = a;
        android.opengl.GLES30.glUniform4fv(android.opengl.GLES30.glGetUniformLocation(program(), "u_point[" + i + "]"), 1, points[i], 0);
        android.opengl.GLES30.glUniform4fv(android.opengl.GLES30.glGetUniformLocation(program(), "u_color[" + i + "]"), 1, colors[i], 0);
    }
}
