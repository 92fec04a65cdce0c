/*
 * Shows an icon on the canvas that the user can move by touch. Its position is kept in canvas
 * units as centerX and centerY, and it is mapped to screen space whenever the quad is rebuilt for
 * drawing or a touch is hit-tested. onTouchDown marks the handle pressed when the touch lands near
 * the icon. onTouchMove moves the center once the finger has travelled touchSlop, and onTouchUp
 * reports the new position as fractions of the canvas size. While enabled is false, draw and every
 * touch method return at once.
 */
package net.evretro.hsjpro.paint.handle;

import android.graphics.BitmapFactory;
import android.opengl.GLES30;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.GlFrameBuffer;
import net.evretro.hsjpro.paint.manager.ResourceManager;
import net.evretro.hsjpro.paint.shader.TextureShaderProgram;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

public class DragHandle {
    /**
     * Per-vertex selection state, filled with selectedIndex.
     */
    private FloatBuffer stateBuffer;
    /**
     * One alpha value per vertex, all set to zero in the constructor.
     */
    private FloatBuffer alphaBuffer;
    /**
     * Six vertices of x, y and z that form the two triangles of the icon square in screen space.
     */
    private FloatBuffer vertexBuffer;
    /**
     * Six u, v pairs in the same order as the vertices in vertexBuffer.
     */
    private FloatBuffer texCoordBuffer;
    /**
     * Texture handed to useProgram in draw; the icon image itself comes from icon.
     */
    private int textureId;
    /**
     * Icon to be drawn.
     */
    private GlFrameBuffer icon;
    /**
     * Half of the icon width.
     */
    private float halfSize;
    /**
     * Canvas width/height.
     */
    private float canvasWidth, canvasHeight;
    /**
     * Center position.
     */
    private float centerX, centerY;
    /**
     * Whether the touch started on the handle.
     */
    private boolean pressed = false;
    /**
     * Set once a move passes touchSlop, and only then does onTouchUp notify the listener.
     */
    private boolean dragging;
    /**
     * Screen position of the last touch applied to the center, used to compute move deltas.
     */
    private float lastTouchX, lastTouchY;
    /**
     * Minimum move distance before dragging starts.
     */
    private float touchSlop;
    /**
     * Callback.
     */
    private PositionChangeListener listener;
    /**
     * Whether to show.
     */
    private boolean enabled = false;
    /**
     * -1 when idle and 0 while pressed; copied into stateBuffer for every vertex on each draw.
     */
    private int selectedIndex = -1;

    /**
     * Create an handle for dragging.
     */
    public DragHandle(int textureId, float canvasWidth,
                      float canvasHeight, float centerX, float centerY, PositionChangeListener listener) {
        // Moves shorter than 2 dp count as taps, not drags.
        touchSlop = DensityUtil.dp2px(2.0F);
        this.textureId = textureId;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.centerX = centerX;
        this.centerY = centerY;
        this.listener = listener;
        icon = new GlFrameBuffer(BitmapFactory
                .decodeResource(DrawApplication.getInstance().getResources(),
                        R.drawable.canvas_common));
        halfSize = (float) icon.getWidth() / 2;
        // Sizes are in bytes: 6 floats each for state and alpha, 18 for xyz positions and 12 for
        // texture coordinates.
        stateBuffer = ByteBuffer.allocateDirect(24)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        alphaBuffer = ByteBuffer.allocateDirect(24)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer = ByteBuffer.allocateDirect(72)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer = ByteBuffer.allocateDirect(48)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        stateBuffer.position(0);
        alphaBuffer.position(0);
        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        texCoordBuffer.put(new float[]{0.f, 0.f, 0.f, 1.f, 1.f, 0.f,
                1.f, 0.f, 0.f, 1.f, 1.f, 1.f});
        for (int i = 0; i < 6; ++i) {
            alphaBuffer.put(0.0f);
        }
    }

    private void updateVertices() {
        vertexBuffer.position(0);
        stateBuffer.position(0);
        // The center is stored in canvas units, so it is mapped to screen space again on every
        // rebuild.
        float[] drawPivotLB = AppState.getPaintHelper().mapCanvasToScreen(centerX, centerY);
        float pivotX = drawPivotLB[0];
        float pivotY = drawPivotLB[1];
        float lx = pivotX - halfSize;
        float ly = pivotY - halfSize;
        float rx = pivotX + halfSize;
        float ry = pivotY + halfSize;
        // Triangles are (lx,ly), (lx,ry), (rx,ly) and (rx,ly), (lx,ry), (rx,ry), sharing the
        // diagonal from (lx,ry) to (rx,ly).
        vertexBuffer.put(lx);
        vertexBuffer.put(ly);
        vertexBuffer.put(0.f);
        vertexBuffer.put(lx);
        vertexBuffer.put(ry);
        vertexBuffer.put(0.f);
        vertexBuffer.put(rx);
        vertexBuffer.put(ly);
        vertexBuffer.put(0.f);
        vertexBuffer.put(rx);
        vertexBuffer.put(ly);
        vertexBuffer.put(0.f);
        vertexBuffer.put(lx);
        vertexBuffer.put(ry);
        vertexBuffer.put(0.f);
        vertexBuffer.put(rx);
        vertexBuffer.put(ry);
        vertexBuffer.put(0.f);
        for (int i = 0; i < 6; ++i) {
            stateBuffer.put(selectedIndex);
        }
    }

