/*
 * Lets a user deform an image by dragging control points, then draws the deformed image into a
 * frame buffer and overlays handles and an outline on the view. Touch handlers edit `points` in
 * canvas coordinates through the shared viewport's screen/canvas mapping: a drag on a handle goes
 * to transformPoints, a drag elsewhere moves every point, and a pinch rotates, scales and moves
 * them. The first change in a gesture copies the points into startPoints. finishSnapshot,
 * commitChange and commitMove then push a before/after Snapshot onto redoStack, which undo and
 * redo walk. draw rebuilds the handle and outline buffers each frame, and render runs
 * prepareRender and then blits the source texture through blitBuffer and uvBuffer.
 */
package net.evretro.paintlib.deformation.deformationType;

import net.evretro.hsjpro.utils.DensityUtils;

import android.graphics.Rect;
import android.opengl.GLES30;

import app.AppContext;

import cn.zenvano.painttools.utils.ToastHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.evretro.paintlib.R;
import net.evretro.paintlib.deformation.geometry.PointDef;
import net.evretro.paintlib.enums.BlitType;
import net.evretro.paintlib.model.Lasso;
import net.evretro.paintlib.model.LayerAction;

import texture.FrameBuffer;

import render.RenderPipeline;

import glutil.ColorUtil;
import glutil.GLErrors;
import glutil.GLTool;

import shader.BlitProgram;
import program.DrawPass;
import program.TransformPass;

/**
 * 图片变形
 */
public class ImgDeformation {
    //可撤销的回调接口
    public interface UndoStateListener {
        /**
         * Called by notifyListener after each history change: canUndo is true when redoStack has
         * entries, and canRedo is true when undoStack has entries.
         */
        void onUndoStateChanged(boolean canUndo, boolean canRedo);
    }

    //手柄图标的类型枚举
    public  enum PtIconType {
        /**
         * buildHandleMesh writes each constant's ordinal into vertexIconTypes, so reordering the
         * constants changes the values the handle pass receives.
         */
        SCALE,
        VSCALE,
        HSCALE,
        ROTATE,
        COMMON
    }

    //变形操作的参数快照，用于撤销/重做
    public class Snapshot {
        /**
         * Copies of every point before and after one edit; undo writes before back and redo writes
         * after back, index by index, so both lists need at least points.size() entries.
         */
        ArrayList<PointDef> before;
        ArrayList<PointDef> after;
        /**
         * When set, undo and redo each toggle that axis's flip sign again.
         */
        boolean flipX;
        boolean flipY;

        /**
         * Records no flip; finishSnapshot uses it for plain drags and pinches.
         */
        public Snapshot(ArrayList<PointDef> before, ArrayList<PointDef> after) {
            this(before, after, false, false);
        }

        public Snapshot(ArrayList<PointDef> before, ArrayList<PointDef> after, boolean flipX, boolean flipY) {
            this.before = before;
            this.after = after;
            this.flipX = flipX;
            this.flipY = flipY;
        }
    }

