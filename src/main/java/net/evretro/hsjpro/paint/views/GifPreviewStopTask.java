/*
 * Posted on longHandler by GifPlaybackTask once the play limit is reached; it stops the GIF
 * preview first, then notifies the listener that the preview stopped.
 */
package net.evretro.hsjpro.paint.views;

class GifPreviewStopTask implements Runnable {
    final GifPlaybackTask playback;

    GifPreviewStopTask(GifPlaybackTask playback) {
        this.playback = playback;
    }

    @Override
    public void run() {
        this.playback.paintView.stopPreviewGif();
        // paintEventListener is null-checked here, as in GifPlaybackTask.
        if (this.playback.paintView.paintEventListener != null) {
            this.playback.paintView.paintEventListener.onPreviewStopped();
        }
    }
}
