/*
 * Inflates one row per XuanquModel, showing its name, an optional type icon that Glide loads from
 * the model's drawable resource, and a tick when the model is selected. The iconHidden flag is
 * read in two places. The holder constructor hides the icon view, and binding skips the icon load.
 * For this reason it must be set before any holders are created. Taps reach the listener as a type
 * value, and selection and refreshing are left to that listener.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.XuanquModel;
import net.evretro.hsjpro.utils.GlideUtil;

import callback.SelectionTypeListener;

/**
 * Lists XuanquModel options; a tap reports only the model's type to the SelectionTypeListener and
 * leaves selection state to it.
 */
public class XuanquSelectAdapter extends RecyclerView.Adapter<XuanquSelectAdapter.ViewHolder> {

    public Context context = null;
    public ArrayList<XuanquModel> items = null;


    public SelectionTypeListener listener;
    /**
     * Setting this after the first holders exist leaves their icon views visible but empty,
     * because later binds skip the load.
     */
    public boolean iconHidden;

    public XuanquSelectAdapter(Context context, ArrayList<XuanquModel> items, SelectionTypeListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xuanqu_select, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        XuanquModel model = items.get(position);
        holder.nameView.setText(model.getName());
        // The load is skipped because the constructor has already hidden the view.
        if (!iconHidden) {
            try {
                GlideUtil.with(context).load(context.getResources().getDrawable(model.getDrawableId())).into(holder.typeIcon);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
        // This is set on every bind, so a recycled row never keeps a tick from an earlier model.
        holder.selectIcon.setVisibility(model.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setTag(model);
        // A new listener is made on each bind, and it captures this position's model.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTypeSelected(model.getType());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    public void setIconHidden(boolean iconHidden) {
        this.iconHidden = iconHidden;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView typeIcon;
        public TextView nameView;
        public ImageView selectIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.iv_type);
            nameView = itemView.findViewById(R.id.tv_name);
            selectIcon = itemView.findViewById(R.id.iv_select);

            // This reads the adapter's flag at creation time, which is why the flag must be set
            // before the list is laid out.
            if (iconHidden) {
                typeIcon.setVisibility(View.GONE);
            }
        }
    }
}
