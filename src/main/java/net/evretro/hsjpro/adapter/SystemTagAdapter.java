/*
 * Shows a TopicBean's tags as a single-choice list with name, description and check mark. Tapping
 * a tag toggles it, clears the others when it becomes selected, redraws, and posts a
 * TopicItemHolder event on the default EventBus. In read-only mode taps change nothing. setTopic,
 * also run by the constructor, preselects the tag named tagName and posts the same event.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.holder.TopicItemHolder;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.utils.ToastHelper;

import org.greenrobot.eventbus.EventBus;

public class SystemTagAdapter extends RecyclerView.Adapter<SystemTagAdapter.TagViewHolder> {
    private Context context;
    private TopicBean topicBean;
    private boolean readOnly;
    private String initialTagName;

    public SystemTagAdapter(Context context, TopicBean tagBean, boolean isImport, String tagName) {
        this.context = context;
        setTopic(tagBean, isImport, tagName);
    }

    /**
     * A new list is built on each call and is empty when there is no data.
     */
    public ArrayList<TopicBean.DataBean> getSelectedItems() {
        if (topicBean != null && topicBean.getData() != null) {
            ArrayList<TopicBean.DataBean> list = new ArrayList<>();
            for (TopicBean.DataBean item : topicBean.getData()) {
                if (item.isSelected()) {
                    list.add(item);
                }
            }
            return list;
        }
        return new ArrayList<>();
    }

    public TopicBean getTopicBean() {
        return topicBean;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.system_tag_layout_new, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        // topicBean and its data are non-null here, because getItemCount returns 0 otherwise.
        TopicBean.DataBean bean = topicBean.getData().get(position);
        holder.nameView.setText(bean.getName());
        boolean selected = bean.isSelected();
        holder.nameView.setSelected(selected);
        holder.checkView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // A selected row expands its description to several lines and gets a light blue
        // background. Unselected rows stay single-line on a transparent background.
        holder.introView.setSingleLine(!selected);
        holder.itemView.setBackgroundColor(selected ? 0xFFF2F9FF : 0);
        holder.introView.setText(bean.getDescription());
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In read-only mode the selection never changes. A warning toast is shown only
                // when the initial tag name equals one specific decrypted name.
                if (readOnly) {
                    // initialTagName can be null when readOnly is set, and TextUtils.equals
                    // accepts that.
                    if (TextUtils.equals(initialTagName, StringDecryptor.decrypt("jejUl/vo"))) {
                        ToastHelper.show(StringDecryptor.decrypt("jc75lfvihc3sjeDrlf7qhODbjejUl/vojsz8jMvnmPHSh+vEjufTltLoht3O"), ToastHelper.ToastType.WARNING);
                    }
                    return;
                }
                // Toggle first, then clear every other tag when this one became selected, so at
                // most one stays selected. Tapping the selected tag leaves none selected, and the
                // event is posted in both cases.
                bean.setSelected(!bean.isSelected());
                if (bean.isSelected()) {
                    for (TopicBean.DataBean b : topicBean.getData()) {
                        if (!b.equals(bean)) {
                            b.setSelected(false);
                        }
                    }
                }
                notifyDataSetChanged();
                EventBus.getDefault().post(new TopicItemHolder(bean, 1));
            }
        });
    }

    public void setTopic(TopicBean tagBean, boolean isImport, String tagName) {
        this.topicBean = tagBean;
        this.readOnly = isImport;
        this.initialTagName = tagName;
        // Only the first tag with a matching name is selected, other selections are not cleared,
        // and no redraw happens here. Because the constructor calls this, the event can be posted
        // while the adapter is being built.
        if (readOnly && !TextUtils.isEmpty(initialTagName)) {
            if (tagBean != null && tagBean.getData() != null) {
                for (TopicBean.DataBean dataBean : tagBean.getData()) {
                    if (dataBean.getName().equals(tagName)) {
                        dataBean.setSelected(true);
                        EventBus.getDefault().post(new TopicItemHolder(dataBean, 1));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (topicBean == null || topicBean.getData() == null) {
            return 0;
        }
        return topicBean.getData().size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView checkView;
        TextView introView;
        View parentView;

        TagViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.system_tag_tv);
            checkView = itemView.findViewById(R.id.system_tag_iv);
            introView = itemView.findViewById(R.id.system_tag_intro);
            parentView = itemView.findViewById(R.id.sys_tag_parent);
        }
    }
}
