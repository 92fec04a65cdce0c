package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** A recommendation category a work can be published under (PublishApi.getRecommendTypes). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
