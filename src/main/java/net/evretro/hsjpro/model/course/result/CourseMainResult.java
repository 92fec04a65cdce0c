package net.evretro.hsjpro.model.course.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.model.course.CourseCateModel;
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.model.result.Banner;
import net.evretro.hsjpro.model.result.ResultBase;

/**
 * 课程首页请求结果
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseMainResult extends ResultBase {

    private CourseMainModel data;

    public CourseMainModel getData() {
        return data;
    }

    public void setData(CourseMainModel data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CourseMainModel {
        private ArrayList<Banner> banners;
        private ArrayList<CourseCateModel> cates;
        private ArrayList<CourseModel> collection;
        private ArrayList<CourseModel> learned;
        private ArrayList<CourseModel> recommend;

        public ArrayList<Banner> getBanners() {
            return banners;
        }

        public ArrayList<CourseCateModel> getCates() {
            return cates;
        }

        public ArrayList<CourseModel> getCollection() {
            return collection;
        }

        public ArrayList<CourseModel> getLearned() {
            return learned;
        }

        public ArrayList<CourseModel> getRecommend() {
            return recommend;
        }

        public void setBanners(ArrayList<Banner> banners) {
            this.banners = banners;
        }

        public void setCates(ArrayList<CourseCateModel> cates) {
            this.cates = cates;
        }

        public void setCollection(ArrayList<CourseModel> collection) {
            this.collection = collection;
        }

        public void setLearned(ArrayList<CourseModel> learned) {
            this.learned = learned;
        }

        public void setRecommend(ArrayList<CourseModel> recommend) {
            this.recommend = recommend;
        }
    }
}