    /**
     * Control points in canvas coordinates; the handlers, undo and redo change these PointDef
     * objects in place through set, so the list keeps its objects and size.
     */
    ArrayList<PointDef> points;
    /**
     * Last screen position handled, or the pinch midpoint; move deltas are measured from it.
     */
    float lastX, lastY;
    PointDef selectedPoint;
    /**
     * Parallel to points: entry i picks handle i's icon and decides whether buildHandleMesh tilts
     * it by -45°.
     */
    ArrayList<PtIconType> iconTypes;
    /**
     * Flip signs, 1 or -1; commitMove records any value other than 1 in its snapshot and then
     * resets both to 1.
     */
    int flipX = 1;
    int flipY = 1;
    /**
     * Angle of the finger line at the previous pinch event, in radians; onPinchMove rotates by the
     * change and then stores the new angle.
     */
    private float startAngle;
    /**
     * Finger distance at the previous pinch event; 0 turns off scaling for the whole pinch.
     */
    private float startDistance;
    /**
     * Set by onPinchStart; onPinchMove does nothing until it is set, and clearSelection clears it.
     */
    private boolean multiTouch = false;
    /**
     * 是否使用过滤器
     */
    private boolean filterEnabled = true;
    /**
     * xyz positions of the image mesh; drawMeshToTarget draws capacity/3 vertices from it.
     */
    FloatBuffer blitBuffer;
    /**
     * 手柄的渲染半径
     */
    private float handleRadius;
    /**
     * 手柄的纹理id
     */
    private HashMap<PtIconType, FrameBuffer> iconTextures;
    /**
     * Index of the handle last hit by findNearestPoint, or -1; the handle pass receives it as the
     * selected index.
     */
    int hoveredIndex;
    float canvasWidth;
    float canvasHeight;
    /**
     * 2 dp in pixels; a handle drag must move this far before it takes effect.
     */
    float touchSlop;
    /**
     * Once true, onTouchMove stops checking the slop until clearSelection.
     */
    boolean moved;
    private Lasso lasso;
    /**
     * True when touch-down hit no handle, so onTouchMove moves every point.
     */
    boolean selectingLasso;
    private float[] lineColor;
    /**
     * Makes savePointsCopy keep the state from before the first change of a gesture;
     * finishSnapshot clears it.
     */
    private boolean pointsSaved;
    /**
     * Snapshots taken off by undo and put back by redo; cleared whenever a new edit is recorded.
     */
    private ArrayList<Snapshot> undoStack;
    /**
     * Recorded edits in order; undo takes from the end.
     */
    private ArrayList<Snapshot> redoStack;
    /**
     * getBounds fills this one Rect, so every call returns the same object.
     */
    Rect cachedBounds;
    private UndoStateListener listener;
    /**
     * Forces GL_NEAREST sampling in drawMeshToTarget.
     */
    private boolean nearestSampling;
    /**
     * Together with filterEnabled, also selects GL_NEAREST sampling.
     */
    private boolean smoothing;
    /**
     * Handle-mesh buffers hold six vertices per point: 2 texcoord floats, 3 position floats, one
     * id and one icon ordinal each.
     */
    private FloatBuffer quadTexCoordBuffer;
    private FloatBuffer meshPositions;
    private FloatBuffer vertexPointIds;
    private FloatBuffer vertexIconTypes;
    /**
     * Texcoords for the six vertices in buildHandleMesh's order, with u=0 on the left and v=0 at
     * the top.
     */
    private float[] unitQuad;
    /**
     * Copy of the points from before the current edit; it becomes the before side of the next
     * Snapshot.
     */
    private ArrayList<PointDef> startPoints;
    /**
     * 纹理id
     */
    private int textureId;
    private double selectedX;
    private double selectedY;
    /**
     * 重置时恢复的点位信息
     */
    ArrayList<PointDef> targetPoints;
    /**
     * 基础点位信息
     */
    ArrayList<PointDef> basePoints;
    /**
     * uv 纹理信息
     */
    FloatBuffer uvBuffer;
    /**
     * 点数据坐标
     */
    FloatBuffer pointBuffer;
    /**
     * 索引数组
     */
    FloatBuffer indexBuffer;

