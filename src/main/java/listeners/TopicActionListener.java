package listeners;

import net.evretro.hsjpro.net.bean.TopicBean;

/** A topic chosen (selected true) or dropped on the topic picker; type says which list it came from. */
public interface TopicActionListener {
    void onTopicSelectionChanged(TopicBean.DataBean topic, int type, boolean selected);
}
