/*
 * Shows one GIF preview frame per run, on the event queue. It advances the shared frame index and
 * play count on the paint view, marks the shown frame as selected, notifies the layer-visibility
 * listener and requests a render. It then schedules GifFrameCheckTask after frameDelay to
 * continue. When the play count reaches maxPlays it posts GifPreviewStopTask instead.
 */
package net.evretro.hsjpro.paint.views;

import java.util.List;

import net.evretro.paintlib.model.DrawModel;

class GifPlaybackTask implements Runnable {
    final PaintView paintView;
    /**
     * Every element must be a DrawModel.GifFrameData.Builder, because run() casts each entry to
     * that type.
     */
    final List frames;
    final int maxPlays;
    /**
     * GifFrameCheckTask compares this id with the selected frame once the preview stops.
     */
    final int frameId;
    final long frameDelay;

    GifPlaybackTask(PaintView paintView, List frames, int maxPlays, int frameId, long frameDelay) {
        this.paintView = paintView;
        this.frames = frames;
        this.maxPlays = maxPlays;
        this.frameId = frameId;
        this.frameDelay = frameDelay;
    }

    @Override
    public void run() {
        // Without a valid GL context nothing is scheduled, so the preview chain ends here.
        if (this.paintView.checkGLContextValid()) {
            // Passing the last frame wraps the index and counts one play. Starting from count 0
            // with 3 frames and maxPlays 2, frames 0..2 play twice, and the second wrap reaches
            // count 2, which stops the preview.
            if (this.paintView.mGifPreviewFrameIndex >= this.frames.size()) {
                this.paintView.mGifPlayCount++;
                this.paintView.mGifPreviewFrameIndex = 0;
                if (this.paintView.mGifPlayCount >= this.maxPlays) {
                    this.paintView.longHandler.post(new GifPreviewStopTask(this));
                    return;
                }
            }
            this.paintView.mPaintParams.previewGifFrame = (DrawModel.GifFrameData.Builder) this.frames.get(this.paintView.mGifPreviewFrameIndex);
            this.paintView.mGifPreviewFrameIndex++;
            // The shown frame becomes the selected frame while the preview runs.
            this.paintView.mGifMakeData.setSelectedFrameId(this.paintView.mPaintParams.previewGifFrame.getId());
            if (this.paintView.paintEventListener != null) {
                this.paintView.paintEventListener.onLayerVisibilityChanged(PaintView.MINE_KEY, this.paintView.mPaintParams.previewGifFrame.getAllVisLayersInfoMap());
            }
            this.paintView.requestRender(null, -1);
            // The next frame is scheduled on mGifPreviewHandler after frameDelay milliseconds.
            this.paintView.mGifPreviewHandler.postDelayed(new GifFrameCheckTask(this, this), this.frameDelay);
        }
    }

}
