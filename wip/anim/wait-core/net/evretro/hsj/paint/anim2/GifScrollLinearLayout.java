package net.evretro.hsj.paint.anim2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.PickerHelper;
import net.evretro.hsj.paint.anim.AudioTrackSlice;
import net.evretro.hsj.paint.anim.audio.RecordAudio;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.CustomTouchHelperCallback;
import net.evretro.hsjpro.adapter.ItemTouchAdapter;
import net.evretro.hsjpro.views.bubbleview.BubbleLinearLayout;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.paintlib.anim.model.AnimController;
import net.evretro.paintlib.anim.model.frame.FrameContent2;
import net.evretro.paintlib.enums.LayerTagColor;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.views.PaintView;

import UiUtils.DensityUtil;
import gesture.GestureSettings;
import theme.DrawableFactory;
import theme.ThemeAttrResolver;
import track.AnimTrack;

/**
 * The animation timeline: one row of frames per track (or only the active track in the one-line model), the
 * audio of the animation (GifAudioChannelView plays and edits it, GifAudioMixWaveView draws it) and the time
 * ruler. All of them scroll together: at scroll offset timelineX (pixels) the middle line shows the time
 * timelineX / oneSecondWidth, one frame being getFrameItemWidth() wide.
 */
public class GifScrollLinearLayout extends LinearLayout {

    public interface GifScrollListener {
        void onDragStart();

        void onDragEnd();

        void onFrameClick();

        void onMultiSelectChanged(boolean canDragOut);

        void onProgressChanged(float progress);
    }

    // ---- state shared with the gesture helpers (TouchGestureListener, AutoScale*)
    public float mScale = 1;
    public ValueAnimator mAutoScaleAnimator;
    public boolean autoScaling;
    /** 0 none, 1 scrolling, 2 a frame or track being dragged, 5 scaling. */
    public int mDragType;
    public final Handler uiHandler = new Handler();
    public final List<RecyclerView> gif_rvs = new ArrayList<>();
    public RecyclerView gif_rv_wrapper;
    public ItemTouchHelper trackListItemTouchHelper;
    /** The frame list hit tests are made on (the active track's). */
    public RecyclerView scrollProxyRv;
    /** Copy of the last touch event. */
    public MotionEvent mScaleEvent;
    public boolean mTouchDownOnTrack;
    public boolean isMutiSelect;
    public int dragActiveFrameItemType;
    public FrameContent2 dragFrameContentList;
    public int dragFrameIndex;
    AnimController gifMakeData;

    private PaintView mPaintView;
    private GifAudioChannelView gifAudioChannelView;
    private GifAudioMixWaveView gifAudioMixWaveView;
    private GifMiddleLineView middleLineView;
    private GifTimeIndicateView indicateLineView;
    private ImageView disableCover;
    private View oneTrackInfo;
    private RecyclerView oneTrackIndicator;
    private GifScrollListener eventListener;
    private TrackAdapter trackAdapter;
    private GestureDetector gestureDetector;
    private final Map<RecyclerView, ItemTouchHelper> itemTouchHelpers = new HashMap<>();
    private final Map<RecyclerView, SelectionDecoration> decorations = new HashMap<>();
    private int timelineX;
    private int trackModel;
    private int touchMode;
    private int trackListHeaderOffset;
    private float lastX;
    private float lastScaleDist;
    private float downX;

    public GifScrollLinearLayout(@NonNull Context context) {
        super(context);
    }

