/*
 * Records stereo 16-bit PCM at 44.1 kHz from the microphone on a background thread and streams raw
 * samples to a generated-id file under the cache path. After the first 0.22 s, each read chunk
 * becomes a Wave of per-512-sample peak volumes. The Wave, running maximum and elapsed time are
 * posted to the listener through a Handler; only onStart is called directly. stopRecording clears
 * the polled flag. The thread then stops the recorder and, if enough time passed, converts the PCM
 * into the output directory and reports success; otherwise it deletes files and reports onStop.
 */
package net.evretro.hsj.paint.anim.audio;

import net.evretro.hsjpro.utils.IdGenerator;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

import net.evretro.hsjpro.utils.FileHelper;

import media.PcmToWavConverter;

import codec.StringDecoder;

public class RecordAudio {

    public static final String TAG = StringDecoder.decode("OhYJHwALIAUUARw=");

    public AudioRecord audioRecord;
    /**
     * Created on the thread that constructs this object and bound to its Looper. Every listener
     * callback except onStart is delivered there, so that thread needs a Looper.
     */
    public final Handler handler = new Handler();
    /**
     * Set by startRecording and cleared by stopRecording or by the recording thread on failure.
     * The loop keeps reading while it stays true.
     */
    public boolean recording;
    public RecordListener listener;
    /**
     * Target path under the input directory: the input path, a separator if it lacks one, the
     * generated id and a decoded extension.
     */
    public String outputPath;
    public FileOutputStream outputStream;
    /**
     * Wall-clock start taken before the recorder is created, so the length stopAndValidate
     * measures includes setup and the skipped lead-in.
     */
    public long startTimeMillis;
    public long endTimeMillis;
    /**
     * Audio before this many seconds of recorded bytes is dropped: it is neither written nor
     * reported.
     */
    public final double minSliceSeconds = 0.22;

    /**
     * 至少录够0.5s，才保存录音，包括一定的误差
     */
    public final boolean stopAndValidate() {
        // Judges length by wall-clock time alone, more than 0.52 s since startTimeMillis. The
        // swallowed IllegalStateException from stop lets release still run.
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        endTimeMillis = System.currentTimeMillis();
        float asInSeconds = (endTimeMillis - startTimeMillis) / 1000.0f;
        return asInSeconds > 0.52;
    }

