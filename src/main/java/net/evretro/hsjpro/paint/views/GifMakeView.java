/*
 * Shows a GIF's frames as a horizontal strip of thumbnails with play, add, settings and close
 * buttons, and forwards taps and drag reorders to the listener of a GifFrameManager. setData must
 * supply the PaintView and frame manager before frames are bound or buttons tapped. Thumbnails are
 * rendered on the PaintView's event queue, then posted back through a Handler, and each step
 * checks the item's view tag so a recycled row never shows another frame's image. Refreshes run on
 * the main thread, and a flush flag on every created holder forces thumbnails to be rendered
 * again.
 */
package net.evretro.hsjpro.paint.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.CustomTouchHelperCallback;
import net.evretro.hsjpro.adapter.ItemTouchAdapter;
import net.evretro.hsjpro.managers.CustomLinearManager;
import net.evretro.hsjpro.paint.GifFrameManager;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.hsjpro.paint.utils.ViewAnimator;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.BubbleLinearLayout;

/**
 * Holds the frame manager, the paint view and the strip's adapter, and is also the click listener
 * for its own buttons and the theme listener.
 */
public class GifMakeView extends RRelativeLayout implements View.OnClickListener, ThemeChangeListener {
    private Activity activity;
    private RecyclerView gif_rv;
    private View add_btn;
    private View play_btn;
    private View setting_btn;
    private View close_menu;
    /**
     * Reads the frame list from gifMakeData for its count, stable ids and bindings.
     */
    private GifMakeView.GifFrameAdapter mAdapter;

    private int mLastFrameRate;
    private GifFrameManager gifMakeData;

    /**
     * Created when the view is constructed; refreshRunnable re-posts itself here while the strip
     * is busy.
     */
    private Handler uiHandler = new Handler();
    /**
     * Every holder the adapter has created is added here and never removed, so a flush can mark
     * rows that are not attached at the moment.
     */
    private ArrayList<GifFrameViewHolder> mViewHolders = new ArrayList<>();

    private ItemTouchHelper mItemTouchHelper;

    /**
     * The RecyclerView's default animator, kept so it can be switched on during a drag and off
     * again afterwards.
     */
    private RecyclerView.ItemAnimator originAnimator;

    /**
     * Shared by every frame popup and set again each time one is shown.
     */
    private RelativePosition mRelativePos = new RelativePosition(0, 0);
    /**
     * Created in setData on the calling thread's looper; thumbnail bitmaps are posted through it.
     */
    Handler mHandler;
    PaintView mPaintView;
    public GifMakeView(Context context) {
        super(context);
    }

    public GifMakeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GifMakeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public View getAdd_btn() {
        return add_btn;
    }

    public RecyclerView getGif_rv() {
        return gif_rv;
    }

    public View getPlay_btn() {
        return play_btn;
    }
    /**
     * Records the tinted buttons and the themed background so that onUiModeChange can apply them
     * again.
     */
    private ColorfulTheme.ColorfulBuilder colorfulBuilder;

    /**
     * On tablets the second button set (ids ending in 1) is shown, the divider line and the phone
     * set are hidden, and the fields point at whichever set is visible, so the rest of the class
     * works with either layout.
     */
    public void initViews() {
        if (DeviceUtils.isTablet()) {
            findViewById(R.id.line).setVisibility(GONE);
            findViewById(R.id.opt_btns).setVisibility(GONE);
            findViewById(R.id.opt_btns1).setVisibility(VISIBLE);
            play_btn = findViewById(R.id.play_btn1);
            add_btn = findViewById(R.id.add_btn1);
            setting_btn = findViewById(R.id.setting_btn1);
            close_menu = findViewById(R.id.close_menu1);
        } else {
            findViewById(R.id.opt_btns).setVisibility(VISIBLE);
            findViewById(R.id.opt_btns1).setVisibility(GONE);
            play_btn = findViewById(R.id.play_btn);
            add_btn = findViewById(R.id.add_btn);
            setting_btn = findViewById(R.id.setting_btn);
            close_menu = findViewById(R.id.close_menu);
        }
        play_btn.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        setting_btn.setOnClickListener(this);
        close_menu.setOnClickListener(this);

        colorfulBuilder = new ColorfulTheme.ColorfulBuilder((Activity) getContext());
        colorfulBuilder.addImageTint(R.attr.paint_setting_item_iv_tint_color, play_btn, add_btn, setting_btn, close_menu);
        int radius = ResourceUtils.getDimensionPixelSize(R.dimen.app_setting_view_corner);
        colorfulBuilder.addBackground(this, R.attr.paint_setting_view_bg_color, radius);
        // Sets the rounded background at once from the current theme attribute, because the
        // builder only applies it on a UI-mode change.
        setBackground(ThemeDrawables.createRoundRect
                (radius, ThemeResolver.resolveAttribute(getContext(), R.attr.paint_setting_view_bg_color).data));
    }


