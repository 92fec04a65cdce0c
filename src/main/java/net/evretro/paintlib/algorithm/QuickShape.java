/*
 * Recognizes a freehand stroke as a line, triangle, rectangle, polygon, circle or ellipse. Callers
 * feed samples through addPoint, which grows the bounding box and restarts an 800 ms hold timer
 * whenever the pen moves beyond 2 dp; if nothing has been recognized by then, a check queued on
 * the PaintView fires the hold listener. recognize simplifies the stroke, joins nearly closed
 * ends, drops near-straight vertices, classifies by vertex count, and for curved closed strokes
 * fits an ellipse to the raw samples. stop freezes input and timers until reset clears all state,
 * and setPaintView must precede any hold timeout.
 */
package net.evretro.paintlib.algorithm;

import net.evretro.hsjpro.utils.DensityUtils;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;

import java.util.ArrayList;

import net.evretro.paintlib.huaweipencilengine.ShapeType;
import net.evretro.paintlib.views.PaintView;

import shape.PointPath;
import shape.EllipseData;
import shape.ShapeResult;

import vector.Vector3;

public class QuickShape {

    public enum QuickShapeType {
        Unknown, // 未知
        Segment, // 线段
        MultiSegment, // 折线
        Circle, // 正圆
        Ellipse, // 椭圆
        Triangle, // 三角形
        Rectangle, // 矩形
        Polygon, // 多边形
        Curve, // 曲线
    }

    /**
     * Result of the last recognize call; Unknown until a shape is classified and again after
     * reset.
     */
    public QuickShapeType shapeType = QuickShapeType.Unknown;

    public final ArrayList<Vector3> allPoints = new ArrayList<>();
    /**
     * Set only when an ellipse or circle is fitted. Entries 2 and 3 are halved before use, and
     * entry 4 is zeroed for circles.
     */
    public float[] ellipseParams;
    private final ArrayList<Vector3> points = new ArrayList<>();
    /**
     * Pen travel in px at or below which a new sample counts as holding still.
     */
    private final float moveTolerance = DensityUtils.dpToPx(2);
    /**
     * Delayed hold checks run on this handler's looper and are then re-queued onto the PaintView.
     */
    private final Handler handler = new Handler();
    private RectF bounds = new RectF();
    private final float minBoundsSize = DensityUtils.dpToPx(10);
    /**
     * recognized blocks hold callbacks after a shape is found, while stopped blocks input,
     * recognition and the listener until reset.
     */
    private boolean recognized;
    private boolean stopped;
    private HoldTimeoutListener holdTimeoutListener;
    private Vector3 lastPoint;
    private PaintView paintView;

    /**
     * The identity check discards a stale timeout: if the pen moved again, lastPoint is a newer
     * object than the one captured when the timer started.
     */
    private void onHoldTimeout(Vector3 point) {
        if (lastPoint != point || recognized) {
            return;
        }

        if (holdTimeoutListener != null && !stopped) {
            holdTimeoutListener.onTimeout();
        }
    }

    /**
     * paintView must be set by now, since the check is hopped onto its event queue.
     */
    private void postHoldTimeout(Vector3 point) {
        paintView.queueEvent(() -> onHoldTimeout(point));
    }