    public void releaseRecorder() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {

            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * One chunk of volume values, each the peak of 512 interleaved samples scaled to 0..1.
     * startSec is the chunk's start and endSec the total kept duration so far, both measured from
     * the first kept chunk.
     */
    public static class Wave {
        private float[] waveData;
        private double startSec;
        private double endSec;

        public Wave() {

        }

        public Wave(float[] waveData, double startSec, double endSec) {
            this.waveData = waveData;
            this.startSec = startSec;
            this.endSec = endSec;
        }

        public double getEndSec() {
            return endSec;
        }

        public double getStartSec() {
            return startSec;
        }

        public float[] getWaveData() {
            return waveData;
        }
    }

    public interface RecordListener {
        void onStart();

        void onWave(Wave wave, float maxVolume, float currentTime);

        void onConvertStart();

        void onSuccess(double duration);

        void onStop();
    }

    public final void postWave(Wave wave, float maxVolume, float currentTime) {
        // The listener is checked when posting, and the dispatch reads the field again when it
        // runs on the handler's thread.
        if (listener != null) {
            handler.post(() -> dispatchWave(wave, maxVolume, currentTime));
        }
    }

    private void dispatchWave(Wave wave, float maxVolume, float currentTime) {
        listener.onWave(wave, maxVolume, currentTime);
    }

    public final void postStop() {
        if (listener != null) {
            handler.post(this::dispatchStop);
        }
    }

    private void dispatchStop() {
        listener.onStop();
    }

    public final void postConvertStart() {
        if (listener != null) {
            handler.post(this::dispatchConvertStart);
        }
    }

    private void dispatchConvertStart() {
        listener.onConvertStart();
    }

    public final void postSuccess(double duration) {
        if (listener != null) {
            handler.post(() -> dispatchSuccess(duration));
        }
    }

    private void dispatchSuccess(double duration) {
        listener.onSuccess(duration);
    }

    public void startRecording(RecordListener recordListener, String inputPath, String cachePath) {
        // A second call while recording is ignored, including its listener. onStart runs
        // synchronously before the thread is started.
        if (recording) {
            return;
        }
        listener = recordListener;
        recording = true;
        if (listener != null) {
            listener.onStart();
        }
        new Thread(() -> runRecording(inputPath, cachePath)).start();
    }

    public void stopRecording() {
        recording = false;
        // If the recording thread holds the monitor, this empty block waits until runRecording
        // releases it. That happens only after the recorder stops, the file is converted or
        // deleted, and the result is posted, so the caller blocks that long.
        synchronized (this) {
        }
    }

    public boolean isRecording() {
        return recording;
    }

    private void runRecording(String inputPath, String cachePath) {

        String outputPath2 = null;
        // 实现录制逻辑
        synchronized (this) {
            try {
                outputPath = inputPath;
                String seperator = File.separator;
                // A separator is added only when the input directory lacks one, while the cache
                // path always gets one.
                if (!inputPath.endsWith(seperator)) {
                    outputPath += seperator;
                }
                String audioName = IdGenerator.generateId();
                outputPath += (audioName + StringDecoder.decode("RhILEw=="));
                outputPath2 = cachePath + seperator + audioName;
                startTimeMillis = System.currentTimeMillis();
                File outputFile = new File(outputPath2);
                // An existing file of that name is reused; FileOutputStream truncates it.
                if (outputFile.exists() || outputFile.createNewFile()) {
                    outputStream = new FileOutputStream(outputPath2);
                } else {
                    // 创建文件失败
                    FileHelper.deleteFile(outputPath2);
                    recording = false;
                    postStop();
                    return;
                }
                int sampleRateInHz = 44100;
                int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
                int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                // Minimum buffer for these settings, raised to at least 4096 bytes. Each read
                // fills at most this many bytes.
                int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
                if (bufferSize < 4096) {
                    bufferSize = 4096;
                }
                audioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.MIC,
                        sampleRateInHz,
                        channelConfig,
                        audioFormat,
                        bufferSize
                );
                byte[] buffer = new byte[bufferSize];
                ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
                // Sized for one value per short, the worst case; copyOf later trims to the values
                // actually filled.
                float[] waveData = new float[bufferSize / 2];
                short[] shorts = new short[bufferSize / 2];
                int numSamplesPerWave = 512;    // 每512个数据，计算出一个音量值
                float maxVolume = -1.0f;
                long recordedBytes = 0;
                double startSeconds = -1.0;
                double recordingDuration = -1.0;
                audioRecord.startRecording();
                double endSeconds;
                while (recording) {
                    int read = audioRecord.read(buffer, 0, bufferSize);
                    if (read > 0) {
                        // 每秒字节数：采样率 * 2声道 * 16位 / 8
                        double originStartSeconds = recordedBytes * 1.0 / (sampleRateInHz * 2 * 16 / 8);
                        recordedBytes += read;
                        // Chunks starting within the first 0.22 s are skipped. The first kept
                        // chunk fixes startSeconds, and later times are relative to it. With
                        // 4096-byte reads, the chunk at 40960 bytes (about 0.232 s) is kept first
                        // and its wave spans 0 to about 0.023 s.
                        if (originStartSeconds > minSliceSeconds) {
                            if (startSeconds < 0) {
                                startSeconds = originStartSeconds;
                            }
                            originStartSeconds = originStartSeconds - startSeconds;
                            endSeconds = recordedBytes * 1.0 / (sampleRateInHz * 2 * 16 / 8) - startSeconds;
                            recordingDuration = endSeconds;
                            byteBuffer.clear();
                            // 读取到buffer，振幅是short的，范围是[-32768, 32767]，取绝对值后标准化到[0, 1.0f]
                            byteBuffer.put(buffer);
                            byteBuffer.position(0);
                            // The bytes are read as little-endian shorts with left and right
                            // samples still interleaved, so each 512-short window spans 256 stereo
                            // frames.
                            ShortBuffer shortBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                            shortBuffer.get(shorts);
                            int index = 0;
                            int i = 0;
                            // For example, 4096 bytes give 2048 shorts and four windows of 512; a
                            // short final window is clipped to the array end.
                            while (i < shorts.length) {
                                int endIndex = i + numSamplesPerWave;
                                if (endIndex > shorts.length) {
                                    endIndex = shorts.length;
                                }

                                int maxAmplitude = 0;
                                for (int k = i; k < endIndex; k++) {
                                    // Math.abs works on the int-promoted short, so -32768 yields
                                    // 32768 and normalises to exactly 1.0.
                                    if (Math.abs(shorts[k]) > maxAmplitude) {
                                        maxAmplitude = Math.abs(shorts[k]);
                                    }
                                }
                                // 归一化到0-1范围
                                float curVolume = maxAmplitude / 32768.0f;
                                // maxVolume is the peak over the whole recording so far, not just
                                // this chunk.
                                if (curVolume > maxVolume) {
                                    maxVolume = curVolume;
                                }
                                waveData[index] = curVolume;
                                index++;
                                i += numSamplesPerWave;
                            }
                            postWave(new Wave(Arrays.copyOf(waveData, index), originStartSeconds, recordingDuration), maxVolume,
                                    (float) recordingDuration);
                            // Only the bytes read are written, and only for kept chunks, so the
                            // PCM file holds audio from startSeconds on.
                            outputStream.write(buffer, 0, read);
                        }
                    } else {
                        // 读取失败
                        stopAndValidate();
                        FileHelper.deleteFile(outputPath2);
                        recording = false;
                        postStop();
                        return;
                    }
                }
                // 主动停止，即recording为false
                if (stopAndValidate()) {
                    postConvertStart();
                    PcmToWavConverter converter = new PcmToWavConverter();
                    // Converts the cache PCM into outputPath. On failure both files are deleted
                    // and onStop is posted.
                    boolean convertSuccess = converter.convert(outputPath2, outputPath, true);
                    if (convertSuccess) {
                        postSuccess(converter.getDuration());
                    } else {
                        FileHelper.deleteFile(outputPath2);
                        FileHelper.deleteFile(outputPath);
                        postStop();
                    }
                } else {
                    String tmp = outputPath2;
                    outputPath2 = null;
                    FileHelper.deleteFile(tmp);
                    postStop();
                }
            } catch (Exception e) {
                // Any exception, including a failed recorder setup, stops everything, deletes
                // whichever paths are set and reports onStop.
                e.printStackTrace();
                stopAndValidate();
                if (!TextUtils.isEmpty(outputPath2)) {
                    FileHelper.deleteFile(outputPath2);
                }
                if (!TextUtils.isEmpty(outputPath)) {
                    FileHelper.deleteFile(outputPath);
                }
                recording = false;
                postStop();
                return;
            } finally {
                // Runs on every exit, including the early returns. It does nothing once
                // stopAndValidate has already released the recorder.
                releaseRecorder();
            }
        }
    }

    public String getOutputPath() {
        return outputPath;
    }
}
