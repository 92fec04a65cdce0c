/*
 * Backs a RecyclerView of 3D layers shown in reverse list order, the last list entry at the top.
 * Each row shows a highlight for the selected layer, a visibility eye, a rendered thumbnail and an
 * optional mask thumbnail. setData must supply the layers, LayerManager and PaintView before rows
 * bind. Thumbnails are queued on the PaintView as LayerBitmapTask, rendered there, and posted back
 * through the handler to drawPixels. The rootView tag under R.id.add_iv and loadedIds decide when
 * a thumbnail is re-rendered and let late results for recycled holders be dropped. Row and eye
 * clicks arrive at onClick.
 */
package net.evretro.hsjpro.adapter;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.BaseFragment;
import net.evretro.hsjpro.fragments.Paint3dFragment;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.views.LayerImageView;
import net.evretro.paintlib.module.D3.LayerModel;
import net.evretro.paintlib.views.LayerManager;
import net.evretro.paintlib.views.PaintView;

import settings.ThemeSettings;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;
import theme.UiModeListener;

import layers.LayerChangeListener;

/**
 * The adapter itself is the click listener for every row and eye, and re-resolves its theme colors
 * when the UI mode changes.
 */
public class Paint3DLayerItemAdapter extends RecyclerView.Adapter<Paint3DLayerItemAdapter.ViewHolder> implements View.OnClickListener, UiModeListener {

    public BaseFragment fragment;
    public Context context;
    public RecyclerView recyclerView;

    public ArrayList<LayerModel> layers;
    public LayerManager canvas;
    public PaintView paintView;

    public int lineColor;
    public int textColor;
    public int iconTint;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the adapter; refreshTask and thumbnail results both go through it.
     */
    public Handler handler = new Handler();
    /**
     * Checked at bind time, in LayerBitmapTask and again in its poster, so clearing it stops
     * thumbnail work at any of the three stages.
     */
    public boolean bitmapsEnabled;
    public String selectedLayerId = "";
    public Drawable selectedBackground = DrawableFactory.createDrawable(0, ResourceStrings.getColor(R.color.d3_plane_item_bg_color));
    public Drawable roundedBackground = null;
    /**
     * Ids whose thumbnail has been queued at least once; clearLoadedIds makes the next bind of
     * every layer queue a new render.
     */
    public ArrayList<String> loadedIds = new ArrayList<String>();
    public boolean toggleable = false;
    public int anchorIndex = -1;
    public int dragIndex = -1;
    public ColorfulTheme.Builder theme;

    public Paint3dFragment.RefreshDataListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public LayerImageView layerImage;
        public LayerImageView maskImage;
        public ImageView visibilityEye;
        public View layerLine;
        public View foregroundView;
        public View divider;
        public TextView nameText;
        public Context context;

