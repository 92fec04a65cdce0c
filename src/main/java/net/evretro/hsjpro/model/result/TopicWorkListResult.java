/*
 * Maps a list response whose entries reuse TopicBean.DataBean from the net bean package instead of
 * a type of their own.
 */
package net.evretro.hsjpro.model.result;

import java.util.List;

import net.evretro.hsjpro.net.bean.TopicBean;

public class TopicWorkListResult extends ResultBase {
    private List<TopicBean.DataBean> data;

    public List<TopicBean.DataBean> getData() {
        return data;
    }

    public void setData(List<TopicBean.DataBean> data) {
        this.data = data;
    }


}
