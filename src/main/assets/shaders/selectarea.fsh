// Selection outline (SelectAreaProgram). mode 0 (SolidLine): the shape being dragged in color;
// when howDraw is the Ellipse work state (5) the quad covers the canvas and only the ellipse edge
// is drawn, the points whose distances to the foci f1Tc, f2Tc add up to ellipseDis.
// mode 1 (AntLineAreaEdge): the edge of the mask in tex, one screen pixel wide, as marching ants:
// dashes dist pixels long, alternately color and white, moved along by antLineOffset.
// Colours are premultiplied (blend ONE, ONE_MINUS_SRC_ALPHA).
#extension GL_OES_standard_derivatives : enable
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

uniform int mode;
uniform int howDraw;
uniform int antLineOffset;
uniform vec2 f1Tc;
uniform vec2 f2Tc;
uniform float ellipseDis;
uniform sampler2D tex;
uniform float dist;
uniform vec4 color;
varying vec2 tc;

void main() {
    // One screen pixel in texture coordinates, and the rate of the focal sum, both taken outside
    // the branches.
    vec2 dx = dFdx(tc);
    vec2 dy = dFdy(tc);
    float focalSum = distance(tc, f1Tc) + distance(tc, f2Tc);
    float focalWidth = fwidth(focalSum);

    if (mode == 0) {
        if (howDraw == 5) {
            gl_FragColor = abs(focalSum - ellipseDis) <= focalWidth ? color : vec4(0.0);
        } else {
            gl_FragColor = color;
        }
    } else {
        // Inside the mask with a neighbour outside it.
        float here = texture2D(tex, tc).a;
        float around = min(min(texture2D(tex, tc + dx).a, texture2D(tex, tc - dx).a),
                min(texture2D(tex, tc + dy).a, texture2D(tex, tc - dy).a));
        if (here > 0.5 && around <= 0.5) {
            float period = 2.0 * dist;
            float phase = mod(gl_FragCoord.x + gl_FragCoord.y + float(antLineOffset), period);
            gl_FragColor = phase < period * 0.5 ? color : vec4(1.0);
        } else {
            gl_FragColor = vec4(0.0);
        }
    }
}
