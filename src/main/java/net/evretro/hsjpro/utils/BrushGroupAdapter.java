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
    public void onBindViewHolder(@NonNull DialogHelper.ImportBrushItemViewHolder importBrushItemViewHolder, int position) {
        int groupIndex;
        int itemViewType = getItemViewType(position);
        GroupPopupClickListener groupPopupClickListener = this.owner;
        int mode = groupPopupClickListener.mode;
        int textOrIndex = R.string.import_to_new_group;
        int headerText = R.string.import_to_exist_group;
        if (mode == 2) {
            if (itemViewType == 2) {
                if (groupPopupClickListener.hasGroups) {
                    if (position != 2) {
                        textOrIndex = position - 3;
                        groupIndex = textOrIndex;
                    } else {
                        groupIndex = 0;
                    }
                } else if (position != 1) {
                    textOrIndex = position - 2;
                    groupIndex = textOrIndex;
                } else {
                    groupIndex = 0;
                }
                BrushPackage brushPackage = (BrushPackage) this.owner.groups.get(groupIndex);
                importBrushItemViewHolder.nameView.setText(brushPackage.getName());
                importBrushItemViewHolder.itemView.setTag(brushPackage);
            } else if (itemViewType == 1) {
                if (groupPopupClickListener.hasGroups) {
                    textOrIndex = position == 1 ? R.string.merge_import_to_new_group : R.string.merge_import_to_exist_group;
                } else if (position != 0) {
                    textOrIndex = R.string.import_to_exist_group;
                }
                importBrushItemViewHolder.nameView.setText(textOrIndex);
            }
        } else if (itemViewType == 2) {
            if (groupPopupClickListener.hasDefault) {
                textOrIndex = position == 1 ? 0 : position - 2;
            } else {
                textOrIndex = position - 1;
            }
            BrushPackage brushPackage = (BrushPackage) this.owner.groups.get(textOrIndex);
            importBrushItemViewHolder.nameView.setText(brushPackage.getName());
            importBrushItemViewHolder.itemView.setTag(brushPackage);
        } else if (itemViewType == 1) {
            if (groupPopupClickListener.hasDefault) {
                if (position == 0) {
                    headerText = R.string.import_to_new_group;
                }
                textOrIndex = headerText;
            } else {
                textOrIndex = R.string.import_to_exist_group;
            }
            importBrushItemViewHolder.nameView.setText(textOrIndex);
        }
        importBrushItemViewHolder.iconView.setVisibility(this.owner.selectedIndex[0] == position ? View.VISIBLE : View.INVISIBLE);
        importBrushItemViewHolder.itemView.setTag(R.id.layout_tag, Integer.valueOf(position));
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
