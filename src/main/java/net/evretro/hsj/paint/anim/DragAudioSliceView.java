/*
 * Draws a dragged audio slice as a rounded box with its name and a waveform. The waveform bars
 * repeat for each loop of the underlying audio, and dashed vertical lines mark where the audio
 * wraps round. Theme colours and sizes are resolved once in init. Every geometry value, paint and
 * path comes from setData, which must run before the first draw because onDraw reads the icon's
 * size. Type 2 adds a removal hint, an icon and an outlined border, and insets the filled box by
 * the stroke width.
 */
package net.evretro.hsj.paint.anim;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;

import net.evretro.hsj.paint.anim.audio.RecordAudio;
import net.evretro.hsjpro.R;

import theme.ThemeAttrResolver;

public class DragAudioSliceView extends View {

    private Bitmap mRemoveNewSliceIcon;
    private float mIconRightMargin;
    private float mHintTopMargin;
    private String mNewSliceDragHint;
    private TextPaint mDragHintPaint;
    private int mBgColor;

    private int mStrokeColor;
    private int mStrokeWidth;
    private float mRoundCornerSize;
    private Paint mPaint;
    private final RectF mRectF = new RectF();

    /**
     * Drawing mode. Only the value 2 is checked, and it turns on the hint, the icon and the
     * border.
     */
    private int mType;
    private AudioTrackSlice mAudioSlice;
    private int mAudioWidth;
    private int mAudioHeight;

    private float mNameTopMargin;
    private float mNameLeftMargin;
    private String mAudioName;
    private Paint mAudioNamePaint;
    private Path mWaveLinePath;
    private Path mWaveDashLinePath;
    private Paint mWaveLinePaint;
    private Paint mWaveDashLinePaint;
    /**
     * Guards init so the theme lookups and paint setup run once, even though every constructor
     * calls it.
     */
    private boolean mInited;

    public DragAudioSliceView(Context context) {
        super(context);
        init();
    }

