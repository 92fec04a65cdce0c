/*
 * Lays out audio slices on six horizontal channels along a time axis that scrolls horizontally,
 * with the current time at the view's horizontal centre. Time t sits at content x = width/2 + t *
 * pixels-per-second, and the current time is scrollX / pixels-per-second. Every slice lives in
 * mAudioTrackSlices, a list that NewAnimAudioActionsManager shares and that records each add,
 * copy, clip, move, resize and delete for undo. Slices not yet dropped into a lane also sit in
 * mNewTrackSlices and are dragged as floating WindowManager overlay windows keyed by uid, which
 * drag end or detach removes. Playback builds AudioMixer inputs from the slices, and Handler loops
 * repeat every 33 ms to auto-scroll during drags.
 */
package net.evretro.hsj.paint.anim2;

import UiUtils.DensityUtil;
import UiUtils.ResUtils;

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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.math.MathUtils;

import cn.zenvano.painttools.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import net.evretro.hsj.paint.anim.AudioTrackSlice;
import net.evretro.hsj.paint.anim.audio.AudioMixer;
import net.evretro.hsj.paint.anim.audio.RecordAudio;
import net.evretro.hsj.paint.anim.utils.MusicPlay;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.paint.views.BrushSeekbarView;
import net.evretro.hsjpro.paint.views.GifSettingSeekbarView;
import net.evretro.hsjpro.views.NumberKeyBoardNew;
import net.evretro.paintlib.anim.model.AnimController;
import net.evretro.paintlib.model.AudioAction;
import net.evretro.paintlib.views.PaintView;

import common.FileOps;

import codec.StringDecoder;

import session.UserSession;

import keyboard.NumberInputListener;

import net.evretro.hsjpro.utils.FileHelper;
import common.ThreadPools;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import popup.PopupWindowBuilder;

public class GifAudioChannelView extends View implements GifAudioMixWaveView.AudioSliceProvider {
    /**
     * Number of lanes. Each lane is getHeight() / 6 tall, drag end clamps lane indices to 0..5,
     * and mHoriLinePts holds four floats per lane.
     */
    private final int mChannelCount = 6;
    private float mAudioNameLeftMargin;
    private float mAudioNameTopMargin;
    /**
     * Master list of every slice on the timeline. init gives this same list object to the action
     * manager, and setAudioTrackSlices swaps both references together so they never diverge.
     */
    private ArrayList<AudioTrackSlice> mAudioTrackSlices;
    private int mAudioSliceBgColor;
    private int mAudioSliceSelBgColor;
    private int mNewAudioBgColor;
    private float mDragHintTopMargin;
    /**
     * Pixels per second of timeline. It starts at zero, so setOneSecondWidth must be called before
     * any time/pixel conversion, because every such conversion divides by it.
     */
    private float mOneSecondWidth;
    /**
     * Timeline second at which a recording or import is placed. startRecording and importAudio
     * take it from the scroll position, and addAudioSlice uses it as the new slice's start time.
     */
    private float mStartRecordTime;

    /**
     * Sub-pixel remainder carried between duration auto-drag ticks. Each tick rounds its scroll to
     * whole pixels and keeps the leftover here, so rounding error does not build up over a long
     * drag. Both auto-drag end methods reset it to 0.
     */
    private double mAutoDragScrollPixelDecimal;
    /**
     * Seconds added by auto-scrolling during the current drag. The overlay position, drop
     * placement and resize offset all add it to the touch offset. Drag end and resize end reset it
     * to 0.
     */
    private double mAutoDragSeconds;
    /**
     * Auto-scroll speed in seconds per second; each 33 ms tick advances speed * 0.033 seconds.
     */
    private float mAutoDragSpeed;
    private int mAutoDragType;//0:not auto, 1:auto drag to left, 2:auto drag to right.

    private int mPlayMode;

    /**
     * Touch offset in pixels since the drag began. At drop, the Y offset divided by lane height
     * and rounded gives the number of lanes moved.
     */
    private float mDragAudioOffsetX;
    private float mDragAudioOffsetY;
    private int mChannelSpace;
    private String mNewSliceDragHint;
    private TextPaint mDragHintTextPaint;
    private TextPaint mAudioNameTextPaint;
    private Bitmap mRemoveNewSliceIcon;
    private Bitmap mRemoveNewSlicePressIcon;
    private float mRemoveNewSliceIconRightMargin;

    private PaintView paintView;
    private Paint mPaint;

    /**
     * Handler bound to the looper of the thread that builds the view. It runs both auto-drag loops
     * and the import results posted from the decode thread. The auto-drag start and end methods
     * call removeCallbacksAndMessages(null), which drops everything queued here.
     */
    private final Handler mHandler = new Handler();

    /**
     * Handler that carries play-progress callbacks; endPlay clears everything queued on it.
     */
    final Handler mPlayHandler = new Handler();
    /**
     * Shortest allowed slice length in seconds. Resizing clamps to it, and a cut must land more
     * than this far inside both ends of a slice.
     */
    private final double mAudioSliceMinDuration = 0.05f;

    /**
     * SRC transfer mode. The selected slice body is drawn with it so that, at reduced alpha, the
     * body replaces the selection background underneath rather than blending over it.
     */
    private PorterDuffXfermode mBlendModeSrc;
    private int mRemoveIconPadding;
    private int mRemoveIconOutsideDist;
    /**
     * When true, renderAudioSlice draws slices faded, the same as while recording or while
     * unplaced slices exist.
     */
    private boolean mOnlyScroll;
    private int mCornerSize;
    private int mSelBgExtHeight;
    private int mDragSelBgColor;
    private int mPressColor;
    private int mSelBgExtWidth;
    private int mSelectType;// 1:select audio slice. 3:dragging new audio slice.
    private int mSelBgExtInRectColor;
    private int mSelBgExtInRectWidth;
    private int mSelBgExtInRectHeight;
    private int mSelBgExtInRectCornerSize;
    private int mHoriLineColor;
    /**
     * Reused buffer for canvas.drawLines: x0, y0, x1, y1 for one divider per lane.
     */
    private float[] mHoriLinePts;

    //拖拽调长度的控制类型
    private int mDragSelControllerType;
    //开始拖拽调整长度时片段的时间
    private double mSliceStartWhenDrag, mSliceDurationWhenDrag, mSliceAudioStartWhenDrag;

    /**
     * Preview period bounds in seconds. startPreviewGif refuses to play when the start is not
     * below the end.
     */
    float playPeriodStartTime;
    float playPeriodEndTime;
    /**
     * When true, play starts the animation clock at the period end and runs progress time
     * backwards.
     */
    boolean reverse;
    /**
     * Touch offset of the resize handle converted to seconds. It is kept so auto-drag ticks, which
     * pass moveByTouch false, reapply the last touch offset on top of the auto-scrolled seconds.
     */
    private float mDragDurationControllerSeconds;

    GifAudioChangeViewEventListener gifAudioChangeViewEventListener;
    /**
     * Undo/redo recorder that shares mAudioTrackSlices and calls back into this view for selection
     * and redraw.
     */
    private NewAnimAudioActionsManager mActionManager;

    //正在录音的音频片段
    private AudioTrackSlice mRecordingAudioSlice;
    /**
     * Wave chunks collected while recording, together with their running maximum in mMaxWaveValue.
     * addAudioSlice hands the list to the new slice and then sets this field to null, so
     * startRecording must run before the next updateAudioWave.
     */
    private ArrayList<RecordAudio.Wave> mAudioWaves = new ArrayList<>();
    private float mMaxWaveValue;
    private final Path mWaveLinePath = new Path();
    private final Path mWaveDashLinePath = new Path();
    private Paint mWaveLinePaint;
    private Paint mWaveDashLinePaint;

    /**
     * Slices created but not yet dropped into a lane. While the list is non-empty other slices
     * draw faded and checkOperateBtnsEnabled reports that slices exist.
     */
    private ArrayList<AudioTrackSlice> mNewTrackSlices;
    /**
     * Floating overlay windows keyed by slice uid, so each dragged slice gets one window that is
     * moved rather than re-added.
     */
    private HashMap<String, View> mOverlayViewMap;

    /**
     * Pending copy action. A copy becomes undoable only once it is placed, so addAudioSuccess or
     * onDragAudioEnd records it and then clears it.
     */
    private NewAnimAudioActionsManager.CopyAction mCopyAction;
    /**
     * Resize action built on the first resize move and updated on each later move.
     * onDragDurationControllerEnd records it once, so a whole drag undoes as a single step.
     */
    private NewAnimAudioActionsManager.ChangeSizeAction mChangeSizeAction;
    AudioMixer mAudioMixer;
    MusicPlay mMusicPlay;

    /**
     * Import progress callbacks. An import calls onStart, then onDecoded, then either onSuccess or
     * onFailed; a recording calls only onSuccess.
     */
    public interface AudioImportCallback {
        void onStart();

        void onDecoded();

        void onSuccess(AudioTrackSlice audio);

        void onFailed();
    }

    /**
     * Events sent to the host. In this view, onAudioDataUpdated comes from the action manager,
     * onNoAudioSlices and onHasAudioSlices from checkOperateBtnsEnabled, onPlayProgress from
     * playback, and the two scroll-by-pixel calls from the auto-drag loops, which ask the host to
     * scroll.
     */
    public interface GifAudioChangeViewEventListener {
        public void onTimeChanged(float seconds);

        public void onNoAudioSlices();

        public void onHasAudioSlices();

        public void onAudioDataUpdated(net.evretro.paintlib.model.AudioTrackSlice.AudioData audioData);

        public void onPlayStarted();

        public void onPlayProgress(float playProgress);

        public void onPlayEnd();

        public void onAudioPlayComplete();

        public void onPlayRestart(float seconds);

        public void onDurationScrollByPixel(int i);

        public void onScrollByPixel(int y);

    }

    public void setGifAudioChangeViewEventListener(GifAudioChangeViewEventListener listener) {
        this.gifAudioChangeViewEventListener = listener;
    }

    /**
     * Multiplies the zoom factor, so repeated calls compound (two calls with 1.1 give 1.21). It
     * then scrolls to the given x, which it returns unchanged.
     */
    public int scale(float scale, int mScrollXBeforeScale) {
        mScale = mScale * scale;
        scrollTo(mScrollXBeforeScale, 0);
        invalidate();
        return mScrollXBeforeScale;
    }

    private float mScaleBeginScrollX, mScaleBeginScale;

    /**
     * Captures the zoom factor and scroll position at the start of a zoom gesture.
     */
    public void scaleBegin() {
        mScaleBeginScale = mScale;
        mScaleBeginScrollX = getScrollX();
    }

    /**
     * Zoom factor that overlay windows and the operation popup apply to view coordinates; it
     * starts at 1.
     */
    private float mScale = 1;

