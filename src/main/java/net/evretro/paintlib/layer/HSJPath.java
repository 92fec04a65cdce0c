/*
 * Turns pen input into a dense array of PathPoints, each holding position, pressure and alpha,
 * spaced stepSize apart along the stroke. moveTo or addPoint places the pen at lastX/lastY without
 * adding points. From there, lineTo, addLineSegment, addQuadCurve and the shape builders append
 * points, carry the leftover spacing distance in residual and, for lines and curves, push the new
 * pointCount onto segmentEnds. applyPressureCurve and applyFadeRange then rewrite alpha using
 * those segment ends, while drawCount, validCount, tailIndex and tailCount mark which points lie
 * before the drawn mark and which form the faded tail. takeSnapshot/clear and
 * clearTailRange/hasRemainingPoints save and roll back point, counter and Random state, and
 * deriveSeed lets a Random resume exactly where it was.
 */
package net.evretro.paintlib.layer;

import android.graphics.PointF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Random;

import net.evretro.paintlib.model.DrawModel;

public class HSJPath {

    /**
     * With SHAPE_STYLE_COMPLEX, setPointOrStart moves the pen and addPrimitive builds points at
     * once. With SHAPE_STYLE_SIMPLE they only store the coordinates in anchorPoint or
     * pendingPoint.
     */
    public enum SHAPE_STYLE {
        SHAPE_STYLE_SIMPLE, SHAPE_STYLE_COMPLEX
    }


    /**
     * Source of jitter and noise values. setSeed, resetState, resetAll, clear and
     * hasRemainingPoints reseed it, so its position in the sequence is part of the saved and
     * restored state.
     */
    private Random random;
    /**
     * Pool of reusable points. The constructor and ensureCapacity fill every slot with a
     * PathPoint, so builders write fields into points[pointCount] directly instead of allocating;
     * slots at and above pointCount hold stale values.
     */
    private PathPoint[] points;
    /**
     * Number of generated points and the index the next point is written to; clear rewinds it and
     * resetAll zeroes it.
     */
    private int pointCount;
    /**
     * Point count the fade and draw logic works with. Builders set it equal to pointCount, but
     * hasRemainingPoints narrows it to tailIndex and clearTailRange puts back the saved value.
     */
    private int validCount;
    /**
     * Distance from the last emitted point to the end of the previous segment; the next line or
     * curve places its first point at stepSize - residual so spacing stays even across joins.
     */
    private double residual = 0.0D;
    /**
     * Pen state at the end of the previous segment: the start point and start pressure for the
     * next line or curve.
     */
    private float lastPressure;
    private float lastY;
    private float lastX;
    /**
     * Compared with validCount by hasRemainingPoints; applyPressureCurve sets it to 0 or baseCount
     * and clearTailRange copies it into baseCount.
     */
    private int drawCount;

    /**
     * Bounds pressure to [0, 100], e.g. 130 becomes 100 and -5 becomes 0; a NaN fails both
     * comparisons and is returned unchanged.
     */
    private float clampPressure(float pressure) {
        if (pressure > 100.f)
            pressure = 100.f;
        else if (pressure < 0)
            pressure = 0.f;
        return pressure;
    }