    public DragAudioSliceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragAudioSliceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DragAudioSliceView(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Stores references only. The two paths passed in are reset and refilled on every draw, so
     * their contents change under whoever supplied them.
     */
    public void setData(
            AudioTrackSlice audioSlice, int type, Bitmap removeNewSliceIcon,
            float iconRightMargin, float hintTopMargin, int audioWidth,
            int audioHeight, String newSliceDragHint, TextPaint dragHintPaint,
            TextPaint audioNamePaint, String audioName, float nameTopMargin,
            float nameLeftMargin, Path waveLinePath, Path waveDashLinePath,
            Paint waveLinePaint, Paint waveDashLinePaint
    ) {
        mAudioSlice = audioSlice;
        mType = type;
        mRemoveNewSliceIcon = removeNewSliceIcon;
        mIconRightMargin = iconRightMargin;
        mHintTopMargin = hintTopMargin;
        mAudioWidth = audioWidth;
        mAudioHeight = audioHeight;
        mNewSliceDragHint = newSliceDragHint;
        mDragHintPaint = dragHintPaint;
        mAudioNamePaint = audioNamePaint;
        mAudioName = audioName;
        mNameTopMargin = nameTopMargin;
        mNameLeftMargin = nameLeftMargin;
        mWaveLinePath = waveLinePath;
        mWaveDashLinePath = waveDashLinePath;
        mWaveLinePaint = waveLinePaint;
        mWaveDashLinePaint = waveDashLinePaint;
    }

    private void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        mBgColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.gif_audio_channel_sel_drag_bg_color).data;
        mStrokeColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.gif_audio_channel_sel_bg_color).data;
        mStrokeWidth = DensityUtils.dp2px(1f);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mBgColor);
        mRoundCornerSize = DensityUtils.dp2px(5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int iconWidth = mRemoveNewSliceIcon.getWidth();
        // In every mode the content starts to the right of the icon plus its margin, so the box is
        // shifted even when the icon is not drawn.
        float left = iconWidth + mIconRightMargin;
        int leftOffset = 0;
        if (mType == 2) {
            // 删除声音：hint
            canvas.drawText(mNewSliceDragHint, left, mHintTopMargin + mAudioHeight, mDragHintPaint);
            // 删除声音：icon
            canvas.drawBitmap(mRemoveNewSliceIcon, 0, (mAudioHeight - mRemoveNewSliceIcon.getHeight()) / 2f, mPaint);
            // 删除声音：stroke
            mPaint.setColor(mStrokeColor);
            // The border rectangle is drawn at full size in the stroke colour. The background
            // drawn next is inset by mStrokeWidth on each side, so a one-dp ring of that colour
            // stays visible.
            mRectF.set(left, 0, left + mAudioWidth, mAudioHeight);
            canvas.drawRoundRect(mRectF, mRoundCornerSize, mRoundCornerSize, mPaint);
            leftOffset = mStrokeWidth;
        }

        // 背景
        mPaint.setColor(mBgColor);
        // When leftOffset is 0 (any type other than 2) the box fills the full audio width and
        // height. In type 2 it shrinks by the stroke width on every edge.
        mRectF.set(
                left + leftOffset, leftOffset, left + mAudioWidth - leftOffset, mAudioHeight - leftOffset);
        canvas.drawRoundRect(mRectF, mRoundCornerSize, mRoundCornerSize, mPaint);

        // 名称
        canvas.drawText(
                mAudioName, left + mNameLeftMargin, mNameTopMargin, mAudioNamePaint
        );

        // 波形
        drawAudioSliceWave(
                canvas, mAudioSlice,
                left + leftOffset, leftOffset,
                left + mAudioWidth - leftOffset, mAudioHeight - leftOffset
        );


    }

    private void drawAudioSliceWave(
            Canvas canvas, AudioTrackSlice audioSlice,
            float left, float top, float right, float bottom
    ) {
        ArrayList<RecordAudio.Wave> waves = audioSlice.getWaves();
        if (waves == null) {
            return;
        }
        double sliceDuration = audioSlice.getDuration();
        double audioDuration = audioSlice.getAudioTotalDuration();
        float width = right - left;
        float height = bottom - top;
        float max = audioSlice.getMaxWaveValue();
        float center = (bottom + top) * 0.5f;
        // Bars reach 60 percent of the box height when a sample equals the slice's maximum wave
        // value, because each half extends height * 0.5 * value * scale.
        float scale = (float) (0.6 / max);
        double audioStartTime = audioSlice.getAudioStartTime();
        double leftShowTime = audioSlice.getStartTime();
        double rightShowTime = audioSlice.getStartTime() + sliceDuration;
        // leftShowTime is the slice start, so the whole slice is drawn without clipping. The
        // condition only skips slices whose duration is not positive.
        if (rightShowTime > leftShowTime) {
            mWaveLinePath.reset();
            mWaveDashLinePath.reset();
            // Example: audio 4 s long, audioStartTime 3, slice duration 6. The slice begins at
            // audio time 3 and audioTimeStart is floor(3/4)*4 = 0. The start stays 3 after the
            // modulo, and the end becomes 9, which is past one wrap.
            double sliceLeftAudioStartTime = audioStartTime + (leftShowTime - audioSlice.getStartTime());
            // 音频从哪个时间开始
            double audioTimeStart = Math.floor(sliceLeftAudioStartTime / audioDuration) * audioDuration;
            // 音频开始时间，转换成小于 totalDuration 的数
            sliceLeftAudioStartTime = sliceLeftAudioStartTime % audioDuration;
            // 音频结束时间
            double sliceRightAudioEndTime = sliceLeftAudioStartTime + (rightShowTime - leftShowTime);

            // 画虚线
            // 虚线时间，循环结束的时间点
            for (double dashlineTime = audioDuration - audioTimeStart; dashlineTime < sliceRightAudioEndTime; dashlineTime += audioDuration) {
                // Continuing the example, dash times 4 and 8 map to x = left + width*(4-3)/6 and
                // left + width*5/6, the two points where the audio restarts. Time 12 is past 9, so
                // the loop stops.
                float dashX = left + (float) (width * ((dashlineTime + audioTimeStart - audioStartTime) / sliceDuration));
                mWaveDashLinePath.moveTo(dashX, top);
                mWaveDashLinePath.lineTo(dashX, bottom);
            }

            // 画波形
            for (RecordAudio.Wave wave : waves) {
                float[] oneSecWaveData = wave.getWaveData();
                double waveStartTime = wave.getStartSec();
                double waveEndTime = wave.getEndSec();
                double waveDuration = waveEndTime - waveStartTime;
                int count = oneSecWaveData.length;
                // 波形开始时间超过结束时间，跳出循环
                if (waveStartTime > sliceRightAudioEndTime) {
                    // Breaking here relies on the waves being ordered by start time, so that every
                    // later wave also starts too late.
                    break;
                }
                // 波形结束时间小于当前时间，继续下一个波形
                if (waveEndTime < sliceLeftAudioStartTime - audioDuration) {
                    // Because the start time was reduced below audioDuration, this bound lies at
                    // or below zero, so it only skips waves that end before it.
                    continue;
                }
                // 画线
                for (int i = 0; i < count; i++) {
                    float waveHeight = oneSecWaveData[i] * scale;
                    // 当前点的时间
                    double drawPoint = i * 1.0 / count * waveDuration + waveStartTime;
                    float startY = center - waveHeight * height * 0.5f;
                    float endY = center + waveHeight * height * 0.5f;
                    // Times before the slice's audio start are moved one loop forward, and the
                    // while loop then draws the same bar once for each repeat inside the window.
                    // In the example, time 1 becomes 5 and then 9, drawn at width*2/6 and
                    // width*6/6. Time 3.5 is drawn at 0.5/6 and 4.5/6 of the width.
                    if (drawPoint < sliceLeftAudioStartTime) {
                        drawPoint += audioDuration;
                    }
                    while (drawPoint >= sliceLeftAudioStartTime && drawPoint <= sliceRightAudioEndTime) {
                        float startX = left + (float) (width * ((drawPoint + audioTimeStart - audioStartTime) / sliceDuration));
                        mWaveLinePath.moveTo(startX, startY);
                        mWaveLinePath.lineTo(startX, endY);
                        drawPoint += audioDuration;
                    }
                }
            }
            canvas.drawPath(mWaveLinePath, mWaveLinePaint);
            canvas.drawPath(mWaveDashLinePath, mWaveDashLinePaint);
        }
    }

}