    /**
     * Commits a slice to the timeline. It marks the slice added before calling removeAudioSlice,
     * because that call only drops a slice from mNewTrackSlices when the slice is added or delAll
     * is true. The slice stays in mAudioTrackSlices. A pending copy action is recorded and
     * consumed in place of a plain AddAction.
     */
    private void addAudioSuccess(AudioTrackSlice audio) {
        if (audio == null) {
            return;
        }
        mSelectTrackSlice = audio;
        mSelectTrackSlice.setAdded(true);
        setAudioDataChanged();

        //记录添加或者复制操作
        if (mCopyAction != null) {
            mActionManager.record(mCopyAction);

            mCopyAction = null;
        } else {
            mActionManager.record(new NewAnimAudioActionsManager.AddAction(mSelectTrackSlice));
        }

        removeAudioSlice(audio, false);
        mSelectTrackSlice = null;
    }

    /**
     * Creates the overlay window for a dragged slice on first use and moves it on each later call.
     * leftW works out to startTime * pps + width/2, because offsetX + scrollX cancels the scroll.
     * For example, with scale 1, width 1000, 100 px/s, start 2 s and scrollX 150: leftW = 200 +
     * 500 = 700, and the on-screen left edge is 700 - 150 = 550.
     */
    private void addOrUpdateOverlayView(AudioTrackSlice audio) {
        int viewWidth = (int) (getWidth() * mScale);
        int viewHeight = (int) (getHeight() * mScale);
        float channelHeight = viewHeight * 1.0f / mChannelCount;

        float scrollX = getScrollX();
        scrollX = (int) (scrollX * mScale);
        float centerX = viewWidth / 2.0f;
        float offsetX = -scrollX + centerX;

        float chanelSpace = mChannelSpace * mScale;
        float dragAudioOffsetX = mDragAudioOffsetX * mScale;
        float dragAudioOffsetY = mDragAudioOffsetY * mScale;

        // Auto-scrolled seconds are added so the floating slice stays under the finger while the
        // timeline scrolls beneath it.
        double startTime = (float) (audio.getStartTime() + mAutoDragSeconds);
        double endTime = (float) (audio.getDuration() + startTime);

        float pixelsPerSecond = getOneSecondWidth() * mScale;
        float leftW = (float) (startTime * pixelsPerSecond + (offsetX + scrollX));

        float rightW = (float) (endTime * pixelsPerSecond + (offsetX + scrollX));
        int index = audio.getTrackIndex();
        // The top edge is pushed down by the lane gap, so a slice fills the lower part of its
        // lane.
        float leftH = channelHeight * index + chanelSpace;
        float rightH = channelHeight * (index + 1);

        Context context = getContext();
        // The service looked up by the name from StringDecoder.decode is cast to WindowManager; a
        // null result skips both window creation and window updates.
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode("HxoEFB0Y"));
        View view = mOverlayViewMap.get(audio.getUid());
        if (view == null) {
            if (windowManager != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.format = PixelFormat.TRANSLUCENT;
                params.packageName = context.getPackageName();
                params.gravity = Gravity.START | Gravity.TOP;
                params.windowAnimations = R.style.popwin_anim_style;
                int inFlags = 0;
                inFlags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.flags |= inFlags;
                params.verticalMargin = 0;
                params.horizontalMargin = 0;
                params.alpha = 0.8f;

                RectF rect = new RectF(leftW - scrollX, leftH, rightW - scrollX, rightH);
                view = new DragAudioSliceView(getContext());
                // Width reserved on the left of the slice for the remove icon and its margin.
                int roundIconW = (int) (mRemoveNewSliceIconRightMargin + mRemoveNewSliceIcon.getWidth());
                // The window must fit the wider of the slice and the drag hint, plus the icon
                // area, capped at 1.5 times the screen width. Its height adds room for the hint
                // line below the slice.
                params.width = (int) Math.min(Math.max(rect.width(), mDragHintTextPaint.measureText(mNewSliceDragHint)) + roundIconW, UserSession.screenWidth * 1.5f);
                params.height = (int) (rect.height() + mDragHintTopMargin + mDragHintTextPaint.getTextSize());

                ((DragAudioSliceView) view).setData(mSelectTrackSlice, 1,
                        mRemoveNewSliceIcon, mRemoveNewSliceIconRightMargin, mDragHintTopMargin,
                        (int) rect.width(), (int) rect.height(),
                        mNewSliceDragHint, mDragHintTextPaint, mAudioNameTextPaint,
                        getAudioNameLimit2AudioLength(audio, rect.width()),
                        mAudioNameTopMargin, mAudioNameLeftMargin,
                        mWaveLinePath, mWaveDashLinePath, mWaveLinePaint, mWaveDashLinePaint);
                // The tag stores a fixed shift of -roundIconW so the window's left edge sits that
                // far left of the slice, which leaves room for the remove icon.
                view.setTag(new Point(-roundIconW, 0));
                view.setLayoutParams(params);
                windowManager.addView(view, params);
                mOverlayViewMap.put(audio.getUid(), view);
            }
        }

        if (view != null && windowManager != null) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            // Window coordinates are the parent's window location plus this view's scaled left and
            // top, minus the parent's vertical scroll.
            int[] localWindowOffsets = new int[2];
            View parent = (View) this.getParent();
            parent.getLocationInWindow(localWindowOffsets);
            localWindowOffsets[0] += mScale * this.getLeft();
            localWindowOffsets[1] += mScale * this.getTop() - parent.getScrollY();

