/*
 * Keeps a 3D scene of textured planes, each carrying canvas items from the LayerManager, and
 * renders it through a main camera and an overhead overview camera. loadInfo builds the planes,
 * either from a saved DrawModel.D3Info or by stacking canvas items along z, and toD3Info writes
 * planes, frames and camera back out. Touch and two-finger gestures rotate the whole scene or move
 * and dolly the main camera. Edits posted through postEdit move or rotate the current plane and
 * record before/after corner snapshots for undo and redo. drawScene draws the planes into the
 * screen, an offscreen buffer or an export target, re-sorting them per camera only when
 * sceneVersion has moved past sortedVersion. FrameManager poses captured from planes and camera
 * are interpolated for the animated switches between D3View, Draw and Edit, and they drive
 * playback, previews and frame-by-frame export through GlRenderer.
 */
package net.evretro.paintlib.module;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Handler;
import android.util.ArrayMap;

import androidx.recyclerview.widget.SortedList;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import net.evretro.paintlib.enums.BlitType;
import net.evretro.paintlib.layer.LayerBlender;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.module.D3.Animator2;
import net.evretro.paintlib.module.D3.D3Camera;
import net.evretro.paintlib.module.D3.D3Plane;
import net.evretro.paintlib.module.D3.FrameManager;
import net.evretro.paintlib.views.LayerManager;

import app.AppContext;

import canvas.CanvasItem;
import texture.FrameBuffer;

import render.RenderPipeline;

import core.BaseModule;
import core.EditCommand;
import core.LayerRef;
import core.Matrix4;
import vector.Vector3;
import core.Vector4;
import vector.Vector4Base;

import geometry.MathUtil;

import shader.BlitProgram;

import shader.LineShader;
import shader.QuadShader;
import shader.TextureShader;

import glutil.ColorUtil;
import glutil.GLTool;

import export.ExportCallback;
import export.GlRenderer;

import source.ExportSource;

/**
 * initialize must run before loadInfo, because loadInfo copies screenWidth and screenHeight into
 * the canvas size and builds the projection from them. The animation frame and end listeners must
 * be set before any call that requests a render or updates history. Methods that issue GLES calls
 * need the GL context current on the calling thread; postEdit and setEditLocked put their GL work
 * on the frame listener's event queue instead of running it directly.
 */
public class D3Module extends BaseModule {
    /**
     * Texture unit handed to every shader's use() and to D3Plane.draw; fixed at construction.
     */
    private final int textureUnit;


    /**
     * Planes sorted for topCamera (sortPlanes with true); drawScene refreshes it together with
     * visiblePlanes and draws it only in the overview pass.
     */
    private SortedList<D3Plane> topVisiblePlanes;

    /**
     * Rotation in degrees already committed by finished warp-rotation gestures of the current edit
     * session. rotatePlane adds the live gesture angle to it, and adds that angle permanently when
     * lastPart is set. Reset to 0 each time the spare layers are prepared.
     */
    private float rotateBaseAngle;
    /**
     * Set once spareLayers holds copies for the current edit session. enterEditMode clears it so
     * the next warp rotation copies fresh pixels, and restoreEditState copies pixels back only
     * while it is set.
     */
    private boolean rotationPrepared;
    /**
     * Unwarped copy of each current-plane canvas item's layer, keyed by the item. drawWarpedLayer
     * reads from these copies and restoreEditState copies them back into the live layers; old
     * copies are released before new ones replace them.
     */
    private final ArrayMap<CanvasItem, LayerBlender> spareLayers = new ArrayMap<>();

    /**
     * applyEdit acts only on MoveLR, MoveUD, MoveFB, RotateAroundX and RotateAroundY. None, Move
     * and Rotate fall to its default branch, which changes no corners but still records a history
     * entry when lastPart is set.
     */
    public enum EditType {
        None, Move, MoveLR, MoveUD, MoveFB, Rotate, RotateAroundX, RotateAroundY
    }
    /**
     * D3View lets a single finger rotate the whole scene. Draw aligns the main camera to the
     * current plane and remembers the pose to return to. Edit lets the current plane be moved or
     * rotated against the eye captured in enterEditMode.
     */
    public enum WorkState {
        Draw, D3View, Edit
    }

    /**
     * Volatile so a write on one thread is seen by others; loadInfo sets it and stopRendering
     * clears it before one last render request.
     */
    public volatile boolean needsRedraw = false;

    private WorkState workState = WorkState.D3View;
    /**
     * Picks how RotateAroundX and RotateAroundY edits work: true re-warps the layer pixels from
     * spare copies through rotatePlane, false rotates the plane's corners rigidly through
     * rotateCamera.
     */
    private boolean inertiaEnabled = true;

    /**
     * Overview camera placed at TopOfWorld. pan orbits it, zoomCamera moves it along its view
     * line, and setCameraPosition animates it to presets.
     */
    private D3Camera topCamera;

    /**
     * Canvas-sized colour and depth target for the main view. drawScene creates it on first use,
     * and initialize discards it so it is rebuilt at the new size. drawToScreen and exportBitmap
     * sample its texture afterwards.
     */
    private FrameBuffer offscreenBuffer;
    /**
     * Small preview target sized by ensureExportBuffer and reused while its size stays the same.
     */
    private FrameBuffer exportBuffer;

    /**
     * Full-screen quad for drawToScreen, built once: four vertices of x, y, u, v in triangle-fan
     * order.
     */
    private FloatBuffer quadVertexBuffer;

    /**
     * Created on the first loadInfo only; later loadInfo calls keep it and its frames.
     */
    private FrameManager frameManager;

    /**
     * Distance between the two fingers at the last moveCameraDrag update; its ratio to the new
     * distance sets how far the eye is dollied.
     */
    private double lastDragLength;
    private PointF lastDragCenter; //两指中间点
    private float lastDragAngle; //两指角度
    /**
     * Finger distance at the last applied zoomCamera step; zoomCamera divides it by the current
     * distance.
     */
    private float lastPinchDistance;

    /**
     * Despite their names, these hold the current plane's leftBottom, leftTop and rightBottom
     * corners that warp rotation starts from. enterEditMode sets them, and after a move the next
     * gesture's first part refreshes them. rotatePlane rotates these corners and drawWarpedLayer
     * maps the spare pixels from them.
     */
    private Vector3 editEye, editTarget, editUp;
    /**
     * Current-plane corners (leftBottom, leftTop, rightBottom) at the first part of the running
     * gesture. moveCamera and rotateCamera rebuild the plane from these on every call, so value
     * and angle are totals for the gesture rather than increments. They also become the "before"
     * side of the history snapshot.
     */
    private Vector3 startEye, startTarget, startUp;
    /**
     * Last point at which rotateScene actually rotated the scene; it only moves forward when a
     * rotation was applied.
     */
    private Vector3 touchStart;
    /**
     * Last processed pan point; pan measures the next step from it.
     */
    private Vector3 panStart;

    /**
     * Stays -1 until the first single-finger drag passes the 4 dp threshold. It then becomes 1 for
     * horizontal (rotation about Y) or 2 for vertical (rotation about X), and keeps that value
     * until onTouchUp resets it.
     */
    private int axisLock = -1;

    /**
     * Planes sorted for the main camera. drawScene refreshes it with topVisiblePlanes, and
     * loadInfo and rebuildPlanesKeepIds also fill it to size the planes.
     */
    private SortedList<D3Plane> visiblePlanes;

    /**
     * Undo stack of edit commands. historyIndex points at the last applied entry, or is -1 when
     * none is applied; entries after it are redo entries that pushHistory drops.
     */
    private final ArrayList<EditCommand> history = new ArrayList<>();
    private int historyIndex = -1;

    private final LayerManager layerManager;

    /**
     * Order matters: the last plane counts as the top one. rebuildPlanes stacks new planes in
     * front of it, and loadInfo and rebuildPlanesKeepIds select it.
     */
    private ArrayList<D3Plane> planes;
    /**
     * When set, drawToScreen ends with glFinish, so all GL work is complete before it returns.
     */
    private boolean finishAfterDraw = false;

    /**
     * Allocated by the first saveThumbnail call at that call's size, and dropped when
     * renderThumbnail receives the export's end frame.
     */
    private IntBuffer pixelBuffer = null;
    /**
     * Texture holding the watermark bitmap for renderThumbnail; created on its first frame and
     * released at the end of the export.
     */
    private FrameBuffer bitmapBuffer = null;
    /**
     * Export colour target with a 32-bit float depth renderbuffer. It is created on the first
     * export frame at the export size and released at the end.
     */
    private FrameBuffer renderBuffer = null;

    /**
     * Id of the plane whose Draw-mode pose is held in savedFrameState. alignCameraToPlane reuses
     * that pose when the same plane is aligned again, and restoreEditState(true) clears the id to
     * force a fresh alignment.
     */
    private String savedPlaneId;

    /**
     * True between onTouchDown and onTouchUp; in Draw state drawScene passes it on to
     * D3Plane.draw.
     */
    private boolean touchActive = false;
    /**
     * Axis of the current pan: -1 undecided, 1 horizontal (orbit around the top camera's up), 0
     * vertical (orbit around its side axis).
     */
    private int dragAxis;
    /**
     * Gates pan and zoomCamera; startPan and startPinch set it and endPan clears it.
     */
    private boolean dragActive = false;

    /**
     * Pose captured when leaving Draw; alignCameraToPlane replays it for the same plane.
     */
    private FrameManager.FrameState savedFrameState;
    /**
     * Pose captured on entering Draw and at the start of saveThumbnail. It is restored when Draw
     * is left, around removePlane in Draw, and at the end of an export. toD3Info also saves it as
     * the camera pose outside D3View.
     */
    private FrameManager.FrameState initialFrameState;

    /**
     * Set while frames play through freezeRendering. Touch and drag handlers return at once, and
     * tryApplyFrame applies frames only while it is set.
     */
    private boolean frozen;
    /**
     * Edit-mode reference points captured in enterEditMode. A is the main camera's eye after any
     * push forward, and serves as the eye for move and warp calculations. B, C and D are the
     * current plane's leftTop, leftBottom and rightBottom. restoreEditState puts the plane back
     * from B, C and D, and drawWireframe draws all four.
     */
    private final Vector3 bboxCornerA = new Vector3();
    private final Vector3 bboxCornerB = new Vector3();
    private final Vector3 bboxCornerC = new Vector3();
    private final Vector3 bboxCornerD = new Vector3();

    /**
     * Set after each move step, so the next gesture's first part re-reads editEye, editTarget and
     * editUp from the moved plane. Without it, warp rotation would start from the corners as they
     * were before the move.
     */
    private boolean needSnapshot = false;
    private Matrix4 projectionMatrix;

    /**
     * Created in initialize on the shared EGL context; renderThumbnail hands it each export frame.
     */
    private GlRenderer glRenderer;

    /**
     * Only stores its arguments; no GL objects, planes or cameras exist until initialize and
     * loadInfo run.
     */
    public D3Module(int moduleId, LayerManager layerManager, int textureUnit) {
        this.layerManager = layerManager;
        this.moduleId = moduleId;
        this.textureUnit = textureUnit;
    }

    /**
     * Perspective with a 45 degree vertical field of view, near 0.1 and far 100, followed by a
     * uniform 1/worldScale scale; for a worldScale of 2000 the factor is 0.0005. A zero
     * canvasHeight would give an infinite aspect.
     */
    private void updateProjection() {
        if (projectionMatrix == null) {
            projectionMatrix = new Matrix4();
        }
        float aspect = canvasWidth * 1.0f / canvasHeight;
        projectionMatrix.setIdentity();
        projectionMatrix.perspective(45.0f, aspect, 0.1f, 100.0f);
        float scale = 1.0f / worldScale;
        projectionMatrix.scale(scale, scale, scale);
    }

    /**
     * Reports two flags to the end listener: undo is possible while historyIndex >= 0, and redo
     * while an entry exists after it. With three entries and historyIndex 0 both are true; with
     * historyIndex 2 only undo is.
     */
    private void updateHistory() {
        animator.endListener.onHistoryChanged(historyIndex >= 0, historyIndex + 1 < history.size());
    }

    /**
     * Runs when edit mode starts or the edit lock changes, so undo never applies snapshots from an
     * earlier session.
     */
    private void clearHistory() {
        history.clear();
        historyIndex = -1;
        updateHistory();
    }