    public GifScrollLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GifScrollLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        gif_rv_wrapper = findViewById(R.id.gif_rv_wrapper);
        gifAudioChannelView = findViewById(R.id.gif_audio_channel_view);
        gifAudioMixWaveView = findViewById(R.id.gif_audio_mix);
        gifAudioMixWaveView.setGifAudioMixWaveViewInterface(gifAudioChannelView);
        trackAdapter = new TrackAdapter(this);
        gif_rv_wrapper.setLayoutManager(new LinearLayoutManager(getContext()));
        gif_rv_wrapper.setAdapter(trackAdapter);
        gif_rv_wrapper.setItemAnimator(null);
        trackListItemTouchHelper = new ItemTouchHelper(new CustomTouchHelperCallback(trackAdapter, false));
        trackListItemTouchHelper.attachToRecyclerView(gif_rv_wrapper);
        gestureDetector = new GestureDetector(getContext(), new TouchGestureListener(this));
        gifAudioChannelView.setGifAudioChangeViewEventListener(new AudioListener());
    }

    public void setOutGifMiddleLineView(GifMiddleLineView view) {
        middleLineView = view;
    }

    public void setOutGifIndicateLineView(GifTimeIndicateView view) {
        indicateLineView = view;
    }

    public void setOutGifDisableCover(ImageView cover) {
        disableCover = cover;
    }

    /** The one-line model shows the tracks to switch between in indicator (inflated from stub if absent). */
    public void setOneTrackModeInfoViews(View info, RecyclerView indicator, ViewStub stub, CheckBox checkBox, TextView alphaText) {
        oneTrackInfo = info;
        oneTrackIndicator = indicator != null ? indicator : (RecyclerView) stub.inflate();
        oneTrackIndicator.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        oneTrackIndicator.setAdapter(new TrackChooserAdapter());
    }

    public void setEventListener(GifScrollListener listener) {
        eventListener = listener;
    }

    public void setData(PaintView paintView, AnimController controller) {
        mPaintView = paintView;
        gifMakeData = controller;
        controller.setFrameChangeListener(frameIndex -> {
            scrollTimelineTo(frameIndex * getFrameItemWidth());
            refreshFrames();
        });
        DrawInfo drawInfo = paintView.getDrawInfo();
        AudioTrackSlice.setFileFolderPath(drawInfo.getAudioFolderPath());
        gifAudioChannelView.setPaintView(paintView);
        gifAudioChannelView.setGifMakeData(controller);
        gifAudioChannelView.setSaveDataPath(drawInfo.getAudioDataPath(), drawInfo.getAudioDataTmpPath());
        frameRateChanged();
        durationChanged();
        notifyFrameContentDataChanged();
    }

    public AnimController getGifMakeData() {
        return gifMakeData;
    }

    /** Shows the animation mode: the ruler, middle line and audio wave over the tracks. */
    public void setGifMode() {
        indicateLineView.setVisibility(VISIBLE);
        middleLineView.setVisibility(VISIBLE);
        gifAudioMixWaveView.setVisibility(VISIBLE);
        disableCover.setVisibility(GONE);
    }

    // ---- sizes and time

    public int getFrameItemWidth() {
        int base = gifMakeData != null && gifMakeData.getFrameWidth() > 0 ? gifMakeData.getFrameWidth() : DensityUtil.dp(43);
        return Math.max(1, Math.round(base * mScale));
    }

    public int getFrameItemHeight() {
        return DensityUtil.dp(43);
    }

    private float getOneSecondWidth() {
        return getFrameItemWidth() * (float) gifMakeData.getFrameRate();
    }

    /** Height the timeline needs: the ruler, the shown track rows and the audio wave. */
    public int getFixHeight() {
        int rows = trackModel == 1 ? 1 : gifMakeData == null ? 1 : Math.max(1, gifMakeData.getTracks().size());
        return indicateLineView.getHeight() + rows * getFrameItemHeight() + gifAudioMixWaveView.getHeight();
    }

    public void setTrackListHeaderOffset(int offset) {
        trackListHeaderOffset = offset;
        gif_rv_wrapper.invalidateItemDecorations();
    }

    /** Left edge of the tracks' sticky headers. */
    public float getTrackListHeaderOffsetScale() {
        return trackListHeaderOffset;
    }

    public void getLocationOnScreen(View child, int[] location) {
        child.getLocationOnScreen(location);
        int[] mine = new int[2];
        getLocationOnScreen(mine);
        location[0] -= mine[0];
        location[1] -= mine[1];
    }

    /** Index of the frame at x (this layout's coordinates) in the frame list rv (negative before the first frame). */
    public int getFrameIndexByPosX(RecyclerView rv, float x) {
        float middle = getWidth() / 2f;
        if (rv != null) {
            int[] location = new int[2];
            getLocationOnScreen(rv, location);
            middle = location[0] + rv.getWidth() / 2f;
        }
        return (int) Math.floor((x - middle + timelineX) / getFrameItemWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (gifMakeData != null) {
            post(() -> {
                notifyFrameContentDataChanged();
                scrollTimelineTo(timelineX);
            });
        }
    }

    public void frameRateChanged() {
        float oneSecondWidth = getOneSecondWidth();
        gifAudioChannelView.setOneSecondWidth(oneSecondWidth);
        gifAudioMixWaveView.setData(oneSecondWidth, gifMakeData.getFrameRate());
        indicateLineView.setOneFrameWidth(getFrameItemWidth() / mScale, gifMakeData.getFrameRate());
        middleLineView.setFrameWidth(getFrameItemWidth());
        if (getWidth() > 0) {
            middleLineView.setXPos(getWidth() / 2f + getFrameItemWidth() / 2f);
        }
        scrollTimelineTo(timelineX);
    }

    public void durationChanged() {
        indicateLineView.setDurationSec((int) Math.ceil(gifMakeData.getDuration()));
    }

    /** The canvas size changed: the frame rows are laid out again. */
    public void sizeChanged() {
        notifyFrameContentDataChanged();
    }

    /** Scrolls the frames, the audio and the ruler so that timelineX is under the middle line. */
    private void scrollTimelineTo(int x) {
        timelineX = Math.max(0, x);
        for (RecyclerView rv : gif_rvs) {
            placeFrames(rv);
        }
        gifAudioChannelView.scrollTo(timelineX, 0);
        gifAudioMixWaveView.scrollTo(timelineX, 0);
        indicateLineView.setScaleAndPos(mScale, getWidth() / 2 - timelineX + getFrameItemWidth() / 2, 0);
        if (eventListener != null && gifMakeData != null) {
            eventListener.onProgressChanged(timelineX / getOneSecondWidth());
        }
    }

    private void placeFrames(RecyclerView rv) {
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(0, -timelineX);
    }

    public void centerActiveFrame() {
        scrollTimelineTo(gifMakeData.getCurrentFrameIndex() * getFrameItemWidth());
    }

    private void refreshFrames() {
        int current = gifMakeData.getCurrentFrameIndex();
        indicateLineView.setActiveFrameIndex(current);
        for (RecyclerView rv : gif_rvs) {
            decorations.get(rv).setCurrentRange(new kotlin.Pair<>(current, current + 1));
            rv.getAdapter().notifyDataSetChanged();
            rv.invalidateItemDecorations();
        }
    }

    public void notifyFrameContentDataChanged() {
        trackAdapter.notifyDataSetChanged();
        if (oneTrackIndicator != null) {
            oneTrackIndicator.getAdapter().notifyDataSetChanged();
        }
        refreshFrames();
    }

    /** 0: a row per track, 1: only the active track. */
    public void changeTrackModel(int model) {
        trackModel = model;
        if (oneTrackInfo != null) {
            oneTrackInfo.setVisibility(model == 1 ? VISIBLE : GONE);
        }
        notifyFrameContentDataChanged();
    }

    public boolean isSimpleModel() {
        return trackModel == 1;
    }

    public boolean isActiveRecyclerView(RecyclerView rv) {
        return rv == scrollProxyRv;
    }

    // ---- scaling

    public boolean checkCanScale(GestureType type) {
        return touchMode == 0 && GestureSettings.INSTANCE.isGestureEnabled(getContext(), GestureHandleItemType.ANIM, type);
    }

    public void stopScroll() {
        for (RecyclerView rv : gif_rvs) {
            rv.stopScroll();
        }
    }

    private float scaleTime;

    public void scaleBegin(float x, float y) {
        scaleTime = timelineX / getOneSecondWidth();
        gifAudioChannelView.scaleBegin();
    }

    /** Scales the timeline by factor; the time under the middle line stays there. */
    public void scale(float factor, float px, float py) {
        mScale = Math.max(0.25f, Math.min(4f, mScale * factor));
        frameRateChanged();
        scrollTimelineTo(Math.round(scaleTime * getOneSecondWidth()));
        for (RecyclerView rv : gif_rvs) {
            rv.getAdapter().notifyDataSetChanged();
        }
    }

    public void scaleEnd() {
        scrollTimelineTo(timelineX);
    }

    public void setDragType(int dragType) {
        mDragType = dragType;
    }

    public void attachItemTouchHelper(RecyclerView rv) {
        ItemTouchHelper helper = itemTouchHelpers.get(rv);
        if (helper != null) {
            helper.attachToRecyclerView(rv);
        }
    }

    public void detachItemTouchHelper(RecyclerView rv) {
        ItemTouchHelper helper = itemTouchHelpers.get(rv);
        if (helper != null) {
            helper.attachToRecyclerView(null);
        }
    }

    // ---- touch: horizontal drags scroll, two fingers scale, taps select (TouchGestureListener)

    public void setTouchMode(int mode) {
        touchMode = mode;
        gifAudioChannelView.setOnlyScroll(mode == 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchMode == 2) {
            return false;
        }
        if (mScaleEvent != null) {
            mScaleEvent.recycle();
        }
        mScaleEvent = MotionEvent.obtain(ev);
        gestureDetector.onTouchEvent(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = x;
                mTouchDownOnTrack = gif_rv_wrapper.findChildViewUnder(x - gif_rv_wrapper.getLeft(), ev.getY() - gif_rv_wrapper.getTop()) != null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (ev.getPointerCount() == 2 && mDragType == 0 && checkCanScale(GestureType.DOUBLE_TAP)) {
                    mDragType = 5;
                    lastScaleDist = pointerDistance(ev);
                    scaleBegin(ev.getX(), ev.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragType == 5 && ev.getPointerCount() >= 2) {
                    float dist = pointerDistance(ev);
                    scale(dist / lastScaleDist, ev.getX(), ev.getY());
                    lastScaleDist = dist;
                    return true;
                }
                if (mDragType == 0 && Math.abs(x - downX) > DensityUtil.dp(4) && !autoScaling) {
                    mDragType = 1;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (eventListener != null) {
                        eventListener.onDragStart();
                    }
                    gifAudioChannelView.readyPlay(getWidth() / 2.0 / getOneSecondWidth(), timelineX);
                }
                if (mDragType == 1) {
                    scrollTimelineTo(timelineX + Math.round(lastX - x));
                    gifAudioChannelView.dragPlay(timelineX);
                    lastX = x;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragType == 1) {
                    mDragType = 0;
                    gifAudioChannelView.endPlay();
                    int frame = Math.round(timelineX / (float) getFrameItemWidth());
                    gifMakeData.selectFrame(Math.min(frame, Math.max(0, gifMakeData.getFrameCount() - 1)), null, null, true, false);
                    if (eventListener != null) {
                        eventListener.onDragEnd();
                    }
                    return true;
                }
                if (mDragType == 5) {
                    mDragType = 0;
                    scaleEnd();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private static float pointerDistance(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(1) - ev.getX(0), ev.getY(1) - ev.getY(0));
    }

    // ---- multi select: taps add frames to the selection

    public void startMultiSelect() {
        isMutiSelect = true;
        SelectionDecoration.setGlobalSelectMode(true);
        gif_rv_wrapper.invalidateItemDecorations();
    }

    public void stopMultiSelect() {
        isMutiSelect = false;
        SelectionDecoration.setGlobalSelectMode(false);
        for (SelectionDecoration decoration : decorations.values()) {
            decoration.clearSelectedRanges();
        }
        refreshFrames();
        if (eventListener != null) {
            eventListener.onMultiSelectChanged(false);
        }
    }

    private void onFrameTapped(RecyclerView rv, AnimTrack track, int frameIndex) {
        if (isMutiSelect) {
            SelectionDecoration decoration = decorations.get(rv);
            kotlin.Pair<Integer, Integer> range = new kotlin.Pair<>(frameIndex, frameIndex + 1);
            int before = decoration.selectedRanges.size();
            decoration.addSelectedRange(range);
            if (decoration.selectedRanges.size() == before) {
                decoration.removeSelectedRange(range);
            }
            rv.invalidate();
            boolean any = false;
            for (SelectionDecoration d : decorations.values()) {
                any |= !d.selectedRanges.isEmpty();
            }
            if (eventListener != null) {
                eventListener.onMultiSelectChanged(any);
            }
        } else {
            gifMakeData.selectFrame(frameIndex, track, track.getFrames().get(frameIndex), true, false);
            scrollProxyRv = rv;
            if (eventListener != null) {
                eventListener.onFrameClick();
            }
        }
    }

    // ---- tag colour of a track

    public void setTagColorImageView(ImageView imageView, LayerTagColor color, boolean nightMode) {
        int value = (int) (nightMode ? color.getColorNight() : color.getColor());
        imageView.setImageDrawable(color.ordinal() == 0
                ? DrawableFactory.createStrokeRoundRectDrawable(DensityUtil.dp2px(4f), android.graphics.Color.TRANSPARENT, DensityUtil.dp2px(1f), 0xFFB3B3B3)
                : DrawableFactory.createRoundRectDrawable(DensityUtil.dp2px(4f), value));
    }

    private void showTagColorPopup(FrameViewHolder2 holder, AnimTrack track) {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.anim_track_tag_color_layout, null);
        BubbleLinearLayout bubble = content.findViewById(R.id.bubbleView);
        RecyclerView list = content.findViewById(R.id.tag_color_rv);
        BubblePopup popup = new BubblePopup(content, bubble);
        boolean night = (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new TagColorAdapter(trackAdapter, LayerTagColor.values(), night, track, popup, holder.tagView, holder));
        popup.setPopupSize(DensityUtil.dp(160), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showArrowTo(holder.tagView, new RelativePosition(0, 1), 0, 0);
    }

    // ---- audio

    public void importAudio(String path, String pcmPath, GifAudioChannelView.AudioImportCallback callback) {
        gifAudioChannelView.importAudio(path, pcmPath, callback);
    }

    /** A finished recording at path, duration seconds long. */
    public void addAudioSlice(String path, double duration, GifAudioChannelView.AudioImportCallback callback) {
        gifAudioChannelView.addAudioSlice(path, path, duration, callback);
    }

    public ArrayList<AudioTrackSlice> getAudioTrackSlices() {
        return gifAudioChannelView.getAudioTrackSlices();
    }

    /** The slices on the audio track of the active animation track (audio track index = track index). */
    public ArrayList<AudioTrackSlice> getActiveTrackAudioTrackSlices() {
        ArrayList<AudioTrackSlice> slices = new ArrayList<>();
        AnimTrack active = gifMakeData.getActiveTrack();
        for (AudioTrackSlice slice : getAudioTrackSlices()) {
            if (active != null && slice.getTrackIndex() == active.getIndex()) {
                slices.add(slice);
            }
        }
        return slices;
    }

    public AudioTrackSlice getAudioTrackSliceById(String uid) {
        for (AudioTrackSlice slice : getAudioTrackSlices()) {
            if (slice.getUid().equals(uid)) {
                return slice;
            }
        }
        return null;
    }

    /** Cuts slice at offsetMs milliseconds from its start. */
    public List<AudioTrackSlice> separateAudioTrackSlice(AudioTrackSlice slice, int offsetMs) {
        return gifAudioChannelView.separateAudioTrackSlice(slice, slice.getStartTime() + offsetMs / 1000.0);
    }

    public AudioTrackSlice copyAudioTrackSlice(AudioTrackSlice slice) {
        return gifAudioChannelView.copyAudioTrackSlice(slice);
    }

    /** @param deleteFile also delete the slice's audio file when no other slice plays it */
    public void deleteAudioTrackSlice(AudioTrackSlice slice, boolean deleteFile) {
        gifAudioChannelView.deleteAudioTrackSlice(slice, true);
        if (deleteFile) {
            for (AudioTrackSlice other : getAudioTrackSlices()) {
                if (other.getAudioFileName().equals(slice.getAudioFileName())) {
                    return;
                }
            }
            new java.io.File(AudioTrackSlice.getAudioFilePath(slice.getAudioFileName())).delete();
        }
    }

    public void startRecording() {
        gifAudioChannelView.startRecording();
        setTouchMode(2);
    }

    /** Adds a piece of the recording's wave; with scroll the timeline follows the recording's end. */
    public void updateAudioWave(RecordAudio.Wave wave, float maxValue, float duration, boolean scroll) {
        gifAudioChannelView.updateAudioWave(wave, maxValue, duration);
        if (scroll) {
            scrollTimelineTo(Math.round((gifAudioChannelView.getStartRecordTime() + duration) * getOneSecondWidth()));
        }
        gifAudioMixWaveView.invalidate();
    }

    /** @param scrollBack go back to where the recording started */
    public void recordSuccess(boolean scrollBack) {
        if (scrollBack) {
            scrollTimelineTo(Math.round(gifAudioChannelView.getStartRecordTime() * getOneSecondWidth()));
        }
        gifAudioChannelView.recordSuccess();
        setTouchMode(0);
    }

    public void recordFailed() {
        scrollTimelineTo(Math.round(gifAudioChannelView.getStartRecordTime() * getOneSecondWidth()));
        gifAudioChannelView.recordFailed();
        setTouchMode(0);
    }

    public boolean canUndo() {
        return gifAudioChannelView.canUndo();
    }

    public boolean canRedo() {
        return gifAudioChannelView.canRedo();
    }

    public void stopAudio() {
        gifAudioChannelView.stopAudio();
    }

    public void releaseCacheAudio() {
        gifAudioChannelView.releaseCacheAudio();
    }

    /** Plays the animation from the current time to its end with its audio, repeatCount times. */
    public void startPreviewGif(int repeatCount) {
        gifAudioChannelView.updatePlayTimePeriod(0, gifMakeData.getDuration());
        gifAudioChannelView.startPreviewGif(false, repeatCount);
    }

    /** @param backToFrame go back to the current frame (else stay where the playing stopped) */
    public void stopPreviewGif(boolean backToFrame) {
        stopAudio();
        gifMakeData.setTimeScaled(false);
        setTouchMode(0);
        if (backToFrame) {
            centerActiveFrame();
        }
    }

    /** The list of the track rows. */
    public RecyclerView getGifRv() {
        return gif_rv_wrapper;
    }

    public void onUiModeChange() {
        indicateLineView.onUiModeChange();
        middleLineView.onUiModeChange();
        gifAudioChannelView.onUiModeChange();
        gifAudioMixWaveView.onUiModeChange();
        notifyFrameContentDataChanged();
    }

    /** Follows the audio playing: the timeline scrolls along and shows the frame being played. */
    private class AudioListener implements GifAudioChannelView.GifAudioChangeViewEventListener {
        @Override
        public void onTimeChanged(float seconds) {
        }

        @Override
        public void onNoAudioSlices() {
        }

        @Override
        public void onHasAudioSlices() {
        }

        @Override
        public void onAudioDataUpdated(net.evretro.paintlib.model.AudioTrackSlice.AudioData audioData) {
            mPaintView.getDrawInfo().setAudioData(audioData);
            gifAudioMixWaveView.invalidate();
        }

        @Override
        public void onPlayStarted() {
        }

        @Override
        public void onPlayProgress(float seconds) {
            scrollTimelineTo(Math.round(seconds * getOneSecondWidth()));
            int frame = (int) (seconds * gifMakeData.getFrameRate());
            if (frame != gifMakeData.getCurrentFrameIndex() && frame < gifMakeData.getFrameCount()) {
                gifMakeData.selectFrame(frame, null, null, false, true);
                refreshFrames();
            }
        }

        @Override
        public void onPlayEnd() {
            gifMakeData.setTimeScaled(false);
            if (gifMakeData.getContentListener() != null) {
                gifMakeData.getContentListener().onStopPlayGifClick();
            }
        }

        @Override
        public void onAudioPlayComplete() {
        }

        @Override
        public void onPlayRestart(float seconds) {
            scrollTimelineTo(Math.round(seconds * getOneSecondWidth()));
        }

        @Override
        public void onDurationScrollByPixel(int dx) {
            scrollTimelineTo(timelineX + dx);
        }

        @Override
        public void onScrollByPixel(int dx) {
            scrollTimelineTo(timelineX + dx);
        }
    }

    // ---- the track rows

    /** A track's row: its frame list and its tag colour button. */
    public static class FrameViewHolder2 extends RecyclerView.ViewHolder {
        final RecyclerView frames;
        final ImageView tagView;

        FrameViewHolder2(View itemView) {
            super(itemView);
            frames = itemView.findViewById(R.id.rv_frames);
            tagView = itemView.findViewById(R.id.iv_track_tag);
        }
    }

    /** A frame cell. */
    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        final TextView indexView;

        FrameViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.index);
        }
    }

    public static class TrackAdapter extends RecyclerView.Adapter<FrameViewHolder2> implements ItemTouchAdapter {
        public final GifScrollLinearLayout layout;
        private final float[] radii;

        TrackAdapter(GifScrollLinearLayout layout) {
            this.layout = layout;
            float r = DensityUtil.dp(4);
            radii = new float[]{r, r, r, r, r, r, r, r};
        }

        /** Corner radii of a track row's background. */
        public static float[] cornerRadii(TrackAdapter adapter) {
            return adapter.radii;
        }

        public static Context themeContext(TrackAdapter adapter) {
            return adapter.layout.getContext();
        }

        private List<AnimTrack> shown() {
            AnimController controller = layout.gifMakeData;
            if (controller == null) {
                return new ArrayList<>();
            }
            if (layout.trackModel == 1) {
                List<AnimTrack> one = new ArrayList<>();
                if (controller.getActiveTrack() != null) one.add(controller.getActiveTrack());
                return one;
            }
            return controller.getTracks();
        }

        @Override
        public int getItemCount() {
            return shown().size();
        }

        @NonNull
        @Override
        public FrameViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameViewHolder2 holder = new FrameViewHolder2(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.anim_track_item, parent, false));
            holder.frames.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
            holder.frames.setItemAnimator(null);
            FrameAdapter frameAdapter = new FrameAdapter(layout, holder.frames);
            holder.frames.setAdapter(frameAdapter);
            SelectionDecoration decoration = new SelectionDecoration(layout, layout.gifMakeData);
            decoration.trackingEnabled = true;
            holder.frames.addItemDecoration(decoration);
            layout.decorations.put(holder.frames, decoration);
            ItemTouchHelper helper = new ItemTouchHelper(new CustomTouchHelperCallback(frameAdapter, true));
            helper.attachToRecyclerView(holder.frames);
            layout.itemTouchHelpers.put(holder.frames, helper);
            layout.gif_rvs.add(holder.frames);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull FrameViewHolder2 holder, int position) {
            AnimTrack track = shown().get(position);
            holder.frames.setTag(R.id.track_id, track.getTrackId());
            boolean night = (layout.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                    == android.content.res.Configuration.UI_MODE_NIGHT_YES;
            LayerTagColor color = LayerTagColor.Companion.fromIndex(track.getTagColor());
            layout.setTagColorImageView(holder.tagView, color, night);
            holder.itemView.setBackground(DrawableFactory.createCornerDrawable(radii, (int) LayerTagColor.Companion.getTrackColor(
                    track.getTagColor(), night, ThemeAttrResolver.resolveAttribute(layout.getContext(), R.attr.anim_track_bg_color).data)));
            holder.tagView.setOnClickListener(v -> layout.showTagColorPopup(holder, track));
            if (track == layout.gifMakeData.getActiveTrack()) {
                layout.scrollProxyRv = holder.frames;
            }
            int current = layout.gifMakeData.getCurrentFrameIndex();
            layout.decorations.get(holder.frames).setCurrentRange(new kotlin.Pair<>(current, current + 1));
            holder.frames.getAdapter().notifyDataSetChanged();
            layout.placeFrames(holder.frames);
        }

        /** Moves a track row: the track moves among the animation's tracks. */
        @Override
        public boolean onItemMove(int from, int to) {
            if (layout.trackModel == 1) {
                return false;
            }
            layout.gifMakeData.moveTrack(from, to);
            notifyItemMoved(from, to);
            return true;
        }

        /** Called with the drag state: while a track is dragged the timeline leaves the touches to it. */
        @Override
        public void onItemSwiped(RecyclerView.ViewHolder holder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                layout.setDragType(2);
            }
        }

        @Override
        public void onDragFinished() {
            layout.setDragType(0);
            notifyDataSetChanged();
        }
    }

    /**
     * The frames of one track, after a leading space as wide as half the list (so the first frame can reach
     * the middle line) and before a trailing one.
     */
    static class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter, PickerHelper {
        private final GifScrollLinearLayout layout;
        private final RecyclerView list;
        private RecyclerView.ViewHolder header;

        FrameAdapter(GifScrollLinearLayout layout, RecyclerView list) {
            this.layout = layout;
            this.list = list;
        }

        private AnimTrack track() {
            Object id = list.getTag(R.id.track_id);
            return id == null ? null : layout.gifMakeData.findTrackById((String) id);
        }

        @Override
        public int getItemCount() {
            AnimTrack track = track();
            return (track == null ? 0 : track.getFrames().size()) + 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 || position == getItemCount() - 1 ? 1 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }
            FrameViewHolder holder = new FrameViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.anim_frame_item, parent, false));
            holder.itemView.setOnClickListener(v -> {
                int index = holder.getBindingAdapterPosition() - 1;
                AnimTrack track = track();
                if (index >= 0 && track != null) {
                    layout.onFrameTapped(list, track, index);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            int width = getItemViewType(position) == 1 ? list.getWidth() / 2 : layout.getFrameItemWidth();
            if (params == null) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(width, layout.getFrameItemHeight()));
            } else if (params.width != width) {
                params.width = width;
                holder.itemView.setLayoutParams(params);
            }
            if (holder instanceof FrameViewHolder) {
                ((FrameViewHolder) holder).indexView.setText(String.valueOf(position));
                holder.itemView.setSelected(position - 1 == layout.gifMakeData.getCurrentFrameIndex()
                        && track() == layout.gifMakeData.getActiveTrack());
            }
        }

        /** Moves a frame within its track (the spaces stay where they are). */
        @Override
        public boolean onItemMove(int from, int to) {
            if (to < 1 || to > getItemCount() - 2 || from < 1 || from > getItemCount() - 2) {
                return false;
            }
            layout.gifMakeData.moveFrame(track(), from - 1, to - 1);
            notifyItemMoved(from, to);
            return true;
        }

        /** Called with the drag state: while a frame is dragged the timeline leaves the touches to it. */
        @Override
        public void onItemSwiped(RecyclerView.ViewHolder holder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                layout.setDragType(2);
            }
        }

        @Override
        public void onDragFinished() {
            layout.setDragType(0);
            notifyDataSetChanged();
        }

        /** The track's title, stuck to the left of its row. */
        @Override
        public RecyclerView.ViewHolder getHeaderHolder(RecyclerView parent) {
            AnimTrack track = track();
            if (track == null) {
                return null;
            }
            if (header == null) {
                header = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.anim_track_header, parent, false)) {
                };
            }
            TextView title = (TextView) header.itemView;
            title.setText(track.getTitle());
            title.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            title.layout(0, 0, title.getMeasuredWidth(), title.getMeasuredHeight());
            return header;
        }

        /** The outline has no corner mark here. */
        @Override
        public View getCornerView(Rect outline) {
            return null;
        }
    }

    /** The one-line model's list of the tracks: a tap makes the track the active (shown) one. */
    private class TrackChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return gifMakeData == null ? 0 : gifMakeData.getTracks().size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.anim_track_header, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AnimTrack track = gifMakeData.getTracks().get(position);
            ((TextView) holder.itemView).setText(track.getTitle());
            holder.itemView.setSelected(track == gifMakeData.getActiveTrack());
            holder.itemView.setOnClickListener(v -> {
                int frame = Math.min(gifMakeData.getCurrentFrameIndex(), Math.max(0, track.getFrames().size() - 1));
                gifMakeData.selectFrame(frame, track, null, true, false);
                notifyFrameContentDataChanged();
            });
        }
    }
}