    /**
     * Douglas–Peucker simplification over points, using explicit stacks instead of recursion. Each
     * range [first, last] finds the interior point farthest from the segment; if its squared
     * distance exceeds squaredTolerance, that point is kept and both halves are pushed. Kept
     * points return in their original order with both endpoints included. recognize calls it only
     * with two or more points.
     */
    private ArrayList<Vector3> simplify(float squaredTolerance) {
        int sLen = points.size();

        int first = 0;
        int last = sLen - 1;
        int index = -1;

        var markerIndex = -1;
        int i;
        var sqDist = 0f;
        var maxSqDist = 0f;
        float x, y;

        // Each kept point pushes two ranges and a point is kept at most once, so 2 × size entries
        // bound both stacks.
        var firstStack = new int[sLen * 2];
        var lastStack = new int[sLen * 2];

        boolean[] markerMask = new boolean[sLen];
        markerMask[last] = true;
        markerMask[first] = true;

        // 用栈代替递归做折线抽稀，保留偏离首尾连线最远且超过容差的点
        while (last >= 0) {
            maxSqDist = 0;

            for (i = first + 1; i < last; i++) {
                x = points.get(i).x - points.get(first).x;
                y = points.get(i).y - points.get(first).y;
                float sLen2 = points.get(last).x - points.get(first).x;
                float sLen3 = points.get(last).y - points.get(first).y;

                // t projects point i onto first→last and is clamped to [0, 1], so the distance is
                // measured to the segment rather than the infinite line.
                float t = x * sLen2 + y * sLen3;

                t /= sLen2 * sLen2 + sLen3 * sLen3;

                if (t < 0) {
                    t = 0;
                } else if (t > 1) {
                    t = 1;
                }

                // For example, with first (0,0), last (10,0) and point (5,3), t = 50/100 = 0.5 and
                // the squared distance is 0² + 3² = 9.
                sqDist = (x - t * sLen2) * (x - t * sLen2)
                        + (y - t * sLen3) * (y - t * sLen3);

                // update the maximum
                if (sqDist > maxSqDist) {
                    index = i;
                    maxSqDist = sqDist;
                }
            }

            if (maxSqDist > squaredTolerance) {
                markerMask[index] = true;
                markerIndex += 1;
                firstStack[markerIndex] = first;
                lastStack[markerIndex] = index;
                markerIndex += 1;
                firstStack[markerIndex] = index;
                lastStack[markerIndex] = last;
            }

            // remove one item from the stack.
            if (markerIndex < 0) {
                break;
            }

            // Pops the most recently pushed range, so the right half is processed before the left,
            // depth-first.
            first = firstStack[markerIndex];
            last = lastStack[markerIndex];
            markerIndex--;
        }

        ArrayList<Vector3> rst = new ArrayList<>();
        for (i = 0; i < sLen; i++) {
            if (markerMask[i]) {
                rst.add(points.get(i));
            }
        }
        return rst;
    }

    private static float squaredDistance(Vector3 a, Vector3 b) {
        return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
    }

    /**
     * Returns the angle in radians, from 0 to π, between the rays from pivot to p1 and p2, using
     * acos of the normalised dot product. π means pivot lies straight between them. A zero-length
     * ray divides by zero.
     */
    private static double angleAt(Vector3 pivot, Vector3 p1, Vector3 p2) {
        float ax = p1.x - pivot.x;
        float ay = p1.y - pivot.y;
        float bx = p2.x - pivot.x;
        float by = p2.y - pivot.y;

        return Math.acos((ax * bx + ay * by) / Math.sqrt(ax * ax + ay * ay) / Math.sqrt(bx * bx + by * by));
    }

    public void setHoldTimeoutListener(HoldTimeoutListener listener) {
        this.holdTimeoutListener = listener;
    }

    /**
     * The first sample only seeds lastPoint and starts no timer, so a hold is detected only after
     * the pen has once moved beyond the tolerance.
     */
    public void addPoint(float x, float y, float z) {
        if (stopped) {
            return;
        }

        var newPoint = new Vector3(x, y, z);
        boolean queueTimeout = false;

        if (lastPoint != null) {
            // 移动超过阈值才重新开始悬停计时，避免抖动造成悬停失败
            float dx = newPoint.x - lastPoint.x;
            float dy = newPoint.y - lastPoint.y;
            double distance = Math.sqrt(dx * dx + dy * dy);

            if (distance > moveTolerance) {
                // Passing null drops every pending timer on this handler, so at most one hold
                // check is ever outstanding.
                handler.removeCallbacksAndMessages(null);
                lastPoint = newPoint;
                queueTimeout = true;
            }
        } else {
            lastPoint = newPoint;
        }

        if (queueTimeout && !recognized) {
            // The captured object is what onHoldTimeout later compares by identity against the
            // current lastPoint.
            final Vector3 lastPoint_ = lastPoint;
            handler.postDelayed(() -> postHoldTimeout(lastPoint_), 800);
        }

        // The box is seeded from the first sample because union on a fresh zero RectF would also
        // stretch it to include the origin.
        if (points.isEmpty()) {
            bounds.set(newPoint.x, newPoint.y, newPoint.x, newPoint.y);
        } else {
            bounds.union(newPoint.x, newPoint.y);
        }

        points.add(newPoint);
    }

