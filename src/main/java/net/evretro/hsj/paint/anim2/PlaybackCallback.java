package net.evretro.hsj.paint.anim2;

import android.os.Handler;

import net.evretro.hsj.paint.anim.audio.AudioMixer;

import net.evretro.hsjpro.common.ColorPaletteManager;

public class PlaybackCallback implements AudioMixer.PlaybackListener {
  public final AudioMixRunnable mixRunnable;
  public final long callStartMillis;

  public PlaybackCallback(AudioMixRunnable mixRunnable, long callStartMillis) {
    this.mixRunnable = mixRunnable;
    this.callStartMillis = callStartMillis;
  }

  @Override
  public void onProgress(float pos) {
    AudioMixRunnable.setPlayPosition(mixRunnable, pos);
  }

  @Override
  public void onPcmData(byte[] data) {
    mixRunnable.channelView.mMusicPlay.playTrack(data, data.length, 1);
    float progress = AudioMixRunnable.getPlayPosition(mixRunnable) * 1000;
    float target = (float) (mixRunnable.useEndTime ? mixRunnable.periodEnd : mixRunnable.periodStart) / 1000;
    float diff = Math.abs(progress - target) - (System.currentTimeMillis() - callStartMillis);

    if (diff > 0) {
      try {
        Thread.sleep((long) diff);
      } catch (InterruptedException ignored) {}
    }
  }

  @Override
  public void onComplete() {
    if (!mixRunnable.cancelled) {
      int playMode = ColorPaletteManager.getInstance().getGifPlayMode();
      boolean stopAfterPlay = playMode == 2;
      mixRunnable.channelView.gifAudioChangeViewEventListener.onAudioPlayComplete();

      if (mixRunnable.repeatCount - 1 == 0 || stopAfterPlay) {
        mixRunnable.channelView.mPlayHandler.post(this::onPlayFinished);
      } else {
        mixRunnable.channelView.endPlay();
        mixRunnable.channelView.reverse =
            ColorPaletteManager.getInstance().getGifPlayMode() == 1 != mixRunnable.channelView.reverse;
        Handler handler = mixRunnable.channelView.mPlayHandler;
        int remainingRepeat = mixRunnable.repeatCount;
        Runnable restartAction = () -> restartPreview(remainingRepeat);
        long delay = Math.max(0, (mixRunnable.periodEnd - mixRunnable.periodStart) / 1000 - (System.currentTimeMillis() - mixRunnable.startMillis));
        handler.postDelayed(restartAction, delay);
      }
    }
  }

  private void onPlayFinished() {
    mixRunnable.channelView.endPlay();
    mixRunnable.channelView.gifAudioChangeViewEventListener.onPlayEnd();
  }

  private void restartPreview(int restRepeated) {
    mixRunnable.channelView.gifAudioChangeViewEventListener.onPlayRestart(
        mixRunnable.channelView.reverse ? mixRunnable.channelView.playPeriodEndTime
            : mixRunnable.channelView.playPeriodStartTime);
    mixRunnable.channelView.startPreviewGif(true, restRepeated - 1);
  }
}
