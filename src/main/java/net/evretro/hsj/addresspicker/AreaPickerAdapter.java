package net.evretro.hsj.addresspicker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.evretro.hsjpro.utils.DensityUtils;

/**
 * The rows of one chooser level: each place's name; a row carries its place as tag and reports its click to the
 * chooser.
 */
public class AreaPickerAdapter extends RecyclerView.Adapter<AreaPickerAdapter.ViewHolder> {

    private final Context context;
    private final List<Area> areas;
    private final int textColor;
    private final android.view.View.OnClickListener clickListener;
    private int lineMargin;

    public AreaPickerAdapter(Context context, List<Area> areas, int textColor, android.view.View.OnClickListener clickListener) {
        this.context = context;
        this.areas = areas;
        this.textColor = textColor;
        this.clickListener = clickListener;
    }

    /** The rows' horizontal inset. */
    public void setLineMargin(int lineMargin) {
        this.lineMargin = lineMargin;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(48f)));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextColor(textColor);
        row.setOnClickListener(clickListener);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Area area = areas.get(position);
        holder.name.setPadding(lineMargin, 0, lineMargin, 0);
        holder.name.setText(area.getName());
        holder.name.setTag(area);
    }

    @Override
    public int getItemCount() {
        return areas == null ? 0 : areas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
