package geometry;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;

import java.nio.FloatBuffer;

import vector.Vector3;

/** Plane, line, angle and colour helpers of the painting engine's tools. */
public class MathUtil {
    private static final double TWO_PI = Math.PI * 2.0;

    /** Foot of the perpendicular from (px, py) to the line through (ax, ay) and (bx, by). */
    public static float[] closestOnLine(float px, float py, float ax, float ay, float bx, float by) {
        float dx = bx - ax;
        float dy = by - ay;
        float len2 = dx * dx + dy * dy;
        if (len2 == 0f) {
            return new float[]{ax, ay};
        }
        float t = ((px - ax) * dx + (py - ay) * dy) / len2;
        return new float[]{ax + t * dx, ay + t * dy};
    }

    public static float[] projectToLine(float px, float py, float ax, float ay, float bx, float by) {
        return closestOnLine(px, py, ax, ay, bx, by);
    }

    public static float[] projectOnLine(float px, float py, float ax, float ay, float bx, float by) {
        return closestOnLine(px, py, ax, ay, bx, by);
    }

    public static float distanceToLine(float px, float py, float ax, float ay, float bx, float by) {
        float[] foot = closestOnLine(px, py, ax, ay, bx, by);
        return PointF.length(px - foot[0], py - foot[1]);
    }

    /** Crossing of the line through (x1, y1)-(x2, y2) with the line through (x3, y3)-(x4, y4); null when parallel. */
    public static PointF intersectSegments(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        if (d == 0f) {
            return null;
        }
        float a = x1 * y2 - y1 * x2;
        float b = x3 * y4 - y3 * x4;
        return new PointF((a * (x3 - x4) - (x1 - x2) * b) / d, (a * (y3 - y4) - (y1 - y2) * b) / d);
    }

    /** The angle at (px, py) between the directions to (ax, ay) and to (bx, by), in [0, π]. */
    public static float angleBetween(float px, float py, float ax, float ay, float bx, float by) {
        double a = Math.atan2(ay - py, ax - px);
        double b = Math.atan2(by - py, bx - px);
        return (float) radianDistance(a, b);
    }

    /** The angle brought into [0, 2π). */
    public static double normalizeRadian(double radian) {
        double r = radian % TWO_PI;
        return r < 0 ? r + TWO_PI : r;
    }

    public static float normalizeRadian(float radian) {
        return (float) normalizeRadian((double) radian);
    }

    /** The smaller angle between two directions, in [0, π]. */
    public static double radianDistance(double a, double b) {
        double d = normalizeRadian(a - b);
        return Math.min(d, TWO_PI - d);
    }

    /** ARGB colour from channels in 0..1. */
    public static int toColor(float r, float g, float b, float a) {
        return Color.argb(Math.round(a * 255f), Math.round(r * 255f), Math.round(g * 255f), Math.round(b * 255f));
    }

    public static int packColor(float r, float g, float b, float a) {
        return toColor(r, g, b, a);
    }

    public static int toColorInt(float r, float g, float b, float a) {
        return toColor(r, g, b, a);
    }

    /** The colour of rgba (channels in 0..1) with the given alpha. */
    public static int colorWithAlpha(float[] rgba, float alpha) {
        return toColor(rgba[0], rgba[1], rgba[2], alpha);
    }

    /** Two triangles (x, y, u, v per vertex) of a square of half size r centred on (x, y). */
    public static void putQuad(FloatBuffer buffer, float x, float y, float r) {
        float l = x - r, t = y - r, rt = x + r, b = y + r;
        buffer.put(new float[]{
                l, t, 0f, 0f, rt, t, 1f, 0f, l, b, 0f, 1f,
                rt, t, 1f, 0f, rt, b, 1f, 1f, l, b, 0f, 1f});
    }

    public static void putIconQuad(FloatBuffer buffer, float x, float y, float r) {
        putQuad(buffer, x, y, r);
    }

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** True when the plane through p0, p1, p2 turns its front (counter-clockwise) side to the eye. */
    public static boolean isFrontFacing(Vector3 eye, Vector3 p0, Vector3 p1, Vector3 p2) {
        Vector3 normal = planeNormal(p0, p1, p2);
        Vector3 toEye = new Vector3(eye.x - p0.x, eye.y - p0.y, eye.z - p0.z);
        return normal.dot(toEye) > 0f;
    }

    /** Where the ray from the eye through point meets the plane through p0, p1, p2 (point itself when parallel). */
    public static Vector3 projectOntoPlane(Vector3 eye, Vector3 point, Vector3 p0, Vector3 p1, Vector3 p2) {
        Vector3 normal = planeNormal(p0, p1, p2);
        Vector3 dir = new Vector3(point.x - eye.x, point.y - eye.y, point.z - eye.z);
        float denom = normal.dot(dir);
        if (denom == 0f) {
            return new Vector3(point);
        }
        float t = normal.dot(new Vector3(p0.x - eye.x, p0.y - eye.y, p0.z - eye.z)) / denom;
        return new Vector3(eye.x + dir.x * t, eye.y + dir.y * t, eye.z + dir.z * t);
    }

    /** Length of the projection of (point - origin) onto the direction (dirEnd - point). */
    public static float projectedDistance(Vector3 origin, Vector3 point, Vector3 dirEnd) {
        Vector3 dir = new Vector3(dirEnd.x - point.x, dirEnd.y - point.y, dirEnd.z - point.z);
        float len = dir.length();
        if (len == 0f) {
            return 0f;
        }
        return Math.abs((point.x - origin.x) * dir.x + (point.y - origin.y) * dir.y + (point.z - origin.z) * dir.z) / len;
    }

    private static Vector3 planeNormal(Vector3 p0, Vector3 p1, Vector3 p2) {
        float ux = p1.x - p0.x, uy = p1.y - p0.y, uz = p1.z - p0.z;
        float vx = p2.x - p0.x, vy = p2.y - p0.y, vz = p2.z - p0.z;
        return new Vector3(uy * vz - uz * vy, uz * vx - ux * vz, ux * vy - uy * vx);
    }
}
