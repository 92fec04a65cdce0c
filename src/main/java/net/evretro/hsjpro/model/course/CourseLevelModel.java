/*
 * Holds one course level as a numeric level plus its display name, filled by Jackson through the
 * no-argument constructor and setters or built directly with both values.
 */
package net.evretro.hsjpro.model.course;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped instead of making the read fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseLevelModel {

  private int courseLevel;
  private String levelName;

  public CourseLevelModel() {
  }

  public int getCourseLevel() {
    return courseLevel;
  }

  public String getLevelName() {
    return levelName;
  }

  public void setCourseLevel(int courseLevel) {
    this.courseLevel = courseLevel;
  }

  public void setLevelName(String levelName) {
    this.levelName = levelName;
  }

  public CourseLevelModel(int courseLevel, String levelName) {
    this.courseLevel = courseLevel;
    this.levelName = levelName;
  }

}
