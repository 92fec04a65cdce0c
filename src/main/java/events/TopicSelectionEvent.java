package events;

import java.util.ArrayList;

import net.evretro.hsjpro.net.bean.TopicBean;

/** Topics chosen on the search screen for the topic picker; confirmed ones are submitted at once. */
public class TopicSelectionEvent {
    public ArrayList<TopicBean.DataBean> topics;
    public boolean submitDirectly;

    public void setTopics(ArrayList<TopicBean.DataBean> topics) {
        this.topics = topics;
    }

    public void setConfirmed(boolean confirmed) {
        this.submitDirectly = confirmed;
    }
}
