package net.evretro.hsjpro.holder;

import net.evretro.hsjpro.net.bean.TopicBean;

/** 携带位置的 Topic 容器 */
public class TopicItemHolder {
    public TopicBean.DataBean topic;
    public int position;

    public TopicItemHolder(TopicBean.DataBean t, int pos) {
        this.topic = t;
        this.position = pos;
    }
}
