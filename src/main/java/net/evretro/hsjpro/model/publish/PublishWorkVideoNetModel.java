/*
 * Binds one published video entry from JSON through Jackson, holding a path, a frame count and an
 * integer sound flag.
 */
package net.evretro.hsjpro.model.publish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishWorkVideoNetModel {
    private int animFrameCount;
    /**
     * Stored as an int rather than a boolean, so a JSON number binds directly, and an absent key
     * leaves it at 0.
     */
    private int hasSound;
    private String videoPath;

    public PublishWorkVideoNetModel() {
    }

    public int getAnimFrameCount() {
        return animFrameCount;
    }

    public int getHasSound() {
        return hasSound;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setAnimFrameCount(int animFrameCount) {
        this.animFrameCount = animFrameCount;
    }

    public void setHasSound(int hasSound) {
        this.hasSound = hasSound;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
