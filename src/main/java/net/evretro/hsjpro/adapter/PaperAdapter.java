/*
 * Binds background paper choices into tiles with a name, an icon and an add icon, and tracks one
 * selected paper. Regular papers load their icon through Glide with the options built in the
 * constructor. The "none" paper shows a plain white tile. A position with no paper becomes the
 * custom entry, with a theme-colored tile and a visible add icon. Each tile's root is tagged with
 * its paper (null for the custom entry) and wired through bindClickListener. selectPaper and
 * selectPaperByIndex change the selection, which is matched by paper index.
 */
package net.evretro.hsjpro.adapter;

import UiUtils.ResourceStrings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.paintlib.model.BackgroundPaper;

import common.CircleCoverTransform;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

public class PaperAdapter extends BaseAdapter<BackgroundPaper, PaperAdapter.ViewHolder> {

    public RequestOptions imageOptions;
    public int cornerRadius;
    public BackgroundPaper selectedPaper = BackgroundPaper.getEmptyPaper();
    public boolean allowDeselect = false;

    public PaperAdapter(Context contextNo, int xmlNo) {
        super(contextNo, xmlNo);
        // Stable ids are plain positions, as getItemId shows.
        setHasStableIds(true);
        cornerRadius = ResourceStrings.getDimenPixelSize(R.dimen.dp_8);
        // Icons are center-cropped, skip Glide's disk cache and go through CircleCoverTransform
        // with 8.
        imageOptions = new RequestOptions().centerCrop();
        imageOptions = imageOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        imageOptions = imageOptions.transform(new CircleCoverTransform(8));
        imageOptions = imageOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        BackgroundPaper.generateIcon();
    }

    public BackgroundPaper getSelectedPaper() {
        return selectedPaper;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectPaper(BackgroundPaper paperNo) {
        if (allowDeselect) {
            // When deselect is allowed, passing the same object again (reference equality) clears
            // the selection to null. Another object with the same index replaces it instead.
            selectedPaper = paperNo == selectedPaper ? null : paperNo;
        } else {
            selectedPaper = paperNo;
        }
        notifyDataSetChanged();
    }

    public void setAllowDeselect(boolean allowNo) {
        allowDeselect = allowNo;
    }

    public void selectPaperByIndex(int index) {
        // The selection becomes whatever BackgroundPaper.getPaperByIndex returns for the index.
        selectedPaper = BackgroundPaper.getPaperByIndex(index);
        notifyDataSetChanged();
    }

    public boolean isSelected(BackgroundPaper paperNo) {
        // Matches by index rather than reference. Either side null gives false, so the custom
        // entry is never marked and nothing is marked after a deselect.
        return (selectedPaper != null) && (paperNo != null) && (paperNo.index == selectedPaper.index);
    }

    @Override
    public ViewHolder createViewHolder(View viewNo) {
        return new ViewHolder(viewNo);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolderNo, int iNo) {
        BackgroundPaper paper = null;
        // A position at or beyond items.size() leaves paper null; this is how the custom entry
        // is bound.
        if (iNo < items.size()) {
            paper = items.get(iNo);
        }

        if (paper != null) {
            if (paper.isNone()) {
                viewHolderNo.nameText.setText(R.string.paper_none);
                Drawable drawable = DrawableFactory.createDrawable(cornerRadius, ResourceStrings.getColor(R.color.white));
                viewHolderNo.paperImage.setImageDrawable(drawable);
            } else {
                viewHolderNo.nameText.setText(paper.getStringName(context));
                // Exceptions thrown while starting the Glide load are swallowed, so the tile keeps
                // whatever image its holder showed before.
                try {
                    Context context = this.context;
                    GlideUtil.with(context).load(paper.getPaperIconPath()).apply(imageOptions).into(viewHolderNo.paperImage);
                } catch (Exception e) {
                }
            }
        } else {
            viewHolderNo.nameText.setText(R.string.self_define);

            TypedValue typedValue = ThemeAttrResolver.resolve(context, R.attr.paint_setting_item_text_color);
            Drawable drawable = DrawableFactory.createDrawable(cornerRadius, typedValue.data);
            viewHolderNo.paperImage.setImageDrawable(drawable);
        }

        // The add icon appears only on the custom entry.
        if (paper == null) {
            viewHolderNo.addIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolderNo.addIcon.setVisibility(View.GONE);
        }

        if (paper == null) {
            // The custom entry gets a transparent foreground tint. Paper tiles reset it to null so
            // a recycled holder does not keep that tint.
            ColorStateList tint = ColorStateList.valueOf(ResourceStrings.getColor(R.color.transparent));
            viewHolderNo.paperImage.setForegroundTintList(tint);
        } else {
            viewHolderNo.paperImage.setForegroundTintList(null);
        }

        viewHolderNo.paperImage.setSelected(isSelected(paper));
        // The custom entry's tag is null, so the shared click listener receives null for it.
        viewHolderNo.rootView.setTag(paper);
        bindClickListener(viewHolderNo.rootView);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public long getItemId(int iNo) {
        // Ids equal positions, so with stable ids on, an item moved to another position is treated
        // as a different item.
        return (long) iNo;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameText;
        public ImageView paperImage;
        public ImageView addIcon;

        public ViewHolder(View viewNo) {
            super(viewNo);
            rootView = viewNo;
            nameText = (TextView) viewNo.findViewById(R.id.tv_paper_name);
            paperImage = (ImageView) viewNo.findViewById(R.id.iv_paper);
            addIcon = (ImageView) viewNo.findViewById(R.id.iv_add);
        }
    }
}
