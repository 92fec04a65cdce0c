package net.evretro.hsjpro.paint.deformation.deformationType;

import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.GlFrameBuffer;
import net.evretro.hsjpro.paint.deformation.geometry.PointDef;
import net.evretro.hsjpro.paint.manager.ResourceManager;
import net.evretro.hsjpro.paint.shader.ColorShaderProgram;
import net.evretro.hsjpro.paint.shader.MultiTextureProgram;
import net.evretro.hsjpro.utils.ColorUtils;
import net.evretro.paintlib.model.LayerAction;

/**
 * Transforms a placed picture or a layer by dragging handles (free, distortion, standard and grid
 * deformations). Points are in canvas coordinates; touches come in screen coordinates and are
 * mapped through the canvas view (AppState's paint helper). Each finished gesture is a step that
 * can be undone and redone.
 */
public abstract class ImgDeformation {

    /** The handle drawn at a point. */
    public enum PtIconType {
        DEFAULT,
        COMMON,
        SCALE,
        SCALE_HORIZONTAL,
        SCALE_VERTICAL,
        SCALE_BOTH,
        STRETCH_HORIZONTAL,
        STRETCH_VERTICAL,
        ROTATE,
        CORNER,
        CENTER,
        DIAGONAL,
        SLANTED
    }

    /** Told when the deformation's undo or redo becomes possible or impossible. */
    public interface DeformListener {
        void showTipView(boolean canUndo, boolean canRedo);
    }

    private static final int FRAME_COLOR = 0x66cccccc;

    /** Handles, in canvas coordinates; the subclass decides their layout. */
    protected ArrayList<PointDef> points;
    /** The handles' positions before any change; texture coordinates and reset use them. */
    protected ArrayList<PointDef> originalPoints;
    /** The picture's frame, a closed loop (it shares point objects with points). */
    protected ArrayList<PointDef> outlinePoints;
    protected ArrayList<PtIconType> iconTypes;
    protected int selectedIndex = -1;
    protected PointDef selectedPoint;
    /** Last touch, in screen coordinates. */
    protected float lastX;
    protected float lastY;
    /** The local rectangle the picture is drawn in: the canvas size. */
    protected float imgWidth;
    protected float imgHeight;
    /** -1 after an odd number of horizontal (X) or vertical (Y) flips. */
    protected int flipSignX = 1;
    protected int flipSignY = 1;
    /** The picture's geometry (x, y, z per vertex) and its texture coordinates. */
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;
    /** The frame's line vertices (x, y, z in screen pixels) and one attribute per vertex. */
    protected FloatBuffer outlineBuffer;
    protected FloatBuffer outlineAttrBuffer;
    protected final Rect boundsRect = new Rect();
    protected final Rect boundsTransform = new Rect();

    private final int textureId;
    private final float iconRadius;
    private final DeformListener listener;
    private final ArrayList<ArrayList<PointDef>> undoStack = new ArrayList<>();
    private final ArrayList<ArrayList<PointDef>> redoStack = new ArrayList<>();
    private ArrayList<PointDef> gestureStart;
    private boolean movingAll;
    private boolean editable = true;

    public ImgDeformation(int textureId, HashMap<PtIconType, GlFrameBuffer> icons, float iconRadius,
                          LayerAction.DeformationParams params, DeformListener listener) {
        this.textureId = textureId;
        this.iconRadius = iconRadius;
        this.listener = listener;
        imgWidth = params.getCanvasW();
        imgHeight = params.getCanvasH();
        initPoints(params);
        int vertexBytes = uploadTexCoords(params);
        vertexBuffer = ByteBuffer.allocateDirect(vertexBytes).order(ByteOrder.nativeOrder()).asFloatBuffer();
        allocateBuffers();
        fillVertexBuffer();
    }

    // ---- what each deformation defines ----

    /** Places the handles from the params (left, top, right, bottom). */
    public abstract void initPoints(LayerAction.DeformationParams params);

    /** Fills texCoordBuffer; returns the size in bytes of the geometry that fillVertexBuffer writes. */
    protected abstract int uploadTexCoords(LayerAction.DeformationParams params);

    /** Writes the picture's geometry into vertexBuffer. */
    public abstract void fillVertexBuffer();

