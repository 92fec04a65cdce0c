/*
 * Turns touch input into brush strokes: each event is mapped to canvas space, recorded into a
 * DrawLine builder and drawn as quadratic curves on an HSJPath, with one of four smoothing modes
 * applied on the way. setup supplies the path, builders and brush; onTouchDown then starts a
 * stroke, onTouchMove extends it and may return a Runnable that draws an unrecorded segment toward
 * the current sample, and drawDot finishes it and calls reset. Raw smooths with weighted windows
 * over a parallel raw builder, Lazy trails the finger on a leash drawn by drawBrushCursor, and
 * Skip blends input into a sliding sample history.
 */
package net.evretro.paintlib.module;

import geometry.MathUtil;

import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLES30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import net.evretro.paintlib.layer.HSJPath;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.views.PaintView;
import net.evretro.paintlib.views.SPECIAL_STATE;

import app.AppContext;

import settings.BrushSettings;

import glutil.GLTool;
import glutil.ColorUtil;

import cursor.LineShader;

import shader.ShaderManager;

/**
 * Holds the state of one stroke at a time between setup and drawDot; the lists and sample objects
 * are reused and mutated in place across events and strokes.
 */
public class TouchModule {

    /**
     * Scales smoothStrength into the weight kept from the previous history sample in Skip
     * blending: strength 0.5 gives w1 = 0.4, so a new input keeps 60 percent of its own value.
     */
    private final float decay = 0.8f;

    /**
     * Any value other than SPECIAL_STATE_NONE turns smoothing off in needsNoSmoothing.
     */
    private SPECIAL_STATE specialState;

    /**
     * Used three ways: the Lazy leash radius (strength times 100 dp), the Skip blend weight (times
     * decay) and, together with the brush's own strength, the Skip window size.
     */
    private float smoothStrength;

    /**
     * Lazy leash radius in pixels, set only by startLazyStroke; zero hides the cursor in
     * drawBrushCursor, and reset sets it back to zero.
     */
    private float minDistance;

    /**
     * setup reads taper lengths from it at once and most stroke methods dereference it, so it must
     * be non-null before any touch call.
     */
    private BrushModel.Brush.Builder brush;

    /**
     * Raw mode half-width k: a full smoothing window is 2k + 1 raw points; 1 and 2 select their
     * own weights and other positive values select the seven-point weights.
     */
    private int smoothCount;

    /**
     * Chosen in the constructor from the stored smooth mode and changeable through setSmoothType;
     * drawDot and onTouchMove dispatch on it.
     */
    private SmoothType smoothType;

    /**
     * True from onTouchDown until reset; the cursor is drawn only while it is set.
     */
    private boolean active;

    /**
     * Latest unmapped touch position in Lazy mode, the finger end of the leash.
     */
    private float lastX, lastY;

    /**
     * Receives every curve, dot and tail point; supplied by setup and cleared by onTouchDown.
     */
    private HSJPath path;

    private int strokeColor;

    /**
     * When set, onTouchMove records points and adds tail points drawn with textureId instead of
     * curves, and needsNoSmoothing returns true.
     */
    private boolean textured;

    private int textureId;

    /**
     * Lazy anchor in unmapped coordinates: the last recorded point mapped back to the screen, used
     * as the leash end and the centre of the cursor circle.
     */
    private float prevX, prevY;

    /**
     * Skip window of blended samples: primed with smoothWindow - 1 copies of the first point, it
     * grows by one in addSkipPoint and loses its oldest entry at the end, so it holds smoothWindow
     * - 1 samples between events.
     */
    private final ArrayList<HSJPath.PathSample> history = new ArrayList<>();

    /**
     * Scratch samples, at least smoothWindow - 1 of them, used to project the blend forward toward
     * a target point; each pass writes every entry it later reads, so values from an earlier event
     * or stroke are never read.
     */
    private final ArrayList<HSJPath.PathSample> bufferedSamples = new ArrayList<>();

    /**
     * lineBuilder holds the recorded, smoothed points; rawLineBuilder holds the unsmoothed Raw
     * copies, and smoothLastPoints reads one and writes the other at the same index, so their
     * indices must line up.
     */
    private DrawModel.DrawLine.Builder lineBuilder, rawLineBuilder;

    /**
     * Any value other than NORMAL disables smoothing.
     */
    private DrawModel.DrawLine.LineType lineType;

    /**
     * Disables smoothing, and selects the smaller fallback pressure for a negative input.
     */
    private boolean noTaper;

    private DrawModel.DrawLine.BrushType brushType;

    /**
     * Copied from the brush by setup; in Skip mode beginSmoothStroke replaces them with
     * computeTaperLength results.
     */
    private float headLength, tailLength;

    private PaintView canvasView;

    /**
     * Skip averaging window, at least 2 once beginSmoothStroke sets it to round(s^2 * 23) + 2, s
     * being the larger of the two strengths.
     */
    private int smoothWindow;

    /**
     * A sample evicted from history by addSkipPoint and reused as the next blended sample to avoid
     * allocating; null at each Skip start. It is not in history when reused, so overwriting it
     * leaves the window intact.
     */
    private HSJPath.PathSample lastSample;

    /**
     * Maps the stored modes 1, 2 and 3 to Raw, Lazy and Skip; any other value, 0 included, gives
     * None. Count and strength are loaded whatever the mode.
     */
    public TouchModule() {
        BrushSettings settings = AppContext.getInstance().getBrushSettings();
        int mode = settings.getSmoothMode();
        if (mode == 1) {
            smoothType = SmoothType.Raw;
        } else if (mode == 2) {
            smoothType = SmoothType.Lazy;
        } else if (mode == 3) {
            smoothType = SmoothType.Skip;
        } else {
            smoothType = SmoothType.None;
        }
        smoothCount = settings.getSmoothCount();
        smoothStrength = settings.getSmoothStrength();
    }

    /**
     * Linear interpolation: f = 0 gives a, f = 1 gives b, and f = 0.375 between 0 and 80 gives 30.
     */
    private static float lerp(float a, float b, float f) {
        return (a * (1.0f - f)) + (b * f);
    }

    /**
     * Counts the steps n needed for a sum, starting at smoothWindow and growing by min(n,
     * smoothWindow - 1), to reach targetLength once divided by smoothWindow, and returns the
     * larger of n and the target. With smoothWindow 4 and target 5 the sum runs 4, 5, 7, 10, 13,
     * 16, 19, and 19 / 4 rounds to 5 at n = 6, so 6 is returned. smoothWindow must be at least 2,
     * or the sum stops growing.
     */
    private float computeTaperLength(float targetLength) {
        int sum = smoothWindow;
        int n = 0;
        while (Math.round((float) sum / smoothWindow) < Math.round(targetLength)) {
            n++;
            sum += Math.min(n, smoothWindow - 1);
        }
        return Math.max(targetLength, n);
    }

    /**
     * Body of the Runnable from onTouchMove: the segment starts at the last recorded point, and
     * the brush's open-taper flag decides whether its start tapers.
     */
    private void drawTouchPoint(HSJPath.PathSample sample, DrawModel.DrawPoint drawPoint,
                                float value) {
        drawSmoothedSegment(sample, drawPoint.getX(), drawPoint.getY(), drawPoint.getPressure(),
                value, brush.getOpenTaper());
    }

