// Selection outline (SelectAreaProgram): canvas positions through mvpMat, texture coordinates
// passed on for the mask and the ellipse.
attribute vec2 pt;
attribute vec2 inTexCoord;
uniform mat4 mvpMat;
varying vec2 tc;

void main() {
    tc = inTexCoord;
    gl_Position = mvpMat * vec4(pt, 0.0, 1.0);
}
