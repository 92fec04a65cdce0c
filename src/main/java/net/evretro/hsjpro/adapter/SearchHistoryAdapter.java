/*
 * Shows past search terms as a list and turns a tap on a row's text or its delete icon into a
 * SearchEvent posted on the default EventBus, with code 1 to search again and code 2 to delete.
 * Each row's two views share the adapter as their click listener. onBindViewHolder tags both views
 * with the bound item, and onClick reads that tag back to learn which entry was tapped. The
 * adapter keeps the list the caller passed in and never changes it.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.SearchHistoryItem;

import org.greenrobot.eventbus.EventBus;

import events.SearchEvent;

/**
 * @ClassName SearchHistoryAdapter
 * @Description
 * 搜索的历史item
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> implements View.OnClickListener{

    public Context context;
    public ArrayList<SearchHistoryItem> items;
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView historyText;
        public ImageView deleteButton;

        /**
         * Both views get the adapter as their listener once, at creation. The entry they act on
         * comes from the tag set at each bind, so a recycled holder reports its current row.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            historyText = itemView.findViewById(R.id.history_text);
            deleteButton = itemView.findViewById(R.id.delete_history);
            historyText.setOnClickListener(SearchHistoryAdapter.this);
            deleteButton.setOnClickListener(SearchHistoryAdapter.this);
        }

    }

    public SearchHistoryAdapter(Context context, ArrayList<SearchHistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SearchHistoryItem item = items.get(position);
        holder.historyText.setText(item.getSearchText());
        // Both views carry the same item under R.id.tagsview. onClick casts this tag back, so the
        // key must match there.
        holder.historyText.setTag(R.id.tagsview,item);
        holder.deleteButton.setTag(R.id.tagsview,item);
    }

    @NonNull
    @Override
    public SearchHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root =  LayoutInflater.from(context).inflate(R.layout.search_item_layout, null);
        ViewHolder viewHolder = new ViewHolder(root);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built with a null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        SearchHistoryItem item = (SearchHistoryItem) v.getTag(R.id.tagsview);
        // Any other view id is ignored. The second SearchEvent argument tells the receiver what to
        // do: 1 runs the search, 2 deletes the entry.
        switch (v.getId()) {
            case R.id.history_text:
                // 给搜索页面组件传递 --> 搜索的关键字
                EventBus.getDefault().post(new SearchEvent(item.getSearchText(),1));
                break;
            case R.id.delete_history:
                // 给搜索页面组件传递 --> 删除搜索记录
                EventBus.getDefault().post(new SearchEvent(item.getSearchText(),2));
                break;
        }
    }
}
