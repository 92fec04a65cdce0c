/*
 * Lists LayerTagColor entries in a popup so one track's tag color can be chosen. Each row shows
 * the color's name and a rounded swatch, plus a selection mark when the entry's ordinal matches
 * the track's stored tag color. The row's root view keeps the ordinal as its tag. It also gets a
 * TagColorClickListener, which reads that tag and uses the popup, image view and frame holder held
 * here to apply the choice.
 */
package net.evretro.hsj.paint.anim2;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.LayerFragment;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.paintlib.enums.LayerTagColor;

import track.AnimTrack;
import theme.DrawableFactory;

import UiUtils.DensityUtil;

public class TagColorAdapter extends RecyclerView.Adapter {

    public final GifScrollLinearLayout.TrackAdapter trackAdapter;
    public final LayerTagColor[] colors;
    public final boolean nightMode;
    public final AnimTrack track;
    public final BubblePopup popup;
    public final ImageView imageView;
    public final GifScrollLinearLayout.FrameViewHolder2 frameHolder;

    public TagColorAdapter(GifScrollLinearLayout.TrackAdapter trackAdapter,
                    LayerTagColor[] colors,
                    boolean nightMode,
                    AnimTrack track,
                    BubblePopup popup,
                    ImageView imageView,
                    GifScrollLinearLayout.FrameViewHolder2 frameHolder) {
        this.trackAdapter = trackAdapter;
        this.colors = colors;
        this.nightMode = nightMode;
        this.track = track;
        this.popup = popup;
        this.imageView = imageView;
        this.frameHolder = frameHolder;
    }

    // 设置item的个数
    @Override
    public int getItemCount() {
        // One row per entry of the colors array.
        return colors.length;
    }

    // 设置各个控件的显示和值
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LayerFragment.TagViewHolder viewHolder = (LayerFragment.TagViewHolder) holder;
        LayerTagColor color = colors[position];
        viewHolder.nameText.setText(color.getNameResId());
        // Ordinal 0 is drawn as a gray outline with a transparent fill instead of a filled swatch.
        if (color.ordinal() == 0) {
            viewHolder.iconImage.setImageDrawable(
                    DrawableFactory.createStrokeRoundRectDrawable(DensityUtil.dp2px(4f), Color.TRANSPARENT, DensityUtil.dp2px(1f), 0xFFB3B3B3));
        } else {
            // Other entries use the night color when nightMode is set, otherwise the day color.
            viewHolder.iconImage.setImageDrawable(
                    DrawableFactory.createRoundRectDrawable(DensityUtil.dp2px(4f), (int)
                            (nightMode ? color.getColorNight() : color.getColor())));
        }

        // The track stores the ordinal itself, so a plain int comparison decides which row shows
        // the mark.
        if (color.ordinal() == track.getTagColor()) {
            viewHolder.selectFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectFlag.setVisibility(View.INVISIBLE);
        }

        // The ordinal is boxed as an Integer, which TagColorClickListener casts back.
        viewHolder.rootView.setTag(color.ordinal());

        // A new listener is set on every bind, and all of them share this adapter.
        viewHolder.rootView.setOnClickListener(new TagColorClickListener(this));
    }

    // 创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the layout's context and attachToRoot false, since RecyclerView adds the
        // view itself.
        View itemView = LayoutInflater.from(this.trackAdapter.layout.getContext()).inflate(R.layout.spinner_drop_down_item, parent, false);
        LayerFragment.TagViewHolder viewHolder = new LayerFragment.TagViewHolder(itemView);
        return viewHolder;
    }
}
