package net.evretro.hsjpro.model.course.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.model.result.ResultBase;

/**
 * 最近学习课程返回值
 */


@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseLearnedResult extends ResultBase {

    private ArrayList<CourseModel> data;

    public ArrayList<CourseModel> getData() {
        return data;
    }

    public void setData(ArrayList<CourseModel> data) {
        this.data = data;
    }
}