    /**
     * Extends the path from (x1, y1) to pathSample without recording points. With Skip history
     * present it runs the same window walk as addSkipSmoothPoint on a temporary extra sample that
     * is removed before returning, leaving the window as it was. History is filled only by
     * beginSmoothStroke, so in the other modes only the final curve is added, using value as its
     * pressure.
     */
    private void drawSmoothedSegment(
            HSJPath.PathSample pathSample,
            float x1, float y1,
            float pressure1, float value,
            boolean taperStart) {

        if (pathSample == null) {
            return;
        }

        path.setOpenTaper(taperStart);

        // The first curve starts at the last recorded point; each later curve starts at the
        // previous window average.
        float x0 = x1, y0 = y1, pressure0 = pressure1;
        int stroke = history.size();
        if (stroke > 0) {
            HSJPath.PathSample last = history.get(history.size() - 1);
            // Blends the newest history sample toward the target: with strength 0.5, last x 0 and
            // target x 10, the result is 0 * 0.4 + 10 * 0.6 = 6.
            float w1 = smoothStrength * decay;
            float w2 = 1.0f - w1;
            // Writes into lastSample, which addSkipPoint provides once the first Skip move has
            // run.
            lastSample.set(
                    last.getX() * w1 + pathSample.getX() * w2,
                    last.getY() * w1 + pathSample.getY() * w2,
                    last.getPressure() * w1 + pathSample.getPressure() * w2
            );
            history.add(lastSample);
            // stroke now equals the enlarged history size, the number of terms in each average
            // below.
            stroke++;

            // Each buffered sample is blended from the previous one toward the target, so the run
            // converges on it: from 6 with weight 0.4 the next values are 8.4 and 9.36.
            last = history.get(history.size() - 1);
            for (int i = 0, c = smoothWindow - 1; i < c; i++) {
                bufferedSamples.get(i).set(
                        last.getX() * w1 + pathSample.getX() * w2,
                        last.getY() * w1 + pathSample.getY() * w2,
                        last.getPressure() * w1 + pathSample.getPressure() * w2
                );
                last = bufferedSamples.get(i);
            }
            // Slides the averaging window forward one step per pass: pass i sums history from
            // index i onward plus the first i buffered samples, always stroke terms, so the curve
            // eases from the lagging average to the target.
            for (int i = 1, h = history.size(); i < h; i++) {
                float x2 = 0.0f, y2 = 0.0f, pressure2 = 0.0f;
                for (int j = i, h1 = history.size(); j < h1; j++) {
                    HSJPath.PathSample p = history.get(j);
                    x2 += p.x;
                    y2 += p.y;
                    pressure2 += p.pressure;
                }
                for (int j = 0; j < i; j++) {
                    HSJPath.PathSample p = bufferedSamples.get(j);
                    x2 += p.x;
                    y2 += p.y;
                    pressure2 += p.pressure;
                }
                x2 /= stroke;
                y2 /= stroke;
                pressure2 /= stroke;
                // Each curve ends halfway between its start and the new average, with pressure
                // averaged the same way.
                path.addQuadCurve(
                        x0, y0,
                        (x0 + x2) * 0.5f, (y0 + y2) * 0.5f,
                        (pressure0 + pressure2) * 0.5f,
                        strokeColor
                );
                x0 = x2;
                y0 = y2;
                pressure0 = pressure2;
            }
            // Drops the temporary sample so the next move sees the same window.
            history.remove(history.size() - 1);
        }

        // Closing curve to the target itself; the pressure falls back to value only when there was
        // no history.
        path.addQuadCurve(
                x0, y0,
                pathSample.getX(), pathSample.getY(),
                (stroke > 0) ? pathSample.getPressure() : value,
                strokeColor
        );
    }

    public float getSmoothStrength() {
        return smoothStrength;
    }

    public SmoothType getSmoothType() {
        return smoothType;
    }

    public int getSmoothCount() {
        return smoothCount;
    }

    public void setSmoothStrength (float smoothStrength) {
        this.smoothStrength = smoothStrength;
    }

    /**
     * Switching to Raw reloads the count, and switching to Lazy or Skip reloads the strength, from
     * the stored settings, overwriting values set through the setters.
     */
    public void setSmoothType (SmoothType smoothType) {
        this.smoothType = smoothType;
        BrushSettings engineViewModel = AppContext.getInstance().getBrushSettings();
        if (smoothType == SmoothType.Raw) {
            smoothCount = engineViewModel.getSmoothCount();
        }
        if (smoothType == SmoothType.Lazy || smoothType == SmoothType.Skip) {
            smoothStrength = engineViewModel.getSmoothStrength();
        }
    }

    public void setSmoothCount (int smoothCount) {
        this.smoothCount = smoothCount;
    }

    public boolean canDrawDirectly () {
        // False only for Lazy with a positive strength, where the stroke trails the finger.
        return smoothType != SmoothType.Lazy || smoothStrength <= 0.0f;
    }

    /**
     * Ends the smoothing state of the stroke; setting minDistance back to zero also stops the
     * cursor from drawing. Path and builders are untouched.
     */
    public void reset() {
        active = false;
        history.clear();
        minDistance = 0.0f;
    }

    // Draws the lazy-brush leash and the circle of its radius.
    public void drawBrushCursor(int viewEdge) {
        // Does nothing between strokes, and nothing outside Lazy strokes, since only
        // startLazyStroke makes the radius positive.
        if (!active) {
            return;
        }
        if (minDistance > 0.0f) {
            GLTool mesh = AppContext.getInstance().getTransform();
            LineShader mBrushCursor = ShaderManager.getInstance().getLineShader();
            mBrushCursor.begin(viewEdge);
            // Two vertices, anchor then finger, three floats each, in a direct native-order buffer
            // as OpenGL requires.
            float[] arr = new float[] {prevX, prevY, 0.0f, lastX, lastY, 0.0f};
            FloatBuffer cordsBuffer = ByteBuffer.allocateDirect(arr.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            cordsBuffer.position(0);
            cordsBuffer.put(arr);
            // the slope is only kept between -2 and -0.5
            float decay = 1f;
            if ((prevX - lastX) != 0) {
                decay = (prevY - lastY) / (prevX - lastX);
                if (!(decay < -0.5 && decay > -2)) {
                    decay = 1f;
                }
            }
            // The second setVertices argument is the float count of the buffer: 2 * 3 for the
            // two-point leash here, 3 * 73 for the circle below.
            mBrushCursor
                    .setColor(ColorUtil.toGlColor(Color.BLACK))
                    .setBorderColor(ColorUtil.toGlColor(Color.WHITE))
                    .setVertices(cordsBuffer, 2 * 3)
                    .setMatrix(mesh.getMatrix())
                    .setLineWidth(MathUtil.dp2px(6f))
                    .setSlope(decay);
            GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, 0, 2);
            // 72 segments around the anchor; i runs to n inclusive, so vertex 72 repeats vertex 0
            // and the strip closes with 73 vertices.
            int n = 72;
            FloatBuffer cordsBuffer2 = ByteBuffer.allocateDirect((n + 1) * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            cordsBuffer2.position(0);
            // The bounding square of side 2 * minDistance gives a = b = minDistance and (c, d) at
            // the anchor, so the ellipse formula draws a circle of the leash radius.
            float x0 = prevX - minDistance, y0 = prevY - minDistance;
            float x1 = prevX + minDistance, y1 = prevY + minDistance;
            float a = Math.abs(x1 - x0) / 2, b = Math.abs(y1 - y0) / 2;
            float c = (x0 + x1) / 2, d = (y0 + y1) / 2;
            for (int i = 0; i <= n; i++) {
                // 6.28318 is approximately 2 pi, one full turn in radians.
                double r = i * 6.28318f / n;
                float x = (float) (c + a * Math.cos(r)), y = (float) (d + b * Math.sin(r));
                cordsBuffer2.put(x).put(y).put(0);
            }
            mBrushCursor
                    .setVertices(cordsBuffer2, 3 * 73)
                    .setSlope(1f);
            GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, 0, 73);
            mBrushCursor.end();
        }
    }