    /**
     * Works in two modes. With no planes yet, it creates one plane per canvas item; otherwise it
     * only adds planes for canvas items not already on a plane. idMap maps a canvas item id to the
     * plane id to reuse. An item missing from it, or a null map, passes null as the plane's id
     * argument.
     */
    private void rebuildPlanes(ArrayMap<String, String> idMap) {
        ArrayList<CanvasItem> canvasItems = layerManager.getCanvasItems(moduleId);

        // Spacing between stacked planes: 600, or 0.6 of the first item's shorter side if that is
        // larger. A 1080 x 1920 item gives max(600, 648) = 648.
        float maxZ = 600.0f;
        if (!canvasItems.isEmpty()) {
            float min = Math.min(canvasItems.get(0).getWidth(), canvasItems.get(0).getHeight());
            maxZ = Math.max(600.0f, min * 0.6f);
        }
        if (planes.isEmpty()) {
            for (int i = 0; i < canvasItems.size(); i++) {
                CanvasItem canvasItem = canvasItems.get(i);

                String id = null;
                if (idMap != null) {
                    id = idMap.get(canvasItem.getId());
                }
                D3Plane plane = new D3Plane(this, nextPlaneIndex(), id);
                planes.add(plane);

                float planeHalfX = canvasItem.getWidth() / 2f;
                float planeHeight = canvasItem.getHeight();

                // The first item lands farthest away. With three items and spacing 600,
                // planes.size() after each add is 1, 2 and 3, so z is -1800, -1200 and -600. Each
                // plane is centred on x with its bottom edge at y = 0.
                float z = (canvasItems.size() - planes.size() + 1) * -maxZ;

                Vector3 leftBottom = new Vector3(-planeHalfX, 0, z);
                Vector3 leftTop = new Vector3(-planeHalfX, planeHeight, z);
                Vector3 rightBottom = new Vector3(planeHalfX, 0, z);
                plane.setCorners(leftBottom, leftTop, rightBottom);
                plane.addCanvasItem(canvasItem);
            }
        } else {
            // The last plane is the top one; offsets for new planes are measured from its corners.
            D3Plane topPlane = planes.get(planes.size() - 1);

            ArrayList<String> currentIds = new ArrayList<>();
            for (D3Plane plane : planes) {
                ArrayList<CanvasItem> items = plane.getCanvasItems();
                for (CanvasItem item : items) {
                    currentIds.add(item.getId());
                }
            }

            // Counts only newly added planes, so the first new plane sits 20 units out along the
            // normal, the second 40, and so on.
            int index = 0;
            for (int i = 0; i < canvasItems.size(); i++) {
                CanvasItem canvasItem = canvasItems.get(i);
                if (!currentIds.contains(canvasItem.getId())) {
                    String id = null;
                    if (idMap != null) {
                        id = idMap.get(canvasItem.getId());
                    }
                    D3Plane plane = new D3Plane(this, nextPlaneIndex(), id);
                    plane.addCanvasItem(canvasItem);

                    // New planes are stacked in front of the top plane along its normal
                    Vector3 offset = topPlane.getNormal().multiply((index + 1) * 20);

                    Vector3 leftBottom = topPlane.getLeftBottom();
                    leftBottom.add(offset);
                    Vector3 leftTop = topPlane.getLeftTop();
                    leftTop.add(offset);
                    Vector3 rightBottom = topPlane.getRightBottom();
                    rightBottom.add(offset);
                    plane.setCorners(leftBottom, leftTop, rightBottom);
                    planes.add(plane);
                    index++;
                }
            }
        }
        updateSceneBounds(planes);
    }

    /**
     * Builds planes from saved info. Each plane is created lazily, on the first of its canvas ids
     * that still resolves in the layer manager, so a saved plane whose items are all gone is
     * dropped. Saved corners are set before applyPlaneInfo, and later resolvable ids are added to
     * the same plane.
     */
    private void addPlanesFromInfo(DrawModel.D3Info info) {
        for (DrawModel.D3PlaneInfo planeInfo : info.getPlanesInfoList()) {
            D3Plane plane = null;
            for (String canvasId : planeInfo.getCanvasIdsList()) {
                CanvasItem item = layerManager.findCanvasItem(moduleId, canvasId);
                if (item == null) {
                    continue;
                }

                if (plane == null) {
                    int index = planeInfo.getIndex();
                    String id = planeInfo.getId();
                    plane = new D3Plane(this, index, id);

                    planes.add(plane);

                    DrawModel.D3Point point1 = planeInfo.getLeftBottom();
                    DrawModel.D3Point point2 = planeInfo.getLeftTop();
                    DrawModel.D3Point point3 = planeInfo.getRightBottom();

                    Vector3 point1v3 = new Vector3(point1.getX(), point1.getY(), point1.getZ());
                    Vector3 point2v3 = new Vector3(point2.getX(), point2.getY(), point2.getZ());
                    Vector3 point3v3 = new Vector3(point3.getX(), point3.getY(), point3.getZ());

                    plane.setCorners(point1v3, point2v3, point3v3);
                    plane.applyPlaneInfo(planeInfo);
                }

                plane.addCanvasItem(item);
            }
        }
    }

    /**
     * Returns one more than the highest index in use, or 0 when there are no planes. Indices 0 and
     * 3 give 4, so gaps are never filled.
     */
    private int nextPlaneIndex() {
        int index = -1;
        for (D3Plane plane : planes) {
            if (plane.getIndex() > index) {
                index = plane.getIndex();
            }
        }
        index++;
        return index;
    }

    /**
     * Linear search by id; returns null when no plane matches, which getCanvasItems and
     * selectPlane check.
     */
    private D3Plane findPlane(String planeId) {
        for (D3Plane plane : planes) {
            if (plane.getId().equals(planeId)) {
                return plane;
            }
        }
        return null;
    }

    /**
     * Sizes the preview so its longer side is 50 dp and the shorter side keeps the canvas aspect,
     * never below 1 pixel. If 50 dp is 150 px, a 1080 x 1920 canvas gives height 150 and width
     * (int)(1080 / 1920 * 150) = 84. The buffer is released and replaced only when that size
     * changes.
     */
    private void ensureExportBuffer() {
        int width = DensityUtils.dpToPx(50.0f);
        int height;
        if (canvasWidth > canvasHeight) {
            height = Math.max((int) (canvasHeight * 1.0f / canvasWidth * width), 1);
        } else {
            height = width;
            width = Math.max((int) (canvasWidth * 1.0f / canvasHeight * height), 1);
        }
        if (exportBuffer == null || exportBuffer.getWidth() != width || exportBuffer.getHeight() != height) {
            if (exportBuffer != null) {
                exportBuffer.release();
            }
            exportBuffer = new FrameBuffer(width, height);
        }
    }

    /**
     * Runs on the frame listener's queue through postEdit. The first part of a gesture records the
     * start corners, then the step for the edit type is applied, and the last part pushes a
     * snapshot from those start corners to the current ones. requestRender(true) bumps
     * sceneVersion, so planes are re-sorted at the next draw.
     */
    private void applyEdit(boolean firstPart, EditType editType, float value, boolean lastPart) {
        final D3Plane plane = currentPlane;
        if (firstPart) {
            startEye = plane.getLeftBottom();
            startTarget = plane.getLeftTop();
            startUp = plane.getRightBottom();
            // The warp reference corners move to the plane's current corners only after a move has
            // set needSnapshot; otherwise they keep the values from enterEditMode.
            if (needSnapshot) {
                editEye = plane.getLeftBottom();
                editTarget = plane.getLeftTop();
                editUp = plane.getRightBottom();
                needSnapshot = false;
            }
        }
        switch (editType) {
            case RotateAroundX:
            case RotateAroundY:
                if (!inertiaEnabled) {
                    rotateCamera(editType, value, firstPart, lastPart);
                } else {
                    // Each item's layer content is copied into its own spare layer once per edit
                    // session. Each rotation re-warps from that copy instead of from an already
                    // warped image, so quality does not degrade.
                    if (!rotationPrepared) {
                        rotationPrepared = true;
                        rotateBaseAngle = 0;
                        // Spare copies from an earlier session are released before the current
                        // plane's layers are copied again.
                        for (int i = 0; i < spareLayers.size(); i++) {
                            spareLayers.valueAt(i).release();
                        }
                        spareLayers.clear();
                        ArrayList<CanvasItem> items = plane.getCanvasItems();
                        for (CanvasItem item : items) {
                            LayerBlender layer = item.getLayer();
                            // The whole item is copied, from offset 0, 0, on texture unit 0.
                            int x = 0, y = 0, width = item.getWidth(), height = item.getHeight(), textUnit = 0;
                            LayerBlender alphaLayer = new LayerBlender(width, height);
                            alphaLayer.copyFrom(layer, x, y, width, height, textUnit);
                            spareLayers.put(item, alphaLayer);
                        }
                    }
                    rotatePlane(editType, value, firstPart, lastPart);
                }
                break;
            case MoveLR:
            case MoveUD:
            case MoveFB:
                // Moves are always computed from the gesture start corners; the flag makes the
                // next gesture refresh the warp reference corners.
                moveCamera(editType, value, firstPart, lastPart);
                needSnapshot = true;
                break;
            default:
                break;
        }

        // Every last part records one entry, even when the move or rotation step was refused and
        // the corners did not change.
        if (lastPart) {
            EditCommand.Snapshot snapshot = new EditCommand.Snapshot();
            snapshot.setBefore(startEye, startTarget, startUp);
            snapshot.setAfter(plane.getLeftBottom(), plane.getLeftTop(), plane.getRightBottom());
            pushHistory(snapshot);
        }
        requestRender(true);
    }

    /**
     * Frame callback for FrameManager.play: applies the frame only while playback is frozen, and
     * returns whether it did.
     */
    private boolean tryApplyFrame(FrameManager.FrameState frame) {
        if (frozen) {
            frameManager.applyState(frame, planes, mainCamera);
            updateSceneBounds(planes);
            requestRender(true);
        }
        return frozen;
    }

    /**
     * Frame callback for selectFrame: applies every frame it receives, frozen or not, and always
     * returns true.
     */
    private boolean applyFrame(FrameManager.FrameState frame) {
        frameManager.applyState(frame, planes, mainCamera);
        updateSceneBounds(planes);
        requestRender(true);
        return true;
    }

    /**
     * When reset is false, the plane goes back to the corners captured on entering edit mode. If a
     * rotation was prepared, the unwarped pixels are copied back from each item's spare layer.
     */
    private void restoreEditState(boolean reset) {
        // With reset true it only clears savedPlaneId, so the next entry into Draw realigns
        // instead of replaying the saved pose.
        if (reset) {
            savedPlaneId = null;
        } else {
            D3Plane plane = currentPlane;
            plane.setCorners(bboxCornerC, bboxCornerB, bboxCornerD);
            if (rotationPrepared) {
                ArrayList<CanvasItem> items = plane.getCanvasItems();
                for (CanvasItem item : items) {
                    LayerBlender alphaLayer = spareLayers.get(item);
                    LayerBlender layer = item.getLayer();
                    int x = 0, y = 0, width = item.getWidth(), height = item.getHeight(), textUnit = 0;
                    layer.copyFrom(alphaLayer, x, y, width, height, textUnit);
                }
            }
        }
    }

    /**
     * refresh true bumps sceneVersion, so drawScene re-sorts both plane lists. false only asks for
     * a redraw; it is used for selection, background colour and touch-state changes that leave the
     * corners as they are.
     */
    private void requestRender(boolean refresh) {
        if (refresh) {
            sceneVersion += 1L;
        }
        animator.frameListener.requestRender();
    }

