package track;

import java.util.ArrayList;
import java.util.List;

import net.evretro.paintlib.anim.model.frame.FrameContent2;

/**
 * A track of an animation: its frames in order, its position among the tracks and its tag colour (the ordinal
 * of a LayerTagColor).
 */
public class AnimTrack {
    private final String trackId;
    private final String title;
    private final List<FrameContent2> frames = new ArrayList<>();
    private int index;
    private int tagColor;

    public AnimTrack(String trackId, String title) {
        this.trackId = trackId;
        this.title = title;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getTitle() {
        return title;
    }

    public List<FrameContent2> getFrames() {
        return frames;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTagColor() {
        return tagColor;
    }

    public void setTagColor(int tagColor) {
        this.tagColor = tagColor;
    }
}
