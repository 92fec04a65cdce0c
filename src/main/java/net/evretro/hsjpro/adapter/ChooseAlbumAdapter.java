/*
 * Lists albums to choose from, each row showing the album name and a rounded cover image loaded
 * through Glide. An album counts as joined when its own flag is set or its id is in joinedIds, and
 * joined rows get a rounded, accent-colored background drawable. Binding a row whose id is in
 * joinedIds also sets that album's joined flag. getJoinedAlbums collects the joined albums in list
 * order. Row taps go to the shared click listener, with the row position stored as the view's tag.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.album.model.PaintAlbum;
import net.evretro.hsjpro.common.RoundedCornersTransformation;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.GlideUtil;

public class ChooseAlbumAdapter extends BaseAdapter<PaintAlbum, ChooseAlbumAdapter.ViewHolder> {

    /**
     * The adapter owns this list; setJoinedIds replaces its contents rather than keeping the
     * caller's list.
     */
    private ArrayList<Integer> joinedIds;
    private RequestOptions imageOptions;

    public ChooseAlbumAdapter(Context context) {
        super(context);
        this.joinedIds = new ArrayList<>();
        // Every cover image gets the same rounded-corner transform, which is built once here.
        imageOptions = new RequestOptions().transform(new RoundedCornersTransformation(4));
    }


    /**
     * Builds a new list on each call, in item order; it is empty when there are no items.
     */
    public ArrayList<PaintAlbum> getJoinedAlbums() {
        ArrayList<PaintAlbum> albums = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (PaintAlbum a : items) {
                if (a.isJoined() || joinedIds.contains(a.getId())) {
                    albums.add(a);
                }
            }
        }
        return albums;
    }

    public List<PaintAlbum> getAlbums() {
        return items;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_album, parent, false);
        ChooseAlbumAdapter.ViewHolder holder = new ChooseAlbumAdapter.ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(ChooseAlbumAdapter.ViewHolder holder, int position) {
        // Rows are recycled, so each bind resets visibility: the title and image are shown and the
        // create-album view is hidden.
        holder.titleText.setVisibility(View.VISIBLE);
        holder.headImage.setVisibility(View.VISIBLE);
        holder.createAlbumView.setVisibility(View.GONE);

        PaintAlbum album = items.get(position);
        holder.titleText.setText(album.getAlbumName());

        // A GlideUtil.GlideException from getting the request manager is printed, and the row is
        // shown without loading a cover.
        try {
            GlideUtil.getContextManager(context)
                    .load(album.getPicUrl())
                    .apply(imageOptions)
                    .into(holder.headImage);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }

        // An id in joinedIds also sets the album's joined flag.
        if (joinedIds.contains(album.getId()) || album.isJoined()) {
            if (joinedIds.contains(album.getId())) {
                items.get(position).setJoined(true);
            }
            Drawable bg = ThemeDrawables.createRoundRect(
                    DensityUtil.dp2px(4.0f),
                    0,
                    DensityUtil.dp2px(2.0f),
                    ThemeResolver.resolveAttr(context, R.attr.colorAccent).data
            );
            holder.contentView.setBackground(bg);
        } else {
            // Cleared here because a recycled row may still carry the highlight from an album
            // bound to it earlier.
            holder.contentView.setBackground(null);
        }

        // The tag lets the shared click listener find the position of the tapped album.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return null;
    }

    /**
     * Passing null leaves the set of joined ids empty.
     */
    public void setJoinedIds(ArrayList<Integer> joinedIds) {
        this.joinedIds.clear();
        if (joinedIds != null)
            this.joinedIds.addAll(joinedIds);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView headImage;
        public TextView titleText;
        public View contentView;
        public View createAlbumView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            headImage = itemView.findViewById(R.id.img_head);
            titleText = rootView.findViewById(R.id.tv_title);
            contentView = rootView.findViewById(R.id.content_view);

            // The create-album view gets a gray rounded background here, but onBindViewHolder
            // hides it on every bind.
            createAlbumView = rootView.findViewById(R.id.create_new_album);
            Drawable bg = ThemeDrawables.createRoundRect(
                    DensityUtil.dp2px(4.0f),
                    0,
                    DensityUtil.dp2px(2.0f),
                    ThemeResolver.resolveAttr(context, R.attr.all_line_gray).data
            );
            createAlbumView.setBackground(bg);
        }
    }
}
