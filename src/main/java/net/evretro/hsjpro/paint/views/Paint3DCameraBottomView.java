/*
 * Shows the keyframes of a PaintView's 3D module as a horizontal RecyclerView strip, with close,
 * camera and play buttons, and passes user actions to an ItemClickListener. The order of setup
 * matters: onFinishInflate finds the child views and binds clicks, init(activity) tints the
 * buttons and builds the adapter, and show(paintView) stores the PaintView and reloads the models
 * through getData(). During playback the owner calls onPlayStateChagned, then onPlayFrame or
 * onPlayBetween. These update each model's progress fields and the selected index, and the adapter
 * redraws from them. The playing flag blocks editing clicks while playback runs, and finishing
 * holds back a close until playback reports that it has stopped.
 */
package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.ruffian.library.widget.RRelativeLayout;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.adapter.Paint3DCameraItemAdapter;
import net.evretro.hsjpro.managers.SpeedyLinearLayoutManager;
import net.evretro.hsjpro.model.D3KeyframeFullModel;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.paintlib.module.D3.D3KeyFrames.KeyFrameSelection;
import net.evretro.paintlib.views.PaintView;

import device.OrientationChecker;

import theme.UiModeListener;
import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

public class Paint3DCameraBottomView extends RRelativeLayout implements View.OnClickListener, UiModeListener, D3KeyframeTimeView.ClickListener {

    /**
     * Created in initData on each init call, and it holds the model list. onPlayStateChagned,
     * onActiveKeyframeChanged and getKeyframeById use it without a null check, so init must run
     * before them.
     */
    private Paint3DCameraItemAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Buttons of the tablet layout. The fields on the next line are the matching buttons of the
     * phone layout, and both sets go to the same onClick cases.
     */
    private ImageView iv_close, iv_play, iv_camera;
    private ImageView iv_close_phone, iv_play_phone, iv_camera_phone;
    private ItemClickListener clickListener;

    /**
     * Mirrors the last state passed to onPlayStateChagned. It makes clicks and progress updates
     * act differently while playback runs.
     */
    private boolean playing;
    /**
     * Set when close is pressed during playback, so that onClose is sent only after
     * onPlayStateChagned reports the change.
     */
    private boolean finishing = false;
    private ColorfulTheme.Builder colorBuilder;
    private PaintView paintView;
    /**
     * Index of the end keyframe from the previous onPlayBetween call. It is reset to -1 on each
     * play-state change, so the first transition after that can scroll the strip.
     */
    private int lastIndex = -1;

    private View phone_view, pad_view;

