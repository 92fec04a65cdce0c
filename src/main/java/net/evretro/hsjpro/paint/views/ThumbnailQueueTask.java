/*
 * Prepares the paint view for a draft save and queues DraftSaveWorkTask on the event queue. It
 * stops accepting incoming messages, flags that a save is running and pauses any replay;
 * DraftSaveWorkTask's finally block undoes these.
 */
package net.evretro.hsjpro.paint.views;

import android.graphics.Bitmap;

import net.evretro.hsjpro.paint.manager.AutoSaveManager;

class ThumbnailQueueTask implements Runnable {
    final SaveDraftCallbackAdapter adapter;
    final int width;
    final int height;
    final Bitmap bitmap;

    ThumbnailQueueTask(SaveDraftCallbackAdapter adapter, int width, int height, Bitmap bitmap) {
        this.adapter = adapter;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.adapter.paintView.mReadyToReceiveMsg = false;
        this.adapter.paintView.mIsSaveDraft = true;
        if (this.adapter.paintView.replayManager != null) {
            this.adapter.paintView.replayManager.setPaused(true);
        }
        // Any pending autosave request is cleared, and the save work is queued while holding
        // AutoSaveManager.LOCK.
        this.adapter.paintView.mAutoSaveManager.clearSaveRequest();
        synchronized (AutoSaveManager.LOCK) {
            this.adapter.paintView.queueEvent(new DraftSaveWorkTask(this));
        }
    }

}