    /**
     * Refreshes without scrolling; flush true marks every holder so its thumbnail is rendered
     * again.
     */
    public void notifyDataSetChanged(boolean flush) {
        this.notifyDataSetChanged(false, flush);
    }

    /**
     * While a preview is running, each button first clears the play button's selected state and
     * calls the listener's onPlayStart. Only the settings button then goes on to its normal
     * action. Nothing happens until setData has supplied a manager that has a listener.
     */
    @Override
    public void onClick(View v) {
        ViewAnimator.getInstance().shrink(v);
        switch (v.getId()) {
            case R.id.add_btn:
            case R.id.add_btn1:
                if (gifMakeData != null && gifMakeData.getListener() != null) {
                    if (gifMakeData.isPreviewing()) {
                        play_btn.setSelected(false);
                        gifMakeData.getListener().onPlayStart();
                    } else {
                        gifMakeData.getListener().onSelectionChanged();
                    }
                }
                break;
            case R.id.close_menu:
            case R.id.close_menu1:
                if (gifMakeData != null && gifMakeData.getListener() != null) {
                    if (gifMakeData.isPreviewing()) {
                        play_btn.setSelected(false);
                        gifMakeData.getListener().onPlayStart();
                    } else {
                        gifMakeData.getListener().onRelease();
                    }
                }
                break;
            case R.id.play_btn:
            case R.id.play_btn1:
                if (gifMakeData != null && gifMakeData.getListener() != null) {
                    if (gifMakeData.isPreviewing()) {
                        play_btn.setSelected(false);
                        gifMakeData.getListener().onPlayStart();
                    } else {
                        // Play only takes effect with at least two frames; with one frame or none
                        // the tap is ignored.
                        if (gifMakeData.getFrames().size() >= 2) {
                            play_btn.setSelected(true);
                            gifMakeData.getListener().onLayersChanged();
                        }
                    }
                }
                break;
            case R.id.setting_btn:
            case R.id.setting_btn1:
                if (gifMakeData != null && gifMakeData.getListener() != null) {
                    if (gifMakeData.isPreviewing()) {
                        play_btn.setSelected(false);
                        gifMakeData.getListener().onPlayStart();
                    }
                    gifMakeData.getListener().onViewBound(v);
                }
                break;
        }
    }

    /**
     * initViews must run first so the button fields exist before the list is set up.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        gif_rv = findViewById(R.id.gif_rv);
        mAdapter = new GifMakeView.GifFrameAdapter(getContext());
        // With stable ids, the RecyclerView relies on getItemId, which returns the frame id, so
        // each frame id must be unique.
        mAdapter.setHasStableIds(true);
        // Integer half of the gap, for example 7 px becomes 3 px, so two neighbouring items end up
        // 6 px apart.
        final int spacing = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2.33f) / 2;
        gif_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The first item has no left inset and the last has no right inset, so the outer
                // edges stay flush; a single item gets zero on both sides.
                if (position == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = spacing;
                }
                if (position == mAdapter.getItemCount() - 1) {
                    outRect.right = 0;
                } else {
                    outRect.right = spacing;
                }
            }
        });
        gif_rv.setLayoutManager(new CustomLinearManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        gif_rv.setAdapter(mAdapter);
        // The default animator is saved before it is disabled; onItemSwiped restores it only while
        // a drag is running.
        originAnimator = gif_rv.getItemAnimator();
        // 关掉Item的动画
        gif_rv.setItemAnimator(null);
        attachItemTouchHelper();
    }

    /**
     * The callback is given the adapter, which receives its onItemMove, onItemSwiped and
     * onDragFinished calls.
     */
    private void attachItemTouchHelper() {
        ItemTouchHelper.Callback callback = new CustomTouchHelperCallback(mAdapter, true);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(gif_rv);
    }

