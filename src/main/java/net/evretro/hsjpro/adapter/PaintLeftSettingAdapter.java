/*
 * Binds the left-side paint tool items to a RecyclerView, drawing each row as an icon or, for the
 * COLOR item, as a stroke ring in the current brush color. Selection is kept as a type, not a
 * position: selectedType decides which icon shows as selected, and previousType remembers the type
 * before the last applySelection so rollbackSelection can restore it. A click is passed to the
 * refresh listener first and then to the item listener. The item listener gets a Runnable that
 * applies the selection only when it runs it. setItems must be called before rows are bound, since
 * onBindViewHolder indexes items directly.
 */
package net.evretro.hsjpro.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.callback2.PaintLeftItemListener;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.managers.PaintLeftItemManager;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.utils.ResourceUtils;

public class PaintLeftSettingAdapter extends RecyclerView.Adapter<PaintLeftSettingAdapter.ViewHolder> implements View.OnClickListener {

    private ArrayList<PaintLeftItemModel> items;

    /**
     * NONE means no type is selected; applySelection only ever stores types whose items have a
     * selected status here.
     */
    private PaintLeftItemType selectedType = PaintLeftItemType.NONE;
    private PaintLeftItemType previousType = PaintLeftItemType.NONE;

    private PaintLeftItemListener itemListener;
    private RefreshListener refreshListener;
    private Activity activity;
    /**
     * Drawables keyed by resource id. Once 60 are cached, new drawables are still loaded on each
     * bind but are not stored.
     */
    private SparseArray<Drawable> drawableCache = new SparseArray<>();

