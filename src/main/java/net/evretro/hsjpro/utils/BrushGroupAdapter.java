package net.evretro.hsjpro.utils;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.R;
import net.evretro.paintlib.model.BrushPackage;

import theme.ThemeAttrResolver;

import popup.PopupWindowBuilder;

// View types: 0 creates a single new group, 1 is a section header, 2 is an existing brush package.
public class BrushGroupAdapter extends RecyclerView.Adapter<DialogHelper.ImportBrushItemViewHolder> {
    public final GroupPopupClickListener owner;
    public final PopupWindowBuilder popup;

    public BrushGroupAdapter(GroupPopupClickListener groupPopupClickListener, PopupWindowBuilder popupWindowBuilder) {
        this.owner = groupPopupClickListener;
        this.popup = popupWindowBuilder;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull DialogHelper.ImportBrushItemViewHolder importBrushItemViewHolder, int i) {
        int i2;
        int itemViewType = getItemViewType(i);
        GroupPopupClickListener groupPopupClickListener = this.owner;
        int i3 = groupPopupClickListener.mode;
        int i4 = R.string.import_to_new_group;
        int i5 = R.string.import_to_exist_group;
        if (i3 == 2) {
            if (itemViewType == 2) {
                if (groupPopupClickListener.hasGroups) {
                    if (i != 2) {
                        i4 = i - 3;
                        i2 = i4;
                    } else {
                        i2 = 0;
                    }
                } else if (i != 1) {
                    i4 = i - 2;
                    i2 = i4;
                } else {
                    i2 = 0;
                }
                BrushPackage brushPackage = (BrushPackage) this.owner.groups.get(i2);
                importBrushItemViewHolder.nameView.setText(brushPackage.getName());
                importBrushItemViewHolder.itemView.setTag(brushPackage);
            } else if (itemViewType == 1) {
                if (groupPopupClickListener.hasGroups) {
                    i4 = i == 1 ? R.string.merge_import_to_new_group : R.string.merge_import_to_exist_group;
                } else if (i != 0) {
                    i4 = R.string.import_to_exist_group;
                }
                importBrushItemViewHolder.nameView.setText(i4);
            }
        } else if (itemViewType == 2) {
            if (groupPopupClickListener.hasDefault) {
                i4 = i == 1 ? 0 : i - 2;
            } else {
                i4 = i - 1;
            }
            BrushPackage brushPackage = (BrushPackage) this.owner.groups.get(i4);
            importBrushItemViewHolder.nameView.setText(brushPackage.getName());
            importBrushItemViewHolder.itemView.setTag(brushPackage);
        } else if (itemViewType == 1) {
            if (groupPopupClickListener.hasDefault) {
                if (i == 0) {
                    i5 = R.string.import_to_new_group;
                }
                i4 = i5;
            } else {
                i4 = R.string.import_to_exist_group;
            }
            importBrushItemViewHolder.nameView.setText(i4);
        }
        importBrushItemViewHolder.iconView.setVisibility(this.owner.selectedIndex[0] == i ? View.VISIBLE : View.INVISIBLE);
        importBrushItemViewHolder.itemView.setTag(R.id.layout_tag, Integer.valueOf(i));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public DialogHelper.ImportBrushItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(this.owner.context).inflate(R.layout.item_brush_group_name, viewGroup, false);
        DialogHelper.ImportBrushItemViewHolder importBrushItemViewHolder = new DialogHelper.ImportBrushItemViewHolder(inflate);
        if (i == 2) {
            importBrushItemViewHolder.itemView.setOnClickListener(new BrushTagClickListener(this));
        } else if (i == 1) {
            importBrushItemViewHolder.nameView.setTextColor(ThemeAttrResolver.resolve(this.owner.context, R.attr.time_text_color).data);
            importBrushItemViewHolder.itemView.setBackgroundColor(ThemeAttrResolver.resolve(this.owner.context, R.attr.import_brush_item_bg).data);
            importBrushItemViewHolder.itemView.setPadding(inflate.getPaddingLeft(), DensityUtil.dp2px(3.0f), inflate.getPaddingRight(), DensityUtil.dp2px(3.0f));
            importBrushItemViewHolder.nameView.setTextSize(11.0f);
            importBrushItemViewHolder.iconView.setVisibility(View.GONE);
        } else {
            importBrushItemViewHolder.nameView.setText(ResourceStrings.getString(R.string.create_single_group_file_and_import));
            importBrushItemViewHolder.itemView.setOnClickListener(new CreateGroupClickListener(this));
        }
        return new DialogHelper.ImportBrushItemViewHolder(inflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        GroupPopupClickListener groupPopupClickListener = this.owner;
        if (groupPopupClickListener.mode != 2) {
            return groupPopupClickListener.groups.size() + (!this.owner.hasDefault ? 1 : 2);
        }
        return groupPopupClickListener.groups.size() + (this.owner.hasGroups ? 3 : 2);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        GroupPopupClickListener groupPopupClickListener = this.owner;
        if (groupPopupClickListener.mode != 2) {
            if (groupPopupClickListener.hasDefault) {
                return (i == 0 || i == 2) ? 1 : 2;
            }
            return i == 0 ? 1 : 2;
        } else if (groupPopupClickListener.hasGroups) {
            if (i == 0) {
                return 0;
            }
            return (i == 1 || i == 3) ? 1 : 2;
        } else {
            return (i == 0 || i == 2) ? 1 : 2;
        }
    }
}