    /**
     * Clears only the play button's selected look; the frame manager is left unchanged.
     */
    public void onStopGifPreview() {
        play_btn.setSelected(false);
    }

    /**
     * Does nothing if initViews has not yet created the builder.
     */
    @Override
    public void onUiModeChange(Resources.Theme theme, int newUiMode) {
        if (colorfulBuilder != null)
            colorfulBuilder.build().setTheme(newUiMode);
    }

    /**
     * Row views for one frame; needsRebind starts true, so the first bind always renders a
     * thumbnail.
     */
    static class GifFrameViewHolder extends RecyclerView.ViewHolder {
        public LayerImageView bgView;
        public View selectedView;
        public TextView indexView;
        public View frameView;
        public ImageView thumbView;
        public TextView coverView;
        /**
         * Set back to false only once a rendered bitmap has been placed, so a render that is
         * skipped or stale is tried again on the next bind.
         */
        public boolean needsRebind = true;

        public GifFrameViewHolder(@NonNull View itemView, @NonNull Context context) {
            super(itemView);

            bgView = itemView.findViewById(R.id.bg_view);
            indexView = itemView.findViewById(R.id.index);
            indexView.setBackground(ThemeDrawables.createRoundRectWithStroke(0, 0xFFF6F6F6, 1, 0xFF8A8A8A));
            selectedView = itemView.findViewById(R.id.selected_view);
            selectedView.setBackground(ThemeDrawables.createStrokeRect(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(1), ThemeResolver.resolveAttribute(context, R.attr.colorAccent).data, 0));
            View frameView = itemView.findViewById(R.id.frame);
            frameView.setBackground(ThemeDrawables.createStrokeRect(1, 0, 0xFF8A8A8A));
            thumbView = itemView.findViewById(R.id.thumb_view);
            // The thumbnail image is mirrored vertically.
            thumbView.setScaleY(-1);
            this.frameView = itemView.findViewById(R.id.frame_foreview);
            coverView = itemView.findViewById(R.id.coverTv);
        }
    }

    /**
     * Binds frames from gifMakeData to rows, reorders them during drags, and opens a popup menu
     * when the selected frame is tapped again.
     */
    class GifFrameAdapter extends RecyclerView.Adapter<GifMakeView.GifFrameViewHolder>
            implements View.OnClickListener, ItemTouchAdapter {
        private Context context;
        private boolean dragging = false;
        /**
         * The position where the current drag started, and its latest target; both are -1 when no
         * drag is running.
         */
        private int dragFromPos = -1;
        private int dragToPos = -1;
        /**
         * Waits until the list is neither computing a layout nor scrolling by re-posting itself to
         * uiHandler, then runs a flushing refresh without scrolling.
         */
        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (gif_rv.isComputingLayout() || gif_rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
                    uiHandler.post(this);
                else
                    GifMakeView.this.notifyDataSetChanged(true);
            }
        };

        /**
         * Runs at once if the list is idle, otherwise reschedules itself.
         */
        private void runPendingRefresh() {
            refreshRunnable.run();
        }

        public GifFrameAdapter(Context context) {
            this.context = context;
        }

        /**
         * Compares the frame id with the tag that onBindViewHolder set; it returns false if the
         * tag is null or the view has been rebound to another frame.
         */
        final boolean matchesFrameTag(View VH, int oId) {
            DrawModel.GifFrameData.Builder data = (DrawModel.GifFrameData.Builder) VH.getTag();
            return data != null && data.getId() == oId;
        }
        
