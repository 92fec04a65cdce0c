package net.evretro.hsjpro.model.course.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.model.result.ResultBase;

/**
 * 课程详情请求结果
 */


@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseDetailResult extends ResultBase {
    private CourseModel data;

    public CourseModel getData() {
        return data;
    }

    public void setData(CourseModel data) {
        this.data = data;
    }
}
