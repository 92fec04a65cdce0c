package net.evretro.hsjpro.paint;

import java.util.Random;

import net.evretro.paintlib.model.DrawModel;

/**
 * A brush stroke as points one step (one pixel) apart, each with its pressure, plus the progress of
 * the dabs already drawn from it (start index, carried distance, next step) and the stroke's
 * seeded random numbers, so a stroke drawn again from its seed repeats its dabs.
 */
public class HSJPath {

    public enum SHAPE_STYLE {
        STROKE
    }

    public static class Point {
        public float x;
        public float y;
        public float pressure;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getPressure() {
            return pressure;
        }
    }

    private static final double STEP_LENGTH = 1.0;
    private static final int ELLIPSE_SEGMENTS = 180;

    private Point[] points = new Point[100];
    private int count;
    private double residual;
    private float lastX;
    private float lastY;
    private float lastPressure;

    private final Random random = new Random();
    private int seed;
    private float phase;
    private boolean randomPhase;
    /** Per-stroke spread colour, -1 until computeRandom runs. */
    public float randR = -1;
    public float randG = -1;
    public float randB = -1;

    /** True once the stroke's first dab has been placed. */
    public boolean started;
    private int startIndex;
    private double carry;
    private double nextStep;
    private Point centerPoint;

    public HSJPath() {
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point();
        }
    }

    /** A dirty path is drawn again from its first point with the same random numbers. */
    public void setDirty(boolean dirty) {
        if (dirty) {
            resetProgress();
        }
    }

    /** Seeds the stroke's random numbers; with randomPhase the texture phase is the first of them. */
    public void setSeed(int seed, boolean randomPhase) {
        this.seed = seed;
        this.randomPhase = randomPhase;
        random.setSeed(seed);
        randR = randG = randB = -1;
        phase = randomPhase ? random.nextFloat() : 0f;
    }

    public void setRandomSeed(int seed, boolean randomPhase) {
        setSeed(seed, randomPhase);
    }

    /** Drops all points and the drawing progress. */
    public void clear() {
        count = 0;
        residual = 0;
        phase = 0;
        randomPhase = false;
        resetProgress();
    }

    private void resetProgress() {
        random.setSeed(seed);
        if (randomPhase) {
            random.nextFloat();
        }
        randR = randG = randB = -1;
        started = false;
        startIndex = 0;
        carry = 0;
        nextStep = 0;
        centerPoint = null;
    }

    public void moveTo(float x, float y) {
        moveTo(x, y, 100f);
    }

    /** Starts a sub-path at (x, y); no point is added until the path goes on from there. */
    public void moveTo(float x, float y, float pressure) {
        lastX = x;
        lastY = y;
        lastPressure = clampPressure(pressure);
        residual = 0;
    }

    public void lineTo(float x, float y) {
        lineTo(x, y, 100f);
    }

    public void lineTo(float x, float y, float pressure) {
        addLine(x, y, pressure, 0);
    }

    /** Quadratic curve from the last point through control (cx, cy) to (x, y). */
    public void addSmoothCurve(float cx, float cy, float x, float y, float pressure, int quality) {
        addQuad(cx, cy, x, y, pressure, quality);
    }

    public void quadTo(float cx, float cy, float x, float y, float pressure, int ver) {
        addQuad(cx, cy, x, y, pressure, ver);
    }

    /** A shape (line, rectangle, ellipse) starts at (x, y). */
    public void setShapeStart(float x, float y) {
        moveTo(x, y, 100f);
    }

    /** Ends the shape begun by setShapeStart at (x, y): a line, the rectangle or the ellipse in their box. */
    public void setShapeEnd(int ver, DrawModel.DrawLine.LineType lineType, SHAPE_STYLE style, float x, float y) {
        float x0 = lastX;
        float y0 = lastY;
        if (lineType == DrawModel.DrawLine.LineType.RECTANGLE) {
            addLine(x, y0, 100f, ver);
            addLine(x, y, 100f, ver);
            addLine(x0, y, 100f, ver);
            addLine(x0, y0, 100f, ver);
        } else if (lineType == DrawModel.DrawLine.LineType.ELLIPSE) {
            float cx = (x0 + x) / 2;
            float cy = (y0 + y) / 2;
            float rx = Math.abs(x - x0) / 2;
            float ry = Math.abs(y - y0) / 2;
            moveTo(cx + rx, cy, 100f);
            for (int i = 1; i <= ELLIPSE_SEGMENTS; i++) {
                double a = 2 * Math.PI * i / ELLIPSE_SEGMENTS;
                addLine((float) (cx + rx * Math.cos(a)), (float) (cy + ry * Math.sin(a)), 100f, ver);
            }
        } else {
            addLine(x, y, 100f, ver);
        }
    }

    /**
     * Points one step apart from the last point to (x, y), pressure going linearly; the distance
     * left after the last point carries into the next segment. A zero-length segment adds its point
     * once, so a single touch still makes a dab. From version 7 on the first point of a path sits
     * on its start.
     */
    private void addLine(float x, float y, float pressure, int ver) {
        pressure = clampPressure(pressure);
        if (x == lastX && y == lastY) {
            append(x, y, pressure);
            lastPressure = pressure;
            return;
        }
        double length = Math.hypot(x - lastX, y - lastY);
        double d = firstDistance(ver);
        for (; d <= length; d += STEP_LENGTH) {
            double t = d / length;
            append((float) (lastX + (x - lastX) * t), (float) (lastY + (y - lastY) * t),
                    (float) (lastPressure + (pressure - lastPressure) * t));
        }
        residual = length - (d - STEP_LENGTH);
        lastX = x;
        lastY = y;
        lastPressure = pressure;
    }

    /** As addLine, along the quadratic curve, the points spaced by arc length. */
    private void addQuad(float cx, float cy, float x, float y, float pressure, int ver) {
        pressure = clampPressure(pressure);
        if (x == lastX && y == lastY) {
            append(x, y, pressure);
            lastPressure = pressure;
            return;
        }
        int n = Math.max(8, (int) Math.ceil(Math.hypot(cx - lastX, cy - lastY) + Math.hypot(x - cx, y - cy)));
        double[] lengths = new double[n + 1];
        float px = lastX;
        float py = lastY;
        for (int i = 1; i <= n; i++) {
            float t = (float) i / n;
            float qx = quad(lastX, cx, x, t);
            float qy = quad(lastY, cy, y, t);
            lengths[i] = lengths[i - 1] + Math.hypot(qx - px, qy - py);
            px = qx;
            py = qy;
        }
        double total = lengths[n];
        double d = firstDistance(ver);
        int seg = 1;
        for (; d <= total; d += STEP_LENGTH) {
            while (seg < n && lengths[seg] < d) {
                seg++;
            }
            double segLength = lengths[seg] - lengths[seg - 1];
            double t = (seg - 1 + (segLength > 0 ? (d - lengths[seg - 1]) / segLength : 0)) / n;
            append(quad(lastX, cx, x, (float) t), quad(lastY, cy, y, (float) t),
                    (float) (lastPressure + (pressure - lastPressure) * t));
        }
        residual = total - (d - STEP_LENGTH);
        lastX = x;
        lastY = y;
        lastPressure = pressure;
    }

    private double firstDistance(int ver) {
        return ver >= 7 && count == 0 ? 0 : STEP_LENGTH - residual;
    }

    private static float quad(float p0, float p1, float p2, float t) {
        float u = 1 - t;
        return u * u * p0 + 2 * u * t * p1 + t * t * p2;
    }

    private static float clampPressure(float pressure) {
        return Math.max(0f, Math.min(100f, pressure));
    }

    private void append(float x, float y, float pressure) {
        if (count == points.length) {
            Point[] grown = new Point[points.length * 2];
            System.arraycopy(points, 0, grown, 0, points.length);
            for (int i = points.length; i < grown.length; i++) {
                grown[i] = new Point();
            }
            points = grown;
        }
        Point p = points[count++];
        p.x = x;
        p.y = y;
        p.pressure = pressure;
    }

    public Point getPoint(int index) {
        return index >= 0 && index < count ? points[index] : null;
    }

    public int getPointCount() {
        return count;
    }

    public int pointCount() {
        return count;
    }

    /** Texture phase of strokes drawn before version 8 (0 unless the seed was set with a random phase). */
    public float getPhase() {
        return phase;
    }

    public float nextRandom() {
        return random.nextFloat();
    }

    /** Picks the stroke's spread colour from its random numbers. */
    public void computeRandom() {
        randR = nextRandom();
        randG = nextRandom();
        randB = nextRandom();
    }

    public double getStepLength() {
        return STEP_LENGTH;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /** The drawing runs up to here (exclusive): every point of the path. */
    public int getEndIndex() {
        return count;
    }

    public double getCarry() {
        return carry;
    }

    public void setCarry(double carry) {
        this.carry = carry;
    }

    public double getNextStep() {
        return nextStep;
    }

    public void setNextStep(double nextStep) {
        this.nextStep = nextStep;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /** The point a drawing pass began at; smudge brushes sample around it. */
    public void beginAt(Point point) {
        centerPoint = point;
    }

    public Point getCenterPoint() {
        return centerPoint;
    }
}
