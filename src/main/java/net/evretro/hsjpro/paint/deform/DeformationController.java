/*
 * Manages one layer's photo deformation by keeping up to four ImgDeformation implementations and
 * forwarding every call to whichever is current. setDeformationType picks the implementation for a
 * type, building it on first use, then activates it. All other public methods go straight to
 * currentDeformer, so they rely on the constructor's setDeformationType call having selected one.
 * When icons are enabled, one set of handle textures is decoded in the constructor and shared by
 * every deformer built later.
 */
package net.evretro.hsjpro.paint.deform;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.GlFrameBuffer;
import net.evretro.hsjpro.paint.deformation.deformationType.GridDeformation;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.deformation.deformationType.QuadDeformation;
import net.evretro.hsjpro.paint.deformation.deformationType.QuadDeformation2;
import net.evretro.hsjpro.paint.deformation.deformationType.RectDeformation;
import net.evretro.hsjpro.paint.deformation.geometry.PointDef;
import net.evretro.paintlib.model.LayerAction;

/**
 * 变形图层， 管理器
 */

public class DeformationController {

    private int layerId;

    private QuadDeformation distortionDeformer;  //扭曲变形
    private GridDeformation gridDeformer;        //网格变形
    private QuadDeformation2 standardDeformer;
    /**
     * Points at one of the cached deformers and is null until setDeformationType first selects
     * one.
     */
    private ImgDeformation currentDeformer;

    /**
     * When false, iconMap stays null and iconRadius stays 0, and those are the values each
     * deformer receives; refreshIcons then does nothing.
     */
    private boolean useIcons;
    private RectDeformation freeDeformer; //自由变形
    private LayerAction.PhotoDeformationType deformationType;
    /**
     * Replaced with a copy carrying the new type on each real type change; each deformer is built
     * from the value current at its creation.
     */
    private LayerAction.DeformationParams params;
    private HashMap<ImgDeformation.PtIconType, GlFrameBuffer> iconMap;
    private float iconRadius;
    private ImgDeformation.DeformListener listener;

    public DeformationController(int layerId, LayerAction.DeformationParams params, boolean useIcons,
                                 ImgDeformation.DeformListener listener) {

        this.layerId = layerId;
        this.useIcons = useIcons;
        this.listener = listener;

        // Decodes three drawables through the application's Resources and uploads each as a
        // GlFrameBuffer; the three scale handle kinds share one buffer.
        if (useIcons) {
            Resources res = DrawApplication.getInstance().getResources();

            GlFrameBuffer ROTATE = new GlFrameBuffer(BitmapFactory.decodeResource(res, R.drawable.canvas_rotate));

            GlFrameBuffer SCALE = new GlFrameBuffer(BitmapFactory.decodeResource(res, R.drawable.canvas_scale));

            GlFrameBuffer COMMON = new GlFrameBuffer(BitmapFactory.decodeResource(res, R.drawable.canvas_common));

            iconMap = new HashMap<>();
            iconMap.put(ImgDeformation.PtIconType.SCALE_HORIZONTAL, SCALE);
            iconMap.put(ImgDeformation.PtIconType.SCALE_VERTICAL, SCALE);
            iconMap.put(ImgDeformation.PtIconType.SCALE_BOTH, SCALE);
            iconMap.put(ImgDeformation.PtIconType.ROTATE, ROTATE);
            iconMap.put(ImgDeformation.PtIconType.COMMON, COMMON);
            // Radius handed to every deformer is half the scale icon's width, e.g. a 48-pixel-wide
            // icon gives 24.
            iconRadius = SCALE.getWidth() / 2f;
        }

        // Sentinel type, so the setDeformationType call below skips its early return for every
        // type except UNRECOGNIZED itself.
        this.deformationType = LayerAction.PhotoDeformationType.UNRECOGNIZED;

        this.params = params;
        setDeformationType(params.getType());
    }

    public ArrayList<PointDef> getPoints() {
        return currentDeformer.getPoints();
    }

