/*
 * Holds the deserialized publish payload: lists of image and video entries, a work record and a
 * string-to-integer map, each bound by Jackson through the setters below. Unknown JSON keys are
 * skipped rather than failing deserialization.
 */
package net.evretro.hsjpro.model.publish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishNetModel {
    /**
     * Stays null when the JSON omits the key, and the getter hands back this same list, so a
     * caller that edits it changes the model.
     */
    private ArrayList<PublishWorkImageNetModel> images;
    private HashMap<String,Integer> paintRate;
    private ArrayList<PublishWorkVideoNetModel> videos;

    private PublishWorkNetModel work;


    public ArrayList<PublishWorkImageNetModel> getImages() {
        return images;
    }

    public HashMap<String, Integer> getPaintRate() {
        return paintRate;
    }

    public ArrayList<PublishWorkVideoNetModel> getVideos() {
        return videos;
    }

    public PublishWorkNetModel getWork() {
        return work;
    }

    public void setImages(ArrayList<PublishWorkImageNetModel> images) {
        this.images = images;
    }

    public void setPaintRate(HashMap<String, Integer> paintRate) {
        this.paintRate = paintRate;
    }

    public void setVideos(ArrayList<PublishWorkVideoNetModel> videos) {
        this.videos = videos;
    }

    public void setWork(PublishWorkNetModel work) {
        this.work = work;
    }
}
