/*
 * Shows a bubble popup that lists a PaintView's layers with the top-most layer first and the
 * current layer highlighted. The static show method inflates the view, sizes and places the popup
 * around a touch point, and wires a click listener. A row tap queues a layer switch on the paint
 * view. That work then posts back to the main-thread handler, which refreshes the list and runs
 * the listener, and the listener fades the bubble out and dismisses it. Thumbnails are rendered
 * through the paint view's queue and applied on the handler, and each step checks that the row
 * still shows the same layer.
 */
package net.evretro.hsjpro.paint.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.managers.CustomLinearManager;
import net.evretro.hsjpro.views.RoundRelativeLayout;
import net.evretro.hsjpro.views.bubbleview.BubbleLinearLayout;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.paintlib.layer.PaintCanvas;
import net.evretro.paintlib.views.PaintView;

import layers.Layer;

import net.evretro.hsjpro.utils.DensityUtils;
import UiUtils.ResourceStrings;
import net.evretro.hsjpro.theme.ThemeResolver;

public class SelLayersView extends BubbleLinearLayout {
    /**
     * Created in onFinishInflate; the private setters below rely on it, so they only work on an
     * inflated view.
     */
    private LayerAdapter mAdapter;

    public SelLayersView(Context context) {
        super(context);
    }

    public SelLayersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelLayersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setLayers(ArrayList<Layer> layers) {
        mAdapter.setLayers2(layers);
    }

    private void setPaintView(PaintView paintView) {
        mAdapter.setPaintView2(paintView);
    }

    private void setListener(View.OnClickListener itemClickListener) {
        mAdapter.setListener(itemClickListener);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView recyclerView = findViewById(R.id.rv);
        Context context = getContext();
        mAdapter = new LayerAdapter(context);
        // Stable ids plus a null item animator let the full refresh after a tap redraw rows in
        // place without change animations.
        mAdapter.setHasStableIds(true);
        recyclerView.setLayoutManager(new CustomLinearManager(context, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).
                color(ThemeResolver.resolve(context, R.attr.all_line_gray).data).sizeResId(R.dimen.divider).build());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(null);
    }