    /**
     * Per-frame callback of renderFrames. A null frame marks the end: the export buffers are
     * freed, glRenderer.setRunning(false) is posted to the handler, the pose saved at the start of
     * saveThumbnail is restored, and a redraw is requested. Otherwise the frame's pose is applied,
     * the main view is drawn into renderBuffer, the watermark is blended on top if wanted, and the
     * result goes to encodeFrame. It returns null in every case.
     */
    private Bitmap renderThumbnail(Handler handler, int width, int height, Bitmap logo, boolean showWatermark, Rect logoRect, FrameManager.FrameState frame, long timestamp) {
        if (frame == null) {
            pixelBuffer = null;
            if (bitmapBuffer != null) {
                bitmapBuffer.release();
                bitmapBuffer = null;
            }
            if (renderBuffer != null) {
                renderBuffer.release();
                renderBuffer = null;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    glRenderer.setRunning(false);
                }
            });
            frameManager.applyState(initialFrameState, planes, mainCamera);
            requestRender(false);
            return null;
        }

        if (renderBuffer == null) {
            renderBuffer = new FrameBuffer(width, height);
            // Gives the depth renderbuffer its storage so drawScene can attach it for depth
            // testing.
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer.getRenderbufferId());
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES30.GL_DEPTH_COMPONENT32F, renderBuffer.getWidth(), renderBuffer.getHeight());
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        }

        if (bitmapBuffer == null) {
            bitmapBuffer = new FrameBuffer(logo);
        }

        frameManager.applyState(frame, planes, mainCamera);

        updateSceneBounds(planes);
        drawScene(false, true, 0, renderBuffer);
        if (showWatermark) {
            // drawScene unbinds everything on return, so the export target is bound and attached
            // again for the watermark pass.
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, renderBuffer.getFramebufferId());
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, renderBuffer.getTextureId(), 0);
            BlitProgram blitProgram = RenderPipeline.getInstance().getBlitProgram();
            blitProgram.use(0);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Premultiplied-alpha blending, the same function drawScene uses for planes.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLTool glTool = AppContext.getInstance().getGlTool();
            // The vertex rect takes 18 floats (6 vertices x 3) and the texture coordinates take 12
            // (6 x 2), matching the two triangles drawn below. The texture-coordinate rect has its
            // top and bottom swapped relative to logoRect.
            blitProgram.setProjection(glTool.orthoMatrix(width, height)).setTexture(bitmapBuffer.getTextureId())
                    .setAlpha(1.0f).setBlitType(BlitType.BLIT_TYPE_DIRECT.ordinal())
                    .setVertices(glTool.rectVertices(logoRect), 18)
                    .setTexCoords(glTool.rectTexCoords(new Rect(0, logoRect.height(), logoRect.width(), 0),
                            logoRect.width(), logoRect.height()), 12)
                    .enablePositions(false).enableTexCoords(false).enableColors(false).enableOpacities(false).enableMasks(false);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            blitProgram.unbind();
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        }
        // glFinish makes sure the frame is fully rendered before encodeFrame reads renderBuffer.
        GLES20.glFinish();
        glRenderer.encodeFrame(renderBuffer, timestamp, width, height, 0, false);
        return null;
    }

    /**
     * Despite its name, this moves the current plane, not the camera. It rebuilds the corners from
     * the gesture start corners on every call, so value is the total shift for the gesture. MoveLR
     * shifts along the plane's leftBottom-to-rightBottom edge, and MoveUD along its
     * leftBottom-to-leftTop edge with the sign of value reversed. MoveFB shifts along the line
     * between the plane's centre and the edit eye in bboxCornerA.
     */
    private void moveCamera(EditType editType, float value, boolean firstPart, boolean lastPart) {
        D3Plane plane = currentPlane;
        Vector3 leftBottom = new Vector3(startEye);
        Vector3 leftTop = new Vector3(startTarget);
        Vector3 rightBottom = new Vector3(startUp);
        Vector3 offset;
        if (editType == EditType.MoveLR) {
            offset = leftBottom.subtractFrom(rightBottom).normalize().multiply(value);
        } else if (editType == EditType.MoveUD) {
            offset = leftBottom.subtractFrom(leftTop).normalize().multiply(-value);
        } else if (editType == EditType.MoveFB) {
            offset = leftTop.midpoint(rightBottom).subtractFrom(bboxCornerA).normalize().multiply(value);
        } else {
            offset = null;
        }
        leftBottom.add(offset);
        leftTop.add(offset);
        rightBottom.add(offset);
        if (editType == EditType.MoveFB) {
            Vector3 center = leftTop.midpoint(rightBottom);
            // The fourth corner, rightTop, is leftBottom reflected about the centre of the
            // leftTop-rightBottom diagonal.
            Vector4Base rightTop = leftBottom.reflectAbout(center);
            // The highest corner z plus a margin of a tenth of canvas width plus height. A 1080 x
            // 1920 canvas gives a margin of 300, so with the highest corner at z = -500 the step
            // is refused once the edit eye's z is below -200.
            float nearest = Math.max(Math.max(Math.max(leftBottom.z, leftTop.z), rightBottom.z), rightTop.z)
                    + (layerManager.getCanvasWidth() + layerManager.getCanvasHeight()) / 10.0f;
            Vector3 eye = bboxCornerA;
            // The plane must stay in front of the edit eye
            if (nearest > eye.z) {
                return;
            }
            D3Camera camera = mainCamera;
            // The view matrix is taken from the edit eye by swapping it into mainCamera for one
            // call; the original eye object is put back straight after.
            Vector3 savedEye = camera.eye;
            camera.eye = eye;
            Matrix4 view = camera.getViewMatrix();
            mainCamera.eye = savedEye;
            Vector4Base startCenter = view.transform(new Vector4(startTarget.midpoint(startUp)));
            // Keep the plane's apparent size while moving it along the view direction
            float ratio = view.transform(new Vector4(center)).z / startCenter.z;
            // Each corner's offset from the new centre is scaled by the ratio of view-space
            // depths. A centre moved from view z -1000 to -1500 gives a ratio of 1.5, so the plane
            // grows by half.
            leftBottom = center.subtractFrom(leftBottom).multiply(ratio);
            leftBottom.add(center);
            leftTop = center.subtractFrom(leftTop).multiply(ratio);
            leftTop.add(center);
            rightBottom = center.subtractFrom(rightBottom).multiply(ratio);
            rightBottom.add(center);
        }
        plane.setCorners(leftBottom, leftTop, rightBottom);
    }

    /**
     * overview selects topCamera, drawing straight to the default framebuffer at viewport size
     * together with the wireframe. Otherwise the main camera draws into target, or into
     * offscreenBuffer when target is null. If the bound framebuffer is incomplete nothing is
     * drawn, but the attachments are still cleared.
     */
    private void drawScene(boolean overview, boolean export, int bgColor, FrameBuffer target) {
        D3Camera camera;
        if (overview) {
            camera = topCamera;
        } else {
            camera = mainCamera;
        }
        // Both sort orders are refreshed together, and only when requestRender(true) has bumped
        // sceneVersion since the last sort.
        if (sortedVersion < sceneVersion) {
            visiblePlanes = mainCamera.sortPlanes(planes, false);
            topVisiblePlanes = topCamera.sortPlanes(planes, true);
            sortedVersion = sceneVersion;
        }
        int width;
        int height;
        if (overview) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            width = viewportWidth;
            height = viewportHeight;
        } else if (target == null) {
            if (offscreenBuffer == null) {
                // Created once at canvas size with a 32-bit float depth renderbuffer; initialize
                // drops it so it is rebuilt after a resize.
                offscreenBuffer = new FrameBuffer(canvasWidth, canvasHeight);
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, offscreenBuffer.getRenderbufferId());
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES30.GL_DEPTH_COMPONENT32F, canvasWidth, canvasHeight);
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, offscreenBuffer.getFramebufferId());
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, offscreenBuffer.getTextureId(), 0);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, offscreenBuffer.getRenderbufferId());
            width = offscreenBuffer.getWidth();
            height = offscreenBuffer.getHeight();
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.getFramebufferId());
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, target.getTextureId(), 0);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, target.getRenderbufferId());
            width = target.getWidth();
            height = target.getHeight();
        }
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GLES20.glViewport(0, 0, width, height);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            if (overview) {
                GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            } else {
                Vector4Base color = backgroundColor;
                float alpha = backgroundAlpha;
                // The background is cleared premultiplied by its alpha, with an opaque result:
                // colour (1, 0.5, 0) at alpha 0.5 clears to (0.5, 0.25, 0, 1).
                GLES20.glClearColor(color.red() * alpha, color.green() * alpha, color.blue() * alpha, 1.0f);
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            Matrix4 view = overview ? camera.getOverviewMatrix() : camera.getViewMatrix();
            Matrix4 projection = projectionMatrix;
            if (overview) {
                // The overview also multiplies in viewScaleMatrix from setViewport, which corrects
                // for a viewport aspect that differs from the canvas.
                projection = projection.multiply(viewScaleMatrix);
                drawWireframe(textureUnit, projection);
            }
            SortedList<D3Plane> list = overview ? topVisiblePlanes : visiblePlanes;
            for (int i = 0; i < list.size(); i++) {
                D3Plane plane = list.get(i);
                WorkState state = workState;
                // Each plane gets the work state and bgColor. It also gets a flag that is true
                // only while a touch is active in Draw, and a flag that is true in Draw except
                // during export.
                plane.draw(textureUnit, camera, projection, view, state,
                        state == WorkState.Draw && touchActive, !export && state == WorkState.Draw, bgColor);
            }
        }
        // Depth and colour attachments are detached and the default framebuffer is bound again, so
        // later passes start from a known binding.
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, 0);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Re-renders one layer. The source texture is drawn as a quad at the target corners into the
     * target layer's framebuffer. The shader receives the edit eye and the source corners to look
     * up each fragment's pixel. Blending is off and the target is first cleared to transparent, so
     * the old content is fully replaced.
     */
    private void drawWarpedLayer(LayerBlender source, Vector3 fromLeftBottom, Vector3 fromLeftTop, Vector3 fromRightBottom,
            LayerBlender target, Vector3 toLeftBottom, Vector3 toLeftTop, Vector3 toRightBottom) {
        GLES20.glDisable(GLES20.GL_BLEND);
        QuadShader shader = RenderPipeline.getInstance().getQuadShader();
        shader.use(textureUnit);
        Vector4Base toRightTop = toLeftBottom.reflectAbout(toLeftTop.midpoint(toRightBottom));
        // xyz of each corner followed by its corner index
        float[] corners = {toLeftBottom.x, toLeftBottom.y, toLeftBottom.z, 0.0f, toRightBottom.x,
                toRightBottom.y, toRightBottom.z, 1.0f, toRightTop.x, toRightTop.y, toRightTop.z, 2.0f, toLeftTop.x,
                toLeftTop.y, toLeftTop.z, 3.0f};
        // 64 bytes hold the 16 floats above: four vertices of xyz plus a corner index, drawn as a
        // triangle fan in the order leftBottom, rightBottom, rightTop, leftTop.
        FloatBuffer buffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.position(0);
        buffer.put(corners);
        shader.setVertices(buffer, 16);
        shader.setEye(bboxCornerA);
        shader.setCorners(fromLeftBottom, fromLeftTop, fromRightBottom);
        shader.setTexture(source.getTextureId());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.getFrameBuffer().getFramebufferId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, target.getFrameBuffer().getTextureId(), 0);
        GLES20.glViewport(0, 0, target.getWidth(), target.getHeight());
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        shader.unbind();
    }

    /**
     * Rotates every plane about the centre of the scene bounds; the camera does not move. The
     * first axis lock waits for 4 dp of movement and picks the dominant direction; after that, any
     * movement counts. The angle is the drag along the locked axis divided by the shorter screen
     * side, times 180: on a 1080-pixel side, 108 pixels give 18 degrees. Returns false only while
     * the drag is still under the threshold, so the caller keeps touchStart.
     */
    private boolean rotateScene(Vector3 from, Vector3 to) {
        Vector3 delta = from.subtractFrom(to);
        if (axisLock == -1 && delta.length() < DensityUtils.dpToPx(4.0f)) {
            return false;
        }
        float centerX = (sceneMinX + sceneMaxX) / 2.0f;
        float centerY = (sceneMinY + sceneMaxY) / 2.0f;
        float centerZ = (sceneMinZ + sceneMaxZ) / 2.0f;
        double size = Math.min(screenWidth, screenHeight);
        if (axisLock == -1) {
            if (Math.abs(delta.x) > Math.abs(delta.y)) {
                axisLock = 1;
            } else {
                axisLock = 2;
            }
        }
        float angleY;
        float angleX;
        if (axisLock == 1) {
            angleY = (float) (delta.x / size) * 180.0f;
            angleX = 0.0f;
        } else {
            angleX = (float) (delta.y / size) * 180.0f;
            angleY = 0.0f;
        }
        Matrix4 matrix = new Matrix4();
        Vector4Base yAxis = new Vector4(0.0f, -1.0f, 0.0f, 1.0f);
        Vector4Base xAxis = new Vector4(-1.0f, 0.0f, 0.0f, 1.0f);
        matrix.setIdentity();
        matrix.translate(centerX, centerY, centerZ);
        matrix.rotate(angleX, xAxis.x, xAxis.y, xAxis.z);
        matrix.rotate(angleY, yAxis.x, yAxis.y, yAxis.z);
        matrix.translate(-centerX, -centerY, -centerZ);
        for (D3Plane plane : planes) {
            plane.transform(matrix);
        }
        return true;
    }

    /**
     * Rigid rotation of the current plane, despite the name. The gesture start corners are rotated
     * about the plane's centre: around the leftBottom-to-leftTop edge for RotateAroundY, or the
     * leftBottom-to-rightBottom edge for RotateAroundX. angle is the total for the gesture, and
     * values outside -180..180 are ignored. Layer pixels are left as they are.
     */
    private void rotateCamera(EditType editType, float angle, boolean firstPart, boolean lastPart) {
        if (angle < -180.0f || angle > 180.0f) {
            return;
        }
        D3Plane plane = currentPlane;
        Vector3 leftBottom = new Vector3(startEye);
        Vector3 leftTop = new Vector3(startTarget);
        Vector3 rightBottom = new Vector3(startUp);
        Matrix4 matrix = new Matrix4();
        matrix.setIdentity();
        if (editType == EditType.RotateAroundY) {
            Vector4Base axis = leftBottom.subtractFrom(leftTop).normalize();
            matrix.rotate(angle, axis.x, axis.y, axis.z);
        } else if (editType == EditType.RotateAroundX) {
            Vector4Base axis = leftBottom.subtractFrom(rightBottom).normalize();
            matrix.rotate(angle, axis.x, axis.y, axis.z);
        }
        // Rotate the corners around the plane center
        Vector3 center = leftTop.midpoint(rightBottom);
        Vector3 negCenter = center.multiply(-1.0f);
        // Each corner is shifted so the centre sits at the origin, rotated, then shifted back.
        leftBottom.add(negCenter);
        Vector3 newLeftBottom = matrix.transform(new Vector4(leftBottom));
        newLeftBottom.add(center);
        leftTop.add(negCenter);
        Vector3 newLeftTop = matrix.transform(new Vector4(leftTop));
        newLeftTop.add(center);
        rightBottom.add(negCenter);
        Vector3 newRightBottom = matrix.transform(new Vector4(rightBottom));
        newRightBottom.add(center);
        plane.setCorners(newLeftBottom, newLeftTop, newRightBottom);
    }

    /**
     * Warp rotation of the current plane. The warp reference corners are rotated about their
     * centre by the committed angle plus this step's angle. The step is refused if the plane would
     * turn nearly edge-on, or if it would flip which side faces the eye. Otherwise the original
     * corners are projected onto the rotated plane, a rectangle with the canvas aspect that covers
     * them is fitted, and each item's layer is redrawn into it. Angles outside -180..180 are
     * ignored.
     */
    private void rotatePlane(EditType editType, float angle, boolean firstPart, boolean lastPart) {
        if (angle < -180.0f || angle > 180.0f) {
            return;
        }
        D3Plane plane = currentPlane;
        Vector3 leftBottom = new Vector3(editEye);
        Vector3 leftTop = new Vector3(editTarget);
        Vector3 rightBottom = new Vector3(editUp);
        Vector3 center = leftTop.midpoint(rightBottom);
        Matrix4 matrix = new Matrix4();
        matrix.setIdentity();
        float totalAngle = rotateBaseAngle + angle;
        if (editType == EditType.RotateAroundX) {
            Vector4Base axis = leftBottom.subtractFrom(rightBottom).normalize();
            matrix.rotate(totalAngle, axis.x, axis.y, axis.z);
        } else if (editType == EditType.RotateAroundY) {
            Vector4Base axis = leftBottom.subtractFrom(leftTop).normalize();
            matrix.rotate(totalAngle, axis.x, axis.y, axis.z);
        }
        // The fourth original corner, used with the other three when projecting onto the rotated
        // plane.
        Vector3 rightTop = leftBottom.reflectAbout(center);
        Vector3 negCenter = center.multiply(-1.0f);
        leftBottom.add(negCenter);
        Vector3 rotatedLeftBottom = matrix.transform(new Vector4(leftBottom));
        // Each original corner is moved back after its rotation, so the checks and projections
        // below use the unrotated corners.
        leftBottom.add(center);
        rotatedLeftBottom.add(center);
        leftTop.add(negCenter);
        Vector3 rotatedLeftTop = matrix.transform(new Vector4(leftTop));
        leftTop.add(center);
        rotatedLeftTop.add(center);
        rightBottom.add(negCenter);
        Vector3 rotatedRightBottom = matrix.transform(new Vector4(rightBottom));
        rightBottom.add(center);
        rotatedRightBottom.add(center);
        // Refuse rotations that would turn the plane almost edge-on to the eye
        if (editType == EditType.RotateAroundX) {
            Vector3 oldEdge = leftBottom.subtractFrom(leftTop).normalize();
            Vector3 newEdge = rotatedLeftBottom.subtractFrom(rotatedLeftTop).normalize();
            Vector3 viewDir = center.subtractFrom(bboxCornerA).normalize();
            double oldAngle = Math.toDegrees(Math.acos(oldEdge.dot(viewDir)));
            double newAngle = Math.toDegrees(Math.acos(newEdge.dot(viewDir)));
            // A step into the 20-degree band around parallel is refused only if it goes further in
            // than the old angle was, so a plane already that close can still rotate out. Old 30
            // and new 15 is refused; old 10 and new 15 is allowed. The band near 180 works the
            // same way.
            if (newAngle < 20.0 && newAngle < Math.min(oldAngle, 180.0 - oldAngle)) {
                return;
            }
            if (newAngle > 160.0 && newAngle > Math.max(oldAngle, 180.0 - oldAngle)) {
                return;
            }
        } else if (editType == EditType.RotateAroundY) {
            Vector3 oldEdge = leftBottom.subtractFrom(rightBottom).normalize();
            Vector3 newEdge = rotatedLeftBottom.subtractFrom(rotatedRightBottom).normalize();
            Vector3 viewDir = center.subtractFrom(bboxCornerA).normalize();
            double oldAngle = Math.toDegrees(Math.acos(oldEdge.dot(viewDir)));
            double newAngle = Math.toDegrees(Math.acos(newEdge.dot(viewDir)));
            if (newAngle < 20.0 && newAngle < Math.min(oldAngle, 180.0 - oldAngle)) {
                return;
            }
            if (newAngle > 160.0 && newAngle > Math.max(oldAngle, 180.0 - oldAngle)) {
                return;
            }
        }
        // Refuses any step that would show the other side of the plane to the eye.
        boolean facing = MathUtil.isFrontFacing(bboxCornerA, leftBottom, leftTop, rightBottom);
        if (MathUtil.isFrontFacing(bboxCornerA, rotatedLeftBottom, rotatedLeftTop, rotatedRightBottom) != facing) {
            return;
        }
        // All four original corners, rightTop included, are projected onto the rotated plane, with
        // the edit eye passed as the origin.
        Vector3 projectedLeftBottom = MathUtil.projectOntoPlane(bboxCornerA, leftBottom, rotatedLeftBottom, rotatedLeftTop, rotatedRightBottom);
        Vector3 projectedLeftTop = MathUtil.projectOntoPlane(bboxCornerA, leftTop, rotatedLeftBottom, rotatedLeftTop, rotatedRightBottom);
        Vector3 projectedRightBottom = MathUtil.projectOntoPlane(bboxCornerA, rightBottom, rotatedLeftBottom, rotatedLeftTop, rotatedRightBottom);
        Vector3 projectedRightTop = MathUtil.projectOntoPlane(bboxCornerA, rightTop, rotatedLeftBottom, rotatedLeftTop, rotatedRightBottom);
        Vector3 heightDir = rotatedLeftBottom.subtractFrom(rotatedLeftTop).normalize();
        Vector3 widthDir = rotatedLeftBottom.subtractFrom(rotatedRightBottom).normalize();
        // Each add(p) and add(-p) pair turns the unit direction into a point one unit past p for a
        // moment. That gives projectedDistance a second point on the line through p along that
        // direction, and then restores the plain direction for the next corner.
        heightDir.add(projectedLeftBottom);
        float height1 = MathUtil.projectedDistance(center, projectedLeftBottom, heightDir);
        heightDir.add(projectedLeftBottom.multiply(-1.0f));
        heightDir.add(projectedLeftTop);
        float height2 = MathUtil.projectedDistance(center, projectedLeftTop, heightDir);
        heightDir.add(projectedLeftTop.multiply(-1.0f));
        heightDir.add(projectedRightBottom);
        float height3 = MathUtil.projectedDistance(center, projectedRightBottom, heightDir);
        heightDir.add(projectedRightBottom.multiply(-1.0f));
        heightDir.add(projectedRightTop);
        float height4 = MathUtil.projectedDistance(center, projectedRightTop, heightDir);
        heightDir.add(projectedRightTop.multiply(-1.0f));
        widthDir.add(projectedLeftBottom);
        float width1 = MathUtil.projectedDistance(center, projectedLeftBottom, widthDir);
        widthDir.add(projectedLeftBottom.multiply(-1.0f));
        widthDir.add(projectedLeftTop);
        float width2 = MathUtil.projectedDistance(center, projectedLeftTop, widthDir);
        widthDir.add(projectedLeftTop.multiply(-1.0f));
        widthDir.add(projectedRightBottom);
        float width3 = MathUtil.projectedDistance(center, projectedRightBottom, widthDir);
        widthDir.add(projectedRightBottom.multiply(-1.0f));
        widthDir.add(projectedRightTop);
        float width4 = MathUtil.projectedDistance(center, projectedRightTop, widthDir);
        widthDir.add(projectedRightTop.multiply(-1.0f));
        // The largest value over the four projected corners is kept for each direction.
        float maxAlongHeight = Math.max(Math.max(Math.max(height1, height2), height3), height4);
        float maxAlongWidth = Math.max(Math.max(Math.max(width1, width2), width3), width4);
        float canvasAspect = layerManager.getCanvasWidth() * 1.0f / layerManager.getCanvasHeight();
        // The smaller extent is enlarged until the ratio matches the canvas aspect. With a 1080 x
        // 1920 canvas (0.5625), maxAlongHeight 300 and maxAlongWidth 400 give 0.75, so
        // maxAlongWidth becomes 300 / 0.5625 = 533.3.
        if (canvasAspect > maxAlongHeight / maxAlongWidth) {
            maxAlongHeight = canvasAspect * maxAlongWidth;
        } else {
            maxAlongWidth = maxAlongHeight / canvasAspect;
        }
        // leftBottom to leftTop spans 2 x maxAlongWidth along heightDir, and leftBottom to
        // rightBottom spans 2 x maxAlongHeight along widthDir. Width over height therefore equals
        // the canvas aspect, centred on the old centre.
        float negWidth = -maxAlongWidth;
        Vector3 newLeftBottom = heightDir.multiply(negWidth);
        float negHeight = -maxAlongHeight;
        newLeftBottom.add(widthDir.multiply(negHeight));
        newLeftBottom.add(center);
        Vector3 newLeftTop = heightDir.multiply(maxAlongWidth);
        newLeftTop.add(widthDir.multiply(negHeight));
        newLeftTop.add(center);
        Vector3 newRightBottom = heightDir.multiply(negWidth);
        newRightBottom.add(widthDir.multiply(maxAlongHeight));
        newRightBottom.add(center);
        newLeftBottom.reflectAbout(newLeftTop.midpoint(newRightBottom));
        plane.setCorners(newLeftBottom, newLeftTop, newRightBottom);
        // The angle is committed only when the gesture ends, so every intermediate part rotates
        // from the same base.
        if (lastPart) {
            rotateBaseAngle += angle;
        }
        for (CanvasItem item : plane.getCanvasItems()) {
            drawWarpedLayer(spareLayers.get(item), editEye, editTarget, editUp, item.getLayer(),
                    newLeftBottom, newLeftTop, newRightBottom);
        }
    }

    /**
     * Queues the edit on the frame listener's event queue, so applyEdit and its GL calls run
     * there; the lambda captures the arguments.
     */
    public void postEdit(EditType editType, float value, boolean firstPart, boolean lastPart) {
        animator.frameListener.queueEvent(() -> applyEdit(firstPart, editType, value, lastPart));
    }

    public FrameManager.FrameState getFrame(int index) {
        return frameManager.getFrame(index);
    }

    /**
     * Clears needsRedraw, then asks for one more render.
     */
    public void stopRendering() {
        needsRedraw = false;
        animator.frameListener.requestRender();
    }

    /**
     * Saved info with no planes is treated as none. A repeat call reconciles instead of reloading:
     * items the layer manager no longer has are removed, and emptied planes are dropped, clearing
     * currentPlane if it was one of them. Planes are then added for new items, and the last plane
     * is selected if none is current. The first call creates the frame manager, planes, both
     * cameras and the projection, sizes the planes to the view when there is no saved info, and
     * sets the background.
     */
    public void loadInfo(DrawModel.D3Info info) {
        if (info != null && info.getPlanesInfoCount() == 0) {
            info = null;
        }
        if (planes != null) {
            needsRedraw = true;
            ArrayList<D3Plane> releasePlanes = new ArrayList<>();
            for (D3Plane plane : planes) {
                ArrayList<CanvasItem> canvasItems = plane.getCanvasItems();
                for (CanvasItem item : canvasItems) {
                    if (layerManager.findCanvasItem(moduleId, item.getId()) == null) {
                        plane.removeCanvasItem(item);
                    }
                }
                if (plane.isEmpty()) {
                    releasePlanes.add(plane);
                    if (currentPlane == plane) {
                        currentPlane = null;
                    }
                }
            }
            if (!releasePlanes.isEmpty()) {
                planes.removeAll(releasePlanes);
            }
            // Passing null means planes made for new items get a null id argument.
            rebuildPlanes(null);
            if (currentPlane == null && !planes.isEmpty()) {
                selectPlane(planes.get(planes.size() - 1).getId());
            }
            requestRender(true);
            return;
        }
        frameManager = new FrameManager(this);

        planes = new ArrayList<>();
        if (info != null) {
            addPlanesFromInfo(info);
            frameManager.loadFrames(info.getFramesInfoList());
        }
        // Adds planes for canvas items the saved info did not cover, or for all of them when there
        // was no info.
        rebuildPlanes(null);

        if (!planes.isEmpty()) {
            selectPlane(planes.get(planes.size() - 1).getId());
        }

        // The canvas size is taken from the surface size set by initialize.
        canvasWidth = screenWidth;
        canvasHeight = screenHeight;
        // Average of the scene's x and y extents: x from -540 to 540 and y from 0 to 1920 give
        // (1080 + 1920) / 2 = 1500.
        worldScale = (sceneMaxX - sceneMinX + (sceneMaxY - sceneMinY)) / 2.0f;
        updateProjection();
        mainCamera = new D3Camera(this);
        // A new scene, or one saved without a camera, starts from the FrontOfWorld preset;
        // otherwise eye, target and up come from the first scene entry.
        if (info == null || info.getSceneInfoCount() == 0) {
            mainCamera.moveTo(D3Camera.CameraPos.FrontOfWorld);
        } else {
            DrawModel.D3SceneInfo sceneInfo = info.getSceneInfo(0);
            DrawModel.D3Point eyePoint = sceneInfo.getEye();
            DrawModel.D3Point targetPoint = sceneInfo.getTarget();
            DrawModel.D3Point upPoint = sceneInfo.getUp();
            mainCamera.eye.set(eyePoint.getX(), eyePoint.getY(), eyePoint.getZ());
            mainCamera.target.set(targetPoint.getX(), targetPoint.getY(), targetPoint.getZ());
            mainCamera.up.set(upPoint.getX(), upPoint.getY(), upPoint.getZ());
        }
        topCamera = new D3Camera(this);
        topCamera.placeAt(D3Camera.CameraPos.TopOfWorld, true);

        if (info == null) {
            // Scale every plane so that it fills the near plane of the projection
            Matrix4 inverse = projectionMatrix.inverse();
            // The corners (-1, -1) and (1, 1) at depth 0.1 are unprojected to measure the view
            // rectangle's width, height and depth.
            Vector4Base v0 = inverse.transform(new Vector4(-1.0f, -1.0f, 0.1f, 1.0f));
            Vector4Base v1 = inverse.transform(new Vector4(1.0f, 1.0f, 0.1f, 1.0f));

            final float plane_near = v0.z;
            final float plane_dx = Math.abs(v0.x - v1.x);
            final float plane_dy = Math.abs(v0.y - v1.y);
            final float plane_aspect = plane_dx / plane_dy;

            final float my_aspect = (float) layerManager.getCanvasWidth() / layerManager.getCanvasHeight();
            visiblePlanes = mainCamera.sortPlanes(planes, false);
            Matrix4 mv = mainCamera.getViewMatrix();
            for (int i = visiblePlanes.size() - 1; i >= 0; i--) {
                D3Plane plane = visiblePlanes.get(i);
                // Each plane is scaled about its centre by its view-space depth over that
                // rectangle's depth, times the rectangle's size per canvas pixel in the limiting
                // direction. Farther planes are therefore enlarged more, and each fills the view.
                // The aspects decide which direction limits: a rectangle aspect of 0.5 against a
                // 1080 x 1920 canvas (0.5625) uses plane_dx / 1080.
                float scale = mv.transform(new Vector4(plane.getCenter())).z / plane_near
                        * (plane_aspect > my_aspect ? plane_dy / layerManager.getCanvasHeight() : plane_dx / layerManager.getCanvasWidth());
                Vector3 orig = plane.getCenter();
                Vector3 planeA = orig.subtractFrom(plane.getLeftBottom()).multiply(scale);
                Vector3 planeB = orig.subtractFrom(plane.getLeftTop()).multiply(scale);
                Vector3 planeC = orig.subtractFrom(plane.getRightBottom()).multiply(scale);

                planeA.add(orig);
                planeB.add(orig);
                planeC.add(orig);

                plane.setCorners(planeA, planeB, planeC);
            }
        }
        sceneOffset.set(-worldScale, 0f, worldScale);
        // The background is white and opaque by default; otherwise it is the saved colour with its
        // alpha kept separately.
        if (info == null || info.getSceneInfoCount() == 0) {
            backgroundColor.set(1.0f, 1.0f, 1.0f);
            backgroundAlpha = 1.0f;
        } else {
            float[] color = ColorUtil.toRgba(info.getSceneInfo(0).getBgColor());
            backgroundColor.set(color[0], color[1], color[2]);
            backgroundAlpha = color[3];
        }
        needsRedraw = true;
        requestRender(true);
    }

    /**
     * Requires a current plane; before any plane is selected it throws a NullPointerException.
     */
    public String getCurrentPlaneId() {
        return currentPlane.getId();
    }

    /**
     * Packs the background colour and its separate alpha into one colour int, the same packing
     * toD3Info saves.
     */
    public int getBackgroundColor() {
        Vector4Base color = backgroundColor;
        return MathUtil.toColorInt(color.red(), color.green(), color.blue(), backgroundAlpha);
    }

    /**
     * Returns the frame manager's own list, so changes to it change the stored frames.
     */
    public ArrayList<FrameManager.FrameState> getFrameStates() {
        return frameManager.frames;
    }

    /**
     * Returns the live plane list, not a copy.
     */
    public ArrayList<D3Plane> getPlanes() {
        return planes;
    }

    /**
     * Unknown ids give a new empty list rather than null.
     */
    public ArrayList<CanvasItem> getCanvasItems(String planeId) {
        final D3Plane plane = findPlane(planeId);
        if (plane != null) {
            return plane.getCanvasItems();
        }
        return new ArrayList<>();
    }

    public D3Camera getTopCamera() {
        return topCamera;
    }

    /**
     * Records the two-finger baseline (distance, midpoint and angle) that moveCameraDrag measures
     * from; ignored while frozen.
     */
    public void beginCameraDrag(float x1, float y1, float x2, float y2) {
        if (frozen) {
            return;
        }
        float dx = x1 - x2;
        float dy = y1 - y2;
        lastDragLength = PointF.length(dx, dy);
        lastDragCenter = new PointF((x1 + x2) / 2.0f, (y1 + y2) / 2.0f);
        lastDragAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        requestRender(false);
    }

    /**
     * True when the layer manager's current layer for this module has the reference's id.
     */
    public boolean isLayerSelected(LayerRef layerRef) {
        return layerManager.getCurrentLayerId(moduleId) == layerRef.getId();
    }

    public boolean isDrawing() {
        return workState == WorkState.Draw;
    }

    public boolean isFrozen() {
        return frozen;
    }

    /**
     * Animates to a head-on view of a plane. The start pose is captured before anything moves. All
     * planes are then turned about the plane's centre until its normal points along +Z. A camera
     * is placed (width + height) out along that normal, looking at the centre with up along the
     * leftBottom-to-leftTop edge. The animation interpolates from the captured start to this end
     * pose.
     */
    public void focusPlane(String planeId) {
        final FrameManager.FrameState startState = frameManager.captureState(planes, mainCamera);
        D3Plane plane = findPlane(planeId);
        float dot = plane.getNormal().dot(new Vector3(0, 0, 1));
        // The rotation angle is acos(dot): a normal already along +Z gives 1 and no rotation, and
        // one along +X gives 90 degrees about the cross product.
        if (dot < 1) {
            Vector4Base axis = plane.getNormal().cross(new Vector3(0, 0, 1));
            Vector4Base orig = plane.getCenter();
            Matrix4 matrix = new Matrix4();
            matrix.setIdentity();
            matrix.translate(orig.x, orig.y, orig.z);
            matrix.rotate((float) Math.toDegrees(Math.acos(dot)), axis.x, axis.y, axis.z);
            matrix.translate(-orig.x, -orig.y, -orig.z);
            for (D3Plane p : planes) {
                p.transform(matrix);
            }
        }
        Vector3 cameraPos = plane.getNormal().multiply(plane.getWidth() + plane.getHeight());
        cameraPos.add(plane.getCenter());
        D3Camera camera = new D3Camera(this);
        camera.eye.copyFrom(cameraPos);
        camera.target.copyFrom(plane.getCenter());
        camera.up.copyFrom(plane.getLeftBottom().subtractFrom(plane.getLeftTop()).normalize());
        final FrameManager.FrameState endState = frameManager.captureState(planes, camera);
        animator.start(400, 10, new Animator2.AnimationCallback() {
            @Override
            public void onUpdate(float factor) {
                FrameManager.FrameState frame = frameManager.interpolate(startState, endState, factor);
                frameManager.applyState(frame, planes, mainCamera);
                requestRender(true);
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Sets frozen before playback starts, so tryApplyFrame applies the frames and touch and drag
     * input is ignored meanwhile.
     */
    public void freezeRendering() {
        frozen = true;
        frameManager.play(this::tryApplyFrame);
    }

    /**
     * Two-finger navigation. The camera pans with the midpoint's movement. Outside Edit, the
     * planes turn in view space by the change in finger angle. The eye is dollied toward or away
     * from a point under the midpoint by the change in finger distance. All steps scale with the
     * farthest plane's z distance from the eye.
     */
    public void moveCameraDrag(float x1, float y1, float x2, float y2) {
        if (frozen) {
            return;
        }
        Matrix4 mv = mainCamera.getViewMatrix();
        Matrix4 inverse_mv = mv.inverse();
        Matrix4 inverse_p = projectionMatrix.inverse();
        PointF center = new PointF((x1 + x2) / 2, (y1 + y2) / 2);

        float maxDistance = -1;
        for (D3Plane plane : planes) {
            float distance = Math.abs(plane.getCenter().z - mainCamera.eye.z);
            if (distance > maxDistance) {
                maxDistance = distance;
            }
        }
        // Sensitivity stays 1 for distances up to 3000 and grows linearly beyond that: a farthest
        // plane 6000 units from the eye in z doubles every step.
        float normal = 3000;
        float sensitive = Math.max(1, maxDistance / normal);

        // The x movement is negated and the y movement kept, so the camera moves against the
        // horizontal finger motion.
        mainCamera.translate(-(center.x - lastDragCenter.x) * sensitive,
                (center.y - lastDragCenter.y) * sensitive, 0);
        // Unprojects the midpoint at NDC depth 1; screen y is flipped for NDC, so the top edge
        // maps to +1.
        Vector4 worldPos = inverse_p.transform(new Vector4(center.x / screenWidth * 2 - 1, 1 - center.y / screenHeight * 2, 1, 1));
        float distance = PointF.length(x1 - x2, y1 - y2);
        float angle = (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
        float delta = angle - lastDragAngle;
        if (workState != WorkState.Edit) {
            Matrix4 matrix = new Matrix4();
            matrix.setIdentity();
            // The rotation about -Z through worldPos is applied in view space: the corners go to
            // view space, are rotated, and come back to world space through the inverse view
            // matrix.
            matrix.translate(worldPos.x, worldPos.y, worldPos.z);
            matrix.rotate(delta, 0, 0, -1);
            matrix.translate(-worldPos.x, -worldPos.y, -worldPos.z);
            for (D3Plane plane : planes) {
                Vector4 p0 = mv.transform(new Vector4(plane.getLeftBottom()));
                Vector4 p1 = mv.transform(new Vector4(plane.getLeftTop()));
                Vector4 p2 = mv.transform(new Vector4(plane.getRightBottom()));
                plane.setCorners(inverse_mv.transform(matrix.transform(p0)),
                        inverse_mv.transform(matrix.transform(p1)),
                        inverse_mv.transform(matrix.transform(p2)));
            }
        }
        worldPos.add(mainCamera.eye);
        // Dolly factor: fingers spreading from 200 to 250 pixels at sensitivity 1 give (0.8 - 1) x
        // 1 + 1 = 0.8, so the eye ends at 80% of its distance from worldPos, closer in. Pinching
        // gives a factor above 1.
        float d = (float) (lastDragLength / distance - 1) * sensitive + 1;
        Vector3 r = worldPos.subtractFrom(mainCamera.eye).multiply(d);
        r.add(worldPos);
        if (workState == WorkState.Draw) {
            Vector3 bkEye = new Vector3(mainCamera.eye);
            mainCamera.eye.copyFrom(r);
            // Keep the eye from passing behind the current plane
            if (projectionMatrix.multiply(mainCamera.getViewMatrix()).transform(new Vector4(currentPlane.getLeftBottom())).z < 0) {
                mainCamera.eye = bkEye;
            }
        } else {
            mainCamera.eye.copyFrom(r);
        }
        // The new midpoint, angle and distance become the baseline for the next update.
        lastDragCenter = center;
        lastDragAngle = angle;
        lastDragLength = distance;
        updateSceneBounds(planes);
        requestRender(true);
    }

    /**
     * With drawToScreen true, the overview is drawn straight to the screen. With false, the main
     * view is rendered into offscreenBuffer and then copied to the full screen with an identity
     * matrix and premultiplied blending. The textureUnit argument is used only for that copy;
     * drawScene uses the field.
     */
    public void drawToScreen(int textureUnit, boolean drawToScreen, int bgColor) {

        drawScene(drawToScreen, false, bgColor, null);

        if (!drawToScreen) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, screenWidth, screenHeight);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            if (quadVertexBuffer == null) {
                quadVertexBuffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                quadVertexBuffer.put(-1.0f).put(-1.0f).put(0.0f).put(0.0f);
                quadVertexBuffer.put(1.0f).put(-1.0f).put(1.0f).put(0.0f);
                quadVertexBuffer.put(1.0f).put(1.0f).put(1.0f).put(1.0f);
                quadVertexBuffer.put(-1.0f).put(1.0f).put(0.0f).put(1.0f);
            }

            Matrix4 m = new Matrix4();
            m.setIdentity();

            TextureShader shader = RenderPipeline.getInstance().getTextureShader();
            shader.use(textureUnit);
            shader.setVertices(quadVertexBuffer, 16);
            shader.setMatrix(m.values);
            shader.setTexture(offscreenBuffer.getTextureId());
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
            shader.unbind();
        }
        if (finishAfterDraw) {
            GLES20.glFinish();
        }
    }

    /**
     * Sets the baseline for zoomCamera and enables it. It also overwrites lastDragCenter, which
     * moveCameraDrag uses too.
     */
    public void startPinch(float x1, float y1, float x2, float y2) {
        float distance = PointF.length(x1 - x2, y1 - y2);
        lastPinchDistance = distance;
        lastDragCenter = new PointF((x1 + x2) / 2, (y1 + y2) / 2);
        dragActive = true;
    }

    /**
     * Starts a top-camera orbit with no axis chosen yet.
     */
    public void startPan(float x, float y) {
        panStart = new Vector3(x, y, 0);
        dragActive = true;
        dragAxis = -1;
    }

    public void endPan() {
        dragActive = false;
    }

	/**
	 * Orbits the top camera around its target. Steps under 5 units from the last processed point
	 * are ignored, so small jitter adds up until it passes that. The first accepted step picks the
	 * axis from its dominant direction and keeps it for the rest of the pan. The angle is the
	 * finger movement divided by half the viewport width, times 180: on a 1080-pixel-wide
	 * viewport, 540 pixels turn 180 degrees. Vertical moves also divide by the width.
	 */
	public void pan(final float x, final float y) {
		if (!dragActive) return;
		Vector3 panEnd = new Vector3(x, y, 0);
		if (panStart.distanceTo(panEnd) < 5) return;
		Vector4Base delta = panStart.subtractFrom(panEnd);
		if (dragAxis < 0)
			dragAxis = Math.abs(delta.x) > Math.abs(delta.y) ? 1 : 0;
		if (dragAxis > 0) {
			float angle = -(x - panStart.x) / (viewportWidth / 2f) * 180;
			// Horizontal moves turn the eye's offset from the target about the camera's up vector
			// and leave up unchanged.
			Vector4Base right = topCamera.up.normalize();
			Matrix4 matrix = new Matrix4();
			matrix.setIdentity();
			matrix.rotate(angle, right.x, right.y, right.z);
			Vector4Base p = topCamera.target.subtractFrom(topCamera.eye);
			Vector3 pos = matrix.transform(new Vector4(p.x, p.y, p.z, 1));
			pos.add(topCamera.target);
			topCamera.eye.copyFrom(pos);
		} else {
			float angle = -(y - panStart.y) / (viewportWidth / 2f) * 180;
			// Vertical moves turn about the cross product of the view direction and up. Up is
			// rotated by the same matrix, so it stays perpendicular to the new view line.
			Vector4Base right = topCamera.eye.subtractFrom(topCamera.target).normalize().cross(topCamera.up).normalize();
			Matrix4 matrix = new Matrix4();
			matrix.setIdentity();
			matrix.rotate(angle, right.x, right.y, right.z);
			Vector4Base p = topCamera.target.subtractFrom(topCamera.eye);
			Vector3 pos = matrix.transform(new Vector4(p.x, p.y, p.z, 1));
			pos.add(topCamera.target);
			Vector4Base up = topCamera.up;
			Vector4 upNew = matrix.transform(new Vector4(up.x, up.y, up.z, 1));
			topCamera.eye = pos;
			topCamera.up = upNew;
		}
		// The baseline moves only when a step was applied.
		panStart = panEnd;
	}

	/**
	 * Drops redo entries past historyIndex before appending. With five entries and historyIndex 2,
	 * entries 4 and 3 are removed, and the new command becomes entry 3 with historyIndex 3.
	 */
	private void pushHistory(EditCommand cmd) {
		for (int i = history.size() - 1; i > historyIndex; i--) {
			history.remove(i);
		}
		history.add(cmd);
		historyIndex++;
		updateHistory();
	}

	/**
	 * Re-applies the next entry's snapshot to whichever plane is current now, which is not
	 * necessarily the plane it was recorded on. The listener is notified and a render requested
	 * even when there is nothing to redo.
	 */
	public void redo() {
		if (!history.isEmpty()) {
			if (historyIndex + 1 < history.size()) {
				historyIndex++;
				EditCommand cmd = history.get(historyIndex);
				if (cmd.isType(EditCommand.Snapshot.class)) {
					((EditCommand.Snapshot) cmd).redo(currentPlane);
				}
			}
		}
		updateHistory();
		requestRender(true);
	}

	/**
	 * Plays frames from the given index, applying each one even when rendering is not frozen.
	 */
	public void selectFrame(int index) {
		frameManager.playFrom(index, this::applyFrame);
	}

	/**
	 * Never removes the last remaining plane. In Draw, the pre-draw pose is restored first and
	 * captured again afterwards, so that pose matches the smaller plane set. If the current plane
	 * is removed, the next plane is selected, or the previous one if it was last. The removed
	 * plane's canvas items are handed to the frame listener for release. An unknown id removes
	 * nothing.
	 */
	public void removePlane(String planeId) {
		if (planes.size() <= 1) {
			return;
		}
		if (workState == WorkState.Draw) {
			frameManager.applyState(initialFrameState, planes, mainCamera);
		}
		String newPlaneId = null;
		for (int i = 0; i < planes.size(); i++) {
			D3Plane plane = planes.get(i);
			if (plane.getId().equals(planeId)) {
				if (plane == currentPlane) {
					if (i + 1 < planes.size()) {
						newPlaneId = planes.get(i + 1).getId();
					} else if (i > 0) {
						newPlaneId = planes.get(i - 1).getId();
					}
				}
				animator.frameListener.releaseCanvasItems(plane.getCanvasItems());
				planes.remove(i);
				requestRender(true);
				break;
			}
		}
		if (workState == WorkState.Draw) {
			initialFrameState = frameManager.captureState(planes, mainCamera);
		}
		if (newPlaneId != null) {
			selectPlane(newPlaneId);
		}
	}

	/**
	 * Draws the edit frustum in the overview. It draws lines from the edit eye A to each of the
	 * four plane corners, plus the plane's outline B-C-D-p4-B, as 16 vertices in GL_LINES pairs.
	 * Line width is raised to 3 for this pass and set back to 1 after.
	 */
	public void drawWireframe(int textureUnit, Matrix4 vp) {
		// bbox3d GL_LINES
		GLES20.glLineWidth(3f);
		// 48 floats (16 vertices of xyz) at 4 bytes each.
		FloatBuffer v = ByteBuffer.allocateDirect(48 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		v.put(bboxCornerA.x).put(bboxCornerA.y).put(bboxCornerA.z).put(bboxCornerB.x)
				.put(bboxCornerB.y).put(bboxCornerB.z);
		v.put(bboxCornerA.x).put(bboxCornerA.y).put(bboxCornerA.z).put(bboxCornerC.x)
				.put(bboxCornerC.y).put(bboxCornerC.z);
		v.put(bboxCornerA.x).put(bboxCornerA.y).put(bboxCornerA.z);
		// The fourth corner: C (leftBottom) reflected about the midpoint of B and D.
		Vector4Base p4 = bboxCornerC.reflectAbout(bboxCornerB.midpoint(bboxCornerD));
		v.put(p4.x).put(p4.y).put(p4.z);
		v.put(bboxCornerA.x).put(bboxCornerA.y).put(bboxCornerA.z).put(bboxCornerD.x)
				.put(bboxCornerD.y).put(bboxCornerD.z);
		v.put(bboxCornerB.x).put(bboxCornerB.y).put(bboxCornerB.z).put(bboxCornerC.x)
				.put(bboxCornerC.y).put(bboxCornerC.z);
		v.put(bboxCornerC.x).put(bboxCornerC.y).put(bboxCornerC.z).put(bboxCornerD.x)
				.put(bboxCornerD.y).put(bboxCornerD.z);
		v.put(bboxCornerD.x).put(bboxCornerD.y).put(bboxCornerD.z);
		v.put(p4.x).put(p4.y).put(p4.z);
		v.put(p4.x).put(p4.y).put(p4.z);
		v.put(bboxCornerB.x).put(bboxCornerB.y).put(bboxCornerB.z);
		int len = v.position();
		LineShader shader = RenderPipeline.getInstance().getLineShader();
		shader.use(textureUnit);
		shader.setVertices(v, len);
		shader.setColor(ColorUtil.toRgba(-5000269));
		shader.setHighlightColor(ColorUtil.toRgba(0xFF0000FF));
		shader.setMatrices(vp.values, topCamera.getOverviewMatrix().values);
		GLES20.glDrawArrays(GLES20.GL_LINES, 0, 16);
		shader.unbind();
		GLES20.glLineWidth(1f);
	}

	/**
	 * Rebuilds every plane from the layer manager's canvas items while keeping plane ids. Each
	 * item is mapped to the id of the plane it was on, the list is cleared, and rebuildPlanes
	 * makes one plane per item with that id. Items that shared a plane each get their own plane,
	 * all with that plane's id. The camera is reset to FrontOfWorld, and the planes are sized to
	 * fill the view as in loadInfo.
	 */
	public void rebuildPlanesKeepIds() {
		ArrayMap<String, String> idMap = new ArrayMap<>();
		for (D3Plane plane : planes) {
			ArrayList<CanvasItem> canvasItems = plane.getCanvasItems();
			for (CanvasItem item : canvasItems) {
				idMap.put(item.getId(), plane.getId());
			}
		}
		// currentPlane still points at a removed plane here, so the selectPlane below switches to
		// the new last plane whenever one exists.
		planes.clear();
		rebuildPlanes(idMap);

		if (!planes.isEmpty()) {
			selectPlane(planes.get(planes.size() - 1).getId());
		}

		{
			mainCamera.moveTo(D3Camera.CameraPos.FrontOfWorld);
			Matrix4 inverse = projectionMatrix.inverse();
			Vector4Base v0 = inverse.transform(new Vector4(-1.0f, -1.0f, 0.1f, 1.0f));
			Vector4Base v1 = inverse.transform(new Vector4(1.0f, 1.0f, 0.1f, 1.0f));

			final float plane_near = v0.z;
			final float plane_dx = Math.abs(v0.x - v1.x);
			final float plane_dy = Math.abs(v0.y - v1.y);
			final float plane_aspect = plane_dx / plane_dy;

			final float my_aspect = (float) layerManager.getCanvasWidth() / layerManager.getCanvasHeight();
			visiblePlanes = mainCamera.sortPlanes(planes, false);
			Matrix4 mv = mainCamera.getViewMatrix();
			for (int i = visiblePlanes.size() - 1; i >= 0; i--) {
				D3Plane plane = visiblePlanes.get(i);
				float scale = mv.transform(new Vector4(plane.getCenter())).z / plane_near
						* (plane_aspect > my_aspect ? plane_dy / layerManager.getCanvasHeight() : plane_dx / layerManager.getCanvasWidth());
				Vector3 orig = plane.getCenter();
				Vector3 planeA = orig.subtractFrom(plane.getLeftBottom()).multiply(scale);
				Vector3 planeB = orig.subtractFrom(plane.getLeftTop()).multiply(scale);
				Vector3 planeC = orig.subtractFrom(plane.getRightBottom()).multiply(scale);

				planeA.add(orig);
				planeB.add(orig);
				planeC.add(orig);

				plane.setCorners(planeA, planeB, planeC);
			}
		}
		requestRender(true);
	}

	/**
	 * Sets historyIndex to 0 and undoes that first entry, leaving historyIndex at -1; later
	 * entries remain available for redo.
	 */
	public void rewindHistory() {
		if (!history.isEmpty()) {
			historyIndex = 0;
			undoHistory();
			updateHistory();
		}
	}

	/**
	 * Sets the screen and canvas size to the surface size and rebuilds the projection. The
	 * offscreen buffer is released so drawScene recreates it at the new size. The GlRenderer
	 * shares the given EGL context, and its completion callback does nothing.
	 */
	public void initialize(Context context, EGLContext eglContext, int width, int height) {
		screenWidth = width;
		screenHeight = height;
		canvasWidth = width;
		canvasHeight = height;
		updateProjection();
		if (offscreenBuffer != null) {
			offscreenBuffer.release();
			offscreenBuffer = null;
		}
		glRenderer = new GlRenderer(context, eglContext);
		glRenderer.setCallback(new ExportCallback() {
			@Override
			public void onComplete(String path, boolean success) {
			}
		});
	}

	/**
	 * Builds the x-only scale that corrects the overview when the viewport's aspect differs from
	 * the canvas's. A 1080 x 1920 canvas (1.778) on a 1080 x 1080 viewport (1.0) gives factor
	 * 1.778 and an x scale of 0.5625.
	 */
	public void setViewport(int width, int height) {
		viewportWidth = width;
		viewportHeight = height;
		viewScaleMatrix.setIdentity();
		float canvasAspect = canvasHeight * 1.0f / canvasWidth;
		float deviceAspect = viewportHeight * 1.0f / viewportWidth;
		float factor = canvasAspect / deviceAspect;
		viewScaleMatrix.scale(1.0f / factor, 1.0f, 1.0f);
	}

	/**
	 * Marks a touch as active in any state, but records the rotation start point only in D3View.
	 */
	public void onTouchDown(float x, float y, float pressure, boolean isEraser) {
		if (frozen) {
			return;
		}
		touchActive = true;
		if (workState == WorkState.D3View) {
			touchStart = new Vector3(x, y, 0);
			requestRender(false);
		}
	}

	/**
	 * Renders a small preview. If a frame is given, it is applied first and the current frame is
	 * restored afterwards, whether or not the read succeeds. The main view is drawn into
	 * offscreenBuffer, which is then drawn over white into exportBuffer at preview size and read
	 * back as RGBA into an ARGB_8888 bitmap. Returns null when exportBuffer's framebuffer is
	 * incomplete. With a null frame, the current pose is used and nothing is restored.
	 */
	public Bitmap exportBitmap(FrameManager.FrameState frame) {
		FrameManager.FrameState restoreState = null;
		if (frame != null) {
			// When no current frame is set, restoreState stays null, and the given frame's pose
			// stays applied afterwards.
			restoreState = frameManager.getCurrentFrame();
			frameManager.applyState(frame, planes, mainCamera);
		}
		ensureExportBuffer();
		int width = exportBuffer.getWidth();
		int height = exportBuffer.getHeight();
		drawScene(false, false, 0, null);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, exportBuffer.getFramebufferId());
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
				GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, exportBuffer.getTextureId(), 0);
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (status == GLES20.GL_FRAMEBUFFER_COMPLETE) {
			GLES20.glViewport(0, 0, width, height);
			GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glClearColor(1f, 1f, 1f, 1f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

			TextureShader shader = RenderPipeline.getInstance().getTextureShader();
			shader.use(textureUnit);
			FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder())
					.asFloatBuffer();
			vertexBuffer.put(-1.0f).put(-1.0f).put(0.0f).put(0.0f);
			vertexBuffer.put(1.0f).put(-1.0f).put(1.0f).put(0.0f);
			vertexBuffer.put(1.0f).put(1.0f).put(1.0f).put(1.0f);
			vertexBuffer.put(-1.0f).put(1.0f).put(0.0f).put(1.0f);

			shader.setVertices(vertexBuffer, vertexBuffer.position());
			int texture = offscreenBuffer.getTextureId();
			shader.setTexture(texture);
			Matrix4 matrix = new Matrix4();
			matrix.setIdentity();
			shader.setMatrix(matrix.values);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
			shader.unbind();
			// 4 bytes per pixel, the size of both GL_RGBA with GL_UNSIGNED_BYTE and ARGB_8888.
			ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
			buffer.position(0);
			GLES30.glReadPixels(0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE,
					buffer);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.copyPixelsFromBuffer(buffer);
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
					GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			if (restoreState != null) {
				frameManager.applyState(restoreState, planes, mainCamera);
			}
			return bitmap;
		} else {
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
					GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			if (restoreState != null) {
				frameManager.applyState(restoreState, planes, mainCamera);
			}
			return null;
		}
	}

	public int getFrameIndex() {
		return frameManager.indexOf(planes, mainCamera);
	}

	/**
	 * In D3View with a touch active, rotates the scene by the drag from touchStart. touchStart
	 * moves only after a rotation, so moves under the threshold add up until one rotates.
	 */
	public void onTouchMove(float x, float y, float pressure, boolean isEraser) {
		if (frozen) {
			return;
		}
		if (workState == WorkState.D3View) {
			if (touchActive) {
				Vector3 current = new Vector3(x, y, 0);
				if (rotateScene(touchStart, current)) {
					updateSceneBounds(planes);
					touchStart = current;
					requestRender(true);
				}
			}
		}
	}

	/**
	 * Releases the axis lock so the next drag chooses again.
	 */
	public void onTouchUp(float x, float y, float pressure, boolean isEraser) {
		if (frozen) {
			return;
		}
		axisLock = -1;
		touchActive = false;
		requestRender(false);
	}

	/**
	 * Reverts the entry at historyIndex on the current plane and steps back. The listener is
	 * notified and a render requested even when there was nothing to undo.
	 */
	public void undoHistory() {
		if (!history.isEmpty()) {
			if (historyIndex >= 0) {
				EditCommand cmd = history.get(historyIndex);
				if (cmd.isType(EditCommand.Snapshot.class)) {
					((EditCommand.Snapshot) cmd).undo(currentPlane);
				}
				historyIndex--;
			}
		}
		updateHistory();
		requestRender(true);
	}

	/**
	 * Maps a screen point to an offset within the current plane, in canvas-item pixels. The
	 * plane's four corners are projected to screen pixels. The offset is the point's distance to
	 * the left edge (a-b) and the top edge (b-d), scaled by the item size over the projected edge
	 * length. Uses the plane's first canvas item, so the plane must have one.
	 */
	public float[] projectPlaneOffset(float x, float y) {
		Matrix4 mvp = projectionMatrix.multiply(mainCamera.getViewMatrix());
		Vector4 pa = mvp.transform(new Vector4(currentPlane.getLeftBottom()));
		Vector4 pb = mvp.transform(new Vector4(currentPlane.getLeftTop()));
		Vector4 pc = mvp.transform(new Vector4(currentPlane.getRightBottom()));
		Vector4 pd = mvp.transform(new Vector4(currentPlane.getRightTop()));
		// NDC to pixels with y flipped: x = -1 maps to 0 and x = 1 to screenWidth, while y = 1
		// maps to 0.
		Vector3 a = new Vector3((pa.x / pa.w + 1) * 0.5f * screenWidth,
				(1 - pa.y / pa.w) * 0.5f * screenHeight, 0);
		Vector3 b = new Vector3((pb.x / pb.w + 1) * 0.5f * screenWidth,
				(1 - pb.y / pb.w) * 0.5f * screenHeight, 0);
		Vector3 c = new Vector3((pc.x / pc.w + 1) * 0.5f * screenWidth,
				(1 - pc.y / pc.w) * 0.5f * screenHeight, 0);
		Vector4Base d = new Vector3((pd.x / pd.w + 1) * 0.5f * screenWidth,
				(1 - pd.y / pd.w) * 0.5f * screenHeight, 0);
		double ab = a.distanceTo(b);
		double ac = a.distanceTo(c);
		double toLeftEdge = MathUtil.distanceToLine(x, y, a.x, a.y, b.x, b.y);
		double toRightEdge = MathUtil.distanceToLine(x, y, c.x, c.y, d.x, d.y);
		double toBottomEdge = MathUtil.distanceToLine(x, y, a.x, a.y, c.x, c.y);
		double toTopEdge = MathUtil.distanceToLine(x, y, b.x, b.y, d.x, d.y);
		// Points outside the plane get a negative offset
		double offsetX = toLeftEdge < toRightEdge && toRightEdge > ac ? -toLeftEdge : toLeftEdge;
		double offsetY = toTopEdge < toBottomEdge && toBottomEdge > ab ? -toTopEdge : toTopEdge;
		ArrayList<CanvasItem> items = currentPlane.getCanvasItems();
		CanvasItem item = items.get(0);
		// A plane 540 pixels wide on screen for a 1080-wide item scales by 2, so a point 100
		// pixels inside the left edge gives an x offset of 200.
		return new float[]{(float) (offsetX * (item.getWidth() / ac)),
				(float) (offsetY * (item.getHeight() / ab))};
	}

	/**
	 * The restore runs on the frame listener's queue, while history is cleared at once on the
	 * calling thread. locked true only clears savedPlaneId. false puts the plane back to its
	 * edit-entry corners and, if a warp rotation was prepared, restores its original pixels.
	 */
	public void setEditLocked(boolean locked) {
		animator.frameListener.queueEvent(() -> restoreEditState(locked));
		clearHistory();
	}

	/**
	 * Moves the top camera's eye along its line to the target by the ratio of the last finger
	 * distance to the current one: spreading from 200 to 250 gives 0.8, bringing the eye 20%
	 * closer. A step that would leave the eye within 10 units of the target is refused. The
	 * baseline is updated only when a step is applied.
	 */
	public void zoomCamera(float x1, float y1, float x2, float y2) {
		if (!dragActive) {
			return;
		}
		float distance = PointF.length(x1 - x2, y1 - y2);
		float ratio = lastPinchDistance / distance;
		Vector3 pos = topCamera.target.subtractFrom(topCamera.eye).multiply(ratio);
		pos.add(topCamera.target);
		if (pos.distanceTo(topCamera.target) < 10) {
			return;
		}
		topCamera.eye = pos;
		lastPinchDistance = distance;
	}

	/**
	 * Returns null before loadInfo or when there are no planes. Otherwise it writes every plane,
	 * every frame, and one scene entry with the camera's eye, target and up and the packed
	 * background colour.
	 */
	public DrawModel.D3Info toD3Info() {
		if (planes == null || planes.size() <= 0) {
			return null;
		}

		DrawModel.D3Info.Builder infoBuilder = DrawModel.D3Info.newBuilder();

		for (D3Plane plane : planes) {
			infoBuilder.addPlanesInfo(plane.toPlaneInfo());
		}

		for (FrameManager.FrameState frame : frameManager.frames) {
			infoBuilder.addFramesInfo(frame.toFrameInfo());
		}

		DrawModel.D3SceneInfo.Builder sceneBuilder = DrawModel.D3SceneInfo.newBuilder();
		D3Camera camera = mainCamera;
		// Outside D3View, a copy of the camera is set to the pre-draw/edit state before saving, so
		// the stored view is the overview camera.
		if (workState != WorkState.D3View && initialFrameState != null) {
			camera = new D3Camera(this);
			camera.eye.copyFrom(mainCamera.eye);
			camera.target.copyFrom(mainCamera.target);
			camera.up.copyFrom(mainCamera.up);
			// The pose is applied to the camera copy, with null passed for planes, so mainCamera
			// itself is left unchanged.
			frameManager.applyState(initialFrameState, null, camera);
		}
		DrawModel.D3Point.Builder pointBuilder = DrawModel.D3Point.newBuilder();
		pointBuilder.setX(camera.eye.x).setY(camera.eye.y).setZ(camera.eye.z);
		sceneBuilder.setEye(pointBuilder.build());
		pointBuilder.setX(camera.target.x).setY(camera.target.y).setZ(camera.target.z);
		sceneBuilder.setTarget(pointBuilder.build());
		pointBuilder.setX(camera.up.x).setY(camera.up.y).setZ(camera.up.z);
		sceneBuilder.setUp(pointBuilder.build());
		sceneBuilder.setBgColor(MathUtil.toColorInt(backgroundColor.red(), backgroundColor.green(), backgroundColor.blue(), backgroundAlpha));
		infoBuilder.addSceneInfo(sceneBuilder.build());

		return infoBuilder.build();
	}

	/**
	 * Starts a frame-by-frame export. The current pose is captured first so renderThumbnail can
	 * restore it at the end. targetSize is matched to the canvas's shorter or longer side, and
	 * both sizes are rounded down to multiples of 16. A 1080 x 1920 canvas with targetSize 1000 on
	 * the shorter side gives rate 0.926 and a size of 992 x 1776. renderFrames gets
	 * renderThumbnail as its per-frame callback before glRenderer starts the export.
	 */
	public void saveThumbnail(boolean drawWatermark, ExportSource source, String outputFile, boolean useMinSide, int targetSize) {
		initialFrameState = frameManager.captureState(planes, mainCamera);

		int autoWidth = Math.min(canvasWidth, canvasHeight);
		int autoHeight = Math.max(canvasWidth, canvasHeight);
		float thumbRate = targetSize * 1.0f / (useMinSide ? autoWidth : autoHeight);

		int width = (int) (canvasWidth * thumbRate) / 16 * 16;
		int height = (int) (canvasHeight * thumbRate) / 16 * 16;
		// Allocated only when null, so it keeps the size of the export that created it until the
		// end frame clears it.
		if (pixelBuffer == null) {
			pixelBuffer = IntBuffer.allocate(width * height);
		}

		// The watermark is a tenth of the longer side wide, keeps the bitmap's aspect, and sits 3%
		// in from the right and top edges. A 720 x 1280 export gives a 128-pixel-wide logo with
		// left 570 and top 38.
		Bitmap logoBitmap = BitmapFactory.decodeResource(AppContext.context.getResources(),
				AppContext.getInstance().getConfig().getWatermarkResId());
		float logoSize = Math.max(width, height) * 0.1f;
		float logoHeight = logoBitmap.getHeight() * 1.0f / logoBitmap.getWidth() * logoSize;
		Rect logoRect = new Rect();
		logoRect.left = (int) (width * 0.97f - logoSize);
		float logoTop = height * 0.03f;
		logoRect.top = (int) logoTop;
		logoRect.right = (int) (logoRect.left + logoSize);
		logoRect.bottom = (int) (logoTop + logoHeight);

		// The handler is bound to the calling thread's Looper, which that thread must have. The
		// renderer is stopped there when renderThumbnail sees the end frame.
		Handler handler = new Handler();
		frameManager.renderFrames(60, (frame, timestamp) -> renderThumbnail(handler, width, height, logoBitmap, drawWatermark, logoRect, frame, timestamp));

		glRenderer.startExport(frameManager, source, 60, 1.0f, outputFile, width, height, false);
	}

	/**
	 * Unknown indices are ignored. With no current frame yet, the target is only marked current,
	 * without being applied or animated. Otherwise the animation interpolates from the current
	 * frame to the target, then marks the target current and refreshes the scene bounds at the
	 * end.
	 */
	public void animateToFrame(int index) {
		final FrameManager.FrameState targetState = frameManager.getFrame(index);
		if (targetState == null) {
			return;
		}
		if (frameManager.getCurrentFrame() == null) {
			frameManager.setCurrentFrame(targetState);
		} else {
			animator.start(400, 10, new Animator2.AnimationCallback() {
				@Override
				public void onUpdate(float t) {
					FrameManager.FrameState stateNow = frameManager.interpolate(frameManager.getCurrentFrame(), targetState, t);

					frameManager.applyState(stateNow, planes, mainCamera);
					requestRender(true);
				}

				@Override
				public void onEnd() {
					frameManager.setCurrentFrame(targetState);
					updateSceneBounds(planes);
				}
			});
		}
	}

	/**
	 * Ignores unknown ids and the plane that is already current. Selecting also makes the plane's
	 * first canvas item current in the layer manager, so the plane must have one. In Draw it
	 * realigns the camera to the new plane.
	 */
	public void selectPlane(String planeId) {
		D3Plane plane = findPlane(planeId);
		if (plane == null || plane == currentPlane) {
			return;
		}
		currentPlane = plane;
		layerManager.selectCanvasItem(moduleId, plane.getCanvasItems().get(0));
		if (workState == WorkState.Draw) {
			alignCameraToPlane();
		}
		requestRender(false);
	}

	public void setFinishAfterDraw(boolean value) {
		finishAfterDraw = value;
	}

	/**
	 * Stores milliseconds x 1000, so 1500 becomes 1,500,000. The product is int arithmetic, so
	 * values above 2,147,483 wrap.
	 */
	public void setFrameEndTime(int frameIndex, int milliseconds) {
		FrameManager.FrameState frame = frameManager.getFrame(frameIndex);
		frame.endTime = milliseconds * 1000;
	}

	/**
	 * Splits the colour int into rgb and a separate alpha, which drawScene multiplies in when
	 * clearing.
	 */
	public void setBackgroundColor(int backgroundColor) {
		float[] color = ColorUtil.toRgbaFloats(backgroundColor);
		this.backgroundColor.set(color[0], color[1], color[2]);
		backgroundAlpha = color[3];
		requestRender(false);
	}

	/**
	 * Clears frozen and stops playback, so input is accepted again.
	 */
	public void unfreezeRendering() {
		frozen = false;
		frameManager.stop();
	}

	/**
	 * Captures the edit references for the current plane. The margin is a tenth of canvas width
	 * plus height. If the plane's highest corner z plus that margin reaches the eye, the main
	 * camera's eye is moved forward in z by the margin. With a margin of 300, a highest corner at
	 * -100 and the eye at 150, 200 > 150, so the eye moves to 450. The eye and corners are then
	 * copied into bboxCornerA..D, the warp corners reset, the top camera placed at TopOfWorld, and
	 * history cleared.
	 */
	private void enterEditMode() {
		D3Plane plane = currentPlane;
		Vector3 planeEye = plane.getLeftBottom();
		Vector3 planeTarget = plane.getLeftTop();
		Vector3 planeUp = plane.getRightBottom();
		Vector4Base planeRight = plane.getRightTop();

		float r0 = Math.max(planeEye.z, planeTarget.z);
		float r1 = Math.max(planeUp.z, planeRight.z);
		float planeDistance = Math.max(r0, r1);
		float rectSide = (layerManager.getCanvasWidth() + layerManager.getCanvasHeight()) / 10.0f;
		float safeDistance = planeDistance + rectSide;
		// A reference to the camera's own eye, so the z change below moves mainCamera.
		Vector4Base mainCameraEye = mainCamera.eye;
		float eyeZ = mainCameraEye.z;
		if (safeDistance > eyeZ) {
			mainCameraEye.z = eyeZ + rectSide;
		}
		bboxCornerA.copyFrom(mainCameraEye);
		bboxCornerB.copyFrom(planeTarget);
		bboxCornerC.copyFrom(planeEye);
		bboxCornerD.copyFrom(planeUp);
		editEye = planeEye;
		editTarget = planeTarget;
		editUp = planeUp;

		topCamera.placeAt(D3Camera.CameraPos.TopOfWorld, true);
		rotationPrepared = false;

		clearHistory();
	}

	/**
	 * Animates the main camera into a head-on view of the current plane. For the plane last
	 * aligned, it returns to the saved pose. For another plane, it turns all planes so that
	 * plane's normal points along +Z. It then replaces mainCamera with a camera placed (width +
	 * height) / 3 out along the normal, looking at the centre, and records that pose. The start
	 * pose is captured before anything moves, so the animation runs from where the scene was.
	 */
	private void alignCameraToPlane() {
		D3Plane plane = currentPlane;
		final FrameManager.FrameState stateStart = frameManager.captureState(planes, mainCamera);
		FrameManager.FrameState stateEnd = savedFrameState;

		if (!plane.getId().equals(savedPlaneId)) {
			float dot = plane.getNormal().dot(new Vector3(0, 0, 1));
			if (dot < 1) {
				Vector4Base axis = plane.getNormal().cross(new Vector3(0, 0, 1));
				Vector4Base orig = plane.getCenter();
				Matrix4 matrix = new Matrix4();
				matrix.setIdentity();
				matrix.translate(orig.x, orig.y, orig.z);
				matrix.rotate((float) Math.toDegrees(Math.acos(dot)), axis.x, axis.y, axis.z);
				matrix.translate(-orig.x, -orig.y, -orig.z);
				for (D3Plane p : planes) {
					p.transform(matrix);
				}
			}
			Vector3 cameraPos = plane.getNormal().multiply((plane.getWidth() + plane.getHeight()) / 3.0f);
			cameraPos.add(plane.getCenter());
			Vector4Base cameraUp = plane.getLeftBottom().subtractFrom(plane.getLeftTop());
			D3Camera camera = new D3Camera(this);
			camera.eye.copyFrom(cameraPos);
			camera.target.copyFrom(plane.getCenter());
			camera.up.set(cameraUp.x, cameraUp.y, cameraUp.z);
			mainCamera = camera;

			savedPlaneId = plane.getId();
			stateEnd = frameManager.captureState(planes, mainCamera);
		}
		final FrameManager.FrameState finalState = stateEnd;
		animator.start(400, 10, new Animator2.AnimationCallback() {
			@Override
			public void onUpdate(float t) {
				FrameManager.FrameState stateNow = frameManager.interpolate(stateStart, finalState, t);
				frameManager.applyState(stateNow, planes, mainCamera);
				requestRender(true);
			}

			@Override
			public void onEnd() {
				frameManager.applyState(finalState, planes, mainCamera);
				requestRender(true);
			}
		});
	}

	/**
	 * Calls with the current state do nothing. Entering Draw captures the pose to return to and
	 * aligns the camera. Leaving Draw saves the current plane and pose for the next alignment,
	 * animates back to the pre-draw pose, and enters edit mode only at the end if the new state is
	 * Edit. Switching between D3View and Edit happens at once, with enterEditMode run on entering
	 * Edit.
	 */
	public void setWorkState(WorkState state) {
		if (workState == state) {
			return;
		}
		if (state == WorkState.Draw) {
			initialFrameState = frameManager.captureState(planes, mainCamera);

			workState = state;
			alignCameraToPlane();
		} else {
			if (workState == WorkState.Draw) {
				savedPlaneId = currentPlane.getId();
				savedFrameState = frameManager.captureState(planes, mainCamera);
			}

			if (workState != WorkState.Draw) {
				workState = state;
				if (state == WorkState.Edit) {
					enterEditMode();
				}
				requestRender(true);
			} else {
				// workState changes immediately, so input handlers see the new state while the
				// animation is still running.
				workState = state;

				final WorkState finalState = state;
				final FrameManager.FrameState stateStart = frameManager.captureState(planes, mainCamera);
				animator.start(400, 10, new Animator2.AnimationCallback() {
					@Override
					public void onUpdate(float t) {
						FrameManager.FrameState stateNow = frameManager.interpolate(stateStart, initialFrameState, t);
						frameManager.applyState(stateNow, planes, mainCamera);
						requestRender(true);
					}

					@Override
					public void onEnd() {
						frameManager.applyState(initialFrameState, planes, mainCamera);
						if (finalState == WorkState.Edit) {
							enterEditMode();
						}
						requestRender(true);
					}
				});
			}
		}
	}

	public void setInertiaEnabled(boolean enabled) {
		inertiaEnabled = enabled;
	}

	public void setAnimationEndListener(Animator2.AnimationEndListener listener) {
		animator.setEndListener(listener);
	}

	public void setAnimationFrameListener(Animator2.AnimationFrameListener listener) {
		animator.frameListener = listener;
	}

	public void setFrameStartTime(int frameIndex, int milliseconds) {
		FrameManager.FrameState frame = frameManager.getFrame(frameIndex);
		frame.startTime = milliseconds * 1000;
	}

	/**
	 * Resets the top camera, computes the eye position and focus point for the preset, and
	 * animates there.
	 */
	public void setCameraPosition(D3Camera.CameraPos cameraPos) {
		topCamera.reset();
		Vector3 pos = new Vector3();
		Vector3 focus = new Vector3();
		topCamera.computePosition(cameraPos, true, pos, focus);
		topCamera.animateTo(pos, focus);
	}

	public void release() {
	}
}
