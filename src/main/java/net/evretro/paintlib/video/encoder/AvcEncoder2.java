package net.evretro.paintlib.video.encoder;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import net.evretro.hsj.paint.anim.AudioTrackSlice;
import net.evretro.hsj.paint.anim.audio.AudioMixer;
import net.evretro.paintlib.manager.ColorProfileManager;
import net.evretro.paintlib.utils.FileHelper;

import files.AudioFileUtil;

import media.PcmToWavConverter;

import codec.StringDecoder;

import matching.ColorMatcher;

import frames.FrameSource;
import frames.ReusableFrameSource;
import frames.ProgressListener;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AvcEncoder2 {


  public static final String TAG = StringDecoder.decode("");

  // Encoder
  public MediaCodec encoder;
  // 帧率
  public final int frameRate;
  // 临时文件目录
  public String tempDirPath;
  public String tempBasePath;

  public int encodedWidth;
  public int encodedHeight;
  // 输出文件
  public final File outputFile;
  // 临时文件
  public final File tempVideoFile;
  public int bitRate;

  public final FrameSource<Bitmap> frameSource;
  public final ProgressListener progressListener;
  public boolean recording;

  public ArrayList<AudioTrackSlice> audioSlices;

  public long recorderHandle;

  // Video AVC编码器
  public AvcEncoder2(FrameSource<Bitmap> frameSource, int frameRate, File outputFile, String tempBasePath, String tempDirPath, int bitRate, ProgressListener progressListener, ArrayList<AudioTrackSlice> audiotrackSlices) {
    this.frameRate = frameRate;
    this.outputFile = outputFile;

    this.tempBasePath = tempBasePath;
    this.tempDirPath = tempDirPath;
    this.tempVideoFile = new File(tempBasePath + StringDecoder.decode(""));
    this.bitRate = bitRate;
    this.frameSource = frameSource;

    this.progressListener = progressListener;
    this.recording = false;
    this.audioSlices = audiotrackSlices;
  }

  private native boolean startInner(long recorder, int width, int height, int frame, int bitRate, String tempVideoPath);
  private native long createNativeAvcRecorder();
  private native void stopInner(long recorder);
  private native void releaseInner(long recorder);
  private native void encodeFrameInner(long recorder,  byte[] frameData, long pts, int width, int height);
  private native boolean mergeAudioVideoInner(long recorder, String tempMixedPath, String tempVideoPath, String outputVideoPath);

  public static boolean isHardwareEncodeSupported() {
    boolean hardwareEncodeSupported = true;
    if (ColorProfileManager.getInstance().isWideGamutEnabled()) {
      //排除部分机型
      if (StringDecoder.decode("").equalsIgnoreCase(Build.BRAND)) {
        if (StringDecoder.decode("").equalsIgnoreCase(Build.MODEL)
            || StringDecoder.decode("").equalsIgnoreCase(Build.MODEL)) {
          hardwareEncodeSupported =  false;
        }
      }
    } else {
      hardwareEncodeSupported = false;
    }
    return hardwareEncodeSupported;
  }

  /**
   * 枚举此设备上的编解码器，取第一个支持该类型的编码器。
   *
   * @return the color formats of that encoder, or null
   */
  public static int[] getColorFormats() {
    int numCodecs = MediaCodecList.getCodecCount();
    MediaCodecInfo selectCodec = null;
    for (int i = 0; i < numCodecs && selectCodec == null; i++) {
      MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
      if (!codecInfo.isEncoder()) {
        continue;
      }

      boolean mimeFound = false;
      String[] types = codecInfo.getSupportedTypes();
      for (int j = 0; j < types.length && !mimeFound; j++) {
        if (types[j].equals(StringDecoder.decode(""))) {
          mimeFound = true;
        }
      }
      if (!mimeFound) {
        continue;
      }

      selectCodec = codecInfo;
    }

    if (selectCodec != null) {
      Log.d(TAG, StringDecoder.decode("") + selectCodec.getName() + StringDecoder.decode(""));
      MediaCodecInfo.CodecCapabilities capabilities = selectCodec.getCapabilitiesForType(StringDecoder.decode(""));
      return capabilities.colorFormats;
    } else {
      return null;
    }
  }

  public static int[] computeEncodeSize(int width, int height, boolean fixCrop) {
    int bpp = 20;
    try {
      ColorMatcher.MatchResult matchResult = ColorMatcher.match(width, height, fixCrop);
      width = matchResult.width;
      height = matchResult.height;
      boolean original = matchResult.flag;
      int[] colorFormats = getColorFormats();
      if (colorFormats == null) {
        return new int[]{width, height, bpp};
      }
      int newColorFormat = 0;
      boolean supportExtremeColorFormat = false;
      if (isHardwareEncodeSupported()) {
        for (int colorFormat : colorFormats) {
          if (colorFormat == 2130708361) {
            newColorFormat = colorFormat;
            supportExtremeColorFormat = true;
            break;
          }
        }
      }
      if (!supportExtremeColorFormat) {
        for (int colorFormat : colorFormats) {
          if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
              || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            newColorFormat = colorFormat;
            break;
          }
        }
      }
      if (newColorFormat == 0) {
        newColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
      }
      int bitrate = width * height * bpp;
      float scale = 1f;
      // 逐步调整尺寸，直到编码器能完成配置
      while (true) {
        MediaCodec encoder = MediaCodec.createEncoderByType(StringDecoder.decode(""));
        try {
          MediaFormat mediaFormat = MediaFormat.createVideoFormat(StringDecoder.decode(""), width / 16 * 16, height / 16 * 16);
          mediaFormat.setInteger(StringDecoder.decode(""), newColorFormat);
          mediaFormat.setInteger(StringDecoder.decode(""), bitrate);
          mediaFormat.setInteger(StringDecoder.decode(""), 20);
          mediaFormat.setInteger(StringDecoder.decode(""), 10);
          if (newColorFormat == 2130708361 && Build.VERSION.SDK_INT >= 24) {
            mediaFormat.setInteger(StringDecoder.decode(""), 1);
          }
          encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
          break;
        } catch (Exception e) {
          if (original) {
            if (width < 640 && height < 640) {
              break;
            }
            scale *= 1.5f;
            width = Math.round(matchResult.width / scale);
            height = Math.round(matchResult.height / scale);
          } else {
            if (width > matchResult.maxWidth || height > matchResult.maxHeight) {
              break;
            }
            scale *= 1.5f;
            width = Math.round(matchResult.width * scale);
            height = Math.round(matchResult.height * scale);
          }
          if (fixCrop) {
            width = width / 16 * 16;
            height = height / 16 * 16;
          }
          bpp = Math.max(bpp / 2, 3);
        } finally {
          encoder.release();
        }
        bitrate = width * height * bpp;
      }
    } catch (IOException e) {
      e.printStackTrace();
      if (fixCrop) {
        width = width / 16 * 16;
        height = height / 16 * 16;
      }
    }
    return new int[]{width, height, bpp};
  }

  // 获取时间
  public final long toPresentationTimeUs(long frameIndex) {
    return ((frameIndex * 1000 * 1000) / frameRate) + 132;
  }

  //停止编码
  public void finishRecording(boolean success) {
    this.recording = false;
    if (success && audioSlices.size() > 0) {
      AudioMixer audioMixer = new AudioMixer(tempBasePath, tempDirPath);
      audioMixer.addSlices(audioSlices, null, false);


      ArrayList<AudioMixer.AudioMixerInput> audioList = new ArrayList<>();
      for (int i = 0; i < audioSlices.size(); i++) {
        AudioTrackSlice audioSlice = audioSlices.get(i);
        AudioMixer.AudioMixerInput audioMixerInput = new AudioMixer.AudioMixerInput();

        audioMixerInput.startTime = audioSlice.getStartTime();
        audioMixerInput.file = new File(audioSlice.getPcmAudioFilePath());
        audioMixerInput.duration = audioSlice.getDuration();
        audioMixerInput.audioStartTime = audioSlice.getAudioStartTime();
        audioMixerInput.audioTotalDuration = audioSlice.getAudioTotalDuration();
        audioMixerInput.volume = audioSlice.getVolume();

        audioList.add(audioMixerInput);
      }

      //混音输出文件
      String tempMixedAudioPath = tempBasePath + StringDecoder.decode("");
      //如果视频有配乐，先生成中间文件，再进行merge
      String tempMixedPath = tempBasePath + StringDecoder.decode("");
      long videoDurationUs = toPresentationTimeUs(frameSource.size());
      audioMixer.configure(audioList, new File(tempMixedAudioPath), 2.0);
      audioMixer.mix(0, videoDurationUs, null);
      audioMixer.release();
      //混合音频文件和视频文件变成一个视频文件
      PcmToWavConverter converter = new PcmToWavConverter();
      boolean isSucc = converter.merge(tempMixedAudioPath, tempMixedPath, false);
      success = false;
      if (isSucc) {
        boolean succ = mergeAudioVideoInner(recorderHandle,tempMixedPath, tempVideoFile.getPath(), outputFile.getPath());
        if (succ) {
          success = true;
        }
      }
      if (!success) {
        try {
          AudioFileUtil.copy(tempVideoFile, outputFile);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      FileHelper.delete(tempBasePath);
    }
    if (frameSource instanceof ReusableFrameSource) {
      ((ReusableFrameSource) frameSource).finish();
    }
    if (recorderHandle != 0) {
      releaseInner(recorderHandle);
      recorderHandle = 0;
    }
  }

  /**
   * 开始编码
   */
  public final boolean startRecording(int width, int height) {
    int[] colorFormats = getColorFormats();
    if (colorFormats == null) {
      return false;
    }
    int bpp = 20;
    try {
      //创建编码器
      encoder = MediaCodec.createEncoderByType(StringDecoder.decode(""));
      int[] dstSize = computeEncodeSize(width, height, true);
      this.encodedWidth = dstSize[0];
      this.encodedHeight = dstSize[1];
      bpp = dstSize[2];
    } catch (IOException e) {
      e.printStackTrace();
    }

    int targetBitRate = bitRate;
    if (targetBitRate == 0) {
      targetBitRate = encodedWidth * encodedHeight * bpp;
    }

    encoder.release();
    encoder = null;

    recorderHandle = createNativeAvcRecorder();
    File tmpFile = outputFile;
    if (!audioSlices.isEmpty()) {
      tmpFile = tempVideoFile;
    }

    if (!startInner(recorderHandle, encodedWidth, encodedHeight, frameRate, targetBitRate,
        tmpFile.getAbsolutePath())) {
      return false;
    }
    this.recording = true;
    return true;
  }

  public ByteBuffer pixelBuffer;

  public boolean encodeFrames(Bitmap bitmap) {
    recording = true;
    long frameCount = 0;
    while (recording) {
      long presentationTime = toPresentationTimeUs(frameCount);
      if (frameCount >= frameSource.size()) {
        recording = false;
        stopInner(recorderHandle);
      } else {
        if (bitmap == null) {
          bitmap = frameSource.next();
        }
        if (bitmap == null) {
          recording = false;
          return false;
        }
        if (pixelBuffer == null) {
          pixelBuffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
        } else {
          ((Buffer) pixelBuffer).rewind();
        }
        bitmap.copyPixelsToBuffer(pixelBuffer);
        byte[] bytes = pixelBuffer.array();
        encodeFrameInner(recorderHandle, bytes, presentationTime, bitmap.getWidth(), bitmap.getHeight());
        // 回收bitmap
        if (frameSource instanceof ReusableFrameSource) {
          ((ReusableFrameSource) frameSource).recycle(bitmap);
        }
        bitmap = null;
      }
      //进度的百分比
      int percent = (int) (96L * frameCount / frameSource.size());
      int result = percent + 2;
      progressListener.onProgress(result);
      frameCount += 1;
    }
    return true;
  }

  public boolean encode() {
    boolean success = false;
    try {
      if (frameSource instanceof ReusableFrameSource) {
        ((ReusableFrameSource) frameSource).prepare();
      }
      if (frameSource.size() > 0) {
        progressListener.onProgress(1);
        Bitmap frame = frameSource.next();
        if (frame != null && startRecording(frame.getWidth(), frame.getHeight())) {
          progressListener.onProgress(2);
          success = encodeFrames(frame);
        }
      }
      finishRecording(true);
    } catch (Exception e) {
      Log.e(TAG, "encode failed", e);
      success = false;
      finishRecording(false);
    } finally {
      progressListener.onProgress(100);
    }
    return success;
  }
}