    public static void show(Context context, ArrayList<Layer> layers, PaintView paintView, int x, int y, ViewGroup viewGroup) {
        // The layout's root must be a SelLayersView for this cast to hold; a null parent means it
        // is not attached here.
        SelLayersView v = (SelLayersView) LayoutInflater.from(context).inflate(R.layout.single_finger_db_sel_layers_layout, null);
        RoundRelativeLayout loading = v.findViewById(R.id.rv_parent);
        loading.setRound(DensityUtils.dp(6.5f));
        v.setAlpha(1.0f);
        v.setLayers(layers);
        v.setPaintView(paintView);

        BubbleLinearLayout bubbleLayout = v.findViewById(R.id.bubbleView);
        BubblePopup bubblePopup = new BubblePopup(v, bubbleLayout);
        bubblePopup.setFocusable(false);
        bubblePopup.setOutsideTouchable(true);

        int width = DensityUtils.dp(160);
        // Each row gets 43dp, capped at 6.5 rows, plus 10dp. For example, 3 layers give 3*43+10 =
        // 139dp, and 10 layers give 6.5*43+10 = 289.5dp, truncated to an int.
        int height = (int) (DensityUtils.dp(43) * Math.min(layers.size(), 6.5f) + DensityUtils.dp(10));

        // Show above the touch point if there is room, else below; otherwise use the larger side
        RelativePosition relativePosition = null;
        if (y >= height) {
            relativePosition = new RelativePosition(0, 1);
        } else if ((viewGroup.getHeight() - y) >= height) {
            relativePosition = new RelativePosition(0, 2);
        } else {
            // Neither side fits, so the height shrinks to the space on the larger side. For
            // example, with y = 300 in a 500px container and a 400px popup, 300 >= 250 places it
            // above with a height of 300.
            if (y >= viewGroup.getHeight() / 2) {
                relativePosition = new RelativePosition(0, 1);
                height = y;
            } else {
                relativePosition = new RelativePosition(0, 2);
                height = viewGroup.getHeight() - y;
            }
        }

        bubblePopup.setPopupSize(width, height);
        bubblePopup.setPadding(0, 0, 0, 0);

        // A 1x1 view placed at the touch point gives the popup something to point its arrow at;
        // the dismiss listener removes it from viewGroup again.
        View anchor = new View(context);
        anchor.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        anchor.setX(x);
        anchor.setY(y);
        viewGroup.addView(anchor);
        // The horizontal offset is half the anchor width minus half the popup content's measured
        // width.
        bubblePopup.showArrowTo(anchor, relativePosition, -v.getMeasuredWidth() / 2 + anchor.getWidth() / 2, 0);

        bubblePopup.setOnDismissListener(() -> viewGroup.removeView(anchor));

        // Runs after the new layer is set and the list refreshed. It fades the bubble background
        // from the tapped row's alpha to zero over 100ms, and both the end and cancel callbacks
        // dismiss the popup.
        v.setListener((view) -> {
            ValueAnimator animator = ValueAnimator.ofFloat(view.getAlpha(), 0);
            animator.setDuration(100);
            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                Drawable b = bubblePopup.getBackground();
                if (b != null) {
                    // The animated fraction from 0 to 1 is scaled to the drawable's 0 to 255 alpha
                    // range.
                    b.setAlpha((int) (value * 255));
                    bubblePopup.setBackgroundDrawable(b);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bubblePopup.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    bubblePopup.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();

        });
    }

    public static class LayerViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final View backgroundView;
        public final ImageView thumbView;
        public final ImageView maskThumbView;

        public LayerViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.layer_thumb_iv);
            maskThumbView = itemView.findViewById(R.id.layer_mask_thumb_iv);
            nameView = itemView.findViewById(R.id.layer_name_tv);
            backgroundView = itemView.findViewById(R.id.item_bg);
        }

        public static TextView getNameView(LayerViewHolder layerViewHolder) {
            return layerViewHolder.nameView;
        }

        public static View getBackgroundView(LayerViewHolder layerViewHolder) {
            return layerViewHolder.backgroundView;
        }

        public static ImageView getThumbView(LayerViewHolder layerViewHolder) {
            return layerViewHolder.thumbView;
        }

        public static ImageView getMaskThumbView(LayerViewHolder layerViewHolder) {
            return layerViewHolder.maskThumbView;
        }
    }

    /**
     * The colours are resolved once in the constructor, so later theme changes do not reach them.
     * layers, paintView and clickListener are assigned after construction through the setters.
     */
    public static class LayerAdapter extends RecyclerView.Adapter<LayerViewHolder> {
        public ArrayList<Layer> layers;

        public final Context context;
        /**
         * Bound to the looper of the thread that builds the adapter, which is the inflating thread
         * here; work posted to it runs there.
         */
        public final Handler handler = new Handler();
        public PaintView paintView;
        public View.OnClickListener clickListener;
        public final int selectedBgColor, normalBgColor;
        public final int selectedTextColor, normalTextColor;

        public LayerAdapter(Context context) {
            this.context = context;
            selectedBgColor = ThemeResolver.resolve(context, R.attr.colorAccent).data;
            normalBgColor = Color.TRANSPARENT;
            selectedTextColor = Color.WHITE;
            normalTextColor = ThemeResolver.resolve(context, R.attr.paint_setting_item_text_color).data;
        }

        @NonNull
        @Override
        public LayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.single_finger_db_sel_layers_item, parent, false);
            // A single listener per holder; the tapped layer is read back from the row's tag.
            v.setOnClickListener(this::onItemTap);
            return new LayerViewHolder(v);
        }

        private void dispatchClick(View v) {
            // Rebinding every row moves the highlight to the new current layer before the outer
            // listener starts the fade.
            notifyDataSetChanged();
            clickListener.onClick(v);
        }

        private void onItemTap(View v) {
            // A row that has never been bound has no tag, and the tap is ignored.
            if (v.getTag() != null) {
                Layer layer = (Layer) v.getTag();
                paintView.queueEvent(() -> selectLayerAndRefresh(layer, v));
            }
        }

        private void selectLayerAndRefresh(Layer layer, View v) {
            // Stores the tapped layer's key in the MINE_KEY slot and refreshes it, then posts to
            // the handler so the list refresh and the outer listener run on the handler thread.
            paintView.getLayerManager().setLayerKey(paintView.MINE_KEY, layer.getKey());
            paintView.getLayerManager().refreshLayer(paintView.MINE_KEY);
            handler.post(() -> dispatchClick(v));
        }

        @Override
        public void onBindViewHolder(@NonNull LayerViewHolder holder, int position) {
            // Layers are listed in reverse order, top-most first
            Layer layer = layers.get(layers.size() - position - 1);
            // The previous tag is kept so that thumbnails are re-rendered only when the row now
            // shows a different layer, not on the refresh after a tap.
            Layer lastLayer = (Layer) holder.itemView.getTag();
            holder.itemView.setTag(layer);
            String layerName = layer.getInfo().getName();
            if (TextUtils.isEmpty(layerName)) {
                // A layer with an empty name shows the placeholder string followed by its layer
                // number.
                LayerViewHolder.getNameView(holder).setText(ResourceStrings.getString(R.string.not_name_layer) + layer.getInfo().getLayerNo());
            } else {
                LayerViewHolder.getNameView(holder).setText(layerName);
            }

            Layer currentLayer = paintView.getLayerManager().getLayer(paintView.MINE_KEY);
            // The comparison is by identity with the layer in the MINE_KEY slot.
            LayerViewHolder.getBackgroundView(holder).setBackgroundColor(layer == currentLayer ? selectedBgColor : normalBgColor);
            LayerViewHolder.getNameView(holder).setTextColor(layer == currentLayer ? selectedTextColor : normalTextColor);

            // The mask thumbnail is shown only while the layer reports itself visible.
            LayerViewHolder.getMaskThumbView(holder).setVisibility(layer.isVisible() ? View.VISIBLE : View.GONE);

            if (lastLayer != layer) {
                paintView.queueEvent(() -> loadThumbs(holder, layer));
            }
        }

        private void applyThumbs(LayerViewHolder holder, Layer layer, Bitmap bitmap, Bitmap maskBitmap) {
            // The row may have been rebound while the bitmaps were rendered, so stale bitmaps are
            // dropped.
            if (isSameLayer(holder.itemView, layer)) {
                LayerViewHolder.getThumbView(holder).setImageBitmap(bitmap);
                LayerViewHolder.getMaskThumbView(holder).setImageBitmap(maskBitmap);
            }
        }

        private void loadThumbs(LayerViewHolder holder, Layer layer) {
            // If the GL context is not valid, nothing is rendered and the row keeps whatever
            // thumbnails it had.
            if (paintView.checkGLContextValid()) {
                // The row may have been rebound between queuing and running, so this checks again
                // before rendering.
                if (isSameLayer(holder.itemView, layer)) {
                    // Both thumbnails are rendered in turn on the same 33dp canvas.
                    PaintCanvas thumbCanvas = paintView.getThumbCanvas(DensityUtils.dp(33));
                    Bitmap bitmap = layer.renderThumb(thumbCanvas);
                    Bitmap maskBitmap = layer.renderMaskThumb(thumbCanvas);
                    handler.post(() -> applyThumbs(holder, layer, bitmap, maskBitmap));
                }
            }
        }

        public final boolean isSameLayer(View itemView, Layer layer) {
            Layer lastLayer = (Layer) itemView.getTag();
            // A row with no tag never matches, even when layer is null.
            return lastLayer != null && lastLayer == layer;
        }

        @Override
        public int getItemCount() {
            // Without a list the adapter shows no rows.
            return layers == null ? 0 : layers.size();
        }

        public void setLayers2(ArrayList<Layer> layers) {
            this.layers = layers;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the hash of each layer's key.
            return layers.get(position).getKey().hashCode();
        }

        public void setPaintView2(PaintView paintView) {
            this.paintView = paintView;
        }

        public void setListener(View.OnClickListener listener) {
            this.clickListener = listener;
        }
    }
}