    /**
     * Adds a 4dp gap to the right of every item except the last. With three items, positions 0 and
     * 1 get 4dp and position 2 gets 0. It reads the adapter through cameraView, which must be
     * assigned before the decoration is used.
     */
    public class ItemDecoration extends RecyclerView.ItemDecoration {
        public Paint3DCameraBottomView cameraView;

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            if (pos != cameraView.adapter.getItemCount() - 1) {
                // 最后一个不设置
                outRect.right = DensityUtil.dp2px(4.0F);
            } else {
                outRect.right = 0;
            }
        }
    }

    private ItemDecoration itemDecoration;

    public Paint3DCameraBottomView(Context context) {
        super(context);
    }

    public Paint3DCameraBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Paint3DCameraBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Hides the bar only when it is currently visible, and leaves INVISIBLE or GONE as they are.
     */
    public void autoHidden() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * Items before curSelIndex get their full pre and keep durations copied from their keyframe
     * and are marked as played, and items after it are cleared. The item at curSelIndex is left
     * alone for the caller to set. For example, with 5 items and curSelIndex 2, items 0 and 1 are
     * full, 3 and 4 are cleared and 2 is untouched. Passing -1 clears every item.
     */
    private void setKeyframesStatus(int curSelIndex) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            D3KeyframeFullModel item = adapter.getModels().get(i);
            if (i < curSelIndex) {
                item.playPrevMicroseconds = item.keyframe.preMicroseconds;
                item.playKeepMicroseconds = item.keyframe.keepMicroseconds;
                item.isPlayingPre = true;
                item.isPlayingKeep = true;
            } else if (i > curSelIndex) {
                item.playPrevMicroseconds = 0L;
                item.playKeepMicroseconds = 0L;
                item.isPlayingPre = false;
                item.isPlayingKeep = false;
            }
        }
    }

    /**
     * Looks up the views of both layouts and shows only one of them. The phone bar also gets
     * square corners because its corner radius is set to 0.
     */
    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        iv_camera = findViewById(R.id.iv_camera);
        iv_play = findViewById(R.id.iv_play);
        iv_close = findViewById(R.id.iv_close);
        iv_camera_phone = findViewById(R.id.iv_camera_phone);
        iv_close_phone = findViewById(R.id.iv_close_phone);
        iv_play_phone = findViewById(R.id.iv_play_phone);
        phone_view = findViewById(R.id.phone_view);
        pad_view = findViewById(R.id.pad_view);

        if (OrientationChecker.isPad()) {
            pad_view.setVisibility(View.VISIBLE);
            phone_view.setVisibility(GONE);
        } else {
            pad_view.setVisibility(GONE);
            phone_view.setVisibility(VISIBLE);

            getHelper().setCornerRadius(0);
        }
    }

    /**
     * Child views exist only after inflation, so the lookups and listener binding must wait for
     * this callback.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }

    private void bindListener() {
        iv_close.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        iv_close_phone.setOnClickListener(this);
        iv_camera_phone.setOnClickListener(this);
        iv_play_phone.setOnClickListener(this);
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The theme builder is created once and reused, but initData runs on every call and so
     * replaces the adapter each time.
     */
    public void init(BaseActivity activity) {
        if (colorBuilder == null) {
            colorBuilder = new ColorfulTheme.Builder(activity);
        }
        colorBuilder.applyTint(
                R.attr.paint_setting_item_iv_tint_color,
                iv_camera,
                iv_close,
                iv_play,
                iv_camera_phone,
                iv_close_phone,
                iv_play_phone
        );

        initData();
    }

    private void initData() {
        // The adapter gets this view as its D3KeyframeTimeView.ClickListener, so item clicks come
        // back to onCoverViewClick and onSettigPreTimeViewClick.
        adapter = new Paint3DCameraItemAdapter(getContext(), this);
        adapter.setSelectedIndex(0);
        adapter.setThemeListener(colorBuilder);
        // Data loads here only if show() already supplied a PaintView; otherwise show() fills the
        // adapter later.
        if (paintView != null)
            adapter.setData(getData(), paintView);

        // RecyclerView refuses to change stable-ID mode once an adapter has observers, so this
        // must run before setAdapter.
        adapter.setHasStableIds(true);
        LinearLayoutManager layoutManager = new SpeedyLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores the PaintView that getData and the play button read from, and rebuilds the models
     * from its current keyframes. Before init, the adapter is still null, so only the PaintView is
     * stored here.
     */
    public void show(PaintView paintView) {
        this.paintView = paintView;
        this.setVisibility(VISIBLE);

        if (!OrientationChecker.isPad()) {
            // On phones the bar becomes full width and 100dp tall. The cast requires the parent's
            // layout params to be RelativeLayout params.
            RelativeLayout.LayoutParams param = (LayoutParams) this.getLayoutParams();
            param.height = DensityUtil.dp2px(100.0F);
            param.leftMargin = 0;
            param.rightMargin = 0;
        }

        if (adapter != null) {
            adapter.setData(getData(), paintView);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On close during playback, the listener gets requestPlayState(false) and the close waits for
     * onPlayStateChagned; when not playing, onClose runs at once. The camera button is refused
     * while playing and otherwise sends the selected index, or -1 when there are no models. The
     * play button needs at least two keyframes in the 3D module itself, not in the adapter; while
     * playing it sends requestPlayState(true).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.iv_close_phone:
                if (clickListener != null) {
                    if (playing) {
                        finishing = true;
                        clickListener.requestPlayState(false);
                    } else {
                        finishing = false;
                        clickListener.onClose();
                    }
                }
                break;
            case R.id.iv_camera:
            case R.id.iv_camera_phone:
                if (playing) {
                    ToastHelper.showNormal(ResourceStrings.getString(R.string.d3_playing));
                } else {
                    if (clickListener != null) {
                        clickListener.onCameraClick(adapter.getModels() == null || adapter.getModels().isEmpty() ? -1 : adapter.getSelectedIndex());
                    }
                }
                break;
            case R.id.iv_play:
            case R.id.iv_play_phone:
                if (clickListener != null) {
                    if (playing) {
                        clickListener.requestPlayState(true);
                    } else {
                        ArrayList<KeyFrameSelection> list = paintView.get3DModule().getKeyframes();
                        if (list == null || list.size() < 2)
                            ToastHelper.showNormalResource(R.string.please_add_keyframe);
                        else
                            clickListener.onPlay();
                    }
                }
                break;
        }
    }

    public void setItemViewClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public interface ItemClickListener {
        /**
         * Gets -1 when the strip has no keyframes, and otherwise the adapter's selected index.
         */
        void onCameraClick(int index);

        /**
         * 前置时间段文本的点击事件
         *
         * @param preTimeView 前置显示文本
         * @param keyframe    关键帧
         */
        void onPreTimeViewClick(View preTimeView, KeyFrameSelection keyframe);

        void onClose();

        void onPlay();

        void onKeyframeListChanged();

        /**
         * 已经处于选中状态的关键帧B的事件
         *
         * @param view
         * @param keyframeSelection
         */
        void onSelectedCoverClick(View view, KeyFrameSelection keyframeSelection);

        /**
         * 关键帧B被选中的回调
         *
         * @param keyframeSelection
         */
        void onKeyframeSelected(KeyFrameSelection keyframeSelection);

        /**
         * Called with false when close is pressed during playback, and with true by the play
         * button during playback and by pauseIfNeed.
         */
        void requestPlayState(boolean status);
    }

    /**
     * Ignored while playing. The first click on an item selects it and reports onKeyframeSelected,
     * and a click on the item that is already selected reports onSelectedCoverClick with the
     * item's background view. Nothing happens when the item's view holder is not laid out, because
     * findViewHolderForAdapterPosition then returns null.
     */
    @Override
    public void onCoverViewClick(D3KeyframeFullModel model) {
        if (playing) {
            return;
        }
        if (clickListener == null) {
            return;
        }
        KeyFrameSelection k = model.keyframe;
        if (k == null) {
            return;
        }

        int index = adapter.getModels().indexOf(model);

        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if (holder instanceof Paint3DCameraItemAdapter.ViewHolder) {
            Paint3DCameraItemAdapter.ViewHolder h = (Paint3DCameraItemAdapter.ViewHolder) holder;
            if (adapter.getSelectedIndex() == index) {
                clickListener.onSelectedCoverClick(h.backgroundView, k);
            } else {
                clickListener.onKeyframeSelected(k);
                adapter.setSelectedIndex(index);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reports playback holding on a keyframe. Earlier items show as fully played, later ones as
     * empty, and the current item shows its full pre time with the keep time advanced to progress.
     * For example, with playing true, index 1 and progress 300000, item 1 shows full pre and
     * 300000 keep. When not playing, every item is cleared and the current item gets a keep time
     * of 0.
     */
    public void onPlayFrame(KeyFrameSelection keyframe, long progress) {
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }

        int curIndex = getCurIndex(keyframe);
        D3KeyframeFullModel keyframeFullModel = adapter.getModels().get(curIndex);
        setKeyframesStatus(playing ? curIndex : -1);

        // 取上的帧
        keyframeFullModel.isPlayingKeep = playing;
        // Both flags end up equal to playing.
        keyframeFullModel.isPlayingPre = keyframeFullModel.isPlayingKeep;
        keyframeFullModel.playPrevMicroseconds = keyframe.preMicroseconds;
        keyframeFullModel.playKeepMicroseconds = playing ? progress : 0;

        adapter.setSelectedIndex(curIndex);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reports a transition toward end. The pre segment of end advances to progress and its keep
     * segment stays empty. The strip scrolls only when the end index differs from the previous
     * call: indexes 0 and 1 scroll to the start, and higher indexes scroll only when they sit at
     * or past the last visible position. For example, with last visible position 4, index 4
     * scrolls and index 3 does not.
     */
    public void onPlayBetween(KeyFrameSelection start, KeyFrameSelection end, long progress) {
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        if (end == null)
            return;

        int curIndex = getCurIndex(end);

        D3KeyframeFullModel adjustingModel = adapter.getModels().get(curIndex);

        if (lastIndex != curIndex) {
            // 滚动
            if (curIndex < 2) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                RecyclerView.LayoutManager m = recyclerView.getLayoutManager();
                boolean toScroll = false;
                if (m instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) m;
                    toScroll = curIndex >= layoutManager.findLastVisibleItemPosition();
                }
                if (toScroll) {
                    recyclerView.smoothScrollToPosition(curIndex);
                }
            }
        }

        setKeyframesStatus(playing ? curIndex : -1);

        adjustingModel.isPlayingPre = playing;
        adjustingModel.isPlayingKeep = false;
        adjustingModel.playPrevMicroseconds = playing ? progress : 0;

        adapter.setSelectedIndex(curIndex);
        adapter.notifyDataSetChanged();

        lastIndex = curIndex;
    }

    /**
     * Linear search by keyframe id that skips models without a keyframe and returns the first
     * match. It returns -1 when the adapter or argument is null or when no id matches.
     */
    public int getCurIndex(KeyFrameSelection keyframe) {
        if (adapter == null || keyframe == null) {
            return -1;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getModels().get(i).keyframe == null) {
                continue;
            }
            if (adapter.getModels().get(i).keyframe.id == keyframe.id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Resets lastIndex, passes the state to the adapter and swaps both play icons between pause
     * and play. When playback stops, all progress is cleared. If a close was waiting, onClose is
     * sent now whichever state was reported.
     */
    public void onPlayStateChagned(boolean play) {
        lastIndex = -1;
        playing = play;
        adapter.setPlaying2(play);
        iv_play.setImageDrawable(getResources().getDrawable(play ? R.mipmap.ic_gif_pause : R.mipmap.ic_gif_play));
        iv_play_phone.setImageDrawable(getResources().getDrawable(play ? R.mipmap.ic_gif_pause : R.mipmap.ic_gif_play));
        // The new drawables are tinted with the same theme attribute init used, so the icon colour
        // stays consistent after the swap.
        ThemeAttrResolver.setTint(iv_play, ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_setting_item_iv_tint_color).data);
        ThemeAttrResolver.setTint(iv_play_phone, ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_setting_item_iv_tint_color).data);
        if (play == false) {
            setKeyframesStatus(-1);
            notifyDataChanged();
        }
        if (finishing) {
            finishing = false;
            if (clickListener != null) {
                clickListener.onClose();
            }
        }
    }

    /**
     * Rebuilds the background in the theme's bar colour. On tablets the first four of the eight
     * radius values are 8dp and the rest are 0; on phones all are 0.
     */
    @Override
    public void onUiModeChange(Resources.Theme theme, int mode) {
        int radiu = 0;
        if (OrientationChecker.isPad()) {
            radiu = DensityUtil.dp2px(8.0F);
        }
        setBackground(DrawableFactory.createRoundRect(new float[]{radiu, radiu, radiu, radiu, 0, 0, 0, 0},
                ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_setting_view_bg_color).data));
        if (colorBuilder != null) {
            colorBuilder.getTheme().applyUiMode(mode);
        }
    }

    /**
     * Copies the new thumbnail onto the model with the same id, and redraws only if a match was
     * found.
     */
    public void onKeyframeThumbChanged(KeyFrameSelection keyFrameSelection) {
        if (adapter == null || adapter.getModels() == null || keyFrameSelection == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getModels().get(i).keyframe.id == keyFrameSelection.id) {
                adapter.getModels().get(i).keyframe.thumb = keyFrameSelection.thumb;
                index = i;
                break;
            }
        }
        if (index >= 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignored while playing or when no listener is set. It sends the item's pre-time text view as
     * the anchor, but only when that item's view holder is laid out.
     */
    @Override
    public void onSettigPreTimeViewClick(D3KeyframeFullModel model) {
        // 打开设置
        if (playing) {
            return;
        }
        if (clickListener == null) {
            return;
        }
        if (model != null && model.keyframe != null) {
            KeyFrameSelection k = model.keyframe;
            int index = adapter.getModels().indexOf(model);

            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
            if (holder instanceof Paint3DCameraItemAdapter.ViewHolder) {
                Paint3DCameraItemAdapter.ViewHolder h = (Paint3DCameraItemAdapter.ViewHolder) holder;
                clickListener.onPreTimeViewClick(h.preTimeText, k);
            }
        }
    }

    /**
     * Asks for the same state change as pressing play during playback, and does nothing when not
     * playing.
     */
    public void pauseIfNeed() {
        if (playing && clickListener != null) {
            clickListener.requestPlayState(true);
        }
    }

    /**
     * Linear search over the adapter's models by keyframe id. It returns null when nothing matches
     * or when there are no models.
     */
    public KeyFrameSelection getKeyframeById(int id) {
        if (adapter.getModels() == null) {
            return null;
        }
        for (int i = 0; i < adapter.getModels().size(); i++) {
            KeyFrameSelection k = adapter.getModels().get(i).keyframe;
            if (k.id == id) {
                return k;
            }
        }
        return null;
    }

    /**
     * Removes the model at the matched position in the adapter's list and tells the listener the
     * list changed. It does nothing if the keyframe is not found.
     */
    public void removeKeyframe(KeyFrameSelection keyFrameSelection) {
        if (keyFrameSelection == null || adapter == null || adapter.getModels() == null) {
            return;
        }
        int curIndex = getCurIndex(keyFrameSelection);
        if (curIndex == -1) {
            return;
        }
        ArrayList<D3KeyframeFullModel> list = adapter.getModels();
        list.remove(curIndex);

        // keep time of first will be 0
        if (curIndex == 0 && !list.isEmpty()) {
            D3KeyframeFullModel first = list.get(0);
            // Both the model's playback value and the keyframe's own pre time are set to 0, so the
            // new first keyframe has no lead-in.
            first.playPrevMicroseconds = first.keyframe.preMicroseconds = 0;
        }
        adapter.notifyDataSetChanged();
        if (clickListener != null) {
            clickListener.onKeyframeListChanged();
        }
    }

    /**
     * Appends the keyframe at the end of the list.
     */
    public void addKeyFrame(KeyFrameSelection keyFrameSelection) {
        addKeyFrame(-1, keyFrameSelection);
    }

    /**
     * afterId is used as a list position and the new model goes right after it. For example,
     * afterId 2 inserts at index 3. A keyframe whose id is already present is not added again and
     * the listener is not notified, but it is still selected.
     */
    public void addKeyFrame(int afterId, KeyFrameSelection keyFrameSelection) {
        if (adapter == null || keyFrameSelection == null) {
            return;
        }
        ArrayList<D3KeyframeFullModel> list = adapter.getModels();
        // With no list yet, a new empty list is given to the adapter so the insert has somewhere
        // to go.
        if (list == null) {
            list = new ArrayList<>();
            adapter.setData(list, paintView);
        }

        boolean contains = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (list.get(i).keyframe.id == keyFrameSelection.id) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            D3KeyframeFullModel newItem = new D3KeyframeFullModel(keyFrameSelection);
            if (afterId == -1) {
                list.add(newItem);
            } else {
                list.add(afterId + 1, newItem);
            }

            if (clickListener != null) {
                clickListener.onKeyframeListChanged();
            }
        }

        adapter.setSelectedIndex(getCurIndex(keyFrameSelection));
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects the model with this id and scrolls forward when that item is at or past the last
     * visible position. When no id matches, the selected index becomes -1.
     */
    public void onActiveKeyframeChanged(int id) {
        int index = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            KeyFrameSelection k = adapter.getModels().get(i).keyframe;
            if (id == k.id) {
                index = i;
                break;
            }
        }
        RecyclerView.LayoutManager m = recyclerView.getLayoutManager();
        boolean toScroll = false;
        if (m instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) m;
            toScroll = index >= layoutManager.findLastVisibleItemPosition();
        }
        if (toScroll) {
            recyclerView.smoothScrollToPosition(index);
        }

        adapter.setSelectedIndex(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * Wraps each keyframe of the PaintView's 3D module in a new model, in module order. It returns
     * an empty list when the module has no keyframes, and needs a non-null paintView.
     */
    public ArrayList<D3KeyframeFullModel> getData() {
        ArrayList<D3KeyframeFullModel> list = new ArrayList<>();

        ArrayList<KeyFrameSelection> selections = paintView.get3DModule().getKeyframes();
        if (selections != null && selections.size() > 0) {
            for (int i = 0; i < selections.size(); i++) {
                KeyFrameSelection selection = selections.get(i);
                list.add(new D3KeyframeFullModel(selection));
            }
        }

        return list;
    }
}
