/*
 * Shows topic tags as selectable chips in a RecyclerView, drawing each chip's selected look from
 * the item's own selected flag. Data comes in through setTopic, which replaces the list and, in
 * search mode, may preselect a tag by name, or through addData, which appends to it. Outside
 * search mode a click toggles the item's flag, clears the other flags when selectMode is 1,
 * redraws every row and posts a TopicItemHolder on the default EventBus. getSelectedTags reads the
 * flags back out. In search mode a click changes no flags and may only show a warning toast.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.holder.TopicItemHolder;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.ToastHelper;

import org.greenrobot.eventbus.EventBus;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {
    private Context context;
    private TopicBean topicBean;
    /**
     * Set only by setTopic; while true, clicks leave every selection flag unchanged.
     */
    private boolean searchMode;
    private int selectMode;//1:单选tag
    /**
     * Name passed to setTopic; used there to preselect a matching tag and compared again on click
     * in search mode.
     */
    private String tagName;

    public TagAdapter(Context context, int selectNode) {
        this.context = context;
        this.selectMode = selectNode;
    }

    /**
     * A null or empty list is ignored. This method does not call notifyDataSetChanged, so the
     * caller must refresh the rows after appending.
     */
    public void addData(ArrayList<TopicBean.DataBean> list) {
        if (list != null && list.size() > 0) {
            if (topicBean == null || topicBean.getData() == null) {
                topicBean = new TopicBean();
                topicBean.setData(list);
            } else {
                topicBean.getData().addAll(list);
            }
        }
    }

    public TopicBean getTopicBean() {
        return this.topicBean;
    }

    /**
     * 获取已选择的tag
     */
    public ArrayList<TopicBean.DataBean> getSelectedTags() {
        // Returns an empty list rather than null when nothing has been loaded.
        if (topicBean == null || topicBean.getData() == null) {
            return new ArrayList();
        }
        ArrayList<TopicBean.DataBean> topicItems = new ArrayList<>();
        ArrayList<Integer> idItems = new ArrayList<>();
        // Removes duplicate ids and keeps the first occurrence: if two selected items both have id
        // 5, only the earlier one is returned.
        for (TopicBean.DataBean dataBean : topicBean.getData()) {
            if (dataBean.isSelected()) {
                if (!idItems.contains(dataBean.getId())) {
                    idItems.add(dataBean.getId());
                    topicItems.add(dataBean);
                }
            }
        }
        return topicItems;
    }

    @Override
    public TagAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绑定布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.view_tag, parent, false);

        return new ViewHolder(view);
    }




    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            // The state_selected entry must be added before the empty state set, because
            // StateListDrawable picks the first matching entry and the empty set matches every
            // state.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_selected}, ThemeDrawables.roundedSolid(DensityUtil.dp2px(4.0F), ThemeResolver.resolveAttr(context, R.attr.colorAccent).data));
            drawable.addState(new int[]{}, ThemeDrawables.roundedSolid(DensityUtil.dp2px(4.0F), 0xFFF7F8FA));
            itemView.setBackground(drawable);
            textView = (TextView) itemView.findViewById(R.id.textView_tag);
            // The colors pair with the state arrays in order: white text when selected, grey
            // otherwise.
            textView.setTextColor(ThemeResolver.createColorStateList(new int[]{0xFFFFFFFF, 0xFF646466}, new int[]{android.R.attr.state_selected}, new int[]{}));
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.textView.setVisibility(View.VISIBLE);
        final TopicBean.DataBean item = topicBean.getData().get(position);
        holder.textView.setText(item.getName());
        // The view's selected state drives both the background drawable and the text color set up
        // in the ViewHolder.
        holder.view.setSelected(item.isSelected());

        // The listener is rebuilt on every bind so that it captures the item for the current
        // position.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchMode) {
                    // tagName can be null here when setTopic received null, so the comparison
                    // is null-safe.
                    if (TextUtils.equals(tagName, StringDecryptor.decrypt("jejUl/vo"))) {
                        ToastHelper.show(StringDecryptor.decrypt("jc75lfvihc3sjeDrlf7qhODbjejUl/vojsz8jMvnmPHSh+vEjufTltLoht3O"), ToastHelper.ToastType.WARNING);
                    }
                } else {
                    // The flag is toggled first. In single-select mode only a newly selected item
                    // clears the others, and deselecting an item can leave none selected.
                    item.setSelected(!item.isSelected());
                    if (selectMode == 1) {//单选
                        if (item.isSelected()) {//选中时
                            for (TopicBean.DataBean dataBean : topicBean.getData()) {
                                if (!dataBean.equals(item)) {
                                    dataBean.setSelected(false);
                                }
                            }
                        }
                    }
                    // All rows are redrawn because in single-select mode other items' flags may
                    // have changed as well.
                    notifyDataSetChanged();
                    // The event is posted for both select and deselect and carries the item and
                    // the current mode.
                    EventBus.getDefault().post(new TopicItemHolder(item, selectMode));
                }
            }
        });
    }

    public void setTopic(TopicBean topic, boolean searchMode, String tagName) {
        topicBean = topic;
        this.searchMode = searchMode;
        this.tagName = tagName;
        // Preselection happens only in search mode with a non-empty name. Only the first item
        // whose name matches is selected and announced, and the flags already set on other items
        // are left as they are.
        if (searchMode && !TextUtils.isEmpty(tagName) && topicBean != null && topicBean.getData() != null) {
            for (TopicBean.DataBean dataBean : topicBean.getData()) {
                if (dataBean.getName().equals(tagName)) {
                    dataBean.setSelected(true);
                    EventBus.getDefault().post(new TopicItemHolder(dataBean, selectMode));
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero when there is no bean or the bean has no data.
        return topicBean == null || topicBean.getData() == null ? 0 : topicBean.getData().size();
    }
}
