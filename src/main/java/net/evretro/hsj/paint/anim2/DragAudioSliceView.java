package net.evretro.hsj.paint.anim2;

import UiUtils.DensityUtil;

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

import net.evretro.hsj.paint.anim.AudioTrackSlice;
import net.evretro.hsj.paint.anim.audio.RecordAudio;
import net.evretro.hsjpro.R;

import theme.ThemeAttrResolver;

public class DragAudioSliceView extends View {

    private final RectF mRectF = new RectF();
    private int mBgColor;
    private int mStrokeColor;
    private Paint mPaint;
    private int mStrokeWidth;

    private float mRoundCornerSize;

    private boolean mInited;

    private int mType;
    private Bitmap mRemoveNewSliceIcon;
    private String mNewSliceDragHint;
    private TextPaint mDragHintPaint;
    private int mAudioWidth;
    private int mAudioHeight;

    private float mIconRightMargin;
    private float mHintTopMargin;
    private String mAudioName;
    private Paint mAudioNamePaint;
    private float mNameLeftMargin;
    private float mNameTopMargin;
    private Path mWaveLinePath;
    private Path mWaveDashLinePath;
    private Paint mWaveLinePaint;
    private Paint mWaveDashLinePaint;
    private AudioTrackSlice mAudioSlice;

    public DragAudioSliceView(Context context) {
        super(context);
        init();
    }

    public DragAudioSliceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragAudioSliceView(
            Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DragAudioSliceView(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void drawAudioSliceWave(
            Canvas canvas, AudioTrackSlice audioSlice, float left, float top, float right, float bottom) {
        ArrayList<RecordAudio.Wave> waves = audioSlice.getWaves();
        if (waves == null) return;

        //获取音频切片时长
        double audioSliceDuration = audioSlice.getDuration();
        //获取待处理音频的总时长
        double audioTotalDuration = audioSlice.getAudioTotalDuration();
        float viewWidth = right - left;
        float viewHeight = bottom - top;
        float maxPeek = audioSlice.getMaxWaveValue();
        final double MAX_HEIGHT = 0.6;
        float centreHeight = (top + bottom) * 0.5f;
        float ratio = (float) (MAX_HEIGHT / maxPeek);
        //音频切片，左侧显示，左侧裁切基准时间
        double startTime = audioSlice.getAudioStartTime();
        //音频切片轨道开始时间
        double audioTrackOffsetTime = audioSlice.getStartTime();
        //音频切片轨道结束时间
        double audioTrackEndTime = audioSlice.getStartTime() + audioSliceDuration;
        //切片没有时长，不绘制波形
        if (audioTrackEndTime <= audioTrackOffsetTime) {
            return;
        }

        mWaveLinePath.reset();
        mWaveDashLinePath.reset();

        //左侧剪裁点
        double cutLeftTime = startTime + (audioTrackOffsetTime - audioSlice.getStartTime());
        double cutLength = Math.floor((cutLeftTime) / audioTotalDuration) * audioTotalDuration;
        double leftTime = cutLeftTime % audioTotalDuration;
        double rightTime = leftTime + (audioTrackEndTime - audioTrackOffsetTime);
        double start = audioTotalDuration - cutLength;
        while (rightTime > start) {
            float dash = left + (float) (viewWidth * ((cutLength + start - startTime) / audioSliceDuration));
            mWaveDashLinePath.moveTo(dash, top);
            mWaveDashLinePath.lineTo(dash, bottom);
            start += audioTotalDuration;
        }

        for (RecordAudio.Wave wave : waves) {
            float[] waveData = wave.getWaveData();
            double waveStartSec = wave.getStartSec();
            double waveEndSec = wave.getEndSec();
            double waveDuration = waveEndSec - waveStartSec;

            int dataLength = waveData.length;

            if (waveStartSec > rightTime) {
                break;
            }
            if (waveEndSec < leftTime - audioTotalDuration) {
                continue;
            }
            for (int i = 0; i < dataLength; ++i) {
                float peek = waveData[i] * ratio;
                double sec = waveStartSec + (i * 1.0 / dataLength) * waveDuration;
                float halfPeek = peek * viewHeight * 0.5f;
                float lineTop = centreHeight - halfPeek;
                float lineBottom = centreHeight + halfPeek;

                if (sec < leftTime) {
                    sec = sec + audioTotalDuration;
                }

                while (sec >= leftTime && sec <= rightTime) {
                    float x = left + (float) (viewWidth * ((cutLength + sec - startTime) / audioSliceDuration));
                    mWaveLinePath.moveTo(x, lineTop);
                    mWaveLinePath.lineTo(x, lineBottom);
                    sec += audioTotalDuration;
                }
            }
        }

        canvas.drawPath(mWaveLinePath, mWaveLinePaint);
        canvas.drawPath(mWaveDashLinePath, mWaveDashLinePaint);
    }

    private void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        mBgColor =
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.gif_audio_channel_sel_drag_bg_color)
                        .data;
        mStrokeColor =
                ThemeAttrResolver.resolveAttribute(getContext(), R.attr.gif_audio_channel_sel_bg_color).data;
        mStrokeWidth = DensityUtil.dpToPx(1.f);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mBgColor);

