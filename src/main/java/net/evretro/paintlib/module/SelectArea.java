/*
 * Draws and edits the selection overlay for the layer at index anchorX in the canvas layer states.
 * beginStroke, moveStroke and endStroke map touches to canvas coordinates and update startPoint,
 * endPoint and polygonPath. draw reads that state: while drawing is set it first renders a
 * solid-line preview of the shape being dragged, then it always runs an ant-line edge pass over
 * the whole canvas that samples the anchor layer's texture. tick advances frameCount, which draw
 * sends as the ant-line offset. draw issues GLES20 calls, so it needs a current GL context.
 */
package net.evretro.paintlib.module;

import net.evretro.hsjpro.utils.DensityUtils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import net.evretro.paintlib.layer.HSJPath;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.shader.SelectAreaProgram;
import net.evretro.paintlib.views.LayerManager;
import net.evretro.paintlib.views.LayerRenderState;
import net.evretro.paintlib.views.PaintCanvas;
import net.evretro.paintlib.views.PaintView;

import app.AppContext;

import render.RenderPipeline;

public class SelectArea {
    private PaintView paintView;
    private PaintCanvas canvas = null;
    /**
     * anchorX indexes canvas.layerStates and, in setEraser, the brush list; anchorY is only passed
     * on to reverseSelectionArea.
     */
    private int anchorX = 0, anchorY = 0;
    /**
     * draw sends this value's ordinal to the program, so reordering WorkState changes the value
     * the program receives.
     */
    public volatile WorkState workState = WorkState.Normal;
    private boolean eraser;
    public enum WorkState {
        NONE, Brush, Normal, Polygon, Rectangle, Ellipse, MAGIC_STICK
    }
    /**
     * beginStroke sets this for Polygon, Rectangle and Ellipse, and it gates the preview in draw.
     * Polygon keeps it set across strokes because endStroke skips that mode.
     */
    private boolean drawing = false;
    private int colorValue;
    /**
     * startPoint has two roles. For Rectangle and Ellipse it is the drag origin. For Polygon it is
     * the live pointer position, which forms the open last segment of the preview.
     */
    private HSJPath.PathPoint startPoint;
    private HSJPath.PathPoint endPoint;
    /**
     * Holds the tapped polygon vertices in canvas coordinates. It is cleared when a polygon
     * restarts from zero points and when any other mode's stroke ends.
     */
    private final HSJPath polygonPath = new HSJPath();
    private int frameCount = 0;
    private final LayerManager layerManager;

    public SelectArea(int color, LayerManager layerManager,
                      PaintCanvas canvas, PaintView paintView) {
        this.layerManager = layerManager;
        colorValue = color;
        this.canvas = canvas;
        startPoint = new HSJPath.PathPoint();
        endPoint = new HSJPath.PathPoint();
        this.paintView = paintView;
    }

    /**
     * Also pushes the flag into the brush builder at index anchorX in the app's brush list, if one
     * exists there.
     */
    public void setEraser(boolean eraser) {
        this.eraser = eraser;
        BrushModel.Brush.Builder builder = AppContext.getInstance().getBrushes().get(anchorX);
        if (builder != null) {
            builder.setEraser(this.eraser);
        }
    }


    public void onStrokeStart() {

    }

    public void onStrokeEnd() {

    }

    /**
     * Always returns true. Each call moves the ant-line pattern one step, because draw passes
     * frameCount as its offset.
     */
    public boolean tick() {
        frameCount++;
        return true;
    }

