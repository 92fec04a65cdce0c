/*
 * Draws and edits a six-row audio timeline in which each audio slice is a rounded block carrying
 * its waveform, its name and dashed lines where its audio loops. Time zero sits half a view width
 * into the content, so the time under the view's center is scrollX divided by the scaled
 * pixels-per-second. Touch code elsewhere calls the checkIf… methods to pick a slice, then the
 * drag methods to move or resize it, and the matching end method to commit the edit to the action
 * manager for undo and redo. The selected slice, the list of all slices and the list of pending
 * new slices are shared by every step. Recording, importing and mixer-based playback also feed
 * slices into these same lists.
 */
package net.evretro.hsj.paint.anim;

import net.evretro.hsjpro.utils.DensityUtils;
import UiUtils.ResourceStrings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.zenvano.painttools.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.evretro.hsj.paint.anim.audio.RecordAudio;
import net.evretro.hsj.paint.anim.utils.MusicPlay;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.paint.views.BrushSeekbarView;
import net.evretro.hsjpro.paint.views.GifSettingSeekbarView;
import net.evretro.hsjpro.views.NumberKeyBoardNew;
import net.evretro.paintlib.model.GifMakeData;

import codec.StringDecoder;

import session.UserSession;

import keyboard.NumberInputListener;

import tools.FileSizeFormatter;
import common.ThreadPools;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import popup.PopupWindowBuilder;

/**
 * Also serves as the slice source for the mix waveform view: gifAudioMixGetAudioTrackSlices hands
 * out the same live list this view edits.
 */
public class GifAudioChannelView extends View implements GifAudioMixWaveView.AudioSliceProvider {
    /**
     * Number of rows. The view height is split evenly among them, mHoriLinePts holds four floats
     * per row, and a dropped slice's row is clamped to 0..mChannelCount-1.
     */
    private final int mChannelCount = 6;

    /**
     * Floating window views for slices being dragged, keyed by slice uid. An entry exists from
     * drag start until removeAudioSlice or detach, and a non-empty map keeps the operate buttons
     * enabled.
     */
    private HashMap<String, View> mOverlayViewMap;
    /**
     * Receives undo/redo state, data changes and scroll requests. Every call site checks it for
     * null, so the view works without a listener.
     */
    GifAudioChangeListener gifAudioChangeViewEventListener;
    /**
     * Owns the undo/redo history and is handed the same slice list as this view, so its undo and
     * redo change what onDraw shows.
     */
    private AudioActionManager mActionManager;

    private boolean mInited;
    private Paint mPaint;
    private Paint mWaveLinePaint;
    private Paint mWaveDashLinePaint;
    private TextPaint mDragHintTextPaint;
    private TextPaint mAudioNameTextPaint;
    private float mAudioNameTopMargin;
    private float mAudioNameLeftMargin;

    private int mSelBgExtInRectColor;

    private int mAudioSliceBgColor;
    private int mAudioSliceSelBgColor;

    private int mCornerSize;

    private int mChannelSpace;

    private int mSelBgExtWidth;
    private int mSelBgExtHeight;
    private int mSelBgExtInRectWidth;
    private int mSelBgExtInRectHeight;
    private int mSelBgExtInRectCornerSize;

    private int mRemoveIconPadding;
    private int mRemoveIconOutsideDist;

    private float[] mHoriLinePts;
    private int mHoriLineColor;

    /**
     * Set by checkIfClickAudio: a plain tap gives 1, a drag start or a touch on a new slice's body
     * gives 2, and a touch on a remove icon gives 3. It is reset to 0 after a drop, removal,
     * split, copy or delete.
     */
    private int mSelectType; // 1 selected, 2 drag, 3 drag selected. new slice

    private final RectF mRectF = new RectF();

    /**
     * Pixels per second at scale 1. Every position uses getOneSecondWidth(), which multiplies this
     * by mScale.
     */
    private float mOneSecondWidth;
    /**
     * When true, every slice is drawn at alpha 77, as it is while recording or while new slices
     * are pending.
     */
    private boolean mOnlyScroll;
    private PorterDuffXfermode mBlendModeSrc;
    private Bitmap mRemoveNewSliceIcon;
    private Bitmap mRemoveNewSlicePressIcon;

    private String mNewSliceDragHint;
    private float mDragHintTopMargin;
    private float mRemoveNewSliceIconRightMargin;
    private int mNewAudioBgColor;

    private int mPressColor;
    /**
     * Scroll position and zoom captured by scaleBegin, so scale() can place the scroll relative to
     * where the pinch started.
     */
    private float mScaleBeginScrollX;
    private float mScaleBeginScale;
    private int mDragSelBgColor;
    /**
     * Shortest duration a resize may leave, and the margin a split point must keep from both slice
     * ends.
     */
    private final double mAudioSliceMinDuration = 0.05f;

    /**
     * Which resize handle is held: 0 none, 1 left handle, 2 right handle. It is set by
     * checkIfDragDurationController and cleared by onDragDurationControllerEnd.
     */
    private int mDragSelControllerType;
    private AudioTrackSlice mSelectTrackSlice;
    /**
     * Every slice, both placed and pending. Later entries are drawn later and are hit-tested
     * first.
     */
    private ArrayList<AudioTrackSlice> mAudioTrackSlices;
    /**
     * Slices added by recording, import or copy that are not yet dropped onto a row. They are
     * drawn last, and while any exist, taps and drags on placed slices are refused.
     */
    private ArrayList<AudioTrackSlice> mNewTrackSlices;

    private final Handler mHandler;
    /**
     * 0 when no edge auto-scroll runs. Otherwise it is 1 when started with lToR true, which the
     * runnables treat as moving toward earlier times, and 2 for later times.
     */
    private int mAutoDragType;
    private float mAutoDragSpeed;
    /**
     * Seconds the content has auto-scrolled during the current drag. It is added to the finger
     * offset so the slice keeps pace with the scrolling timeline, and it is reset when the drag
     * ends.
     */
    private double mAutoDragSeconds;
    /**
     * Fraction of a pixel left over after rounding the resize auto-scroll step. It is carried into
     * the next tick so the rounding error does not build up.
     */
    private double mAutoDragScrollPixelDecimal;
    /**
     * Finger offset of the held handle converted to seconds. It is stored on touch events and
     * reused by the auto-scroll ticks.
     */
    private float mDragDurationControllerSeconds;
    /**
     * Timeline time under the view center when recording or an import began. The new slice starts
     * there.
     */
    private float mStartRecordTime;

    net.evretro.hsj.paint.anim.audio.AudioMixer mAudioMixer;
    MusicPlay mMusicPlay;
    final Handler mPlayHandler = new Handler();

    /**
     * Wave list shared by reference with the recording slice, so waves appended by updateAudioWave
     * show up in that slice at once. addAudioSlice sets it to null.
     */
    private ArrayList<RecordAudio.Wave> mAudioWaves = new ArrayList<>();
    private AudioTrackSlice mRecordingAudioSlice;
    private float mMaxWaveValue;
    /**
     * 2 turns on scrubbing playback in onScrollChanged. startPreviewGif sets it to 1, which turns
     * scrubbing off.
     */
    private int mPlayMode;
    /**
     * Scroll position at which the next scrub chunk is due. It is offset one buffer's width from
     * the last trigger point.
     */
    private int mLastPlayScrollX;
    private final Path mWaveLinePath = new Path();
    private final Path mWaveDashLinePath = new Path();
    /**
     * Start, duration and audio offset of the slice at the moment a handle was grabbed. Each
     * resize step is computed from these rather than from the already-changed slice.
     */
    private double mSliceStartWhenDrag;
    private double mSliceDurationWhenDrag;
    private double mSliceAudioStartWhenDrag;
    /**
     * Pending copy created from the popup. It is added to the history only when the copied slice
     * is dropped, and it is discarded when that slice is removed with its icon.
     */
    private AudioActionManager.CopyAction mCopyAction;
    /**
     * Built on the first resize step of a handle drag and updated on every later step.
     * onDragDurationControllerEnd commits it as one undo entry.
     */
    private AudioActionManager.ChangeSizeAction mChangeSizeAction;

    /**
     * Zoom factor. scale() multiplies it, so pinch steps compound.
     */
    private float mScale = 1.0f;

    /**
     * Finger offset of the dragged slice from its original position, in pixels. onDragAudioEnd
     * uses it to work out the drop time and row.
     */
    private float mDragAudioOffsetX;
    private float mDragAudioOffsetY;

    private GifMakeData mGifMakeData;

    /**
     * Each constructor creates the handler for auto-scroll and main-thread posts before init,
     * which runs only once thanks to mInited.
     */
    public GifAudioChannelView(Context context) {
        super(context);
        mHandler = new Handler();
        init();
    }

