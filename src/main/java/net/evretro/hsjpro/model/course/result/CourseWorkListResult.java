package net.evretro.hsjpro.model.course.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.work.Work;

/**
 * 课程作品返回结果
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseWorkListResult extends ResultBase {

    private ArrayList<Work> data;

    public ArrayList<Work> getData() {
        return data;
    }

    public void setData(ArrayList<Work> data) {
        this.data = data;
    }
}
