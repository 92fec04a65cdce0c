/*
 * Runs one mixing pass of the view's audio mixer over a millisecond range, sending each mixed
 * chunk to the view's player and pausing between chunks by comparing the mixer's reported progress
 * with wall-clock time. Progress and end callbacks are posted to the view's handler unless the
 * task is silent. At track end it either finishes playback or, when more channels remain, restarts
 * the preview with one fewer channel.
 */
package net.evretro.hsj.paint.anim;

import net.evretro.hsj.paint.anim.audio.AudioMixer;

public class ChannelPlaybackTask implements Runnable {
    private final GifAudioChannelView view;
    private final long startMillis;
    private final long endMillis;
    private final boolean silent;
    private final int channelCount;
    /**
     * Last value the mixer reported through onProgress; onAudioChunk reads it back to work out the
     * pacing delay.
     */
    private float progress;

    public ChannelPlaybackTask(GifAudioChannelView view, long startMillis, long endMillis, boolean silent, int channelCount) {
        this.view = view;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.silent = silent;
        this.channelCount = channelCount;
        progress = 0;
    }

    @Override
    public void run() {
        long startPts = System.currentTimeMillis();
        view.mAudioMixer.startMix(startMillis, endMillis, new AudioMixer.PlaybackListener() {
            @Override
            public void onProgress(float progress) {
                if (!silent) view.mPlayHandler.post(() -> reportProgress(progress));
                setProgress(ChannelPlaybackTask.this, progress);
            }

            @Override
            public void onTrackEnded() {
                if (!silent) {
                    view.gifAudioChangeViewEventListener.onAudioEnd();
                    // With channelCount 1 playback ends. With 3 it restarts, and after 100 ms
                    // startPreviewGif is called with 2, so each restart counts down one channel.
                    if (channelCount - 1 == 0)
                        view.mPlayHandler.post(() -> finishPlayback());
                    else view.mPlayHandler.post(() -> advanceChannel(channelCount));
                }
            }

            @Override
            public void onAudioChunk(byte[] data) {
                view.mMusicPlay.playTrack(data, data.length, 1f);
                // Subtracts the wall time elapsed since run began from a target built from the
                // progress value and startMillis. Only a positive result causes a sleep, and an
                // interrupt just ends that sleep early.
                float diff = Math.abs(getProgress(ChannelPlaybackTask.this) * 1000f - startMillis / 1000f) - (System.currentTimeMillis() - startPts);
                if (diff > 0) {
                    try {
                        Thread.sleep((long) diff);
                    } catch (InterruptedException ignored) {
                    }
                }
            }

            private void reportProgress(float progress) {
                view.gifAudioChangeViewEventListener.onPlayProgress(progress);
            }

            private void finishPlayback() {
                view.endPlay();
                view.gifAudioChangeViewEventListener.onPlayEnd();
            }

            private void advanceChannel(int available) {
                view.gifAudioChangeViewEventListener.onPlayRestart();
                view.endPlay();
                view.mPlayHandler.postDelayed(() -> previewFrame(available), 100);
            }

            private void previewFrame(int available) {
                view.startPreviewGif(true, available - 1);
            }
        });
    }

    static float getProgress(ChannelPlaybackTask self) {
        return self.progress;
    }

    private static float setProgress(ChannelPlaybackTask self, float value) {
        self.progress = value;
        return value;
    }
}
