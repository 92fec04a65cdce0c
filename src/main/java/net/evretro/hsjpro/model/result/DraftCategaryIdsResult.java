package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 获取草稿分类列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DraftCategaryIdsResult extends ResultBase {


    private ArrayList<DraftCategaryIdModel> data;

    public ArrayList<DraftCategaryIdModel> getData() {
        return data;
    }

    public void setData(ArrayList<DraftCategaryIdModel> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DraftCategaryIdModel {

        private String createTime;
        private int id;
        private String name;

        private int orderSeq;
        private int status;

        private int templateCount;
        private String updateTime;

        public DraftCategaryIdModel() {
        }

        public String getCreateTime() {
            return this.createTime;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public int getOrderSeq() {
            return this.orderSeq;
        }

        public int getStatus() {
            return this.status;
        }

        public int getTemplateCount() {
            return this.templateCount;
        }

        public String getUpdateTime() {
            return this.updateTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrderSeq(int orderSeq) {
            this.orderSeq = orderSeq;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTemplateCount(int templateCount) {
            this.templateCount = templateCount;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
