package net.evretro.paintlib.anim.model;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;

import net.evretro.paintlib.anim.model.frame.FrameContent2;
import net.evretro.paintlib.enums.LayerTagColor;
import net.evretro.paintlib.views.PaintView;

import track.AnimTrack;

/**
 * The animation of a draft: its tracks of frames, canvas size, frame rate and length, the onion-skin settings
 * and the play state (playing, elapsed time, current frame). The screen that shows it answers the user's
 * commands through the ContentListener.
 */
public class AnimController {

    /** What the animation screen does on the user's commands. */
    public interface ContentListener {
        void addTrack();

        void applyAnimSetting(int frameRate, float durationSec, int width, int height);

        void closeGifView();

        AppCompatActivity getActivity();

        void onPlayGifClick();

        void onStopPlayGifClick();

        void onSwitchGifMode(boolean animMode);

        void setLayerFrameSize(int size);

        void setOnionEnabled(boolean enabled);

        void setOnionParams(int beforeFrames, int afterFrames, float alphaStart, float alphaStep,
                            int beforeColor, int afterColor, boolean loop);
    }

    /** Told when another frame becomes the current one. */
    public interface FrameChangeListener {
        void onFrameSelected(int frameIndex);
    }

    /** The paint view whose draft this animation is (kept for the paint view's own calls). */
    private final PaintView paintView;
    private final List<AnimTrack> tracks = new ArrayList<>();
    private ContentListener contentListener;
    private FrameChangeListener frameChangeListener;
    private int width;
    private int height;
    private int frameWidth;
    private int frameRate = 12;
    private float duration = 1;
    private int nextFrameId = 1;
    private AnimTrack activeTrack;
    private int currentFrameIndex;
    private boolean timeScaled;
    private float elapsedTime;
    private boolean onionEnabled;
    private int onionBeforeFrames = 1;
    private int onionAfterFrames = 1;
    private float onionAlphaStart = 0.5f;
    private float onionAlphaStep = 0.1f;
    private int onionBeforeColor = 0xFF006CFF;
    private int onionAfterColor = 0xFFFF0000;
    private boolean onionLoop;

    public AnimController(PaintView paintView) {
        this.paintView = paintView;
    }

    public ContentListener getContentListener() {
        return contentListener;
    }

    public void setContentListener(ContentListener contentListener) {
        this.contentListener = contentListener;
    }

    public void setFrameChangeListener(FrameChangeListener frameChangeListener) {
        this.frameChangeListener = frameChangeListener;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCanvasWidth() {
        return width;
    }

    public int getCanvasHeight() {
        return height;
    }

    /**
     * @param ratio      width / height of a frame's thumbnail (the timeline shows no thumbnails)
     * @param frameWidth width in pixels of a frame on the timeline
     */
    public void setFrameRatio(float ratio, int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /** Length of the animation in seconds. */
    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    // ---- tracks and frames

    public List<AnimTrack> getTracks() {
        return tracks;
    }

    public AnimTrack addTrack(String title) {
        AnimTrack track = new AnimTrack(UUID.randomUUID().toString(), title);
        track.setIndex(tracks.size());
        tracks.add(track);
        if (activeTrack == null) {
            activeTrack = track;
        }
        return track;
    }

    public AnimTrack findTrackById(String trackId) {
        for (AnimTrack track : tracks) {
            if (track.getTrackId().equals(trackId)) {
                return track;
            }
        }
        return null;
    }

    public AnimTrack getActiveTrack() {
        return activeTrack;
    }

    /** Adds a new frame to the end of the track. */
    public FrameContent2 addFrame(AnimTrack track) {
        FrameContent2 frame = new FrameContent2(nextFrameId++, track.getTrackId());
        track.getFrames().add(frame);
        return frame;
    }

    /** Moves a frame of a track to another place in it. */
    public void moveFrame(AnimTrack track, int from, int to) {
        track.getFrames().add(to, track.getFrames().remove(from));
    }

    /** Number of frames of the longest track. */
    public int getFrameCount() {
        int count = 0;
        for (AnimTrack track : tracks) {
            count = Math.max(count, track.getFrames().size());
        }
        return count;
    }

    /** Frames [0, size of the active track): the span the timeline outlines. Null without an active track. */
    public Pair<Integer, Integer> getActiveTrackSize() {
        return activeTrack == null ? null : new Pair<>(0, activeTrack.getFrames().size());
    }

    public void setTrackTagColor(AnimTrack track, LayerTagColor color) {
        track.setTagColor(color.ordinal());
    }

    // ---- current frame and playing

    public int getCurrentFrameIndex() {
        return currentFrameIndex;
    }

    /**
     * Makes frameIndex the current frame (and track the active track when given).
     *
     * @param notify tell the FrameChangeListener
     */
    public void selectFrame(int frameIndex, AnimTrack track, FrameContent2 frame, boolean notify, boolean keepElapsedTime) {
        if (track != null) {
            activeTrack = track;
        }
        currentFrameIndex = frameIndex;
        if (!keepElapsedTime) {
            elapsedTime = frameIndex / (float) frameRate;
        }
        if (notify && frameChangeListener != null) {
            frameChangeListener.onFrameSelected(frameIndex);
        }
    }

    /** Time (seconds) at the start of the current frame. */
    public float getCurrentTime() {
        return currentFrameIndex / (float) frameRate;
    }

    /** True while the animation plays (time runs by itself). */
    public boolean isTimeScaled() {
        return timeScaled;
    }

    public void setTimeScaled(boolean timeScaled) {
        this.timeScaled = timeScaled;
    }

    /** Time (seconds) the playing has reached. */
    public float getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(float elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    /** There is more than one frame to play. */
    public boolean hasPlaybackRemaining() {
        return getFrameCount() > 1;
    }

    /** The outline of the active track is not drawn while the animation plays. */
    public boolean isFrameOutlineHidden() {
        return timeScaled;
    }

    // ---- onion skin

    /** Onion skin on (the name the animation screen reads it by). */
    public boolean isLooping() {
        return onionEnabled;
    }

    public void setOnionEnabled(boolean onionEnabled) {
        this.onionEnabled = onionEnabled;
    }

    public void setOnionParams(int beforeFrames, int afterFrames, float alphaStart, float alphaStep,
                               int beforeColor, int afterColor, boolean loop) {
        onionBeforeFrames = beforeFrames;
        onionAfterFrames = afterFrames;
        onionAlphaStart = alphaStart;
        onionAlphaStep = alphaStep;
        onionBeforeColor = beforeColor;
        onionAfterColor = afterColor;
        onionLoop = loop;
    }

    public int getOnionBeforeFrames() {
        return onionBeforeFrames;
    }

    public int getOnionAfterFrames() {
        return onionAfterFrames;
    }

    public float getOnionAlphaStart() {
        return onionAlphaStart;
    }

    public float getOnionAlphaStep() {
        return onionAlphaStep;
    }

    public int getOnionBeforeColor() {
        return onionBeforeColor;
    }

    public int getOnionAfterColor() {
        return onionAfterColor;
    }

    /** Onion skin wraps round from the last frame to the first (the name the animation screen reads it by). */
    public boolean isCacheEnabled() {
        return onionLoop;
    }
}
