/*
 * Reads a layer's pixels at thumbnail size inside the paint view's queued event and hands them to
 * ThumbnailApplyTask on the adapter's handler. It does nothing if the layer has no renderer, the
 * row now shows another layer, or thumbnails are off.
 */
package net.evretro.hsjpro.adapter;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.layer.Layer;

class ThumbnailLoadTask implements Runnable {
    final LayerItemAdapter adapter;
    final Layer layer;
    final LayerItemAdapter.ViewHolder holder;
    final int width;
    final int height;

    ThumbnailLoadTask(LayerItemAdapter adapter, Layer layer, LayerItemAdapter.ViewHolder holder, int w, int h) {
        this.adapter = adapter;
        this.layer = layer;
        this.holder = holder;
        this.width = w;
        this.height = h;
    }

    @Override
    public void run() {
        if (layer.hasRenderer() && layer.getId().equals(holder.root.getTag(R.id.add_iv)) && adapter.thumbnailsEnabled) {
            //try to get thumbnail
            int[] pixels = layer.getPixels(width, height, 1);

            // Without pixels, the row keeps its previous image.
            if (pixels == null) {
                return;
            }

            adapter.handler.post(new ThumbnailApplyTask(this, pixels));
        }
    }
}
