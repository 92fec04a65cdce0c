/*
 * Binds a list of 3D camera keyframe models into RecyclerView items. Each item shows a rendered
 * cover image, optional pre-time and keep-time labels, and a timeline view whose width sets the
 * item's width. setData must supply both the list and the PaintView before binding, because each
 * cover is rendered by a CoverLoadTask queued on the PaintView and then posted back through a
 * shared Handler. The selected index and playing flag are plain fields read on each bind, so
 * callers change them and then rebind. Clicks from each timeline view pass through this adapter to
 * the listener given at construction.
 */
package net.evretro.hsjpro.adapter;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.D3KeyframeFullModel;
import net.evretro.hsjpro.paint.views.D3KeyframeTimeView;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.paintlib.module.D3.D3Camera;
import net.evretro.paintlib.views.PaintView;

import codec.StringDecoder;

public class Paint3DCameraItemAdapter extends RecyclerView.Adapter<Paint3DCameraItemAdapter.ViewHolder> implements D3KeyframeTimeView.ClickListener {

    private final Context context;
    private PaintView paintView;
    private NumberFormat numberFormat;
    private ArrayList<D3KeyframeFullModel> models;
    private final D3KeyframeTimeView.ClickListener clickListener;
    private boolean playing;
    /**
     * -1 matches no position, so no item is drawn as selected until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter, and
     * every BitmapPostTask is delivered there.
     */
    private final Handler mainHandler = new Handler();

    public Paint3DCameraItemAdapter(Context context, D3KeyframeTimeView.ClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        // The US locale gives a '.' decimal point, and the two digit limits force exactly one
        // fraction digit: 3 formats as "3.0" and 1.26 as "1.3".
        numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private ColorfulTheme.Builder themeListener;

    public void setThemeListener(ColorfulTheme.Builder builder) {
        this.themeListener = builder;
    }

    /**
     * Callers pass a keyframe id rather than an adapter position, so this is true only while the
     * view's tag still holds a keyframe with that id. A view with no tag yet returns false.
     */
    private boolean hasMatchingTag(View itemView, int position) {
        D3Camera.KeyFrameSelection oldTag = (D3Camera.KeyFrameSelection) itemView.getTag();
        return oldTag != null && oldTag.id == position;
    }

    // Renders the keyframe cover on the GL thread and hands it back to the item if it still shows that keyframe.
    private class CoverLoadTask implements Runnable {

        private final Paint3DCameraItemAdapter adapter;
        private final Paint3DCameraItemAdapter.ViewHolder holder;
        private final int position;
        private final D3Camera.KeyFrameSelection keyframe;

        public CoverLoadTask(Paint3DCameraItemAdapter adapter, ViewHolder holder, int position, D3Camera.KeyFrameSelection keyframe) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
            this.keyframe = keyframe;
        }

        @Override
        public void run() {
            // Rendering is skipped if the GL context is gone or the holder has already been
            // rebound to a different keyframe.
            if (paintView.checkGLContextValid() && adapter.hasMatchingTag(holder.itemView, position)) {
                Bitmap bitmap = paintView.get3DModule().renderCover(keyframe);
                mainHandler.post(new BitmapPostTask(bitmap));
            }
        }


        private class BitmapPostTask implements Runnable {

            private final Bitmap bitmap;

            public BitmapPostTask(Bitmap bitmap) {
                this.bitmap = bitmap;
            }

            @Override
            public void run() {
                // The tag is checked again because the holder may be rebound between rendering and
                // delivery. A null bitmap leaves the old image in place but still ends the pending
                // load.
                if (adapter.hasMatchingTag(holder.itemView, position)) {
                    if (bitmap != null) {
                        holder.coverView.setImageBitmap(bitmap);
                    }
                    holder.needsCoverLoad = false;
                }
            }
        }
    }

    public ArrayList<D3KeyframeFullModel> getModels() {
        return models;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_3d_camere, parent, false);
        return new ViewHolder(view, themeListener);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder is not reached before setData
        // supplies models.
        return models == null ? 0 : models.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        D3KeyframeFullModel model = models.get(position);

        // The previous tag is read before it is overwritten, so the check further down can tell
        // whether this holder already showed the same keyframe object.
        D3Camera.KeyFrameSelection oldTag = (D3Camera.KeyFrameSelection) holder.itemView.getTag();
        D3Camera.KeyFrameSelection keyframe = model.keyframe;