    public GifAudioChannelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
        init();
    }

    public GifAudioChannelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler();
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GifAudioChannelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mHandler = new Handler();
        init();
    }

    /**
     * Builds paints and colors, the two slice lists, the mixer used for playback, the music player
     * and the action manager. The lists must exist before setAudioTrackSlices or any drawing.
     */
    private void init() {
        if (mInited) {
            return;
        }
        mInited = true;

        setUiParams();
        mOverlayViewMap = new HashMap<>();
        mAudioTrackSlices = new ArrayList<>();
        mNewTrackSlices = new ArrayList<>();

        mAudioMixer = new net.evretro.hsj.paint.anim.audio.AudioMixer(FileSizeFormatter.getAudioDir(), FileSizeFormatter.getAudioCacheDir());

        mMusicPlay = new MusicPlay();
        mMusicPlay.createTrack(44100, 2);

        // The action manager reports back through this callback. Undo/redo and data changes are
        // passed on to the listener, redraws go to invalidate, a removal clears the selection, and
        // getSelectedSlice lets it read the current selection.
        mActionManager = new AudioActionManager(mAudioTrackSlices, new AudioActionManager.ThemeBuilder() {
            @Override
            public void onUndoRedoStateChanged(boolean undoable, boolean redoable) {
                if (gifAudioChangeViewEventListener != null) {
                    gifAudioChangeViewEventListener.onUndoRedoStateChanged(undoable, redoable);
                }
            }

            @Override
            public void onAudioDataChanged(net.evretro.paintlib.model.AudioTrackSlice.AudioData audioData) {
                if (gifAudioChangeViewEventListener != null) {
                    gifAudioChangeViewEventListener.onAudioDataChanged(audioData);
                }
            }

            @Override
            public void onInvalidateRequested() {
                GifAudioChannelView.this.invalidate();
            }

            @Override
            public void onSliceRemoved(AudioTrackSlice sliceToRemove) {
                mSelectTrackSlice = null;
            }

            @Override
            public AudioTrackSlice getSelectedSlice() {
                return mSelectTrackSlice;
            }
        });
    }

    /**
     * Reads all theme colors and dp sizes. onUiModeChange calls it again so a theme switch
     * recolors the view, and that rebuilds both remove icons.
     */
    private void setUiParams() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(1.0f);

        mWaveLinePaint = new Paint();
        mWaveLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mWaveLinePaint.setStrokeWidth(DensityUtils.dp2px(1));
        mWaveLinePaint.setColor(ThemeAttrResolver.resolveAttribute(getContext(), cn.smssdk.R.attr.colorAccent).data);

        mWaveDashLinePaint = new Paint();
        mWaveDashLinePaint.setStyle(Paint.Style.STROKE);
        mWaveDashLinePaint.setStrokeWidth(1);
        mWaveDashLinePaint.setColor(ThemeAttrResolver.resolveAttribute(getContext(), R.attr.time_text_color).data);
        mWaveDashLinePaint.setPathEffect(new DashPathEffect(new float[] {DensityUtils.dp2px(4), DensityUtils.dp2px(2)}, 0f));

        mDragHintTextPaint = new TextPaint();
        mDragHintTextPaint.setAntiAlias(true);

        mAudioNameTextPaint = new TextPaint();
        mAudioNameTextPaint.setAntiAlias(true);

        float textSize = DensityUtils.sp2px(12);
        mDragHintTopMargin = DensityUtils.dp2px(5) + textSize;
        mDragHintTextPaint.setTextSize(textSize);

        float audioNameTextSize = DensityUtils.sp2px(10);
        mAudioNameTopMargin = DensityUtils.dp2px(2) + audioNameTextSize;
        mAudioNameTextPaint.setTextSize(audioNameTextSize);
        mAudioNameLeftMargin = DensityUtils.dp2px(5);

        int textColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.item_text_color).data;

        mDragHintTextPaint.setColor(textColor);
        mAudioNameTextPaint.setColor(textColor);
        mAudioSliceBgColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.gif_audio_channel_bg_color).data;
        mAudioSliceSelBgColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.gif_audio_channel_sel_bg_color).data;
        mNewAudioBgColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.gif_audio_new_bg).data;
        mSelBgExtInRectColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.gif_audio_channel_sel_inRt_color).data;
        mPressColor = ThemeAttrResolver.resolveAttribute(getContext(), cn.smssdk.R.attr.colorAccent).data;
        mHoriLineColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.all_line_gray).data;
        mDragSelBgColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.gif_audio_channel_sel_drag_bg_color).data;

        mPaint.setColor(mAudioSliceBgColor);

        mCornerSize = DensityUtils.dp2px(5);

        mChannelSpace = DensityUtils.dp2px(5);

        mSelBgExtWidth = DensityUtils.dp2px(22);
        // The selection outline and the inner inset of new slices are at least 2 px, even on
        // low-density screens.
        mSelBgExtHeight = Math.max(DensityUtils.dp2px(0.4f), 2);
        mSelBgExtInRectWidth = DensityUtils.dp2px(3);
        mSelBgExtInRectHeight = DensityUtils.dp2px(16);
        mSelBgExtInRectCornerSize = DensityUtils.dp2px(1.33f);
        mRemoveIconPadding = DensityUtils.dp2px(5);
        mRemoveIconOutsideDist = DensityUtils.dp2px(50);

        // Four floats per row (x0, y0, x1, y1) for the drawLines call in renderSeparateLine.
        mHoriLinePts = new float[mChannelCount * 4];

        int color = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.paint_setting_item_iv_tint_color).data;
        mBlendModeSrc = new PorterDuffXfermode(PorterDuff.Mode.SRC);

        mNewSliceDragHint = ResourceStrings.getString(R.string.audio_drag_hint);

        // The close icon is decoded once and drawn twice into 22 dp bitmaps: once tinted with the
        // settings tint color for the normal state, and once with the accent color for the pressed
        // state.
        mRemoveNewSliceIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_close_circle);
        int width = DensityUtils.dp2px(22);
        Bitmap whiteBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap blackBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);

        Canvas whiteCanvas = new Canvas(whiteBitmap);
        mPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        whiteCanvas.drawBitmap(mRemoveNewSliceIcon, null, new Rect(0, 0, width, width), mPaint);

        Canvas blackCanvas = new Canvas(blackBitmap);
        mPaint.setColorFilter(new PorterDuffColorFilter(mPressColor, PorterDuff.Mode.SRC_IN));
        blackCanvas.drawBitmap(mRemoveNewSliceIcon, null, new Rect(0, 0, width, width), mPaint);
        // The color filter is removed so later slice fills drawn with mPaint are not tinted.
        mPaint.setColorFilter(null);

        // The decoded resource is recycled once both tinted copies exist. Only the copies are kept
        // in the two icon fields.
        mRemoveNewSliceIcon.recycle();
        mRemoveNewSliceIcon = whiteBitmap;
        mRemoveNewSlicePressIcon = blackBitmap;

        mRemoveNewSliceIconRightMargin = DensityUtils.dp2px(8);
    }

    /**
     * Runs every 33 ms while a resize handle is held at the view edge. It stops as soon as no
     * handle is held or auto mode is off.
     */
    private final Runnable mAutoDragDurationControllerR = new Runnable() {
        @Override
        public void run() {
            if (mDragSelControllerType == 0) {
                return;
            }
            if (mAutoDragType == 0) {
                return;
            }
            // Each tick moves the handle by 0.033 × speed seconds. For example, a speed of 3 moves
            // it 0.099 s per tick.
            float pixelOneFrame = 0.033f * mAutoDragSpeed;
            double linearVSeconds = mAutoDragSeconds;
            if (mAutoDragType == 1) {
                mAutoDragSeconds -= pixelOneFrame;
            } else {
                mAutoDragSeconds += pixelOneFrame;
            }
            // The resize may be clamped by the minimum duration, time zero or a neighbouring
            // slice. The real change in duration is measured so the accumulated seconds and the
            // scroll follow only what actually happened.
            double oldSeconds = mSelectTrackSlice.getDuration();
            onDragDurationController(0f, false);
            double deltaSeconds = mSelectTrackSlice.getDuration() - oldSeconds;
            if (mDragSelControllerType == 1) {
                // mAutoDragSeconds is rebuilt from its value before the tick plus the real change.
                // When the slice is blocked, the change is 0 and the value stays put instead of
                // running ahead of the handle.
                mAutoDragSeconds = linearVSeconds - deltaSeconds;
            } else {
                mAutoDragSeconds = linearVSeconds + deltaSeconds;
            }
            if (gifAudioChangeViewEventListener != null) {
                // Seconds become pixels, with the fraction carried over. For example, 0.099 s at
                // 100 px/s is 9.9 px, so 10 px are scrolled and -0.1 is kept for the next tick.
                // The left handle scrolls in the negative direction.
                double pixelDelta = deltaSeconds * getOneSecondWidth() + mAutoDragScrollPixelDecimal;
                int deltaScrollPixel = (int) Math.round(pixelDelta);
                mAutoDragScrollPixelDecimal = pixelDelta - deltaScrollPixel;
                gifAudioChangeViewEventListener.onDragScrollBy(mDragSelControllerType == 1 ? -deltaScrollPixel : deltaScrollPixel);
            }
            // The runnable re-posts itself. onEndAutoDragDurationController stops the loop by
            // clearing the handler.
            mHandler.postDelayed(this, 33);
        }
    };

    /**
     * Runs every 33 ms while a dragged slice is held at the view edge. It scrolls the timeline and
     * moves the floating slice with it.
     */
    private final Runnable mAutoDragAudioR = new Runnable() {
        @Override
        public void run() {
            if (mAutoDragType == 0) {
                return;
            }
            // At scroll 0, moving toward earlier times is skipped, but the loop keeps re-posting
            // so it can resume if the direction changes.
            if (!(getScrollX() <= 0.00001f && mAutoDragType == 1)) {
                float pixelOneFrame = 0.033f * mAutoDragSpeed;
                double delta = mAutoDragType == 1 ? -pixelOneFrame : pixelOneFrame;

                float oneSecondWidth = getOneSecondWidth();
                // The step is rounded to whole pixels and turned back into seconds, so the slice
                // time and the scroll move by the same amount. For example, speed 2 at 100 px/s
                // gives 0.066 s, which is 6.6 px, rounded to 7 px, which is 0.07 s.
                int deltaScrollPixel = (int) Math.round(delta * oneSecondWidth);
                delta = deltaScrollPixel / oneSecondWidth;

                mAutoDragSeconds += delta;
                onDragAudio(0, 0, false);
                if (gifAudioChangeViewEventListener != null) {
                    gifAudioChangeViewEventListener.onAutoScrollBy(deltaScrollPixel);
                }
            }
            // The runnable re-posts itself until onEndAutoDragAudio clears the handler.
            mHandler.postDelayed(this, 33);
        }
    };

    /**
     * Pixels per second at the current zoom. All time-to-pixel conversions in this view go through
     * it.
     */
    private float getOneSecondWidth() {
        return mOneSecondWidth * mScale;
    }

    /**
     * Draws in layers. First come the placed slices, then the selected slice, the recording slice,
     * the row lines and finally the pending new slices. In the first loop, renderAudioSlice skips
     * the selected and unplaced slices because the flag is false, so each of those is drawn only
     * once, by its own later call.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // circle list audio tracks.
        for (AudioTrackSlice audioTrackSlice : mAudioTrackSlices) {
            renderAudioSlice(canvas, audioTrackSlice, false);
        }

        renderAudioSlice(canvas, mSelectTrackSlice, true);

        renderAudioSlice(canvas, mRecordingAudioSlice, true);

        renderSeparateLine(canvas);

        for (AudioTrackSlice newTrackSlice : mNewTrackSlices) {
            renderAudioSlice(canvas, newTrackSlice, true);
        }
    }

    /**
     * draw audio tracks
     *
     * @param canvas canvas
     * @param audioSlice audio track
     */
    private void renderAudioSlice(Canvas canvas, AudioTrackSlice audioSlice, boolean doNotReduceAlpha) {
        if (audioSlice == null) {
            return;
        }
        // Slice edges in content coordinates are half the view width plus seconds ×
        // pixels-per-second. For example, a 1000 px view at 100 px/s puts a slice starting at 2 s
        // at x = 700, and at scroll 200 that edge sits under the center.
        int viewWidth = getWidth();
        float viewChannelHeight = getHeight() * 1.0f / mChannelCount;
        float scrollX = getScrollX();
        float centerX = viewWidth / 2.f - scrollX;

        double startTime = (float) audioSlice.getStartTime();
        double endTime = (float) (startTime + audioSlice.getDuration());

        mPaint.setAlpha(255);
        mWaveLinePaint.setAlpha(255);
        mWaveDashLinePaint.setAlpha(255);
        int alpha = 255;
        // Anything drawn here is dimmed to alpha 77 while recording, while new slices are pending,
        // or in only-scroll mode.
        if (mRecordingAudioSlice != null || !mNewTrackSlices.isEmpty() || mOnlyScroll) {
            alpha = 77;
        }

        float oneSecondWidth = getOneSecondWidth();
        if (endTime > startTime) {
            float left = (float) (centerX + oneSecondWidth * startTime + scrollX);
            float right = (float) (centerX + oneSecondWidth * endTime + scrollX);
            int channel = audioSlice.getTrackIndex();

            if (right - scrollX < -200 && left - scrollX > viewWidth + 200){
                return;
            }
            // Each row is shrunk by mChannelSpace top and bottom, which leaves a gap between
            // neighbouring slices.
            float top = viewChannelHeight * channel + mChannelSpace;
            float bottom = (channel + 1) * viewChannelHeight - mChannelSpace;

            // A selected slice is drawn only in its own pass, where the flag is true. A placed one
            // is drawn only for a tap selection (type 1). While it is being dragged (type 2) it
            // appears only in its floating window.
            if (audioSlice == mSelectTrackSlice) {

                if (audioSlice.isAdded()) {
                    // A tapped slice gets a highlight block that sticks out mSelBgExtWidth on each
                    // side, with a handle bar centered in each side part. The slice body is then
                    // painted over it.
                    if (mSelectType == 1 && doNotReduceAlpha) {

                        mPaint.setColor(mAudioSliceSelBgColor);
                        mPaint.setAlpha(alpha);
                        mRectF.set(left - mSelBgExtWidth, top - mSelBgExtHeight,
                                right + mSelBgExtWidth, bottom + mSelBgExtHeight);
                        canvas.drawRoundRect(mRectF, mCornerSize, mCornerSize, mPaint);

                        // handles are centered on the channel, ignoring the channel spacing
                        float handleTopCenter = viewChannelHeight * channel + viewChannelHeight / 2;
                        float handleBottomCenter = (channel + 1) * viewChannelHeight - viewChannelHeight / 2;

                        // The held handle is drawn in the accent color and the other one in the
                        // normal handle color.
                        if (mDragSelControllerType == 1) {
                            mPaint.setColor(mPressColor);
                        } else {
                            mPaint.setColor(mSelBgExtInRectColor);
                        }
                        mPaint.setAlpha(alpha);
                        mRectF.set(left - mSelBgExtWidth / 2.0f - mSelBgExtInRectWidth / 2.0f, handleTopCenter - mSelBgExtInRectHeight / 2.0f,
                                left - mSelBgExtWidth / 2.0f + mSelBgExtInRectWidth / 2.0f, handleBottomCenter + mSelBgExtInRectHeight / 2.0f);
                        canvas.drawRoundRect(mRectF, mSelBgExtInRectCornerSize, mSelBgExtInRectCornerSize, mPaint);

                        if (mDragSelControllerType == 2) {
                            mPaint.setColor(mPressColor);
                        } else {
                            mPaint.setColor(mSelBgExtInRectColor);
                        }
                        mPaint.setAlpha(alpha);
                        mRectF.set(right + mSelBgExtWidth / 2.0f - mSelBgExtInRectWidth / 2.0f, handleTopCenter - mSelBgExtInRectHeight / 2.0f,
                                right + mSelBgExtWidth / 2.0f + mSelBgExtInRectWidth / 2.0f, handleBottomCenter + mSelBgExtInRectHeight / 2.0f);
                        canvas.drawRoundRect(mRectF, mSelBgExtInRectCornerSize, mSelBgExtInRectCornerSize, mPaint);

                        mPaint.setColor(mAudioSliceBgColor);
                        mPaint.setAlpha(alpha);
                        // SRC mode writes the body color over the highlight pixels instead of
                        // blending with them. The mode is cleared right after so later fills blend
                        // normally.
                        mPaint.setXfermode(mBlendModeSrc);
                        mRectF.set(left, top, right, bottom);
                        canvas.drawRoundRect(mRectF, mCornerSize, mCornerSize, mPaint);
                        mPaint.setXfermode(null);

                        if (!TextUtils.isEmpty(audioSlice.getAudioName())) {
                            canvas.drawText(getAudioNameLimit2AudioLength(audioSlice, right - left),
                                    left + mAudioNameLeftMargin, top + mAudioNameTopMargin, mAudioNameTextPaint);
                        }

                        mWaveLinePaint.setAlpha(alpha);
                        mWaveDashLinePaint.setAlpha(alpha);
                        drawAudioSliceWave(canvas, audioSlice, left, top, right, bottom);
                    }
                } else {
                    // A pending slice whose remove icon is pressed (type 3) is drawn like any
                    // pending slice, but with the pressed icon.
                    if (mSelectType == 3 && doNotReduceAlpha) {
                        mPaint.setColor(mAudioSliceSelBgColor);
                        mRectF.set(left, top, right, bottom);
                        canvas.drawRoundRect(mRectF, mCornerSize, mCornerSize, mPaint);
                        mPaint.setColor(mDragSelBgColor);
                        mRectF.set(left + mSelBgExtHeight, top + mSelBgExtHeight, right - mSelBgExtHeight, bottom - mSelBgExtHeight);
                        canvas.drawRoundRect(mRectF, mCornerSize, mCornerSize, mPaint);
                        if (!TextUtils.isEmpty(audioSlice.getAudioName())) {
                            canvas.drawText(getAudioNameLimit2AudioLength(audioSlice, right - left),
                                    left + mAudioNameLeftMargin, top + mAudioNameTopMargin, mAudioNameTextPaint);
                        }

                        canvas.drawText(mNewSliceDragHint, left, bottom + mDragHintTopMargin, mDragHintTextPaint);

                        // The remove icon sits left of the slice, separated by
                        // mRemoveNewSliceIconRightMargin, and is centered vertically on the row.
                        canvas.drawBitmap(mRemoveNewSlicePressIcon, left - mRemoveNewSliceIconRightMargin -
                                mRemoveNewSlicePressIcon.getWidth(), (top + bottom - mRemoveNewSlicePressIcon.getHeight()) / 2.0f, mPaint);
                        drawAudioSliceWave(canvas, audioSlice, left, top, right, bottom);
                    }
                }
            } else {
                // Placed, unselected slices are drawn in every pass they are given, at the shared
                // alpha.
                if (audioSlice.isAdded()) {
                    mPaint.setColor(mAudioSliceBgColor);
                    mPaint.setAlpha(alpha);
                    mRectF.set(left, top, right, bottom);
                    canvas.drawRoundRect(mRectF, mCornerSize, mCornerSize, mPaint);

                    if (!TextUtils.isEmpty(audioSlice.getAudioName())) {
                        canvas.drawText(getAudioNameLimit2AudioLength(audioSlice, right - left),
                                left + mAudioNameLeftMargin, top + mAudioNameTopMargin, mAudioNameTextPaint);
                    }

                    mWaveLinePaint.setAlpha(alpha);
                    mWaveDashLinePaint.setAlpha(alpha);
                    drawAudioSliceWave(canvas, audioSlice, left, top, right, bottom);
                } else {
                    // Pending slices are drawn only in their own pass. They have an outline color,
                    // an inner fill inset by mSelBgExtHeight, the drag hint below and the remove
                    // icon on the left.
                    if (doNotReduceAlpha) {
                        mPaint.setColor(mAudioSliceSelBgColor);
                        mRectF.set(left, top, right, bottom);
                        canvas.drawRoundRect(mRectF, mCornerSize, mCornerSize, mPaint);
                        mPaint.setColor(mDragSelBgColor);
                        mRectF.set(left + mSelBgExtHeight, top + mSelBgExtHeight, right - mSelBgExtHeight, bottom - mSelBgExtHeight);
                        canvas.drawRoundRect(mRectF, mCornerSize, mCornerSize, mPaint);

                        if (!TextUtils.isEmpty(audioSlice.getAudioName())) {
                            canvas.drawText(getAudioNameLimit2AudioLength(audioSlice, right - left),
                                    left + mAudioNameLeftMargin, top + mAudioNameTopMargin, mAudioNameTextPaint);
                        }

                        // The recording slice gets neither the drag hint nor the remove icon,
                        // because it cannot be moved or removed until recording ends.
                        if (audioSlice != mRecordingAudioSlice) {
                            canvas.drawText(mNewSliceDragHint, left, bottom + mDragHintTopMargin, mDragHintTextPaint);

                            canvas.drawBitmap(mRemoveNewSliceIcon, left - mRemoveNewSliceIconRightMargin -
                                    mRemoveNewSliceIcon.getWidth(), (top + bottom - mRemoveNewSliceIcon.getHeight()) / 2.0f, mPaint);
                        }
                        drawAudioSliceWave(canvas, audioSlice, left, top, right, bottom);
                    }
                }
            }
        }
    }

    /**
     * Shortens a slice name to fit the given width less a left margin on both sides. For example,
     * with 100 px and 5 px margins, 90 px are available. A longer name loses characters from its
     * end until the text plus the refText suffix fits.
     */
    private String getAudioNameLimit2AudioLength(AudioTrackSlice audioTrackSlice, float width) {
        String text = audioTrackSlice.getAudioName();
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int textLength = text.length();
        float textWidth = mAudioNameTextPaint.measureText(text);
        String refText = StringDecoder.decode("Rl1E");
        float refTextWidth = mAudioNameTextPaint.measureText(refText);
        // This can be negative on very thin slices, in which case the loop runs until the text is
        // empty.
        float leftWidth = width - mAudioNameLeftMargin * 2;
        if (textWidth > leftWidth) {
            while (textWidth > leftWidth - refTextWidth) {
                // The loop stops once only one character is left and clears the text, so the
                // result is empty or the suffix alone.
                if (text.length() - 1 == 0) {
                    text = "";
                    break;
                }
                text = text.substring(0, text.length() - 1);
                textWidth = mAudioNameTextPaint.measureText(text);
            }
        }
        // An unchanged length means no trimming was needed. Otherwise the suffix is added, or
        // returned alone if it fits, or an empty string is returned.
        if (text.length() == textLength) {
            return text;
        } else {
            if ("".equals(text)) {
                if (refTextWidth >= leftWidth) {
                    return "";
                } else {
                    return refText;
                }
            } else {
                return text + refText;
            }
        }
    }

    /**
     * Draws the waveform for the visible part of a slice only. The slice plays its source audio
     * from getAudioStartTime() and loops it every getAudioTotalDuration() seconds, so samples are
     * repeated once per loop and a dashed line marks each loop boundary.
     */
    private void drawAudioSliceWave(Canvas canvas, AudioTrackSlice audioSlice, float left, float top, float right, float bottom) {
        ArrayList<RecordAudio.Wave> waves = audioSlice.getWaves();
        if (waves == null) {
            return;
        }
        // The visible time window is the time under the center plus or minus half the view width
        // in seconds.
        float oneSecondWidth = getOneSecondWidth();
        float curTime = getCurrentTime();
        float startTime = (float) (curTime - (getWidth() * 0.5f / oneSecondWidth));
        float endTime = (float) (curTime + (getWidth() * 0.5f / oneSecondWidth));

        double sliceDuration = audioSlice.getDuration();
        double sliceAudioDuration = audioSlice.getAudioTotalDuration();
        float sliceWidth = right - left;
        float heightPercent = 0.6f;
        // Bars are scaled by 0.6 / max wave value, so the loudest sample fills 60% of the row
        // height.
        heightPercent /= audioSlice.getMaxWaveValue();

        double sliceAudioStartTime = audioSlice.getAudioStartTime();
        double sliceAudioEndTime = audioSlice.getStartTime() + sliceDuration;

        float sliceHeight = bottom - top;
        float sliceCenterY = (top + bottom) * 0.5f;

        // The visible window is clipped to the slice. If nothing of the slice is on screen, no
        // paths are built.
        double curStartTime = Math.max(startTime, audioSlice.getStartTime());
        double curEndTime = Math.min(endTime, sliceAudioEndTime);
        if (curEndTime > curStartTime) {
            mWaveLinePath.reset();
            mWaveDashLinePath.reset();

            // Timeline time is mapped to source-audio time. For example, with a slice at 10 s, an
            // audio offset of 1 s, a 4 s source and a view showing 12 to 15 s, the visible part
            // starts 3 s into the source.
            double sliceAudioStartTimeReduce = sliceAudioStartTime + (curStartTime - audioSlice.getStartTime());

            // baseTime is the start of the loop pass containing that point, and the remainder is
            // the offset within the pass. In the example, baseTime is 0, the remainder is 3 and
            // forwardEndTime is 3 + 3 = 6, all in loop-relative seconds.
            double baseTime = Math.floor(sliceAudioStartTimeReduce / sliceAudioDuration) * sliceAudioDuration;
            double sliceAudioStartRemain = sliceAudioStartTimeReduce % sliceAudioDuration;
            double forwardEndTime = sliceAudioStartRemain + (curEndTime - curStartTime);

            // In the example, the first dash is at 4 s, which maps to x at (4 − 1) / 10 of the
            // slice width, that is timeline 13 s where the source wraps. The next one, at 8 s, is
            // past 6, so there is only one dash.
            double dashStartTime = sliceAudioDuration - baseTime;
            while (dashStartTime < forwardEndTime) {
                float x = left + (float) (sliceWidth * ((dashStartTime + baseTime - sliceAudioStartTime) / sliceDuration));
                mWaveDashLinePath.moveTo(x, top);
                mWaveDashLinePath.lineTo(x, bottom);
                dashStartTime += sliceAudioDuration;
            }

            // The break and continue below assume the waves are ordered by start time. Waves
            // wholly before the visible loop range are skipped, and waves after it end the scan.
            for (RecordAudio.Wave wave : waves) {
                float[] datas = wave.getWaveData();
                double waveStartSec = wave.getStartSec();
                double waveEndSec = wave.getEndSec();
                double waveDuration = waveEndSec - waveStartSec;
                int len = datas.length;
                if (waveStartSec > forwardEndTime) {
                    break;
                } else if (waveEndSec < sliceAudioStartRemain - sliceAudioDuration) {
                    continue;
                }
                for (int i = 0; i < len; i++) {
                    float waveValue = datas[i];
                    waveValue *= heightPercent;
                    double curTime2 = waveStartSec + (i * 1.0 / len * waveDuration);
                    float sliceHeightTemp = sliceHeight * waveValue * 0.5f;
                    float topTemp = sliceCenterY - sliceHeightTemp;
                    float bottomTemp = sliceCenterY + sliceHeightTemp;
                    // A sample earlier than the visible remainder belongs to the next loop pass.
                    // In the example, a sample at 0.5 s becomes 4.5 s and is drawn at (4.5 − 1) /
                    // 10, that is timeline 13.5 s.
                    if (curTime2 < sliceAudioStartRemain) {
                        curTime2 += sliceAudioDuration;
                    }
                    // Each sample gets one bar per loop pass that falls inside the visible range.
                    while (curTime2 >= sliceAudioStartRemain && curTime2 <= forwardEndTime) {
                        float x = left + (float) (sliceWidth * ((curTime2 + baseTime - sliceAudioStartTime) / sliceDuration));
                        mWaveLinePath.moveTo(x, topTemp);
                        mWaveLinePath.lineTo(x, bottomTemp);
                        curTime2 += sliceAudioDuration;
                    }
                }
            }

            // Both paths are shared fields and are rebuilt for every slice, so they hold only the
            // last drawn slice's geometry.
            canvas.drawPath(mWaveLinePath, mWaveLinePaint);
            canvas.drawPath(mWaveDashLinePath, mWaveDashLinePaint);
        }
    }

    /**
     * draw separate line on channel
     *
     * @param canvas canvas
     */
    private void renderSeparateLine(Canvas canvas) {
        // The lines run from scrollX to scrollX plus the width, which keeps them spanning the
        // visible area in content coordinates. Each row gets a line along its top edge, row 0's at
        // y = 0, and no line is drawn at the bottom.
        int viewWidth = getWidth();
        float viewChannelHeight = getHeight() * 1.0f / mChannelCount;
        int scrollX = getScrollX();

        for (int i = 0; i < mChannelCount; i++) {
            mHoriLinePts[i * 4] = scrollX ;
            mHoriLinePts[i * 4 + 1] = i * viewChannelHeight;
            mHoriLinePts[i * 4 + 2] = viewWidth + scrollX;
            mHoriLinePts[i * 4 + 3] = i * viewChannelHeight;
        }
        mPaint.setColor(mHoriLineColor);
        canvas.drawLines(mHoriLinePts, mPaint);
    }

    /**
     * 2 turns on scrubbing playback while scrolling. Any other value leaves onScrollChanged
     * silent.
     */
    public void setPlayMode(int playMode) {
        mPlayMode = playMode;
    }

    /**
     * Only the live recording preview is dropped here. The finished recording becomes a slice
     * through addAudioSlice.
     */
    public void recordSuccess() {
        mRecordingAudioSlice = null;
        invalidate();
    }

    public void recordFailed() {
        mRecordingAudioSlice = null;
        invalidate();
    }

    public void stopAudio() {
        endPlay();
    }

    /**
     * The list is replaced in both this view and the action manager so they keep sharing one list.
     */
    public void setAudioTrackSlices(ArrayList<AudioTrackSlice> audioTrackSlices) {
        mAudioTrackSlices = audioTrackSlices;
        mActionManager.setAudioTrackSlices(audioTrackSlices);
    }

    public float getStartRecordTime() {
        return mStartRecordTime;
    }

    public ArrayList<AudioTrackSlice> getAudioTrackSlices() {
        return mAudioTrackSlices;
    }

    /**
     * Multiplies the zoom and scrolls so the time at the pinch start stays under the center. For
     * example, starting at scroll 300 and zooming 2× gives a target of 600, so it scrolls by 300
     * and returns 300 for companion views to follow. scaleBegin must run first.
     */
    public int scale(float scale) {
        mScale *= scale;

        float curScale = mScale / mScaleBeginScale;
        int changeWidthOffset = (int) (curScale * mScaleBeginScrollX - getScrollX());
        scrollBy(changeWidthOffset, 0);
        invalidate();
        return changeWidthOffset;
    }

    /**
     * Captures the baseline that scale() measures against. It is called once at the start of a
     * pinch.
     */
    public void scaleBegin() {
        mScaleBeginScale = mScale;
        mScaleBeginScrollX = getScrollX();
    }

    public void transferAudioDataToProtobuf() {
        mActionManager.transferToProtobuf();
    }

    /**
     * When scrubbing is on, plays a short chunk each time the scroll has moved one buffer's width
     * from mLastPlayScrollX.
     */
    @Override
    public void onScrollChanged(int hori, int vert, int oldHori, int oldVert) {
        super.onScrollChanged(hori, vert, oldHori, oldVert);
        if (mPlayMode != 2) {
            return;
        }
        // The chunk width in pixels is the play buffer size × pixels-per-second / 176400. For
        // example, a buffer of 17640 at 100 px/s gives 10 px.
        int playBytesPerSec = net.evretro.hsj.paint.anim.audio.AudioMixer.getPlayBufferSize();
        float oneSecondWidth = getOneSecondWidth();
        int playBeatPixel = (int) (playBytesPerSec * 1.0f / 176400 * oneSecondWidth);
        if (Math.abs(mLastPlayScrollX - hori) >= playBeatPixel) {
            if (mLastPlayScrollX - hori > 0) {
                // When scrolling toward earlier times, the next mark goes one chunk later than
                // here and that chunk is played. When scrolling toward later times, the chunk just
                // before here is played.
                mLastPlayScrollX = hori + playBeatPixel;
            } else {
                mLastPlayScrollX = hori - playBeatPixel;
            }
            // Times are in microseconds and negative scroll is clamped to time 0.
            long startTimeUs = (long) (Math.max(getScrollX() / oneSecondWidth, 0) * 1000000);
            float endScrollX = getScrollX() + (mLastPlayScrollX - hori);

            float endTimeSec = endScrollX / oneSecondWidth;
            if (endTimeSec < 0) {
                endTimeSec = 0;
            }
            long endTimeUs = (long) (endTimeSec * 1000000);
            // play always gets the earlier time first, whichever way the finger moves.
            if (endTimeUs < startTimeUs) {
                play(endTimeUs, startTimeUs, true, 1);
            } else {
                play(startTimeUs, endTimeUs, true, 1);
            }
        }
    }
    /**
     * Applies the current handle drag, plus the auto-drag seconds, to the start and duration of the selected slice.
     *
     * @param pixel drag offset x
     */
    public void onDragDurationController(float pixel, boolean accumulate) {
        // With accumulate true, the call comes from a touch with the total pixel offset since the
        // grab, and the offset is stored. The auto-scroll tick passes false so the stored finger
        // offset is reused alongside mAutoDragSeconds.
        if (accumulate) {
            mDragDurationControllerSeconds = pixel / getOneSecondWidth();
        }
        // Work starts from the snapshot taken at the grab, so repeated calls do not compound.
        double tempStartTime = mSliceStartWhenDrag;
        double tempAudioStartTime = mSliceAudioStartWhenDrag;
        double tempDuration = mSliceDurationWhenDrag;
        double sec = mDragDurationControllerSeconds;
        sec += mAutoDragSeconds;
        double tempTotalDuration = mSelectTrackSlice.getAudioTotalDuration();
        // The left handle moves the start and changes the duration by the opposite amount, which
        // keeps the end fixed.
        if (mDragSelControllerType == 1) {
            tempStartTime += sec;
            tempDuration -= sec;
            // Below the minimum, the start is pulled back so the duration is exactly the minimum
            // and the end stays put. Otherwise a start before 0 is clamped to 0 and the duration
            // shortened to match.
            if (tempDuration < mAudioSliceMinDuration) {
                tempStartTime -= mAudioSliceMinDuration - tempDuration;
                tempDuration = mAudioSliceMinDuration;
            } else if (tempStartTime < 0) {
                tempDuration += tempStartTime;
                tempStartTime = 0;
            }
            // The audio offset moves by as much as the start did, then wraps into 0..total. For
            // example, start 5, duration 3, audio offset 1 and a 4 s source dragged −2 s give
            // start 3, duration 5 and an offset of −1, which wraps to 3.
            tempAudioStartTime += tempStartTime - mSliceStartWhenDrag;
            while (tempAudioStartTime < 0 || tempAudioStartTime > tempTotalDuration) {
                if (tempAudioStartTime < 0) {
                    tempAudioStartTime += tempTotalDuration;
                } else {
                    tempAudioStartTime -= tempTotalDuration;
                }
            }
        } else if (mDragSelControllerType == 2) {
            // The right handle changes only the duration. There is no upper limit because the
            // audio loops.
            tempDuration += sec;
            if (tempDuration < mAudioSliceMinDuration) {
                tempDuration = mAudioSliceMinDuration;
            }
        }

        // 和左右相邻的边重合
        int selChannel = mSelectTrackSlice.getTrackIndex();
        // The first slice on the same row that the new span crosses (strict comparisons, so
        // touching edges are allowed) clamps the moving edge. The left handle snaps the start to
        // that slice's end and shifts the audio offset by the same amount modulo the source
        // length. The right handle trims the end to that slice's start.
        double tempEndTime = tempStartTime + tempDuration;
        for (AudioTrackSlice audioTrackSlice : mAudioTrackSlices) {
            if (audioTrackSlice == mSelectTrackSlice) {
                continue;
            }
            double startTime = audioTrackSlice.getStartTime();
            double duration = audioTrackSlice.getDuration();
            double endTime = startTime + duration;
            if (selChannel == audioTrackSlice.getTrackIndex()) {
                if ((tempStartTime > startTime && tempStartTime < endTime)
                        || (tempEndTime > startTime && tempEndTime < endTime)
                        || (tempStartTime < startTime && tempEndTime > endTime)) {

                    if (mDragSelControllerType == 1) {
                        tempAudioStartTime = (tempAudioStartTime + endTime - tempStartTime) % tempTotalDuration;
                        tempDuration -= endTime - tempStartTime;
                        tempStartTime = endTime;
                    } else {
                        tempDuration -= tempEndTime - startTime;
                    }
                    break;
                }
            }
        }

        // The slice is changed live on every call so onDraw follows the finger.
        mSelectTrackSlice.setStartTime(tempStartTime);
        mSelectTrackSlice.setAudioStartTime(tempAudioStartTime);
        mSelectTrackSlice.setDuration(tempDuration);
        // The action's old values come from the grab snapshot and are set once. Its new values are
        // overwritten on every call, so the committed undo entry spans the whole drag.
        if (mChangeSizeAction == null) {
            mChangeSizeAction = new AudioActionManager.ChangeSizeAction();
            mChangeSizeAction.setSlice(mSelectTrackSlice);
            mChangeSizeAction.setOldStartTime(mSliceStartWhenDrag);
            mChangeSizeAction.setOldAudioStartTime(mSliceAudioStartWhenDrag);
            mChangeSizeAction.setOldDuration(mSliceDurationWhenDrag);
        }
        mChangeSizeAction.setNewStartTime(tempStartTime);
        mChangeSizeAction.setNewAudioStartTime(tempAudioStartTime);
        mChangeSizeAction.setNewDuration(tempDuration);
        invalidate();
    }

    /**
     * Shared by both auto-drag modes. It notifies a data change, stops auto mode and drops the
     * pixel carry. removeCallbacksAndMessages(null) clears every pending post on mHandler,
     * including any queued by addAudioSlice.
     */
    public void onEndAutoDragDurationController() {
        setAudioDataChanged();
        mAutoDragType = 0;
        mAutoDragScrollPixelDecimal = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows the dragged slice as a floating window so it can move outside this view's bounds. A
     * window is created the first time a slice uid is dragged and is only repositioned after that.
     */
    private void addOrUpdateOverlayView(AudioTrackSlice audioTrackSlice) {
        int viewWidth = getWidth();
        float viewChannelHeight = getHeight() * 1.0f / mChannelCount;
        float scrollX = getScrollX();
        float centerX = viewWidth / 2.f - scrollX;

        // The start includes mAutoDragSeconds, so during edge auto-scroll the floating slice stays
        // over the matching time.
        double startTime = (float) (audioTrackSlice.getStartTime() + mAutoDragSeconds);
        double endTime = (float) (startTime + audioTrackSlice.getDuration());

        float oneSecondWidth = getOneSecondWidth();
        float leftRect = (float) (centerX + oneSecondWidth * startTime + scrollX);
        float rightRect = (float) (centerX + oneSecondWidth * endTime + scrollX);
        int channel = audioTrackSlice.getTrackIndex();

        float top = viewChannelHeight * channel + mChannelSpace;
        float bottom = (channel + 1) * viewChannelHeight - mChannelSpace;

        WindowManager windowManager = (WindowManager) getContext().getSystemService(StringDecoder.decode("HxoEFB0Y"));
        View customView = mOverlayViewMap.get(audioTrackSlice.getUid());
        // The window is translucent, cannot take focus and may extend past the screen.
        if (customView == null && windowManager != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.packageName = getContext().getPackageName();
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.windowAnimations = R.style.popwin_anim_style;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.verticalMargin = 0.0F;
            layoutParams.horizontalMargin = 0.0F;
            layoutParams.alpha = 0.8f;
            RectF rectFOverlay = new RectF(leftRect - scrollX, top, rightRect - scrollX, bottom);
            DragAudioSliceView dragAudioSliceView = new DragAudioSliceView(getContext());
            customView = dragAudioSliceView;
            // The width covers the slice or the drag hint, whichever is wider, plus room for the
            // remove icon on the left, and is capped at 1.5 × the screen width. The height adds
            // space for the hint text below.
            int removeIconSize = (int) (mRemoveNewSliceIconRightMargin + mRemoveNewSliceIcon.getWidth());
            float width = Math.max(rectFOverlay.width(), mDragHintTextPaint.measureText(mNewSliceDragHint)) + removeIconSize;
            layoutParams.width =  (int) (Math.min(width, UserSession.screenWidth * 1.5f));
            layoutParams.height =  (int) (rectFOverlay.height() + mDragHintTopMargin + mDragHintTextPaint.getTextSize());
            dragAudioSliceView.setData(mSelectTrackSlice, 1, mRemoveNewSliceIcon, mRemoveNewSliceIconRightMargin,
                    mDragHintTopMargin, (int) rectFOverlay.width(), (int) rectFOverlay.height(), mNewSliceDragHint,
                    mDragHintTextPaint, mAudioNameTextPaint, getAudioNameLimit2AudioLength(audioTrackSlice, rectFOverlay.width()), mAudioNameTopMargin, mAudioNameLeftMargin, mWaveLinePath, mWaveDashLinePath, mWaveLinePaint, mWaveDashLinePaint);
            // The tag holds the window's offset from the slice's left edge. It is negative so the
            // remove icon space sits left of the slice.
            dragAudioSliceView.setTag(new Point(-removeIconSize, 0));
            customView.setLayoutParams(layoutParams);
            windowManager.addView(customView, layoutParams);
            mOverlayViewMap.put(audioTrackSlice.getUid(), customView);
        }
        // The view's location in the window turns view coordinates into window coordinates for the
        // overlay.
        int[] location = new int[2];
        getLocationInWindow(location);
        if (customView != null && windowManager != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) customView.getLayoutParams();
            Point position = (Point) customView.getTag();
            // The x position is the slice edge on screen plus the finger offset, the view's window
            // position and the icon offset.
            layoutParams.x = (int) (leftRect - scrollX + mDragAudioOffsetX + location[0] + position.x);
            layoutParams.y = (int) (top + mDragAudioOffsetY + location[1] + position.y);
            windowManager.updateViewLayout(customView, layoutParams);
        }
    }

    /**
     * If auto-drag is already running, only the direction and speed change. On the first start,
     * old posts are cleared and the resize tick begins.
     */
    public void onStartAutoDragDurationController(boolean lToR, float autoDragSpeed) {
        boolean isAutoDrag = mAutoDragType != 0;
        mAutoDragType = lToR ? 1 : 2;
        mAutoDragSpeed = autoDragSpeed;
        if (!isAutoDrag) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(mAutoDragDurationControllerR);
        }
    }

    /**
     * Moves the overlay of the dragged slice.
     *
     * @param offsetX drag view offset x
     */
    public void onDragAudio(float offsetX, float offsetY, boolean accumulate) {
        // Touch events store the latest offset.
        if (accumulate) {
            mDragAudioOffsetX = offsetX;
            mDragAudioOffsetY = offsetY;
        }
        // While auto-scroll runs, the tick (accumulate false) moves the window, so touch events
        // only record the offset.
        if (!accumulate || mAutoDragType == 0) {
            addOrUpdateOverlayView(mSelectTrackSlice);
        }
    }

    public void onEndAutoDragAudio() {
        setAudioDataChanged();
        mAutoDragType = 0;
        mAutoDragScrollPixelDecimal = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Same start rules as onStartAutoDragDurationController, but it runs the slice-move tick
     * instead.
     */
    public void onStartAutoDragAudio(boolean lToR, float autoDragSpeed) {
        boolean isAutoDrag = mAutoDragType != 0;
        mAutoDragType = lToR ? 1 : 2;
        mAutoDragSpeed = autoDragSpeed;
        if (!isAutoDrag) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(mAutoDragAudioR);
        }
    }

    /**
     * Handles the drop of a dragged slice. It computes the new start time and row, refuses drops
     * that overlap too much, records an undo entry and then tears down the drag state and the
     * floating window.
     */
    public void onDragAudioEnd() {
        int viewWidth = getWidth();
        float viewChannelHeight = getHeight() * 1.0f / mChannelCount;
        float halfWidth = viewWidth / 2.f;
        float scrollX = getScrollX();
        float centerX = halfWidth - scrollX;
        double startTime = (float) mSelectTrackSlice.getStartTime();
        double endTime = (float) (startTime + mSelectTrackSlice.getDuration());

        float oneSecondWidth = getOneSecondWidth();
        if (endTime > startTime) {
            float left = (float) (centerX + scrollX + startTime * oneSecondWidth);
            int channel = mSelectTrackSlice.getTrackIndex();
            // the slice can not be dropped left of the time origin
            float offsetSeconds = ((float) Math.max(mDragAudioOffsetX + left + mAutoDragSeconds * oneSecondWidth, halfWidth) - left) / oneSecondWidth;
            // For example, with a half width of 500 px at 100 px/s, a slice at 2 s has left = 700.
            // A −300 px drag gives 400, which is clamped to 500, so the offset is −2 s and the new
            // start is 0.
            double newStartTime = mSelectTrackSlice.getStartTime() + offsetSeconds;
            double newEndTime = newStartTime + mSelectTrackSlice.getDuration();
            // The row moves by the vertical offset rounded to whole rows and is clamped to the
            // valid rows.
            int newChannel = Math.min(Math.max(channel + Math.round(mDragAudioOffsetY / viewChannelHeight), 0), mChannelCount - 1);

            RectF newRange = new RectF((float) newStartTime, 0, (float) newEndTime, 1);
            RectF otherRange = new RectF();
            RectF overlapRange = new RectF();
            int overlapCount = 0;
            // RectF.intersect replaces otherRange with the intersection and uses strict
            // comparisons. So overlapRange ends up holding the last overlap found, and slices that
            // only touch do not count.
            for (AudioTrackSlice audioTrackSlice : mAudioTrackSlices) {
                if (audioTrackSlice != mSelectTrackSlice && newChannel == audioTrackSlice.getTrackIndex()) {
                    double sliceStartTime = audioTrackSlice.getStartTime();
                    otherRange.set((float) sliceStartTime, 0, (float) (sliceStartTime + audioTrackSlice.getDuration()), 1);
                    if (otherRange.intersect(newRange)) {
                        overlapRange.set(otherRange);
                        overlapCount++;
                    }
                }
            }

            boolean overlapped;
            if (overlapCount == 0) {
                overlapped = false;
            } else if (overlapCount == 1 && overlapRange.width() < DensityUtils.dp2px(20) / oneSecondWidth) {
                // a single small overlap is resolved by pushing the slice out of it
                if (newRange.right > overlapRange.right) {
                    // For example, take a neighbour at 4 to 6 s and a drop at 5.8 to 8.8 s. The
                    // overlap is 0.2 s, which is under 20 dp, for example 60 px = 0.6 s at 100
                    // px/s and density 3. Because the drop extends past the overlap's right edge,
                    // the slice moves to 6.0 s.
                    newStartTime += overlapRange.width();
                    overlapped = !(newStartTime > 0);
                } else if (!(newRange.left < overlapRange.left)) {
                    // The drop lies inside the overlapping slice, so nudging cannot clear it.
                    overlapped = true;
                } else {
                    newStartTime -= overlapRange.width();
                    overlapped = !(newStartTime > 0);
                }
                // After a nudge, the new span is checked against every slice on the row again. Any
                // intersection refuses the drop.
                if (!overlapped) {
                    newRange.set((float) newStartTime, 0, (float) (mSelectTrackSlice.getDuration() + newStartTime), 1);
                    for (AudioTrackSlice audioTrackSlice : mAudioTrackSlices) {
                        if (audioTrackSlice != mSelectTrackSlice && newChannel == audioTrackSlice.getTrackIndex()) {
                            double sliceStartTime = audioTrackSlice.getStartTime();
                            otherRange.set((float) sliceStartTime, 0, (float) (audioTrackSlice.getDuration() + sliceStartTime), 1);
                            if (otherRange.intersect(newRange)) {
                                overlapped = true;
                                break;
                            }
                        }
                    }
                }
            } else {
                overlapped = true;
            }

            if (overlapped) {
                ToastHelper.showNormal(StringDecoder.decode("juTKlufnhc39j87E"));
            } else if (mSelectTrackSlice.isAdded()) {
                // The MoveAction gets the old start and row before the slice is changed, so undo
                // can restore them.
                setAudioDataChanged();
                AudioActionManager.MoveAction moveAction = new AudioActionManager.MoveAction();
                moveAction.setSlice(mSelectTrackSlice);
                moveAction.setOldStartTime(mSelectTrackSlice.getStartTime());
                moveAction.setNewStartTime(newStartTime);
                moveAction.setOldTrackIndex(mSelectTrackSlice.getTrackIndex());
                moveAction.setNewTrackIndex(newChannel);
                mActionManager.addAction(moveAction);
                mSelectTrackSlice.setStartTime(newStartTime);
                mSelectTrackSlice.setTrackIndex(newChannel);
            } else {
                // A pending slice becomes placed here. If it came from the copy popup, the stored
                // CopyAction's new slice is set to the same place and committed. Otherwise an
                // AddAction is recorded.
                mSelectTrackSlice.setStartTime(newStartTime);
                mSelectTrackSlice.setTrackIndex(newChannel);
                mSelectTrackSlice.setAdded(true);
                // mCopyAction is checked only to choose the undo entry, and it is cleared below
                // whether or not the drop succeeded.
                if (mCopyAction != null) {
                    mCopyAction.getNewSlice().setStartTime(newStartTime);
                    mCopyAction.getNewSlice().setTrackIndex(newChannel);
                    mCopyAction.getNewSlice().setAdded(true);
                    mActionManager.addAction(mCopyAction);
                } else {
                    mActionManager.addAction(new AudioActionManager.AddAction(mSelectTrackSlice));
                }
            }
        }
        // Cleanup runs whether or not the drop was refused. A refused pending slice stays in
        // mNewTrackSlices because removeAudioSlice keeps slices that are not yet placed.
        mSelectType = 0;
        // This removes the floating window and, for a slice that is now placed, its pending entry.
        removeAudioSlice(mSelectTrackSlice, false);
        mSelectTrackSlice = null;
        mDragAudioOffsetX = 0;
        mDragAudioOffsetY = 0;
        mCopyAction = null;
        mAutoDragSeconds = 0;
        onEndAutoDragAudio();
        invalidate();
    }

    /**
     * Hit-tests a touch point in view coordinates. selectType 1 is a tap, 2 a drag start, 3 a
     * touch on a pending slice's body and 4 a touch on a pending slice's remove icon. It returns
     * true and updates the selection on a hit.
     */
    public boolean checkIfClickAudio(float x, float y, int selectType) {
        // While any new slice is pending, taps and drags cannot reach placed slices.
        if ((!mNewTrackSlices.isEmpty()) && (selectType == 1 || selectType == 2)) {
            return false;
        } else {
            AudioTrackSlice oldSelTrackSlice = mSelectTrackSlice;
            mSelectTrackSlice = null;
            int viewWidth = getWidth();
            float viewChannelHeight = getHeight() * 1.0f / mChannelCount;
            float scrollX = getScrollX();
            float centerX = viewWidth / 2.f - scrollX;

            RectF checkRectF = new RectF();
            // The scan runs from the end of the list, which is drawn last, so the top-most slice
            // wins.
            for (int i = mAudioTrackSlices.size() - 1; i >= 0; i--) {
                AudioTrackSlice audioTrackSlice = mAudioTrackSlices.get(i);
                double startTime = (float) audioTrackSlice.getStartTime();
                double endTime = (float) (startTime + audioTrackSlice.getDuration());
                float oneSecondWidth = getOneSecondWidth();
                if (endTime <= startTime) {
                    continue;
                }
                float left = (float) (centerX + oneSecondWidth * startTime + scrollX);
                float right = (float) (centerX + oneSecondWidth * endTime + scrollX);
                int channel = audioTrackSlice.getTrackIndex();

                if (right - scrollX < -200 && left - scrollX > viewWidth + 200) {
                    continue;
                }

                // The icon hit area is the drawn icon grown by mRemoveIconPadding on its left and
                // top. Only pending slices are tested.
                if (selectType == 4) {
                    if (audioTrackSlice.isAdded()) {
                        continue;
                    }
                    float top = viewChannelHeight * channel + mChannelSpace;
                    float bottom = (channel + 1) * viewChannelHeight - mChannelSpace;
                    float checkLeft = left - scrollX - mRemoveNewSliceIconRightMargin -
                            mRemoveNewSliceIcon.getWidth() - mRemoveIconPadding;
                    float checkTop = (top + bottom - mRemoveNewSliceIcon.getHeight()) / 2.0f -  mRemoveIconPadding;
                    checkRectF.set(checkLeft, checkTop, checkLeft + mRemoveNewSliceIcon.getWidth() + mRemoveIconPadding,
                            checkTop + mRemoveNewSliceIcon.getHeight() + mRemoveIconPadding);
                } else if (selectType == 3) {
                    if (audioTrackSlice.isAdded()) {
                        continue;
                    }
                    float top = viewChannelHeight * channel + mChannelSpace;
                    float bottom = (channel + 1) * viewChannelHeight - mChannelSpace;
                    checkRectF.set(left - scrollX, top, right - scrollX, bottom);
                } else {
                    float top = viewChannelHeight * channel + mChannelSpace;
                    float bottom = (channel + 1) * viewChannelHeight - mChannelSpace;
                    checkRectF.set(left - scrollX, top, right - scrollX, bottom);
                }

                if (checkRectF.contains(x, y)) {
                    mSelectTrackSlice = audioTrackSlice;
                    // Icon touches map to 3 and taps to 1. Drag starts and pending body touches
                    // map to 2, so touching a pending slice begins dragging it.
                    mSelectType = selectType == 4 ? 3 : (selectType == 1 ? 1 : 2);
                    break;
                }
            }
            if (mSelectTrackSlice != null) {
                if (mSelectType == 1) {
                    if (mSelectTrackSlice == oldSelTrackSlice) {
                        // A second tap on the already-selected slice opens the operations popup at
                        // the finger's x and at the top of the slice's row.
                        showOperateDialog((int) x, mSelectTrackSlice.getTrackIndex() * getHeight() / mChannelCount);
                    } else {
                        invalidate();
                    }
                } else if (mSelectType == 2) {
                    // A drag shows the floating window at once. The delayed redraw hides the
                    // in-view copy, since a type-2 selection is not drawn by onDraw.
                    addOrUpdateOverlayView(mSelectTrackSlice);
                    postInvalidateDelayed(10);
                } else {
                    invalidate();
                }
                checkOperateBtnsEnabled();
                return true;
            } else {
                // A miss on a pending slice keeps the earlier selection. A miss on a tap or drag
                // clears it.
                if (selectType == 3 || selectType == 4) {
                    mSelectTrackSlice = oldSelTrackSlice;
                }
            }
            if (mSelectTrackSlice != oldSelTrackSlice) {
                invalidate();
            }
            checkOperateBtnsEnabled();
            return false;
        }
    }

    public boolean canUndo() {
        return mActionManager.canUndo();
    }

    public boolean canRedo() {
        return mActionManager.canRedo();
    }

    public void undo() {
        mActionManager.undo();
    }

    public void redo() {
        mActionManager.redo();
    }

    /**
     * The handle and auto seconds are reset before the shared end routine, and the resize is
     * committed only if at least one step created a ChangeSizeAction.
     */
    public void onDragDurationControllerEnd() {
        mDragSelControllerType = 0;
        mAutoDragSeconds = 0;
        onEndAutoDragDurationController();
        if (mChangeSizeAction != null) {
            mActionManager.addAction(mChangeSizeAction);
            mChangeSizeAction = null;
        }
        invalidate();
    }

    public boolean checkIfTouchNewAudioSliceRemoveIcon(float x, float y) {
        return checkIfClickAudio(x, y, 4);
    }

    /**
     * Works only on a slice selected by a tap. If the touch is on a handle, it records which
     * handle and snapshots the slice's timing for onDragDurationController.
     */
    public boolean checkIfDragDurationController(float x, float y) {
        if (mSelectTrackSlice == null || mSelectType != 1) {
            return false;
        }
        mDragSelControllerType = 0;
        int viewWidth = getWidth();
        float viewChannelHeight = getHeight() * 1.0f / mChannelCount;
        float scrollX = getScrollX();
        float centerX = viewWidth / 2.f - scrollX;
        double startTime = (float) mSelectTrackSlice.getStartTime();
        double endTime = (float) (startTime + mSelectTrackSlice.getDuration());

        float oneSecondWidth = getOneSecondWidth();
        if (endTime <= startTime) {
            return false;
        }
        float left = (float) (centerX + oneSecondWidth * startTime + scrollX);
        float right = (float) (centerX + oneSecondWidth * endTime + scrollX);

        // How far each grab zone reaches into the slice: half the handle part's width, but at most
        // one eighth of the slice. For example, a 66 px handle part on a 200 px slice gives
        // min(33, 25) = 25 px, so on narrow slices the two zones do not meet.
        float leftMaxW = Math.min(mSelBgExtWidth / 2.0f, (right - left) / 8.0f);
        int channel = mSelectTrackSlice.getTrackIndex();

        if (right - scrollX < -200 && left - scrollX > viewWidth + 200) {
            return false;
        }

        float top = viewChannelHeight * channel + mChannelSpace;
        float bottom = (channel + 1) * viewChannelHeight - mChannelSpace;

        // The left zone runs from the outer edge of the highlight to leftMaxW inside the slice and
        // is grown vertically by the outline thickness.
        RectF checkRectF = new RectF(left - mSelBgExtWidth - scrollX, top - mSelBgExtHeight,
                left + leftMaxW - scrollX, bottom + mSelBgExtHeight);
        if (checkRectF.contains(x, y)) {
            mDragSelControllerType = 1;
            invalidate();
        } else {
            checkRectF.set(right - leftMaxW - scrollX, top - mSelBgExtHeight, right + mSelBgExtWidth - scrollX, bottom + mSelBgExtHeight);
            if (checkRectF.contains(x, y)) {
                mDragSelControllerType = 2;
                invalidate();
            }
        }
        // The snapshot is taken only when a handle was hit. Later resize steps are computed from
        // it.
        if (mDragSelControllerType != 0) {
            mSliceStartWhenDrag = mSelectTrackSlice.getStartTime();
            mSliceDurationWhenDrag = mSelectTrackSlice.getDuration();
            mSliceAudioStartWhenDrag = mSelectTrackSlice.getAudioStartTime();
            return true;
        }
        return false;
    }

    /**
     * Clears the selection when the finger leaves a box around the selected slice's remove icon.
     * The box is the icon grown by mRemoveIconOutsideDist on every side, so a press on the icon is
     * cancelled by sliding away.
     */
    public void checkIfOutsideOfRemoveIcon(float x, float y) {
        if (mSelectTrackSlice == null) {
            return;
        }
        int viewWidth = getWidth();
        float viewChannelHeight = getHeight() * 1.0f / mChannelCount;
        float scrollX = getScrollX();
        float centerX = viewWidth / 2.f - scrollX;
        double startTime = (float) mSelectTrackSlice.getStartTime();
        double endTime = (float) (startTime + mSelectTrackSlice.getDuration());

        float oneSecondWidth = getOneSecondWidth();
        if (endTime <= startTime) {
            return;
        }
        float left = (float) (centerX + oneSecondWidth * startTime + scrollX);
        float right = (float) (centerX + oneSecondWidth * endTime + scrollX);
        int channel = mSelectTrackSlice.getTrackIndex();
        if (right - scrollX < -200 && left - scrollX > viewWidth + 200) {
            return;
        }

        float top = viewChannelHeight * channel + mChannelSpace;
        float bottom = (channel + 1) * viewChannelHeight - mChannelSpace;

        // checkLeft starts one outside distance left of the icon, and the width adds two
        // distances, which spreads the margin evenly.
        float checkLeft = left - scrollX - mRemoveNewSliceIconRightMargin -
                mRemoveNewSliceIcon.getWidth() - mRemoveIconOutsideDist;
        float checkTop = (top + bottom - mRemoveNewSliceIcon.getHeight()) / 2.0f -  mRemoveIconOutsideDist;
        RectF checkRectF = new RectF(checkLeft, checkTop, checkLeft + mRemoveNewSliceIcon.getWidth() + mRemoveIconOutsideDist * 2,
                checkTop + mRemoveNewSliceIcon.getHeight() + mRemoveIconOutsideDist * 2);
        if (!checkRectF.contains(x, y)) {
            mSelectTrackSlice = null;
            invalidate();
        }
    }

    /**
     * Removes the pressed pending slice from both lists and closes its floating window. The
     * pending copy action is discarded with it.
     */
    public void onTouchNewAudioSliceRemoveIconEnd() {
        if (mSelectTrackSlice != null) {
            removeAudioSlice(mSelectTrackSlice, true);
            mSelectTrackSlice = null;
            mCopyAction = null;
        }
        mSelectType = 0;
        invalidate();
    }

    /**
     * With removeOld true, the slice leaves both lists. With false, it leaves only the pending
     * list, and only if it is already placed. Every caller passes mSelectTrackSlice, and the
     * floating window is looked up by the selected slice's uid, so the selection must be set when
     * this runs.
     */
    private void removeAudioSlice(AudioTrackSlice audioTrackSlice, boolean removeOld) {
        if (audioTrackSlice.isAdded() || removeOld) {
            mNewTrackSlices.remove(audioTrackSlice);
        }
        if (removeOld) {
            mAudioTrackSlices.remove(audioTrackSlice);
        }
        // Closing the window here keeps mOverlayViewMap in step with what is on screen, which
        // checkOperateBtnsEnabled relies on.
        View overlayView = mOverlayViewMap.get(mSelectTrackSlice.getUid());
        if (overlayView != null) {
            mOverlayViewMap.remove(mSelectTrackSlice.getUid());
            WindowManager windowManager = (WindowManager) getContext().getSystemService(StringDecoder.decode("HxoEFB0Y"));
            if (windowManager != null) {
                windowManager.removeView(overlayView);
            }
        }
        checkOperateBtnsEnabled();
    }


    /**
     * Pixels per second at scale 1. It must be set before any drawing or hit-testing, because
     * every position divides or multiplies by it.
     */
    public void setOneSecondWidth(float widthTime) {
        mOneSecondWidth = widthTime;
    }

    /**
     * Redraws at once, because this flag changes every slice's alpha.
     */
    public void setOnlyScroll(boolean onlyScroll) {
        mOnlyScroll = onlyScroll;
        invalidate();
    }

    public void setGifAudioChangeViewEventListener(GifAudioChangeListener gifAudioChangeViewEventListener) {
        this.gifAudioChangeViewEventListener = gifAudioChangeViewEventListener;
    }

    /**
     * Resolves the theme colors and icons again for the new mode.
     */
    public void onUiModeChange() {
        setUiParams();
        invalidate();
    }

    /**
     * Starts mixing only if the mixer is idle. It records the scroll so scrubbing measures from
     * here, then passes one input per slice with its timing, volume and PCM file.
     */
    public void readyPlay(double width) {
        if (!mAudioMixer.isMixing()) {
            mLastPlayScrollX = getScrollX();
            mAudioMixer.prepare(mAudioTrackSlices, null, false);
            ArrayList<net.evretro.hsj.paint.anim.audio.AudioMixer.AudioMixerInput> inputs = new ArrayList<>();
            for (int i = 0; i < mAudioTrackSlices.size(); i++) {
                AudioTrackSlice slice = mAudioTrackSlices.get(i);
                net.evretro.hsj.paint.anim.audio.AudioMixer.AudioMixerInput input = new net.evretro.hsj.paint.anim.audio.AudioMixer.AudioMixerInput();
                input.startTime = slice.getStartTime();
                input.file = new File(slice.getPcmAudioFilePath());
                input.duration = slice.getDuration();
                input.audioTotalDuration = slice.getAudioTotalDuration();
                input.audioStartTime = slice.getAudioStartTime();
                input.volume = slice.getVolume();
                inputs.add(input);
            }
            mAudioMixer.startMix(inputs, null, width);
        }
    }

    /**
     * Playback runs on a background pool. Times are in microseconds, and needWriteFile and
     * repeatCount are passed on unchanged.
     */
    private void play(long startTimeUs, long endTimeUs, boolean needWriteFile, int repeatCount) {
        ThreadPools.background.execute(new ChannelPlaybackTask(this, startTimeUs, endTimeUs, needWriteFile, repeatCount));
    }

    public void releaseCacheAudio() {
        endPlay();
    }

    /**
     * Cancels queued playback posts, then stops and releases the mixer. stopAudio,
     * releaseCacheAudio, startPreviewGif and detach all go through here.
     */
    public void endPlay() {
        mPlayHandler.removeCallbacksAndMessages(null);
        mAudioMixer.stop();
        mAudioMixer.release();
    }

    /**
     * Turns scrubbing off, restarts the mixer and plays to the GIF's end. setGifMakeData must have
     * been called first.
     */
    public void startPreviewGif(boolean needAudioPreview, int repeatCount) {
        mPlayMode = 1;
        endPlay();
        // The argument is half the view width in seconds at the unscaled pixels-per-second.
        readyPlay(getWidth() / 2.0 / mOneSecondWidth);

        float oneSecondWidth = getOneSecondWidth();
        long startTime = 0;
        // With audio preview, playback starts from time 0. Otherwise it starts from the time under
        // the center.
        if (!needAudioPreview) {
            startTime = (long) (Math.max(getScrollX() / oneSecondWidth, 0) * 1000000);
        }
        long endTime = (long) (mGifMakeData.getDuration() * 1E06F);
        play(startTime, endTime, false, repeatCount);
    }

    @Override
    public ArrayList<AudioTrackSlice> gifAudioMixGetAudioTrackSlices() {
        return mAudioTrackSlices;
    }

    /**
     * Time under the view center. For example, scroll 250 at 100 px/s gives 2.5 s, and negative
     * scroll gives 0.
     */
    public float getCurrentTime() {
        return Math.max(getScrollX() / getOneSecondWidth(), 0);
    }

    /**
     * Opens a live recording slice at the current time with duration 0. Its index is one past the
     * highest index in use, and it shares mAudioWaves so updateAudioWave can grow it.
     */
    public void startRecording() {
        mAudioWaves = new ArrayList<>();
        mMaxWaveValue = 0;
        mStartRecordTime = Math.max(getScrollX() / getOneSecondWidth(), 0);
        int maxIndex = 0;
        for (AudioTrackSlice slice : mAudioTrackSlices) {
            if (slice.getIndex() > maxIndex) {
                maxIndex = slice.getIndex();
            }
        }
        mRecordingAudioSlice = AudioTrackSlice.create(maxIndex + 1, mStartRecordTime, 0, "", mAudioWaves,
                mMaxWaveValue, "");
    }

    /**
     * Must follow startRecording, because it writes into mRecordingAudioSlice. Duration and source
     * length both become the length recorded so far, and the peak only grows.
     */
    public void updateAudioWave(net.evretro.hsj.paint.anim.audio.RecordAudio.Wave wave, float maxValue, float totalDuration) {
        mAudioWaves.add(wave);
        if (maxValue > mMaxWaveValue) {
            mMaxWaveValue = maxValue;
            mRecordingAudioSlice.setMaxWaveValue(mMaxWaveValue);
        }
        mRecordingAudioSlice.setDuration(totalDuration);
        mRecordingAudioSlice.setAudioTotalDuration(totalDuration);
        invalidate();
    }

    /**
     * Turns a finished recording (duration > 0) or an import (duration ≤ 0) into a pending new
     * slice that starts at mStartRecordTime. A recording is added at once. An import is first
     * decoded to PCM on a background thread and checked for length.
     */
    public void addAudioSlice(String localFilePath, String newFilePath, double duration, AudioAddListener listener) {
        int maxIndex = 0;
        String audioName;
        // A recording takes an index one past the highest in use and has no name. An import keeps
        // index 0 here.
        if (duration > 0) {
            for (AudioTrackSlice slice : mAudioTrackSlices) {
                if (slice.getIndex() > maxIndex) {
                    maxIndex = slice.getIndex();
                }
            }
            maxIndex++;
            audioName = "";
        } else {
            // An import's name is the trimmed file name, cut at the last occurrence of the decoded
            // separator when there is one.
            File localFile = new File(localFilePath);
            audioName = localFile.getName().trim();
            if (audioName.lastIndexOf(StringDecoder.decode("Rg==")) != -1) {
                audioName = audioName.substring(0, audioName.lastIndexOf(StringDecoder.decode("Rg==")));
            }
        }
        File newFile = new File(newFilePath);
        String newFileName = newFile.getName();
        AudioTrackSlice audioTrackSlice = AudioTrackSlice.create(maxIndex, mStartRecordTime, duration,
                newFileName, mAudioWaves, mMaxWaveValue, audioName);
        // The wave list now belongs to the slice. startRecording must create a new list before the
        // next recording.
        mAudioWaves = null;
        if (duration <= 0.0) {
            listener.onAddStarted();
            // Decoding runs off the main thread. Waves and source length are filled in as decoding
            // goes, and the result is checked on completion.
            new Thread(() -> {
                net.evretro.hsj.paint.anim.audio.AudioMixer audioMixer = new net.evretro.hsj.paint.anim.audio.AudioMixer(
                        FileSizeFormatter.getAudioDir(), FileSizeFormatter.getAudioCacheDir());
                audioTrackSlice.setPcmAudioFilePath(audioMixer.getPcmDir() + File.separator + audioTrackSlice.getAudioFileName());
                ArrayList<RecordAudio.Wave> audioWaves = new ArrayList<>();
                audioTrackSlice.setWaves(audioWaves);
                double duration1 = audioMixer.decodeToPcm(audioTrackSlice, localFilePath,
                        audioTrackSlice.getPcmAudioFilePath(), (audioTrackSlice1, wave, maxValue, totalDuration) -> {
                            audioWaves.add(wave);
                            audioTrackSlice.setAudioTotalDuration(totalDuration);
                            if (maxValue > audioTrackSlice.getMaxWaveValue()) {
                                audioTrackSlice.setMaxWaveValue(maxValue);
                            }
                        }, false);
                boolean isOk = true;
                // The listener hears onDecodeDone before the success or failure callback, all
                // posted to the main thread.
                mHandler.post(listener::onDecodeDone);
                // An import fails if it decodes to 0 s or less, to under 0.2 s, or to over 1205 s.
                // Each case shows its own toast.
                if (duration1 <= 0) {
                    ToastHelper.showNormal(ResourceStrings.getString(R.string.audio_file_error));
                    isOk = false;
                } else if (duration1 < 0.2) {
                    ToastHelper.showWithType(ResourceStrings.getString(R.string.chat_audio_too_short),
                            ToastHelper.ToastType.TOAST_TYPE_ERROR);
                    isOk = false;
                } else if (duration1 > 1205) {
                    ToastHelper.showWithType(ResourceStrings.getString(R.string.chat_audio_too_long),
                            ToastHelper.ToastType.TOAST_TYPE_ERROR);
                    isOk = false;
                } else {
                    isOk = true;
                }
                if (isOk) {
                    double finalDuration = duration1;
                    mHandler.post(()->{
                        File file = new File(newFilePath);
                        // The source file is copied to the target path only if no file exists
                        // there yet. A failed copy reports onAddFailed and the slice is not added.
                        if (!file.exists()) {
                            boolean isCopyFileSuccess = files.AudioFileUtil.copyFile(new File(localFilePath), file, true);
                            if (!isCopyFileSuccess) {
                                mHandler.post(listener::onAddFailed);
                                invalidate();
                                return;
                            }
                        }
                        // The slice takes the decoded length and joins both lists as a pending
                        // slice, which the user then drags onto a row.
                        audioTrackSlice.setDuration(finalDuration);
                        mNewTrackSlices.add(audioTrackSlice);
                        mAudioTrackSlices.add(audioTrackSlice);
                        listener.onAddSucceeded();
                        invalidate();
                    });
                } else {
                    mHandler.post(() -> listener.onAddFailed());
                }
            }).start();
        } else {
            // A recorded slice is added at once, so the listener gets only onAddSucceeded.
            mNewTrackSlices.add(audioTrackSlice);
            mAudioTrackSlices.add(audioTrackSlice);
            listener.onAddSucceeded();
            invalidate();
        }
    }

    public void setGifMakeData(GifMakeData gifMakeData) {
        mGifMakeData = gifMakeData;
    }

    public void setSaveDataPath(String path, String audioPath) {
        mActionManager.setSaveDataPath(path, audioPath);
    }

    /**
     * Asks the action manager to report the current audio data, which reaches the listener's
     * onAudioDataChanged.
     */
    public void setAudioDataChanged() {
        this.mActionManager.notifyDataChanged();
    }

    /**
     * The import starts at the time under the center. The duration of −1 sends addAudioSlice down
     * its decoding path.
     */
    public void importAudio(String localFilePath, String newFilePath, AudioAddListener listener) {
        mStartRecordTime = Math.max(getScrollX() / getOneSecondWidth(), 0);
        addAudioSlice(localFilePath, newFilePath, -1, listener);
    }

    /**
     * For imports, onAddStarted comes first, then onDecodeDone, then onAddSucceeded or
     * onAddFailed. A recorded slice reports only onAddSucceeded.
     */
    public interface AudioAddListener {
        void onAddFailed();
        void onDecodeDone();
        void onAddSucceeded();
        void onAddStarted();
    }

    /**
     * Floating windows are owned by the window manager, not by this view, so each one is removed
     * here before playback and the music track are stopped.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!mOverlayViewMap.isEmpty()) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(StringDecoder.decode("HxoEFB0Y"));
            if (windowManager != null) {
                Iterator<String> iterator = mOverlayViewMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    View customView = mOverlayViewMap.get(key);
                    windowManager.removeView(customView);
                }
            }
            mOverlayViewMap.clear();
        }
        endPlay();
        if (this.mMusicPlay != null) {
            this.mMusicPlay.stopTrack();
        }
    }

    /**
     * Opens the operations popup for the selected slice, with volume, split, copy, rename and
     * delete. It is horizontally centered on x, with its bottom at y in window coordinates.
     */
    private void showOperateDialog(int x, int y) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gif_audio_operate_layout, null);
        View optListView = view.findViewById(R.id.audio_opt_layout);
        // The option row is measured first so the hidden volume panel can be given the same width.
        optListView.measure(0, 0);
        View volumeView = view.findViewById(R.id.audio_volume_view);
        volumeView.setLayoutParams(new LinearLayout.LayoutParams(optListView.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        volumeView.setVisibility(View.INVISIBLE);

        View separateLine = view.findViewById(R.id.separate_line);
        separateLine.setVisibility(View.INVISIBLE);

        GifSettingSeekbarView seekbarView = view.findViewById(R.id.audio_volume_seekbar);
        seekbarView.setTitleTvSize(11);
        // The volume slider runs from 0 to 1 in steps of 0.01, starts at 1 and writes to the slice
        // on every change.
        seekbarView.setupInfo(null, ResourceStrings.getString(R.string.audio_volume_value), 0.0f, 1.0f, 1.0f, 0,
                GifSettingSeekbarView.SettingType.SettingType_Normal, 0.01f, new GifSettingSeekbarView.SettingChangeListener() {
                    @Override
                    public void onValueChangeListener(GifSettingSeekbarView seekBar, float value) {
                        mSelectTrackSlice.setVolume(value);
                        setAudioDataChanged();
                    }

                    @Override
                    public void onRequestGetPreview(boolean isShow) {

                    }

                    @Override
                    public void onStartTrackListener(GifSettingSeekbarView seekBar) {
                    }

                    @Override
                    public void onStopTrackListener(GifSettingSeekbarView seekBar, float value) {
                    }
                });
        BaseActivity context = (BaseActivity) getContext();
        seekbarView.setClickListner((gifSettingSeekbarView, view7) -> {
            BrushSeekbarView.SettingType aSettingType = BrushSeekbarView.SettingType.SettingType_Normal;

            NumberKeyBoardNew numberKeyBoard = new NumberKeyBoardNew();
            numberKeyBoard.setValueChangeListener(new NumberInputListener(){
                        @Override
                        public void onTextChanged(String str) {
                            gifSettingSeekbarView.setValueStr(str);
                        }

                        @Override
                        public void onDoubleValue(double value) {
                            TextView textView = gifSettingSeekbarView.getValueTv();
                            if (textView != null) {
                                textView.setTextColor(ThemeAttrResolver.resolveAttribute(context, R.attr.paint_setting_item_sub_text_color).data);
                            }
                            // The double value goes through its decimal text to become a float.
                            gifSettingSeekbarView.setProgressFromBrushValue(Float.parseFloat(String.valueOf(value)));
                        }

                        @Override
                        public void onShow() {
                            TextView textView = gifSettingSeekbarView.getValueTv();
                            if (textView != null) {
                                textView.setTextColor(ThemeAttrResolver.resolveAttribute(context, R.attr.brush_seekbar_value_text_select_color).data);
                            }
                        }

                        @Override
                        public void onFloatValue(float value) {
                            gifSettingSeekbarView.setValueStr(value);
                        }

                        @Override
                        public void onFloatValueWithFlag(float value, boolean showPreview) {
                            if (showPreview) {
                                gifSettingSeekbarView.setProgressFromBrushValue(value);
                            } else {
                                gifSettingSeekbarView.setProgressFromBrushValueWithoutListener(value);
                            }
                        }
                    });
            numberKeyBoard.showInFragment(context.getSupportFragmentManager(), gifSettingSeekbarView.getProgressValue(),
                            gifSettingSeekbarView.getMinValue(), gifSettingSeekbarView.getMaxValue(), gifSettingSeekbarView.getDefaultValue(),
                            gifSettingSeekbarView.getDecimalCount(), gifSettingSeekbarView.getToBrushValueTimes(), aSettingType,
                            view7);
        });
        // The slider is then moved to the slice's current volume.
        seekbarView.setProgressFromBrushValue((float) mSelectTrackSlice.getVolume());

        View volumeView1 = view.findViewById(R.id.audio_volume);
        View separateView = view.findViewById(R.id.audio_separate);
        View renameView = view.findViewById(R.id.audio_rename);
        View deleteView = view.findViewById(R.id.audio_delete);
        View copyView = view.findViewById(R.id.audio_copy);

        // The popup size comes from an unconstrained measure of the inflated layout.
        view.measure(0, 0);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        int[] location = new int[2];
        getLocationInWindow(location);
        int ox = x + location[0];
        int oy = y + location[1];

        PopupWindowBuilder popupWindow = new PopupWindowBuilder.Builder(getContext())
                .setView(view)
                .setFocusable(false)
                .setSize(width, height)
                .setDimAlpha(1.0F)
                .setOutsideTouchable(true)
                .setDimEnabled(true)
                .setDismissOnOutsideTouch(true)
                .create()
                .showAtLocation(this, Gravity.START | Gravity.TOP, ox - width/2, oy - height);

        View.OnClickListener clickListener = new View.OnClickListener() {
            private void applyRename(EditText editText, View view1) {
                mSelectTrackSlice.setAudioName(editText.getText() == null ? "" : editText.getText().toString());
                setAudioDataChanged();
                invalidate();
            }
            @Override
            public void onClick(View view1) {
                // The volume button toggles the panel and its separator without closing the popup.
                if (view1 == volumeView1) {
                    int newVisibility = volumeView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
                    volumeView.setVisibility(newVisibility);
                    separateLine.setVisibility(newVisibility);

                } else if (view1 == separateView) {
                    // The split point is the time under the center.
                    double curSec = Math.max(getScrollX() / getOneSecondWidth(), 0);
                    double sliceStartTime = mSelectTrackSlice.getStartTime();
                    double sliceEndTime = sliceStartTime + mSelectTrackSlice.getDuration();

                    // The split point must lie more than the minimum duration inside both ends.
                    // For example, a slice from 2 to 5 s can be split only between 2.05 and 4.95
                    // s.
                    if (curSec > sliceStartTime + mAudioSliceMinDuration &&
                            curSec < sliceEndTime - mAudioSliceMinDuration) {
                        int maxIdentity = 0;
                        for (AudioTrackSlice audioTrackSlice : mAudioTrackSlices) {
                            if (audioTrackSlice.getIndex() > maxIdentity) {
                                maxIdentity = audioTrackSlice.getIndex();
                            }
                        }

                        AudioActionManager.ClipAction clipAction = new AudioActionManager.ClipAction();
                        clipAction.setSlice(mSelectTrackSlice);
                        clipAction.setOldDuration(mSelectTrackSlice.getDuration());
                        clipAction.setOldStartTime(mSelectTrackSlice.getStartTime());
                        clipAction.setOldAudioStartTime(mSelectTrackSlice.getAudioStartTime());

                        // clip returns the tail from the split point with a new index. The head is
                        // then shortened by the tail's length, and both old and new values go into
                        // one ClipAction.
                        AudioTrackSlice subSlice = mSelectTrackSlice.clip(maxIdentity + 1, curSec);
                        clipAction.setNewSlice(subSlice);
                        clipAction.setNewSliceDuration(subSlice.getDuration());
                        clipAction.setNewSliceStartTime(subSlice.getStartTime());
                        clipAction.setNewSliceAudioStartTime(subSlice.getAudioStartTime());

                        mAudioTrackSlices.add(subSlice);

                        mSelectTrackSlice.setDuration(mSelectTrackSlice.getDuration() -
                                subSlice.getDuration());
                        clipAction.setNewDuration(mSelectTrackSlice.getDuration());
                        mActionManager.addAction(clipAction);
                        mSelectType = 0;
                        mSelectTrackSlice = null;
                        invalidate();
                    } else {
                        ToastHelper.showNormal(ResourceStrings.getString(R.string.audio_cant_clip));
                    }
                    popupWindow.dismiss();
                } else if (view1 == copyView) {
                    // The copy gets a new index and starts at the time under the center. It is a
                    // pending slice, so it must be dragged onto a row before its CopyAction is
                    // recorded.
                    int maxIdentity = 0;
                    for (AudioTrackSlice audioTrackSlice : mAudioTrackSlices) {
                        if (audioTrackSlice.getIndex() > maxIdentity) {
                            maxIdentity = audioTrackSlice.getIndex();
                        }
                    }
                    double curSec = Math.max(getScrollX() / getOneSecondWidth(), 0);

                    AudioTrackSlice subSlice = mSelectTrackSlice.copy(maxIdentity + 1, curSec);

                    mAudioTrackSlices.add(subSlice);
                    mNewTrackSlices.add(subSlice);
                    mCopyAction = new AudioActionManager.CopyAction();
                    mCopyAction.setSlice(mSelectTrackSlice);
                    mCopyAction.setNewSlice(subSlice);

                    mSelectType = 0;
                    mSelectTrackSlice = null;
                    invalidate();
                    checkOperateBtnsEnabled();
                    popupWindow.dismiss();
                } else if (view1 == renameView) {
                    // The rename dialog shows the current name, and only the positive button
                    // applies the text as the new name.
                    CommonDialog.Builder RenameDialogBuilder = new CommonDialog.Builder(getContext());
                    RenameDialogBuilder.setTitle(ResourceStrings.getString(R.string.rename));
                    View renameLayout = LayoutInflater.from(getContext()).inflate(R.layout.gif_audio_rename_layout, null);
                    EditText editText = renameLayout.findViewById(R.id.rename_et);
                    editText.setBackground(DrawableFactory.createRoundRectDrawable(DensityUtils.dp2px(8),
                            0xfff2f3f5));
                    editText.setText(mSelectTrackSlice.getAudioName() == null ? "" : mSelectTrackSlice.getAudioName());
                    RenameDialogBuilder.setContentView(renameLayout);

                    RenameDialogBuilder.setCancelable(true);
                    RenameDialogBuilder.setCanceledOnTouchOutside(true);
                    RenameDialogBuilder.setNegativeButton(R.string.cancel, null);
                    RenameDialogBuilder.setPositiveButton(R.string.sure, sureView -> applyRename(editText, sureView));
                    RenameDialogBuilder.create().show();
                    popupWindow.dismiss();
                } else if (view1 == deleteView) {
                    // The slice leaves both lists and any floating window before the DeleteAction
                    // records it for undo.
                    removeAudioSlice(mSelectTrackSlice, true);
                    mActionManager.addDeleteAction(new AudioActionManager.DeleteAction(mSelectTrackSlice));
                    mSelectType = 0;
                    mSelectTrackSlice = null;
                    invalidate();
                    popupWindow.dismiss();
                }
            }
        };

        volumeView1.setOnClickListener(clickListener);
        separateView.setOnClickListener(clickListener);
        copyView.setOnClickListener(clickListener);
        renameView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
    }

    /**
     * The operate buttons are enabled while any slice is pending or floating, and disabled
     * otherwise.
     */
    private void checkOperateBtnsEnabled() {
        if (gifAudioChangeViewEventListener != null) {
            if (mNewTrackSlices.isEmpty() && mOverlayViewMap.isEmpty()) {
                gifAudioChangeViewEventListener.onOperateButtonsDisabled();
            } else {
                gifAudioChangeViewEventListener.onOperateButtonsEnabled();
            }
        }
    }

    /**
     * Callbacks for a host screen. Undo state, data changes and scroll requests come from this
     * view, and the other methods are declared for the host's own use.
     */
    public interface GifAudioChangeListener {
        void onUndoRedoStateChanged(boolean undoEnabled, boolean redoEnabled);

        void onAudioDataChanged(net.evretro.paintlib.model.AudioTrackSlice.AudioData audioData);

        void onDragScrollBy(int deltaX);
        void onAutoScrollBy(int deltaX);
        void onVolumeChanged(float volume);

        void onRemoveIconTouched();
        void onTrackEditEnd();
        void onOperateButtonsEnabled();
        void onOperateButtonsDisabled();

        void onEditModeChanged();
    }
}
