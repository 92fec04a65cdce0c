/*
 * Shows ZoneBean entries as rows with a name and a code, using the item_zone layout passed to
 * BaseAdapter, which supplies the items list and itemClickListener. Each bound row stores its
 * ZoneBean as the view tag, so the single shared listener can tell which zone was tapped.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.ZoneBean;

public class ZoneAdapter extends BaseAdapter<ZoneBean, ZoneAdapter.CountryViewHolder> {

    public ZoneAdapter(Context context) {
        super(context, R.layout.item_zone);
    }

    @Override
    protected CountryViewHolder createViewHolder(View itemView) {
        return new CountryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        ZoneBean name = items.get(position);
        holder.nameView.setText(name.getName());
        holder.codeView.setText(name.getCode());
        // The tag is replaced on every bind so that a recycled row reports its current zone rather
        // than an earlier one.
        holder.itemView.setTag(name);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    class CountryViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView codeView;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_country);
            codeView = itemView.findViewById(R.id.tv_code);
        }
    }
}