    public HSJPath getPath () {
        return path;
    }

    public float[] mapToCanvas(float x, float y) {
        // Uses the renderer's own mapping while it is enabled and transformed, otherwise the app
        // transform; callers read only elements 0 and 1.
        if (canvasView.renderer.enabled
                && canvasView.renderer.isTransformed()) {
            return canvasView.renderer.mapPoint(x, y);
        }
        return AppContext.getInstance().getTransform().screenToCanvas(x, y);
    }

    public boolean needsNoSmoothing (BrushModel.Brush.Builder brush) {
        // Any one condition sends events through the unsmoothed path; Raw needs a positive count,
        // while the other modes need at least one of the two strengths positive. It is evaluated
        // anew on every event.
        return brush == null
                || smoothType == SmoothType.None
                || textured
                || noTaper
                || lineType != DrawModel.DrawLine.LineType.NORMAL
                || specialState != SPECIAL_STATE.SPECIAL_STATE_NONE
                || (smoothType == SmoothType.Raw && smoothCount <= 0)
                || (smoothType != SmoothType.Raw && smoothStrength <= 0.0f && brush.getSmoothStrength() <= 0.0f);
    }

    public float getHeadLength() {
        return headLength;
    }

    public float getTailLength() {
        return tailLength;
    }

    /**
     * Finishes a stroke or tap: a negative pressure falls back to 100 when the brush has an open
     * taper and tapering is allowed, otherwise 20. The mode's finishing method runs, then reset
     * clears the smoothing state; Lazy ends at its last recorded point rather than at this one.
     */
    public void drawDot(float canvasX, float canvasY, float pressure) {
        float[] cords = mapToCanvas(canvasX, canvasY);
        final DrawModel.DrawPoint.Builder builder = DrawModel.DrawPoint.newBuilder()
                .setX(cords[0])
                .setY(cords[1]);
        float fallbackPressureRange = (brush.getOpenTaper() && !noTaper) ? 100f : 20f;
        builder.setPressure(pressure >= 0f ? pressure : fallbackPressureRange);
        if (needsNoSmoothing(brush)) {
            addTaperedSegment(pressure, builder);
        } else {
            if (smoothType == SmoothType.Raw) {
                addRawStrokePoint(pressure, builder);
            } else if (smoothType == SmoothType.Lazy) {
                addLazyPoint(pressure, builder);
            } else if (smoothType == SmoothType.Skip) {
                addSkipSmoothPoint(builder);
            }
        }
        reset();
    }

    public void onTouchDown(float canvasX, float canvasY, float pressure) {
        // Starts a stroke and needs setup to have run first. The first point is recorded with the
        // pressure as given, even if negative; only the single-point branches of the finishing
        // methods rewrite it.
        active = true;
        path.resetAll();
        history.clear();
        // One seed in [0, Integer.MAX_VALUE) goes to both the recorded line and the path, so the
        // recorded line carries the seed the path used.
        int seed = (int) (Math.random() * Integer.MAX_VALUE);
        lineBuilder.setRandomSeed(seed);
        path.setSeed(seed, brush.getUseTexOffset());
        // Points are recorded in canvas space; Lazy also receives the unmapped position for its
        // leash.
        float[] cords = mapToCanvas(canvasX, canvasY);
        float x = cords[0];
        float y = cords[1];
        final DrawModel.DrawPoint.Builder builder = DrawModel.DrawPoint.newBuilder()
                .setX(x)
                .setY(y)
                .setPressure(pressure);
        lineBuilder.addPoints(builder.build());
        if (needsNoSmoothing(brush)) {
            moveStrokeTo(x, y, pressure);
        } else {
            if (smoothType == SmoothType.Raw) {
                addRawPoint(x, y, pressure, builder);
            } else if (smoothType == SmoothType.Lazy) {
                startLazyStroke(canvasX, canvasY, x, y, pressure);
            } else if (smoothType == SmoothType.Skip) {
                beginSmoothStroke(x, y, pressure);
            }
        }
    }

    /**
     * Handles one move: n counts the points recorded before this event, at least 1 after
     * onTouchDown, and drawPoint is the last of them. A negative pressure becomes 50 on the first
     * move of a closed-taper or no-taper stroke, else 100. A Runnable is returned only when the
     * mode drew and pathSample is given; Lazy never sets draw, so it never returns one.
     */
    public Runnable onTouchMove(float canvasX, float canvasY, float pressure,
                                HSJPath.PathSample pathSample) {
        boolean draw = false;
        int n = lineBuilder.getPointsCount();
        float fallbackPressureRange = (n == 1 && (!brush.getOpenTaper() || noTaper)) ? 50f : 100f;
        pressure = pressure >= 0f ? pressure : fallbackPressureRange;
        DrawModel.DrawPoint drawPoint = lineBuilder.getPoints(n - 1);
        float[] ret = mapToCanvas(canvasX, canvasY);
        float x = ret[0], y = ret[1];
        DrawModel.DrawPoint.Builder builder = DrawModel.DrawPoint.newBuilder()
                .setX(x)
                .setY(y)
                .setPressure(pressure);
        // Textured strokes record every point but add no tail point on the first move.
        if (textured) {
            lineBuilder.addPoints(builder.build());
            if (n > 1) {
                path.addTailPoint(textureId, builder.getX(), builder.getY(), brush.getWidth(), brushType);
            }
        } else {
            if (needsNoSmoothing(brush)) {
                draw = addMidpointSegment(builder, drawPoint, n);
            } else {
                if (smoothType == SmoothType.Raw) {
                    draw = addSmoothedPoint(builder, n);
                } else if (smoothType == SmoothType.Lazy) {
                    appendLazyPoint(canvasX, canvasY, x, y, pressure);
                } else if (smoothType == SmoothType.Skip) {
                    draw = addSkipPoint(x, y, pressure, drawPoint, n);
                }
            }
            if (draw && pathSample != null) {
                // dp is read now, so the Runnable draws from the point recorded for this event
                // even when it runs later.
                DrawModel.DrawLine.Builder b = lineBuilder;
                DrawModel.DrawPoint dp = b.getPoints(b.getPointsCount() - 1);
                final float finalPressure = pressure;
                return () -> drawTouchPoint(pathSample, dp, finalPressure);
            }
        }
        return null;
    }

