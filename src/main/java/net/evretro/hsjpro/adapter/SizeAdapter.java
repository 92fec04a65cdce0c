/*
 * Shows preset canvas sizes. Each row has a label, a rounded tile filled with the theme input
 * color, and a bordered shape whose proportions follow the preset's width and height. One preset
 * at a time can be selected, matched by object identity; in deselectable mode, choosing the
 * selected preset again clears it. findSize looks up a preset by its exact pixel size. The item
 * list, context and click binding come from BaseAdapter.
 */
package net.evretro.hsjpro.adapter;

import UiUtils.ResourceStrings;
import net.evretro.hsjpro.utils.DensityUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.CreateCanvasActivity;
import net.evretro.hsjpro.utils.GlideUtil;

import common.CircleCoverTransform;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

/**
 * 创建画布 的 画布预设尺寸组件
 */
public class SizeAdapter extends BaseAdapter<CreateCanvasActivity.PresetSizeItem, SizeAdapter.ViewHolder> {


    public RequestOptions requestOptions;
    public int cornerRadius;
    public Drawable backgroundDrawable;
    public CreateCanvasActivity.PresetSizeItem selectedSize = null;
    public boolean deselectable = false;

    public SizeAdapter(Context context, int itemResId) {
        super(context, itemResId);
        // Pairs with getItemId, which returns the position as the id.
        setHasStableIds(true);
        cornerRadius = ResourceStrings.getDimensionPixelSize(R.dimen.dp_8);
        // The tile's source is a ColorDrawable made in memory, and disk caching is turned off for
        // it.
        requestOptions = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new CircleCoverTransform(8))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        backgroundDrawable = new ColorDrawable(ThemeAttrResolver.resolveAttribute(context, R.attr.create_canvas_input_bg_color).data);
    }

    /**
     * Returns the first preset whose width and height both match exactly. It returns null when
     * none matches or the list is null. The order of the sides matters: asking for 1080x1920 does
     * not find a 1920x1080 preset.
     */
    public CreateCanvasActivity.PresetSizeItem findSize(int width, int height) {
        if (items == null) {
            return null;
        }
        for (CreateCanvasActivity.PresetSizeItem current : items) {
            if (current != null && current.width == width
                    && current.height == height) {
                return current;
            }
        }
        return null;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectSize(CreateCanvasActivity.PresetSizeItem item) {
        // With deselectable off, choosing the same preset again keeps it selected; with it on, the
        // second pick clears it. The whole list is redrawn, since the previously selected row is
        // not tracked by position.
        if (deselectable) {
            if (item == selectedSize) {
                selectedSize = null;
            } else {
                selectedSize = item;
            }
        } else {
            selectedSize = item;
        }
        notifyDataSetChanged();
    }

    public boolean isSelectedSize(CreateCanvasActivity.PresetSizeItem item) {
        // Compares identity, so a different object with the same size counts as not selected.
        return selectedSize != null && item != null && item == selectedSize;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CreateCanvasActivity.PresetSizeItem item = null;
        if (position < items.size()) {
            item = items.get(position);
        }
        holder.nameView.setText(item.getLabel());
        try {
            GlideUtil.with(context)
                    .load(backgroundDrawable)
                    .apply(requestOptions)
                    .into(holder.paperView);
        } catch (Exception e){
            //ignore
        }
        holder.paperView.setForegroundTintList(null);
        // The selected flag lets the tile draw its selected state for the chosen preset.
        holder.paperView.setSelected(isSelectedSize(item));

        // The root carries the preset as its tag for the click binding at the end of this method.
        holder.rootView.setTag(item);
        // Keeps the short side at 18dp and stretches the long side by the ratio. If dp2px(18) is
        // 54, a 1080x1920 preset gives a ratio of about 1.78 and a 54x96 shape, and 1920x1080
        // gives 96x54.
        int size = DensityUtils.dp2px(18.0f);
        if (item.height > item.width) {
            // 竖图
            float ratio = item.height * 1.0f / item.width;//竖图时，高度/宽度 = 比例
            // The shape is sized in two places, the view's layout params and the drawable's
            // bounds, and both are changed together.
            if (holder.addView.getLayoutParams() != null) {
                holder.addView.getLayoutParams().width = size;
                holder.addView.getLayoutParams().height =
                        (int) (size * ratio);
            }
            if (ViewHolder.getBorderDrawable(holder) != null) {
                // The bounds are computed from the original 18dp square, so a recycled holder
                // reshaped by an earlier bind gets the same size as a fresh one.
                ViewHolder.getBorderDrawable(holder).setBounds(0, 0,
                        size, (int) (size * ratio));
            }
        } else {
            // 横图
            float ratio = item.width * 1.0f / item.height; // 横图时，宽度/高度 = 比例
            // A square preset also reaches this branch, with ratio 1, and keeps an 18dp square.
            if (holder.addView.getLayoutParams() != null) {
                holder.addView.getLayoutParams().height = size;
                holder.addView.getLayoutParams().width =
                        (int) (size * ratio);
            }

            if (ViewHolder.getBorderDrawable(holder) != null) {
                ViewHolder.getBorderDrawable(holder).setBounds(0, 0,
                        (int) (size * ratio),
                        size);
            }
        }
        bindClickListener(holder.rootView);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Uses the position as the id, to go with setHasStableIds(true) in the constructor.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView nameView;
        public ImageView paperView;
        public ImageView addView;
        /**
         * Built once per holder as an 18dp square. onBindViewHolder resets its bounds on every
         * bind.
         */
        public Drawable borderDrawable;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            nameView = view.findViewById(R.id.tv_paper_name);
            paperView = view.findViewById(R.id.iv_paper);
            addView = view.findViewById(R.id.iv_add);
            // Clearing the image tint keeps the drawable's own colors.
            addView.setImageTintList(null);

            // Every holder starts as an 18dp square, and each bind then stretches one side to the
            // preset's proportions.
            int size = DensityUtils.dp2px(18.0f);
            ViewGroup.LayoutParams lp = addView.getLayoutParams();
            lp.width = size;
            lp.height = size;
            addView.setLayoutParams(lp);
            borderDrawable = DrawableFactory
                    .createRoundRect(
                            DensityUtils.dp2px(0.67f),
                            0,
                            DensityUtils.dp2px(1.33f),
                            ThemeAttrResolver.resolveAttribute(
                                    itemView.getContext(), R.attr.create_canvas_iv_rect_tint_color).data);
            borderDrawable.setBounds(0, 0, size, size);
            addView.setImageDrawable(borderDrawable);
        }

        public static Drawable getBorderDrawable(ViewHolder holder) {
            return holder.borderDrawable;
        }
    }
}