    public PaintLeftSettingAdapter(Activity activity) {
        this.activity = activity;
        // Both types start as NONE, so rollbackSelection does nothing until a selection has been
        // applied.
        previousType = selectedType;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_paint_left_setting, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The four views are hidden first because holders are recycled; each branch then shows
        // only the views it needs.
        PaintLeftItemModel model = items.get(position);
        holder.iconView.setVisibility(View.GONE);
        holder.cornerMarkView.setVisibility(View.GONE);
        holder.colorView.setVisibility(View.GONE);
        holder.strokeView.setVisibility(View.GONE);

        if (model.getType() != PaintLeftItemType.COLOR) {
            Drawable drawable = drawableCache.get(model.getDrawableId(), null);
            if (null == drawable) {
                drawable = activity.getResources().getDrawable(model.getDrawableId());
                if (drawableCache.size() < 60) {
                    drawableCache.put(model.getDrawableId(), drawable);
                }
            }
            holder.iconView.setImageDrawable(drawable);
            holder.iconView.setVisibility(View.VISIBLE);

            // Only the row whose type equals selectedType can show the corner mark or the selected
            // icon state, and each of these also needs its own model flag.
            if (model.getType() == selectedType) {
                if (model.isShowCornerMarkWithSelect()) {
                    holder.cornerMarkView.setVisibility(View.VISIBLE);
                }
                if (model.isHasSelectedStatus()) {
                    holder.iconView.setSelected(true);
                }
            } else {
                holder.iconView.setSelected(false);
            }

        } else {

            int strokeSelectColor = Color.parseColor(System.getProperty("hsjpro.color", StringDecryptor.decrypt("S0BTQ0tcIw==")));
            // Perceived luminance on 0–255 channels, turned into darkness. Pure black gives lumin
            // 0 and alpha 1, which picks the alternate color. Mid grey 128 gives alpha ≈ 0.498,
            // which keeps the first color. The 0.65 threshold means lumin must be below 89.25.
            double lumin = 0.299 * Color.red(AppState.brushColor) + 0.587 * Color.green(AppState.brushColor) +
                    0.114 * Color.blue(AppState.brushColor);
            double alpha = 1 - lumin / 255;
            // dark brush colors get the alternate stroke color
            if (alpha > 0.65) {
                strokeSelectColor = Color.parseColor(System.getProperty("hsjpro.color", StringDecryptor.decrypt("SzYvNTcqJA==")));
            }
            holder.strokeView.setBackground(ThemeDrawables.createStrokeDrawable((int) ResourceUtils.getDimension(R.dimen.paint_icon_width_half), AppState.brushColor, 2, strokeSelectColor));
            holder.colorView.setVisibility(View.VISIBLE);
            holder.strokeView.setVisibility(View.VISIBLE);
        }

        // The model travels as the tag so onClick can recover it without a position lookup.
        holder.itemView.setTag(model);
        holder.itemView.setOnClickListener(this);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageView cornerMarkView;
        View colorView;
        View strokeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_iv);
            cornerMarkView = itemView.findViewById(R.id.corner_mark_iv);
            colorView = itemView.findViewById(R.id.color_view);
            strokeView = itemView.findViewById(R.id.stroke_view);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only on a row root with id item_paint_left_setting that carries a
        // model tag. The shrink animation below runs for any click except the early return.
        if (v.getId() == R.id.item_paint_left_setting && v.getTag() instanceof PaintLeftItemModel) {
            final PaintLeftItemModel model = (PaintLeftItemModel) v.getTag();
            if (refreshListener != null) {
                refreshListener.onRefresh(model);
            }
            // For BRUSH, SMUDGE and ERASER, a click on the selected one opens that item through
            // onSelectItemClik. A click on any other moves it, and the selection is applied only
            // when the listener runs the Runnable.
            if (model.getType() == PaintLeftItemType.BRUSH || model.getType() == PaintLeftItemType.SMUDGE || model.getType() == PaintLeftItemType.ERASER) {
                if (model.getType() == selectedType) {
                    if (itemListener != null) {
                        itemListener.onSelectItemClik(v);
                    }
                } else {
                    itemListener.onItemMove(model, v, new Runnable() {
                        @Override
                        public void run() {
                            applySelection(model);
                        }
                    });
                }
            } else {
                // Items without a selected status just move and leave the selection as it is.
                // Selectable items that are already selected return here, which also skips the
                // shrink animation.
                if (!model.isHasSelectedStatus()) {
                    if (itemListener != null) {
                        itemListener.onItemMove(model, v, null);
                    }
                } else {
                    if (model.getType() == selectedType) {
                        return;
                    }
                    if (itemListener != null) {
                        itemListener.onItemMove(model, v, new Runnable() {
                            @Override
                            public void run() {
                                applySelection(model);
                            }
                        });
                    }
                }
            }
        }
        ViewAnimator.getInstance().shrink(v);
    }

    /**
     * Only the first SHAPE item gets the new shape, and every row is redrawn even when no SHAPE
     * item exists.
     */
    public void updateShapeType(int shape) {
        if (items != null) {
            Iterator<PaintLeftItemModel> iterator = items.iterator();
            while (iterator.hasNext()) {
                PaintLeftItemModel model = iterator.next();
                if (model.getType() == PaintLeftItemType.SHAPE) {
                    model.setShapeType(shape);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * No redraw happens here; the caller has to notify the adapter.
     */
    public void setItems(ArrayList<PaintLeftItemModel> it) {
        items = it;
    }

    /**
     * If isCanRollback accepts the current type, only previousType is cleared and the selection
     * stays. Otherwise onItemRemove gets the previous type's item from items, or from the manager
     * when that type is not in the list, and the selection reverts. previousType is not cleared,
     * so repeated calls revert to the same type.
     */
    public void rollbackSelection() {
        if (PaintLeftItemModel.isCanRollback(selectedType)) {
            this.previousType = PaintLeftItemType.NONE;
        } else if (this.previousType != PaintLeftItemType.NONE && this.items != null) {
            boolean isFound = false;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() != previousType) {
                    continue;
                }
                isFound = true;
                if (itemListener != null) {
                    itemListener.onItemRemove(items.get(i));
                }
                break;
            }

            if (!isFound && itemListener != null) {
                itemListener.onItemRemove(PaintLeftItemManager.getInstance().findItem(previousType));
            }

            selectedType = this.previousType;
            notifyDataSetChanged();
        }
    }

    public void selectItem(PaintLeftItemModel item) {
        applySelection(item);
    }

    public void setRefreshListener(RefreshListener l) {
        refreshListener = l;
    }

    public void setItemListener(PaintLeftItemListener l) {
        itemListener = l;
    }

    public ArrayList<PaintLeftItemModel> getItems() {
        return items;
    }

    /**
     * Items without a selected status are ignored. Re-applying the current type makes previousType
     * equal to selectedType.
     */
    private void applySelection(PaintLeftItemModel item) {
        if (item != null && item.isHasSelectedStatus()) {
            previousType = selectedType;
            selectedType = item.getType();
            notifyDataSetChanged();
        }
    }

    /**
     * Notified with the clicked item before the click is handled.
     */
    public interface RefreshListener {
        void onRefresh(PaintLeftItemModel model);
    }
}
