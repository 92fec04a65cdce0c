package net.evretro.hsj.paint.anim2;

public class AudioMixRunnable implements Runnable {
    public final GifAudioChannelView channelView;
    public final boolean useEndTime;
    public final boolean cancelled;
    public final int repeatCount;
    public float playPosition;
    public final long startMillis;
    public final long periodStart;
    public final long periodEnd;

    public AudioMixRunnable(
            GifAudioChannelView channelView,
            boolean useEndTime,
            long periodStart,
            long periodEnd,
            boolean cancelled,
            int repeatCount,
            long startMillis) {
        this.channelView = channelView;
        this.useEndTime = useEndTime;
        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
        this.cancelled = cancelled;
        this.repeatCount = repeatCount;
        this.startMillis = startMillis;
        playPosition = 0;
    }

    public static float getPlayPosition(AudioMixRunnable mixRunnable) {
        return mixRunnable.playPosition;
    }

    public static float setPlayPosition(AudioMixRunnable mixRunnable, float playPosition) {
        mixRunnable.playPosition = playPosition;
        return playPosition;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        channelView.mAudioMixer.setReverse(useEndTime);
        channelView.mAudioMixer.play(periodStart, periodEnd, new PlaybackCallback(this, start));
    }
}