    /**
     * @param handleRadius 手柄的半径
     */
    public ImgDeformation(int textureId, HashMap<PtIconType, FrameBuffer> iconTextures, float handleRadius, LayerAction.DeformationParams deformationParams, UndoStateListener listener, boolean nearestSampling, boolean smoothing) {
        // Must run first: bufferSize, allocatePointBuffers, the Lasso and the handle buffers below
        // all read the point lists it fills.
        initDeformParams(deformationParams);
        // allocateDirect takes bytes, so bufferSize returns a byte count and the float capacity is
        // a quarter of it.
        blitBuffer = ByteBuffer.allocateDirect(bufferSize(deformationParams)).order(ByteOrder.nativeOrder()).asFloatBuffer();
        blitBuffer.position(0);
        allocatePointBuffers();
        this.handleRadius = handleRadius;
        this.iconTextures = iconTextures;
        this.hoveredIndex = -1;
        this.canvasWidth = deformationParams.getCanvasW();
        this.canvasHeight = deformationParams.getCanvasH();
        this.touchSlop = DensityUtils.dpToPx(2.0F);
        this.moved = false;
        this.lasso = new Lasso(basePoints);
        this.selectingLasso = false;
        // Converts a packed colour int to RGBA floats and copies it into a new array, used for
        // both the outline lines and its points.
        float[] lineColor = ColorUtil.toRgba(1724697804);
        this.lineColor = new float[4];
        this.lineColor[0] = lineColor[0];
        this.lineColor[1] = lineColor[1];
        this.lineColor[2] = lineColor[2];
        this.lineColor[3] = lineColor[3];
        this.pointsSaved = false;
        this.undoStack = new ArrayList<>();
        this.redoStack = new ArrayList<>();
        this.cachedBounds = new Rect();
        this.listener = listener;
        this.nearestSampling = nearestSampling;
        this.smoothing = smoothing;

        // Two triangles of three vertices per handle: for example, 4 points give 24 vertices,
        // hence 48 texcoord floats, 72 position floats, 24 ids and 24 ordinals.
        int vertexCount = points.size() * 2 * 3;
        quadTexCoordBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        meshPositions = ByteBuffer.allocateDirect(vertexCount * 3 * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexPointIds = ByteBuffer.allocateDirect(vertexCount * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexIconTypes = ByteBuffer.allocateDirect(vertexCount * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();

        quadTexCoordBuffer.position(0);
        meshPositions.position(0);
        vertexPointIds.position(0);
        vertexIconTypes.position(0);

        unitQuad = new float[]{0f, 0f, 0f, 1f, 1f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
        // Each render pass's begin call receives this id.
        this.textureId = textureId;
    }

    /**
     * Writes one screen-space quad per control point, 2*handleRadius wide and centred on the
     * point, turned to face away from the center given by getCenterX/getCenterY.
     */
    private void buildHandleMesh() {
        // Positions are reset to 0 so each call overwrites the buffers from the start.
        meshPositions.position(0);
        quadTexCoordBuffer.position(0);
        vertexPointIds.position(0);
        vertexIconTypes.position(0);

        for (int i = 0; i < points.size(); i++) {
            PointDef p = points.get(i);
            float[] sCenter = toScreen(getCenterX(), getCenterY());

            float cx = sCenter[0];
            float cy = sCenter[1];

            float[] sP = toScreen(p.x, p.y);
            // Direction from center to point in screen space; a point straight right of the center
            // gives 0, so a ROTATE icon stays upright while a SCALE icon turns -45°.
            double angle = Math.atan2(sP[1] - cy, sP[0] - cx);
            PtIconType iconType = iconTypes.get(i);
            // 缩放类图标额外旋转 -45°
            if (iconType == PtIconType.SCALE || iconType == PtIconType.VSCALE || iconType == PtIconType.HSCALE) {
                angle -= Math.PI * 0.25f;
            }

            float cosA = (float) Math.cos(angle);
            float sinA = (float) Math.sin(angle);

            float[] pxy = AppContext.getInstance().getViewport().canvasToScreen(p.x, p.y);

            // 相对于手柄中心的偏移
            float hLeft = pxy[0] - handleRadius - pxy[0];
            float hRight = pxy[0] + handleRadius - pxy[0];
            float hTop = pxy[1] - handleRadius - pxy[1];
            float hBottom = handleRadius + pxy[1] - pxy[1];

            // Rotates each corner offset by angle and moves it back to the point; with radius 10
            // and 90°, the top-left offset (-10,-10) becomes (10,-10).
            float x0 = hLeft * cosA - hTop * sinA + pxy[0];
            float y0 = hLeft * sinA + hTop * cosA + pxy[1];

            float x1 = hLeft * cosA - hBottom * sinA + pxy[0];
            float y1 = hLeft * sinA + hBottom * cosA + pxy[1];

            float x2 = hRight * cosA - hTop * sinA + pxy[0];
            float y2 = hRight * sinA + hTop * cosA + pxy[1];

            float x3 = hRight * cosA - hBottom * sinA + pxy[0];
            float y3 = hRight * sinA + hBottom * cosA + pxy[1];


            // 两个三角形
            meshPositions.put(x0).put(y0).put(0f); // 左上
            meshPositions.put(x1).put(y1).put(0f); // 左下
            meshPositions.put(x2).put(y2).put(0f); // 右上
            meshPositions.put(x2).put(y2).put(0f); // 右上
            meshPositions.put(x1).put(y1).put(0f); // 左下
            meshPositions.put(x3).put(y3).put(0f); // 右下

            quadTexCoordBuffer.put(unitQuad);

            // Every vertex of the quad carries the same id and icon ordinal.
            for (int j = 0; j < 6; j++) {
                vertexPointIds.put(i);
                vertexIconTypes.put(iconTypes.get(i).ordinal());
            }
        }
    }


    /**
     * Multiplies by -1, so two toggles cancel out; undo and redo depend on this.
     */
    private void toggleFlip(boolean horizontal) {
        if (horizontal) {
            flipX *= -1;
        } else {
            flipY *= -1;
        }
    }

    /**
     * Clears target, then draws the image mesh sampling meshFb into target with the blit program,
     * switching meshFb's filter only for this draw.
     */
    private void drawMeshToTarget(int width, int height, FrameBuffer target, FrameBuffer meshFb) {
        target.clear(null);
        int sampler = meshFb.getFilter();
        boolean restoreNeeded = false;
        // NEAREST is used when nearestSampling is set, or when filterEnabled and smoothing are
        // both set; otherwise LINEAR. The filter is changed only if it differs.
        if (nearestSampling || (filterEnabled && smoothing)) {
            if (sampler != GLES30.GL_NEAREST) {
                GLTool.setTextureFilter(meshFb.getTextureId(), GLES30.GL_NEAREST);
                restoreNeeded = true;
            }
        } else if (sampler != GLES30.GL_LINEAR) {
            GLTool.setTextureFilter(meshFb.getTextureId(), GLES30.GL_LINEAR);
            restoreNeeded = true;
        }
        GLES30.glViewport(0,0,width,height);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getFramebufferId());
        // Attaches target's texture for the draw; it is detached again after drawing.
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, target.getTextureId(), 0);
        BlitProgram pipeline = RenderPipeline.getInstance().getBlitProgram();

        pipeline.begin(textureId);
        GLES30.glEnable(GLES30.GL_BLEND);
        // Blending for premultiplied alpha.
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        pipeline.setTransform(getTransform())
                .setTexture(meshFb.getTextureId())
                .setAlpha(1f)
                .setBlitType(BlitType.BLIT_TYPE_DIRECT.ordinal())
                .setPositions(blitBuffer, blitBuffer.capacity())
                .setTexCoords(uvBuffer, blitBuffer.capacity() / 3 * 2)
                .setFlipHorizontal(false)
                .setFlipVertical(false)
                .setUseMask(false)
                .setInvertMask(false)
                .setPremultiply(false);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, blitBuffer.capacity() / 3);
        GLErrors.check();
        pipeline.end();
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        // Puts meshFb's original filter back.
        if (restoreNeeded) {
            GLTool.setTextureFilter(meshFb.getTextureId(), sampler);
        }
    }

    /**
     * Draws all handle quads in one call, then outlines basePoints as a line loop; buildHandleMesh
     * and fillPointBuffer must fill the buffers first, as draw does.
     */
    private void drawHandles() {
        DrawPass drawPass = RenderPipeline.getInstance().getHandleProgram();
        drawPass.begin(textureId);
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        // iconTextures needs an entry for each of the five types, or getTextureId throws a
        // NullPointerException.
        drawPass.setMatrix(AppContext.getInstance().getViewport().getMatrix())
                .setSelectedIndex(hoveredIndex)
                .setScaleIcon(iconTextures.get(PtIconType.SCALE).getTextureId())
                .setVScaleIcon(iconTextures.get(PtIconType.VSCALE).getTextureId())
                .setHScaleIcon(iconTextures.get(PtIconType.HSCALE).getTextureId())
                .setRotateIcon(iconTextures.get(PtIconType.ROTATE).getTextureId())
                .setCommonIcon(iconTextures.get(PtIconType.COMMON).getTextureId())
                .setPointIds(vertexPointIds, points.size() * 6)
                .setIconTypes(vertexIconTypes, points.size() * 6)
                .setPositions(meshPositions, points.size() * 18)
                .setTexCoords(quadTexCoordBuffer, points.size() * 12);
        // 一次性绘制所有图标
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, points.size() * 6);

        GLErrors.check();
        drawPass.end();

        // The outline pass reads the screen positions in pointBuffer.
        TransformPass colorPass = RenderPipeline.getInstance().getLineProgram();
        colorPass.begin(textureId);
        colorPass.setMatrix(AppContext.getInstance().getViewport().getMatrix())
                .setPositions(pointBuffer, pointBuffer.capacity())
                .setLineColor(lineColor)
                .setPointColor(lineColor)
                .setPointSize(DensityUtils.dpToPx(6.0F))
                .setAlpha(1f);
        // The width is set for the outline and then put back to 1 so later line drawing is
        // unchanged.
        GLES30.glLineWidth(DensityUtils.dpToPx(2.0F));
        drawLines();
        GLES30.glLineWidth(1.0f);

        colorPass.end();
        GLES30.glDisable(GLES30.GL_BLEND);
    }

