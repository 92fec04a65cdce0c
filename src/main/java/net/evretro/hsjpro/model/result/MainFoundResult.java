package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.net.bean.ProductBean;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MainFoundResult extends ResultBase {
    private MainFoundModel data;

    public MainFoundModel getData() {
        return data;
    }

    public void setData(MainFoundModel mainFoundModel) {
        data = mainFoundModel;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class MainFoundModel {
        private ArrayList<Banner> banner;
        private ArrayList<CourseModel> course;
        private ArrayList<ProductBean> product;

        public ArrayList<Banner> getBanner() {
            return banner;
        }

        public ArrayList<CourseModel> getCourse() {
            return course;
        }

        public ArrayList<ProductBean> getProduct() {
            return product;
        }

        public void setBanner(ArrayList<Banner> bannerList) {
            banner = bannerList;
        }

        public void setCourse(ArrayList<CourseModel> courseList) {
            course = courseList;
        }

        public void setProduct(ArrayList<ProductBean> productList) {
            product = productList;
        }
    }
}
