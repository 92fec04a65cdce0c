package net.evretro.paintlib.anim.model.frame;

/**
 * One frame of an animation track: its id and the id of the track it belongs to.
 */
public class FrameContent2 {
    private final int frameId;
    private final String trackId;

    public FrameContent2(int frameId, String trackId) {
        this.frameId = frameId;
        this.trackId = trackId;
    }

    public int getFrameId() {
        return frameId;
    }

    public String getTrackId() {
        return trackId;
    }
}
