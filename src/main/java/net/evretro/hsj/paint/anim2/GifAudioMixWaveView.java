package net.evretro.hsj.paint.anim2;

import UiUtils.DensityUtil;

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

import net.evretro.hsj.paint.anim.AudioTrackSlice;
import net.evretro.hsj.paint.anim.audio.RecordAudio;

import theme.ThemeAttrResolver;

public class GifAudioMixWaveView extends View {

  private float mOneSecondWidth;
  private Paint mTrianglePaint;
  private final Path mTrianglePath = new Path();
  private float mTriangleHalfWidth;
  private float mTriangleHeight;
  private Paint mWaveLinePaint;
  private final Path mWaveLinePath = new Path();
  private boolean mInit;
  private AudioSliceProvider mGifAudioMixWaveViewInterface;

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
      Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private float mScale = 1;

  private int mIntervalW = 0;

  private float getOneSecondWidth() {
    return mOneSecondWidth * mScale;
  }

  private int mFrameRate = 10;

  public float getCurrentTime() {
    return Math.max(getScrollX() / getOneSecondWidth(), 0);
  }

  private void getAudioSliceWavePath(AudioTrackSlice audioSlice, float left, float top, float right, float bottom, float maxPeek) {
    ArrayList<RecordAudio.Wave> waves = audioSlice.getWaves();
    if (waves == null) {
      return;
    }
    float oneSecondWidth = getOneSecondWidth();
    float currentTime = getCurrentTime();
    float leftTime = currentTime - getWidth() * 0.5f / oneSecondWidth;
    float rightTime = currentTime + getWidth() * 0.5f / oneSecondWidth;
    double audioSliceDuration = audioSlice.getDuration();
    //获取待处理音频的总时长
    double audioTotalDuration = audioSlice.getAudioTotalDuration();
    float viewWidth = right - left;
    float ratio = 1f / maxPeek;
    //音频切片，左侧显示，左侧裁切基准时间
    double startTime = audioSlice.getAudioStartTime();
    float viewHeight = bottom - top;
    float centreHeight = (top + bottom) * 0.5f;
    double cutLeft = Math.max(leftTime, audioSlice.getStartTime());
    double cutRight = Math.min(rightTime, audioSlice.getStartTime() + audioSliceDuration);
    if (cutRight <= cutLeft) {
      return;
    }
    double cutLength = cutLeft - audioSlice.getStartTime() + startTime;
    double cutSectionStart = Math.floor((cutLength) / audioTotalDuration) * audioTotalDuration;
    double cutSectionLeft = (cutLength) % audioTotalDuration;
    double cutSectionRight = cutSectionLeft + (cutRight - cutLeft);

    for (RecordAudio.Wave wave : waves) {
      float[] waveData = wave.getWaveData();
      double waveStartSec = wave.getStartSec();
      double waveEndSec = wave.getEndSec();
      double waveDuration = waveEndSec - waveStartSec;

      int dataLength = waveData.length;

      if (waveStartSec > cutSectionRight) {
        break;
      }
      if (waveEndSec < cutSectionLeft - audioTotalDuration) {
        continue;
      }
      if (dataLength < 2) {
        continue;
      }
      for (int i = 0; i < dataLength; ++i) {
        float peek = waveData[i] * ratio;
        double sec = waveStartSec + (i * 1. / dataLength) * waveDuration;
        float halfPeek = viewHeight * peek * 0.5f;
        float lineTop = centreHeight - halfPeek;
        float lineBottom = centreHeight + halfPeek;

        if (sec < cutSectionLeft) {
          sec = sec + audioTotalDuration;
        }

        while (sec >= cutSectionLeft && sec <= cutSectionRight) {
          float x = left + (float) (viewWidth * ((cutSectionStart + sec - startTime) / audioSliceDuration));
          // 按整数像素间隔对齐
          x = (int) x / mIntervalW * mIntervalW;
          mWaveLinePath.moveTo(x, lineTop);
          mWaveLinePath.lineTo(x, lineBottom);
          sec += audioTotalDuration;
        }
      }
    }
  }

  private void init() {
    if (mInit) {
      return;
    }
    mInit = true;
    setUiParams();
  }

  private void setUiParams() {
    mTriangleHalfWidth = DensityUtil.dpToPx(4.5f);
    mTriangleHeight = DensityUtil.dpToPx(4.5f);
    mTrianglePaint = new Paint();
    mTrianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    mTrianglePaint.setAntiAlias(true);
    mTrianglePaint.setColor(
        ThemeAttrResolver.resolveAttribute(getContext(), R.attr.colorAccent).data);

    mWaveLinePaint = new Paint();
    mWaveLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    mWaveLinePaint.setStrokeWidth(DensityUtil.dpToPx(1f));
    mWaveLinePaint.setColor(ThemeAttrResolver.resolveAttribute(getContext(), R.attr.colorAccent).data);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int scrollX = getScrollX();
    //绘制播放位置的三角
    mTrianglePath.reset();
    float v = getWidth() / 2f;
    mTrianglePath.moveTo(scrollX + v - mTriangleHalfWidth, 0);
    mTrianglePath.lineTo(scrollX + v + mTriangleHalfWidth, 0);
    mTrianglePath.lineTo(scrollX + v, mTriangleHeight);
    mTrianglePath.close();
    canvas.drawPath(mTrianglePath, mTrianglePaint);

    float oneWidth = getOneSecondWidth();
    //绘制音频波形
    if (mGifAudioMixWaveViewInterface != null) {
      ArrayList<AudioTrackSlice> audioSlices =
          mGifAudioMixWaveViewInterface.gifAudioMixGetAudioTrackSlices();
      float maxPeek = 0;

      for (AudioTrackSlice slice : audioSlices) {
        float peek = slice.getMaxWaveValue();
        if (peek > maxPeek) {
          maxPeek = peek;
        }
      }
      mWaveLinePath.reset();
      mIntervalW = Math.round(mFrameRate * 0.86f);
      for (AudioTrackSlice slice : audioSlices) {
        double left = (float) slice.getStartTime();
        double right = (float) (left + slice.getDuration());

        float start =  (float) (v + left * oneWidth);
        float end = (float) (v + right * oneWidth);

        if (getVisibility() == VISIBLE) {
          getAudioSliceWavePath(slice, start, mTriangleHeight, end, getHeight() - mTriangleHeight, maxPeek);
        }
      }
      if (!mWaveLinePath.isEmpty()) {
        canvas.drawPath(mWaveLinePath, mWaveLinePaint);
      }
    }
  }

  public interface AudioSliceProvider {
    ArrayList<AudioTrackSlice> gifAudioMixGetAudioTrackSlices();
  }

  public void onUiModeChange() {
    setUiParams();
    invalidate();
  }

  public void setData(float oneSecondWidth, int frameRate) {
    mOneSecondWidth = oneSecondWidth;
    mFrameRate = frameRate;
    invalidate();
  }

  public void setGifAudioMixWaveViewInterface(
      AudioSliceProvider gifAudioMixWaveViewInterface) {
    mGifAudioMixWaveViewInterface = gifAudioMixWaveViewInterface;
    invalidate();
  }
}