    /**
     * Returns without drawing if the canvas, its layer states or the anchor layer is missing, or
     * if the anchor layer's selected area is empty.
     */
    public void draw() {
        if (canvas == null || canvas.layerStates == null) {
            return;
        }
        final LayerRenderState anchorLayer = canvas.layerStates.get(anchorX);
        if (anchorLayer == null) {
            return;
        }
        if (anchorLayer.selectedArea.isEmpty()) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending: the source is added in full and the destination is scaled
        // by one minus the source alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        SelectAreaProgram program = RenderPipeline.getInstance().getSelectAreaProgram();
        program.setColor(colorValue);
        program.setHowDraw(workState.ordinal());
        program.setDist(DensityUtils.dp2px(4f));

        if (drawing) {
            program.setMode(SelectAreaProgram.Mode.SolidLine);
            // 4096 bytes hold 1024 floats, which is 512 x,y pairs and matches the 512-point cap
            // per batch below.
            final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(4096)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            program.setMvpMatrix(AppContext.getInstance().getViewport().getMvpMatrix());
            if (workState == WorkState.Polygon) {
                // Example: with 3 vertices, count is 4. The batch starts at p0, adds p1 and p2,
                // then at k == 3 adds the pointer, giving a 4-vertex strip p0-p1-p2-pointer. With
                // zero vertices the loop never runs.
                int count = polygonPath.getPointCount() + 1;
                // 每段最多512个点，下一段从上一段的末尾接着画
                for (int k = 1; k < count; ) {
                    /* upload point */
                    vertexBuffer.clear();
                    // Each batch starts with the vertex before k so that strips join. After a
                    // break at 512, k still points at the last vertex uploaded, so the next strip
                    // repeats the segment from k-1 to k.
                    vertexBuffer.put(polygonPath.getPoint(k - 1).getPosX());
                    vertexBuffer.put(polygonPath.getPoint(k - 1).getPosY());
                    int len = 1;
                    for (; k < count; k++) {
                        // Once k reaches the vertex count, the strip ends at startPoint, the
                        // pointer position set by moveStroke. This draws a rubber-band edge from
                        // the last tapped vertex.
                        if (k == polygonPath.getPointCount()) {
                            if (drawing) {
                                if (startPoint != null) {
                                    vertexBuffer.put(startPoint.getPosX());
                                    vertexBuffer.put(startPoint.getPosY());
                                    len++;
                                }
                            } else {
                                vertexBuffer
                                        .put(polygonPath.getPoint(0).getPosX());
                                vertexBuffer.put(polygonPath.getPoint(0).getPosY());
                                len++;
                            }
                        } else {
                            vertexBuffer.put(polygonPath.getPoint(k).getPosX());
                            vertexBuffer.put(polygonPath.getPoint(k).getPosY());
                            len++;
                        }
                        if (len == 512) {
                            break;
                        }
                    }

                    // len counts points, and each point takes two floats.
                    program.setPositions(vertexBuffer, len * 2); // len * 2
                    GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, len);
                }
            } else {
                if (startPoint != null && endPoint != null) {
                    if (workState == WorkState.Rectangle) {
                        vertexBuffer.clear();
                        // The corners go start, (end x, start y), end, (start x, end y), so the
                        // line loop traces the box edges in order for any drag direction.
                        vertexBuffer.put(startPoint.getPosX());
                        vertexBuffer.put(startPoint.getPosY());
                        vertexBuffer.put(endPoint.getPosX());
                        vertexBuffer.put(startPoint.getPosY());
                        vertexBuffer.put(endPoint.getPosX());
                        vertexBuffer.put(endPoint.getPosY());
                        vertexBuffer.put(startPoint.getPosX());
                        vertexBuffer.put(endPoint.getPosY());
                        program.setPositions(vertexBuffer, 8);
                        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, 4);
                    } else if (workState == WorkState.Ellipse) {
                        final int canvasWidth = canvas.width;
                        final int canvasHeight = canvas.height;

                        // Two triangles cover the whole canvas in canvas pixels; the drag box
                        // reaches the program only through setEllipse.
                        float[] vertices = new float[]{
                                0.0f, 0.0f, 0.0f, canvasHeight,
                                canvasWidth, 0.0f,
                                canvasWidth, 0.0f, 0.0f, canvasHeight,
                                canvasWidth, canvasHeight
                        };

                        vertexBuffer.clear();
                        vertexBuffer.put(vertices);
                        program.setPositions(vertexBuffer, vertices.length);
                        program.setTexCoords(AppContext.getInstance().getViewport().getTexCoordBuffer(), 12);


                        // Coordinates are divided by the canvas size, and y is flipped with 1 -
                        // y/height. Example: on a 1000x800 canvas a start of (100, 200) gives left
                        // 0.1 and bottom 0.75.
                        float left = startPoint.getPosX()
                                / (float) canvas.width;
                        float right = endPoint.getPosX()
                                / (float) canvas.width;
                        float bottom = 1.0f - startPoint.getPosY()
                                / (float) canvas.height;
                        float top = 1.0f - endPoint.getPosY()
                                / (float) canvas.height;

                        HSJPath.PathPoint centerPos = new HSJPath.PathPoint();
                        centerPos.setPosX((left + right) / 2.0f);
                        centerPos.setPosY((bottom + top) / 2.0f);
                        // a is the full major-axis length and b is the distance from the centre to
                        // each focus: with semi-axes dx/2 and dy/2, c = sqrt(dx²-dy²)/2. Example:
                        // dx 0.5 and dy 0.3 give b = sqrt(0.16)/2 = 0.2, so the foci sit at centre
                        // x ± 0.2 and a is 0.5.
                        float a, b;
                        float deltaX = Math.abs(left - right);
                        float deltaY = Math.abs(bottom - top);
                        // The foci lie along the longer side of the box. A square box takes the
                        // else branch with b = 0, which puts both foci at the centre.
                        if (deltaX > deltaY) {
                            a = deltaX;
                            b = deltaX * deltaX - deltaY * deltaY;
                            b = (float) Math.sqrt(b) / 2.0f;
                            program.setEllipse(centerPos.getPosX() - b,
                                    centerPos.getPosY(), centerPos.getPosX() + b,
                                    centerPos.getPosY(), a);
                        } else {
                            a = deltaY;
                            b = deltaY * deltaY - deltaX * deltaX;
                            b = (float) Math.sqrt(b) / 2.0f;
                            program.setEllipse(centerPos.getPosX(),
                                    centerPos.getPosY() - b, centerPos.getPosX(),
                                    centerPos.getPosY() + b, a);
                        }
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                    }
                }
            }

        }


        // The edge pass runs on every draw, whether or not a preview was drawn, so the matrix is
        // set again here.
        program.setMvpMatrix(AppContext.getInstance().getViewport().getMvpMatrix());
        program.setMode(SelectAreaProgram.Mode.AntLineAreaEdge);
        program.setAntLineOffset(frameCount);
        program.setTexture(anchorLayer.layer.getTexture()
                .getTextureId());
        program.setTexCoords(AppContext.getInstance().getViewport().getTexCoordBuffer(), 12);


        final int canvasWidth = canvas.width;
        final int canvasHeight = canvas.height;

        float[] vertices = new float[]{0.0f, 0.0f, 0.0f, canvasHeight,
                canvasWidth, 0.0f, canvasWidth, 0.0f, 0.0f,
                canvasHeight, canvasWidth, canvasHeight};

        // 12 floats of 4 bytes each make six 2D vertices. The buffer is allocated anew on every
        // call.
        FloatBuffer vBuffer = ByteBuffer.allocateDirect(4 * 12)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vBuffer.position(0);
        vBuffer.put(vertices);
        program.setPositions(vBuffer, vertices.length);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

        // Disabling blending after the pass means later draws start with blending off.
        program.unbind();
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * anchorX and anchorY are read when the queued runnable runs, not when it is queued, so a
     * setAnchor call in between changes the target.
     */
    public void reverseSelection() {
        paintView.queueEvent(new Runnable() {

            @Override
            public void run() {
                paintView.reverseSelectionArea(null, anchorX, anchorY,
                        true, true);
            }
        });
    }

    public void setAnchor(int anchorX, int anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    /**
     * Brush, Polygon and MAGIC_STICK all use NORMAL. Normal and NONE, through the default case,
     * use SALIXLEAF_SOLID. Ellipse and Rectangle use their own line types. This expects
     * layerStates to hold an entry at anchorX.
     */
    public void setWorkState(WorkState work) {
        this.workState = work;
        if (canvas != null) {
            LayerRenderState anchorLayer = canvas.layerStates.get(this.anchorX);
            switch (work) {
                case Brush:
                    anchorLayer.lineType = DrawModel.DrawLine.LineType.NORMAL;
                    break;
                case Normal:
                    anchorLayer.lineType = DrawModel.DrawLine.LineType.SALIXLEAF_SOLID;
                    break;
                case Ellipse:
                    anchorLayer.lineType = DrawModel.DrawLine.LineType.ELLIPSE;
                    break;
                case Polygon:
                    anchorLayer.lineType = DrawModel.DrawLine.LineType.NORMAL;
                    break;
                case Rectangle:
                    anchorLayer.lineType = DrawModel.DrawLine.LineType.RECTANGLE;
                    break;
                case MAGIC_STICK:
                    anchorLayer.lineType = DrawModel.DrawLine.LineType.NORMAL;
                    break;
                default:
                    anchorLayer.lineType = DrawModel.DrawLine.LineType.SALIXLEAF_SOLID;
                    break;
            }
        }
    }

    /**
     * mapToCanvas returns canvas x at index 0 and canvas y at index 1.
     */
    public void beginStroke(float x, float y) {
        float[] fT = AppContext.getInstance().getViewport()
                .mapToCanvas(x, y);
        float canvasX = fT[0];
        float canvasY = fT[1];
        // Normal mode records nothing; Polygon, Rectangle and Ellipse start drawing here, Brush
        // does not.
        if (workState != WorkState.Normal) {
            if (workState == WorkState.Polygon) {
                // Only the first tap of a polygon resets the path and seeds startPoint; later taps
                // just append a vertex.
                if (polygonPath.getPointCount() == 0) {
                    // first point ..
                    polygonPath.resetAll();
                    startPoint.setPosX(canvasX);
                    startPoint.setPosY(canvasY);
                }
                polygonPath.appendPoint(canvasX, canvasY, 0);
                drawing = true;
            } else if (workState == WorkState.Rectangle || workState == WorkState.Ellipse) {
                // Both points start at the press position, so a zero-size box exists until
                // moveStroke moves endPoint.
                startPoint.setPosX(canvasX);
                startPoint.setPosY(canvasY);
                endPoint.setPosX(canvasX);
                endPoint.setPosY(canvasY);
                drawing = true;
            } else if (workState == WorkState.Brush) {
            }
        }
    }

    /**
     * In Polygon mode startPoint follows the pointer even when drawing is off. Other modes move
     * endPoint only while drawing, and Normal mode ignores moves.
     */
    public void moveStroke(float x, float y) {
        float[] fT = AppContext.getInstance().getViewport()
                .mapToCanvas(x, y);
        float canvasX = fT[0];
        float canvasY = fT[1];
        if (workState == WorkState.Polygon) {
            startPoint.setPosX(canvasX);
            startPoint.setPosY(canvasY);
        } else if (workState != WorkState.Normal) {
            if (drawing) {
                endPoint.setPosX(canvasX);
                endPoint.setPosY(canvasY);
            }
        }
    }

    /**
     * Polygon strokes are skipped here, so taps keep adding vertices. Other modes clear drawing
     * and empty polygonPath, but only if a shape was being drawn.
     */
    public void endStroke() {
        if (workState != WorkState.Polygon) {
            if (drawing) {
                drawing = false;
                onStrokeEnd();
                polygonPath.resetAll();
            }
        }
    }

}
