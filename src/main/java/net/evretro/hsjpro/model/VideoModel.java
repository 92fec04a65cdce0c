/*
 * Holds a video's duration and the path of its thumbnail image. The unit of the duration is not
 * fixed here.
 */
package net.evretro.hsjpro.model;

public class VideoModel {
    private long duration;
    private String thumbPath;

    public long getDuration() {
        return duration;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