        //圆角半径
        mRoundCornerSize = DensityUtil.dpToPx(5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = mRemoveNewSliceIcon.getWidth() + mIconRightMargin;
        //描边宽度，仅在新切片拖拽时绘制描边，默认为0
        float paddingTopAdjust = 0;
        if (mType == 2) {
            //绘制拖拽提示、移除图标和描边
            canvas.drawText(mNewSliceDragHint, left, mHintTopMargin + mAudioHeight, mDragHintPaint);
            canvas.drawBitmap(
                    mRemoveNewSliceIcon, 0, (mAudioHeight - mRemoveNewSliceIcon.getHeight()) / 2f,
                    mPaint);

            mPaint.setColor(mStrokeColor);
            mRectF.set(left, 0, left + mAudioWidth, mAudioHeight);
            canvas.drawRoundRect(mRectF, mRoundCornerSize, mRoundCornerSize, mPaint);
            paddingTopAdjust = mStrokeWidth;
        }

        mPaint.setColor(mBgColor);
        mRectF.set(
                left + paddingTopAdjust, paddingTopAdjust, left + mAudioWidth - paddingTopAdjust,
                mAudioHeight - paddingTopAdjust);
        canvas.drawRoundRect(mRectF, mRoundCornerSize, mRoundCornerSize, mPaint);
        canvas.drawText(mAudioName, left + mNameLeftMargin, mNameTopMargin, mAudioNamePaint);
        drawAudioSliceWave(
                canvas, mAudioSlice, left + paddingTopAdjust, paddingTopAdjust, left + mAudioWidth - paddingTopAdjust, mAudioHeight - paddingTopAdjust);
    }

    public void setData(
            AudioTrackSlice firstAudioSlice,
            int type,
            Bitmap removeNewSliceIcon,
            float iconRightMargin,
            float hintHeight,
            int audioWidth,
            int audioHeight,
            String newSliceDragHint,
            TextPaint dragHintPaint,
            TextPaint audioNamePaint,
            String audioName,
            float nameTop,
            float nameLeft,
            Path waveLinePath,
            Path waveDashLinePath,
            Paint waveLinePaint,
            Paint waveDashLinePaint) {
        mAudioSlice = firstAudioSlice;
        mType = type;
        mRemoveNewSliceIcon = removeNewSliceIcon;
        mIconRightMargin = iconRightMargin;
        mHintTopMargin = hintHeight;
        mAudioWidth = audioWidth;
        mAudioHeight = audioHeight;
        mNewSliceDragHint = newSliceDragHint;
        mDragHintPaint = dragHintPaint;
        mAudioNamePaint = audioNamePaint;
        mAudioName = audioName;
        mNameTopMargin = nameTop;
        mNameLeftMargin = nameLeft;
        mWaveLinePath = waveLinePath;
        mWaveDashLinePath = waveDashLinePath;
        mWaveLinePaint = waveLinePaint;
        mWaveDashLinePaint = waveDashLinePaint;
    }
}