    /**
     * Binds everything a stroke uses and must run before onTouchDown. Raw smoothing indexes both
     * builders alike, which holds when both arrive empty and then receive the same first point.
     */
    public void setup(PaintView canvasView, HSJPath path, int strokeColor,
                      DrawModel.DrawLine.Builder builder, DrawModel.DrawLine.Builder builder2,
                      DrawModel.DrawLine.LineType lineType, boolean textured, int textureId,
                      boolean noTaper, BrushModel.Brush.Builder brush, DrawModel.DrawLine.BrushType shapeId,
                      SPECIAL_STATE specialState) {
        this.canvasView = canvasView;
        this.path = path;
        this.strokeColor = strokeColor;
        this.lineBuilder = builder;
        this.rawLineBuilder = builder2;
        this.lineType = lineType;
        this.textured = textured;
        this.textureId = textureId;
        this.noTaper = noTaper;
        this.brush = brush;
        this.brushType = shapeId;
        this.specialState = specialState;
        headLength = brush.getTaperHeadLength();
        tailLength = brush.getTaperTailLength();
    }

    /**
     * Anchor and finger start together at the unmapped touch point, and the radius scales with
     * strength: 0.5 gives 50 dp in pixels.
     */
    private void startLazyStroke(float canvasX, float canvasY, float x, float y, float pressure) {
        path.moveTo(x, y, pressure);
        prevX = canvasX;
        prevY = canvasY;
        lastX = canvasX;
        lastY = canvasY;
        minDistance = smoothStrength * MathUtil.dp2px(100f);
    }

    /**
     * Ends a Lazy stroke at its last recorded point rather than at the lift point, since the
     * stroke trails the finger; that point is passed to addTaperedSegment again with its own
     * pressure.
     */
    private void addLazyPoint(float pressure, DrawModel.DrawPoint.Builder builder) {
        DrawModel.DrawLine.Builder b = lineBuilder;
        DrawModel.DrawPoint lastDrawPoint = b.getPoints(b.getPointsCount() - 1);
        builder.setX(lastDrawPoint.getX()).setY(lastDrawPoint.getY())
                .setPressure(lastDrawPoint.getPressure());
        addTaperedSegment(builder.getPressure(), builder);
    }

