/*
 * A bare RecyclerView holder that only wraps its item view and has no bound fields.
 */
package net.evretro.hsjpro.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WorkDetailViewHolder extends RecyclerView.ViewHolder {

    public WorkDetailViewHolder(View itemView) {
        super(itemView);
    }

}
