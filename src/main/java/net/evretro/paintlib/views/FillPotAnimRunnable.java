/*
 * Plays a fill-pot animation as a chain of timed steps. Each run raises progress by a fixed step
 * and installs a FillPotDrawRunnable on the view that draws a preview at that progress. It then
 * reschedules itself on the view's longHandler inside a FillPotPostRunnable, which hands it back
 * to the view's queueEvent. Once progress reaches 1, the fill is committed to the canvas, the
 * view's touch and operation locks are lifted and the fill layer is released. The draw step reads
 * progress, rect and the other fields of this object.
 */
package net.evretro.paintlib.views;

import android.graphics.Rect;

import net.evretro.paintlib.enums.BlitType;
import net.evretro.paintlib.layer.PaintCanvas;

public class FillPotAnimRunnable implements Runnable {
    public final boolean flagFour;
    public final boolean flagOne;
    public final boolean flagThree;
    public final boolean flagTwo;
    public final AnimFrame frame;
    public final int offsetX;
    public final int offsetY;
    public final boolean showLoading;
    public long startTimeMillis;
    public final long frameDelayMs;
    public float frameCount;
    public final PaintCanvas canvas;
    public final int renderFlags;
    public final Rect rect;
    public final float frameStep;
    public final PaintView view;

    /**
     * Starts at 0.05 and grows by frameStep each run, so it nominally reaches 1 after about 19
     * runs.
     */
    public float progress;

    public FillPotAnimRunnable(PaintView view, AnimFrame frame, Rect rect, boolean flagOne, boolean flagTwo, boolean flagThree, int offsetX, int offsetY, PaintCanvas canvas, boolean flagFour, boolean showLoading, int renderFlags) {
        this.view = view;
        this.frame = frame;
        this.rect = rect;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.canvas = canvas;
        this.flagFour = flagFour;
        this.showLoading = showLoading;
        this.renderFlags = renderFlags;
        this.frameStep = 0.05f;
        this.frameDelayMs = 15L;
        this.progress = 0.05f;

        this.frameCount = 0f;
    }

    @Override
    public void run() {
        // Only the first run records the start time, so every later delay is measured from one
        // fixed origin.
        if (this.frameCount == 0f) {
            this.startTimeMillis = System.currentTimeMillis();
        }
        this.view.mDragColorFillPotRunnable = new FillPotDrawRunnable(this);
        this.frameCount += 1f;
        this.progress += this.frameStep;

        if (this.progress < 1f) {
            long currentTimeMillis = System.currentTimeMillis() - this.startTimeMillis;
            // Each step aims to fire frameCount × 15 ms after the start, less the time already
            // spent. For example, step 3 at 50 ms elapsed gives 45 − 50, which is clamped to 0, so
            // a late animation catches up at once.
            this.view.longHandler.postDelayed(new FillPotPostRunnable(this, this), (long) Math.max(0f, this.frameCount * ((float) this.frameDelayMs) - ((float) currentTimeMillis)));
        } else {
            // The final frame is committed with full opacity through drawFill, rather than drawn
            // as a preview.
            this.canvas.drawFill(this.frame.fillLayer.getTexture(), this.rect, 1.0f, true, BlitType.BLIT_TYPE_DIRECT, this.flagOne, this.flagTwo, this.flagThree, this.frame.fillMode, false, 1.0f, this.offsetX, this.offsetY, this.flagFour);
            this.view.mPlayFillPotAnim = false;
            this.view.mCanTouchCanvas = true;
            this.view.mOperateBlocked.set(false);
            this.view.mDragColorFillPotRunnable = null;
            // The layer is released only after drawFill above has used its texture.
            this.frame.fillLayer.release();
            this.view.clearLineAssistCanvas();
            if (this.showLoading) {
                this.view.showPaintLoadingView(false);
            }
        }
        this.view.requestRender(this.rect, this.renderFlags);
        // In animation mode, frame thumbnails are refreshed once, on the final step only.
        if (this.view.isInAnim() && this.progress >= 1.0f) {
            AnimThumbHelper.onFrameEdited(view);
            PaintView paintView = this.view;
            paintView.refreshAnimFrameThumbs(false, false);
            return;
        }
    }
}
