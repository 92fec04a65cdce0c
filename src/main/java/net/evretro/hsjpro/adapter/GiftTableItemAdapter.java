/*
 * Shows gifts as a row of cards where one card is highlighted as the current choice. The
 * constructor keeps its own list of the visible gifts. Binding fills each card with its picture,
 * name, price and hot value, tags the content view with its gift, and marks the card selected when
 * that gift equals getCurrentItem(). The adapter itself handles clicks for every card. A click
 * stores the tagged gift in current and rebinds all cards, so the highlight moves.
 */
package net.evretro.hsjpro.adapter;

import UiUtils.ResourceStrings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.result.GiftsTable;
import net.evretro.hsjpro.utils.GlideUtil;

import display.DpConverter;

import theme.DrawableFactory;

public class GiftTableItemAdapter extends RecyclerView.Adapter<GiftTableItemAdapter.GiftItemViewHolder> implements View.OnClickListener {
    public ArrayList<GiftsTable.GiftItem> items = new ArrayList<>();
    public Context context;

    /**
     * Stays null until the first click, so the first visible gift is treated as selected until
     * then.
     */
    public GiftsTable.GiftItem current = null;

    /**
     * Uses the clicked gift if there is one, otherwise the first gift in the filtered list, or
     * null when that list is empty. With three visible gifts and no click yet, index 0 is
     * highlighted.
     */
    public GiftsTable.GiftItem getCurrentItem() {
        if (current != null)
            return current;
        else
            return (items == null || items.isEmpty()) ? null : items.get(0);
    }

    public GiftTableItemAdapter(Context context, ArrayList<GiftsTable.GiftItem> items) {
        // 只显示未隐藏的礼物
        for (GiftsTable.GiftItem item : items)
            if (!item.isHidden())
                this.items.add(item);
        this.context = context;
    }

    @NonNull
    @Override
    public GiftItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gift_item_layout, parent, false);
        GiftItemViewHolder holder = new GiftItemViewHolder(view);
        // One listener serves every holder, and it tells cards apart only by the tag set during
        // binding.
        holder.contentView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull GiftItemViewHolder holder, int position) {
        GiftsTable.GiftItem item = items.get(position);
        // A failed image load is only logged, and the text fields below are still bound.
        try {
            GlideUtil.with(context).load(item.getPicSmallUrl()).into(holder.coverImage);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        holder.nameText.setText(item.getName());
        // A coin value of 0 or below shows the free string. A value such as 10 is put into the
        // world_coin_count format.
        holder.priceText.setText(item.getWorldCoin() <= 0 ? ResourceStrings.getString(R.string.free) :
                String.format(ResourceStrings.getString(R.string.world_coin_count), item.getWorldCoin()));
        holder.hotText.setText(String.format(ResourceStrings.getString(R.string.hot_gain),item.getHot()));

        // Both branches set the state, so a recycled card does not keep the previous gift's
        // highlight.
        if (item.equals(getCurrentItem()))
            holder.itemView.setSelected(true);
        else
            holder.itemView.setSelected(false);


        holder.contentView.setTag(item);

    }

    public static class GiftItemViewHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public ImageView coverImage;
        public TextView priceText;
        public TextView nameText;
        public TextView hotText;

        public GiftItemViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.gift_item_content);
            contentView.setBackground(DrawableFactory.createBorderBackground(view.getContext(),
                    DpConverter.dpToPx(2), DpConverter.dpToPx(4)));
            coverImage = view.findViewById(R.id.gift_iv);
            priceText = view.findViewById(R.id.gift_price_tv);
            hotText = view.findViewById(R.id.gift_hot_tv);
            nameText = view.findViewById(R.id.gift_name_tv);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gift_item_content) {
            current = (GiftsTable.GiftItem) v.getTag();
            // A full rebind is needed because both the old and the new selected card must redraw.
            notifyDataSetChanged();
        }
    }
}
