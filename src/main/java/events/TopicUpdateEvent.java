package events;

import net.evretro.hsjpro.net.bean.TopicBean;

/** A topic's subscription changed or a topic was created: lists update it, or reload when they don't hold it. */
public class TopicUpdateEvent {
    public TopicBean.DataBean topic;

    public TopicUpdateEvent(TopicBean.DataBean topic) {
        this.topic = topic;
    }
}