        holder.itemView.setTag(keyframe);
        // The adapter position is stored under a separate key, leaving the default tag for the
        // keyframe itself.
        holder.itemView.setTag(R.id.view_3d_camere, position);

        if (keyframe.keepTime > 0) {
            // The stored value is divided by one million; for example, a keepTime of 2,500,000
            // becomes 2.5 and is shown as "2.5" followed by the decoded suffix.
            float keepTime = keyframe.keepTime * 1.0f / 1000.0f / 1000.0f;
            holder.keepTimeText.setText(numberFormat.format(keepTime) + StringDecoder.decode("Gw=="));
            holder.keepTimeText.setVisibility(View.VISIBLE);
        } else {
            holder.keepTimeText.setVisibility(View.GONE);
        }

        float preTime = keyframe.preTime * 1.0f / 1000.0f / 1000.0f;
        holder.preTimeText.setText(numberFormat.format(preTime) + StringDecoder.decode("Gw=="));

        final int id = keyframe.id;
        // This is a reference comparison. A new cover is queued when the holder shows a different
        // keyframe object, or when an earlier load never delivered.
        if (oldTag != keyframe || holder.needsCoverLoad) {
            paintView.queueEvent(new CoverLoadTask(this, holder, id, keyframe));
        }
        // Every bind refreshes the playing state, the selection highlight and the click routing,
        // because a recycled holder keeps whatever its previous item set.
        holder.timeView.setPlaying(playing)
                .setCurrentSelect(selectedIndex == position)
                .setClickListener(this)
                .setKeyframe(model);

        // The whole item takes the timeline's computed width, so longer keyframes produce wider
        // items.
        int viewTotalWidth = (int) holder.timeView.getViewTotalWidth();
        holder.timeView.getLayoutParams().width = viewTotalWidth;
        holder.itemView.getLayoutParams().width = viewTotalWidth;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.backgroundView.getLayoutParams();
        // The background starts 1dp past the pre-time segment of the timeline.
        layoutParams.leftMargin = (int) holder.timeView.getPreViewWidth() + DensityUtils.dp(1.0f);

        // The pre-time label is sized to the pre-time segment so its text sits over that part of
        // the timeline.
        if (keyframe.preTime > 0) {
            ViewGroup.LayoutParams preTimeTextLayoutParams = holder.preTimeText.getLayoutParams();
            preTimeTextLayoutParams.width = (int) holder.timeView.getPreViewWidth();
            holder.preTimeText.setVisibility(View.VISIBLE);
        } else {
            holder.preTimeText.setVisibility(View.GONE);
        }


    }

    public void setData(ArrayList<D3KeyframeFullModel> keyframes, PaintView paintView) {
        this.models = keyframes;
        this.paintView = paintView;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setPlaying2(boolean playing) {
        this.playing = playing;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final D3KeyframeTimeView timeView;
        final FrameLayout backgroundView;
        final TextView keepTimeText;
        final TextView preTimeText;
        /**
         * Starts true so the first bind always queues a cover. Only BitmapPostTask clears it.
         */
        boolean needsCoverLoad = true;


        public ViewHolder(@NonNull View itemView, ColorfulTheme.Builder themeListener) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            timeView = itemView.findViewById(R.id.timeView);
            backgroundView = itemView.findViewById(R.id.bgIvView);
            keepTimeText = itemView.findViewById(R.id.tv_keep_time);
            preTimeText = itemView.findViewById(R.id.tv_pre_time);

            // Theming is optional and applies only if setThemeListener was called before the
            // holders were created.
            if (themeListener != null) {
                themeListener.with(timeView).setTitleColor(R.attr.d3_keyframe_camera_title_color, keepTimeText, preTimeText);
            }
        }


    }

    /**
     * The keyframe id is used as the item id, falling back to the position when the keyframe is
     * null. RecyclerView only uses these ids when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        D3Camera.KeyFrameSelection keyframe = models.get(position).keyframe;
        return keyframe != null ? keyframe.id : position;
    }


    @Override
    public void onCoverViewClick(D3KeyframeFullModel keyframe) {
        // Forwards the click to the constructor's listener, and does nothing if that listener is
        // null.
        if (clickListener != null) clickListener.onCoverViewClick(keyframe);
    }

    @Override
    public void onSettigPreTimeViewClick(D3KeyframeFullModel keyframe) {
        if (clickListener != null) clickListener.onSettigPreTimeViewClick(keyframe);
    }
}