    /**
     * Finds the point nearest (sx, sy) within 2.5×radius by shrinking the limit to each accepted
     * distance; radius 20 gives a 50 px limit, and points at 40 and 30 px yield the 30 px one.
     * Sets hoveredIndex on a hit and leaves it unchanged on a miss.
     */
    private PointDef findNearestPoint(float sx, float sy, float radius) {
        float hitRaius = radius * 2.5f;
        PointDef closest = null;
        for (int i = 0; i < points.size(); i++) {
            PointDef p = points.get(i);
            float[] sp = AppContext.getInstance().getViewport().canvasToScreen(p.x, p.y);
            float dx = sp[0] - sx;
            float dy = sp[1] - sy;
            float d = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
            if (d <= hitRaius) {
                closest = p;
                hitRaius = d;
                hoveredIndex = i;
            }
        }
        return closest;
    }

    /**
     * Copies at most once per gesture, so startPoints keeps the state from before the first
     * change.
     */
    private void savePointsCopy() {
        if (!pointsSaved) {
            pointsSaved = true;
            startPoints = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                startPoints.add(new PointDef(points.get(i)));
            }
        }
    }

    /**
     * 刷新点的buffer并绘制手柄与边框
     */
    public void draw() {
        // Both buffers must be filled before drawHandles reads them.
        this.buildHandleMesh();
        this.fillPointBuffer();
        this.drawHandles();
    }

    /**
     * 填充点的buffer
     */
    protected void fillPointBuffer() {
        pointBuffer.position(0);
        indexBuffer.position(0);
        // Screen coordinates with z=0 for each outline point.
        for (int i = 0; i < basePoints.size(); i++) {
            PointDef p = basePoints.get(i);
            float[] csp = AppContext.getInstance().getViewport().canvasToScreen(p.x, p.y);
            pointBuffer.put(csp[0]).put(csp[1]).put(0f);
            indexBuffer.put(i);
        }
    }

    /**
     * 渲染
     */
    public void render(int width, int height, FrameBuffer target, FrameBuffer source) {
        // prepareRender runs before every mesh draw.
        prepareRender();
        drawMeshToTarget(width, height, target, source);
    }

    protected void drawLines() {
        // LINE_LOOP joins the last outline point back to the first.
        GLES30.glDrawArrays(GLES30.GL_LINE_LOOP, 0, basePoints.size());
    }

    public void renderWithFilter(int width, int height, FrameBuffer target, FrameBuffer source, boolean useFilter) {
        // The setting stays until commitMove resets it to true or a gesture clears it.
        this.filterEnabled = useFilter;
        this.render(width, height, target, source);
    }

    /**
     * Records an updateMode change together with a flip: sync true toggles flipX and false toggles
     * flipY. The Snapshot marks the same axis so undo and redo toggle it back.
     */
    public void commitChange(boolean sync) {
        startPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            startPoints.add(new PointDef(points.get(i)));
        }
        updateMode(sync);
        toggleFlip(sync);
        ArrayList<PointDef> currentPoints = new ArrayList<>();
        for (int j = 0; j < points.size(); j++) {
            currentPoints.add(new PointDef(points.get(j)));
        }
        undoStack.clear();
        redoStack.add(new Snapshot(startPoints, currentPoints, sync, !sync));
        notifyListener();
    }

    public Rect getBounds() {
        return computeBounds(points, cachedBounds);
    }

    /**
     * Builds an integer box around pts with floor and ceil; for example, x from 1.2 to 5.7 gives
     * left 1 and right 6. pts must not be empty. A value below the minimum cannot also be above
     * the maximum, so else-if misses nothing.
     */
    protected Rect computeBounds(ArrayList<PointDef> pts, Rect out) {
        if (out == null) {
            out = new Rect();
        }
        float[] first = {pts.get(0).x, pts.get(0).y};
        float minX = first[0];
        float minY = first[1];
        float maxX = minX;
        float maxY = minY;

        for (PointDef point : pts) {
            float x = point.x;
            float y = point.y;
            if (x < minX) {
                minX = x;
            } else if (x > maxX) {
                maxX = x;
            }
            if (y < minY) {
                minY = y;
            } else if (y > maxY) {
                maxY = y;
            }
        }

        out.set(
                (int) Math.floor(minX),
                (int) Math.floor(minY),
                (int) Math.ceil(maxX),
                (int) Math.ceil(maxY)
        );
        return out;
    }

    protected float[] toCanvas(float vx, float vy) {
        return AppContext.getInstance().getViewport().screenToCanvas(vx, vy);
    }

    /**
     * Three floats per outline point for pointBuffer and one for indexBuffer; fillPointBuffer
     * writes exactly basePoints.size() entries into them.
     */
    protected void allocatePointBuffers() {
        pointBuffer = ByteBuffer.allocateDirect(basePoints.size() * 3 * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer = ByteBuffer.allocateDirect(basePoints.size() * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        pointBuffer.position(0);
        indexBuffer.position(0);
    }

    /**
     * Returns the live list, so changes made by callers alter the deformation directly.
     */
    public ArrayList<PointDef> getPoints() {
        return points;
    }

    /**
     * Unlike getBounds, returns a new Rect on each call.
     */
    public Rect getTargetBounds() {
        return computeBounds(targetPoints, null);
    }

    protected float[] toScreen(float cx, float cy) {
        return AppContext.getInstance().getViewport().canvasToScreen(cx, cy);
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    /**
     * When screenRelative is true, converts the screen position to canvas coordinates first,
     * because the lasso test works in canvas space.
     */
    public boolean contains(float x, float y, boolean screenRelative) {
        float px = x;
        float py = y;
        if (screenRelative) {
            float[] pt = toCanvas(x, y);
            px = pt[0];
            py = pt[1];
        }
        return this.lasso.contains(px, py);
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onUndoStateChanged(!redoStack.isEmpty(), !undoStack.isEmpty());
        }
    }

    /**
     * Moves the last snapshot from undoStack back to redoStack, writes its after points and
     * toggles again any flips it recorded; when undoStack is empty, shows a toast and does nothing
     * else.
     */
    public void redo() {
        if (undoStack.isEmpty()) {
            ToastHelper.show(R.string.can_not_redo, ToastHelper.ToastType.TOAST_TYPE_INFO);
            return;
        }
        Snapshot snapshot = undoStack.remove(undoStack.size() - 1);
        redoStack.add(snapshot);
        ArrayList<PointDef> previous = snapshot.after;
        for (int i = 0; i < points.size(); i++) {
            points.get(i).set(previous.get(i));
        }
        if (snapshot.flipX) {
            toggleFlip(true);
        }
        if (snapshot.flipY) {
            toggleFlip(false);
        }
        notifyListener();
    }

    /**
     * When any point differs from targetPoints, copies targetPoints into points and records the
     * change with any pending flips. Flip signs and filterEnabled are reset in every case.
     */
    public void commitMove() {
        int i;
        for (i = 0; i < points.size(); i++) {
            if (!points.get(i).equals(targetPoints.get(i))) {
                break;
            }
        }
        // The loop ends with i equal to points.size() only when every point equals its target.
        if (i != points.size()) {
            undoStack.clear();
            startPoints = new ArrayList<>();
            for (i = 0; i < points.size(); i++) {
                startPoints.add(new PointDef(points.get(i)));
                points.get(i).set(targetPoints.get(i));
            }
            ArrayList<PointDef> currentPoints = new ArrayList<>();
            for (i = 0; i < targetPoints.size(); i++) {
                currentPoints.add(new PointDef(targetPoints.get(i)));
            }
            this.redoStack.add(new Snapshot(startPoints, currentPoints, flipX != 1, flipY != 1));
            notifyListener();
        }
        flipX = 1;
        flipY = 1;
        filterEnabled = true;
    }

    /**
     * Moves the point in screen pixels, so it follows the finger whatever the viewport's zoom or
     * rotation.
     */
    protected void movePoint(PointDef point, float dx, float dy) {
        float[] sp = AppContext.getInstance().getViewport().canvasToScreen(point.x, point.y);
        sp[0] += dx;
        sp[1] += dy;
        float[] cp = AppContext.getInstance().getViewport().screenToCanvas(sp[0], sp[1]);
        point.set(cp[0], cp[1]);
    }

    /**
     * Saves a's coordinates before a is overwritten with b's.
     */
    protected void swapPoints(PointDef a, PointDef b) {
        float x = a.x;
        float y = a.y;
        a.set(b);
        b.set(x, y);
    }

    /**
     * Records history only if the gesture changed points, so a tap without movement adds no
     * snapshot.
     */
    public void finishSnapshot() {
        if (pointsSaved) {
            pointsSaved = false;
            undoStack.clear();
            ArrayList<PointDef> copy = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                copy.add(new PointDef(points.get(i)));
            }
            redoStack.add(new Snapshot(startPoints, copy));
            notifyListener();
        }
    }

    /**
     * Ignored when the input is null or its size differs, so it never applies part of the points.
     */
    public void restorePoints(List<LayerAction.MsgPoint> savedPoints) {
        if (savedPoints != null && savedPoints.size() == points.size()) {
            for (int i = 0; i < savedPoints.size(); i++) {
                points.get(i).set(savedPoints.get(i).getX(), savedPoints.get(i).getY());
            }
        }
    }

    /**
     * 点沿某个点旋转
     *
     * @param point 要旋转的点
     * @param cx    中心x
     * @param cy    中心y
     * @param sinA  旋转角的正弦
     * @param cosA  旋转角的余弦
     */
    protected void rotatePoint(PointDef point, float cx, float cy, float sinA, float cosA) {
        // Rotates about (cx, cy); (2,0) about the origin with sin 1 and cos 0 becomes (0,2).
        float x = point.x;
        float y = point.y;
        float x2 = (x - cx) * cosA - ((y - cy) * sinA) + cx;
        float y2 = ((x - cx) * sinA) + (y - cy) * cosA + cy;
        point.set(x2, y2);
    }

    /**
     * A hit selects the handle. A miss resets the lasso to basePoints and starts a move of every
     * point, whether or not the touch lies inside the outline.
     */
    public void onTouchDown(float sx, float sy) {
        this.selectedPoint = findNearestPoint(sx, sy, this.handleRadius);
        if (this.selectedPoint != null) {
            selectedX = this.selectedPoint.x;
            selectedY = this.selectedPoint.y;
        } else {
            this.lasso.setPoints(this.basePoints);
            this.selectingLasso = true;
        }
        this.lastX = sx;
        this.lastY = sy;
    }

    /**
     * Distance is captured only when a finger starts inside the lasso (otherwise it is reset to 0),
     * the angle is always captured, and multiTouch is set either way.
     */
    public void onPinchStart(float x1, float y1, float x2, float y2) {
        boolean shouldZoom = false;
        if (contains(x1, y1, true)) {
            shouldZoom = true;
        } else if (contains(x2, y2, true)) {
            shouldZoom = true;
        }
        if (shouldZoom) {
            float dy = y1 - y2;
            float dx = x1 - x2;
            this.startAngle = (float) Math.atan2(dy, dx);
            this.startDistance = (float) Math.sqrt((dy * dy) + (dx * dx));
        } else {
            this.startAngle = (float) Math.atan2(y1 - y2, x1 - x2);
            this.startDistance = 0f;
        }
        // The midpoint becomes the last position, so onPinchMove moves the points by how far the
        // midpoint travels.
        this.lastX = (x1 + x2) * 0.5f;
        this.lastY = (y1 + y2) * 0.5f;
        this.multiTouch = true;
    }

    public void onTouchMove(float sx, float sy) {
        float dx = sx - this.lastX;
        float dy = sy - this.lastY;
        if (this.selectedPoint != null) {
            // The slop is measured from the touch-down position until the first accepted move;
            // with a 4 px slop, a 3 px drift does nothing and 5 px starts the drag.
            if (this.moved || Math.sqrt((dx * dx) + (dy * dy)) >= this.touchSlop) {
                this.filterEnabled = false;
                savePointsCopy();
                transformPoints(sx, sy, dx, dy);
                this.lastX = sx;
                this.lastY = sy;
                this.moved = true;
            }
        } else if (this.selectingLasso) {
            // A touch that hit no handle moves every point by the screen delta.
            savePointsCopy();
            Iterator<PointDef> it = this.points.iterator();
            while (it.hasNext()) {
                movePoint(it.next(), dx, dy);
            }

            this.lastX = sx;
            this.lastY = sy;
        } else {
            this.lastX = sx;
            this.lastY = sy;
        }

    }

    /**
     * Ends the gesture; finishSnapshot records history if anything changed.
     */
    public void clearSelection() {
        this.selectedPoint = null;
        this.hoveredIndex = -1;
        this.moved = false;
        this.selectingLasso = false;
        this.multiTouch = false;
        finishSnapshot();
    }

    /**
     * Rotates, then scales, then moves every point about the finger midpoint in canvas space, each
     * by the change since the last event.
     */
    public void onPinchMove(float x1, float y1, float x2, float y2) {
        if (this.multiTouch) {
            this.filterEnabled = false;
            savePointsCopy();
            float sx = (x1 + x2) * 0.5f;
            float sy = (y1 + y2) * 0.5f;
            float[] canvasPt = toCanvas(sx, sy);
            float dy = y1 - y2;
            float dx = x1 - x2;
            float angle = (float) Math.atan2(dy, dx);
            // When atan2 wraps from near π to near -π, the difference is close to -2π, and its sin
            // and cos match a small rotation, so the points do not jump.
            float deltaAngle = angle - this.startAngle;
            Iterator<PointDef> it = this.points.iterator();

            while (it.hasNext()) {
                rotatePoint(it.next(), canvasPt[0], canvasPt[1], (float) Math.sin(deltaAngle), (float) Math.cos(deltaAngle));
            }
            this.startAngle = angle;
            if (this.startDistance != 0f) {
                float dist = (float) Math.sqrt((dy * dy) + (dx * dx));
                // The scale is relative to the previous event; for example, 200 px growing to 220
                // px gives 1.1.
                float scale = dist / this.startDistance;
                for (PointDef point : this.points) {
                    float dxToCenter = point.x - canvasPt[0];
                    float dyToCenter = point.y - canvasPt[1];
                    point.set(canvasPt[0] + (dxToCenter * scale), canvasPt[1] + (dyToCenter * scale));
                }
                this.startDistance = dist;
            }
            float mdx = sx - this.lastX;
            float mdy = sy - this.lastY;
            Iterator<PointDef> finalIt = this.points.iterator();
            while (finalIt.hasNext()) {
                movePoint(finalIt.next(), mdx, mdy);
            }
            this.lastX = sx;
            this.lastY = sy;
        }
    }


    /**
     * Moves the last snapshot from redoStack to undoStack, writes its before points and toggles
     * any recorded flips; when redoStack is empty, shows a toast and does nothing else.
     */
    public void undo() {
        if (redoStack.isEmpty()) {
            ToastHelper.show(R.string.can_not_undo, ToastHelper.ToastType.TOAST_TYPE_INFO);
            return;
        }
        Snapshot snapshot = redoStack.remove(redoStack.size() - 1);
        undoStack.add(snapshot);
        ArrayList<PointDef> next = snapshot.before;
        for (int i = 0; i < points.size(); i++) {
            points.get(i).set(next.get(i));
        }

        if (snapshot.flipX) {
            toggleFlip(true);
        }
        if (snapshot.flipY) {
            toggleFlip(false);
        }
        notifyListener();
    }

    // 默认实现

    public void prepareRender() {
        // render calls this before each mesh draw.
        throw null;
    }

    public void updateMode(boolean sync) {
        // commitChange calls this after copying startPoints and before toggling the flip.
        throw null;
    }

    protected float getCenterY() {
        // buildHandleMesh reads the center through these methods; here it is the canvas origin.
        return 0.0f;
    }

    protected float getCenterX() {
        return 0.0f;
    }

    protected float[] getTransform() {
        // drawMeshToTarget passes this matrix to the blit program.
        throw null;
    }

    protected int bufferSize(LayerAction.DeformationParams data) {
        // Returns the byte size of blitBuffer; the constructor calls it right after
        // initDeformParams.
        throw null;
    }

    protected void initDeformParams(LayerAction.DeformationParams data) {
        // Runs first in the constructor, before any buffer or the lasso exists.
        throw null;
    }

    public void transformPoints(float sx, float sy, float dx, float dy) {
        // onTouchMove calls this for handle drags after the slop check and savePointsCopy, passing
        // the current screen position and the screen delta.
        throw null;
    }

}