    /**
     * Collected points are kept; only reset clears them and re-enables input.
     */
    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null); // clear all messages
    }

    /**
     * Returns null when stopped, with fewer than two samples, when both box sides are under 10 dp,
     * or when no class fits. A non-null result sets recognized and cancels the hold timer.
     */
    public ShapeResult recognize() {
        if (stopped) {
            return null;
        }

        if (points.size() < 2) {
            return null;
        }

        // 都还不到 10 dp，就不需要判断了
        if (bounds.width() < minBoundsSize && bounds.height() < minBoundsSize) {
            return null;
        }

        // simplify compares squared distances, so the pixel value is squared: if dpToPx(6) returns
        // 18, the threshold is 324.
        float squaredTolerance = DensityUtils.dpToPx(6);
        squaredTolerance *= squaredTolerance;

        var boundaries = simplify(squaredTolerance);

        var joined = false;
        var closed = false;

        if (boundaries.size() > 1) {
            // 考虑联通，三角形、矩形等情况
            var end = boundaries.size() - 1;
            float squaredDistance = squaredDistance(boundaries.get(0), boundaries.get(end));

            // 20dp，首尾点小于这个距离，就自动合并
            float joinDist = DensityUtils.dpToPx(20);
            joined = squaredDistance < joinDist * joinDist;

            // 60dp，首尾在这个距离内，才考虑识别为曲线图形
            float closeDist = DensityUtils.dpToPx(60);
            closed = squaredDistance < closeDist * closeDist;

            // For example, ends at (0,0) and (10,4) merge into one vertex at (5,2), and the list
            // then holds a ring with no duplicate start point.
            if (joined) {
                boundaries.get(0).x = (boundaries.get(0).x + boundaries.get(end).x) / 2f;
                boundaries.get(0).y = (boundaries.get(0).y + boundaries.get(end).y) / 2f;
                boundaries.remove(end);
            }
        }

        // Only a stroke whose ends came within 60 dp can be treated as a curve.
        var curved = closed;

        // 去掉接近平角的顶点，合并近似共线的线段
        if (boundaries.size() > 2) {
            // The copy is taken before pruning, so the curve test below sees the unpruned
            // vertices.
            var clone = new ArrayList<>(boundaries);

            // For an open stroke the endpoints are never tested; for a joined ring every vertex
            // is, with neighbour indices wrapping modulo size.
            var start = joined ? 0 : 1;
            var end = joined ? boundaries.size() - 1 : boundaries.size() - 2;
            // Going backwards keeps lower indices valid after remove(i); neighbours are read from
            // the already-pruned list.
            for (int i = end; i >= start; i--) {
                var pivot = boundaries.get(i);
                var pivotPrev = boundaries.get((i - 1 + boundaries.size()) % boundaries.size());
                var pivotNext = boundaries.get((i + 1 + boundaries.size()) % boundaries.size());

                // 计算当前点（pivot）处的夹角，接近平角就删除点
                double a = angleAt(pivot, pivotPrev, pivotNext);

                float distA = squaredDistance(pivotPrev, pivot);
                float distB = squaredDistance(pivot, pivotNext);
                // [0-1]
                float distFactor = Math.abs(distA - distB) / (distA + distB);
                float angleDelta = distFactor * distFactor; // 变化分布更加平滑
                // 两侧边长相差越大，删除点的角度阈值越小
                double maxAngle = Math.toRadians(160 - 40 * angleDelta);

                // Equal sides give a factor of 0 and a 160° threshold. Squared side lengths 1 and
                // 9 give a factor of 0.8, a delta of 0.64 and a threshold of 160 - 25.6 = 134.4°.
                if (a > maxAngle) {
                    boundaries.remove(i);
                }
            }

            // 确定多边形是否为曲线多边形
            if (curved) {
                // The curve test scans the copy from its own last index down to the same start,
                // against a fixed 170° threshold.
                end = clone.size() - 1;
                for (int i = end; i >= start; i--) {
                    var pivot = clone.get(i);
                    var pivotPrev = clone.get((i - 1 + clone.size()) % clone.size());
                    var pivotNext = clone.get((i + 1 + clone.size()) % clone.size());

                    // 计算当前点（pivot）处的夹角，偏离平角不到 10 度就删除点
                    double a = angleAt(pivot, pivotPrev, pivotNext);
                    if (a > Math.toRadians(170)) {
                        clone.remove(i);
                    }
                }

                // 剩余顶点多于 4 个就算曲线
                curved = clone.size() > 4;
            }
        }

        // Classes by vertex count. Two vertices make a segment, and three make a triangle only if
        // joined. Four joined vertices make a polygon or rectangle. Anything else stays Unknown
        // unless the ellipse fit below applies.
        shapeType = QuickShapeType.Unknown;

        if (boundaries.size() == 2) {
            shapeType = QuickShapeType.Segment;
        } else if (boundaries.size() == 3) {
            if (joined) {
                shapeType = QuickShapeType.Triangle;
            }
        } else if (boundaries.size() == 4) {
            if (joined) {
                shapeType = QuickShapeType.Polygon;

                var minAngle = Math.toRadians(75);
                var maxAngle = Math.toRadians(105);
                var a = boundaries.get(0);
                var b = boundaries.get(1);
                var c = boundaries.get(2);
                var d = boundaries.get(3);

                // 四个内角都在 75 度到 105 度之间才算矩形
                boolean isRectangle;
                // a
                var m = angleAt(a, b, d);
                isRectangle = m > minAngle && m < maxAngle;
                // b
                m = angleAt(b, a, c);
                isRectangle = isRectangle && (m > minAngle && m < maxAngle);
                // c
                m = angleAt(c, b, d);
                isRectangle = isRectangle && (m > minAngle && m < maxAngle);
                // d
                m = angleAt(d, c, a);
                isRectangle = isRectangle && (m > minAngle && m < maxAngle);

                if (isRectangle) {
                    shapeType = QuickShapeType.Rectangle;
                    // 把 b 移到以 ac 为直径的圆上，d 取 b 关于中心的对称点
                    float centerX = (a.x + c.x) / 2f;
                    float centerY = (a.y + c.y) / 2f;
                    // Putting b on the circle with diameter ac makes the angle at b exactly 90°.
                    // Mirroring b through the centre then gives equal, bisecting diagonals, which
                    // is a true rectangle, while a and c stay fixed.
                    double halfDiag = Math.sqrt(squaredDistance(a, c)) / 2.0;

                    float ax = b.x - centerX;
                    float ay = b.y - centerY;
                    double scale = halfDiag / Math.sqrt(ax * ax + ay * ay);
                    b.x = (float) (centerX + ax * scale);
                    b.y = (float) (centerY + ay * scale);
                    d.x = centerX + centerX - b.x;
                    d.y = centerY + centerY - b.y;
                }
            }
        }

        // 曲线时用原始采样点拟合椭圆
        if (curved) {
            // A finer 2 dp pass measures how many vertices the stroke really needs.
            squaredTolerance = DensityUtils.dpToPx(2);
            squaredTolerance *= squaredTolerance;

            var curve = simplify(squaredTolerance);

            // 顶点数还是太多，需要是曲线才可以
            var invalid = shapeType == QuickShapeType.Unknown ? curve.size() > 10
                    : (shapeType != QuickShapeType.Rectangle && curve.size() > 20);

            // A closed stroke that still needs many vertices is refitted as an ellipse. With no
            // shape yet, more than 10 is enough; a triangle or polygon is overridden only above
            // 20, and a rectangle never is.
            if (invalid) {
                // The fit uses every raw sample, not the simplified vertices.
                float[] xValues = new float[points.size()];
                float[] yValues = new float[points.size()];

                for (int i = 0; i < points.size(); i++) {
                    xValues[i] = points.get(i).x;
                    yValues[i] = points.get(i).y;
                }

                ellipseParams = new float[5];
                new EllipseFitter().fit(xValues, yValues, ellipseParams);

                // 两轴长度接近时按正圆处理
                if (Math.abs(ellipseParams[2] - ellipseParams[3]) < (ellipseParams[2] + ellipseParams[3]) / 2 * 0.2) {
                    // For example, fitted values 100 and 110 differ by 10, which is under 105 ×
                    // 0.2 = 21, so both become (210/2)/2 = 52.5.
                    ellipseParams[2] = (ellipseParams[2] + ellipseParams[3]) / 2 / 2;
                    ellipseParams[3] = ellipseParams[2];
                    ellipseParams[4] = 0; // 忽略角度设置为0
                    shapeType = QuickShapeType.Circle;
                } else {
                    ellipseParams[2] /= 2;
                    ellipseParams[3] /= 2;
                    shapeType = QuickShapeType.Ellipse;
                }
            }
        }

        ShapeResult shapeResult = null;

        // Ovals carry the fitted ellipse data. Every other class carries its vertex path, closed
        // by repeating the first vertex when joined.
        if (shapeType != QuickShapeType.Unknown) {
            if (shapeType == QuickShapeType.Ellipse || shapeType == QuickShapeType.Circle) {
                shapeResult = new ShapeResult();
                shapeResult.type = ShapeType.SHAPE_TYPE_OVAL;
                shapeResult.data = new EllipseData(ellipseParams[0], ellipseParams[1], ellipseParams[2], ellipseParams[3], ellipseParams[4]);
            } else {
                if (shapeType == QuickShapeType.Segment) {
                    shapeResult = new ShapeResult();
                    shapeResult.type = ShapeType.SHAPE_TYPE_LINE;
                } else if (shapeType == QuickShapeType.Rectangle) {
                    shapeResult = new ShapeResult();
                    shapeResult.type = ShapeType.SHAPE_TYPE_RETANGLE;
                } else {
                    shapeResult = new ShapeResult();
                    shapeResult.type = ShapeType.SHAPE_TYPE_POLYGON;
                }

                ArrayList<PointF> pointFList = new ArrayList<>();
                for (int i = 0; i < boundaries.size(); i++) {
                    pointFList.add(new PointF(boundaries.get(i).x, boundaries.get(i).y));
                }
                if (joined) {
                    pointFList.add(new PointF(boundaries.get(0).x, boundaries.get(0).y));
                }
                shapeResult.data = new PointPath(pointFList);
            }
        }

        if (shapeResult != null) {
            recognized = true;
            handler.removeCallbacksAndMessages(null); // stop hold timeout callback
        }

        return shapeResult;
    }

    /**
     * Prepares for a new stroke by clearing samples, box, flags and pending timers; the listener
     * and paintView are kept.
     */
    public void reset() {
        shapeType = QuickShapeType.Unknown;

        allPoints.clear();
        points.clear();
        lastPoint = null;
        recognized = false;

        handler.removeCallbacksAndMessages(null);

        bounds.setEmpty();

        stopped = false;
    }

    public void setPaintView(PaintView paintView) {
        this.paintView = paintView;
    }

    /**
     * Called on the PaintView queue when the pen rests for 800 ms on one spot before any shape has
     * been recognized.
     */
    public interface HoldTimeoutListener {
        void onTimeout();
    }
}