            Point viewInitPos = (Point) view.getTag();
            params.x = (int) (leftW - scrollX + dragAudioOffsetX + localWindowOffsets[0] + viewInitPos.x);
            params.y = (int) (leftH + dragAudioOffsetY + localWindowOffsets[1] + viewInitPos.y);
            windowManager.updateViewLayout(view, params);
        }
    }

    /**
     * Reports whether any unplaced slice or floating overlay exists; placed slices alone report
     * none.
     */
    private void checkOperateBtnsEnabled() {
        if (gifAudioChangeViewEventListener != null) {
            if (mNewTrackSlices.isEmpty() && mOverlayViewMap.isEmpty()) {
                gifAudioChangeViewEventListener.onNoAudioSlices();
            } else {
                gifAudioChangeViewEventListener.onHasAudioSlices();
            }
        }
    }

    private final RectF mRectF = new RectF();

    /**
     * Draws the waveform only for the visible part of the slice, where the visible range is
     * current time ± half the view width in seconds. The slice plays its source from audioStart
     * and loops every totalDuration seconds. Dashed paths mark each loop seam, and one vertical
     * stroke is drawn per sample at each loop repeat that falls inside the range. Both paths are
     * rebuilt on every call.
     */
    private void drawAudioSliceWave(Canvas canvas, AudioTrackSlice audio, float leftW, float leftH, float rightW, float rightH) {
        ArrayList<RecordAudio.Wave> waves = audio.getWaves();
        if (waves == null) {
            return;
        }

        float pixelsPerSecond = getOneSecondWidth();
        float startVisibleTime = getCurrentTime() - getWidth() * 0.5f / pixelsPerSecond;
        float endVisibleTime = getCurrentTime() + getWidth() * 0.5f / pixelsPerSecond;
        double audioWaveDuration = audio.getDuration();
        double totalDuration = audio.getAudioTotalDuration();

        float audioWidth = rightW - leftW;
        // Samples are scaled so the loudest one spans 60% of the lane height: 0.3 h above and 0.3
        // h below the middle.
        float maxWave = 0.6f / audio.getMaxWaveValue();
        double audioStart = audio.getAudioStartTime();
        float h = rightH - leftH;
        double drawStartTime = Math.max(startVisibleTime, audio.getStartTime());
        double drawEndTime = Math.min(endVisibleTime, audio.getStartTime() + audioWaveDuration);

        if (!(drawEndTime > drawStartTime)) {
            return;
        }

        mWaveLinePath.reset();
        mWaveDashLinePath.reset();
        // startTime is the visible start in the source audio's own time, and mod is that time
        // folded into one loop. For example, with audioStart 3, total 4 and a visible start at the
        // slice start: startTime 3, cloneTime 0, mod 3. Over a 2 s visible range, maxRightTime is
        // 5.
        double startTime = audioStart + (drawStartTime - audio.getStartTime());
        double floorLoopCount = Math.floor(startTime / totalDuration);
        double cloneTime = floorLoopCount * totalDuration;
        double mod = startTime % totalDuration;//可见起点在一段完整音频中的位置
        double maxRightTime = mod + (drawEndTime - drawStartTime);//最大可绘制区域的截止时间，以音频自身的时间为参照

        {
            //先绘制每次循环的边界
            double dashTime = totalDuration - cloneTime;
            // Continuing the example, dashTime starts at 4, which is below 5, so one seam is drawn
            // at leftW + audioWidth * (4 - 3) / duration, one second into the slice.
            while (dashTime < maxRightTime) {
                float xPos = leftW + (float) (audioWidth * ((dashTime + cloneTime - audioStart) / audioWaveDuration));
                mWaveDashLinePath.moveTo(xPos, leftH);
                mWaveDashLinePath.lineTo(xPos, rightH);
                dashTime += totalDuration;
            }
        }

        float midY = (rightH + leftH) * 0.5f;
        for (RecordAudio.Wave wave : waves) {
            float[] data = wave.getWaveData();
            double startSec = wave.getStartSec();
            double endSec = wave.getEndSec();

            double secDuration = endSec - startSec;
            int len = data.length;

            // Chunks are taken to run in time order, so the first chunk that starts past the
            // drawable range ends the loop.
            if (startSec > maxRightTime) {
                //后续均不需要绘制
                break;
            }

            // Skips chunks that end before the loop preceding the visible start.
            if (endSec < (mod - totalDuration)) {
                continue;
            }

            for (int i = 0; i < len; i++) {
                float value = data[i];
                float offsetY = maxWave * value;
                // v is the sample's source time, linearly spaced across its chunk.
                double v = ((i * 1.0 / len) * secDuration) + startSec;
                float ylen = h * offsetY * 0.5f;
                float rectLeftH = midY - ylen;
                float rectRightH = midY + ylen;

                // A sample earlier than the visible start in this loop is moved to the next loop.
                // The while loop then repeats it every totalDuration seconds as long as it stays
                // within [mod, maxRightTime].
                if (v < mod) {
                    v += totalDuration;
                }

                while (v >= mod && v <= maxRightTime) {
                    float rectLeftW = leftW + (float) (audioWidth * ((v + cloneTime - audioStart) / audioWaveDuration));
                    mWaveLinePath.moveTo(rectLeftW, rectLeftH);
                    mWaveLinePath.lineTo(rectLeftW, rectRightH);
                    v += totalDuration;
                }
            }
        }
        canvas.drawPath(mWaveLinePath, mWaveLinePaint);
        canvas.drawPath(mWaveDashLinePath, mWaveDashLinePaint);
    }

    /**
     * Shortens the name one character at a time until it fits within totalLength minus a margin on
     * each side, also leaving room for the suffix from StringDecoder.decode, and then appends that
     * suffix. For example, with totalLength 100, margin 5 and suffix width 12, the name is cut
     * until it is at most 78 px wide. If trimming would leave nothing, the result is the suffix
     * alone when it fits, or an empty string.
     */
    private String getAudioNameLimit2AudioLength(AudioTrackSlice audio, float totalLength) {
        String audioName = audio.getAudioName();
        if (TextUtils.isEmpty(audioName)) {
            return "";
        }
        int origLen = audioName.length();
        float audioNameLength2Draw = mAudioNameTextPaint.measureText(audioName);
        String srcAudioName = StringDecoder.decode("Rl1E");
        float srcAudioNameWidth = mAudioNameTextPaint.measureText(srcAudioName);
        //左右都要留有相同边距
        float tmpTotalLength = totalLength - mAudioNameLeftMargin * 2;
        if (audioNameLength2Draw > tmpTotalLength) {
            while (audioNameLength2Draw > (tmpTotalLength - srcAudioNameWidth)) {
                int len = audioName.length();
                if (len - 1 == 0) {
                    audioName = "";
                    break;
                }

                audioName = audioName.substring(0, audioName.length() - 1);
                audioNameLength2Draw = mAudioNameTextPaint.measureText(audioName);
            }
        }

        if (audioName.length() != origLen) {
            if (!"".equals(audioName)) {
                audioName = audioName + srcAudioName;
            } else if (srcAudioNameWidth < tmpTotalLength) {
                audioName = srcAudioName;
            }
        }

        return audioName;
    }

    private float getOneSecondWidth() {
        return mOneSecondWidth;
    }

    /**
     * Current time is scroll over pixels per second, never below 0; for example, scrollX 250 at
     * 100 px/s gives 2.5 s.
     */
    public float getCurrentTime() {
        return Math.max(getScrollX() / getOneSecondWidth(), 0);
    }

    public float getStartRecordTime() {
        return mStartRecordTime;
    }

    private boolean mInited;

    /**
     * All four constructors call this, and the flag makes the setup run once. The lists must exist
     * before the action manager is built, because it is handed the same mAudioTrackSlices list.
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

        mAudioMixer = new AudioMixer(FileHelper.getAudioDirectory(), FileHelper.getCacheDirPath());
        mMusicPlay = new MusicPlay();
        mMusicPlay.createTrack(44100, 2);
        // The manager reads and clears the selection through these callbacks. It redraws with
        // postInvalidate, which may be called from any thread.
        mActionManager = new NewAnimAudioActionsManager(null, mAudioTrackSlices, new NewAnimAudioActionsManager.ActionCallback() {
            @Override
            public void onAudioDataChanged(net.evretro.paintlib.model.AudioTrackSlice.AudioData audioData) {
                if (gifAudioChangeViewEventListener != null) {
                    gifAudioChangeViewEventListener.onAudioDataUpdated(audioData);
                }
            }


            @Override
            public void onSelectionCleared(AudioTrackSlice slice) {
                mSelectTrackSlice = null;
            }

            @Override
            public AudioTrackSlice getSelectedSlice() {
                return mSelectTrackSlice;
            }

            @Override
            public void invalidateView() {
                postInvalidate();
            }
        });
    }

    //UI模式有变化
    public void onUiModeChange() {
        // Theme attributes may have changed, so paints, colors and icons are rebuilt before the
        // redraw.
        setUiParams();
        invalidate();
    }

    /**
     * Rebuilds every paint, theme color and size used for drawing. The close icon is drawn twice
     * through SRC_IN color filters into two 22 dp bitmaps, a normal tint and a pressed tint. Only
     * after both copies are drawn is the original bitmap recycled and replaced by the normal copy.
     * The filter is removed from mPaint afterwards so later slice fills are not tinted.
     */
    private void setUiParams() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(1);

        mWaveLinePaint = new Paint();
        mWaveLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mWaveLinePaint.setStrokeWidth(DensityUtil.dp(1));
        mWaveLinePaint.setColor(ThemeAttrResolver.resolve(getContext(), cn.smssdk.R.attr.colorAccent).data);
        mWaveDashLinePaint = new Paint();
        mWaveDashLinePaint.setStyle(Paint.Style.STROKE);
        mWaveDashLinePaint.setStrokeWidth(1);
        mWaveDashLinePaint.setColor(ThemeAttrResolver.resolve(getContext(), R.attr.time_text_color).data);
        mWaveDashLinePaint.setPathEffect(new DashPathEffect(new float[]{DensityUtil.dp(4), DensityUtil.dp(2)}, 0));

        mDragHintTextPaint = new TextPaint();
        mDragHintTextPaint.setAntiAlias(true);
        mAudioNameTextPaint = new TextPaint();
        mAudioNameTextPaint.setAntiAlias(true);

        float textSize = DensityUtil.sp(12);
        mDragHintTopMargin = textSize + DensityUtil.dp(5);
        mDragHintTextPaint.setTextSize(textSize);

        textSize = DensityUtil.sp(10);
        mAudioNameTopMargin = textSize + DensityUtil.dp(2);
        mAudioNameTextPaint.setTextSize(textSize);
        mAudioNameLeftMargin = DensityUtil.dp(5);

        int color = ThemeAttrResolver.resolve(getContext(), R.attr.item_text_color).data;
        mDragHintTextPaint.setColor(color);
        mAudioNameTextPaint.setColor(color);

        mAudioSliceBgColor = ThemeAttrResolver.resolve(getContext(), R.attr.gif_audio_channel_bg_color).data;
        mAudioSliceSelBgColor = ThemeAttrResolver.resolve(getContext(), R.attr.gif_audio_channel_sel_bg_color).data;
        mNewAudioBgColor = ThemeAttrResolver.resolve(getContext(), R.attr.gif_audio_new_bg).data;
        mSelBgExtInRectColor = ThemeAttrResolver.resolve(getContext(), R.attr.gif_audio_channel_sel_inRt_color).data;
        mPressColor = ThemeAttrResolver.resolve(getContext(), cn.smssdk.R.attr.colorAccent).data;
        mHoriLineColor = ThemeAttrResolver.resolve(getContext(), R.attr.all_line_gray).data;
        mDragSelBgColor = ThemeAttrResolver.resolve(getContext(), R.attr.gif_audio_channel_sel_drag_bg_color).data;

        mPaint.setColor(mAudioSliceBgColor);

        mCornerSize = DensityUtil.dp(5);
        mChannelSpace = DensityUtil.dp(24);

        mSelBgExtWidth = DensityUtil.dp(22);//22dp
        // The selection border is at least 2 px thick at low densities.
        mSelBgExtHeight = Math.max(DensityUtil.dp(0.4f), 2);
        mSelBgExtInRectWidth = DensityUtil.dp(3);//3dp
        mSelBgExtInRectHeight = DensityUtil.dp(16);//16dp
        mSelBgExtInRectCornerSize = DensityUtil.dp(1.33f);//1.33dp

        mRemoveIconPadding = DensityUtil.dp(5);
        mRemoveIconOutsideDist = DensityUtil.dp(50);

        //横向分割线
        mHoriLinePts = new float[4 * mChannelCount];
        int selIconColor = ThemeAttrResolver.resolve(getContext(), R.attr.paint_setting_item_iv_tint_color).data;

        mBlendModeSrc = new PorterDuffXfermode(PorterDuff.Mode.SRC);

        mNewSliceDragHint = ResUtils.getString(R.string.audio_drag_hint);
        mRemoveNewSliceIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_close_circle);
        int removeIconSize = DensityUtil.dp(22);
        Bitmap selectedIcon = Bitmap.createBitmap(removeIconSize, removeIconSize, Bitmap.Config.ARGB_8888);
        Bitmap pressedIcon = Bitmap.createBitmap(removeIconSize, removeIconSize, Bitmap.Config.ARGB_8888);

        Canvas selCanvas = new Canvas(selectedIcon);
        mPaint.setColorFilter(new PorterDuffColorFilter(selIconColor, PorterDuff.Mode.SRC_IN));
        selCanvas.drawBitmap(mRemoveNewSliceIcon, null, new Rect(0, 0, removeIconSize, removeIconSize), mPaint);

        Canvas pressCanvas = new Canvas(pressedIcon);
        mPaint.setColorFilter(new PorterDuffColorFilter(mPressColor, PorterDuff.Mode.SRC_IN));
        pressCanvas.drawBitmap(mRemoveNewSliceIcon, null, new Rect(0, 0, removeIconSize, removeIconSize), mPaint);

        mPaint.setColorFilter(null);
        mRemoveNewSliceIcon.recycle();

        mRemoveNewSliceIcon = selectedIcon;
        mRemoveNewSlicePressIcon = pressedIcon;
        mRemoveNewSliceIconRightMargin = DensityUtil.dp(8);
    }

    /**
     * Clearing the recording slice ends the faded look and makes isRecording return false.
     */
    public void recordSuccess() {
        mRecordingAudioSlice = null;
        invalidate();
    }

    public void recordFailed() {
        mRecordingAudioSlice = null;
        invalidate();
    }

    public void setSaveDataPath(String saveDataDir, String audioDataDir) {
        mActionManager.setSaveDataPath(saveDataDir, audioDataDir);
    }

    /**
     * Undo and redo are delegated to the action manager, which edits the shared slice list and
     * calls back for redraw.
     */
    public void undo(AudioAction.BaseAction action) {
        mActionManager.undo(action);
    }

    public boolean canUndo() {
        return false;
    }


    public void redo(AudioAction.BaseAction action) {
        mActionManager.redo(action);
    }

    public boolean canRedo() {
        return false;
    }

    /**
     * @param path            音频源文件，duration <= 0 时解码该文件
     * @param pcmAudioDirPath 目标文件，不存在时从 path 复制；其文件名记录到片段中
     * @param duration        > 0 录制的片段；<= 0 外部导入
     */
    public AudioTrackSlice addAudioSlice(String path, String pcmAudioDirPath, double duration, AudioImportCallback audioImportListener) {
        // A positive duration means a recorded slice: it gets an index one above the highest
        // existing index and an empty name. Otherwise the slice is imported: its index stays 0 and
        // its name is the file name cut at the last occurrence of the StringDecoder.decode marker.
        String audioName = "";
        int atIndex = 0;
        if (duration > 0) {
            for (AudioTrackSlice slice : mAudioTrackSlices) {
                if (slice.getIndex() > atIndex) {
                    atIndex = slice.getIndex();
                }
            }
            atIndex += 1;
        } else {
            File tmpFile = new File(path);
            String tmpName = tmpFile.getName().trim();
            if (tmpName.lastIndexOf(StringDecoder.decode("Rg==")) != -1) {
                tmpName = tmpName.substring(0, tmpName.lastIndexOf(StringDecoder.decode("Rg==")));
            }
            audioName = tmpName;
        }

        // The collected recording waves now belong to this slice, and the field is nulled so they
        // are not shared with a later slice.
        AudioTrackSlice audio = AudioTrackSlice.create(atIndex, mStartRecordTime, duration, new File(pcmAudioDirPath).getName(), mAudioWaves, mMaxWaveValue, audioName);
        mAudioWaves = null;
        if (duration <= 0) {
            //外部导入
            audioImportListener.onStart();
            // Import decodes on a new thread with its own AudioMixer, so the shared playback mixer
            // is untouched. The decode callback grows the wave list, stores the source length and
            // keeps the largest sample value seen.
            new Thread(() -> {
                AudioMixer tmpMixer = new AudioMixer(FileHelper.getAudioDirectory(), FileHelper.getCacheDirPath());
                audio.setPcmAudioFilePath(tmpMixer.getOutputDirectory() + File.separator + audio.getAudioFileName());
                ArrayList<RecordAudio.Wave> waves = new ArrayList<>();
                audio.setWaves(waves);

                double tmpDuration = tmpMixer.decodeAudio(audio, path, audio.getPcmAudioFilePath(), (audioTrackSlice, waveData, maxVal, durationAudio) -> {
                    waves.add(waveData);
                    audio.setAudioTotalDuration(durationAudio);
                    if (maxVal > audio.getMaxWaveValue()) {
                        audio.setMaxWaveValue(maxVal);
                    }
                }, false);
                // onDecoded is posted to the main thread once decoding returns, before the result
                // is validated.
                mHandler.post(audioImportListener::onDecoded);
                boolean isToCopy = true;

                // -1 is treated as a decode error. Otherwise only lengths from 0.2 to 1205 seconds
                // are accepted, and anything else fails with a toast.
                if (tmpDuration == -1) {
                    ToastHelper.showNormal(ResUtils.getString(R.string.audio_file_error));
                    isToCopy = false;
                } else if (tmpDuration < 0.2) {
                    ToastHelper.showWithType(ResUtils.getString(R.string.chat_audio_too_short), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                    isToCopy = false;
                } else if (tmpDuration > 1205) {
                    ToastHelper.showWithType(ResUtils.getString(R.string.chat_audio_too_long), ToastHelper.ToastType.TOAST_TYPE_ERROR);
                    isToCopy = false;
                }

                if (isToCopy) {
                    // The copy and list updates run on the main thread. An existing target file is
                    // reused without copying. A failed copy posts onFailed; otherwise the slice
                    // gets its decoded duration and is added and committed.
                    mHandler.post(() -> {
                        File tarPathFile = new File(pcmAudioDirPath);
                        if (!tarPathFile.exists() && !FileOps.copyFile(new File(path), tarPathFile, true)) {
                            mHandler.post(audioImportListener::onFailed);
                        } else {
                            audio.setDuration(tmpDuration);
                            mNewTrackSlices.add(audio);
                            mAudioTrackSlices.add(audio);
                            addAudioSuccess(audio);
                            audioImportListener.onSuccess(audio);
                        }
                        invalidate();
                    });
                } else {
                    mHandler.post(() -> audioImportListener.onFailed());
                }

            }).start();
            // Returns at once for imports; the slice joins the lists only later, when decoding and
            // copying succeed.
            return audio;
        } else {
            //录制导入
            mNewTrackSlices.add(audio);
            mAudioTrackSlices.add(audio);
            addAudioSuccess(audio);
            audioImportListener.onSuccess(audio);
            invalidate();
            return audio;
        }
    }

    /**
     * Places the import at the current time; duration -1 selects the decode path in addAudioSlice.
     */
    public AudioTrackSlice importAudio(String path, String pcmAudioPath, AudioImportCallback audioImportListener) {
        mStartRecordTime = Math.max(getScrollX() / getOneSecondWidth(), 0);
        return addAudioSlice(path, pcmAudioPath, -1, audioImportListener);
    }


    private AudioTrackSlice mSelectTrackSlice;

    public void stopAudio() {
        endPlay();
    }

    /**
     * Each 33 ms tick shifts the auto offset by speed * 0.033 s and reapplies the resize. It then
     * resets the offset from the duration change that actually happened, so clamps for minimum
     * length, zero start or overlap stop the offset from running ahead. The scroll request is
     * rounded to pixels with the remainder carried. For example, at 100 px/s a 0.099 s change
     * gives 9.9 px, sent as 10 px with -0.1 px carried.
     */
    private final Runnable mAutoDragDurationControllerR = new Runnable() {
        @Override
        public void run() {
            // Not re-posting here ends the loop once either drag state is cleared.
            if (mDragSelControllerType == 0 || mAutoDragType == 0) {
                return;
            }
            float deltaTime = mAutoDragSpeed * 0.033f;
            double oldSeconds = mAutoDragSeconds;
            if (mAutoDragType == 1) {
                mAutoDragSeconds -= deltaTime;
            } else {
                mAutoDragSeconds += deltaTime;
            }

            // Requires a selected slice; the resize below works on it.
            final double durationStart = mSelectTrackSlice.getDuration();

            onDragDurationController(0, false);

            //自动拖动长度控制点时，居中需要处理的时间
            final double durationM = mSelectTrackSlice.getDuration() - durationStart;
            // For the left handle a longer slice means the edge moved left, so the offset is the
            // old value minus the growth; for the right handle it is plus.
            mAutoDragSeconds = mDragSelControllerType == 1 ? oldSeconds - durationM : oldSeconds + durationM;

            if (gifAudioChangeViewEventListener != null) {
                double scrollByPixel = durationM * getOneSecondWidth() + mAutoDragScrollPixelDecimal;
                int scrollByPixelInt = (int) Math.round(scrollByPixel);
                mAutoDragScrollPixelDecimal = scrollByPixel - scrollByPixelInt;
                gifAudioChangeViewEventListener.onDurationScrollByPixel(mDragSelControllerType == 1 ? -scrollByPixelInt : scrollByPixelInt);
            }
            mHandler.postDelayed(this, 33);
        }
    };

    public boolean checkIfDragDurationController(float x, float y) {

        return false;
    }

    /**
     * Ends a resize: clears the handle and auto offset, stops the loop and records the accumulated
     * resize action as one undo step.
     */
    public void onDragDurationControllerEnd() {
        mDragSelControllerType = 0;
        mAutoDragSeconds = 0;
        onEndAutoDragDurationController();

        if (mChangeSizeAction != null) {
            mActionManager.record(mChangeSizeAction);
            mChangeSizeAction = null;
        }
        invalidate();
    }

    /**
     * Recomputes the slice from the snapshot taken when the drag started, plus the total offset,
     * so repeated move events never compound. For example, with snapshot start 5, duration 3,
     * audioStart 1 and total 4, dragging the left handle by -2 gives start 3 and duration 5.
     * audioStart becomes -1, which wraps to 3.
     */
    public void onDragDurationController(float offsetX, boolean moveByTouch) {
        if (moveByTouch) {
            mDragDurationControllerSeconds = offsetX / getOneSecondWidth();
        }
        double startTime = mSliceStartWhenDrag;
        double audioStart = mSliceAudioStartWhenDrag;
        double duration = mSliceDurationWhenDrag;
        double newOffsetTime = mDragDurationControllerSeconds + mAutoDragSeconds;
        double totalDuration = mSelectTrackSlice.getAudioTotalDuration();

        if (mDragSelControllerType == 1) {//左边
            startTime += newOffsetTime;
            duration -= newOffsetTime;
            // Too short: the minimum duration is kept by moving the start back. Otherwise a start
            // before 0 is clamped and the duration shrinks by the same amount.
            if (duration < mAudioSliceMinDuration) {
                startTime -= (mAudioSliceMinDuration - duration);
                duration = mAudioSliceMinDuration;
            } else if (startTime < 0) {
                duration += startTime;
                startTime = 0;
            }
            audioStart += (startTime - mSliceStartWhenDrag);
            // The source offset is wrapped into [0, totalDuration] because the slice loops its
            // audio.
            while (audioStart < 0 || audioStart > totalDuration) {
                if (audioStart < 0) {
                    audioStart += totalDuration;
                } else {
                    audioStart -= totalDuration;
                }
            }

        } else if (mDragSelControllerType == 2) {
            // The right handle only changes the duration; start and source offset stay at their
            // snapshot values.
            duration += newOffsetTime;
            if (duration < mAudioSliceMinDuration) {
                duration = mAudioSliceMinDuration;
            }
        }

        int oldTrackIndex = mSelectTrackSlice.getTrackIndex();
        double endTime = startTime + duration;
        //进行重叠判断
        for (AudioTrackSlice audio : mAudioTrackSlices) {
            if (audio == mSelectTrackSlice) {
                continue;
            }
            double otherStartTime = audio.getStartTime();
            double otherEndTime = otherStartTime + audio.getDuration();
            if (oldTrackIndex != audio.getTrackIndex()) {
                continue;
            }
            // Strict comparisons, so slices that only touch do not count as overlapping. Only
            // slices in the same lane are compared.
            if ((startTime > otherStartTime && startTime < otherEndTime)
                    || (endTime > otherStartTime && endTime < otherEndTime) || (startTime < otherStartTime && endTime > otherEndTime)) {//如果重叠，
                // The left handle is trimmed so the start lands on the other slice's end, and the
                // source offset advances by the same amount. The right handle is trimmed to end at
                // the other slice's start.
                if (mDragSelControllerType == 1) {
                    duration -= (otherEndTime - startTime);
                    audioStart = (audioStart + (otherEndTime - startTime)) % totalDuration;
                    startTime = otherEndTime;
                } else {
                    duration -= (endTime - otherStartTime);
                }
                break;//只处理第一个重叠的片段
            }
        }

        this.mSelectTrackSlice.setStartTime(startTime);
        this.mSelectTrackSlice.setAudioStartTime(audioStart);
        this.mSelectTrackSlice.setDuration(duration);
        // Old values come from the drag-start snapshot and are set only once per drag; new values
        // are replaced on every move.
        if (this.mChangeSizeAction == null) {
            this.mChangeSizeAction = new NewAnimAudioActionsManager.ChangeSizeAction();
            mChangeSizeAction.setOldSlice(mSelectTrackSlice);
            mChangeSizeAction.setOldStartTime(mSliceStartWhenDrag);
            mChangeSizeAction.setOldAudioStartTime(mSliceAudioStartWhenDrag);
            mChangeSizeAction.setOldDuration(mSliceDurationWhenDrag);
        }
        mChangeSizeAction.setNewStartTime(startTime);
        mChangeSizeAction.setNewAudioStartTime(audioStart);
        mChangeSizeAction.setNewDuration(duration);

        invalidate();
    }

    /**
     * Each 33 ms tick rounds the scroll step to whole pixels and adds exactly those pixels back as
     * seconds, so mAutoDragSeconds matches the host's scroll. For example, speed 2 at 100 px/s
     * gives 0.066 s, which is 6.6 px, sent as 7 px and counted as 0.07 s. At the left edge a
     * leftward tick does nothing but keeps looping.
     */
    private final Runnable mAutoDragAudioR = new Runnable() {
        @Override
        public void run() {
            if (mAutoDragType == 0) {
                return;
            }
            if (!(getScrollX() <= 0.00001 && mAutoDragType == 1)) {
                float deltaTime = mAutoDragSpeed * 0.033f;
                if (mAutoDragType == 1) {
                    //left
                    deltaTime *= -1;
                }

                float pixelsPerSecond = getOneSecondWidth();
                int deltaScrollPixels = (int) Math.round((double) deltaTime * pixelsPerSecond);
                mAutoDragSeconds += (deltaScrollPixels / pixelsPerSecond);

                onDragAudio(0, 0, false);

                if (gifAudioChangeViewEventListener != null) {
                    gifAudioChangeViewEventListener.onScrollByPixel(deltaScrollPixels);
                }
            }
            mHandler.postDelayed(this, 33);
        }
    };

    /**
     * @param offsetX          手动拖动时传入的X轴偏移，自动拖动时传入0
     * @param dragByTouchEvent 是从控件触摸传入的（true）还是自动拖动传入（false）
     */
    public void onDragAudio(float offsetX, float offsetY, boolean dragByTouchEvent) {
        // Touch events update the offsets. While auto-scrolling, the loop moves the overlay
        // instead, so touch events do not move it.
        if (dragByTouchEvent) {
            mDragAudioOffsetX = offsetX;
            mDragAudioOffsetY = offsetY;
        }
        if (!dragByTouchEvent || mAutoDragType == 0) {
            addOrUpdateOverlayView(mSelectTrackSlice);
        }

    }

    public boolean checkIfClickAudio(float touchX, float y, int preSelectType) {
        return false;
    }

    /**
     * @param toLeft true:go to left. false:go to right
     */
    public void onStartAutoDragAudio(boolean toLeft, float speed) {
        // When auto-drag is already running, only direction and speed change. Otherwise the
        // handler queue is cleared and the loop started, so two loops never run at once.
        boolean isAutoDragging = true;
        if (mAutoDragType == 0) {
            isAutoDragging = false;
        }

        mAutoDragType = toLeft ? 1 : 2;
        mAutoDragSpeed = speed;

        if (!isAutoDragging) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(mAutoDragAudioR);
        }
    }

    /**
     * Stops the auto-drag loop; clearing all handler messages also drops any other runnable queued
     * on mHandler.
     */
    public void onEndAutoDragAudio() {
        mAutoDragType = 0;
        mAutoDragScrollPixelDecimal = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * @param toLeft true:go to left. false:go to right
     */
    public void onStartAutoDragDurationController(boolean toLeft, float speed) {
        // Same start logic as onStartAutoDragAudio, but runs the resize loop.
        boolean isAutoDragging = true;
        if (mAutoDragType == 0) {
            isAutoDragging = false;
        }

        mAutoDragType = toLeft ? 1 : 2;
        mAutoDragSpeed = speed;

        if (!isAutoDragging) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(mAutoDragDurationControllerR);
        }
    }

    public void onEndAutoDragDurationController() {
        mAutoDragType = 0;
        mAutoDragScrollPixelDecimal = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears the selection when the touch falls outside the remove icon grown by
     * mRemoveIconOutsideDist on every side. The icon sits left of the selected slice, centred in
     * its lane. A slice lying well off screen returns early.
     */
    public void checkIfOutsideOfRemoveIcon(float x, float y) {
        if (mSelectTrackSlice == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float channelHeight = viewHeight * 1.0f / mChannelCount;

        float scrollX = getScrollX();
        float centerX = viewWidth / 2.0f;
        float offsetX = -scrollX + centerX;

        AudioTrackSlice screen = mSelectTrackSlice;

        double startTime = (float) screen.getStartTime();
        double endTime = (float) (screen.getDuration() + startTime);

        float pixelsPerSecond = getOneSecondWidth();
        if (endTime > startTime) {
            float leftW = (float) (startTime * pixelsPerSecond + (offsetX + scrollX));
            float rightW = (float) (endTime * pixelsPerSecond + (offsetX + scrollX));
            int index = screen.getTrackIndex();
            float remainedRightW = rightW - scrollX;
            if (remainedRightW < -200) {
                viewWidth += 200;
                remainedRightW = leftW - scrollX;
                if (remainedRightW > viewWidth) {
                    return;
                }
            }
            float leftH = channelHeight * index + mChannelSpace;
            float rightH = channelHeight * (index + 1);

            //删除图标外扩 mRemoveIconOutsideDist 的区域都算作图标附近
            float cX = leftW - scrollX - mRemoveNewSliceIconRightMargin - mRemoveNewSliceIcon.getWidth() - mRemoveIconOutsideDist;
            float cY = (leftH + rightH - mRemoveNewSliceIcon.getHeight()) / 2 - mRemoveIconOutsideDist;
            RectF rectF = new RectF(cX, cY,
                    (cX + mRemoveNewSliceIcon.getWidth()) + 2 * mRemoveIconOutsideDist, (cY + mRemoveNewSliceIcon.getHeight()) + 2 * mRemoveIconOutsideDist);
            if (!rectF.contains(x, y)) {
                mSelectTrackSlice = null;
                invalidate();
            }
        }
    }

    public boolean checkIfTouchNewAudioSliceRemoveIcon(float x, float y) {
        return checkIfClickAudio(x, y, 4);
    }

    /**
     * Deletes the selected slice from both lists without recording an undo action, and drops any
     * pending copy action.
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
     * With delAll false, only an added slice leaves the new-slice list and the master list keeps
     * it. With delAll true the slice leaves both lists.
     */
    private void removeAudioSlice(AudioTrackSlice audio, boolean delAll) {
        if (audio.isAdded() || delAll) {
            mNewTrackSlices.remove(audio);
        }
        if (delAll) {
            mAudioTrackSlices.remove(audio);
        }
    }


    private float mLastPlayScrollX;

    /**
     * Remembers the scroll position for dragPlay and does nothing more while the mixer is busy.
     * Otherwise it prepares the mixer and starts it at currentTime with one input per slice,
     * carrying placement, source loop data and volume.
     */
    public void readyPlay(double currentTime, float scrollX) {
        mLastPlayScrollX = scrollX;

        if (mAudioMixer.isBusy()) {
            return;
        }

        mAudioMixer.prepare(mAudioTrackSlices, null, false);
        ArrayList<AudioMixer.AudioMixerInput> data = new ArrayList<>();
        for (int i = 0; i < mAudioTrackSlices.size(); i++) {
            AudioTrackSlice slice = mAudioTrackSlices.get(i);
            AudioMixer.AudioMixerInput input = new AudioMixer.AudioMixerInput();
            input.startTime = slice.getStartTime();
            input.file = new File(slice.getPcmAudioFilePath());
            input.duration = slice.getDuration();
            input.audioTotalDuration = slice.getAudioTotalDuration();
            input.audioStartTime = slice.getAudioStartTime();
            input.volume = slice.getVolume();
            data.add(input);
        }
        mAudioMixer.start(data, null, currentTime);
    }

    /**
     * Plays a short snippet each time the scroll moves at least a threshold of bytesPerSecond /
     * 176400 times the one-second width. For example, with a threshold of 100 px at 100 px/s, a
     * last position of 500 and a scroll to 380, the mark moves to 480 and times 3.8 s to 4.8 s are
     * played, given in microseconds.
     */
    public void dragPlay(float scrollX) {
        int bytesPerSecond = AudioMixer.getBytesPerSecond();
        float oneSecondWidth = getOneSecondWidth();
        float offsetScrollX = Math.abs(mLastPlayScrollX - scrollX);
        int timeMs = (int) (bytesPerSecond * 1.0f / 176400 * oneSecondWidth);
        if (offsetScrollX >= timeMs) {
            if (mLastPlayScrollX - scrollX > 0) {
                mLastPlayScrollX = timeMs + scrollX;
            } else {
                mLastPlayScrollX = scrollX - timeMs;
            }
            long startTime = (long) (Math.max((scrollX / oneSecondWidth), 0) * 1000000);
            long endTime = (long) (Math.max(((scrollX + (mLastPlayScrollX - scrollX)) / oneSecondWidth), 0) * 1000000);

            play(Math.min(startTime, endTime), Math.max(startTime, endTime), true, 1);
        }
    }

    /**
     * Stops playback and releases the mixer; readyPlay prepares it again before the next play.
     */
    public void endPlay() {
        mPlayHandler.removeCallbacksAndMessages(null);
        mAudioMixer.stop();
        mAudioMixer.release();
    }

    /**
     * Overlay windows belong to the window manager, not to this view, so they are removed
     * explicitly here before playback and the music track stop.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!mOverlayViewMap.isEmpty()) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(StringDecoder.decode("HxoEFB0Y"));
            if (windowManager != null) {
                for (String uid : mOverlayViewMap.keySet()) {
                    windowManager.removeView(mOverlayViewMap.get(uid));
                }
            }
            mOverlayViewMap.clear();
        }

        endPlay();
        if (mMusicPlay != null) {
            mMusicPlay.stopTrack();
        }
    }

    /**
     * Sets the animation clock to the range start, or to the end when reversed; times arrive in
     * microseconds. Unless dragging, a task scheduled with 16 computes progress from the wall
     * clock, clamps it to the range and posts it to the listener. It returns false once the clock
     * is no longer time-scaled. Audio mixing runs as a separate pool task.
     */
    private void play(long startTime, long endTime, boolean isDrag, int mode) {
        if (reverse) {
            mGifMakeData.setElapsedTime(endTime / 1000000f);
        } else {
            mGifMakeData.setElapsedTime(startTime / 1000000f);
        }
        long playStartTime = System.currentTimeMillis();
        if (!isDrag) {
            ThreadPools.INSTANCE.schedule(new Callable<Boolean>() {
                final float oriStartTime = mGifMakeData.getElapsedTime();
                final float pace = reverse ? -1.0f : 1.0f;
                float currentTime = oriStartTime;

                private void notifyProgress() {
                    gifAudioChangeViewEventListener.onPlayProgress(currentTime);

                }

                @Override
                public Boolean call() {
                    if (!mGifMakeData.isTimeScaled()) {
                        return false;
                    }
                    currentTime = oriStartTime + pace * (System.currentTimeMillis() - playStartTime) / 1000.0f;

                    currentTime = MathUtils.clamp(currentTime, startTime / 1000000f, endTime / 1000000f);
                    mPlayHandler.post(this::notifyProgress);
                    return true;
                }
            }, 16);
        }
        ThreadPools.INSTANCE.execute(new AudioMixRunnable(this, reverse, startTime, endTime, isDrag, mode, playStartTime));
    }

    private AnimController mGifMakeData;

    public void setOnlyScroll(boolean onlyScroll) {
        mOnlyScroll = onlyScroll;
        invalidate();
    }

    public void setOneSecondWidth(float mOneSecondWidth) {
        this.mOneSecondWidth = mOneSecondWidth;
    }

    /**
     * Cuts a slice at startTime into two slices. The cut must fall more than the minimum duration
     * inside both ends; otherwise a toast is shown and an empty list returned. The new piece gets
     * the next free index. The original is shortened by the piece's length, and one ClipAction
     * with old and new values is recorded. On success the list holds the original and then the new
     * piece.
     */
    public List<AudioTrackSlice> separateAudioTrackSlice(AudioTrackSlice screen, double startTime) {
        List<AudioTrackSlice> slices = new ArrayList<>();
        if (screen == null) {
            return slices;
        }
        setAudioDataChanged();

        this.mSelectTrackSlice = screen;
        double s1 = screen.getStartTime();
        double s2 = screen.getDuration() + s1;

        if (!(startTime > s1 + mAudioSliceMinDuration && startTime < s2 - mAudioSliceMinDuration)) {
            ToastHelper.showNormal(ResUtils.getString(R.string.audio_cant_clip));
            return new ArrayList<>();
        }

        int index = 0;
        for (AudioTrackSlice slice : mAudioTrackSlices) {
            if (slice.getIndex() > index) {
                index = slice.getIndex();
            }
        }
        //记录之前的剪辑信息
        NewAnimAudioActionsManager.ClipAction oldClipAction = new NewAnimAudioActionsManager.ClipAction();
        oldClipAction.setOldSlice(this.mSelectTrackSlice);
        oldClipAction.setOldDuration(mSelectTrackSlice.getDuration());
        oldClipAction.setOldStartTime(mSelectTrackSlice.getStartTime());
        oldClipAction.setOldAudioStartTime(mSelectTrackSlice.getAudioStartTime());

        AudioTrackSlice copyAudio = mSelectTrackSlice.clip(index + 1, startTime);
        oldClipAction.setNewSlice(copyAudio);
        oldClipAction.setNewDuration(copyAudio.getDuration());
        oldClipAction.setNewStartTime(copyAudio.getStartTime());
        oldClipAction.setNewAudioStartTime(copyAudio.getAudioStartTime());

        mAudioTrackSlices.add(copyAudio);
        mSelectTrackSlice.setDuration(mSelectTrackSlice.getDuration() - copyAudio.getDuration());
        oldClipAction.setOldDurationClipped(mSelectTrackSlice.getDuration());
        mActionManager.record(oldClipAction);

        mSelectType = 0;
        mSelectTrackSlice = null;
        postInvalidate();
        slices.add(screen);
        slices.add(copyAudio);
        return slices;
    }

    /**
     * Drops the dragged slice. The new left edge is the old one plus the touch offset plus
     * auto-scrolled seconds. It is clamped at the centre x, which is time 0. For example, with a
     * 500 px centre and 100 px/s, a slice at 1 s (600 px) dragged -250 px is clamped to 500, so it
     * starts at 0 s. Expects a selected slice.
     */
    public void onDragAudioEnd() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float channelHeight = viewHeight * 1.0f / mChannelCount;

        float centerX = viewWidth / 2.0f;
        float scrollX = getScrollX();
        float offsetX = centerX - scrollX;

        double startTime = (float) mSelectTrackSlice.getStartTime();
        double endTime = (float) (mSelectTrackSlice.getDuration() + startTime);

        float pixelsPerSecond = getOneSecondWidth();

        if (endTime > startTime) {
            float leftW = (float) (offsetX + scrollX + startTime * pixelsPerSecond);
            int index = mSelectTrackSlice.getTrackIndex();

            //1.0 拿到拖动时产生偏移的最终距离
            float newAxisX = (float) (mDragAudioOffsetX + leftW + (mAutoDragSeconds * pixelsPerSecond));
            if (newAxisX < centerX) {
                newAxisX = centerX;
            }
            float deltaPixels = newAxisX - leftW;
            double deltaTime = deltaPixels / pixelsPerSecond;
            double desStartTime = mSelectTrackSlice.getStartTime() + deltaTime;
            double desEndTime = mSelectTrackSlice.getDuration() + desStartTime;

            //2.0 计算通道Id偏移
            float deltaIndexF = mDragAudioOffsetY / channelHeight;
            int deltaIndex = Math.round(deltaIndexF);
            int desIndex = index + deltaIndex;
            //索引范围在 0 - (mChannelCount-1)之间
            if (desIndex < 0) {
                desIndex = 0;
            } else if (desIndex > (mChannelCount - 1)) {
                desIndex = mChannelCount - 1;
            }

            //3.0 统计目标通道上与之重叠的片段
            RectF collisionRectF = new RectF((float) desStartTime, 0, (float) desEndTime, 1);
            RectF collisionTmpRectF = new RectF();
            RectF overlapRectF = new RectF();
            int collisionCount = 0;
            for (AudioTrackSlice audio : mAudioTrackSlices) {
                if (audio == mSelectTrackSlice) {
                    continue;
                }
                if (desIndex != audio.getTrackIndex()) {
                    continue;
                }
                double audioStartTime = audio.getStartTime();
                collisionTmpRectF.set((float) audioStartTime, 0, (float) (audioStartTime + audio.getDuration()), 1);
                if (collisionTmpRectF.intersect(collisionRectF)) {
                    overlapRectF.set(collisionTmpRectF);
                    collisionCount++;
                }
            }

            //4. 只和一个片段少量重叠时，挪到它旁边；否则不允许放下
            boolean isExcept;
            if (collisionCount == 0) {
                isExcept = false;
            } else if (collisionCount == 1 && overlapRectF.width() < DensityUtil.dp(20) / pixelsPerSecond) {
                if (collisionRectF.right > overlapRectF.right) {
                    //向右移动
                    desStartTime += overlapRectF.width();
                    isExcept = !(desStartTime > 0);
                } else if (!(collisionRectF.left < overlapRectF.left)) {
                    isExcept = true;
                } else {
                    //向左移动
                    desStartTime -= overlapRectF.width();
                    isExcept = !(desStartTime > 0);
                }
                if (!isExcept) {
                    collisionRectF.set((float) desStartTime, 0, (float) (mSelectTrackSlice.getDuration() + desStartTime), 1);
                    for (AudioTrackSlice audio : mAudioTrackSlices) {
                        if (audio == mSelectTrackSlice) {
                            continue;
                        }
                        if (desIndex != audio.getTrackIndex()) {
                            continue;
                        }
                        double audioStartTime = audio.getStartTime();
                        collisionTmpRectF.set((float) audioStartTime, 0, (float) (audio.getDuration() + audioStartTime), 1);
                        if (collisionTmpRectF.intersect(collisionRectF)) {
                            //挪动后仍然重叠，终止移动操作
                            isExcept = true;
                            break;
                        }
                    }
                }
            } else {
                isExcept = true;
            }

            // A rejected drop shows a toast and leaves the slice where it was; a rejected new
            // slice stays in mNewTrackSlices.
            if (isExcept) {
                ToastHelper.showNormal(StringDecoder.decode("juTKlufnhc39j87E"));
            } else {
                // A slice already in a lane records a MoveAction. A new slice records the pending
                // copy, updated to the drop position, or else an AddAction.
                if (mSelectTrackSlice.isAdded()) {
                    NewAnimAudioActionsManager.MoveAction moveAction = new NewAnimAudioActionsManager.MoveAction();
                    moveAction.setOldSlice(mSelectTrackSlice);
                    moveAction.setOldStartTime(mSelectTrackSlice.getStartTime());
                    moveAction.setNewStartTime(desStartTime);
                    moveAction.setOldTrackIndex(mSelectTrackSlice.getTrackIndex());
                    moveAction.setNewTrackIndex(desIndex);
                    mActionManager.record(moveAction);

                    mSelectTrackSlice.setStartTime(desStartTime);
                    mSelectTrackSlice.setTrackIndex(desIndex);
                } else {
                    mSelectTrackSlice.setStartTime(desStartTime);
                    mSelectTrackSlice.setTrackIndex(desIndex);
                    mSelectTrackSlice.setAdded(true);
                    if (this.mCopyAction != null) {
                        this.mCopyAction.getNewSlice().setStartTime(desStartTime);
                        this.mCopyAction.getNewSlice().setTrackIndex(desIndex);
                        this.mCopyAction.getNewSlice().setAdded(true);
                        mActionManager.record(mCopyAction);
                    } else {
                        mActionManager.record(new NewAnimAudioActionsManager.AddAction(mSelectTrackSlice));
                    }
                }
            }

        }

        // Cleanup runs whether or not the drop was accepted: the overlay window is removed,
        // offsets are reset and auto-drag stops.
        mSelectType = 0;
        View overlayView = mOverlayViewMap.remove(mSelectTrackSlice.getUid());
        if (overlayView != null) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(StringDecoder.decode("HxoEFB0Y"));
            if (windowManager != null) {
                windowManager.removeView(overlayView);
            }
        }
        removeAudioSlice(mSelectTrackSlice, false);
        mSelectTrackSlice = null;

        //重置偏移
        this.mDragAudioOffsetX = 0;
        this.mDragAudioOffsetY = 0;
        this.mCopyAction = null;
        this.mAutoDragSeconds = 0;
        onEndAutoDragAudio();
        invalidate();
    }


    /**
     * Copies the slice to the current time with the next free index and adds the copy to both
     * lists. The CopyAction is stored first so that addAudioSuccess records it in place of an
     * AddAction. The redraw and button-state update are posted to run after the current event.
     */
    public AudioTrackSlice copyAudioTrackSlice(AudioTrackSlice screen) {
        if (screen == null) {
            return null;
        }
        setAudioDataChanged();

        mSelectTrackSlice = screen;
        int index = 0;
        for (AudioTrackSlice slice : mAudioTrackSlices) {
            if (slice.getIndex() > index) {
                index = slice.getIndex();
            }
        }
        double startTime = getScrollX() / getOneSecondWidth();
        if (startTime < 0) {
            startTime = 0;
        }

        AudioTrackSlice copyAudio = mSelectTrackSlice.copy(index + 1, startTime);
        mAudioTrackSlices.add(copyAudio);
        mNewTrackSlices.add(copyAudio);
        NewAnimAudioActionsManager.CopyAction copyAction = new NewAnimAudioActionsManager.CopyAction();
        copyAction.setOldSlice(mSelectTrackSlice);
        copyAction.setNewSlice(copyAudio);
        this.mCopyAction = copyAction;

        addAudioSuccess(copyAudio);
        mSelectType = 0;
        mSelectTrackSlice = null;
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();

                checkOperateBtnsEnabled();
            }
        });

        return copyAudio;
    }

    /**
     * Shows the operation popup for the selected slice, offering volume, cut, copy, rename and
     * delete. measure(0, 0) measures without limits, so the volume row can match the option row's
     * width; it starts hidden. The popup is centred on the touch x and placed above the touch y,
     * with zoom applied.
     */
    private void showOperateDialog(int x, int y) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.gif_audio_operate_layout, null);
        View optLayout = contentView.findViewById(R.id.audio_opt_layout);
        optLayout.measure(0, 0);
        View volumeView = contentView.findViewById(R.id.audio_volume_view);
        volumeView.setLayoutParams(new LinearLayout.LayoutParams(optLayout.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
        volumeView.setVisibility(View.INVISIBLE);
        View separateLine = contentView.findViewById(R.id.separate_line);
        separateLine.setVisibility(View.INVISIBLE);
        GifSettingSeekbarView volumeSeekbar = (GifSettingSeekbarView) contentView.findViewById(R.id.audio_volume_seekbar);
        volumeSeekbar.setTitleTvSize(11);
        // Volume runs from 0 to 1 in 0.01 steps with a default of 1; each change is written
        // straight to the selected slice.
        volumeSeekbar.setupInfo(null, ResUtils.getString(R.string.audio_volume_value), 0.0f, 1.0f, 1.0f, 0,
                GifSettingSeekbarView.SettingType.SettingType_Normal, 0.01f, new GifSettingSeekbarView.SettingChangeListener() {
                    @Override
                    public void onValueChangeListener(GifSettingSeekbarView view, float value) {
                        mSelectTrackSlice.setVolume(value);
                    }

                    @Override
                    public void onRequestGetPreview(boolean preview) {
                    }

                    @Override
                    public void onStartTrackListener(GifSettingSeekbarView view) {
                    }

                    @Override
                    public void onStopTrackListener(GifSettingSeekbarView view, float value) {
                    }
                });
        BaseActivity activity = (BaseActivity) getContext();
        // Tapping the value opens a numeric keyboard. The value text is highlighted while the
        // keyboard shows and its color restored on confirm.
        volumeSeekbar.setClickListner((seekbarView, anchorView) -> {
            //点击数值时弹出数字键盘
            BrushSeekbarView.SettingType type = BrushSeekbarView.SettingType.SettingType_Normal;
            NumberKeyBoardNew keyBoard = new NumberKeyBoardNew();
            keyBoard.setValueChangeListener(new NumberInputListener() {
                @Override
                public void onTextChange(String text) {
                    seekbarView.setValueStr(text);
                }

                @Override
                public void onValueConfirm(float value) {
                    TextView valueTv = seekbarView.getValueTv();
                    if (valueTv != null) {
                        valueTv.setTextColor(ThemeAttrResolver.resolve(activity, R.attr.paint_setting_item_sub_text_color).data);
                    }
                    seekbarView.setProgressFromBrushValue(Float.parseFloat(String.valueOf(value)));
                }

                @Override
                public void onValueCommit(float value) {
                    seekbarView.setValueStr(value);
                }

                @Override
                public void onValueChange(float value, boolean notifyListener) {
                    if (notifyListener) {
                        seekbarView.setProgressFromBrushValue(value);
                    } else {
                        seekbarView.setProgressFromBrushValueWithoutListener(value);
                    }
                }

                @Override
                public void onShow() {
                    TextView valueTv = seekbarView.getValueTv();
                    if (valueTv != null) {
                        valueTv.setTextColor(ThemeAttrResolver.resolve(activity, R.attr.brush_seekbar_value_text_select_color).data);
                    }
                }
            });
            keyBoard.showInFragment(activity.getSupportFragmentManager(), seekbarView.getProgressValue(), seekbarView.getMinValue(),
                    seekbarView.getMaxValue(), seekbarView.getDefaultValue(), seekbarView.getDecimalCount(),
                    seekbarView.getToBrushValueTimes(), type, anchorView);
        });
        volumeSeekbar.setProgressFromBrushValue((float) mSelectTrackSlice.getVolume());
        View volumeBtn = contentView.findViewById(R.id.audio_volume);
        View separateBtn = contentView.findViewById(R.id.audio_separate);
        View copyBtn = contentView.findViewById(R.id.audio_copy);
        View renameBtn = contentView.findViewById(R.id.audio_rename);
        View deleteBtn = contentView.findViewById(R.id.audio_delete);
        contentView.measure(0, 0);
        int measuredWidth = contentView.getMeasuredWidth();
        int measuredHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        getLocationInWindow(location);
        int popupX = x + location[0];
        int popupY = (int) (location[1] - getTop() + (getTop() + y) * mScale);
        PopupWindowBuilder popupWindow = new PopupWindowBuilder.Builder(getContext()).setView(contentView).setFocusable(false)
                .size(measuredWidth, measuredHeight).setBgDarkAlpha(1.0f).setOutsideTouchable(true).enableOutsideTouchDismiss(true)
                .setClippingEnable(true).create()
                .showAtLocation(this, Gravity.START | Gravity.TOP, (int) ((popupX - measuredWidth / 2.0f) * mScale), popupY - measuredHeight);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (clicked == volumeBtn) {
                    int visibility = View.VISIBLE;
                    if (volumeView.getVisibility() == View.VISIBLE) {
                        visibility = View.INVISIBLE;
                    }
                    volumeView.setVisibility(visibility);
                    separateLine.setVisibility(visibility);
                } else if (clicked == separateBtn) {
                    // Cuts at the current time using the same rule and undo recording as
                    // separateAudioTrackSlice.
                    double time = Math.max(getScrollX() / getOneSecondWidth(), 0.0f);
                    double startTime = mSelectTrackSlice.getStartTime();
                    double endTime = mSelectTrackSlice.getDuration() + startTime;
                    if (time > startTime + mAudioSliceMinDuration && time < endTime - mAudioSliceMinDuration) {
                        int index = 0;
                        for (AudioTrackSlice slice : mAudioTrackSlices) {
                            if (slice.getIndex() > index) {
                                index = slice.getIndex();
                            }
                        }
                        NewAnimAudioActionsManager.ClipAction clipAction = new NewAnimAudioActionsManager.ClipAction();
                        clipAction.setOldSlice(mSelectTrackSlice);
                        clipAction.setOldDuration(mSelectTrackSlice.getDuration());
                        clipAction.setOldStartTime(mSelectTrackSlice.getStartTime());
                        clipAction.setOldAudioStartTime(mSelectTrackSlice.getAudioStartTime());
                        AudioTrackSlice clipAudio = mSelectTrackSlice.clip(index + 1, time);
                        clipAction.setNewSlice(clipAudio);
                        clipAction.setNewDuration(clipAudio.getDuration());
                        clipAction.setNewStartTime(clipAudio.getStartTime());
                        clipAction.setNewAudioStartTime(clipAudio.getAudioStartTime());
                        mAudioTrackSlices.add(clipAudio);
                        mSelectTrackSlice.setDuration(mSelectTrackSlice.getDuration() - clipAudio.getDuration());
                        clipAction.setOldDurationClipped(mSelectTrackSlice.getDuration());
                        mActionManager.record(clipAction);
                        mSelectType = 0;
                        mSelectTrackSlice = null;
                        invalidate();
                    } else {
                        ToastHelper.showNormal(ResUtils.getString(R.string.audio_cant_clip));
                    }
                    popupWindow.dismiss();
                } else if (clicked == copyBtn) {
                    copyAudioTrackSlice(mSelectTrackSlice);
                    popupWindow.dismiss();
                } else if (clicked == renameBtn) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                    builder.setTitle(ResUtils.getString(R.string.rename));
                    View renameView = LayoutInflater.from(getContext()).inflate(R.layout.gif_audio_rename_layout, null);
                    EditText renameEt = (EditText) renameView.findViewById(R.id.rename_et);
                    renameEt.setBackground(DrawableFactory.createRoundRectDrawable(DensityUtil.dp(8), -855051));
                    renameEt.setText(mSelectTrackSlice.getAudioName() == null ? "" : mSelectTrackSlice.getAudioName());
                    builder.setContentView(renameView);
                    builder.setCancelable(true);
                    builder.setCanceledOnTouchOutside(true);
                    builder.setNegativeButton(R.string.cancel, null);
                    // A null edit text is stored as an empty name.
                    builder.setPositiveButton(R.string.sure, v -> {
                        mSelectTrackSlice.setAudioName(renameEt.getText() == null ? "" : renameEt.getText().toString());
                        invalidate();
                    });
                    builder.create().show();
                    popupWindow.dismiss();
                } else if (clicked == deleteBtn) {
                    deleteAudioTrackSlice(mSelectTrackSlice, true);
                    popupWindow.dismiss();
                }
            }
        };
        volumeBtn.setOnClickListener(clickListener);
        separateBtn.setOnClickListener(clickListener);
        copyBtn.setOnClickListener(clickListener);
        renameBtn.setOnClickListener(clickListener);
        deleteBtn.setOnClickListener(clickListener);
    }

    /**
     * Removes the slice from both lists and records a DeleteAction only when addAction is true.
     */
    public void deleteAudioTrackSlice(AudioTrackSlice screen, boolean addAction) {
        if (screen == null) {
            return;
        }

        setAudioDataChanged();

        mSelectTrackSlice = screen;
        removeAudioSlice(mSelectTrackSlice, true);
        //添加删除动作
        if (addAction) {
            mActionManager.recordDelete(new NewAnimAudioActionsManager.DeleteAction(mSelectTrackSlice));
        }

        mSelectType = 0;
        mSelectTrackSlice = null;
        postInvalidate();
    }

    /**
     * Marks the document as changed in the action manager.
     */
    public void setAudioDataChanged() {
        mActionManager.markChanged();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Computes the slice rectangle in content coordinates and draws it in one of four looks. A
     * selected added slice is drawn with resize handles, but only when mSelectType is 1 and
     * hasSelLoc holds; with other values nothing is drawn. A selected new slice in mode 3 gets the
     * drag look and the pressed icon. An unselected added slice is drawn plain. An unselected new
     * slice gets the drag look, and also the hint and icon unless it is the recording slice.
     */
    private void renderAudioSlice(Canvas canvas, AudioTrackSlice screen, boolean hasSelLoc) {
        if (screen == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float channelHeight = viewHeight * 1.0f / mChannelCount;

        float scrollX = getScrollX();
        float centerX = viewWidth / 2.0f;
        float offsetX = -scrollX + centerX;

        double startTime = (float) screen.getStartTime();
        double endTime = (float) (screen.getDuration() + startTime);
        int alpha = 255;
        mPaint.setAlpha(alpha);
        mWaveLinePaint.setAlpha(alpha);
        mWaveDashLinePaint.setAlpha(alpha);
        // Slices are faded to alpha 77 while recording, while unplaced slices exist, or in
        // scroll-only mode.
        if (mRecordingAudioSlice != null || !mNewTrackSlices.isEmpty() || mOnlyScroll) {
            //录音或有新片段时淡化显示
            alpha = 77;
        }
        float pixelsPerSecond = getOneSecondWidth();
        if (endTime > startTime) {
            float leftW = (float) (startTime * pixelsPerSecond + (offsetX + scrollX));
            float rightW = (float) (endTime * pixelsPerSecond + (offsetX + scrollX));
            int index = screen.getTrackIndex();
            float remainedRightW = rightW - scrollX;
            if (remainedRightW < -200) {
                viewWidth += 200;
                remainedRightW = leftW - scrollX;
                if (remainedRightW > viewWidth) {
                    return;
                }
            }

            float leftH = channelHeight * index;
            float rightH = channelHeight * (index + 1);
            leftH += mChannelSpace;

            float midY = (leftH + rightH) * 0.5f;
            if (screen == mSelectTrackSlice) {
                if (screen.isAdded()) {
                    // Selection background grows by mSelBgExtWidth on each side; each grown strip
                    // holds a resize handle, colored with the press color while that handle is
                    // dragged.
                    if (mSelectType == 1 && hasSelLoc) {
                        //绘制选中背景，两端为调整长度的控制区域
                        mPaint.setColor(mAudioSliceSelBgColor);
                        mPaint.setAlpha(alpha);
                        mRectF.set(leftW - mSelBgExtWidth, leftH - mSelBgExtHeight,
                                rightW + mSelBgExtWidth, rightH + mSelBgExtHeight);
                        canvas.drawRoundRect(mRectF, mCornerSize, mCornerSize, mPaint);

                        //@1 左边
                        if (mDragSelControllerType == 1) {
                            mPaint.setColor(mPressColor);
                        } else {
                            mPaint.setColor(mSelBgExtInRectColor);
                        }
                        mPaint.setAlpha(alpha);
                        mRectF.set(leftW - mSelBgExtWidth / 2.0f - mSelBgExtInRectWidth / 2.0f, midY - mSelBgExtInRectHeight / 2.0f,
                                leftW - mSelBgExtWidth / 2.0f + mSelBgExtInRectWidth / 2.0f, midY + mSelBgExtInRectHeight / 2.0f);
                        canvas.drawRoundRect(mRectF, mSelBgExtInRectCornerSize, mSelBgExtInRectCornerSize, mPaint);

                        //@2 右边
                        if (mDragSelControllerType == 2) {
                            mPaint.setColor(mPressColor);
                        } else {
                            mPaint.setColor(mSelBgExtInRectColor);
                        }
                        mPaint.setAlpha(alpha);
                        mRectF.set(rightW + mSelBgExtWidth / 2.0f - mSelBgExtInRectWidth / 2.0f, midY - mSelBgExtInRectHeight / 2.0f,
                                rightW + mSelBgExtWidth / 2.0f + mSelBgExtInRectWidth / 2.0f, midY + mSelBgExtInRectHeight / 2.0f);
                        canvas.drawRoundRect(mRectF, mSelBgExtInRectCornerSize, mSelBgExtInRectCornerSize, mPaint);

                        mPaint.setColor(mAudioSliceBgColor);
                        mPaint.setAlpha(alpha);

                        //真正的音频片段矩形
                        mPaint.setXfermode(mBlendModeSrc);
                        mRectF.set(leftW, leftH, rightW, rightH);
                        canvas.drawRoundRect(mRectF, 0, 0, mPaint);
                        mPaint.setXfermode(null);

                        if (!TextUtils.isEmpty(screen.getAudioName())) {
                            String audioName = getAudioNameLimit2AudioLength(screen, rightW - leftW);
                        }

                        mWaveLinePaint.setAlpha(alpha);
                        mWaveDashLinePaint.setAlpha(alpha);
                        drawAudioSliceWave(canvas, screen, leftW, leftH, rightW, rightH);
                    }
                } else if (mSelectType == 3 && hasSelLoc) {
                    mPaint.setColor(mAudioSliceSelBgColor);
                    //真正的音频片段矩形
                    mRectF.set(leftW, leftH, rightW, rightH);
                    canvas.drawRoundRect(mRectF, mCornerSize, mCornerSize, mPaint);

                    mPaint.setColor(mDragSelBgColor);
                    mRectF.set(leftW + mSelBgExtHeight, leftH + mSelBgExtHeight, rightW - mSelBgExtHeight, rightH - mSelBgExtHeight);
                    canvas.drawRoundRect(mRectF, mCornerSize, mCornerSize, mPaint);

                    if (!TextUtils.isEmpty(screen.getAudioName())) {
                        String audioName = getAudioNameLimit2AudioLength(screen, rightW - leftW);
                    }

                    canvas.drawText(mNewSliceDragHint, leftW, mDragHintTopMargin + rightH, mDragHintTextPaint);
                    canvas.drawBitmap(mRemoveNewSlicePressIcon, leftW - mRemoveNewSliceIconRightMargin - mRemoveNewSlicePressIcon.getWidth(),
                            (leftH + rightH - mRemoveNewSlicePressIcon.getHeight()) / 2.0f, mPaint);

                    drawAudioSliceWave(canvas, screen, leftW, leftH, rightW, rightH);
                }
            } else if (screen.isAdded()) {
                mPaint.setColor(mAudioSliceBgColor);
                mPaint.setAlpha(alpha);
                mRectF.set(leftW, leftH, rightW, rightH);
                canvas.drawRoundRect(mRectF, mCornerSize, mCornerSize, mPaint);

                if (!TextUtils.isEmpty(screen.getAudioName())) {
                    String audioName = getAudioNameLimit2AudioLength(screen, rightW - leftW);
                }
                mWaveLinePaint.setAlpha(alpha);
                mWaveDashLinePaint.setAlpha(alpha);
                drawAudioSliceWave(canvas, screen, leftW, leftH, rightW, rightH);

            } else if (hasSelLoc) {

                mPaint.setColor(mAudioSliceSelBgColor);
                //尚未放入泳道的新片段
                mRectF.set(leftW, leftH, rightW, rightH);
                canvas.drawRoundRect(mRectF, mCornerSize, mCornerSize, mPaint);

                mPaint.setColor(mDragSelBgColor);
                mRectF.set(leftW + mSelBgExtHeight, leftH + mSelBgExtHeight, rightW - mSelBgExtHeight, rightH - mSelBgExtHeight);
                canvas.drawRoundRect(mRectF, mCornerSize, mCornerSize, mPaint);

                if (!TextUtils.isEmpty(screen.getAudioName())) {
                    String audioName = getAudioNameLimit2AudioLength(screen, rightW - leftW);
                }

                //正在录音的片段不显示拖动提示和删除图标
                if (!(screen == mRecordingAudioSlice)) {
                    canvas.drawText(mNewSliceDragHint, leftW, mDragHintTopMargin + rightH, mDragHintTextPaint);
                    canvas.drawBitmap(mRemoveNewSliceIcon, leftW - mRemoveNewSliceIconRightMargin - mRemoveNewSliceIcon.getWidth(),
                            (leftH + rightH - mRemoveNewSliceIcon.getHeight()) / 2.0f, mPaint);
                }
                drawAudioSliceWave(canvas, screen, leftW, leftH, rightW, rightH);
            }
        }
    }

    /**
     * Draws one divider at the top of each lane, running from scrollX to scrollX + width so it
     * always spans the visible area. The first lane's line is at y 0.
     */
    private void renderSeparateLine(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float channelHeight = viewHeight * 1.0f / mChannelCount;
        int scrollX = getScrollX();

        int N = mChannelCount;
        int idx;
        for (int i = 0; i < N; i++) {
            idx = i * 4;
            mHoriLinePts[idx] = scrollX;
            mHoriLinePts[idx + 1] = channelHeight * i;
            mHoriLinePts[idx + 2] = viewWidth + scrollX;
            mHoriLinePts[idx + 3] = channelHeight * i;
        }
        mPaint.setColor(mHoriLineColor);
        canvas.drawLines(mHoriLinePts, mPaint);
    }

    /**
     * Each constructor runs init, which is guarded so setup happens once.
     */
    public GifAudioChannelView(Context context) {
        super(context);
        init();
    }

    public GifAudioChannelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifAudioChannelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GifAudioChannelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public ArrayList<AudioTrackSlice> getAudioTrackSlices() {
        return mAudioTrackSlices;
    }

    public boolean isRecording() {
        return mRecordingAudioSlice != null;
    }

    /**
     * Requires startRecording first, since it appends to mAudioWaves and updates
     * mRecordingAudioSlice. Duration and source length are both set to the recorded length, so a
     * fresh recording does not loop.
     */
    public void updateAudioWave(RecordAudio.Wave wave, float maxVal, float recordedDuration) {
        mAudioWaves.add(wave);

        if (maxVal > mMaxWaveValue) {
            mMaxWaveValue = maxVal;
            mRecordingAudioSlice.setMaxWaveValue(maxVal);
        }
        mRecordingAudioSlice.setDuration(recordedDuration);
        mRecordingAudioSlice.setAudioTotalDuration(recordedDuration);
        invalidate();
    }

    /**
     * Starts a fresh wave list and maximum and places the recording at the current time with the
     * next free index. The returned slice is also kept as the recording slice.
     */
    public AudioTrackSlice startRecording() {
        mAudioWaves = new ArrayList<>();
        mMaxWaveValue = 0;
        mStartRecordTime = Math.max(getScrollX() / getOneSecondWidth(), 0);
        int atIndex = 0;
        for (AudioTrackSlice slice : mAudioTrackSlices) {
            if (slice.getIndex() > atIndex) {
                atIndex = slice.getIndex();
            }
        }
        return mRecordingAudioSlice = AudioTrackSlice.create(atIndex + 1, mStartRecordTime, 0, "", mAudioWaves, mMaxWaveValue, "");
    }

    public void setGifMakeData(AnimController makeData) {
        mGifMakeData = makeData;
    }

    public void setPaintView(PaintView mPaintView) {
        paintView = mPaintView;
        mActionManager.setPaintView(mPaintView);
    }

    /**
     * Replaces the list here and in the action manager together, so both keep editing the same
     * list.
     */
    public void setAudioTrackSlices(ArrayList<AudioTrackSlice> mAudioTrackSlices) {
        this.mAudioTrackSlices = mAudioTrackSlices;
        mActionManager.setTrackSlices(mAudioTrackSlices);
    }

    public void releaseCacheAudio() {
        endPlay();
    }

    public void setPlayMode(int playMode) {
        this.mPlayMode = playMode;
    }

    /**
     * Setting a new period also resets playback to forward.
     */
    public void updatePlayTimePeriod(float playPeriodStartTime, float playPeriodEndTime) {
        this.playPeriodStartTime = playPeriodStartTime;
        this.playPeriodEndTime = playPeriodEndTime;
        this.reverse = false;
    }

    /**
     * Returns false without playing when the period is empty or inverted. Otherwise it stops
     * playback, prepares the mixer and plays from the animation's current time when that lies
     * within [start, end). Outside that range it restarts from the period start and returns true.
     * For example, with a period of 2 to 6 s and a current time of 7 s, playback starts at
     * 2,000,000 µs.
     */
    public boolean startPreviewGif(boolean start, int val) {
        if (playPeriodStartTime >= playPeriodEndTime) {
            return false;
        }

        mPlayMode = 1;
        endPlay();
        double middleSecond = getWidth() / 2.0 / mOneSecondWidth;
        readyPlay(middleSecond, 0);
        float pixelsPerSecond = getOneSecondWidth();


        long oPlayStartTime = (long) (playPeriodStartTime * 1000000);
        long oPlayEndTime = (long) (playPeriodEndTime * 1000000);

        long playStartTime;

        boolean restart = false;
        if (start || !((playStartTime = (long) (mGifMakeData.getCurrentTime() * 1000000)) >= oPlayStartTime) || playStartTime >= oPlayEndTime) {
            //当前时间不在播放区间内时从区间起点开始播放
            playStartTime = oPlayStartTime;
            restart = true;
        }
        play(playStartTime, oPlayEndTime, false, val);

        return restart;
    }

    /**
     * Returns the live slice list, not a copy, to the mix wave view.
     */
    @Override
    public ArrayList<AudioTrackSlice> gifAudioMixGetAudioTrackSlices() {
        return mAudioTrackSlices;
    }
}
