package net.evretro.paintlib.views;

import android.graphics.Rect;
import android.opengl.GLES30;
import android.util.SparseArray;

import java.util.ArrayList;

import app.AppContext;
import canvas.CanvasItem;
import glutil.GLTool;
import glutil.GlState;
import net.evretro.paintlib.enums.BlitType;
import net.evretro.paintlib.layer.LayerBlender;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import render.RenderPipeline;
import shader.BlitProgram;

/** The GL passes of LayerManager: composing layers and laying a stroke onto a layer. */
class LayerRenderHelper {

    /** Composes every drawing area: its target is cleared to the background, then its layers are blended in, bottom first. */
    static void mergeAll(int tileWidth, int canvasWidth, int canvasHeight, MergeHandler mergeHandler,
                         SparseArray<CanvasItem> activeLayers, SparseArray<ArrayList<CanvasItem>> layerGroups,
                         ArrayList<Rect> dirtyRects, LayerManager.MeshBuffers quadBuffers, Rect scratchRect,
                         float[] backgroundColor1, float[] backgroundColor2) {
        scratchRect.set(0, 0, canvasWidth, canvasHeight);
        dirtyRects.clear();
        dirtyRects.add(new Rect(scratchRect));
        for (int i = 0; i < layerGroups.size(); i++) {
            LayerBlender target = mergeHandler.getMergeTarget(layerGroups.keyAt(i));
            if (target == null) {
                continue;
            }
            target.clear(backgroundColor1);
            for (CanvasItem item : layerGroups.valueAt(i)) {
                item.render(target, LayerManager.RenderType.WithProperty.ordinal());
            }
        }
    }

    /**
     * Composes the layers of mapKey from startIndex up, leaving out the top ignoreNumOfLayers: into
     * the last of them when toLastLayer, else into the merge target.
     */
    static void mergeInto(int canvasWidth, int canvasHeight, int mapKey, GLTool fbo, MergeHandler mergeHandler,
                          boolean toLastLayer, int ignoreNumOfLayers, int startIndex) {
        ArrayList<CanvasItem> layers = mergeHandler.getLayers(mapKey);
        int end = layers.size() - ignoreNumOfLayers;
        if (toLastLayer) {
            end--;
        }
        LayerBlender target = mergeHandler.getMergeTarget(mapKey);
        if (target == null || end <= startIndex) {
            return;
        }
        for (int i = Math.max(startIndex, 0); i < end; i++) {
            layers.get(i).render(target, LayerManager.RenderType.WithProperty.ordinal());
        }
        if (toLastLayer) {
            // The composed pixels replace the last layer's.
            CanvasItem last = layers.get(end);
            last.getFrameBuffer().bind(last.getTextureId());
            GLES30.glViewport(0, 0, canvasWidth, canvasHeight);
            blit(0, target, 1f, false, BlitType.BLIT_TYPE_DIRECT);
            last.getFrameBuffer().unbind();
            GlState.restore();
        }
    }

    /**
     * Lays the stroke held in sketchBrushBlender (and the dual brush's in sketchBrushBlender2) onto
     * the layer inside brushRect, with the brush's opacity; an eraser brush takes the stroke's alpha out.
     */
    static void drawBrush(int tileWidth, int canvasWidth, int canvasHeight, BrushModel.Brush.Builder brush,
                          LayerBlender sketchBrushBlender, boolean isFirstTimeDraw, LayerBlender sketchBrushBlender2,
                          LayerBlender brushBlender, LayerBlender brushBlender2, Rect brushRect,
                          DrawModel.DrawLine.LineType lineType, boolean isPaint, boolean isBrushFlip,
                          CanvasItem canvasItem, boolean isLocalCoordinate) {
        canvasItem.getFrameBuffer().bind(canvasItem.getTextureId());
        GLES30.glViewport(0, 0, canvasWidth, canvasHeight);
        GLES30.glEnable(GLES30.GL_SCISSOR_TEST);
        GLES30.glScissor(brushRect.left, brushRect.top, brushRect.width(), brushRect.height());
        GLES30.glEnable(GLES30.GL_BLEND);
        if (brush.getEraser()) {
            GLES30.glBlendFunc(GLES30.GL_ZERO, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        }
        blit(tileWidth, sketchBrushBlender, brush.getAlpha(), isBrushFlip, BlitType.BLIT_TYPE_PREMULT);
        if (sketchBrushBlender2 != null) {
            blit(tileWidth, sketchBrushBlender2, brush.getAlpha(), isBrushFlip, BlitType.BLIT_TYPE_PREMULT);
        }
        canvasItem.getFrameBuffer().unbind();
        GlState.restore();
    }

    private static void blit(int tileWidth, LayerBlender source, float alpha, boolean flipX, BlitType blitType) {
        AppContext.GlResources res = AppContext.getInstance().getGlResources();
        BlitProgram shader = RenderPipeline.getInstance().getBlitProgram();
        shader.bind(tileWidth)
                .setMvpMatrix(res.getMvpMatrix())
                .setTexture(source.getTextureId())
                .setAlpha(alpha)
                .setBlitType(blitType.ordinal())
                .setPositions(res.getQuadVertices(), 18)
                .setTexCoords(res.getQuadBuffer(), 12)
                .setFlipX(flipX)
                .setFlipY(false)
                .setLockAlpha(false)
                .setUseMask(false)
                .setPremultiplied(true);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        shader.unbind();
    }
}
