package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.evretro.hsjpro.net.bean.TopicBean;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishResult extends ResultBase {

    private PublishBean data;

    public PublishBean getData() {
        return data;
    }

    public void setData(PublishBean data) {
        this.data = data;
    }

    public static class PublishBean {

        private List<TopicBean.DataBean> minLimitLevel;
        private List<TopicBean.DataBean> needSubscribe;

        public List<TopicBean.DataBean> getMinLimitLevel() {
            return minLimitLevel;
        }

        public List<TopicBean.DataBean> getNeedSubscribe() {
            return needSubscribe;
        }

        public void setMinLimitLevel(List<TopicBean.DataBean> minLimitLevel) {
            this.minLimitLevel = minLimitLevel;
        }

        public void setNeedSubscribe(List<TopicBean.DataBean> needSubscribe) {
            this.needSubscribe = needSubscribe;
        }
    }
}