    // Moves the points around the newest raw point to their smoothed positions;
    // returns the index that was smoothed, or -1.
    private int smoothLastPoints(boolean isLastPoint) {
        // With k = smoothCount, a full window needs 2k + 1 raw points, and rawStart is the centre
        // of the newest one, k behind the newest point: with k = 2 and 7 raw points, rawStart is 4
        // and points 2 to 6 are used.
        int rawStart = -1;
        if (smoothCount != 0) {
            int rawPointSize = rawLineBuilder.getPointsCount();
            if (rawPointSize >= 1 + smoothCount * 2) {
                rawStart = rawPointSize - 1 - smoothCount;
            }
            if (rawStart != -1) {
                List<DrawModel.DrawPoint> rawPoints = rawLineBuilder.getPointsList();
                // Exactly 2k + 1 points occurs once per stroke; the first k points never get a
                // full window, so they receive one-sided weights over the first 2k + 1 raw points.
                boolean atHead = rawPointSize == 1 + smoothCount * 2;
                if (atHead) {
                    // first points of the stroke
                    if (smoothCount == 1) {
                        // Only x and y are replaced; pressure and other fields come from
                        // lineBuilder through toBuilder, which is why the raw copies may carry
                        // pressure 0.
                        DrawModel.DrawPoint.Builder tmp = lineBuilder.getPoints(0).toBuilder();
                        // Each weight set here and below sums to its divisor (5 + 2 - 1 = 6, 69 +
                        // 4 - 6 + 4 - 1 = 70, 39 + 8 - 4 - 4 + 1 + 4 - 2 = 42), so a run of equal
                        // points stays where it is.
                        float x = (5 * rawPoints.get(0).getX() + 2 * rawPoints.get(1).getX() -
                                rawPoints.get(2).getX()) / 6;
                        float y = (5 * rawPoints.get(0).getY() + 2 * rawPoints.get(1).getY() -
                                rawPoints.get(2).getY()) / 6;
                        lineBuilder.setPoints(0, tmp.setX(x).setY(y).build());
                    } else if (smoothCount == 2) {
                        DrawModel.DrawPoint.Builder tmp = lineBuilder.getPoints(0).toBuilder();
                        float x = (69 * rawPoints.get(0).getX() + 4 * rawPoints.get(1).getX() -
                                6 * rawPoints.get(2).getX() + 4 * rawPoints.get(3).getX() -
                                rawPoints.get(4).getX()) / 70f;
                        float y = (69 * rawPoints.get(0).getY() + 4 * rawPoints.get(1).getY() -
                                6 * rawPoints.get(2).getY() + 4 * rawPoints.get(3).getY() -
                                rawPoints.get(4).getY()) / 70f;
                        lineBuilder.setPoints(0, tmp.setX(x).setY(y).build());

                        tmp = lineBuilder.getPoints(1).toBuilder();
                        x = (4 * rawPoints.get(0).getX() + 54 * rawPoints.get(1).getX() +
                                24 * rawPoints.get(2).getX() - 16 * rawPoints.get(3).getX() +
                                4 * rawPoints.get(4).getX()) / 70f;
                        y = (4 * rawPoints.get(0).getY() + 54 * rawPoints.get(1).getY() +
                                24 * rawPoints.get(2).getY() - 16 * rawPoints.get(3).getY() +
                                4 * rawPoints.get(4).getY()) / 70f;
                        lineBuilder.setPoints(1, tmp.setX(x).setY(y).build());
                    } else {
                        DrawModel.DrawPoint.Builder tmp = lineBuilder.getPoints(0).toBuilder();
                        float x = (39 * rawPoints.get(0).getX() + 8 * rawPoints.get(1).getX() -
                                4 * rawPoints.get(2).getX() - 4 * rawPoints.get(3).getX() +
                                rawPoints.get(4).getX() + 4 * rawPoints.get(5).getX() -
                                2 * rawPoints.get(6).getX()) / 42f;
                        float y = (39 * rawPoints.get(0).getY() + 8 * rawPoints.get(1).getY() -
                                4 * rawPoints.get(2).getY() - 4 * rawPoints.get(3).getY() +
                                rawPoints.get(4).getY() + 4 * rawPoints.get(5).getY() -
                                2 * rawPoints.get(6).getY()) / 42f;
                        lineBuilder.setPoints(0, tmp.setX(x).setY(y).build());

                        tmp = lineBuilder.getPoints(1).toBuilder();
                        x = (8 * rawPoints.get(0).getX() + 19 * rawPoints.get(1).getX() +
                                16 * rawPoints.get(2).getX() + 6 * rawPoints.get(3).getX() -
                                4 * rawPoints.get(4).getX() - 7 * rawPoints.get(5).getX() +
                                4 * rawPoints.get(6).getX()) / 42f;
                        y = (8 * rawPoints.get(0).getY() + 19 * rawPoints.get(1).getY() +
                                16 * rawPoints.get(2).getY() + 6 * rawPoints.get(3).getY() -
                                4 * rawPoints.get(4).getY() - 7 * rawPoints.get(5).getY() +
                                4 * rawPoints.get(6).getY()) / 42f;
                        lineBuilder.setPoints(1, tmp.setX(x).setY(y).build());

                        tmp = lineBuilder.getPoints(2).toBuilder();
                        x = (-4 * rawPoints.get(0).getX() + 16 * rawPoints.get(1).getX() +
                                19 * rawPoints.get(2).getX() + 12 * rawPoints.get(3).getX() +
                                2 * rawPoints.get(4).getX() - 4 * rawPoints.get(5).getX() +
                                rawPoints.get(6).getX()) / 42f;
                        y = (-4 * rawPoints.get(0).getY() + 16 * rawPoints.get(1).getY() +
                                19 * rawPoints.get(2).getY() + 12 * rawPoints.get(3).getY() +
                                2 * rawPoints.get(4).getY() - 4 * rawPoints.get(5).getY() +
                                rawPoints.get(6).getY()) / 42f;
                        lineBuilder.setPoints(2, tmp.setX(x).setY(y).build());
                    }
                }

                // Symmetric weights for the centre point: a plain three-point mean for k = 1, (-6,
                // 24, 34, 24, -6) / 70 for k = 2, and otherwise (-4, 6, 12, 14, 12, 6, -4) / 42
                // over rawStart - 3 to rawStart + 3.
                float x, y;
                if (smoothCount == 1) {
                    x = (rawPoints.get(rawStart - 1).getX() +
                            rawPoints.get(rawStart).getX() +
                            rawPoints.get(rawStart + 1).getX()) / 3;
                    y = (rawPoints.get(rawStart - 1).getY() +
                            rawPoints.get(rawStart).getY() +
                            rawPoints.get(rawStart + 1).getY()) / 3;
                } else if (smoothCount == 2) {
                    x = (-6 * rawPoints.get(rawStart - 2).getX() +
                            24 * rawPoints.get(rawStart - 1).getX() +
                            34 * rawPoints.get(rawStart).getX() +
                            24 * rawPoints.get(rawStart + 1).getX() -
                            6 * rawPoints.get(rawStart + 2).getX()) / 70;
                    y = (-6 * rawPoints.get(rawStart - 2).getY() +
                            24 * rawPoints.get(rawStart - 1).getY() +
                            34 * rawPoints.get(rawStart).getY() +
                            24 * rawPoints.get(rawStart + 1).getY() -
                            6 * rawPoints.get(rawStart + 2).getY()) / 70;
                } else {
                    x = (-4 * rawPoints.get(rawStart - 3).getX() +
                            6 * rawPoints.get(rawStart - 2).getX() +
                            12 * rawPoints.get(rawStart - 1).getX() +
                            14 * rawPoints.get(rawStart).getX() +
                            12 * rawPoints.get(rawStart + 1).getX() +
                            6 * rawPoints.get(rawStart + 2).getX() -
                            4 * rawPoints.get(rawStart + 3).getX()) / 42;
                    y = (-4 * rawPoints.get(rawStart - 3).getY() +
                            6 * rawPoints.get(rawStart - 2).getY() +
                            12 * rawPoints.get(rawStart - 1).getY() +
                            14 * rawPoints.get(rawStart).getY() +
                            12 * rawPoints.get(rawStart + 1).getY() +
                            6 * rawPoints.get(rawStart + 2).getY() -
                            4 * rawPoints.get(rawStart + 3).getY()) / 42;
                }
                DrawModel.DrawPoint.Builder tmp = lineBuilder.getPoints(rawStart).toBuilder();
                lineBuilder.setPoints(rawStart, tmp.setX(x).setY(y).build());

                if (isLastPoint) {
                    // last points when the stroke ends
                    if (smoothCount == 1) {
                        DrawModel.DrawLine.Builder pointsBuilder = lineBuilder;
                        DrawModel.DrawPoint.Builder tmp2 = pointsBuilder
                                .getPoints(rawPointSize - 1)
                                .toBuilder();
                        float x2 = (5 * rawPoints.get(rawPointSize - 1).getX() +
                                2 * rawPoints.get(rawPointSize - 2).getX() -
                                rawPoints.get(rawPointSize - 3).getX()) / 6;
                        float y2 = (5 * rawPoints.get(rawPointSize - 1).getY() +
                                2 * rawPoints.get(rawPointSize - 2).getY() -
                                rawPoints.get(rawPointSize - 3).getY()) / 6;
                        lineBuilder.setPoints(rawPointSize - 1, tmp2.setX(x2).setY(y2).build());
                    } else if (smoothCount == 2) {
                        DrawModel.DrawLine.Builder pointsBuilder = lineBuilder;
                        DrawModel.DrawPoint.Builder tmp2 = pointsBuilder
                                .getPoints(rawPointSize - 2)
                                .toBuilder();
                        float x2 = (4 * rawPoints.get(rawPointSize - 5).getX() -
                                16 * rawPoints.get(rawPointSize - 4).getX() +
                                24 * rawPoints.get(rawPointSize - 3).getX() +
                                54 * rawPoints.get(rawPointSize - 2).getX() +
                                4 * rawPoints.get(rawPointSize - 1).getX()) / 70;
                        float y2 = (4 * rawPoints.get(rawPointSize - 5).getY() -
                                16 * rawPoints.get(rawPointSize - 4).getY() +
                                24 * rawPoints.get(rawPointSize - 3).getY() +
                                54 * rawPoints.get(rawPointSize - 2).getY() +
                                4 * rawPoints.get(rawPointSize - 1).getY()) / 70;
                        lineBuilder.setPoints(rawPointSize - 2, tmp2.setX(x2).setY(y2).build());

                        pointsBuilder = lineBuilder;
                        tmp2 = pointsBuilder
                                .getPoints(rawPointSize - 1)
                                .toBuilder();
                        x2 = (-rawPoints.get(rawPointSize - 5).getX() +
                                4 * rawPoints.get(rawPointSize - 4).getX() -
                                6 * rawPoints.get(rawPointSize - 3).getX() +
                                4 * rawPoints.get(rawPointSize - 2).getX() +
                                69 * rawPoints.get(rawPointSize - 1).getX()) / 70;
                        y2 = (-rawPoints.get(rawPointSize - 5).getY() +
                                4 * rawPoints.get(rawPointSize - 4).getY() -
                                6 * rawPoints.get(rawPointSize - 3).getY() +
                                4 * rawPoints.get(rawPointSize - 2).getY() +
                                69 * rawPoints.get(rawPointSize - 1).getY()) / 70;
                        lineBuilder.setPoints(rawPointSize - 1, tmp2.setX(x2).setY(y2).build());
                    } else {
                        DrawModel.DrawLine.Builder pointsBuilder = lineBuilder;
                        DrawModel.DrawPoint.Builder tmp2 = pointsBuilder
                                .getPoints(rawPointSize - 3)
                                .toBuilder();
                        float x2 = (rawPoints.get(rawPointSize - 7).getX() -
                                4 * rawPoints.get(rawPointSize - 6).getX() +
                                2 * rawPoints.get(rawPointSize - 5).getX() +
                                12 * rawPoints.get(rawPointSize - 4).getX() +
                                19 * rawPoints.get(rawPointSize - 3).getX() +
                                16 * rawPoints.get(rawPointSize - 2).getX() -
                                4 * rawPoints.get(rawPointSize - 1).getX()) / 42;
                        float y2 = (rawPoints.get(rawPointSize - 7).getY() -
                                4 * rawPoints.get(rawPointSize - 6).getY() +
                                2 * rawPoints.get(rawPointSize - 5).getY() +
                                12 * rawPoints.get(rawPointSize - 4).getY() +
                                19 * rawPoints.get(rawPointSize - 3).getY() +
                                16 * rawPoints.get(rawPointSize - 2).getY() -
                                4 * rawPoints.get(rawPointSize - 1).getY()) / 42;
                        lineBuilder.setPoints(rawPointSize - 3, tmp2.setX(x2).setY(y2).build());

                        pointsBuilder = lineBuilder;
                        tmp2 = pointsBuilder
                                .getPoints(rawPointSize - 2)
                                .toBuilder();
                        x2 = (4 * rawPoints.get(rawPointSize - 7).getX() -
                                7 * rawPoints.get(rawPointSize - 6).getX() -
                                4 * rawPoints.get(rawPointSize - 5).getX() +
                                6 * rawPoints.get(rawPointSize - 4).getX() +
                                16 * rawPoints.get(rawPointSize - 3).getX() +
                                19 * rawPoints.get(rawPointSize - 2).getX() +
                                8 * rawPoints.get(rawPointSize - 1).getX()) / 42;
                        y2 = (4 * rawPoints.get(rawPointSize - 7).getY() -
                                7 * rawPoints.get(rawPointSize - 6).getY() -
                                4 * rawPoints.get(rawPointSize - 5).getY() +
                                6 * rawPoints.get(rawPointSize - 4).getY() +
                                16 * rawPoints.get(rawPointSize - 3).getY() +
                                19 * rawPoints.get(rawPointSize - 2).getY() +
                                8 * rawPoints.get(rawPointSize - 1).getY()) / 42;
                        lineBuilder.setPoints(rawPointSize - 2, tmp2.setX(x2).setY(y2).build());

                        pointsBuilder = lineBuilder;
                        tmp2 = pointsBuilder
                                .getPoints(rawPointSize - 1)
                                .toBuilder();
                        x2 = (-2 * rawPoints.get(rawPointSize - 7).getX() +
                                4 * rawPoints.get(rawPointSize - 6).getX() +
                                rawPoints.get(rawPointSize - 5).getX() -
                                4 * rawPoints.get(rawPointSize - 4).getX() -
                                4 * rawPoints.get(rawPointSize - 3).getX() +
                                8 * rawPoints.get(rawPointSize - 2).getX() +
                                39 * rawPoints.get(rawPointSize - 1).getX()) / 42;
                        y2 = (-2 * rawPoints.get(rawPointSize - 7).getY() +
                                4 * rawPoints.get(rawPointSize - 6).getY() +
                                rawPoints.get(rawPointSize - 5).getY() -
                                4 * rawPoints.get(rawPointSize - 4).getY() -
                                4 * rawPoints.get(rawPointSize - 3).getY() +
                                8 * rawPoints.get(rawPointSize - 2).getY() +
                                39 * rawPoints.get(rawPointSize - 1).getY()) / 42;
                        lineBuilder.setPoints(rawPointSize - 1, tmp2.setX(x2).setY(y2).build());
                    }
                }
            }
        }
        // -1 when k is 0 or fewer than 2k + 1 raw points exist; otherwise rawStart, and every
        // point up to it now has its smoothed position.
        return rawStart;
    }

