/*
 * Lists the filter names from PaintLeftItemManager as text rows and reports the clicked row's
 * index to a ChangeListener. Mode 0 lists filters; any other mode yields zero rows.
 * getItemViewType always returns 1, so the header holder, with its mode-based title, is never
 * created by this adapter.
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

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.managers.PaintLeftItemManager;
import net.evretro.hsjpro.utils.ResourceUtils;

public class SelectFilterItemDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private int mode = 0; // 0- filter 1-字体

    public SelectFilterItemDialogAdapter(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    private ChangeListener listener;

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (mode == 0) {
            // The count and the bound text both read getFilterTypes on each call, so that array
            // has to keep its length while the list is shown.
            return PaintLeftItemManager.getInstance().getFilterTypes().length;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_filter_title, parent, false);
            return new HeadViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_text_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mode == 0) {
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                String filter = PaintLeftItemManager.getInstance().getFilterTypes()[position];
                ((ViewHolder) holder).textView.setText(filter);
                // The row index is stored as an Integer tag, which onClick hands back to the
                // listener.
                viewHolder.itemView.setTag(position);
                holder.itemView.setOnClickListener(this);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        ImageView addIcon;
        TextView titleView;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            addIcon = itemView.findViewById(R.id.add_iv);
            titleView = itemView.findViewById(R.id.head_title_tv);
            if (mode == 0) {
                titleView.setText(ResourceUtils.getString(R.string.setting_filter));
            } else {
                titleView.setText(ResourceUtils.getString(R.string.font));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is attached to the row root, so that root in item_text_view must have id
        // bg_view or clicks are dropped here.
        if (v.getId() == R.id.bg_view) {
            if (v.getTag() instanceof Integer) {
                if (listener != null) {
                    listener.onChanged((Integer) v.getTag());
                }
            }
        }
    }

    public interface ChangeListener {
        void onChanged(int index);
    }
}
