/*
 * Draws a scrollable timeline of audio slices: a fixed triangular cursor at the horizontal centre
 * and, below it, waveform bars for every slice, scaled against the largest wave value among all
 * slices. Time maps to x as half the view width plus seconds times the pixels per second set
 * through setData. The time under the cursor is therefore scrollX divided by that width. Slices
 * come from an AudioSliceProvider on each draw, only the part inside the visible window becomes
 * bars, and bar x positions are snapped to a grid derived from the frame rate.
 */
package net.evretro.hsj.paint.anim;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.smssdk.R;

import java.util.ArrayList;

import net.evretro.hsj.paint.anim.audio.RecordAudio;

import theme.ThemeAttrResolver;

public class GifAudioMixWaveView extends View {

    private final Path mTrianglePath = new Path();
    private float mTriangleHalfWidth;
    private float mTriangleHeight;

    private Paint mTrianglePaint;
    private Paint mWaveLinePaint;
    private final Path mWaveLinePath = new Path();
    /**
     * Grid step in pixels for bar positions, recomputed on every draw as round(0.86 * fps). At 10
     * fps it is round(8.6) = 9.
     */
    private int mIntervalW = 0;
    private AudioSliceProvider mGifAudioMixWaveViewInterface;

    private boolean mInit;
    private float mOneSecondWidth;
    /**
     * Multiplier applied to the pixels per second; nothing here assigns it after its initial value
     * of 1.
     */
    private float mScale = 1f;
    private int mFrameRate = 10;

    public GifAudioMixWaveView(Context context) {
        super(context);
        init();
    }

    public GifAudioMixWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifAudioMixWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GifAudioMixWaveView(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (mInit) {
            return;
        }
        mInit = true;
        setUiParams();
    }

    private void setUiParams() {
        mTriangleHalfWidth = DensityUtils.dp2px(4.5f);
        mTriangleHeight = DensityUtils.dp2px(4.5f);
        mTrianglePaint = new Paint();
        mTrianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTrianglePaint.setAntiAlias(true);
        mTrianglePaint.setColor(ThemeAttrResolver.resolveAttribute(getContext(), R.attr.colorAccent).data);

        mWaveLinePaint = new Paint();
        mWaveLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mWaveLinePaint.setStrokeWidth(DensityUtils.dp2px(1f));
        mWaveLinePaint.setColor(ThemeAttrResolver.resolveAttribute(getContext(), R.attr.colorAccent).data);
    }