    /** The matrix that takes the geometry to the view (it may move derived handles too). */
    protected abstract float[] computeTransform();

    /** Mirrors the handles: horizontally, or vertically. */
    public abstract void flipPoints(boolean horizontal);

    /** Moves the selected handle for a touch at (x, y) that moved by (dx, dy), screen pixels. */
    public abstract void dragPoint(float x, float y, float dx, float dy);

    protected float centerX() {
        return (points.get(0).x + points.get(points.size() / 2).x) / 2;
    }

    protected float centerY() {
        return (points.get(0).y + points.get(points.size() / 2).y) / 2;
    }

    /** Puts the handles back where they started. */
    public void reset() {
        for (int i = 0; i < points.size(); i++) {
            points.get(i).set(originalPoints.get(i).x, originalPoints.get(i).y);
        }
        flipSignX = 1;
        flipSignY = 1;
    }

    /** Buffers for the frame: one vertex per frame point. */
    protected void allocateBuffers() {
        outlineBuffer = ByteBuffer.allocateDirect(outlinePoints.size() * 3 * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        outlineAttrBuffer = ByteBuffer.allocateDirect(outlinePoints.size() * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Writes the frame's points, in screen pixels, into the frame buffers. */
    protected void buildVertices() {
        outlineBuffer.position(0);
        outlineAttrBuffer.position(0);
        for (PointDef p : outlinePoints) {
            float[] s = toScreenPoint(p.x, p.y);
            outlineBuffer.put(s[0]).put(s[1]).put(0f);
            outlineAttrBuffer.put(0f);
        }
    }

    /** Draws the frame's lines. */
    protected void drawTriangles() {
        GLES30.glDrawArrays(GLES30.GL_LINE_STRIP, 0, outlinePoints.size());
    }

    // ---- geometry helpers for the deformations ----

    /** Moves a canvas point by a screen-pixel delta, so it follows the finger at any zoom or rotation. */
    protected void offsetPoint(PointDef point, float dx, float dy) {
        float[] s = AppState.getPaintHelper().mapCanvasToScreen(point.x, point.y);
        float sx = s[0] + dx;
        float sy = s[1] + dy;
        float[] c = AppState.getPaintHelper().mapScreenToCanvas(sx, sy);
        point.set(c[0], c[1]);
    }

    protected void dragControlPoint(int index, float dx, float dy) {
        offsetPoint(points.get(index), dx, dy);
    }

    protected void swapPoints(PointDef a, PointDef b) {
        float x = a.x;
        float y = a.y;
        a.set(b.x, b.y);
        b.set(x, y);
    }

    protected void rotatePoint(PointDef p, float cx, float cy, float sin, float cos) {
        float x = p.x - cx;
        float y = p.y - cy;
        p.set(x * cos - y * sin + cx, x * sin + y * cos + cy);
    }

    /** Screen position of a canvas point (a new array). */
    protected float[] toScreenPoint(float x, float y) {
        float[] s = AppState.getPaintHelper().mapCanvasToScreen(x, y);
        return new float[]{s[0], s[1]};
    }

    /** Bounds of the points, rounded outward, into out (a new Rect when null). */
    protected Rect computeBounds(ArrayList<PointDef> pts, Rect out) {
        if (out == null) {
            out = new Rect();
        }
        float minX = pts.get(0).x;
        float maxX = minX;
        float minY = pts.get(0).y;
        float maxY = minY;
        for (PointDef p : pts) {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
        }
        out.set((int) Math.floor(minX), (int) Math.floor(minY), (int) Math.ceil(maxX), (int) Math.ceil(maxY));
        return out;
    }

    /** The local rectangle the geometry is drawn in. */
    public Rect getBounds() {
        boundsRect.set(0, 0, (int) Math.ceil(imgWidth), (int) Math.ceil(imgHeight));
        return boundsRect;
    }

    public Rect getOriginalBounds() {
        return computeBounds(originalPoints, null);
    }

    public Rect getDeformedBounds() {
        return computeBounds(points, boundsTransform);
    }

    // ---- what the controller calls ----

    public ArrayList<PointDef> getPoints() {
        return points;
    }

    /** Where the picture now covers the canvas. */
    public Rect getContentRect() {
        return new Rect(getDeformedBounds());
    }

    /** Where the handles are drawn: the points' bounds grown by the handle radius. */
    public Rect getPointsRect() {
        Rect r = computeBounds(points, null);
        int grow = (int) Math.ceil(iconRadius);
        r.inset(-grow, -grow);
        return r;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Rebuilds the frame after the view moved or zoomed. */
    public void refreshIcons() {
        buildVertices();
    }

    /** Called when this deformation becomes the active one. */
    public void activate() {
        fillVertexBuffer();
        buildVertices();
        notifyListener();
    }

    /** Whether (x, y) lies inside the picture's frame; screen coordinates when screen is true. */
    public boolean hitTest(float x, float y, boolean screen) {
        if (screen) {
            float[] c = AppState.getPaintHelper().mapScreenToCanvas(x, y);
            x = c[0];
            y = c[1];
        }
        boolean inside = false;
        for (int i = 0, j = outlinePoints.size() - 1; i < outlinePoints.size(); j = i++) {
            PointDef a = outlinePoints.get(i);
            PointDef b = outlinePoints.get(j);
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Takes the points of a received (multi-player) or replayed deformation. */
    public void applyMsgPoints(List<LayerAction.MsgPoint> msgPoints) {
        if (msgPoints != null && msgPoints.size() == points.size()) {
            for (int i = 0; i < msgPoints.size(); i++) {
                points.get(i).set(msgPoints.get(i).getX(), msgPoints.get(i).getY());
            }
        }
    }

    public void onTouchDown(float x, float y) {
        if (!editable) {
            return;
        }
        selectPoint(x, y);
        movingAll = selectedPoint == null && hitTest(x, y, true);
        lastX = x;
        lastY = y;
        gestureStart = copyPoints();
    }

    /** Selects the handle nearest to the touch, within 2.5 handle radii (at least 24 px). */
    protected void selectPoint(float x, float y) {
        float best = Math.max(iconRadius * 2.5f, 24f);
        selectedIndex = -1;
        selectedPoint = null;
        for (int i = 0; i < points.size(); i++) {
            float[] s = AppState.getPaintHelper().mapCanvasToScreen(points.get(i).x, points.get(i).y);
            float d = (float) Math.hypot(s[0] - x, s[1] - y);
            if (d <= best) {
                best = d;
                selectedIndex = i;
                selectedPoint = points.get(i);
            }
        }
    }

    /** A move of the touch to (x, y), by (dx, dy) since the last one. */
    public void onScroll(float x, float y, float dx, float dy) {
        if (!editable || gestureStart == null) {
            return;
        }
        if (selectedPoint != null) {
            dragPoint(x, y, dx, dy);
        } else if (movingAll) {
            for (PointDef p : points) {
                offsetPoint(p, dx, dy);
            }
        }
        lastX = x;
        lastY = y;
    }

    /** A two-finger change: the points scale by scale and turn by rotation degrees about (cx, cy) on screen. */
    public void onTouchTransform(float scale, float rotation, float cx, float cy) {
        if (!editable) {
            return;
        }
        if (gestureStart == null) {
            gestureStart = copyPoints();
        }
        double a = Math.toRadians(rotation);
        float sin = (float) Math.sin(a);
        float cos = (float) Math.cos(a);
        for (PointDef p : points) {
            float[] s = AppState.getPaintHelper().mapCanvasToScreen(p.x, p.y);
            float x = (s[0] - cx) * scale;
            float y = (s[1] - cy) * scale;
            float[] c = AppState.getPaintHelper().mapScreenToCanvas(x * cos - y * sin + cx, x * sin + y * cos + cy);
            p.set(c[0], c[1]);
        }
    }

    public void onTouchUp(float x, float y) {
        onTouchEnd();
    }

    /** The gesture ends: a change becomes an undoable step. */
    public void onTouchEnd() {
        if (gestureStart != null && changedFrom(gestureStart)) {
            undoStack.add(gestureStart);
            redoStack.clear();
            notifyListener();
        }
        endGesture();
    }

    /** The gesture is abandoned: the points go back to where it started. */
    public void onTouchCancel() {
        if (gestureStart != null) {
            setPoints(gestureStart);
        }
        endGesture();
    }

    /** Ends any gesture; the deformation as it stands is the result. */
    public void finishEdit() {
        onTouchEnd();
    }

    /** Back to the untransformed picture, as one undoable step. */
    public void resetDeform() {
        ArrayList<PointDef> before = copyPoints();
        reset();
        if (changedFrom(before)) {
            undoStack.add(before);
            redoStack.clear();
            notifyListener();
        }
    }

    /** Mirrors the picture, as one undoable step. */
    public void flip(boolean horizontal) {
        ArrayList<PointDef> before = copyPoints();
        flipPoints(horizontal);
        if (horizontal) {
            flipSignX = -flipSignX;
        } else {
            flipSignY = -flipSignY;
        }
        undoStack.add(before);
        redoStack.clear();
        notifyListener();
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            redoStack.add(copyPoints());
            setPoints(undoStack.remove(undoStack.size() - 1));
            notifyListener();
        }
    }

    public void redo() {
        if (canRedo()) {
            undoStack.add(copyPoints());
            setPoints(redoStack.remove(redoStack.size() - 1));
            notifyListener();
        }
    }

    /**
     * Draws the source texture, deformed, into the target (width x height; null: the view itself), then the frame.
     */
    public void render(int width, int height, GlFrameBuffer target, GlFrameBuffer source) {
        fillVertexBuffer();
        float[] matrix = computeTransform();
        GLES30.glViewport(0, 0, width, height);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target != null ? target.getFramebufferId() : 0);
        if (target != null) {
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
                    target.getTextureId(), 0);
        }
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        // drawn the way the renderer draws a plain texture (its pen-effect pass without effects)
        MultiTextureProgram blit = ResourceManager.getInstanceB().getEraserResources();
        blit.useProgram(textureId);
        int vertexCount = vertexBuffer.capacity() / 3;
        blit.setMatrix(matrix);
        blit.bindTexture1(source.getTextureId());
        blit.setInvert(false);
        blit.setScale(1f);
        blit.setIntensity(1f);
        blit.setVertexBuffer(vertexBuffer, vertexCount * 3);
        blit.setTexCoordBuffer(texCoordBuffer, vertexCount * 2);
        blit.setEnabled(true);
        blit.setColor(ColorUtils.colorToFloats(Color.TRANSPARENT));
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertexCount);
        blit.unbind();

        if (editable) {
            buildVertices();
            ColorShaderProgram frame = ResourceManager.getInstanceB().getFontResources();
            frame.useProgram(textureId);
            int count = outlineAttrBuffer.position();
            frame.setMatrix(AppState.getPaintHelper().createScreenMatrix(width, height))
                    .setPositions(outlineBuffer, count * 3);
            frame.setSizes(outlineAttrBuffer, count)
                    .setColor(ColorUtils.colorToFloats(FRAME_COLOR))
                    .setTint(ColorUtils.colorToFloats(Color.WHITE))
                    .setWidth(1f);
            drawTriangles();
            frame.unbind();
        }
        GLES30.glDisable(GLES30.GL_BLEND);
        if (target != null) {
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        }
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    private void endGesture() {
        gestureStart = null;
        selectedIndex = -1;
        selectedPoint = null;
        movingAll = false;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.showTipView(canUndo(), canRedo());
        }
    }

    private ArrayList<PointDef> copyPoints() {
        ArrayList<PointDef> copy = new ArrayList<>();
        for (PointDef p : points) {
            copy.add(new PointDef(p));
        }
        // one more entry after the handles keeps the flip state with them
        PointDef flipState = new PointDef(points.get(0));
        flipState.set(flipSignX, flipSignY);
        copy.add(flipState);
        return copy;
    }

    private void setPoints(ArrayList<PointDef> from) {
        for (int i = 0; i < points.size(); i++) {
            points.get(i).set(from.get(i).x, from.get(i).y);
        }
        if (from.size() > points.size()) {
            flipSignX = (int) from.get(points.size()).x;
            flipSignY = (int) from.get(points.size()).y;
        }
    }

    private boolean changedFrom(ArrayList<PointDef> before) {
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).x != before.get(i).x || points.get(i).y != before.get(i).y) {
                return true;
            }
        }
        return false;
    }
}
