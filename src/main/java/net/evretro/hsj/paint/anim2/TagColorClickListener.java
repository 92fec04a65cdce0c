/*
 * Applies a tapped tag color. It closes the popup, then stores the tapped ordinal on the track if
 * it differs from the current one. It then updates the icon, refreshes adapter item 0 and repaints
 * the frame holder's rounded background with the track color for that ordinal. Finally it records
 * the change in gifMakeData.
 */
package net.evretro.hsj.paint.anim2;

import android.view.View;

import net.evretro.hsjpro.R;
import net.evretro.paintlib.enums.LayerTagColor;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

public class TagColorClickListener implements View.OnClickListener {

    public final TagColorAdapter adapter;

    public TagColorClickListener(TagColorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.popup.dismiss();

        Integer colorId = (Integer) v.getTag();
        // Picking the already selected color only closes the popup.
        if (adapter.track.getTagColor() == colorId) {
            return;
        }
        LayerTagColor layerTagColor = LayerTagColor.Companion.fromIndex(colorId);

        adapter.track.setTagColor(colorId);

        adapter.trackAdapter.layout.setTagColorImageView(adapter.imageView, layerTagColor, adapter.nightMode);

        adapter.trackAdapter.notifyItemChanged(0);

        // The background is only repainted when a frame holder was supplied.
        if (adapter.frameHolder != null) {
            View itemView = adapter.frameHolder.itemView;
            // The track color is computed from the ordinal, night mode and the theme's
            // anim_track_bg_color value.
            itemView.setBackground(DrawableFactory.createCornerDrawable(GifScrollLinearLayout.TrackAdapter.cornerRadii(adapter.trackAdapter),
                    (int) LayerTagColor.Companion.getTrackColor(colorId,
                            adapter.nightMode,
                            ThemeAttrResolver.resolveAttribute(GifScrollLinearLayout.TrackAdapter.themeContext(adapter.trackAdapter),
                                    R.attr.anim_track_bg_color).data
                    )));
        }

        adapter.trackAdapter.layout.gifMakeData.setTrackTagColor(adapter.track, layerTagColor);
    }

}