    public float getCurrentTime() {
        // Example: scrollX 300 with 100 px per second gives 3 s. A negative scroll is clamped to
        // 0.
        return Math.max(getScrollX() / getOneSecondWidth(), 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画游标
        // 滚动的时候，需要通过scrollX来计算横坐标
        int movedX = getScrollX();
        mTrianglePath.reset();
        float startXOfCanvas = getWidth() / 2f;
        // Adding scrollX keeps the cursor at the centre of the visible area, because the canvas is
        // translated by the scroll offset.
        mTrianglePath.moveTo(movedX + startXOfCanvas - mTriangleHalfWidth, 0);
        mTrianglePath.lineTo(movedX + startXOfCanvas + mTriangleHalfWidth, 0);
        mTrianglePath.lineTo(movedX + startXOfCanvas, mTriangleHeight);
        mTrianglePath.close();
        canvas.drawPath(mTrianglePath, mTrianglePaint);

        // 画声音波形
        float oneSecondWidth = getOneSecondWidth();
        if (mGifAudioMixWaveViewInterface != null) {
            ArrayList<AudioTrackSlice> slices = mGifAudioMixWaveViewInterface.gifAudioMixGetAudioTrackSlices();
            // One maximum is taken across all slices, so bar heights are comparable between slices
            // rather than normalised per slice.
            float maxValue = 0;
            for (AudioTrackSlice slice : slices) {
                if (slice.getMaxWaveValue() > maxValue) {
                    maxValue = slice.getMaxWaveValue();
                }
            }
            mWaveLinePath.reset();
            mIntervalW = Math.round(0.86f * mFrameRate);
            for (AudioTrackSlice slice : slices) {
                double fromTime = (float) slice.getStartTime();
                double toTime = (float) (slice.getDuration() + fromTime);
                // Example: a slice starting at 2 s and lasting 1.5 s, with 100 px per second and a
                // 1000 px wide view, spans x 700 to 850.
                float left = (float) (startXOfCanvas + (fromTime * oneSecondWidth));
                float right = (float) (startXOfCanvas + (toTime * oneSecondWidth));
                // Paths are only built while the view is visible, so a hidden view draws just the
                // cursor.
                if (getVisibility() == View.VISIBLE) {
                    getAudioSliceWavePath(
                            slice,
                            left,
                            mTriangleHeight,
                            right,
                            getHeight() - mTriangleHeight,
                            maxValue
                    );
                }
            }
            if (!mWaveLinePath.isEmpty()) {
                canvas.drawPath(mWaveLinePath, mWaveLinePaint);
            }
        }
    }

    public void onUiModeChange() {
        setUiParams();
        invalidate();
    }

    public void setData(float oneSecondWidth, int fps) {
        mOneSecondWidth = oneSecondWidth;
        mFrameRate = fps;
        invalidate();
    }

    public void setGifAudioMixWaveViewInterface(AudioSliceProvider audioSliceProvider) {
        mGifAudioMixWaveViewInterface = audioSliceProvider;
        invalidate();
    }

    private void getAudioSliceWavePath(
            AudioTrackSlice audioSlice,
            float left, float top, float right, float bottom,
            float max
    ) {
        ArrayList<RecordAudio.Wave> waves = audioSlice.getWaves();
        if (waves == null) {
            return;
        }
        float oneSecondWidth = getOneSecondWidth();
        float centerPosition = getCurrentTime();
        // The visible window in seconds is the cursor time plus or minus half the width in
        // seconds. At 3 s, 1000 px and 100 px per second, it runs from -2 to 8 s.
        float visibleLeft = centerPosition - getWidth() * 0.5f / oneSecondWidth;
        float visibleRight = centerPosition + getWidth() * 0.5f / oneSecondWidth;
        double duration = audioSlice.getDuration();
        double audioDuration = audioSlice.getAudioTotalDuration();
        float width = right - left;
        float widthRatio = 1 / max;
        double audioStartTime = audioSlice.getAudioStartTime();
        float height = bottom - top;
        float center = (bottom + top) * 0.5f;
        // Clipping the slice to that window limits the work to bars that can appear on screen. A
        // slice wholly outside the window fails the check below and adds nothing.
        double sliceLeftTime = Math.max(visibleLeft, audioSlice.getStartTime());
        double sliceRightTime = Math.min(visibleRight, audioSlice.getStartTime() + duration);
        if (sliceRightTime > sliceLeftTime) {
            // 音频开始时间，相对于 totalDuration
            double sliceLeftAudioStartTime = sliceLeftTime - audioSlice.getStartTime() + audioStartTime;
            // 音频从哪个时间开始
            double audioTimeStart = Math.floor(sliceLeftAudioStartTime / audioDuration) * audioDuration;
            // 音频开始时间，转换成小于 totalDuration 的数
            sliceLeftAudioStartTime = sliceLeftAudioStartTime % audioDuration;
            // Uses the same loop mapping as the slice view, but starts from the clipped left edge.
            // audioTimeStart plus the reduced start recovers the unreduced audio time, so x stays
            // relative to the slice's own start.
            double sliceRightAudioEndTime = sliceLeftAudioStartTime + (sliceRightTime - sliceLeftTime);

            for (RecordAudio.Wave wave : waves) {
                float[] oneSecWaveData = wave.getWaveData();
                double waveStartTime = wave.getStartSec();
                double waveEndTime = wave.getEndSec();
                double waveDuration = waveEndTime - waveStartTime;
                int count = oneSecWaveData.length;
                // 波形开始时间超过结束时间，跳出循环
                if (waveStartTime > sliceRightAudioEndTime) {
                    break;
                }
                // 波形结束时间小于当前时间，继续下一个波形
                if (waveEndTime < sliceLeftAudioStartTime - audioDuration) {
                    continue;
                }
                if (count < 2) {
                    continue;
                }
                // 画线
                for (int i = 0; i < count; i++) {
                    // A sample equal to the shared maximum fills the whole band between top and
                    // bottom, which leaves a triangle-height margin at each edge.
                    float waveHeight = oneSecWaveData[i] * widthRatio;
                    // 当前点的时间
                    double drawPoint = waveStartTime + i * 1.0 / count * waveDuration;
                    float startY = center - height * waveHeight * 0.5f;
                    float endY = center + height * waveHeight * 0.5f;
                    if (drawPoint < sliceLeftAudioStartTime) {
                        drawPoint += audioDuration;
                    }
                    while (drawPoint >= sliceLeftAudioStartTime && drawPoint <= sliceRightAudioEndTime) {
                        // The float x is truncated to an int, then divided and multiplied by
                        // mIntervalW to snap it down to the grid. With a step of 9, x 695 and 701
                        // both land on 693 while 702 stays at 702, so nearby bars share one
                        // column.
                        int normalizedStartX = (int) (left + (float) (width * ((drawPoint + audioTimeStart - audioStartTime) / duration)));
                        int startX = normalizedStartX / mIntervalW * mIntervalW;
                        mWaveLinePath.moveTo(startX, startY);
                        mWaveLinePath.lineTo(startX, endY);
                        drawPoint += audioDuration;
                    }
                }
            }
        }
    }

    /**
     * Pixels per second of timeline: the base value from setData times mScale. getCurrentTime and
     * the visible-window maths both divide by it.
     */
    private float getOneSecondWidth() {
        return mOneSecondWidth * mScale;
    }


    /**
     * Supplies the slices on every draw. The returned list is iterated twice per frame, once for
     * the maximum and once for the paths.
     */
    public interface AudioSliceProvider {
        ArrayList<AudioTrackSlice> gifAudioMixGetAudioTrackSlices();
    }
}