    /**
     * Grows the pool by doubling until it holds capacity slots, e.g. length 100 and capacity 250
     * give 200 and then 400. Existing references are copied so points already written keep their
     * values.
     */
    private void ensureCapacity(int capacity) {
        int newCapacity = points.length;
        boolean flag = true;
        if (newCapacity < capacity) {
            while (newCapacity < capacity)
                newCapacity *= 2;
            flag = false;
        }
        if (!flag) {
            PathPoint oldPoints[] = points;
            points = new PathPoint[newCapacity];
            System.arraycopy(oldPoints, 0, points, 0, oldPoints.length);
            // New slots get fresh PathPoints so the invariant that every slot is non-null survives
            // growth.
            for (int i = oldPoints.length; i < newCapacity; i++)
                points[i] = new PathPoint();

        }
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    /**
     * pointCount after each line, curve or appended point, in order. applyPressureCurve reads
     * entry k as the end index of segment k, and clear trims it back to the snapshot size.
     */
    private final ArrayList<Integer> segmentEnds = new ArrayList<>();

    /**
     * Builds the ellipse inscribed in the box with corners (lastX, lastY) and (x1, y1); a
     * zero-size box adds nothing.
     */
    private void plotEllipse(int i, float x1, float y1) {
        if (lastX == x1 && lastY == y1) {
            return;
        }
        //椭圆中心
        float dX = (x1 + lastX) / 2;
        float dY = (y1 + lastY) / 2;
        //椭圆的x半径和y半径
        float radiusX = Math.abs((x1 - lastX) / 2);
        float radiusY = Math.abs((y1 - lastY) / 2);
        // i picks the method. 14 and up gives a smooth 181-sample curve with normal stroke
        // spacing. 3 to 13 gives the float midpoint version, whose quadrants are gathered in
        // lists. Below 3 gives the integer midpoint version, which writes into the pool as it
        // goes.
        if (i >= 14) {
            plotCircle(i, dX, dY, radiusX, radiusY);
        } else if (i >= 3) {
            plotEllipseFilled(dX, dY, radiusX, radiusY);
        } else {
            plotEllipseMidpoint((int) dX, (int) dY, (int) radiusX, (int) radiusY);
        }
    }

    // Midpoint ellipse algorithm, one quadrant per pass
    private void plotEllipseMidpoint(int cx, int cy, int rx, int ry) {
        // Squares are computed once and reused in every decision update. Each of the four passes
        // recomputes the same offsets, and only the sign pattern in addQuadrantPoint changes.
        int rx2 = rx * rx;
        int ry2 = ry * ry;
        int twoRy2 = ry2 * 2;
        // Starting decision for region 1, where the curve is flatter than 45 degrees and x
        // advances on every step.
        int initialDecision = twoRy2 - ry * 2 * rx2 + rx2;
        // x where the ellipse slope reaches -1, i.e. rx²/sqrt(rx²+ry²). For rx 3 and ry 4 this is
        // 9/5 = 1.8, floored to 1, so region 1 covers x up to 1.
        int limitX = (int) Math.floor(rx2 / Math.sqrt(rx2 + ry2));
        for (int quadrant = 1; quadrant <= 4; quadrant++) {
            int x = 0;
            int y = ry;
            int added = 0;
            int decision = initialDecision;
            // Region 1 steps x by one each time and lowers y only when the decision is
            // non-negative, adding one point per step.
            while (x <= limitX) {
                if (decision < 0) {
                    decision += (x * 2 + 3) * twoRy2;
                } else {
                    decision += (x * 2 + 3) * twoRy2 - rx2 * 4 * (y - 1);
                    y--;
                }
                x++;
                added++;
                addQuadrantPoint(cx, cy, x, y, quadrant);
            }
            // Region 2 restarts the decision at the current (x, y). It then lowers y by one per
            // step down to 0 and advances x only when the decision is negative.
            int decision2 = (x * x + x) * ry2 + (y * y - y) * rx2 - rx2 * ry2;
            while (y >= 0) {
                added++;
                addQuadrantPoint(cx, cy, x, y, quadrant);
                y--;
                if (decision2 < 0) {
                    x++;
                    decision2 = decision2 - rx2 * 2 * y - rx2 + twoRy2 * x + twoRy2;
                } else {
                    decision2 = decision2 - rx2 * 2 * y - rx2;
                }
            }
            // Quadrants 1 and 3 run from the vertical axis outward, so quadrants 2 and 4 are
            // reversed in place. The four runs then join end to end into one loop: bottom to
            // right, right to top, top to left, left to bottom. The swap pairs the last added slot
            // with the first, then the second-to-last with the second, and so on, for added/2
            // swaps.
            if (quadrant == 2 || quadrant == 4) {
                // reverse the points added for this quadrant
                for (int j = pointCount - 1; j >= pointCount - added / 2; j--)
                    points[j].swapWith(points[pointCount - added + pointCount - j - 1]);
            }
        }
    }

    /**
     * Float version of the midpoint ellipse. Each step is mirrored into the four quadrant lists,
     * and they are spliced into the pool at the end. ry is reused as the running y and counts down
     * to below zero.
     */
    private void plotEllipseFilled(float cx, float cy, float rx, float ry) {
        float rx2 = rx * rx;
        float ry2 = ry * ry;
        // Same region 1 limit on x as the integer version.
        int k = (int) Math.floor(rx2 / Math.sqrt(rx2 + ry2));
        float twoRy2 = ry2 * 2.0F;
        float decision = twoRy2 - ry * 2.0F * rx2 + rx2;
        float x = 0.0F;
        while (x <= k) {
            float step;
            if (decision < 0.0F) {
                step = (x * 2.0F + 3.0F) * twoRy2;
            } else {
                // y is lowered before the step is computed, which matches the integer version's
                // use of y - 1.
                ry -= 1.0F;
                step = (x * 2.0F + 3.0F) * twoRy2 - 4.0F * rx2 * ry;
            }
            decision += step;
            x += 1.0F;
            addEllipseCorners(cx, cy, x, ry);
        }
        float decision2 = (x * x + x) * ry2 + (ry * ry - ry) * rx2 - ry2 * rx2;
        while (ry >= 0.0F) {
            ry -= 1.0F;
            if (decision2 < 0.0F) {
                x += 1.0F;
                decision2 = decision2 - rx2 * 2.0F * ry - rx2 + twoRy2 * x + twoRy2;
            } else {
                decision2 = decision2 - rx2 * 2.0F * ry - rx2;
            }
            addEllipseCorners(cx, cy, x, ry);
        }

        // All four lists grow together, so four times the first list's size is the room needed.
        // The list objects themselves replace pool slots.
        int l = pointCount;
        ensureCapacity(l + quadrant1.size() * 4);
        ArrayList<PathPoint> arraylist = quadrant1;

        for (PathPoint aP : arraylist) {
            points[pointCount++] = aP;
        }


        // Quadrants 2 and 4 are copied in reverse so the loop stays continuous, as in the integer
        // version. Neither ellipse version adds to segmentEnds or moves lastX/lastY.
        for (int idx = quadrant2.size() - 1; idx >= 0; idx--)
            points[pointCount++] = quadrant2.get(idx);

        arraylist = quadrant3;
        for (PathPoint aP : arraylist) {
            points[pointCount++] = aP;
        }

        for (int idx = quadrant4.size() - 1; idx >= 0; idx--)
            points[pointCount++] = quadrant4.get(idx);

        setValidCount(pointCount);
        // Emptying the scratch lists keeps this ellipse's points out of the next one.
        quadrant1.clear();
        quadrant2.clear();
        quadrant3.clear();
        quadrant4.clear();
    }

    /**
     * Samples the axis-aligned ellipse 181 times over one turn; 6.28318 is an approximation of 2π,
     * so sample 180 lands just short of sample 0.
     */
    private void plotCircle(int i, float cx, float cy, float rx, float ry) {
        float prevY = 0.0F;
        float prevX = 0.0F;
        // Midpoint smoothing: addPoint starts a fresh pen position at sample 0, and a line runs to
        // the midpoint of samples 0 and 1. Each later quad curve uses the previous sample as
        // control and the next midpoint as end, and a final line reaches the last sample.
        for (int k = 0; k <= 180; k++) {
            double d = ((float) k * 6.28318F) / 180;
            float sampleX = (float) ((double) cx + (double) rx * Math.cos(d));
            float sampleY = (float) ((double) cy + (double) ry * Math.sin(d));
            // addPoint replaces lastX/lastY, so the ellipse is not joined to wherever the pen was
            // before.
            if (k == 0)
                addPoint(sampleX, sampleY);
            else if (k == 1)
                lineTo((prevX + sampleX) / 2.0F, (prevY + sampleY) / 2.0F, i);
            else
                addQuadCurve(prevX, prevY, (sampleX + prevX) / 2.0F, (sampleY + prevY) / 2.0F, 100.0F, i);
            if (k == 180)
                lineTo(sampleX, sampleY, i);
            prevX = sampleX;
            prevY = sampleY;
        }

    }

    /**
     * Writes the mirrored offset into the pool with full pressure and alpha. The sign patterns for
     * (x, y) are: quadrant 1 (+, +), 2 (+, -), 3 (-, -), 4 (-, +).
     */
    private void addQuadrantPoint(int cx, int cy, int dx, int dy, int quadrant) {
        ensureCapacity(pointCount + 1);
        if (quadrant == 1) {
            points[pointCount].posX = cx + dx;
            points[pointCount].posY = cy + dy;
            points[pointCount].pressure = 100.0F;
            points[pointCount].alpha = 1.0F;
        } else if (quadrant == 2) {
            points[pointCount].posX = cx + dx;
            points[pointCount].posY = cy - dy;
            points[pointCount].pressure = 100.0F;
            points[pointCount].alpha = 1.0F;
        } else if (quadrant == 3) {
            points[pointCount].posX = cx - dx;
            points[pointCount].posY = cy - dy;
            points[pointCount].pressure = 100.0F;
            points[pointCount].alpha = 1.0F;
        } else if (quadrant == 4) {
            points[pointCount].posX = cx - dx;
            points[pointCount].posY = cy + dy;
            points[pointCount].pressure = 100.0F;
            points[pointCount].alpha = 1.0F;
        }
        // validCount follows pointCount after every single point.
        setValidCount(++pointCount);
    }

    /**
     * Creates four new points at the mirrored offsets, one per quadrant list, using the same sign
     * patterns as addQuadrantPoint.
     */
    private void addEllipseCorners(float cx, float cy, float dx, float dy) {
        PathPoint p1 = new PathPoint();
        float x1 = p1.posX = cx + dx;
        float y1 = p1.posY = cy + dy;
        p1.pressure = 100.0F;
        p1.alpha = 1.0F;
        quadrant1.add(p1);
        PathPoint p2 = new PathPoint();
        p2.posX = x1;
        float y2 = p2.posY = cy - dy;
        p2.pressure = 100.0F;
        p2.alpha = 1.0F;
        quadrant2.add(p2);
        PathPoint p3 = new PathPoint();
        float x3 = p3.posX = cx - dx;
        p3.posY = y2;
        p3.pressure = 100.0F;
        p3.alpha = 1.0F;
        quadrant3.add(p3);
        PathPoint p4 = new PathPoint();
        p4.posX = x3;
        p4.posY = y1;
        p4.pressure = 100.0F;
        p4.alpha = 1.0F;
        quadrant4.add(p4);
    }

    /**
     * Serialized forms of Random(0) and Random(-1), built once on first use. Comparing them
     * locates the bytes that hold a Random's seed.
     */
    private byte[] seedSnapshotA;
    private byte[] seedSnapshotB;

    // Recovers the internal seed of a Random from its serialized form
    private long deriveSeed(Random random) {
        // Serializes the two reference Randoms and the given one with identical layouts, so byte
        // offsets line up between them.
        byte serialized[];
        try {
            if (seedSnapshotA == null) {
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(128);
                ObjectOutputStream objectoutputstream = new ObjectOutputStream(bytearrayoutputstream);
                objectoutputstream.writeObject(new Random(0L));
                seedSnapshotA = bytearrayoutputstream.toByteArray();
                objectoutputstream.flush();
                objectoutputstream.close();
                bytearrayoutputstream.flush();
                bytearrayoutputstream.close();
            }
            if (seedSnapshotB == null) {
                ByteArrayOutputStream bytearrayoutputstream1 = new ByteArrayOutputStream(128);
                ObjectOutputStream objectoutputstream1 = new ObjectOutputStream(bytearrayoutputstream1);
                objectoutputstream1.writeObject(new Random(-1L));
                seedSnapshotB = bytearrayoutputstream1.toByteArray();
                objectoutputstream1.flush();
                objectoutputstream1.close();
                bytearrayoutputstream1.flush();
                bytearrayoutputstream1.close();
            }
            ByteArrayOutputStream bytearrayoutputstream2 = new ByteArrayOutputStream(128);
            ObjectOutputStream objectoutputstream2 = new ObjectOutputStream(bytearrayoutputstream2);
            objectoutputstream2.writeObject(random);
            serialized = bytearrayoutputstream2.toByteArray();
            objectoutputstream2.flush();
            objectoutputstream2.close();
            bytearrayoutputstream2.flush();
            bytearrayoutputstream2.close();
        } catch (IOException ioexception) {
            // I/O on in-memory streams is rethrown unchecked so callers need no throws clause.
            throw new RuntimeException("IOException: " + ioexception);
        }
        // Offsets are only comparable when all three forms have the same length.
        if (seedSnapshotA.length != seedSnapshotB.length || seedSnapshotA.length != serialized.length)
            throw new RuntimeException("bad serialized length");
        // start is the first differing byte from the front, and i is one past the last differing
        // byte from the back.
        int start = 0;
        for (; start < seedSnapshotA.length; start++)
            if (seedSnapshotA[start] != seedSnapshotB[start])
                break;

        int i;
        for (i = seedSnapshotA.length; i > 0; i--)
            if (seedSnapshotA[i - 1] != seedSnapshotB[i - 1])
                break;

        // The differing span must be exactly six bytes, the 48 bits of state Random keeps; any
        // other layout is rejected.
        int j = i - start;
        if (j != 6) {
            throw new RuntimeException("6 differing bytes not found");
        } else {
            // Reads those six bytes big-endian from the given Random's form into a 48-bit value.
            long l = (long) (serialized[start] & 0xff) << 40 | (long) (serialized[start + 1] & 0xff) << 32 | (long) (serialized[start + 2] & 0xff) << 24 | (long) (serialized[start + 3] & 0xff) << 16 | (long) (serialized[start + 4] & 0xff) << 8 | (long) (serialized[start + 5] & 0xff) << 0;
            // The XOR undoes the scrambling Random.setSeed applies, so setSeed(result) restores
            // this exact internal state and the values that follow it.
            long seed = l ^ 0x5deece66dL;
            return seed;
        }
    }

    /**
     * Straight line at full pressure 100; i is passed on as pathQuality.
     */
    public void lineTo(float x, float y, int i) {
        addLineSegment(x, y, i, 100.f);
    }

    /**
     * Sets the pen start without adding points, and forces shapeStyle to SHAPE_STYLE_COMPLEX as a
     * side effect.
     */
    public void moveTo(float x, float y, float pressure) {
        setPointOrStart(x, y, pressure, SHAPE_STYLE.SHAPE_STYLE_COMPLEX);
    }

    /**
     * Filled by generateNoise with floats in [0, 1); clearNoise sets them to -1, which lies
     * outside that range.
     */
    float noiseA;
    float noiseB;
    float noiseC;

    /**
     * Same 181-sample midpoint smoothing as plotCircle, but each offset (dX·cos a, dY·sin a) is
     * rotated by d radians about (x1, y1). With d = π/2, sample 0 at offset (dX, 0) lands at (x1,
     * y1 + dX).
     */
    public void addRotatedEllipse(int i, float x1, float y1, float dX, float dY, double d) {
        double cos = Math.cos(d);
        double sin = Math.sin(d);
        float lastNewX = 0.0F;
        float lastNewY = 0.0F;
        for (int k = 0, len = 180; k <= len; k++) {
            double angle = ((float) k * 6.28318F) / len;
            double offsetX = dX * Math.cos(angle);
            double offsetY = dY * Math.sin(angle);
            float newX = (float) (offsetX * cos - offsetY * sin + x1);
            float newY = (float) (offsetX * sin + offsetY * cos + y1);
            if (k == 0)
                addPoint(newX, newY);
            else if (k == 1)
                lineTo((newX + lastNewX) / 2.0F, (newY + lastNewY) / 2.0F, i);
            else
                addQuadCurve(lastNewX, lastNewY, (newX + lastNewX) / 2.0F, (newY + lastNewY) / 2.0F, 100.0F, i);
            if (k == 180)
                lineTo(newX, newY, i);
            lastNewX = newX;
            lastNewY = newY;
        }

    }

    /**
     * Takes the square root first, so the ramp is 3s² - 2s³ with s = √value. 0.25 gives s = 0.5
     * and 0.5, 1 gives 1, and negative values give 0. Values above 1 are not clamped: 4 gives -4.
     */
    private float smoothStep(float value) {
        if (value < 0.0F)
            return 0.0F;
        float s = (float) Math.sqrt(value);
        return 3.0F * s * s - 2.0F * s * s * s;
    }

    /**
     * Estimates the length of a quadratic Bézier with x controls (x0, x1, x2) and y controls (y0,
     * y1, y2) by summing 10 chords.
     */
    private float bezierLength(float x0, float x1, float x2, float y0, float y1, float y2) {
        // Eleven samples at t = 0, 0.1 … 1 make ten chords. Their summed length is at most the
        // true arc length.
        float length = 0.0F;
        double prevX = 0.0D;
        double prevY = 0.0D;
        for (int i = 0; i <= 10; i++) {
            float t = (float) i / 10;
            double curX = quadBezier(t, x0, x1, x2);
            double curY = quadBezier(t, y0, y1, y2);
            if (i > 0) {
                double dx = curX - prevX;
                double dy = curY - prevY;
                length = (float) (length + Math.sqrt(dx * dx + dy * dy));
            }
            prevX = curX;
            prevY = curY;
        }

        return length;
    }

    /**
     * Builds a smooth curve through the points with cubic segments whose control points are pulled
     * toward each vertex by tension. flag marks a closed curve. If ai is not null, ai[k]
     * gets the number of points made for segment k and must hold as many entries as there are
     * points.
     */
    public void addSmoothCurve(ArrayList<PointF> arraylist, float tension, boolean flag, int ai[]) {
        // i counts the points; each point contributes one segment toward its successor.
        int i = arraylist.size();

        // Per point, [0] is the incoming control and [1] the outgoing control, each stored as (x,
        // y).
        float af_prevCtrl2[][][] = new float[i][2][2];

        for (int j = 0; j < i; j++) {
            PointF point = arraylist.get(j);
            // Neighbours wrap around, so the first and last points see each other. For an open
            // curve the end segments use quadratics that ignore those wrapped controls.
            PointF prevPoint = arraylist.get((j - 1 + i) % i);
            PointF nextPoint = arraylist.get((j + 1) % i);
            float prevMidX = (point.x + prevPoint.x) / 2.0F;
            float prevMidY = (point.y + prevPoint.y) / 2.0F;
            float nextMidX = (point.x + nextPoint.x) / 2.0F;
            float nextMidY = (point.y + nextPoint.y) / 2.0F;
            // The shift moves the segment between the two neighbour midpoints so its centre lands
            // on the vertex. Example: prev (0,0), point (2,2), next (4,0) give midpoints (1,1) and
            // (3,1), shift (0,1), and controls (1,2) and (3,2). Tension 0.5 pulls them to (1.5,2)
            // and (2.5,2), and tension 0 collapses them onto the vertex.
            float shiftX = point.x - (prevMidX + nextMidX) / 2.0F;
            float shiftY = point.y - (prevMidY + nextMidY) / 2.0F;
            float ctrlInX = prevMidX + shiftX;
            float ctrlInY = prevMidY + shiftY;
            float ctrlOutX = nextMidX + shiftX;
            float ctrlOutY = nextMidY + shiftY;
            af_prevCtrl2[j][0][0] = point.x + (ctrlInX - point.x) * tension;
            af_prevCtrl2[j][0][1] = point.y + (ctrlInY - point.y) * tension;
            af_prevCtrl2[j][1][0] = point.x + (ctrlOutX - point.x) * tension;
            af_prevCtrl2[j][1][1] = point.y + (ctrlOutY - point.y) * tension;
        }

        for (int k = 0; k < i; k++) {
            // Closed curves use cubics throughout. Open curves with three or more points use a
            // quadratic toward the next point's incoming control for segment 0. A single-point
            // list falls through to a zero-length cubic that adds nothing.
            if (flag || k != 0 || i < 3) {
                if (!flag && k + 2 == i) {
                    PointF point4 = arraylist.get(k);
                    float startX = point4.x;
                    float startY = point4.y;
                    float ctrlX = af_prevCtrl2[k][1][0];
                    float ctrlY = af_prevCtrl2[k][1][1];
                    float endX = arraylist.get(k + 1).x;
                    float endY = arraylist.get(k + 1).y;
                    float curveLength = bezierLength(startX, ctrlX, endX, startY, ctrlY, endY);
                    // The loop emits points at distances 0, stepSize … below the length, at most
                    // length/stepSize + 1 of them. t is proportional to distance, so spacing is
                    // only near stepSize where the speed along the curve varies.
                    ensureCapacity((int) (pointCount + curveLength / stepSize + 1.0D));
                    int count = 0;
                    float dist = 0.0F;
                    while (dist < curveLength) {
                        float t = dist / curveLength;
                        float u = 1.0F - t;
                        PathPoint point3 = points[pointCount++];
                        point3.posX = (startX * u + ctrlX * t) * u + (ctrlX * u + endX * t) * t;
                        point3.posY = (startY * u + ctrlY * t) * u + (ctrlY * u + endY * t) * t;
                        point3.pressure = 100.0F;
                        point3.alpha = 1.0F;
                        dist = (float) (dist + stepSize);
                        count++;
                    }

                    if (ai != null) {
                        ai[k] = count;
                        // The last point starts no segment, so its count is 0 and the loop stops.
                        ai[k + 1] = 0;
                    }
                    break;
                } else {
                    PointF point5 = arraylist.get(k);
                    float startX = point5.x;
                    float startY = point5.y;
                    float ctrl1X = af_prevCtrl2[k][1][0];
                    float ctrl1Y = af_prevCtrl2[k][1][1];
                    // Cubic between point k and its successor, using k's outgoing control and the
                    // successor's incoming control.
                    int next = (k + 1) % i;
                    float ctrl2X = af_prevCtrl2[next][0][0];
                    float ctrl2Y = af_prevCtrl2[next][0][1];
                    float endX = arraylist.get(next).x;
                    float endY = arraylist.get(next).y;
                    float curveLength = 0.0F;
                    float prevX = startX;
                    float prevY = startY;
                    // The bound 1.01 lets accumulated float error still include t ≈ 1, giving ten
                    // chords.
                    for (float t = 0.1F; t < 1.01F; t += 0.1F) {
                        float u = 1.0F - t;
                        float midCtrlX = ctrl1X * u + ctrl2X * t;
                        float midCtrlY = ctrl1Y * u + ctrl2Y * t;
                        // De Casteljau evaluation of the cubic at t.
                        float curX = ((startX * u + ctrl1X * t) * u + midCtrlX * t) * u
                                + (midCtrlX * u + (ctrl2X * u + endX * t) * t) * t;
                        float curY = ((startY * u + ctrl1Y * t) * u + midCtrlY * t) * u
                                + (midCtrlY * u + (ctrl2Y * u + endY * t) * t) * t;
                        curveLength += PointF.length(curX - prevX, curY - prevY);
                        prevX = curX;
                        prevY = curY;
                    }

                    // Each segment starts at distance 0 and ignores residual, so a segment's first
                    // point repeats the previous segment's end.
                    ensureCapacity((int) (pointCount + curveLength / stepSize + 1.0D));
                    int l = 0;
                    float dist = 0.0F;
                    while (dist < curveLength) {
                        float t = dist / curveLength;
                        float u = 1.0F - t;
                        float midCtrlX = ctrl1X * u + ctrl2X * t;
                        float midCtrlY = ctrl1Y * u + ctrl2Y * t;
                        PathPoint point4 = points[pointCount++];
                        point4.posX = ((startX * u + ctrl1X * t) * u + midCtrlX * t) * u
                                + (midCtrlX * u + (ctrl2X * u + endX * t) * t) * t;
                        point4.posY = ((startY * u + ctrl1Y * t) * u + midCtrlY * t) * u
                                + (midCtrlY * u + (ctrl2Y * u + endY * t) * t) * t;
                        point4.pressure = 100.0F;
                        point4.alpha = 1.0F;
                        dist = (float) (dist + stepSize);
                        l++;
                    }

                    if (ai != null)
                        ai[k] = l;
                }
            } else {
                // Open curve, first segment: a quadratic from point 0 through point 1's incoming
                // control to point 1.
                PointF point6 = arraylist.get(k);
                float startX = point6.x;
                float startY = point6.y;
                float ctrlX = af_prevCtrl2[k + 1][0][0];
                float ctrlY = af_prevCtrl2[k + 1][0][1];
                float endX = arraylist.get(k + 1).x;
                float endY = arraylist.get(k + 1).y;
                float curveLength = bezierLength(startX, ctrlX, endX, startY, ctrlY, endY);
                ensureCapacity((int) (pointCount + curveLength / stepSize + 1.0D));
                int count = 0;
                float dist = 0.0F;
                while (dist < curveLength) {
                    float t = dist / curveLength;
                    float u = 1.0F - t;
                    PathPoint point1 = points[pointCount++];
                    point1.posX = (startX * u + ctrlX * t) * u + (ctrlX * u + endX * t) * t;
                    point1.posY = (startY * u + ctrlY * t) * u + (ctrlY * u + endY * t) * t;
                    point1.pressure = 100.0F;
                    point1.alpha = 1.0F;
                    dist = (float) (dist + stepSize);
                    count++;
                }

                if (ai != null)
                    ai[k] = count;
            }
        }
        // Points get full pressure and alpha. segmentEnds, lastX/lastY and residual are left as
        // they were.
        setValidCount(pointCount);
    }

    /**
     * Appends points spaced stepSize apart along the quadratic from the last point through control
     * (controlX, controlY) to (endX, endY). Pressure is interpolated from lastPressure. The
     * leftover distance goes into residual so spacing carries across segments.
     */
    public void addQuadCurve(float controlX, float controlY, float endX, float endY, float pressure, int pathQuality) {
        // A zero-length curve appends one point with the pressure as given, recorded as its own
        // segment, and leaves residual unchanged.
        if (endX == lastX && endY == lastY) {
            appendPoint(endX, endY, pressure);
            return;
        }
        // Pressure is clamped only after the zero-length case has returned.
        pressure = clampPressure(pressure);
        //curve的系数（二次贝塞尔）
        float ax = 0, ay = 0, bx = 0, by = 0;
        // ax + bx·t is the x derivative of the quadratic, 2(P1 - P0) + t(2P0 - 4P1 + 2P2), and
        // likewise for y. Below quality 2 these stay zero and are not read.
        if (pathQuality >= 2) {
            ax = lastX * -2.0F + controlX * 2.0F;
            ay = 2.0F * controlY + lastY * -2.0F;
            bx = lastX * 2.0F - controlX * 4.0F + endX * 2.0F;
            by = endY * 2.0F + (lastY * 2.0F - 4.0F * controlY);
        }
        //curve的长度
        double totalLength = bezierLength(lastX, controlX, endX, lastY, controlY, endY);
        // Room for one point per stepSize of length plus one.
        ensureCapacity((int) (pointCount + totalLength / stepSize + 1.0D));

        double distance;
        // At quality 7 and above, an empty path gets its first point exactly at the start.
        // Otherwise spacing continues from the previous segment's residual.
        if (pathQuality >= 7)
            if (pointCount == 0) {
                distance = 0.0D;
            } else
                distance = stepSize - residual;
        else
            distance = stepSize - residual;


        double dt = 0.0D;
        double inter = 0;
        boolean flag = false;
        for (; distance <= totalLength; distance += stepSize) {

            if (flag)
                continue;
            // Arc-length stepping: the distance advanced since the last point is split into ten
            // parts. Each part is divided by the current speed |B'(dt)|, integrating dt/ds =
            // 1/speed. dt accumulates across points. At zero speed, qualities below 6 jump to the
            // end and 6 and up fall back to proportional t.
            if (pathQuality >= 2) {
                int iter;
                double dInter = distance - inter;
                dInter = dInter / 10.D;
                for (iter = 0; iter < 10; ) {
                    double dx = bx * dt + ax;
                    double dy = by * dt + ay;
                    double dist = Math.sqrt(dx * dx + dy * dy);
                    if (dist != 0.0D) {
                        dt += dInter / dist;
                        iter++;
                    } else if (pathQuality < 6) {
                        dt = 1.D;
                        break;
                    } else {
                        dt = distance / totalLength;
                        break;
                    }
                }

            } else {
                // Below quality 2, t is proportional to distance, so points bunch where the curve
                // slows.
                dt = distance / totalLength;
            }
            // Above quality 4, an overshoot past the end is pinned to the end point once and later
            // distances emit nothing. At 4 and below, dt can pass 1 and sample beyond the end.
            if (pathQuality > 4 && dt > 1.D) {
                dt = 1.D;
                flag = true;
            }

            double u = 1.0D - dt;
            double u2 = u * u;
            double w = 2.0D * dt * u;
            double t2 = dt * dt;
            // Pressure moves linearly in dt from lastPressure to the new pressure.
            float samplePressure = (float) (u * lastPressure + pressure * dt);

            points[pointCount].posX = (float) (lastX * u2 + controlX * w + endX * t2);
            points[pointCount].posY = (float) (u2 * lastY + w * controlY + t2 * endY);
            points[pointCount].pressure = samplePressure;
            points[pointCount].alpha = 1.f;
            pointCount++;
            inter = distance;
        }

        // The loop exits one step past the last emitted distance. With length 3.5, stepSize 1 and
        // residual 0, points fall at 1, 2 and 3, distance ends at 4, and residual becomes 0.5.
        residual = totalLength - (distance - stepSize);
        lastX = endX;
        lastY = endY;
        lastPressure = pressure;
        // A curve shorter than the next spacing adds no points but still records an end equal to
        // the previous one.
        segmentEnds.add(pointCount);
        setValidCount(pointCount);
    }

    /**
     * Bernstein form of a quadratic Bézier coordinate, computed in float.
     */
    protected double quadBezier(float t, float p0, float p1, float p2) {
        float u = 1.0F - t;
        return u * u * p0 + p1 * 2.0F * u * t + p2 * t * t;
    }

    /**
     * Starts a new pen position at full pressure without adding points.
     */
    public void addPoint(float x, float y) {
        moveTo(x, y, 100.0F);
    }

    /** A touch sample (position and pressure) the stroke smoothing keeps and averages. */
    public static class PathSample {
        public float x;
        public float y;
        public float pressure;

        public PathSample() {
        }

        public PathSample(float x, float y, float pressure) {
            set(x, y, pressure);
        }

        public void set(float x, float y, float pressure) {
            this.x = x;
            this.y = y;
            this.pressure = pressure;
        }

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

    /**
     * One stroke sample. Builders write its public fields directly, and alpha defaults to 1 in
     * both constructors.
     */
    public static class PathPoint {

        public float getPressure() {
            return pressure;
        }

        public float getAlpha() {
            return alpha;
        }

        /**
         * setAll leaves alpha untouched.
         */
        public void setAll(float x, float y, float pressureValue) {
            posX = x;
            posY = y;
            pressure = pressureValue;
        }

        public void setPressure(float f) {
            pressure = f;
        }

        public void setPosX(float f) {
            posX = f;
        }

        public void setPosY(float f) {
            posY = f;
        }


        public float getPosX() {
            return posX;
        }

        public float getPosY() {
            return posY;
        }

        public float posX;
        public float posY;
        public float pressure;
        public float alpha;

        public PathPoint() {
            alpha = 1.0F;
        }

        public PathPoint(float x, float y, float pressure) {
            alpha = 1.0F;
            setAll(x, y, pressure);
        }


        /**
         * Swaps field values rather than references, so pool slots keep their objects while a
         * quadrant is reversed.
         */
        public void swapWith(PathPoint other) {
            float tmpX = posX;
            float tmpY = posY;
            float tmpPressure = pressure;
            float tmpAlpha = alpha;
            posX = other.posX;
            posY = other.posY;
            pressure = other.pressure;
            alpha = other.alpha;
            other.posX = tmpX;
            other.posY = tmpY;
            other.pressure = tmpPressure;
            other.alpha = tmpAlpha;
        }

    }

    /**
     * Records the state hasRemainingPoints later restores: rotation, carry, closed, jitter and the
     * Random position. Random values drawn after hasRemainingPoints therefore repeat those drawn
     * after this call. validCount goes back to the value hasRemainingPoints saved, and baseCount
     * takes drawCount.
     */
    public void clearTailRange() {
        baseCount = drawCount;
        validCount = prevValidCount;
        previousRotation = rotation;
        previousCarry = carry;
        previousClosed = closed;
        previousJitter = jitter;
        randomSeedPending = deriveSeed(random);
    }

    public float nextRandomFloat() {
        return random.nextFloat();
    }

    /**
     * Adds one point with pressure unclamped and records it as a one-point segment, which
     * applyPressureCurve counts like any other.
     */
    public void appendPoint(float x, float y, float pressure) {
        ensureCapacity(pointCount + 1);
        points[pointCount].posX = x;
        points[pointCount].posY = y;
        points[pointCount].pressure = pressure;
        points[pointCount].alpha = 1.0F;
        segmentEnds.add(++pointCount);
        setValidCount(pointCount);

    }

    /**
     * Keeps all points and segments; only drawing progress and saved tail state are cleared, with
     * the Random reseeded.
     */
    public void clearPath() {
        resetState(true);
    }

    /**
     * Rolls back to the state from takeSnapshot, only when a snapshot is pending and only once.
     * With pointsOnly false the draw counters, random seed, carry, rotation and jitter are
     * restored too.
     */
    public void clear(boolean pointsOnly) {
        // The flag is cleared first, so a second clear without a new takeSnapshot does nothing.
        if (snapRequested) {
            snapRequested = false;
            pointCount = snapshotPointCount;
            residual = snapshotResidual;
            lastX = snapshotLastX;
            lastY = snapshotLastY;
            lastPressure = snapshotPressure;
            // Drops segment ends recorded after the snapshot; the points past snapshotPointCount
            // stay in the pool and are overwritten later.
            for (; segmentEnds.size() > snapshotSegEnds; segmentEnds.remove(segmentEnds.size() - 1)) ;
            if (!pointsOnly) {
                drawCount = snapshotDrawCount;
                validCount = snapshotValidCount;
                // snapshotSeed comes from deriveSeed, so setSeed resumes the Random exactly where
                // the snapshot was taken.
                random.setSeed(snapshotSeed);
                carry = snapshotCarry;
                rotation = snapshotRotation;
                jitter = snapshotJitter;
            }
        }
    }

    /**
     * Records point state so clear can undo points added since. With pointsOnly false the draw
     * and random state is also recorded, which must match the pointsOnly passed to clear.
     */
    public void takeSnapshot(boolean pointsOnly) {
        snapRequested = true;
        snapshotPointCount = pointCount;
        snapshotResidual = residual;
        snapshotLastX = lastX;
        snapshotLastY = lastY;
        snapshotPressure = lastPressure;
        snapshotSegEnds = segmentEnds.size();
        if (!pointsOnly) {
            snapshotDrawCount = drawCount;
            snapshotValidCount = validCount;
            // Only the full snapshot serializes the Random; a points-only snapshot skips that
            // cost.
            snapshotSeed = deriveSeed(random);
            snapshotCarry = carry;
            snapshotRotation = rotation;
            snapshotJitter = jitter;
        }
    }

    /**
     * Brush types with ordinals 3 to 7 always add the point. Others add it only when it is at
     * least max(5, 2% of brushWidth) away from the last point.
     */
    public void addTailPoint(int i, float x, float y, float brushWidth, DrawModel.DrawLine.BrushType brushtype) {
        if (brushtype.ordinal() >= 3 && brushtype.ordinal() <= 7) {
            appendPoint(x, y, 100.0F);
        } else {
            // Distance is measured from the last stored point, or from the pen position when no
            // points exist. Example: brushWidth 400 gives a minimum of 8, and brushWidth 100 gives
            // 2, raised to 5.
            float prevX = lastX;
            float prevY = lastY;
            if (pointCount - 1 >= 0) {
                prevX = points[pointCount - 1].posX;
                prevY = points[pointCount - 1].posY;
            }
            float dx = x - prevX;
            float dy = y - prevY;
            double d = Math.sqrt(dx * dx + dy * dy);
            float minDist = brushWidth * 0.02F;
            if (minDist < 5.0F)
                minDist = 5.0F;
            if (d >= (double) minDist)
                appendPoint(x, y, 100.0F);
        }
    }

    public float getJitter() {
        return jitter;
    }

    /**
     * Traces the axis-aligned rectangle with corners (lastX, lastY) and (x, y). From (0,0) to
     * (4,3) it draws to (4,0), (4,3), (0,3) and back to (0,0).
     */
    private void drawRectangle(float x, float y, int pathQuality) {
        if (x == lastX && y == lastY) {
            return;
        }
        // Each lineTo moves lastX/lastY, so the starting corner is kept here for the last two
        // lines.
        float x1 = lastX;
        float y1 = lastY;

        lineTo(x, y1, pathQuality);
        lineTo(x, y, pathQuality);
        lineTo(x1, y, pathQuality);
        lineTo(x1, y1, pathQuality);
    }

    public double getCarry() {
        return carry;
    }

    public double getRotation() {
        return rotation;
    }

    public int getDrawCount() {
        return drawCount;
    }

    public PathPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PathPoint startPoint) {
        this.startPoint = startPoint;
    }

    public PathPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(PathPoint endPoint) {
        this.endPoint = endPoint;
    }

    public DrawModel.DrawLine.LineType getLineType() {
        return lineType;
    }

    private void clearNoise() {
        noiseA = -1;
        noiseB = -1;
        noiseC = -1;
    }

    /**
     * Three consecutive draws, so the values depend on where the Random sequence stands after
     * seeding or restoring.
     */
    public void generateNoise() {
        noiseA = nextRandomFloat();
        noiseB = nextRandomFloat();
        noiseC = nextRandomFloat();
    }

    /**
     * Not a pure query. It saves validCount for clearTailRange, narrows validCount to tailIndex
     * and restores the state clearTailRange captured. The result is true only when points remain
     * between drawCount and tailIndex.
     */
    public boolean hasRemainingPoints() {
        prevValidCount = validCount;
        validCount = tailIndex;
        rotation = previousRotation;
        carry = previousCarry;
        closed = previousClosed;
        jitter = previousJitter;
        // -1 marks that no seed has been captured since the constructor or resetState.
        if (randomSeedPending != -1) {
            random.setSeed(randomSeedPending);
        }
        return validCount > drawCount;
    }

    public int getValidCount() {
        return validCount;
    }

    public SHAPE_STYLE getShapeStyle() {
        return shapeStyle;
    }

    public PointF getAnchorPoint() {
        return anchorPoint;
    }

    public PointF getPendingPoint() {
        return pendingPoint;
    }

    public double getStepSize() {
        return stepSize;
    }

    /**
     * Bounds are checked against the pool length, not pointCount, so indices between pointCount
     * and capacity return stale pooled points.
     */
    public PathPoint getPoint(int i) {
        if (i < 0 || i >= points.length)
            return null;
        else
            return points[i];
    }

    public int getPointCount() {
        return pointCount;
    }

    boolean closed;
    private double carry = 0.0D;
    private double rotation = 0.0D;
    /**
     * Spacing in path units between generated points; it is private and assigned only here, so
     * every builder spaces points 1 unit apart.
     */
    private double stepSize = 1.0D;
    private float jitter = 0.0F;
    /**
     * Set by setPointOrStart in SHAPE_STYLE_SIMPLE mode instead of moving the pen.
     */
    PointF anchorPoint;
    /**
     * applyPressureCurve sets alpha to 1 from this index onward; clearTailRange copies drawCount
     * into it.
     */
    private int baseCount;
    /**
     * Number of points in the faded tail that starts at tailIndex.
     */
    private int tailCount;
    /**
     * Set once the start ramp has been written, so later applyPressureCurve calls do not redo it
     * until resetState clears it.
     */
    private boolean basePending;

    /**
     * Centre is the midpoint of (leftX,leftY)-(rightX,rightY); the radii are the distances from the
     * centre to (leftX,leftY) and to (topX,topY), and the rotation is the angle toward
     * (rightX,rightY).
     */
    public void addEllipseByCorners(int i, float topX, float topY, float leftX, float leftY, float bottomX, float bottomY, float rightX, float rightY) {
        lineType = DrawModel.DrawLine.LineType.ELLIPSE;
        shapeStyle = SHAPE_STYLE.SHAPE_STYLE_COMPLEX;
        float x = (leftX + rightX) / 2.0F;
        float y = (leftY + rightY) / 2.0F;
        float radiusX = PointF.length(x - leftX, y - leftY);
        float radiusY = PointF.length(x - topX, y - topY);
        double angle = Math.atan2(rightY - y, rightX - x);
        addRotatedEllipse(i, x, y, radiusX, radiusY, angle);
    }

    public void setDrawCount(int drawCount) {
        this.drawCount = drawCount;
    }

    /**
     * Values captured by clearTailRange and restored by hasRemainingPoints.
     */
    private double previousRotation;
    private double previousCarry;
    private boolean previousClosed;
    private float previousJitter;
    private int prevValidCount;
    private long randomSeedPending;
    /**
     * Last seed given to setSeed; resetState and resetAll reseed from it.
     */
    private int seed;
    private boolean seedJitter;
    DrawModel.DrawLine.LineType lineType;

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Stored only by its setter; no method shown here reads it.
     */
    private boolean openTaper;

    /** Whether the stroke's start is tapered when it is drawn (the live stroke's brush setting). */
    public void setOpenTaper(boolean openTaper) {
        this.openTaper = openTaper;
    }

    /**
     * Reseeding clears the noise values. With seedJitter set, jitter is the first float drawn from
     * the new seed, so it repeats for the same seed.
     */
    public void setSeed(int seed, boolean seedJitter) {
        // Stores seed and seedJitter so resetState can repeat the same start of the sequence.
        this.seed = seed;
        this.seedJitter = seedJitter;
        random.setSeed(seed);
        clearNoise();
        if (seedJitter) {
            jitter = random.nextFloat();
        } else {
            jitter = 0.f;
        }
    }

    /**
     * SHAPE_STYLE_COMPLEX shapes are drawn now from the pen position. Any other combination only
     * stores (x, y) in pendingPoint. For ellipses i selects the method, while lines and rectangles
     * use pathQuality.
     */
    public void addPrimitive(int i, DrawModel.DrawLine.LineType linetype, SHAPE_STYLE shapeStyle, float x, float y, int pathQuality) {
        lineType = linetype;
        this.shapeStyle = shapeStyle;
        if (linetype == DrawModel.DrawLine.LineType.LINE) {
            if (shapeStyle == SHAPE_STYLE.SHAPE_STYLE_COMPLEX) {
                lineTo(x, y, pathQuality);
                return;
            }
        } else if (linetype == DrawModel.DrawLine.LineType.RECTANGLE) {
            if (shapeStyle == SHAPE_STYLE.SHAPE_STYLE_COMPLEX) {
                drawRectangle(x, y, pathQuality);
                return;
            }
        } else if (linetype == DrawModel.DrawLine.LineType.ELLIPSE && shapeStyle == SHAPE_STYLE.SHAPE_STYLE_COMPLEX) {
            plotEllipse(i, x, y);
            return;
        }
        pendingPoint.set(x, y);
    }

    /**
     * SHAPE_STYLE_COMPLEX moves the pen and clamps pressure; SHAPE_STYLE_SIMPLE records
     * anchorPoint and leaves the pen where it was.
     */
    public void setPointOrStart(float x, float y, float pressure, SHAPE_STYLE shapeStyle) {
        this.shapeStyle = shapeStyle;
        if (shapeStyle == SHAPE_STYLE.SHAPE_STYLE_COMPLEX) {
            lastX = x;
            lastY = y;
            lastPressure = clampPressure(pressure);
        } else {
            anchorPoint.set(x, y);
        }
    }

    /**
     * Appends points spaced stepSize apart on the straight line from the last point to (x, y),
     * carrying the leftover distance in residual. E.g. stepSize 1, residual 0.4 and length 3 put
     * points at 0.6, 1.6 and 2.6, leaving residual 0.4.
     */
    public void addLineSegment(float x, float y, int pathQuality, float pressure) {
        // A zero-length line appends one point with unclamped pressure as its own segment and
        // leaves residual unchanged.
        if (x == lastX && y == lastY) {
            appendPoint(x, y, pressure);
            return;
        }
        pressure = clampPressure(pressure);
        double dInter = Math.sqrt(Math.pow(x - lastX, 2.D) + Math.pow(y - lastY, 2.D));
        // Room for one point per stepSize of length plus one.
        int capacity = (int) ((double) pointCount + dInter / stepSize + 1.D);
        ensureCapacity(capacity);

        double dt;
        // At quality 7 and above, an empty path gets its first point exactly at the start.
        if (pathQuality >= 7) {
            if (pointCount == 0) {
                dt = 0;
            } else {
                dt = stepSize - residual;
            }
        } else {
            dt = stepSize - residual;
        }
        for (; dt <= dInter; dt += stepSize) {
            // A straight line has constant speed, so t proportional to distance spaces points
            // exactly stepSize apart.
            double t = dt / dInter;
            double u = 1.0D - t;
            float ddx = (float) (lastX * u + x * t);
            float ddy = (float) (lastY * u + y * t);

            float samplePressure = (float) (u * lastPressure + t * pressure);
            points[pointCount].posX = ddx;
            points[pointCount].posY = ddy;
            points[pointCount].pressure = samplePressure;
            points[pointCount].alpha = 1.0F;
            pointCount++;
        }

        // Distance left from the last emitted point to the endpoint, carried into the next
        // segment.
        residual = dInter - (dt - stepSize);
        lastX = x;
        lastY = y;
        lastPressure = pressure;
        // The line is recorded as one segment even when it was too short to emit a point.
        segmentEnds.add(pointCount);
        setValidCount(pointCount);
    }

    public void setCarry(double carry) {
        this.carry = carry;
    }

    /**
     * Ramps alpha in over the first edgeStartPad segments and out over the last edgeEndPad, using
     * segmentEnds as boundaries. It also updates drawCount, tailIndex and tailCount for
     * hasRemainingPoints and the next call.
     */
    public void applyPressureCurve(float edgeStartPad, float edgeEndPad, boolean applyEdgeStart, boolean applyEdgeEnd, boolean extendEndPad) {
        int edgeStartPadI = Math.round(edgeStartPad);
        int edgeEndPadI = Math.round(edgeEndPad);
        boolean hasEndPadding = false;
        boolean hasStartPadding = true;
        // With extendEndPad the end ramp spans one more segment. The end fade is applied only when
        // the unextended end pad was non-zero and either apply flag is set.
        if (extendEndPad) {
            hasStartPadding = edgeEndPadI != 0;
            edgeEndPadI++;
        }
        int segmentCount = segmentEnds.size();


        if (applyEdgeStart || applyEdgeEnd) {
            hasEndPadding = true;
        }

        // The stroke has too few segments for both ramps. The start ramp gets its share, e.g. pads
        // 4 and 4 with 4 segments give ceil(4/8·4) = 2 ramp segments reaching smoothStep(2/4) ≈
        // 0.79. The remaining points fade from that level.
        if (segmentCount <= edgeStartPadI + edgeEndPadI) {
            int oldValidCount = validCount;
            float startPad = edgeStartPadI;
            int segmentLimit = (int) Math.ceil(startPad * 1.0F / (edgeStartPadI + edgeEndPadI) * segmentCount);
            float alpha = 0.f;
            int segStart = 0;
            float lastAlpha = 1.0F;


            for (int seg = 0; seg < segmentLimit; seg++) {
                float progress = (float) (seg + 1) * 1.0f / startPad;
                float segAlpha = smoothStep(progress);
                int segEnd = segmentEnds.get(seg);
                for (int idx = segStart; idx < segEnd; idx++) {
                    // Within a segment, alpha moves from the previous segment's level at its first
                    // point toward this segment's target at its end.
                    float t = (float) (segEnd - idx) * 1.0f / (float) (segEnd - segStart);
                    points[idx].alpha = alpha * t + (1.0F - t) * segAlpha;
                }

                segStart = segEnd;
                alpha = segAlpha;
                lastAlpha = alpha;
            }

            for (int idx = segStart; idx < validCount; ) {
                if (hasEndPadding && hasStartPadding) {
                    points[idx].alpha = smoothStep((validCount - idx) * 1.0F / (validCount - segStart)) * lastAlpha;
                } else {
                    points[idx].alpha = lastAlpha;
                }
                idx++;
            }

            // The whole stroke is treated as tail: drawCount and tailIndex return to 0.
            this.tailCount = oldValidCount;
            this.drawCount = 0;
            this.tailIndex = 0;
        } else {
            if (!this.basePending) {
                float alpha = 0.f;
                this.basePending = true;
                int segStart = 0;

                // Ramp alpha up over the first edgeStartPad segments
                for (int seg = 0; seg < edgeStartPadI; ) {
                    float progress = (float) (seg + 1) * 1.0f / (float) edgeStartPadI;
                    float segAlpha = smoothStep(progress);
                    int segEnd = segmentEnds.get(seg);
                    for (int idx = segStart; idx < segEnd; idx++) {
                        float t = (float) (segEnd - idx) * 1.0f / (float) (segEnd - segStart);
                        this.points[idx].alpha = alpha * t + (1.0F - t) * segAlpha;
                    }

                    alpha = segAlpha;
                    segStart = segEnd;
                    seg++;
                }

            }

            // Points the previous call faded as the tail, from tailIndex for tailCount points, are
            // reset to full alpha here along with the rest above baseCutoff.
            int minValidLimit = Math.min(this.validCount, tailIndex + tailCount);

            int baseCutoff;
            if (edgeStartPadI > 0) {
                // Full alpha starts after the start ramp, or at baseCount when that is further
                // along.
                baseCutoff = Math.max(this.baseCount, segmentEnds.get(edgeStartPadI - 1));
            } else {
                baseCutoff = this.baseCount;
            }

            for (int idx = baseCutoff; idx < minValidLimit; points[idx++].alpha = 1.0F) ;

            // Points after the segment end that precedes the last edgeEndPadI segments. With ends
            // [10,20,30,40], validCount 40 and edgeEndPadI 2, that end is 20, so 20 points fade.
            int stopIndex = this.validCount - this.segmentEnds.get(this.segmentEnds.size() - edgeEndPadI - 1);

            stopIndex = Math.min(stopIndex, this.validCount);
            int endCountIndex = this.validCount - 1;

            // Process tail points from the end backward
            int fadedCount = 0;
            // The last point gets smoothStep(0) = 0, and alpha rises toward 1 moving back toward
            // the ramp's start.
            for (; fadedCount < stopIndex; fadedCount++) {
                if (hasEndPadding && hasStartPadding) {
                    this.points[endCountIndex].alpha = smoothStep(fadedCount * 1.0F / stopIndex);
                } else {
                    this.points[endCountIndex].alpha = 1.0F;
                }
                endCountIndex--;
            }


            // Set final draw counts
            this.tailCount = fadedCount;
            // hasRemainingPoints will compare drawCount against tailIndex, the first faded point.
            this.drawCount = this.baseCount;
            this.tailIndex = endCountIndex + 1;
        }
    }

    /**
     * fadeIn and fadeOut are the fractions of validCount faded in at the start and out at the end;
     * they must be non-negative and sum to at most 1. fullFromStart and fullFromEnd give how far
     * full alpha is set from each end; with flag false only those full spans are written.
     */
    public void applyFadeRange(boolean flag, float fadeIn, float fadeOut, float fullFromStart, float fullFromEnd) {
        if (fadeIn < 0.0F || fadeOut < 0.0F || fadeIn + fadeOut > 1.0F)
            return;
        // Example: validCount 100, fadeIn 0.2, fadeOut 0.1, fullFromStart 0.5, fullFromEnd 0.4.
        // Points 0–19 ramp up, 20–49 and 60–89 get 1, 90–99 ramp down, and 50–59 are left
        // unchanged.
        int i = 0;
        int fadeInEnd = (int) ((float) validCount * fadeIn);
        int fadeOutStart = (int) ((float) validCount * (1.0F - fadeOut));
        int fullStartEnd = (int) ((float) validCount * fullFromStart);
        int fullEndStart = (int) ((float) validCount * (1.0F - fullFromEnd));
        if (flag) {
            for (int idx = i; idx < fadeInEnd; idx++)
                points[idx].alpha = smoothStep((float) idx / (float) fadeInEnd);

            for (int idx = fadeInEnd; idx < fullStartEnd; idx++)
                points[idx].alpha = 1.0F;

            for (int idx = fullEndStart; idx < fadeOutStart; idx++)
                points[idx].alpha = 1.0F;

            // The fade-out ends at smoothStep(1/n) on the last point, not at zero.
            for (int idx = fadeOutStart; idx < validCount; idx++)
                points[idx].alpha = smoothStep((float) (validCount - idx) / (float) (validCount - fadeOutStart));

        } else {
            for (int idx = i; idx < fullStartEnd; idx++)
                points[idx].alpha = 1.0F;

            for (int idx = fullEndStart; idx < validCount; idx++)
                points[idx].alpha = 1.0F;

        }
    }

    /**
     * Clears drawing progress and saved tail state but keeps the points and segments. With reseed
     * set the Random is reseeded so the same stroke repeats its random values.
     */
    public void resetState(boolean reseed) {
        if (reseed) {
            // setSeed with seedJitter drew one float for jitter, so this draw is repeated to line
            // the sequence up with the state just after setSeed.
            random.setSeed(seed);
            if (seedJitter)
                random.nextFloat();
        }
        drawCount = 0;
        carry = 0;
        closed = false;
        rotation = 0;
        startPoint = null;
        endPoint = null;
        baseCount = 0;
        tailIndex = 0;
        tailCount = 0;
        prevValidCount = 0;
        previousRotation = 0;
        randomSeedPending = -1L;
        previousCarry = 0;
        previousClosed = false;
        previousJitter = 0;
        basePending = false;
    }

    public void setValidCount(int validCount) {
        this.validCount = validCount;
    }

    /**
     * First index of the faded tail, set by applyPressureCurve; hasRemainingPoints copies it into
     * validCount.
     */
    private int tailIndex;
    /**
     * Set by takeSnapshot and consumed by clear, allowing one rollback per snapshot.
     */
    private boolean snapRequested;
    private int snapshotPointCount;
    private double snapshotResidual;
    private float snapshotLastX;
    private float snapshotLastY;
    private float snapshotPressure;
    private int snapshotSegEnds;
    private int snapshotDrawCount;
    private int snapshotValidCount;
    private long snapshotSeed;
    private double snapshotCarry;
    private double snapshotRotation;
    private float snapshotJitter;
    /**
     * Scratch lists for plotEllipseFilled, empty between its calls.
     */
    private ArrayList<PathPoint> quadrant1;
    private ArrayList<PathPoint> quadrant2;
    private ArrayList<PathPoint> quadrant3;
    private ArrayList<PathPoint> quadrant4;
    SHAPE_STYLE shapeStyle;
    private PathPoint startPoint;
    private PathPoint endPoint;
    /**
     * Stores the coordinates of primitives that addPrimitive does not draw immediately.
     */
    PointF pendingPoint;

    public HSJPath() {
        closed = false;
        randomSeedPending = -1L;
        previousCarry = 0;
        previousClosed = false;
        previousJitter = 0.0F;
        basePending = false;
        snapRequested = false;
        snapshotResidual = 0.0D;
        snapshotCarry = 0.0D;
        snapshotJitter = 0.0F;
        quadrant1 = new ArrayList<>();
        quadrant2 = new ArrayList<>();
        quadrant3 = new ArrayList<>();
        quadrant4 = new ArrayList<>();
        shapeStyle = SHAPE_STYLE.SHAPE_STYLE_COMPLEX;
        anchorPoint = new PointF();
        pendingPoint = new PointF();
        //100个初始PathPoint对象，不够时由ensureCapacity扩容
        points = new PathPoint[100];
        // Fills all 100 slots so the pool invariant holds from the start.
        int i = 0;
        do {
            if (i >= points.length)
                break;
            points[i] = new PathPoint();
            i++;
        } while (true);
        // Unseeded until setSeed; resetState before any setSeed reseeds with seed 0.
        random = new Random();
    }

    public void resetAll() {
        // Unlike resetState this also empties the points and segments, clears noise and turns
        // seedJitter off. No jitter draw is repeated after reseeding.
        random.setSeed(seed);
        pointCount = 0;
        residual = 0.0D;
        drawCount = 0;
        validCount = 0;
        carry = 0;
        closed = false;
        jitter = 0.0F;
        seedJitter = false;
        rotation = 0;
        lineType = DrawModel.DrawLine.LineType.NORMAL;
        shapeStyle = SHAPE_STYLE.SHAPE_STYLE_COMPLEX;
        startPoint = null;
        endPoint = null;
        clearNoise();
        baseCount = 0;
        tailIndex = 0;
        tailCount = 0;
        prevValidCount = 0;
        previousRotation = 0;
        segmentEnds.clear();
        randomSeedPending = -1L;
        previousCarry = 0;
        previousClosed = false;
        previousJitter = 0.0F;
        basePending = false;
    }
}
