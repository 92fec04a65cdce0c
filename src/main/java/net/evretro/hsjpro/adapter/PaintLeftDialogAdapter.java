/*
 * Lists PaintLeftItemModel entries as rows with a name and a Glide-loaded icon, and forwards a row
 * tap to the PaintLeftItemListener. Each row view carries its model as its tag, so the shared
 * onClick reads the entry from the view instead of from a position. Items and listener are set
 * separately through setters after construction.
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

import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.utils.GlideUtil;

public class PaintLeftDialogAdapter extends RecyclerView.Adapter<PaintLeftDialogAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<PaintLeftItemModel> items;
    private PaintLeftItemListener listener;

    public PaintLeftDialogAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_iv);
            nameText = itemView.findViewById(R.id.name);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row layout's own layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_paint_left_dialog_setting, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PaintLeftItemModel item = items.get(position);
        holder.nameText.setText(item.getName());
        try {
            // The icon is loaded through Glide from the model's drawable resource id; a
            // GlideException is only printed, which leaves the icon empty.
            GlideUtil.getContextManager(context)
                    .load(item.getDrawableId())
                    .into(holder.iconView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        // The tag and listener are reset on every bind because holders are recycled, and onClick
        // reads the entry from this tag.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
    }

    public void setItems(ArrayList<PaintLeftItemModel> items) {
        // Only the reference is replaced and RecyclerView is not notified, so the caller must
        // refresh the view after setting items.
        this.items = items;
    }

    public void setOnItemClickListener(PaintLeftItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setItems is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        // Only a view with this id forwards the tap, so the row layout's root must carry
        // item_paint_left_dialog_setting. The item goes to onItemMove with the other two arguments
        // null.
        if (v.getId() == R.id.item_paint_left_dialog_setting) {
            if (v.getTag() instanceof PaintLeftItemModel) {
                PaintLeftItemModel item = (PaintLeftItemModel) v.getTag();
                if (listener != null) {
                    listener.onItemMove(item, null, null);
                }

            }
        }
    }
}
