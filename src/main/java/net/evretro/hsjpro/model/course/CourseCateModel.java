package net.evretro.hsjpro.model.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** A course category of the course square (CourseMainResult.cates); id -1 is the app's own "use guide" entry. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseCateModel {
    private int id;
    private String name;
    private String url;

    public CourseCateModel() {
    }

    public CourseCateModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }
}
