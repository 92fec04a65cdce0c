/*
 * Shows a horizontal strip of animation frames in a RecyclerView and, in audio mode, a time
 * indicator and an audio track editor that scroll in step with it; outside audio mode a
 * mixed-audio wave view is shown instead. After inflation, setData must receive the PaintView and
 * GifMakeData, because most methods read them and the pixels-per-second width comes from the frame
 * rate. dispatchTouchEvent sorts each gesture into mDragType (scroll, duration drag, audio drag,
 * remove icon, pinch) and resets it on release; the adapter's drag callbacks set mTouchState, and
 * while a frame is being dragged moves are no longer intercepted. Each list scroll is mirrored
 * into the timeline views, so their scrollX serves as the list offset. Frame thumbnails are
 * requested through the PaintView event queue and applied only if the holder still shows the same
 * frame id.
 */
package net.evretro.hsj.paint.anim;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsj.paint.anim.audio.AudioMixer;
import net.evretro.hsj.paint.anim.audio.RecordAudio;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.CustomTouchHelperCallback;
import net.evretro.hsjpro.managers.CustomLinearManager;
import net.evretro.hsjpro.paint.views.LayerImageView;
import net.evretro.hsjpro.views.bubbleview.BubbleLinearLayout;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.GifMakeData;
import net.evretro.paintlib.views.PaintView;

import UiUtils.DensityUtil;

import display.DpConverter;

import codec.StringDecoder;

import touch.ItemDragListener;

import common.ScreenMetrics;

import util.FileSizeFormatter;
import device.OrientationChecker;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

/**
 * 逐帧列表view
 */
public class GifScrollLinearLayout extends LinearLayout {
    /**
     * While mTouchState is TouchStateSelect (set by the adapter when an item drag starts), MOVE
     * events are not intercepted and go to normal dispatch; ACTION_UP or ACTION_CANCEL sets it
     * back to TouchStateNone.
     */
    private static final int TouchStateNone = 1;
    private static final int TouchStateSelect = 2;
    private GifMakeData gifMakeData;
    /**
     * A finger must move more than this distance from its down point before an unclassified
     * gesture is given a drag type.
     */
    private final float mMinMove = DensityUtil.dp(4);
    /**
     * Every frame holder the adapter creates is added here, so cover refreshes can mark all of
     * them dirty, including holders that are off screen.
     */
    private final ArrayList<GifFrameViewHolder> mViewHolders = new ArrayList<>();
    /**
     * Set once a scroll step arrives while the list is being dragged and kept until the scroll
     * goes idle, so a fling that follows the drag still selects the centered frame.
     */
    private boolean mStartScrollByDragging;
    /**
     * Posts work back to the thread that built the view; it is also used to retry the adapter
     * refresh while the list is computing a layout.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Holds only the delayed long-press check for audio slices; each down, second pointer,
     * classified move and release clears it.
     */
    private final Handler longClickHandler = new Handler();
    /**
     * Delays thumbnail requests by 250ms after a bind and carries finished bitmaps back to the
     * holder.
     */
    private final Handler refreshCoverHandler = new Handler();
    private final Handler refreshCoverHandler2 = new Handler();
    private RecyclerView gif_rv;
    private ItemTouchHelper mItemTouchHelper;
    private CustomTouchHelperCallback mTouchHelperCallBack;
    private GifFrameAdapter mAdapter;
    private OnGifEventListener mEventListener;
    private GifTimeIndicateView gifIndicateLineView;
    private GifAudioChannelView gifAudioChannelView;
    private GifAudioMixWaveView gifAudioMixWaveView;
    /**
     * The animator restored for the duration of a frame drag and removed again when the drag ends;
     * it is set to null at inflation.
     */
    private RecyclerView.ItemAnimator originAnimator;
    private boolean mIsAudioMode;
    private int mTouchState = TouchStateNone;
    private int mTouchMode; // 0 normal 1 only scroll 2 not touch
    private int mDragType; // 0 none 1 scroll or edit time 2 drag control 3 audio 4 remove 5 scale
    /**
     * Width of the edge zone that starts auto-scrolling while a duration controller or audio slice
     * is dragged; it is set to 44dp in init.
     */
    private float mAutoDragDist;
    /**
     * Computed as sqrt(20)/sqrt(frameRate), so 20 fps gives 1 and 5 fps gives 2; a lower frame
     * rate makes edge auto-scroll faster.
     */
    private float mDragSpeedRate = 1f;
    /**
     * Multiplies the 43dp frame pitch when a selected index is turned into a scroll offset.
     */
    private float mScale = 1f;
    private RelativePosition mRelativePos = new RelativePosition(0, 0);

    /**
     * Pixels per second of timeline, computed as frameRate * dp(4.3E06) / 100000, so at 10 fps one
     * second spans about ten 43dp frame cells.
     */
    private float mOneSecondWidth;

    private PaintView mPaintView;
    /**
     * False until the first setGifMode call, so that call always applies visibility even when the
     * requested mode matches the default false.
     */
    private boolean mHasInitGifMode;
    private boolean mInited;
    /**
     * Audio slices are restored and the audio folders cleaned only on the first setData call.
     */
    private boolean mHasLoadAudios;
    /**
     * Last point a handled move was processed at; it is updated only after a move is classified
     * and consumed.
     */
    private float mLastX, mLastY;
    /**
     * Distance between the first two pointers at the previous pinch step; each move divides by it
     * to get an incremental ratio.
     */
    private float mLastScalePtsDist;
    /**
     * Down point of the gesture; hit tests on the audio view subtract the child offset from it.
     */
    private float mTouchStartX, mTouchStartY;
    /**
     * Copy of mTouchMode taken at ACTION_DOWN, so a touch-mode change during a gesture does not
     * change how that gesture is treated.
     */
    private int mOnlyScrollOnceTouch;

    /**
     * RecyclerView refuses notifyDataSetChanged while it computes a layout, so this runnable posts
     * itself again until the layout pass is over and the refresh can go through.
     */
    private final Runnable dataSetChangedRunnable = new Runnable() {
        @Override
        public void run() {
            if (!gif_rv.isComputingLayout()) {
                mAdapter.notifyDataSetChanged();
            } else {
                uiHandler.post(this);
            }
        }
    };

