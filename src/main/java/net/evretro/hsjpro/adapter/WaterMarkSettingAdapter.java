package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.result.WaterMarkResult;

/**
 * The user's watermarks in a row: first "no watermark", then each uploaded one, last the add button. A tap
 * selects (NORMAL mode) or asks to delete (EDIT mode).
 */
public class WaterMarkSettingAdapter extends RecyclerView.Adapter<WaterMarkSettingAdapter.Holder> {

    public enum WaterMarkAdapterMode {
        NORMAL, EDIT
    }

    public interface AdapterListener {
        void onItemSelected(WaterMarkResult.WaterMarkItem item);

        void onAddClick();

        void onDeleteClick(WaterMarkResult.WaterMarkItem item);

        void onDataChanged();
    }

    /** Spacing before each item and after the last. */
    public static class WaterMarkItemHorizontalDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public WaterMarkItemHorizontalDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = spacing;
            if (parent.getAdapter() != null && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = spacing;
            }
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.wm_item_img);
            text = itemView.findViewById(R.id.wm_item_text);
            delete = itemView.findViewById(R.id.wm_item_delete);
        }
    }

    private final Context context;
    private final List<WaterMarkResult.WaterMarkItem> data = new ArrayList<>();
    private final AdapterListener listener;
    private final int itemWidth;
    private final String noWaterMarkText;
    private int selectedId;
    private WaterMarkAdapterMode mode = WaterMarkAdapterMode.NORMAL;

    public WaterMarkSettingAdapter(Context context, List<WaterMarkResult.WaterMarkItem> data, AdapterListener listener,
                                   int selectedId, int itemWidth, String noWaterMarkText) {
        this.context = context;
        this.listener = listener;
        this.selectedId = selectedId;
        this.itemWidth = itemWidth;
        this.noWaterMarkText = noWaterMarkText;
        setData(data);
    }

    public void setData(List<WaterMarkResult.WaterMarkItem> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
    }

    public void setMode(WaterMarkAdapterMode mode) {
        this.mode = mode;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedItem(WaterMarkResult.WaterMarkItem item) {
        selectedId = item == null ? -1 : item.getId();
    }

    public WaterMarkResult.WaterMarkItem getSelectedItem() {
        for (WaterMarkResult.WaterMarkItem item : data) {
            if (item.getId() == selectedId) {
                return item;
            }
        }
        return null;
    }

    /** Drops a deleted watermark; when it was the selected one, "no watermark" becomes selected. */
    public void removeItem(int id) {
        WaterMarkResult.WaterMarkItem selected = getSelectedItem();
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getId() == id) {
                data.remove(i);
            }
        }
        if (selected != null && selected.getId() == id) {
            selectedId = -1;
            listener.onItemSelected(null);
        }
        listener.onDataChanged();
    }

    @Override
    public int getItemCount() {
        return data.size() + 2;
    }

    private WaterMarkResult.WaterMarkItem itemAt(int position) {
        return position > 0 && position <= data.size() ? data.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        WaterMarkResult.WaterMarkItem item = itemAt(position);
        return item != null ? item.getId() : position == 0 ? -1 : -2;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_water_mark_setting, parent, false);
        view.getLayoutParams().width = itemWidth;
        view.getLayoutParams().height = itemWidth;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final WaterMarkResult.WaterMarkItem item = itemAt(position);
        final boolean isAdd = position == getItemCount() - 1;
        holder.text.setText(position == 0 ? noWaterMarkText : isAdd ? "+" : "");
        if (item != null) {
            Glide.with(context).load(item.getFileUrl()).into(holder.image);
        } else {
            holder.image.setImageDrawable(null);
        }
        holder.delete.setVisibility(item != null && mode == WaterMarkAdapterMode.EDIT ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(!isAdd && (item != null ? item.getId() : -1) == selectedId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdd) {
                    listener.onAddClick();
                } else if (mode == WaterMarkAdapterMode.EDIT) {
                    if (item != null) {
                        listener.onDeleteClick(item);
                    }
                } else {
                    setSelectedItem(item);
                    listener.onItemSelected(item);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