    /**
     * Release the icon.
     */
    public void release() {
        icon.release();
    }

    /**
     * Draw the handle.
     */
    public void draw() {
        if (!enabled) {
            return;
        }
        updateVertices();
        TextureShaderProgram selectionResources = ResourceManager.getInstanceB().getSelectionResources();
        selectionResources.useProgram(textureId);
        // Enable alpha blending
        GLES30.glEnable(GLES30.GL_BLEND);
        // Source colors are treated as premultiplied by alpha: result = source + destination × (1
        // − source alpha).
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        selectionResources.setMatrix(AppState.getPaintHelper().getProjectionMatrix());
        selectionResources.setSampler(0);
        // The icon texture is bound to every sampler slot of the program.
        selectionResources.bindBaseTexture(icon.getTextureId());
        selectionResources.bindSecondTexture(icon.getTextureId());
        selectionResources.bindMaskTexture(icon.getTextureId());
        selectionResources.bindNoiseTexture(icon.getTextureId());
        selectionResources.bindOverlayTexture(icon.getTextureId());
        selectionResources.setMasks(stateBuffer, 6);
        selectionResources.setAlphas(alphaBuffer, 6);
        selectionResources.setPositions(vertexBuffer, 18);
        selectionResources.setTexCoords(texCoordBuffer, 12);
        // Six vertices draw the two triangles of the square.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        PaintUtilsInit.init();
        selectionResources.unbind();
        // Disable alpha blending
        GLES30.glDisable(GLES30.GL_BLEND);
    }

    /**
     * Set whether to show the handle.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void onTouchUp() {
        if (!enabled)
            return;
        if (dragging) {
            dragging = false;
            if (listener != null) {
                // Y is flipped, so a center of (250, 100) on a 1000 by 400 canvas is reported as
                // (0.25, 0.75).
                listener.onPositionChanged(centerX / canvasWidth,
                        1.0f - centerY / canvasHeight);
            }
        }
        // Reset on every release, including a tap that never moved.
        pressed = false;
        selectedIndex = -1;
    }

    public void onTouchDown(float x, float y) {
        if (!enabled)
            return;
        float[] drawPivotDragRB = AppState.getPaintHelper().mapCanvasToScreen(centerX, centerY);
        float pivotX = drawPivotDragRB[0];
        float pivotY = drawPivotDragRB[1];

        float distance = (float) Math.sqrt(
                Math.pow(pivotX - x, 2) + Math.pow(pivotY - y, 2)
        );
        // The hit radius is the full icon width, twice the drawn half-size; a 48-pixel icon
        // accepts touches up to 48 pixels from its center.
        if (distance <= 2 * halfSize) {
            pressed = true;
            selectedIndex = 0;
        }
        // Recorded even on a miss, but onTouchMove ignores it unless pressed is set.
        lastTouchX = x;
        lastTouchY = y;
    }

    public void onTouchMove(float x, float y) {
        if (!enabled)
            return;
        if (pressed) {
            float dx = x - lastTouchX;
            float dy = y - lastTouchY;
            // lastTouch stays at the down point until the slop is passed, so small moves add up
            // from there; after that, every move applies.
            if (dragging || Math.sqrt(dx * dx + dy * dy) >= touchSlop) {
                dragging = true;
                // The delta is added in screen space and mapped back to canvas units, so the icon
                // follows the finger on screen.
                float[] drawPivotDragXY = AppState.getPaintHelper().mapCanvasToScreen(centerX, centerY);
                drawPivotDragXY[0] += dx;
                drawPivotDragXY[1] += dy;
                float[] openGlDragXY = AppState.getPaintHelper().mapScreenToCanvas(drawPivotDragXY[0],
                        drawPivotDragXY[1]);
                centerX = openGlDragXY[0];
                centerY = openGlDragXY[1];
                lastTouchX = x;
                lastTouchY = y;
            }
        }
    }

    /**
     * Receives the center as fractions of the canvas width and height, with y measured from the
     * opposite edge.
     */
    public interface PositionChangeListener {
        void onPositionChanged(float x, float y);
    }

}
