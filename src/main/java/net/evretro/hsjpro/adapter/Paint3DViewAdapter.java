/*
 * Lists 3D view choices by name, coloring the entry whose type equals selectedType with
 * selectedColor and the rest with normalColor. Each name view is tagged with its model type, so
 * the single itemClickListener can tell which entry was tapped.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.Paint3DViewModel;

public class Paint3DViewAdapter extends RecyclerView.Adapter<Paint3DViewAdapter.ViewHolder> {
    public Context context;
    public View.OnClickListener itemClickListener;
    public int selectedColor;
    public int normalColor;
    public int selectedType;
    public ArrayList<Paint3DViewModel> models;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public ViewHolder(@NonNull View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            // The listener is attached once per holder, so itemClickListener (and context, used
            // for inflation) must be set before the first holder is created.
            nameText.setOnClickListener(itemClickListener);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewNot, int iNot) {
        Context ctx = context;
        int itemId = R.layout.item_3d_view;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View v = inflater.inflate(itemId, viewNot, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int iNot) {
        Paint3DViewModel model = models.get(iNot);
        holder.nameText.setText(model.getName());

        int color = (selectedType == model.getType()) ? selectedColor : normalColor;
        holder.nameText.setTextColor(color);
        int type = model.getType();
        // The tag is the boxed Integer type that a click handler reads back; changing selectedType
        // needs a rebind to recolor.
        holder.nameText.setTag(type);
    }

    @Override
    public int getItemCount() {
        int result = (models == null) ? 0 : models.size();
        return result;
    }
}
