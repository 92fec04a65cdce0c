/*
 * Shows membership packages as selectable rows with a name, a month count, a price and, when
 * discounted, a struck-through original price and a time-limit badge. The displayMode field
 * switches every price between two forms. Mode 0 shows the coin price with the coin label. Any
 * other value shows the price divided by 10 with the rmb label. Selection lives on each item's own
 * flag, which onBindViewHolder reflects in the container's selected state. Each holder picks its
 * background selector once, when it is created.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.result.MemberPkgResult;

import codec.StringDecoder;

import net.evretro.hsjpro.paint.utils.NightModeChecker;

public class VIPTypeAdapter extends BaseAdapter<MemberPkgResult.MemberPkgItem, VIPTypeAdapter.ViewHolder> {

    /**
     * 0 means coin display and anything else means the divided display. Changing it through
     * setDisplayMode does not refresh any rows, so the caller must notify the adapter afterwards.
     */
    public int displayMode = 0;

    public VIPTypeAdapter(Context context) {
        super(context, R.layout.item_vip_type);
    }

    @Override
    public ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Only the item flags are cleared. Rows already on screen keep their selected look until they
     * are rebound.
     */
    public void clearSelection() {
        for (MemberPkgResult.MemberPkgItem item : items) {
            item.setSelected(false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MemberPkgResult.MemberPkgItem item = items.get(position);
        holder.containerView.setSelected(item.isSelected());
        holder.vipTypeView.setText(item.getMenuContent());
        // The month count from the item is followed by a fixed decoded suffix.
        holder.vipTimeView.setText(item.getHowManyMonth() + StringDecoder.decode("jMvAlu7n"));

        // In mode 0 the coin price is shown as it is, and in any other mode it is shown divided by
        // 10.
        holder.priceView.setText(displayMode == 0 ? String.valueOf(item.getWorldCoinPrice()) : String.valueOf((item.getWorldCoinPrice() / 10)));           //VIP价格
        // The tag carries the item, so the shared itemClickListener can tell which package was
        // tapped.
        holder.rootView.setTag(item);
        holder.rootView.setOnClickListener(itemClickListener);
        holder.rmbView.setVisibility(displayMode == 0 ? View.GONE : View.VISIBLE);                                 //￥字样
        holder.sjbView.setVisibility(displayMode == 0 ? View.VISIBLE : View.GONE);                                 //世界币字样


        // The discount block shows only when the current price is strictly below the original. An
        // equal or higher price hides the badge.
        if (item.getWorldCoinPrice() < item.getOrgWorldCoinPrice()) {
            // setFlags replaces every paint flag, which also clears anti-aliasing, so the next
            // line sets it back.
            holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            holder.originalPriceView.getPaint().setAntiAlias(true);
            holder.timeLimitView.setVisibility(View.VISIBLE);                                     //限时字样
            holder.originalPriceView.setVisibility(View.VISIBLE);
            String str = item.getOrgWorldCoinPrice() + StringDecoder.decode("jMv8l+fjhMjx");
            if (displayMode != 0) {
                // In the divided mode the suffix is dropped, and a decoded prefix comes before the
                // original price divided by 10.
                str = StringDecoder.decode("qtY=") + item.getOrgWorldCoinPrice() / 10;
            }
            holder.originalPriceView.setText(str);
        } else {
            // Both branches set visibility because holders are recycled, and a discounted row's
            // state would otherwise remain.
            holder.timeLimitView.setVisibility(View.GONE);
            // INVISIBLE keeps the original price's space in the layout, so rows with and without a
            // discount keep the same spacing.
            holder.originalPriceView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public java.util.List<MemberPkgResult.MemberPkgItem> getItems() {
        return items;
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public View containerView;
        public TextView vipTypeView;
        public TextView vipTimeView;
        public TextView priceView;
        public TextView originalPriceView;
        public TextView timeLimitView;
        public TextView rmbView;
        public TextView sjbView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            containerView = itemView.findViewById(R.id.container);
            timeLimitView = itemView.findViewById(R.id.tv_time_limit);
            vipTypeView = itemView.findViewById(R.id.tv_vip_type);
            vipTimeView = itemView.findViewById(R.id.tv_vip_time);
            priceView = itemView.findViewById(R.id.tv_price);
            originalPriceView = itemView.findViewById(R.id.tv_original_price);
            rmbView = itemView.findViewById(R.id.tv_rmb);
            sjbView = itemView.findViewById(R.id.tv_sjb);

            // The night-mode check runs only here. Holders created before a theme change keep
            // their old background until they are re-created.
            Drawable drawable;
            if (NightModeChecker.getInstance().isNightMode()) {
                drawable = itemView.getContext().getResources().getDrawable(R.drawable.selector_vip_type_night);
            } else {
                drawable = itemView.getContext().getResources().getDrawable(R.drawable.selector_vip_type);
            }
            containerView.setBackground(drawable);
        }
    }
}