    /**
     * Moves the stroke only when the finger is farther than the radius from the anchor, and then
     * only far enough to leave the radius between them. ratio = (d - r) / d is measured in
     * unmapped space and applied to mapped points: with r = 50, d = 80, last point (0, 0) and
     * mapped finger (80, 0), ratio is 0.375 and the new point is (30, 0). Inside the radius
     * nothing is recorded, but the finger position still updates for the cursor.
     */
    private void appendLazyPoint(float canvasX, float canvasY, float x, float y, float pressure) {
        DrawModel.DrawLine.Builder b = lineBuilder;
        DrawModel.DrawPoint lastDrawPoint = b.getPoints(b.getPointsCount() - 1);
        float dx = canvasX - prevX;
        float dy = canvasY - prevY;
        float distance = PointF.length(dx, dy);
        if (distance > minDistance) {
            float ratio = (distance - minDistance) / distance;
            float destX = lerp(lastDrawPoint.getX(), x, ratio);
            float destY = lerp(lastDrawPoint.getY(), y, ratio);
            int last = lineBuilder.getPointsCount();
            // The first point past the leash is only recorded; curves start once two points exist,
            // each ending halfway to the new point with the averaged pressure.
            if (last > 1) {
                float preX = lastDrawPoint.getX();
                float preY = lastDrawPoint.getY();
                float prePressure = lastDrawPoint.getPressure();
                path.addQuadCurve(preX, preY, lerp(preX, destX, 0.5f), lerp(preY, destY, 0.5f),
                        lerp(prePressure, pressure, 0.5f), strokeColor);
            }
            lineBuilder.addPoints(DrawModel.DrawPoint.newBuilder()
                    .setX(destX).setY(destY).setPressure(pressure).build());
            // The anchor follows the new point, converted back to screen space so the next
            // distance compares like with like.
            float[] cords  = AppContext.getInstance().getTransform()
                    .canvasToScreen(destX, destY);
            prevX = cords[0];
            prevY = cords[1];
        }
        lastX = canvasX;
        lastY = canvasY;
    }

    private void addRawPoint(float x, float y, float pressure, DrawModel.DrawPoint.Builder builder) {
        // Seeds rawLineBuilder with the same first point onTouchDown just recorded, which aligns
        // the two builders' indices.
        rawLineBuilder.addPoints(builder.build());
        path.moveTo(x, y, pressure);
    }

    private void moveStrokeTo(float x, float y, float pressure) {
        // Only positions the path; unsmoothed curves begin on the second move.
        path.moveTo(x, y, pressure);
    }

    /**
     * Finishing step for unsmoothed and Lazy strokes. A tap (one recorded point) becomes a dot
     * whose pressure is the larger of the recorded and supplied values, or 100 when the recorded
     * one is not positive and the supplied one is negative: recorded 0 with supplied -1 gives 100,
     * recorded 0.3 with supplied -1 gives 0.3. Otherwise the end point is recorded and the final
     * curve's second point is that end point itself rather than a midpoint.
     */
    private void addTaperedSegment(float suppliedPressure, DrawModel.DrawPoint.Builder builder) {
        int n = lineBuilder.getPointsList().size();
        if (n == 1) {
            DrawModel.DrawPoint first = lineBuilder.getPoints(0);
            float pressure = first.getPressure() > 0f || suppliedPressure >= 0f ? Math.max(first.getPressure(), suppliedPressure) : 100f;
            lineBuilder.setPoints(0, first.toBuilder().setPressure(pressure).build());
            if (textured) {
                path.addTailPoint(textureId, first.getX(), first.getY(), brush.getWidth(), brushType);
            } else {
                path.addLineSegment(first.getX(), first.getY(), strokeColor, pressure);
            }
        } else {
            // Repeats the fallback from drawDot so the recorded pressure matches it.
            float fallbackPressureRange = (brush.getOpenTaper() && !noTaper) ? 100f : 20f;
            builder.setPressure(suppliedPressure >= 0f ? suppliedPressure : fallbackPressureRange);
            lineBuilder.addPoints(builder.build());
            DrawModel.DrawPoint prevPoint = lineBuilder.getPoints(lineBuilder.getPointsCount() - 2);
            if (textured) {
                path.addTailPoint(textureId, builder.getX(), builder.getY(), brush.getWidth(), brushType);
            } else {
                path.addQuadCurve(prevPoint.getX(), prevPoint.getY(),
                        builder.getX(), builder.getY(), builder.getPressure(), strokeColor);
            }
        }
    }

