/*
 * Draws one preview frame of a fill-pot animation from the state held by the FillPotAnimRunnable
 * it wraps.
 */
package net.evretro.paintlib.views;

import net.evretro.paintlib.enums.BlitType;

import app.AppInfo;

public class FillPotDrawRunnable implements Runnable {
    public final FillPotAnimRunnable animRunnable;

    public FillPotDrawRunnable(FillPotAnimRunnable animRunnable) {
        this.animRunnable = animRunnable;
    }

    @Override
    public void run() {
        // Progress is read live from the shared runnable, so the preview shows whatever step is
        // current when this runs. At 1 or above nothing is drawn here, because the animation
        // runnable commits the final fill itself.
        if (this.animRunnable.progress < 1.0f) {
            AppInfo.update();
            this.animRunnable.view.mCanvas.drawFillPreview(this.animRunnable.frame.fillLayer.getTexture(), this.animRunnable.rect, 1.0f, false, BlitType.BLIT_TYPE_DIRECT, this.animRunnable.flagOne, this.animRunnable.flagTwo, this.animRunnable.flagThree, this.animRunnable.frame.fillMode, true, this.animRunnable.progress, this.animRunnable.offsetX, this.animRunnable.offsetY);
        }
    }
}