    /**
     * Each constructor calls init, which sets the auto-drag edge width; the child views are bound
     * later in onFinishInflate.
     */
    public GifScrollLinearLayout(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Gives the adapter a touch helper callback with long-press drag, so a long press on a frame
     * starts reordering; dispatchTouchEvent turns dragging off during a scroll gesture and back on
     * at release.
     */
    private void attachItemTouchHelper() {
        mTouchHelperCallBack = new CustomTouchHelperCallback(mAdapter, true);
        mTouchHelperCallBack.setLongPressDragEnabled(true);
        mItemTouchHelper = new ItemTouchHelper(mTouchHelperCallBack);
        mItemTouchHelper.attachToRecyclerView(gif_rv);
    }

    /**
     * Both screen locations are read and subtracted, which gives the child's top-left in this
     * layout's coordinates; for example, this layout at (0,800) and the child at (20,900) gives
     * (20,100), the offset taken from touch points before hit-testing the audio view.
     */
    private int[] getChildRelativePosition(View child) {
        int[] parentPosition = new int[2];
        getLocationOnScreen(parentPosition);
        int[] childPosition = new int[2];
        child.getLocationOnScreen(childPosition);
        childPosition[0] -= parentPosition[0];
        childPosition[1] -= parentPosition[1];
        return childPosition;
    }

    /**
     * Guarded by mInited, so repeated calls from the constructors do nothing after the first.
     */
    private void init() {
        if (mInited) return;
        mInited = true;
        mAutoDragDist = DensityUtil.dp(44);
    }

    /**
     * The arguments are passed on as (adjust, refreshCover, smooth), so adjust becomes the
     * scroll-to-selection flag and refreshCover the bitmap flag; calls off the main looper are
     * posted, and a layout that is not visible is not refreshed.
     */
    private void notifyGifMakeViewDataSetChanged(final boolean refreshCover, final boolean adjust, final boolean smooth) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (getVisibility() == View.VISIBLE)
                notifyDataSetChanged(adjust, refreshCover, smooth);
        } else {
            uiHandler.post(() -> {
                if (getVisibility() == View.VISIBLE)
                    notifyDataSetChanged(adjust, refreshCover, smooth);
            });
        }
    }

    /**
     * Scrolls the list back by the audio view's scrollX, which mirrors the list offset, so the
     * rebind (which resizes the end spacer) starts from the origin, then restores the same offset
     * in a posted step after the rebind; scroll errors are ignored.
     */
    private void refreshHeaderWidth(boolean refreshCover) {
        int preAudioScrollX = gifAudioChannelView.getScrollX();
        gif_rv.scrollBy(-preAudioScrollX, 0);
        uiHandler.post(() -> {
            notifyDataSetChanged(false, refreshCover, false);
            try {
                gif_rv.scrollBy(preAudioScrollX, 0);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Sets both dirty markers on every holder: the iv_tag flag is what onBindViewHolder checks in
     * audio mode, and coverDirty is what it checks otherwise.
     */
    private void refreshItemCover() {
        for (GifFrameViewHolder viewHolder : mViewHolders) {
            viewHolder.itemView.setTag(R.id.iv_tag, true);
            viewHolder.coverDirty = true;
        }
        dataSetChangedRunnable.run();
    }

    private void scaleBegin() {
        gifAudioChannelView.scaleBegin();
        gifIndicateLineView.scaleBegin();
    }

    /**
     * getItemCount updates cachedItemCount, so a mismatch means the adapter has not seen the
     * current frame list; it refreshes and retries on the next frame instead of scrolling with
     * stale positions.
     */
    private void scrollToRvCurrentSelItem(final boolean needUpdate, final boolean smoothScroll) {
        if (mAdapter == null) return;
        if (mAdapter.cachedItemCount
                != mAdapter.getItemCount()) {
            dataSetChangedRunnable.run();
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToRvCurrentSelItem(needUpdate, smoothScroll);
                }
            });
            return;
        }
        int pos = gifMakeData.getSelFrameIndex();
        if (pos >= 0) {
            int indicateLineWidth = gifIndicateLineView.getScrollX();
            // The target offset is the selected index times the scaled 43dp pitch, and the
            // indicator's scrollX stands for the current list offset; for example, index 3 at 3px
            // per dp (129px per frame) with scrollX 129 gives dx 258.
            int dx = (int) (pos * (DensityUtil.dp(43) * mScale)) - indicateLineWidth;
            if (dx != 0) {
                try {
                    // Half a frame cell is added only when some movement is needed, so a nonzero
                    // move lands mid-cell; in the example, 258 + 64 gives 322.
                    dx += DensityUtil.dp(43) / 2;
                    if (smoothScroll) {
                        gif_rv.smoothScrollBy(dx, 0);
                    } else {
                        gif_rv.scrollBy(dx, 0);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * While frames play outside audio mode, the list is left where it is and only the frame for
     * that time is selected; otherwise the list is scrolled so that its offset becomes secs *
     * mOneSecondWidth.
     */
    private void scrollToTimeSec(float secs, boolean setCurrentItem) {
        boolean isPlaying = gifMakeData != null && gifMakeData.isPlaying();
        if (!mIsAudioMode && isPlaying) {
            if (setCurrentItem) {
                setCurrentItem(secs);
            }
        } else {
            // The scroll is relative: for example, 2 s at 430 px/s gives a target of 860, and with
            // the audio view at scrollX 300 the list scrolls by 560.
            int dx = (int) (secs * mOneSecondWidth);
            int preAudioScrollX = gifAudioChannelView.getScrollX();
            try {
                gif_rv.scrollBy(dx - preAudioScrollX, 0);
            } catch (Exception ignored) {
            }
            // After the scroll, whichever frame lies under the list center becomes the selection.
            if (setCurrentItem)
                setCurrentItem(gif_rv.getWidth() / 2f, gif_rv.getHeight() / 2f);
        }
    }

    /**
     * The item under the point carries its frame builder as its view tag; the listener is called
     * only when that frame differs from the current selection, so repeated calls during a scroll
     * do not reselect the same frame.
     */
    private void setCurrentItem(float x, float y) {
        if (gifMakeData != null && gifMakeData.getDataSize() > 0) {
            View view = gif_rv.findChildViewUnder(x, y);
            //有可能不在view范围内
            if (view != null
                    && gif_rv.getChildViewHolder(view) instanceof GifFrameViewHolder) {
                DrawModel.GifFrameData.Builder tag = (DrawModel.GifFrameData.Builder) ((GifFrameViewHolder) gif_rv.getChildViewHolder(view)).itemView.getTag();
                gif_rv.getScrollState();
                if (tag != null && gifMakeData.getSelFrameId() != tag.getId()) {
                    if (gifMakeData.getGifMakeListener() != null)
                        gifMakeData.getGifMakeListener().onGifFrameClick(tag,
                                false, false);
                }
            }
        }
    }

    public void addAudioSlice(String path, double duration, GifAudioChannelView.AudioAddListener listener) {
        gifAudioChannelView.addAudioSlice(path, path, duration, listener);
    }

    public boolean canRedo() {
        return gifAudioChannelView.canRedo();
    }

    public boolean canUndo() {
        return gifAudioChannelView.canUndo();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch mode 2 (recording) returns false for every event, so the down is not consumed and
        // the rest of that gesture is not delivered here.
        if (mTouchMode == 2) return false;
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mLastX = x;
                mLastY = y;
                mTouchStartX = x;
                mTouchStartY = y;
                // Later checks read this copy, not mTouchMode, for the rest of the gesture.
                mOnlyScrollOnceTouch = mTouchMode;
                // The list gets the down event directly so that it has a start point when later
                // moves are forwarded to it in drag type 1.
                gif_rv.onTouchEvent(ev);
                longClickHandler.removeCallbacksAndMessages(null);
                // Audio hit tests run only in audio mode and only in touch mode 0; a touch in
                // only-scroll mode never edits audio.
                if (mIsAudioMode && mOnlyScrollOnceTouch == 0) {
                    int[] position = getChildRelativePosition(gifAudioChannelView);
                    // The remove icon is checked first, so a touch on it becomes type 4 even when
                    // it also lies over a slice.
                    boolean isTouchRemoveIcon = gifAudioChannelView.checkIfTouchNewAudioSliceRemoveIcon(mTouchStartX - position[0], mTouchStartY - position[1]);
                    if (isTouchRemoveIcon) {
                        mDragType = 4;
                    } else {
                        boolean isTouchForDrag = gifAudioChannelView.checkIfClickAudio(mTouchStartX - position[0], mTouchStartY - position[1], 3);
                        if (isTouchForDrag) {
                            mDragType = 3;
                        } else {
                            // A press that hits neither the icon nor a draggable slice gets a
                            // second hit test (mode 2) after 500ms; if no other drag type was
                            // chosen by then it becomes an audio drag (type 3).
                            longClickHandler.postDelayed(() -> {
                                if (mDragType == 0) {
                                    boolean hasClickedAfterDelay = gifAudioChannelView.checkIfClickAudio(mTouchStartX - position[0], mTouchStartY - position[1], 2);
                                    if (hasClickedAfterDelay) {
                                        mDragType = 3;
                                    }
                                }
                            }, 500);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger before any drag type is chosen starts a pinch; index 0 uses
                // getX()/getY() and index 1 the new pointer, and their distance is the base for
                // the first ratio.
                if (mIsAudioMode && mDragType == 0) {
                    longClickHandler.removeCallbacksAndMessages(null);
                    mDragType = 5;
                    float secondX = ev.getX(1);
                    float secondY = ev.getY(1);
                    mLastScalePtsDist = (float) Math.sqrt(Math.pow(secondX - x, 2) + Math.pow(secondY - y, 2));
                    scaleBegin();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // mLastX/mLastY change only once a move is handled, so before classification this
                // distance is measured from the down point and slow movement still adds up past
                // mMinMove.
                float moveX = mLastX - x;
                float moveY = mLastY - y;
                float moveDist = (float) Math.sqrt(moveX * moveX + moveY * moveY);
                // A gesture is taken over only when no frame drag is active and it either already
                // has a type or has passed the movement threshold.
                if (mTouchState == TouchStateNone && (mDragType != 0 || moveDist > mMinMove)) {
                    if (mDragType == 0) {
                        if (mIsAudioMode) {
                            longClickHandler.removeCallbacksAndMessages(null);
                            int[] position = getChildRelativePosition(gifAudioChannelView);
                            // The duration controller is hit-tested at the down point, only in
                            // touch mode 0; any other first move in audio mode scrolls the list.
                            boolean isTouchDragController = mOnlyScrollOnceTouch == 0 && gifAudioChannelView.checkIfDragDurationController(mTouchStartX - position[0], mTouchStartY - position[1]);
                            if (isTouchDragController) {
                                mDragType = 2; // 拖拽伸缩条
                            } else {
                                mDragType = 1;
                            }
                        } else {
                            mDragType = 1;
                        }
                    }
                    switch (mDragType) {
                        case 1:
                            // The move goes straight to the list instead of through normal
                            // dispatch, and frame reordering is turned off so the scroll cannot
                            // turn into an item drag.
                            gif_rv.onTouchEvent(ev);
                            if (mTouchHelperCallBack != null) {
                                //禁止gif_rv.RecyclerView的Item拖动
                                mTouchHelperCallBack.setDragEnabled(false);
                            }
                            break;
                        case 2: {
                            // x is clamped to [mAutoDragDist/3, width - mAutoDragDist/3]; with a
                            // 132px zone, x=44 gives speed (132-44)/88*rate+0.5 = 1.5 at rate 1,
                            // and x=132 gives 0.5, so speed rises toward the edge.
                            x = Math.min(Math.max(mAutoDragDist / 3f, x), getWidth() - mAutoDragDist / 3f);
                            gifAudioChannelView.onDragDurationController(x - mTouchStartX, true);
                            if (x < mAutoDragDist) {
                                float scrollSpeed = (mAutoDragDist - x) / (mAutoDragDist / 3f * 2f) * mDragSpeedRate + .5f;
                                gifAudioChannelView.onStartAutoDragDurationController(true, scrollSpeed);
                            } else if (x > getWidth() - mAutoDragDist) {
                                float scrollSpeed = (x + mAutoDragDist - getWidth()) / (mAutoDragDist / 3f * 2f) * mDragSpeedRate + .5f;
                                gifAudioChannelView.onStartAutoDragDurationController(false, scrollSpeed);
                            } else {
                                // Away from both edge zones any running auto-scroll is stopped.
                                gifAudioChannelView.onEndAutoDragDurationController();
                            }
                            break;
                        }
                        case 3: {
                            x = Math.min(Math.max(mAutoDragDist / 3f, x), getWidth() - mAutoDragDist / 3f);
                            // A slice drag passes both offsets from the down point, so a slice can
                            // change track vertically as well as move in time.
                            gifAudioChannelView.onDragAudio(x - mTouchStartX, y - mTouchStartY, true);
                            if (x < mAutoDragDist) {
                                float scrollSpeed = (mAutoDragDist - x) / (mAutoDragDist / 3f * 2f) * mDragSpeedRate + .5f;
                                gifAudioChannelView.onStartAutoDragAudio(true, scrollSpeed);
                            } else if (x > getWidth() - mAutoDragDist) {
                                float scrollSpeed = (x + mAutoDragDist - getWidth()) / (mAutoDragDist / 3f * 2f) * mDragSpeedRate + .5f;
                                gifAudioChannelView.onStartAutoDragAudio(false, scrollSpeed);
                            } else {
                                gifAudioChannelView.onEndAutoDragAudio();
                            }
                            break;
                        }
                        case 4: {
                            int[] position = getChildRelativePosition(gifAudioChannelView);
                            // This only tracks whether the finger is still over the remove icon;
                            // the removal is decided at release by
                            // onTouchNewAudioSliceRemoveIconEnd.
                            gifAudioChannelView.checkIfOutsideOfRemoveIcon(x - position[0], y - position[1]);
                            break;
                        }
                        case 5: {
                            // Each step sends the ratio to the previous distance, so the steps
                            // multiply to the total change; going from 100px to 120px sends
                            // scale(1.2).
                            if (ev.getPointerCount() >= 2) {
                                float secondX = ev.getX(1);
                                float secondY = ev.getY(1);
                                float newDis = (float) Math.sqrt(Math.pow(secondX - x, 2) + Math.pow(secondY - y, 2));
                                scale(newDis / mLastScalePtsDist);
                                mLastScalePtsDist = newDis;
                            }
                            break;
                        }
                    }
                    // Returning true keeps handled moves from reaching the child views, so the
                    // audio view and list do not react to them a second time.
                    mLastX = x;
                    mLastY = y;
                    //不继续分发MOVE事件
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // The list always gets the release so that a scroll it started ends or flings; the
                // pending long-press check is dropped before the gesture is finished.
                mTouchState = TouchStateNone;
                gif_rv.onTouchEvent(ev);
                longClickHandler.removeCallbacksAndMessages(null);
                if (mDragType == 0) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        int[] position = getChildRelativePosition(gifAudioChannelView);
                        // With no drag type, a release that hits an audio slice (mode 1) is
                        // consumed, so the frame under it is not clicked; this runs in either mode
                        // whenever the gesture began in touch mode 0.
                        boolean isClick = mOnlyScrollOnceTouch == 0 && gifAudioChannelView.checkIfClickAudio(mTouchStartX - position[0], mTouchStartY - position[1], 1);
                        if (isClick) return true;
                    }
                } else if (mDragType == 1) {
                    mDragType = 0;
                    // This turns frame reordering back on, which drag type 1 turned off.
                    if (mTouchHelperCallBack != null) {
                        //恢复gif_rv.RecyclerView的Item拖动
                        mTouchHelperCallBack.setDragEnabled(true);
                    }
                    return true;
                } else if (mDragType == 2) {
                    mDragType = 0;
                    gifAudioChannelView.onDragDurationControllerEnd();
                    return true;
                } else if (mDragType == 3) {
                    mDragType = 0;
                    gifAudioChannelView.onDragAudioEnd();
                    return true;
                } else if (mDragType == 4) {
                    mDragType = 0;
                    gifAudioChannelView.onTouchNewAudioSliceRemoveIconEnd();
                    return true;
                } else if (mDragType == 5) {
                    mDragType = 0;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                break;
            }
        }
        // Gestures that were not taken over, such as taps on frames and long presses that start
        // reordering, go through normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Repeats the width and speed formulas from setData for the new frame rate and pushes the
     * width to the three timeline views; gifMakeData must already be set.
     */
    public void frameRateChanged() {
        mOneSecondWidth = gifMakeData.getFrameRate() * DensityUtil.dp(4.3E06F) / 100000f;
        gifAudioChannelView.setOneSecondWidth(mOneSecondWidth);
        gifIndicateLineView.setOneSecondWidth(mOneSecondWidth);
        gifAudioMixWaveView.setData(mOneSecondWidth, gifMakeData.getFrameRate());
        mDragSpeedRate = (float) (Math.sqrt(2 * 10) / Math.sqrt(gifMakeData.getFrameRate()));
        gifAudioChannelView.invalidate();
        gifIndicateLineView.invalidate();
        gifAudioMixWaveView.invalidate();
    }

    public ArrayList<AudioTrackSlice> getAudioTrackSlices() {
        return gifAudioChannelView.getAudioTrackSlices();
    }

    public GifMakeData getGifMakeData() {
        return gifMakeData;
    }

    public RecyclerView getGifRv() {
        return gif_rv;
    }

    public void importAudio(String path, String fileName, GifAudioChannelView.AudioAddListener listener) {
        gifAudioChannelView.importAudio(path, fileName, listener);
    }

    /**
     * The flag is passed as needRefreshBitmap and the list is not scrolled to the selection;
     * refreshAll uses this with true, so every thumbnail is reloaded.
     */
    public void notifyDataSetChanged(boolean adjust) {
        notifyDataSetChanged(false, adjust, false);
    }

    @Override
    public void onFinishInflate() {
        // Stable ids let a rebind keep each frame in its holder, and the item animator is null
        // except while a frame is dragged, so data refreshes are not animated.
        super.onFinishInflate();
        gif_rv = findViewById(R.id.gif_rv);
        Context context = getContext();
        mAdapter = new GifFrameAdapter(context);
        mAdapter.setHasStableIds(true);

        CustomLinearManager layoutManager = new CustomLinearManager(context, LinearLayoutManager.HORIZONTAL, false);
        gif_rv.setLayoutManager(layoutManager);
        gif_rv.setAdapter(mAdapter);
        originAnimator = null;
        gif_rv.setItemAnimator(null);
        gif_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll changes during a pinch are neither mirrored nor acted on.
                if (mDragType == 5) return;

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops and nothing is playing, audio playback started for
                    // scrubbing is ended; the dragging latch is also cleared.
                    if (!gifMakeData.isPlaying()) {
                        gifAudioChannelView.endPlay();
                    }
                    mStartScrollByDragging = false;
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Half the list width expressed in seconds is passed on; for example, 540px at
                    // 430 px/s is about 1.26 s.
                    gifAudioChannelView.readyPlay((getWidth() / 2) / mOneSecondWidth);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mDragType == 5) return;

                // Each list scroll step is copied into the three timeline views, so their scrollX
                // always equals the list offset; scrollToRvCurrentSelItem and refreshHeaderWidth
                // rely on this.
                gifIndicateLineView.scrollBy(dx, 0);
                gifAudioChannelView.setPlayMode(gifMakeData.isPlaying() ? 1 : 2);
                gifAudioChannelView.scrollBy(dx, 0);
                gifAudioMixWaveView.scrollBy(dx, 0);

                // Once the user has dragged, every scroll step, fling steps included, selects the
                // frame under the list center.
                if (mStartScrollByDragging || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mStartScrollByDragging = true;
                    setCurrentItem(gif_rv.getWidth() / 2f, gif_rv.getHeight() / 2f);
                }
                if (mIsAudioMode && mEventListener != null) {
                    mEventListener.onPlayTimeChanged(gifAudioChannelView.getCurrentTime());
                }
            }
        });
        attachItemTouchHelper();
        gifIndicateLineView = findViewById(R.id.gif_indicate_line_view);
        gifAudioChannelView = findViewById(R.id.gif_audio_channel_view);
        gifAudioMixWaveView = findViewById(R.id.gif_audio_mix);
        // The mix wave view is given the audio channel view as its data source.
        gifAudioMixWaveView.setGifAudioMixWaveViewInterface(gifAudioChannelView);
        gifAudioChannelView.setGifAudioChangeViewEventListener(new GifAudioChannelView.GifAudioChangeListener() {
            @Override
            public void onAudioDataChanged(net.evretro.paintlib.model.AudioTrackSlice.AudioData audioData) {
                // Edited audio data is stored in the PaintView's draw info as soon as the audio
                // view reports it.
                mPaintView.getDrawInfo().setAudioData(audioData);
            }

            @Override
            public void onRemoveIconTouched() {
                if (mEventListener != null) {
                    mEventListener.onAudioEdited();
                }
            }

            @Override
            public void onOperateButtonsDisabled() {
                if (mEventListener != null) {
                    mEventListener.onAudioDragging(true);
                }
            }

            @Override
            public void onUndoRedoStateChanged(boolean undoEnabled, boolean redoEnabled) {
                if (mEventListener != null) {
                    mEventListener.onAudioSliceChanged(undoEnabled, redoEnabled);
                }
            }

            @Override
            public void onVolumeChanged(float time) {
                scrollToTimeSec(time, true);
            }

            @Override
            public void onAutoScrollBy(int dx) {
                // Auto-scroll and drag scroll requests from the audio view scroll the list, which
                // in turn moves the timeline views through onScrolled.
                try {
                    gif_rv.scrollBy(dx, 0);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onOperateButtonsEnabled() {
                if (mEventListener != null) {
                    mEventListener.onAudioDragging(false);
                }
            }

            @Override
            public void onDragScrollBy(int dx) {
                try {
                    gif_rv.scrollBy(dx, 0);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onTrackEditEnd() {
                // After a track edit the list goes back to time 0 and the first frame is selected.
                scrollToTimeSec(0, true);
            }

            @Override
            public void onEditModeChanged() {
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On a phone in landscape the audio view is 180dp and the frame list shrinks to 28dp while
        // audio is shown (43dp otherwise); elsewhere they are 290dp and 43dp. The params are
        // changed before super.onMeasure so this pass already uses them.
        if (gifAudioChannelView != null) {
            ViewGroup.LayoutParams params1 = gifAudioChannelView.getLayoutParams();
            ViewGroup.LayoutParams params2 = gif_rv.getLayoutParams();
            if (!OrientationChecker.isTablet() && ScreenMetrics.screenWidth > ScreenMetrics.screenHeight) {
                params1.height = DensityUtil.dp(180);
                params2.height = DensityUtil.dp(gifAudioChannelView.getVisibility() == View.VISIBLE ? 28 : 43);
            } else {
                params1.height = DensityUtil.dp(290);
                params2.height = DensityUtil.dp(43);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onUiModeChange() {
        gifIndicateLineView.onUiModeChange();
        gifAudioChannelView.onUiModeChange();
        gifAudioMixWaveView.onUiModeChange();
    }

    public void recordFailed() {
        // The list goes back to where recording started, and touch mode is set to 0, ending the
        // full block that startRecording set.
        scrollToTimeSec(gifAudioChannelView.getStartRecordTime(), true);
        gifAudioChannelView.recordFailed();
        setTouchMode(0);
    }

    public void recordSuccess(boolean shouldScrollToStartTime) {
        float time = gifAudioChannelView.getStartRecordTime();
        // The scroll is optional, but touch mode always returns to 0 so gestures work again.
        if (shouldScrollToStartTime) {
            scrollToTimeSec(time, true);
        }
        gifAudioChannelView.recordSuccess();
        setTouchMode(0);
    }

    public void redo() {
        gifAudioChannelView.redo();
    }

    public void releaseCacheAudio() {
        gifAudioChannelView.releaseCacheAudio();
    }

    public void setData(PaintView paintView, GifMakeData gifMakeData) {
        mPaintView = paintView;
        this.gifMakeData = gifMakeData;
        // Same formulas as frameRateChanged; the audio view also receives the data and its save
        // paths before any audio is loaded.
        mOneSecondWidth = gifMakeData.getFrameRate() * DensityUtil.dp(4.3E06F) / 100000f;
        mDragSpeedRate = (float) (Math.sqrt(2 * 10) / Math.sqrt(gifMakeData.getFrameRate()));
        gifAudioChannelView.setOneSecondWidth(mOneSecondWidth);
        gifAudioChannelView.setGifMakeData(gifMakeData);
        DrawInfo drawInfo = paintView.getDrawInfo();
        gifAudioChannelView.setSaveDataPath(drawInfo.getAudioDataPath(), drawInfo.getAudioDataTmpPath());

        gifIndicateLineView.setOneSecondWidth(mOneSecondWidth);

        gifAudioMixWaveView.setData(mOneSecondWidth, gifMakeData.getFrameRate());

        final String audioDirPath = drawInfo.getAudioFolderPath();
        // The folder path is set statically on AudioTrackSlice, so every slice resolves its files
        // in this folder.
        AudioTrackSlice.setFileFolderPath(audioDirPath);
        net.evretro.paintlib.model.AudioTrackSlice.AudioData audioData = drawInfo.getAudioData();
        boolean forMixAudios = false;
        boolean forDeleteAudios = false;

        if (!mHasLoadAudios) {
            mHasLoadAudios = true;
            forDeleteAudios = true;
            // Slices are rebuilt from the saved model only when the audio view holds none; each
            // gets its position as index, is marked added and starts with an empty wave list that
            // mixing fills later.
            if (audioData != null && audioData.getAudioTrackSliceInfosCount() > 0) {
                final ArrayList<AudioTrackSlice> audioTrackSlices = gifAudioChannelView.getAudioTrackSlices();
                if (audioTrackSlices.isEmpty()) {
                    for (int index = 0; index < audioData.getAudioTrackSliceInfosCount(); index++) {
                        net.evretro.paintlib.model.AudioTrackSlice.AudioTrackSliceModel model = audioData.getAudioTrackSliceInfos(index);
                        AudioTrackSlice slice = new AudioTrackSlice();
                        audioTrackSlices.add(slice);
                        slice.setUid(model.getUid());
                        slice.setVolume(model.getVolume());
                        slice.setAudioName(model.getAudioName());
                        slice.setAudioFileName(model.getAudioFileName());
                        slice.setStartTime(model.getStartTime());
                        slice.setAudioStartTime(model.getAudioStartTime());
                        slice.setDuration(model.getDuration());
                        slice.setTrackIndex(model.getTrackIndex());
                        slice.setDel(model.getIsDel());
                        slice.setIndex(index);
                        slice.setAdded(true);
                        slice.setWaves(new ArrayList<>());
                    }
                    forMixAudios = true;
                }
            }
        }

        // On later calls, which never set either flag, loading is reported at once; this path
        // calls mEventListener without a null check, so setEventListener must come before setData.
        if (!forMixAudios && !forDeleteAudios) {
            mEventListener.onAudioLoaded();
        } else {
            // The first call always arrives here, because forDeleteAudios is set; loading is
            // reported, and the file work runs on a new thread.
            final AudioMixer audioMixer = new AudioMixer(FileSizeFormatter.getAudioDir(), FileSizeFormatter.getAudioTmpDir());
            final ArrayList<AudioTrackSlice> audioTrackSlices = gifAudioChannelView.getAudioTrackSlices();
            if (mEventListener != null) {
                mEventListener.onAudioLoading();
            }

            final boolean forMixAudiosFinal = forMixAudios;
            new Thread(() -> {
                try {
                    // Deletes every file in the audio folder whose name matches no slice's audio
                    // file name; errors are ignored so mixing still runs.
                    File audioDir = new File(audioDirPath);
                    if (audioDir.isDirectory()) {
                        File[] files = audioDir.listFiles();
                        if (files != null && files.length > 0) {
                            String path;
                            boolean need2Delete;
                            for (File file : files) {
                                path = file.getAbsolutePath();
                                need2Delete = true;
                                for (AudioTrackSlice slice : audioTrackSlices) {
                                    if (file.getName().equals(slice.getAudioFileName())) {
                                        need2Delete = false;
                                        break;
                                    }
                                }
                                if (need2Delete) {
                                    FileSizeFormatter.deleteFile(path);
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

                if (forMixAudiosFinal) {
                    // Each mixed chunk is posted to the UI thread, where it is added to that
                    // slice's waves and the slice's total duration and peak value are updated; the
                    // peak only grows.
                    audioMixer.mixSlices(audioTrackSlices, (param, wave, maxVal, duration) -> uiHandler.post(() -> {
                        param.getWaves().add(wave);
                        param.setAudioTotalDuration(duration);
                        if (maxVal > param.getMaxWaveValue()) {
                            param.setMaxWaveValue(maxVal);
                        }
                    }), true);
                }

                try {
                    // The mixer's output folder is cleaned with the same name test as the audio
                    // folder.
                    File audioDir = new File(audioMixer.getOutputDir());
                    if (audioDir.isDirectory()) {
                        File[] files = audioDir.listFiles();
                        if (files != null && files.length > 0) {
                            String path;
                            boolean need2Delete;
                            for (File file : files) {
                                path = file.getAbsolutePath();
                                need2Delete = true;
                                for (AudioTrackSlice slice : audioTrackSlices) {
                                    if (file.getName().equals(slice.getAudioFileName())) {
                                        need2Delete = false;
                                        break;
                                    }
                                }
                                if (need2Delete) {
                                    FileSizeFormatter.deleteFile(path);
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

                if (mEventListener != null) {
                    // Completion is posted to the UI thread, where the listener is told and the
                    // wave view redraws with the new waves.
                    uiHandler.post(() -> {
                        mEventListener.onAudioLoaded();
                        gifAudioMixWaveView.invalidate();
                    });
                }
            }).start();
        }
    }

    public void setEventListener(OnGifEventListener eventListener) {
        mEventListener = eventListener;
    }

    public void setGifMode(boolean isAudioMode) {
        // After the first call, asking for the current mode again does nothing.
        if (mHasInitGifMode && mIsAudioMode == isAudioMode) return;
        mIsAudioMode = isAudioMode;
        mHasInitGifMode = true;
        if (mIsAudioMode) {
            gifAudioChannelView.setVisibility(VISIBLE);
            gifIndicateLineView.setVisibility(VISIBLE);
            gifAudioMixWaveView.setVisibility(GONE);
            // In audio mode the list starts at alpha 0 and a 150ms ObjectAnimator runs from 0 to 1
            // on it; the listener gets the current play time at once.
            gif_rv.setAlpha(0);
            ObjectAnimator animator = ObjectAnimator.ofFloat(gif_rv, StringDecoder.decode("CR8aGBM="), 0, 1);
            animator.setDuration(150);
            animator.start();
            if (mEventListener != null)
                mEventListener.onPlayTimeChanged(gifAudioChannelView.getCurrentTime());
        } else {
            gifAudioChannelView.setVisibility(GONE);
            gifIndicateLineView.setVisibility(GONE);
            gifAudioMixWaveView.setVisibility(VISIBLE);
        }

        // The end spacer is much wider in audio mode, so the list is rebound with its scroll
        // offset kept.
        refreshHeaderWidth(false);
    }

    public void setTouchMode(int touchMode) {
        mTouchMode = touchMode;
        // Mode 1 limits the audio view to scrolling; mode 2 also makes dispatchTouchEvent ignore
        // all touches.
        this.gifAudioChannelView.setOnlyScroll(mTouchMode == 1);
    }

    public void sizeChanged() {
        refreshHeaderWidth(false);
    }

    public void startPreviewGif(int state) {
        gifAudioChannelView.startPreviewGif(false, state);
    }

    public void startRecording() {
        gifAudioChannelView.startRecording();
        // Touches stay blocked until recordSuccess or recordFailed sets mode 0 again.
        setTouchMode(2);
    }

    public void stopAudio() {
        gifAudioChannelView.stopAudio();
    }

    public void stopPreviewGif(boolean playLeft) {
        stopAudio();
        setTouchMode(0);
        // With playLeft, covers are reloaded and the scroll offset is kept; otherwise only frame
        // mode refreshes its thumbnails.
        if (playLeft) {
            refreshHeaderWidth(true);
        } else if (!mIsAudioMode) {
            notifyDataSetChanged(false, true, false);
        }
    }

    public void transferAudioDataToProtobuf() {
        gifAudioChannelView.transferAudioDataToProtobuf();
    }

    public void undo() {
        gifAudioChannelView.undo();
    }

    public void updateAudioWave(RecordAudio.Wave waves, float maxVal, float duration, boolean shouldScroll) {
        this.gifAudioChannelView.updateAudioWave(waves, maxVal, duration);
        float time = gifAudioChannelView.getStartRecordTime();
        // The list follows the recording head at start time plus recorded duration, and the frame
        // at that time is selected.
        if (shouldScroll) {
            scrollToTimeSec(time + duration, true);
        }
    }

    private void scale(float scale) {

    }

    public void notifyDataSetChanged(boolean needScrollToCurrentItem, final boolean needRefreshBitmap, final boolean shouldScroll) {
        if (mAdapter == null) return;
        // While frames play outside audio mode the call returns at once, so playback is not slowed
        // by rebinds; in audio mode the scroll to the selection is never smooth during playback.
        boolean playing = gifMakeData != null && gifMakeData.isPlaying();
        if (playing && !mIsAudioMode) return;
        if (needScrollToCurrentItem) {
            scrollToRvCurrentSelItem(false, shouldScroll && !playing);
        }

        if (needRefreshBitmap) {
            // Marks every holder dirty so the next bind queues a new thumbnail; the rebind itself
            // goes through the layout-safe runnable.
            for (GifFrameViewHolder viewHolder : mViewHolders) {
                viewHolder.itemView.setTag(R.id.iv_tag, true);
                viewHolder.coverDirty = true;
            }
        }
        dataSetChangedRunnable.run();
    }

    private void setCurrentItem(float time) {
        if (gifMakeData != null) {
            // The frame is looked up by time, and the listener is called only if it is not already
            // selected.
            DrawModel.GifFrameData.Builder frameData = gifMakeData.getFrameDataByTime(time);
            if (frameData != null) {
                gif_rv.getScrollState();
                if (gifMakeData.getSelFrameId() != frameData.getId()) {
                    if (gifMakeData.getGifMakeListener() != null)
                        gifMakeData.getGifMakeListener().onGifFrameClick(frameData, false, false);
                }
            }
        }
    }

    public GifScrollLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCurrentItem(int position) {
        // position here is a data index passed to getData, not an adapter position; adapter
        // positions are one higher because of the leading spacer.
        if (gifMakeData != null && gifMakeData.getDataSize() > 0) {
            DrawModel.GifFrameData.Builder frameData = gifMakeData.getData(position);
            if (frameData != null) {
                gif_rv.getScrollState();
                if (gifMakeData.getSelFrameId() != frameData.getId()) {
                    if (gifMakeData.getGifMakeListener() != null)
                        gifMakeData.getGifMakeListener().onGifFrameClick(frameData, false, false);
                }
            }
        }
    }

    public GifScrollLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GifScrollLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Events sent to the host: audio load start and end, slice edits with undo and redo
     * availability, drag start and end, and play time changes in audio mode.
     */
    public interface OnGifEventListener {
        void onAudioLoaded();

        void onAudioEdited();

        void onAudioLoading();

        void onAudioSliceChanged(boolean undoEnabled, boolean redoEnabled);

        void onAudioDragging(boolean isDragging);

        void onPlayTimeChanged(float time);
    }

    /**
     * Empty spacer holders; the adapter creates a TailViewHolder for position 0 and a
     * HeadViewHolder for the last position, and gives each its width when bound.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class TailViewHolder extends RecyclerView.ViewHolder {
        public TailViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Finds the item views and sets their backgrounds once per holder; the thumbnail view is
     * flipped vertically with scaleY -1, so bitmaps are shown mirrored top to bottom.
     */
    public static class GifFrameViewHolder extends RecyclerView.ViewHolder {
        public LayerImageView bgView;
        public TextView indexView;
        public View selectedView;
        public View frameForeView;
        public TextView coverView;
        public ImageView thumbView;
        /**
         * Starts true so the first bind loads a thumbnail; loadThumbnail clears it only after the
         * bitmap is applied.
         */
        public boolean coverDirty = true;

        public GifFrameViewHolder(@NonNull View itemView, @NonNull Context context) {
            super(itemView);
            bgView = itemView.findViewById(R.id.bg_view);

            Drawable drawable = DrawableFactory.createShape(Color.TRANSPARENT, 0xFFF6F6F6, 1, Color.LTGRAY);
            indexView = itemView.findViewById(R.id.index);
            indexView.setBackground(drawable);

            selectedView = itemView.findViewById(R.id.selected_view);
            Drawable drawableSelected = DrawableFactory.createRoundShape(DpConverter.toPx(1),
                    ThemeAttrResolver.resolveAttribute(context, cn.smssdk.R.attr.colorAccent).data, Color.TRANSPARENT);
            selectedView.setBackground(drawableSelected);

            View framView = itemView.findViewById(R.id.frame);
            Drawable frameDrawable = DrawableFactory.createRoundShape(1, Color.TRANSPARENT, Color.LTGRAY);
            framView.setBackground(frameDrawable);
            thumbView = itemView.findViewById(R.id.thumb_view);
            thumbView.setScaleY(-1);
            frameForeView = itemView.findViewById(R.id.frame_foreview);

            coverView = itemView.findViewById(R.id.coverTv);
            drawable = DrawableFactory.createShape(Color.TRANSPARENT, 0xFFFFFFFF, DensityUtil.dp(1), 0xFFEFEFEF);
            coverView.setBackground(drawable);
        }
    }

    /**
     * Adapter position 0 and the last position are spacers, and adapter position p shows frame
     * p-1; ItemDragListener callbacks from the touch helper turn frame reordering into data swaps.
     */
    public class GifFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, ItemDragListener {
        public boolean swapStarted = false;
        /**
         * Data indices of the first origin and the latest target in one drag; they stay -1 when no
         * drag is in progress.
         */
        public int swapFromPos = -1, swapToPos = -1;
        public GifFrameViewHolder selectedHolder;
        /**
         * The last count getItemCount returned; scrollToRvCurrentSelItem compares it with a fresh
         * count to notice changes that have not been applied.
         */
        public int cachedItemCount = -1;
        public Context context;

        public GifFrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onDragStateChanged(RecyclerView.ViewHolder itemView, int state) {
            // A frame entering drag gets a translucent overlay (the previous one is cleared) and
            // animations are turned on; any drag state change on a frame sets TouchStateSelect,
            // which makes dispatchTouchEvent stop intercepting moves.
            if (itemView instanceof GifFrameViewHolder) {
                GifFrameViewHolder holder = (GifFrameViewHolder) itemView;
                if (state == ItemTouchHelper.ACTION_STATE_DRAG) {
                    if (selectedHolder != null) {
                        selectedHolder.frameForeView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    selectedHolder = holder;
                    selectedHolder.frameForeView.setBackgroundColor(0x21000000);
                    gif_rv.setItemAnimator(originAnimator);
                }
                mTouchState = TouchStateSelect;
            }
        }

        @Override
        public void onDragFinished(RecyclerView recyclerView) {
            // Clears the overlay and animator, reports one swap from the first origin to the final
            // target, resets the positions, then rebinds with thumbnail refresh.
            if (selectedHolder != null) {
                selectedHolder.frameForeView.setBackgroundColor(Color.TRANSPARENT);
            }
            gif_rv.setItemAnimator(null);
            swapStarted = false;
            GifMakeData makeData = gifMakeData;
            if (makeData != null) {
                gifMakeData.getGifMakeListener().onSwapFrame(swapFromPos, swapToPos);
            }
            swapFromPos = -1;
            swapToPos = -1;
            refreshAll();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // The data is swapped step by step as the item passes each neighbor, but the origin is
            // recorded only once; dragging from adapter 2 to 4 calls (2,3) and (3,4), which swaps
            // data 1↔2 and 2↔3 and later reports (1,3).
            if (!swapStarted) {
                swapStarted = true;
                swapFromPos = fromPosition - 1;
            }
            swapToPos = toPosition - 1;
            gifMakeData.swapDatas(fromPosition - 1, swapToPos);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        public final void refreshAll() {
            notifyDataSetChanged(true);
        }

        @Override
        public int getItemCount() {
            // Two spacer items are added to the frame count (2 when the list is null), and no data
            // gives 0 items; the result is also kept in cachedItemCount.
            int count;
            if (gifMakeData == null) {
                cachedItemCount = count = 0;
            } else {
                List<DrawModel.GifFrameData.Builder> datas = gifMakeData.getFrameDatas();
                cachedItemCount = count = datas != null ? datas.size() + 2 : 2;
            }
            return count;
        }

        @Override
        public long getItemId(int position) {
            // The spacers have fixed ids, and frames use their frame id; if a frame is missing the
            // position itself is the id.
            if (position == 0) {
                return 0x2AAAAAAAL;
            } else if (position == getItemCount() - 1) {
                return 0x3FFFFFFFL;
            }
            DrawModel.GifFrameData.Builder data = gifMakeData.getData(position - 1);
            if (data != null) {
                return data.getId();
            }
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks the first spacer, type 2 the last spacer and type 0 a frame;
            // onCreateViewHolder uses these to choose the holder class.
            if (position == 0) {
                return 1;
            } else if (position == getItemCount() - 1) {
                return 2;
            }
            return 0;
        }

        @Override
        public boolean onItemDrawOverride(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            return false;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The position-0 spacer is half the layout width, so the first frame can sit at the
            // list center.
            if (holder instanceof TailViewHolder) {
                TailViewHolder viewHolder = (TailViewHolder) holder;
                ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
                int w = getWidth() / 2;
                if (params == null) {
                    params = new ViewGroup.LayoutParams(w, DensityUtil.dp(43));
                    viewHolder.itemView.setLayoutParams(params);
                } else {
                    params.width = w;
                }
            } else if (holder instanceof HeadViewHolder) {
                HeadViewHolder viewHolder = (HeadViewHolder) holder;
                ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
                // The last spacer is half the width in frame mode; in audio mode it is
                // Integer.MAX_VALUE / 2 wide, so the list can scroll far past the last frame along
                // the audio timeline.
                int w = mIsAudioMode ? Integer.MAX_VALUE / 2 : getWidth() / 2;
                if (params == null) {
                    params = new ViewGroup.LayoutParams(w, DensityUtil.dp(43));
                    viewHolder.itemView.setLayoutParams(params);
                } else {
                    params.width = w;
                }
            } else {
                GifFrameViewHolder viewHolder = (GifFrameViewHolder) holder;
                View view = holder.itemView;

                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    // Uses the same height rule as onMeasure, and setLayoutParams is called only
                    // when the height changes, so rebinds do not request extra layouts.
                    int prevHeight = params.height;
                    if (!OrientationChecker.isTablet() && ScreenMetrics.screenWidth > ScreenMetrics.screenHeight) {
                        params.height = DensityUtil.dp(gifAudioChannelView.getVisibility() == View.VISIBLE ? 28 : 43);
                    } else {
                        params.height = DensityUtil.dp(43);
                    }
                    if (prevHeight != params.height) {
                        view.setLayoutParams(params);
                    }
                }

                // The previous tag is compared by reference with the builder for this position; a
                // holder that is rebound to the same builder and is not dirty keeps its thumbnail.
                DrawModel.GifFrameData.Builder preData = (DrawModel.GifFrameData.Builder) viewHolder.itemView.getTag();
                final DrawModel.GifFrameData.Builder data = gifMakeData.getData(position - 1);
                if (data == null) return;
                viewHolder.itemView.setTag(data);
                final int id = data.getId();
                final boolean playing = !mIsAudioMode && gifMakeData.isPlaying();
                // Audio mode checks the iv_tag flag and frame mode checks coverDirty; the refresh
                // paths set both and loadThumbnail clears both.
                boolean needRefresh = mIsAudioMode ? viewHolder.itemView.getTag(R.id.iv_tag) == Boolean.TRUE : viewHolder.coverDirty;
                if (preData != data || needRefresh) {
                    if (!playing) {
                        final int pos = position - 1;
                        // Thumbnails are requested 250ms after binding and never while frames play
                        // outside audio mode; the id and data index are captured now because the
                        // holder may be rebound before the request runs.
                        refreshCoverHandler.postDelayed(() -> queueThumbnail(viewHolder, id, pos), 250);
                    }
                }
                viewHolder.selectedView.setSelected(data.getId() == gifMakeData.getSelFrameId());
                // The label is 1-based: adapter position p shows frame p-1 and labels it p.
                viewHolder.indexView.setText((position - 1 + 1) + "");

                // The cover badge shows only on the frame whose data index equals the stored cover
                // position.
                if (gifMakeData.getGifAllFrameData().getCoverPos() == (position - 1)) {
                    viewHolder.coverView.setVisibility(VISIBLE);
                } else viewHolder.coverView.setVisibility(GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping an unselected frame selects it; tapping the selected frame opens its menu.
            if (v.getId() == R.id.gif_make_item_view) {
                DrawModel.GifFrameData.Builder tag = (DrawModel.GifFrameData.Builder) v.getTag();
                if (tag != null && gifMakeData != null) {
                    if (gifMakeData.getSelFrameId() != tag.getId()) {
                        if (gifMakeData.getGifMakeListener() != null)
                            gifMakeData.getGifMakeListener().onGifFrameClick(tag, true, true);
                    } else {
                        if (v.getTag() != null) showFrameMenu(v, (DrawModel.GifFrameData.Builder) v.getTag());
                    }
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The first spacer gets a TailViewHolder and the last a HeadViewHolder, both plain
            // empty Views; frame holders get the click listener and are registered in
            // mViewHolders.
            if (viewType == 1) {
                View itemView = new View(context);
                return new TailViewHolder(itemView);
            } else if (viewType == 2) {
                View itemView = new View(context);
                return new HeadViewHolder(itemView);
            }
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.gif_make_item_view, parent, false);
            GifFrameViewHolder viewHolder = new GifFrameViewHolder(view, context);
            viewHolder.itemView.setOnClickListener(this);
            mViewHolders.add(viewHolder);
            return viewHolder;
        }

        private void loadThumbnail(GifFrameViewHolder holder, int id, int pos) {
            // Runs from the PaintView event queue; the id is checked before the bitmap is
            // generated and again on the cover handler before it is applied, because the holder
            // may be rebound to another frame in the meantime.
            if (mPaintView.checkGLContextValid() && matchesFrameId(holder.itemView, id)) {
                Bitmap bitmap = mPaintView.genGifFrameThumbBitmap(pos);
                refreshCoverHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (matchesFrameId(holder.itemView, id)) {
                            holder.thumbView.setImageBitmap(bitmap);
                            // Only a thumbnail that was applied clears both dirty markers; a
                            // skipped request leaves them set for the next bind.
                            holder.itemView.setTag(R.id.iv_tag, false);
                            holder.coverDirty = false;
                        }
                    }
                });
            }
        }

        public final boolean matchesFrameId(View itemView, int id) {
            // A holder matches only while its tag is a builder with the same id; a null tag never
            // matches.
            DrawModel.GifFrameData.Builder tag = (DrawModel.GifFrameData.Builder) itemView.getTag();
            return tag != null && tag.getId() == id;
        }

        //点击菜单
        public final void showFrameMenu(View v, DrawModel.GifFrameData.Builder frame) {
            // The frame is selected first, then a 145x105dp bubble menu is shown, anchored to the
            // tapped item with an 8dp offset.
            if (gifMakeData.getGifMakeListener() != null)
                gifMakeData.getGifMakeListener().onGifFrameClick(frame, true, true);
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            View inflate = mInflater.inflate(R.layout.layout_gif_item_menu, null);
            BubbleLinearLayout bubbleView = inflate.findViewById(R.id.bubbleView);
            final View delView = inflate.findViewById(R.id.gif_delete_frame);
            final View setCoverView = inflate.findViewById(R.id.gif_set_cover);
            final BubblePopup popup = new BubblePopup(inflate, bubbleView);
            int w = DensityUtil.dp(145);
            int h = DensityUtil.dp(105);
            //设置相对于指定View的位置关系：前后左右、居中
            mRelativePos.setHorizontalPos(0);
            // Horizontal position 0 and vertical position 1 set where the bubble sits relative to
            // the item.
            mRelativePos.setVerticalPos(1);
            popup.setPopupSize(w, h);
            popup.setPadding(0, 0, DensityUtil.dp(8), DensityUtil.dp(8));
            popup.showArrowTo(v, mRelativePos, 0, DensityUtil.dp(8));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each choice closes the popup first; during playback delete only stops
                    // playback, and otherwise the frame is deleted by id.
                    popup.dismiss();
                    switch (view.getId()) {
                        case R.id.gif_delete_frame: {
                            if (gifMakeData.getGifMakeListener() != null) {
                                if (gifMakeData.isPlaying()) {
                                    gifMakeData.getGifMakeListener().onStopPlayGifClick();
                                } else {
                                    gifMakeData.getGifMakeListener().onDeleteFrame(frame.getId());
                                }
                            }
                            break;
                        }
                        case R.id.gif_set_cover: {
                            // The cover is stored as a data index found from the frame id; the
                            // rebind only moves the badge and does not reload thumbnails.
                            int pos = gifMakeData.getFrameIndexByFrameId(frame.getId());
                            if (pos >= 0) {
                                gifMakeData.getGifAllFrameData().setCoverPos(pos);
                                notifyGifMakeViewDataSetChanged(false, false, false);
                            }
                            break;
                        }
                    }
                }
            };
            delView.setOnClickListener(listener);
            setCoverView.setOnClickListener(listener);
        }

        /**
         * Thumbnail generation is handed to the PaintView's event queue instead of running here.
         */
        private void queueThumbnail(GifFrameViewHolder holder, int id, int pos) {
            mPaintView.queueEvent(() -> loadThumbnail(holder, id, pos));
        }
    }
}
