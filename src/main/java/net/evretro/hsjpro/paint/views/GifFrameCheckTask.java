/*
 * Runs after each GIF preview frame delay. While the preview is still on, it requeues the playback
 * task on the event queue for the next frame.
 */
package net.evretro.hsjpro.paint.views;

class GifFrameCheckTask implements Runnable {
    final GifPlaybackTask playback;
    final Runnable queuedTask;

    GifFrameCheckTask(GifPlaybackTask playback, Runnable queuedTask) {
        this.playback = playback;
        this.queuedTask = queuedTask;
    }

    @Override
    public void run() {
        // GifPlaybackTask passes itself as queuedTask, so this continues the frame loop.
        if (this.playback.paintView.mGifMakeData.isPreviewing()) {
            this.playback.paintView.queueEvent(this.queuedTask);
            return;
        }
        // Preview stopped: restore the layers of the frame that is selected now
        int id = this.playback.paintView.mGifMakeData.getSelectedFrameId();
        // Layers are reloaded only when the selected frame differs from the playback task's
        // frameId.
        if (id != this.playback.frameId) {
            this.playback.paintView.changeLayersInfoBySelFrameId(id);
        }
    }
}