        /**
         * Reports the frame to the listener through onFrameBound, then shows a 145 by 105 dp
         * bubble popup under the anchor, with its arrow 8 dp from it.
         */
        private void showFrameMenu(View anchor, DrawModel.GifFrameData.Builder data) {
            if (gifMakeData.getListener() != null)
                gifMakeData.getListener().onFrameBound(data);

            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_gif_item_menu, null);
            BubbleLinearLayout bubbleLayout = (BubbleLinearLayout) contentView.findViewById(R.id.bubbleView);

            View gif_delete_frame = contentView.findViewById(R.id.gif_delete_frame);
            View gif_set_cover = contentView.findViewById(R.id.gif_set_cover);

            final BubblePopup controller = new BubblePopup(contentView, bubbleLayout);

            int bWith = DensityUtils.dpToPx(145);
            int bHeight = DensityUtils.dpToPx(105);
            mRelativePos.setHorizontalPos(0);
            mRelativePos.setVerticalPos(1);
            controller.setPopupSize(bWith, bHeight);
            controller.setPadding(0, 0, DensityUtils.dpToPx(8), DensityUtils.dpToPx(8));
            controller.showArrowTo(anchor, mRelativePos, 0, DensityUtils.dpToPx(8));

            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the popup before acting on either menu item.
                    controller.dismiss();
                    switch (v.getId()) {
                        case R.id.gif_delete_frame:
                            if (gifMakeData.getListener() != null) {
                                // If a preview is running, this tap only ends the preview and does
                                // not remove the frame.
                                if (gifMakeData.isPreviewing()) {
                                    play_btn.setSelected(false);
                                    gifMakeData.getListener().onPlayStart();
                                } else {
                                    gifMakeData.getListener().onFrameRemoved(data.getId());
                                }
                            }
                            break;
                        case R.id.gif_set_cover:
                            List<DrawModel.GifFrameData.Builder> gifFrames = gifMakeData.getFrames();
                            // Finds the frame's index by id, e.g. ids [5, 9, 12] and id 9 give
                            // cover position 1; if the id is not found, the cover falls back to 0.
                            int cPos = 0;
                            for (int i = 0; i < gifFrames.size(); i++) {
                                if (gifFrames.get(i).getId() == data.getId()) {
                                    cPos = i;
                                    break;
                                }
                            }
                            gifMakeData.getFrameData().setCoverPos(cPos);
                            // 同步更新视图
                            notifyGifMakeViewDataSetChanged(false, false);
                            break;
                    }

                }
            };
            gif_delete_frame.setOnClickListener(clickListener);
            gif_set_cover.setOnClickListener(clickListener);
        }

        /**
         * The row currently shaded for a drag; its shade is cleared when another drag starts or
         * the drag ends.
         */
        private GifMakeView.GifFrameViewHolder selectedHolder;

        /**
         * Only direction 2 is handled. It shades the dragged row and turns on the saved animator,
         * so the rows animate their moves during the drag.
         */
        @Override
        public void onItemSwiped(RecyclerView.ViewHolder holder, int direction) {
            if (holder == null) return;
            final GifMakeView.GifFrameViewHolder h = (GifMakeView.GifFrameViewHolder) holder;
            // 2: 开始拖拽
            if (direction == 2) {
                if (selectedHolder != null) selectedHolder.frameView.setBackgroundColor(Color.TRANSPARENT);
                selectedHolder = h;
                h.frameView.setBackgroundColor(0x21000000);
                gif_rv.setItemAnimator(originAnimator);
            }
        }

        /**
         * Reports one move from the first source position to the last target of the whole drag,
         * then resets both to -1. It then runs a flushing refresh, because positions, and
         * therefore thumbnails and index labels, have changed.
         */
        @Override
        public void onDragFinished() {
            if (selectedHolder != null) {
                selectedHolder.frameView.setBackgroundColor(Color.TRANSPARENT);
            }
            // 拖拽完成后关闭Item动画
            gif_rv.setItemAnimator(null);
            dragging = false;

            if (gifMakeData != null) {
                gifMakeData.getListener().onFrameMoved(dragFromPos, dragToPos);
            }
            dragFromPos = -1;
            dragToPos = -1;
            runPendingRefresh();
        }

        /**
         * Moves one frame and shifts the ones between. For example, [A,B,C,D] moving from 1 to 3
         * becomes [A,C,D,B]. Each read of index i comes before any write to i, so the shift is
         * correct even if the list is changed in place.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Only the first move of a drag records its source; later moves only update the
            // target.
            if (!dragging) {
                dragFromPos = fromPosition;
                dragging = true;
            }
            dragToPos = toPosition;

            List<DrawModel.GifFrameData.Builder> datas = gifMakeData.getFrames();
            DrawModel.GifFrameData.Builder data = datas.get(fromPosition);
            if (fromPosition < toPosition) {
                for (int i = fromPosition + 1; i <= toPosition; i++) {
                    // 影响数据集，导致 Adapter.getItemId() 的值发生了变化
                    gifMakeData.getFrameData().setDatas(i - 1, datas.get(i));
                }
            } else {
                for (int i = fromPosition - 1; i >= toPosition; i--) {
                    gifMakeData.getFrameData().setDatas(i + 1, datas.get(i));
                }
            }
            gifMakeData.getFrameData().setDatas(toPosition, data);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        /**
         * Tags the row with its frame and sets its index label, cover badge and selected state
         * right away. The thumbnail is only rendered when the row shows another frame or has been
         * marked for a rebind.
         */
        @Override
        public void onBindViewHolder(@NonNull GifMakeView.GifFrameViewHolder holder, int position) {
            DrawModel.GifFrameData.Builder oldData = (DrawModel.GifFrameData.Builder) holder.itemView.getTag();
            DrawModel.GifFrameData.Builder data = gifMakeData.getFrames().get(position);
            holder.itemView.setTag(data);      // tag与当前帧数据绑定
            int frameId = data.getId();
            // Compares object identity, so the same frame bound again to the same row is not
            // rendered twice unless flushed.
            if (oldData != data || holder.needsRebind) {
                // Rendering runs on the PaintView's queue. The frame id is captured here so each
                // later step can check the row is still showing this frame.
                mPaintView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mPaintView.checkGLContextValid() && matchesFrameTag(holder.itemView, frameId)) {
                            // Renders from the position captured at bind time, not from the frame
                            // id.
                            final Bitmap bitmap = mPaintView.genGifFrameThumbBitmap(position);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checks again on the handler's thread, because the row may
                                    // have been rebound while the bitmap was being rendered.
                                    if (matchesFrameTag(holder.itemView, frameId)) {
                                        holder.thumbView.setImageBitmap(bitmap);
                                        holder.needsRebind = false;
                                    }
                                }
                            });
                        }
                    }
                });
            }
            holder.selectedView.setSelected(data.getId() == gifMakeData.getSelectedFrameId());
            // Labels are counted from 1, so position 0 shows "1".
            holder.indexView.setText((position + 1) + "");
            if (gifMakeData.getFrameData().getCoverPos() == position)
                holder.coverView.setVisibility(VISIBLE);
            else
                holder.coverView.setVisibility(GONE);
        }

        /**
         * Each new holder is added to mViewHolders so that later flushes can reach it.
         */
        @NonNull
        @Override
        public GifMakeView.GifFrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context)
                    .inflate(R.layout.gif_make_item_view, parent, false);
            GifMakeView.GifFrameViewHolder holder = new GifMakeView.GifFrameViewHolder(view, context);
            holder.itemView.setOnClickListener(this);
            mViewHolders.add(holder);
            return holder;
        }

        /**
         * Returns 0 until the manager, its frame data and its frame list all exist.
         */
        @Override
        public int getItemCount() {
            if (gifMakeData != null && gifMakeData.getFrameData() != null
                    && gifMakeData.getFrames() != null)
                return gifMakeData.getFrames().size();
            return 0;
        }

        /**
         * Uses the frame id as the stable id.
         */
        @Override
        public long getItemId(int position) {
            return gifMakeData.getFrames().get(position).getId();
        }

        /**
         * The first tap on a frame selects it through onFrameBound; a tap on the frame that is
         * already selected opens its menu.
         */
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.gif_make_item_view:
                    DrawModel.GifFrameData.Builder data = (DrawModel.GifFrameData.Builder) v.getTag();
                    if (data != null && gifMakeData != null) {
                        if (gifMakeData.getSelectedFrameId() == data.getId()) {
                            if (v.getTag() != null) {
                                showFrameMenu(v, (DrawModel.GifFrameData.Builder) v.getTag());
                            }
                        } else if (gifMakeData.getListener() != null) {
                            gifMakeData.getListener().onFrameBound(data);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Needed before a refresh is requested from a non-main thread, since runOnUiThread is called
     * on it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the PaintView's queue and passes the negated background-hidden flag, then refreshes
     * with a scroll to the selected frame and a flush.
     */
    private void addNewGifFrame() {
        mPaintView.queueEvent(new Runnable() {
            @Override
            public void run() {
                boolean isHide = !mPaintView.getDrawInfo().getAutoSaveDrawDataBuilder().getBgIsHide();
                mPaintView.addNewGifFrame(mPaintView.MINE_KEY, -1, -1, null, isHide, true);
                notifyGifMakeViewDataSetChanged(true, true);
            }
        });
    }

    /**
     * Deletes only if there is at least one frame and the selected id is positive; the refresh
     * afterwards neither scrolls nor flushes.
     */
    private void deleteGifFrame() {
        mPaintView.queueEvent(new Runnable() {
            @Override
            public void run() {
                GifFrameManager gifMakeData1 = mPaintView.getGifMakeData();
                if (gifMakeData1.getFrames().size() > 0 && gifMakeData1.getSelectedFrameId() > 0) {
                    boolean isHide = !mPaintView.getDrawInfo().getAutoSaveDrawDataBuilder().getBgIsHide();
                    mPaintView.deleteGifFrame(mPaintView.MINE_KEY, gifMakeData1.getSelectedFrameId(), isHide, true);
                    notifyGifMakeViewDataSetChanged(false, false);
                }
            }
        });
    }

    /**
     * The arguments arrive as flush, scroll and are passed on as scroll, flush. A call from
     * another thread is moved to the UI thread through the activity. A hidden view is not
     * refreshed.
     */
    private void notifyGifMakeViewDataSetChanged(final boolean flush, final boolean scroll) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (getVisibility() == VISIBLE)
                notifyDataSetChanged(scroll, flush);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getVisibility() == VISIBLE)
                        notifyDataSetChanged(scroll, flush);
                }
            });
        }
    }

    /**
     * Must run before the list is bound; it replaces the manager and paint view, and the new
     * Handler is bound to the calling thread's looper.
     */
    public void setData(PaintView mPaintView, GifFrameManager gifMakeData) {
        this.gifMakeData = gifMakeData;
        this.mPaintView = mPaintView;
        this.mHandler = new Handler();
    }

    /**
     * Before notifying the adapter, it can scroll the strip to the selected frame and can mark
     * every holder for a thumbnail rebind. Nothing happens before onFinishInflate has created the
     * adapter.
     */
    public void notifyDataSetChanged(boolean scroll, boolean flush) {
        if (mAdapter != null) {
            if (scroll) {
                // Looks the selected frame up by id, e.g. selected id 12 in ids [5, 9, 12] scrolls
                // to 2; if no frame matches, it scrolls to 0.
                int pos = 0;
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    if (gifMakeData.getFrames().get(i).getId() == gifMakeData.getSelectedFrameId()) {
                        pos = i;
                        break;
                    }
                }
                gif_rv.scrollToPosition(pos);
            }
            // 标记所有ViewHolder需要重新生成缩略图
            if (flush) {
                // Marks every holder, including detached ones, so the next bind of each renders
                // its thumbnail again.
                for (GifMakeView.GifFrameViewHolder holder : mViewHolders)
                    holder.needsRebind = true;
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
