/*
 * Shows draft covers in a grid. Each cover is loaded through Glide with a shared set of request
 * options, and a paid marker appears when the draft's charge type is 2. Each cover's height
 * follows the column width the caller passes in, and each row is tagged with its draft item for
 * the click listener the caller supplies. setItems replaces the list contents and addItems appends
 * to them; neither refreshes the view.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ruffian.library.widget.RImageView;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.result.SelectDraftResult;
import net.evretro.hsjpro.utils.GlideUtil;

import common.CircleCoverTransform;

/**
 * 选择云端图片的模块
 */

public class SelectDraftAdapter extends RecyclerView.Adapter<SelectDraftAdapter.ViewHolder> {

    public int spanCount = 6;
    /**
     * Read when each holder is created, so it must be set through setOnClickListener before the
     * first holders are made. Holders made earlier keep the old listener, or none.
     */
    public View.OnClickListener itemClickListener;
    public ArrayList<SelectDraftResult.SelectDraftItem> items;
    public int itemWidth = 0;
    public Context context;
    /**
     * Shared by every bind: shows the error drawable when loading fails and applies
     * CircleCoverTransform(6).
     */
    public RequestOptions requestOptions =  new RequestOptions()
            .error(R.drawable.ic_img_load_error)
            .fitCenter()
            .transform(new CircleCoverTransform(6));

    public SelectDraftAdapter(Context context, int spanCount, int width) {
        this.context = context;
        this.spanCount = spanCount;
        this.itemWidth = width;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RImageView coverView;
        public ImageView vipView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_pic);
            vipView = itemView.findViewById(R.id.iv_vip);
            itemView.setOnClickListener(itemClickListener);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_select_draft,parent,false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    /**
     * Changes only the stored values. Rows already bound keep their old height until they are
     * bound again.
     */
    public void setSpanAndWidth(int spanCount,int itemWidth){
        this.spanCount = spanCount;
        this.itemWidth = itemWidth;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 隐藏付费的角标
        holder.vipView.setVisibility(View.GONE);
        SelectDraftResult.SelectDraftItem item = items.get(position);
        // A GlideException is logged and the row keeps no new cover, while the marker, height and
        // tag below are still set.
        try {
            GlideUtil
                    .getContextManager(context)
                    .load(item.getCoverUrl())
                    .apply(requestOptions)
                    .into(holder.coverView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

        // 是否是付费绘画 图标
        holder.vipView.setVisibility(item.getChargeType() == 2 ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams layoutParams = holder.coverView.getLayoutParams();

        // Multiplying before dividing keeps the integer result close: width 230 gives 23000/76 =
        // 302, while dividing first would give 230/76*100 = 300. Width 228 gives 300 either way.
        layoutParams.height = itemWidth * 100 / 76;

        // The click listener set through setOnClickListener gets this row view, which carries the
        // draft as its tag.
        holder.itemView.setTag(item);
    }

    /**
     * Clears the adapter's own list and then copies the drafts in, so a null argument leaves the
     * list empty.
     */
    public void setItems(ArrayList<SelectDraftResult.SelectDraftItem> drafts){
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        if (drafts == null) return;
        items.addAll(drafts);
    }

    /**
     * Unlike setItems, a null argument leaves the current list untouched.
     */
    public void addItems(ArrayList<SelectDraftResult.SelectDraftItem> items){
        if (items == null) return;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.itemClickListener = listener;
    }
}