    /**
     * Releases the buffers held as iconMap values and does nothing when icons were never loaded.
     */
    public void recycleIcons() {
        if (iconMap != null && !iconMap.isEmpty()) {
            for (GlFrameBuffer icon : iconMap.values()) {
                icon.release();
            }
        }
    }

    public void refreshIcons() {
        if (useIcons)
            currentDeformer.refreshIcons();
    }

    public void dragPoint(int point, int state, GlFrameBuffer icon, GlFrameBuffer lastBackGroundTexture) {
        currentDeformer.render(point, state, icon, lastBackGroundTexture);
    }

    public void setEditable(boolean editable) {
        currentDeformer.setEditable(editable);
    }

    /**
     * Unions content bounds with control-point bounds, e.g. content (0,0,100,100) and points
     * (-10,-10,90,90) give (-10,-10,100,100).
     */
    public Rect getDirtyRect() {
        Rect bounds = getContentRect();
        bounds.union(getPointsRect());
        return bounds;
    }

    public Rect getPointsRect() {
        return currentDeformer.getPointsRect();
    }

    public Rect getContentRect() {
        return currentDeformer.getContentRect();
    }

    public LayerAction.DeformationParams getParams() {
        return params;
    }

    public boolean hitTest(float x, float y) {
        return currentDeformer.hitTest(x, y, true);
    }

    public void finishEdit() {
        currentDeformer.finishEdit();
    }

    public void resetDeform() {
        currentDeformer.resetDeform();
    }

    public void flip(boolean horizontal) {
        currentDeformer.flip(horizontal);
    }

    public void applyMsgPoints(List<LayerAction.MsgPoint> msgPoints) {
        currentDeformer.applyMsgPoints(msgPoints);
    }

    /**
     * Asking for the active type returns at once, so params are not rebuilt and activate() is not
     * re-run.
     */
    public void setDeformationType(LayerAction.PhotoDeformationType deformationType) {
        if (this.deformationType == deformationType) {
            return;
        }
        this.deformationType = deformationType;
        // Protobuf messages are immutable, so the type change is made by building a new params
        // object.
        this.params = this.params.toBuilder().setType(deformationType).build();
        // Each branch creates its deformer only once and reuses it, so switching back returns the
        // same object with whatever state and params it already had.
        if (deformationType == LayerAction.PhotoDeformationType.Standard) {
            if (standardDeformer == null) {
                standardDeformer = new QuadDeformation2(layerId, iconMap, iconRadius, params, listener);
            }
            currentDeformer = standardDeformer;
        } else if (deformationType == LayerAction.PhotoDeformationType.Free) {
            if (freeDeformer == null) {
                freeDeformer = new RectDeformation(layerId, iconMap, iconRadius, params, listener);
            }
            currentDeformer = freeDeformer;
        } else if (deformationType == LayerAction.PhotoDeformationType.Distortion) {
            if (distortionDeformer == null) {
                distortionDeformer = new QuadDeformation(layerId, iconMap, iconRadius, params, listener);
            }
            currentDeformer = distortionDeformer;
        } else {
            if (gridDeformer == null) {
                gridDeformer = new GridDeformation(layerId, iconMap, iconRadius, params, listener);
            }
            currentDeformer = gridDeformer;
        }

        // Runs on every real switch, including a switch back to a cached deformer.
        currentDeformer.activate();
    }

    public void onTouchDown(float x, float y) {
        currentDeformer.onTouchDown(x, y);
    }

    public void onTouchTransform(float oldScale, float oldRotation, float centerX, float centerY) {
        currentDeformer.onTouchTransform(oldScale, oldRotation, centerX, centerY);
    }

    public void onTouchUp(float x, float y) {
        currentDeformer.onTouchUp(x, y);
    }

    public void onTouchCancel() {
        currentDeformer.onTouchCancel();
    }

    public void onScroll(float distanceX, float distanceY, float dx, float dy) {
        currentDeformer.onScroll(distanceX, distanceY, dx, dy);
    }

    public void onTouchEnd() {
        currentDeformer.onTouchEnd();
    }
}