    /**
     * Unsmoothed move: records the point and, once n > 1, adds a curve from the previous point to
     * the midpoint of the two with their mean pressure. The return value tells onTouchMove whether
     * a curve was added.
     */
    private boolean addMidpointSegment(DrawModel.DrawPoint.Builder builder,
                                       DrawModel.DrawPoint previousPoint, int n) {
        lineBuilder.addPoints(builder.build());
        if (n > 1) {
            float pressure = (builder.getPressure() + previousPoint.getPressure()) / 2.0f;
            path.addQuadCurve(previousPoint.getX(), previousPoint.getY(),
                    (builder.getX() + previousPoint.getX()) * 0.5f,
                    (builder.getY() + previousPoint.getY()) * 0.5f, pressure, strokeColor);
            return true;
        }
        return false;
    }

    /**
     * Raw move: the point is recorded with its pressure, and a copy with pressure 0 goes to
     * rawLineBuilder, the point already built keeping its pressure. Drawing lags input by k
     * points: nothing is drawn until 2k + 2 raw points exist, then the path moves to point 0 and
     * draws from point 1 up to rawStart, and afterwards one curve per move. With k = 2, 6 points
     * draw curves from points 1 and 2; the 7th draws from point 3.
     */
    private boolean addSmoothedPoint(DrawModel.DrawPoint.Builder builder, int n) {
        lineBuilder.addPoints(builder.build());
        builder.setPressure(0);
        rawLineBuilder.addPoints(builder.build());
        if (n > 1) {
            int rawStart = smoothLastPoints(false);
            if (rawStart != -1) {
                int rawSize = rawLineBuilder.getPointsCount();
                if (rawSize >= 2 + smoothCount * 2) {
                    int head = 0;
                    if (rawSize == 2 + smoothCount * 2) {
                        head = 1;
                    } else {
                        head = rawStart - 1;
                    }
                    if (head == 1) {
                        DrawModel.DrawPoint first = lineBuilder.getPoints(0);
                        path.moveTo(first.getX(), first.getY(), first.getPressure());
                    }
                    for (int i = head; i <= rawStart - 1; i++) {
                        DrawModel.DrawPoint point1 = lineBuilder.getPoints(i);
                        DrawModel.DrawPoint point2 = lineBuilder.getPoints(i + 1);
                        float pressure = (point1.getPressure() + point2.getPressure()) / 2.0f;
                        path.addQuadCurve(point1.getX(), point1.getY(),
                                (point2.getX() + point1.getX()) / 2.0f,
                                (point2.getY() + point1.getY()) / 2.0f, pressure, strokeColor);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Raw finishing step. A tap becomes a dot as in addTaperedSegment. Otherwise the end point
     * joins both builders and smoothLastPoints(true) settles the centre and tail. Strokes shorter
     * than 2k + 2 points drew nothing during moves, so the whole stroke is drawn from point 0;
     * longer ones continue from rawStart. Each curve ends halfway to the next point except the
     * last, which ends at the final point with its own pressure.
     */
    private void addRawStrokePoint(float suppliedPressure, DrawModel.DrawPoint.Builder builder) {
        int n = lineBuilder.getPointsList().size();
        if (n == 1) {
            DrawModel.DrawPoint first = lineBuilder.getPoints(0);
            float pressure = first.getPressure() > 0f || suppliedPressure >= 0f ? Math.max(first.getPressure(), suppliedPressure) : 100f;
            lineBuilder.setPoints(0, first.toBuilder().setPressure(pressure).build());
            if (textured) {
                path.addTailPoint(textureId, first.getX(), first.getY(), brush.getWidth(), brushType);
            } else {
                path.addLineSegment(first.getX(), first.getY(), strokeColor, pressure);
            }
        } else {
            float fallbackPressureRange = (brush.getOpenTaper() && !noTaper) ? 100f : 20f;
            builder.setPressure(suppliedPressure >= 0f ? suppliedPressure : fallbackPressureRange);
            lineBuilder.addPoints(builder.build());
            rawLineBuilder.addPoints(builder.build());
            int rawStart = smoothLastPoints(true);
            int rawSize = lineBuilder.getPointsCount();
            // needsNoSmoothing keeps k positive on this path, so whenever rawSize is at least 2k +
            // 2, rawStart is a valid index of at least k + 1.
            if (rawSize < 2 + smoothCount * 2) {
                DrawModel.DrawPoint first = lineBuilder.getPoints(0);
                path.moveTo(first.getX(), first.getY(), first.getPressure());
                for (int i = 2; i < rawSize; i++) {
                    DrawModel.DrawPoint point1 = lineBuilder.getPoints(i - 1);
                    DrawModel.DrawPoint point2 = lineBuilder.getPoints(i);
                    if (i == rawSize - 1) {
                        if (textured) {
                            path.addTailPoint(textureId, point2.getX(), point2.getY(), brush.getWidth(), brushType);
                        } else {
                            path.addQuadCurve(point1.getX(), point1.getY(), point2.getX(),
                                    point2.getY(), point2.getPressure(), strokeColor);
                        }
                    } else {
                        float pressure = (point2.getPressure() + point1.getPressure()) / 2.0f;
                        if (textured) {
                            path.addTailPoint(textureId, point2.getX(), point2.getY(), brush.getWidth(), brushType);
                        } else {
                            path.addQuadCurve(point1.getX(), point1.getY(),
                                    (point2.getX() + point1.getX()) / 2.0f,
                                    (point2.getY() + point1.getY()) / 2.0f, pressure, strokeColor);
                        }
                    }
                }
            } else {
                for (int i = rawStart; i < rawSize; i++) {
                    DrawModel.DrawPoint point1 = lineBuilder.getPoints(i - 1);
                    DrawModel.DrawPoint point2 = lineBuilder.getPoints(i);
                    if (i == rawSize - 1) {
                        if (textured) {
                            path.addTailPoint(textureId, point2.getX(), point2.getY(), brush.getWidth(), brushType);
                        } else {
                            path.addQuadCurve(point1.getX(), point1.getY(), point2.getX(),
                                    point2.getY(), point2.getPressure(), strokeColor);
                        }
                    } else {
                        float pressure = (point2.getPressure() + point1.getPressure()) / 2.0f;
                        if (textured) {
                            path.addTailPoint(textureId, point2.getX(), point2.getY(), brush.getWidth(), brushType);
                        } else {
                            path.addQuadCurve(point1.getX(), point1.getY(),
                                    (point2.getX() + point1.getX()) / 2.0f,
                                    (point2.getY() + point1.getY()) / 2.0f, pressure, strokeColor);
                        }
                    }
                }
            }
        }
    }

    /**
     * Skip start. The window comes from the larger strength: 0.5 gives round(0.25 * 23) + 2 = 8, 1
     * gives 25, 0 gives 2. history is primed with smoothWindow - 1 copies of the start point so
     * the window is full from the first move and averages begin there; bufferedSamples only grows
     * and is reused across strokes. With lastSample cleared, the first move allocates a new
     * sample.
     */
    private void beginSmoothStroke(float x, float y, float pressure) {
        path.moveTo(x, y, pressure);
        lastSample = null;
        smoothWindow = (int) (Math.round(Math.pow(Math.max(smoothStrength,
                brush.getSmoothStrength()), 2) * 23) + 2);
        for (int i = 0, h = smoothWindow - 1; i < h; i++) {
            history.add(new HSJPath.PathSample(x, y, pressure));
        }
        while (bufferedSamples.size() < smoothWindow - 1) {
            bufferedSamples.add(new HSJPath.PathSample());
        }
        headLength = computeTaperLength(brush.getTaperHeadLength());
        tailLength = computeTaperLength(brush.getTaperTailLength());
    }

    /**
     * Skip finishing step. A tap becomes a dot. Otherwise, as in drawSmoothedSegment, the end
     * point is blended into history, buffered samples converge on it and the window slides forward
     * smoothWindow - 1 times, but here every intermediate average is recorded too, followed by the
     * end point, so the lagging stroke catches up to where the pen lifted. The blended sample
     * stays in history until drawDot's reset clears it.
     */
    private void addSkipSmoothPoint(DrawModel.DrawPoint.Builder builder) {
        int n = lineBuilder.getPointsList().size();
        if (n == 1) {
            DrawModel.DrawPoint first = lineBuilder.getPoints(0);
            float pressure = first.getPressure() > 0f || builder.getPressure() >= 0f ? Math.max(first.getPressure(), builder.getPressure()) : 100f;
            lineBuilder.setPoints(0, first.toBuilder().setPressure(pressure).build());
            path.addLineSegment(first.getX(), first.getY(), strokeColor, pressure);
        } else {
            DrawModel.DrawLine.Builder b = lineBuilder;
            DrawModel.DrawPoint lastDrawPoint = b.getPoints(b.getPointsCount() - 1);
            // These locals shadow the Lazy anchor fields and hold the start of each curve as it
            // advances.
            float prevX = lastDrawPoint.getX();
            float prevY = lastDrawPoint.getY();
            float prevPressure = lastDrawPoint.getPressure();
            HSJPath.PathSample rawSample = lastSample != null ? lastSample : new HSJPath.PathSample();
            HSJPath.PathSample last = history.get(history.size() - 1);
            float w1 = smoothStrength * decay;
            float w2 = 1.0f - w1;
            rawSample.set(
                    last.getX() * w1 + builder.getX() * w2,
                    last.getY() * w1 + builder.getY() * w2,
                    last.getPressure() * w1 + builder.getPressure() * w2
            );
            history.add(rawSample);
            last = history.get(history.size() - 1);
            for (int i = 0, c = smoothWindow - 1; i < c; i++) {
                bufferedSamples.get(i).set(
                        last.getX() * w1 + builder.getX() * w2,
                        last.getY() * w1 + builder.getY() * w2,
                        last.getPressure() * w1 + builder.getPressure() * w2
                );
                last = bufferedSamples.get(i);
            }
            for (int i = 1, h = history.size(); i < h; i++) {
                float x2 = 0.0f, y2 = 0.0f, pressure2 = 0.0f;
                for (int j = i, h1 = history.size(); j < h1; j++) {
                    HSJPath.PathSample p = history.get(j);
                    x2 += p.x;
                    y2 += p.y;
                    pressure2 += p.pressure;
                }
                for (int j = 0; j < i; j++) {
                    HSJPath.PathSample p = bufferedSamples.get(j);
                    x2 += p.x;
                    y2 += p.y;
                    pressure2 += p.pressure;
                }
                // history now holds smoothWindow samples, so each pass sums exactly smoothWindow
                // terms.
                x2 /= smoothWindow;
                y2 /= smoothWindow;
                pressure2 /= smoothWindow;
                path.addQuadCurve(prevX, prevY, (prevX + x2) * 0.5f, (prevY + y2) * 0.5f,
                        (prevPressure + pressure2) * 0.5f, strokeColor);
                lineBuilder.addPoints(
                        DrawModel.DrawPoint.newBuilder()
                                .setX(x2).setY(y2).setPressure(pressure2).build()
                );
                prevX = x2;
                prevY = y2;
                prevPressure = pressure2;
            }
            path.addQuadCurve(prevX, prevY, builder.getX(), builder.getY(), builder.getPressure(),
                    strokeColor);
            lineBuilder.addPoints(builder.build());
        }
    }

    /**
     * Skip move: blends the input into the newest history sample (strength 0.5 with last x 10 and
     * input x 20 gives 4 + 12 = 16), appends it and averages the whole window of smoothWindow
     * samples. From the second move on, a curve runs from the previous recorded point to the
     * midpoint toward that average. Returns true only when a curve was added and its average
     * recorded.
     */
    private boolean addSkipPoint(float x, float y, float pressure,
                                 DrawModel.DrawPoint previousPoint, int n) {
        HSJPath.PathSample rawSample = lastSample != null ? lastSample : new HSJPath.PathSample();
        HSJPath.PathSample last = history.get(history.size() - 1);
        float w1 = smoothStrength * decay;
        float w2 = 1.0f - w1;
        rawSample.set(
                last.getX() * w1 + x * w2,
                last.getY() * w1 + y * w2,
                last.getPressure() * w1 + pressure * w2
        );
        history.add(rawSample);
        float x2 = 0.0f, y2 = 0.0f, pressure2 = 0.0f;
        for (HSJPath.PathSample p : history) {
            x2 += p.x;
            y2 += p.y;
            pressure2 += p.pressure;
        }
        x2 /= history.size();
        y2 /= history.size();
        pressure2 /= history.size();
        boolean sample = true;
        boolean draw = false;
        if (n > 1) {
            float px = (previousPoint.getX() + x2) * 0.5f;
            float py = (previousPoint.getY() + y2) * 0.5f;
            float p = (previousPoint.getPressure() + pressure2) * 0.5f;
            path.addQuadCurve(previousPoint.getX(), previousPoint.getY(), px, py, p, strokeColor);
            // When the path reports exactly one point after this curve, the average is neither
            // recorded nor reported as drawn.
            sample = path.getPointCount() != 1;
            draw = sample;
        }
        if (sample) {
            lineBuilder.addPoints(
                    DrawModel.DrawPoint.newBuilder()
                            .setX(x2).setY(y2).setPressure(pressure2).build()
            );
        }
        // Evicting the oldest sample keeps history at smoothWindow - 1 between moves, and the
        // evicted object becomes lastSample for the next blend.
        lastSample = history.remove(0);
        return draw;
    }

    /**
     * None draws unsmoothed, Raw smooths over fixed point windows, Lazy trails the finger on a
     * leash, and Skip blends and averages a sliding window; the constructor maps stored modes 1 to
     * 3 onto the last three.
     */
    public enum SmoothType  {
        None, Raw, Lazy, Skip
    }

}
