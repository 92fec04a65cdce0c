/*
 * Shows a grid of color cells filled from an int array, with at least 20 cells. Cells past the
 * array's end, and cells holding the -20000000 marker, are drawn transparent. Each cell's height
 * comes from availableWidth, columns and spacing, so setAvailableWidth and a positive setColumns
 * must come before binding. A tap writes the tapped position and selectedIndex into the shared
 * selection Point and reports that cell's color to the ColorSelectListener. A long press goes to
 * the ViewItemListener with the key and position, unless long clicks are disabled or the cell is
 * empty.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.callback2.ViewItemListener;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.ResourceUtils;

public class BaseColorSettingItemAdapter extends RecyclerView.Adapter<BaseColorSettingItemAdapter.ColorViewHolder> implements View.OnClickListener {
    private String key;
    private int[] colors;
    private int columns;
    private boolean longClickDisabled;
    private Point selection;
    private ViewItemListener colorActionListener;
    private int selectedIndex = -1;
    private Context context;
    /**
     * Gap between cells in pixels, subtracted once for each gap between columns when sizing cells;
     * setSpacing replaces this default.
     */
    private int spacing = DensityUtils.dpToPx(0.67f);

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface ColorSelectListener {
        void onColorSelect(Point selection, int color);
    }

    private ColorSelectListener colorSelectListener;

    public BaseColorSettingItemAdapter(Context context, int[] colors, String key, ColorSelectListener colorSelectListener) {
        this.context = context;
        this.colors = colors;
        this.key = key;
        this.colorSelectListener = colorSelectListener;
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
        int color;
        // -20000000 marks a slot without a color
        if (colors != null && position < colors.length) {
            color = colors[position];
        } else {
            color = -20000000;
        }
        // Both the marker value and a position past the array's end end up here and are drawn
        // transparent.
        if (color == -20000000) {
            color = ResourceUtils.getColor(R.color.transparent);
        }
        Drawable bg = holder.colorView.getBackground();
        // Only a GradientDrawable background is recolored; any other background keeps its own
        // look.
        if (bg != null && bg instanceof GradientDrawable) {
            ((GradientDrawable) bg).setColor(color);
        }

        // The selection mark is hidden on every bind; selectedIndex and selection are not used to
        // show it.
        holder.selectedView.setVisibility(View.GONE);


        // Example: availableWidth 1080, with dpToPx giving 66 and 55 for the two margins, leaves
        // width 959; with 8 columns and spacing 2, itemW = (959 - 14) / 8 = 118 px after integer
        // division.
        int width = availableWidth - DensityUtils.dpToPx(24f) - DensityUtils.dpToPx(20f);
        int itemW = (width - spacing * (columns - 1)) / columns;

        ViewGroup.LayoutParams params = holder.backgroundView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only the height is set here, so each row of cells is itemW pixels tall.
        params.height = itemW;
        holder.backgroundView.setLayoutParams(params);
        // A 1-pixel left padding on every cell except the first in a row, and a 1-pixel top
        // padding on every row except the first, leave thin gaps between cells but none along the
        // grid's left and top edges.
        holder.backgroundView.setPadding((position % columns==0) ? 0 : 1,
                (position < columns) ? 0 : 1, 0, 0);

        // onClick reads this tag back to know which cell was tapped.
        holder.baseColorView.setTag(position);
        holder.baseColorView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true in every case, so the press is consumed even when it is not passed
                // on to the listener.
                if (position >= 0 && colors != null && position < colors.length && colorActionListener != null &&
                        !longClickDisabled && colors[position] != -20000000) {
                    colorActionListener.onItemClick(holder.baseColorView, key, position);
                }
                return true;
            }
        });
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.color_view_for_base_color, parent, false);
        return new ColorViewHolder(view);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setColorsAndNotify(int[] colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setLongClickDisabled(boolean longClickDisabled) {
        this.longClickDisabled = longClickDisabled;
    }

    public void setSelection(Point selection) {
        this.selection = selection;
    }

    public void setColorActionListener(ViewItemListener colorActionListener) {
        this.colorActionListener = colorActionListener;
    }

    public void setSelectedIndex(int selected) {
        this.selectedIndex = selected;
    }

    @Override
    public int getItemCount() {
        // Example: 12 colors give 20 cells, 8 of them transparent placeholders; 30 colors give 30
        // cells.
        int count = Math.max((colors == null) ? 0 : colors.length, 20);
        return count;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_color) {
            int position = (int) v.getTag();
            if (colorSelectListener != null) {
                // The Point given to setSelection is changed in place and passed on: y is the
                // tapped cell and x is selectedIndex, which is -1 until setSelectedIndex is
                // called.
                selection.y = position;
                selection.x = selectedIndex;
                int color;
                if (colors != null && position < colors.length) {
                    color = colors[position];
                } else {
                    color = -20000000;
                }
                // An empty cell reports color 0 rather than the marker value.
                if (color == -20000000) {
                    color = 0;
                }
                colorSelectListener.onColorSelect(selection, color);
            }
        }
    }

    public void setEditable(boolean editable) {
    }

    private int availableWidth;

    public void setAvailableWidth(int width) {
        this.availableWidth = width;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        View baseColorView;
        View selectedView;
        View backgroundView;
        View colorView;

        public ColorViewHolder(View v) {
            super(v);
            baseColorView = v.findViewById(R.id.base_color);
            selectedView = v.findViewById(R.id.base_color_sel);
            backgroundView = v.findViewById(R.id.bg_view);
            colorView = v.findViewById(R.id.color_view);
            // Every cell sends its clicks to the adapter's onClick, which tells cells apart by
            // view id and tag.
            baseColorView.setOnClickListener(BaseColorSettingItemAdapter.this);
        }
    }
}