        public ViewHolder(Context context, View viewNot) {
            super(viewNot);
            this.context = context;
            rootView = viewNot;
            layerImage = (LayerImageView) viewNot.findViewById(R.id.layer_imageView);
            maskImage = (LayerImageView) viewNot.findViewById(R.id.layer_mask_imageView);
            visibilityEye = (ImageView) viewNot.findViewById(R.id.iv_visible_eye);
            layerLine = viewNot.findViewById(R.id.iv_layer_line);
            divider = viewNot.findViewById(R.id.line);
            nameText = (TextView) viewNot.findViewById(R.id.tv_layer_name);
            foregroundView = viewNot.findViewById(R.id.layer_foreg);
            // theme is an adapter field, so only the first holder built creates it from the
            // fragment and later holders share it.
            if (theme == null) {
                theme = new ColorfulTheme.Builder(fragment);
            }
        }
    }


    public Paint3DLayerItemAdapter(BaseFragment fragmentNot, RecyclerView recyclerNot, Paint3dFragment.RefreshDataListener listenerNot) {
        this.recyclerView = recyclerNot;
        context = fragmentNot.getContext();
        fragment = fragmentNot;
        listener = listenerNot;
        bitmapsEnabled = true;
        lineColor = ThemeAttrResolver.resolve(context, R.attr.all_line_gray).data;
        textColor = ThemeAttrResolver.resolve(context, R.attr.liuyebi_dialog_text_color).data;
        iconTint = ThemeAttrResolver.resolve(context, R.attr.paint_setting_item_iv_tint_color).data;

        int cornerRadius = ResourceStrings.getDimenPixelSize(R.dimen.corner);
        // Only the last pair of the eight radii is non-zero, so just one corner of this background
        // is rounded.
        roundedBackground = DrawableFactory.createRoundedDrawable(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, cornerRadius, cornerRadius}, ResourceStrings.getColor(R.color.d3_plane_item_bg_color));
    }

    // Refreshes the list, retrying on the handler while the RecyclerView is laying out
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // RecyclerView throws IllegalStateException if notified while it computes layout, so
            // the task reposts itself and retries on a later pass of the handler's loop.
            if (!recyclerView.isComputingLayout()) {
                notifyDataSetChanged();
            } else {
                handler.post(this);
            }
        }
    };

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        int layerItemId = R.layout.item_3d_layer;
        View viewNot = LayoutInflater.from(context).inflate(layerItemId, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(context, viewNot);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int iNot) {
        // Positions run backwards: with three layers, position 0 binds layers.get(2) and position
        // 2 binds layers.get(0). A null entry returns early and leaves the holder as last bound.
        LayerModel layer = layers.get(getItemCount() - iNot - 1);
        if (layer == null) {
            return;
        }

        boolean selected = this.selectedLayerId.equals(layer.getId());
        if (selected) {
            viewHolder.rootView.setBackground(selectedBackground);
        } else {
            viewHolder.rootView.setBackgroundColor(Color.TRANSPARENT);
        }
        viewHolder.visibilityEye.setSelected(layer.isVisible());
        viewHolder.nameText.getPaint().setAntiAlias(true);
        viewHolder.layerImage.setVisibility(View.VISIBLE);

        ArrayList<LayerChangeListener> imgs = layer.getLayerImages();
        // The mask thumbnail shows only when the layer has a first image and that image reports a
        // mask.
        int ex = (imgs.isEmpty()) ? View.GONE : ((imgs.get(0).hasMask()) ? View.VISIBLE : View.GONE);
        viewHolder.maskImage.setVisibility(ex);

        viewHolder.nameText.setText(layer.getName());
        // A selected row uses one fixed color for text and eye. Other rows use theme colors, and
        // the eye tint set just below replaces iconTint based on visibility and night mode.
        if (selected) {
            viewHolder.nameText.setTextColor(-65794);
            viewHolder.visibilityEye.setColorFilter(-65794);
        } else {
            viewHolder.nameText.setTextColor(textColor);
            viewHolder.visibilityEye.setColorFilter(iconTint);

            boolean isNightMode = ThemeSettings.getInstance().isNightMode();
            boolean visible = layer.isVisible();
            if (visible) {
                viewHolder.visibilityEye.setColorFilter(ResourceStrings.getColor(isNightMode ? R.color.liuyebi_dialog_text_color_night : R.color._6e6e70));
            } else {
                viewHolder.visibilityEye.setColorFilter(ResourceStrings.getColor(R.color._bfbfbf));
            }
        }
        viewHolder.layerLine.setBackgroundColor(lineColor);
        viewHolder.divider.setBackgroundColor(lineColor);
        // Storing the layer as the tag lets onClick recover it from the clicked view without
        // mapping a position back.
        viewHolder.visibilityEye.setTag(layer);
        viewHolder.visibilityEye.setOnClickListener(this);
        viewHolder.rootView.setTag(layer);
        viewHolder.rootView.setOnClickListener(this);

        // Position layers.size() - 1 is the bottom row, holding list index 0. 8 is View.GONE, so
        // only that row hides its divider.
        int a = (iNot == layers.size() - 1) ? 8 : 0;
        viewHolder.divider.setVisibility(a);
        boolean includes = loadedIds.contains(layer.getId());
        // Re-render when the holder was last tagged with another layer (it was recycled) or this
        // id was never queued. Rebinding the same holder to an already loaded layer keeps its
        // bitmap.
        if (!layer.getId().equals(viewHolder.rootView.getTag(R.id.add_iv)) || !includes) {
            if (bitmapsEnabled) {
                // The tag is set before queueing so the task and its poster can check whether this
                // holder still shows this layer.
                viewHolder.rootView.setTag(R.id.add_iv, layer.getId());
                if (!includes) {
                    loadedIds.add(layer.getId());
                }

                int itemHeight = DensityUtil.dp2px(52.0F);
                // Width follows the canvas aspect ratio. For example, 156 px height on a 1080x1920
                // canvas gives 156 * 1080 / 1920 = 87.75, truncated to 87.
                int itemWidth = (int) (1.0F * (float) itemHeight * (float) canvas.getWidth() / (float) canvas.getHeight());
                paintView.queueEvent(new LayerBitmapTask(this, layer, viewHolder, itemWidth, itemHeight));
            }
        }
    }

    @Override
    public int getItemCount() {
        int result = (layers == null) ? 0 : layers.size();
        return result;
    }

    @Override
    public long getItemId(int i) {
        // Uses the same reversed mapping as binding and derives the id from the layer id's hash,
        // so two distinct ids with equal hashes would share an item id.
        String id = layers.get(getItemCount() - i - 1).getId();
        int hashCode = id.hashCode();
        return hashCode;
    }

    @Override
    public void onClick(View viewNot) {
        int id = viewNot.getId();
        // Besides the eye, only a view with id item_3d_plane (the row root) is handled; other ids
        // do nothing.
        if (id != R.id.item_3d_plane) {
            if (id == R.id.iv_visible_eye) {
                if (viewNot.getTag() instanceof LayerModel) {
                    LayerModel layer = (LayerModel) viewNot.getTag();
                    ImageView eyeImage = (ImageView) viewNot;
                    // Flips visibility on the model itself, then a full refresh re-tints every eye
                    // for the new state.
                    boolean visible = !layer.isVisible();
                    layer.setVisible(visible);
                    eyeImage.setSelected(visible);
                    notifyDataSetChanged();
                }
            }
        } else {
            if (viewNot.getTag() instanceof LayerModel) {
                LayerModel layer = (LayerModel) viewNot.getTag();
                // Clicking the already selected row reports onLayerSwitched. Clicking any other
                // row makes it the selection and reports onLayerSelected. Both paths rebind to
                // move the highlight.
                if (layer.getId().equals(selectedLayerId)) {
                    if (listener != null) {
                        listener.onLayerSwitched(selectedLayerId);
                    }
                } else {
                    selectedLayerId = layer.getId();
                    if (listener != null) {
                        listener.onLayerSelected(selectedLayerId);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onUiModeChange(Resources.Theme themeNot, int nightMode) {
        // Re-resolves the three theme colors and rebinds so rows pick them up; selectedBackground
        // keeps the color it was built with.
        lineColor = ThemeAttrResolver.resolve(context, R.attr.all_line_gray).data;
        textColor = ThemeAttrResolver.resolve(context, R.attr.liuyebi_dialog_text_color).data;
        iconTint = ThemeAttrResolver.resolve(context, R.attr.paint_setting_item_iv_tint_color).data;
        notifyDataSetChanged();
    }

    /**
     * Needed before the first bind, which reads canvas and paintView. It does not notify the
     * RecyclerView, so the caller must trigger a refresh.
     */
    public void setData(LayerManager layerManagerNot, PaintView paintViewNot, ArrayList<LayerModel> layersNot) {
        canvas = layerManagerNot;
        paintView = paintViewNot;
        layers = layersNot;
    }

    public void setSelectedLayerId(String idNot) {
        selectedLayerId = idNot;
    }

    /**
     * Reuses the view's bitmap when it already shows a BitmapDrawable of exactly w x h, otherwise
     * allocates a new ARGB_8888 one. The row stride is w, so pixels must hold at least w * h
     * values. Null or empty input leaves the image unchanged.
     */
    public final void drawPixels(int wNot, int hNot, int[] pixelsNot, LayerImageView imageNot) {
        if ((wNot <= 0) || (hNot <= 0) || (pixelsNot == null)) {
            return;
        }

        Drawable drawable = imageNot.getDrawable();
        boolean drawBitmap = drawable instanceof BitmapDrawable;
        boolean matchW = drawBitmap && (drawable.getIntrinsicWidth() == wNot);
        boolean matchH = drawBitmap && (drawable.getIntrinsicHeight() == hNot);
        boolean useDrawBitmap = drawBitmap && matchW && matchH;

        Bitmap bitmap = (useDrawBitmap) ? ((BitmapDrawable) drawable).getBitmap() : Bitmap.createBitmap(wNot, hNot, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixelsNot, 0, wNot, 0, 0, wNot, hNot);
        imageNot.setImageBitmap(bitmap);
    }

    /**
     * Removes only the first layer with a matching id and then notifies. No match, a null list or
     * an empty id changes nothing. selectedLayerId and loadedIds are left as they are.
     */
    public void removeLayer(String layerId) {
        if ((layers == null) || TextUtils.isEmpty(layerId)) {
            return;
        }

        for (int i = 0; i < layers.size(); ++i) {
            if (layerId.equals(layers.get(i).getId())) {
                layers.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void clearLoadedIds() {
        loadedIds.clear();
    }

    public ArrayList<LayerModel> getLayers() {
        return layers;
    }

    /**
     * Linear scan by id; returns null when there is no list or no layer carries selectedLayerId.
     */
    public LayerModel getSelectedLayer() {
        if (layers != null) {
            for (int i = 0; i < layers.size(); ++i) {
                LayerModel layer = layers.get(i);
                if (selectedLayerId.equals(layer.getId())) {
                    return layer;
                }
            }
        }
        return null;
    }

    // Renders the layer thumbnails on the paint view's thread, then hands them to the UI thread
    private class LayerBitmapTask implements Runnable {
        private final Paint3DLayerItemAdapter adapter;
        private final LayerModel layer;
        private final Paint3DLayerItemAdapter.ViewHolder holder;
        private final int width;
        private final int height;

        LayerBitmapTask(Paint3DLayerItemAdapter adapterNot, LayerModel layerNot, Paint3DLayerItemAdapter.ViewHolder holderNot, int widthNot, int heightNot) {
            adapter = adapterNot;
            layer = layerNot;
            holder = holderNot;
            width = widthNot;
            height = heightNot;
        }

        @Override
        public void run() {
            // Skips if the layer is not ready or the holder was rebound to another layer after
            // this task was queued.
            boolean idEqual = layer.isReady() && layer.getId().equals(holder.rootView.getTag(R.id.add_iv));
            boolean enabled = adapter.bitmapsEnabled && !layer.getLayerImages().isEmpty();
            if (!idEqual || !enabled) {
                return;
            } else {
                LayerChangeListener linkedLayer = layer.getLayerImages().get(0);
                if (linkedLayer == null) {
                    return;
                }
                // Renders the first layer image twice at thumbnail size, once with the flag false
                // and once with it true. The second array is passed on as the mask pixels. Nothing
                // is posted when the first render returns null.
                int[] pixelData = linkedLayer.renderPixels(width, height, 1, false);
                int[] dataForFlag = linkedLayer.renderPixels(width, height, 1, true);
                if (pixelData != null) {
                    adapter.handler.post(new LayerBitmapPoster(this, pixelData, dataForFlag));
                }
            }
        }

        /**
         * Runs on the handler's thread and applies both rendered arrays to the holder the task
         * captured.
         */
        private class LayerBitmapPoster implements Runnable {
            private final Paint3DLayerItemAdapter.LayerBitmapTask task;
            private final int[] maskPixels;
            private final int[] pixels;

            LayerBitmapPoster(LayerBitmapTask taskNot, int[] pixelsNot, int[] maskPixelsNot) {
                task = taskNot;
                pixels = pixelsNot;
                maskPixels = maskPixelsNot;
            }

            @Override
            public void run() {
                // Re-checks the tag because the holder may have been recycled for another layer
                // between rendering and this post running.
                boolean update = task.layer.getId().equals(task.holder.rootView.getTag(R.id.add_iv));
                boolean enabled = adapter.bitmapsEnabled;
                if (update && enabled) {
                    adapter.drawPixels(task.width, task.height, pixels, task.holder.layerImage);
                    adapter.drawPixels(task.width, task.height, maskPixels, task.holder.maskImage);
                }
            }
        }
    }
}
