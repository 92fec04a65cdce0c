package net.evretro.hsj.paint.anim.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsj.paint.anim.AudioTrackSlice;

/**
 * Decodes audio files to raw PCM (16-bit little endian, stereo, 44100 Hz: the format RecordAudio records and
 * MusicPlay plays) and mixes the slices of the audio tracks: each slice sits at startTime on the timeline for
 * duration seconds and plays its PCM from audioStartTime on, wrapping round after audioTotalDuration; the
 * samples of all slices are scaled by their volume, summed and clipped to 16 bits.
 */
public class AudioMixer {
    public static final int SAMPLE_RATE = 44100;
    public static final int CHANNELS = 2;
    /** Bytes of one stereo frame. */
    private static final int FRAME_BYTES = 2 * CHANNELS;
    /** Playback hands out the mix in chunks of a tenth of a second. */
    private static final int CHUNK_FRAMES = SAMPLE_RATE / 10;
    /** Frames per wave level, as RecordAudio draws them. */
    private static final int WAVE_SAMPLES = 512;

    public interface DecodeListener {
        void onWave(AudioTrackSlice slice, RecordAudio.Wave wave, float maxValue, double decodedSeconds);
    }

    public interface PlaybackListener {
        /** Timeline position (seconds) of the chunk handed out next. */
        void onProgress(float position);

        void onPcmData(byte[] data);

        /** The whole range was played (not called after stop()). */
        void onComplete();
    }

    public static class AudioMixerInput {
        public File file;
        public double startTime;
        public double duration;
        public double audioStartTime;
        public double audioTotalDuration;
        public double volume;
    }

    private final String outputDirectory;
    private final String cacheDirectory;
    private List<AudioMixerInput> inputs = new ArrayList<>();
    private File outputFile;
    private double blockSeconds = 1;
    private boolean reverse;
    private volatile boolean busy;
    private volatile boolean stopRequested;

    /**
     * @param outputDirectory where the decoded PCM files of the slices are kept
     * @param cacheDirectory  where a decode is written before it is moved into place
     */
    public AudioMixer(String outputDirectory, String cacheDirectory) {
        this.outputDirectory = outputDirectory;
        this.cacheDirectory = cacheDirectory;
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    /** Size in bytes of the PCM chunks play() hands out. */
    public static int getBytesPerSecond() {
        return CHUNK_FRAMES * FRAME_BYTES;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Gives each slice its PCM file (output directory + audio file name), decoding the slice's audio file
     * (AudioTrackSlice.getAudioFilePath) when the PCM is missing or when force is set.
     */
    public void prepare(List<AudioTrackSlice> slices, DecodeListener listener, boolean force) {
        for (AudioTrackSlice slice : new ArrayList<>(slices)) {
            String pcmPath = outputDirectory + File.separator + slice.getAudioFileName();
            slice.setPcmAudioFilePath(pcmPath);
            decodeAudio(slice, AudioTrackSlice.getAudioFilePath(slice.getAudioFileName()), pcmPath, listener, force);
        }
    }

    /**
     * Decodes srcPath into pcmPath (a WAV file is read directly, other formats through MediaCodec), telling
     * the listener the wave levels as it goes. Unless force is set, an existing pcmPath is kept as it is.
     *
     * @return the length in seconds, or -1 when the file can't be decoded
     */
    public double decodeAudio(AudioTrackSlice slice, String srcPath, String pcmPath, DecodeListener listener, boolean force) {
        File pcmFile = new File(pcmPath);
        if (!force && pcmFile.length() > 0) {
            return pcmFile.length() / (double) (SAMPLE_RATE * FRAME_BYTES);
        }
        File tmp = new File(cacheDirectory, pcmFile.getName() + ".decoding");
        tmp.getParentFile().mkdirs();
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp))) {
            PcmSink sink = new PcmSink(out, slice, listener);
            if (!decodeWav(srcPath, sink) && !decodeWithCodec(srcPath, sink)) {
                tmp.delete();
                return -1;
            }
            sink.finish();
            out.close();
            pcmFile.getParentFile().mkdirs();
            if (!tmp.renameTo(pcmFile)) {
                pcmFile.delete();
                if (!tmp.renameTo(pcmFile)) {
                    return -1;
                }
            }
            return sink.frames / (double) SAMPLE_RATE;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            tmp.delete();
            return -1;
        }
    }

    /**
     * Sets what play() mixes: the inputs, the file the mix is also written to (null: none) and the length in
     * seconds of the blocks the mix is computed in.
     */
    public void start(List<AudioMixerInput> inputs, File outputFile, double blockSeconds) {
        this.inputs = new ArrayList<>(inputs);
        this.outputFile = outputFile;
        this.blockSeconds = blockSeconds;
    }

    /**
     * Mixes the timeline range [startUs, endUs) (backwards when reverse is set), writes it to the output
     * file if one is set and hands it to the listener chunk by chunk. Returns when the range is done or
     * stop() was called.
     */
    public synchronized void play(long startUs, long endUs, PlaybackListener listener) {
        busy = true;
        stopRequested = false;
        long startFrame = Math.round(startUs / 1e6 * SAMPLE_RATE);
        long endFrame = Math.round(endUs / 1e6 * SAMPLE_RATE);
        int blockFrames = Math.max(CHUNK_FRAMES, (int) (blockSeconds * SAMPLE_RATE));
        List<RandomAccessFile> files = new ArrayList<>();
        OutputStream out = null;
        try {
            for (AudioMixerInput input : inputs) {
                files.add(input.file != null && input.file.isFile() ? new RandomAccessFile(input.file, "r") : null);
            }
            if (outputFile != null) {
                out = new BufferedOutputStream(new FileOutputStream(outputFile));
            }
            int[] sum = new int[blockFrames * CHANNELS];
            byte[] block = new byte[blockFrames * FRAME_BYTES];
            long done = 0;
            long total = endFrame - startFrame;
            while (done < total && !stopRequested) {
                int frames = (int) Math.min(blockFrames, total - done);
                long from = reverse ? endFrame - done - frames : startFrame + done;
                mix(files, from, frames, sum);
                toBytes(sum, frames, reverse, block);
                if (out != null) {
                    out.write(block, 0, frames * FRAME_BYTES);
                }
                for (int c = 0; c < frames && listener != null && !stopRequested; c += CHUNK_FRAMES) {
                    int n = Math.min(CHUNK_FRAMES, frames - c);
                    long position = reverse ? endFrame - done - c : startFrame + done + c;
                    listener.onProgress(position / (float) SAMPLE_RATE);
                    byte[] chunk = new byte[n * FRAME_BYTES];
                    System.arraycopy(block, c * FRAME_BYTES, chunk, 0, chunk.length);
                    listener.onPcmData(chunk);
                }
                done += frames;
            }
            if (out != null) {
                out.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeAll(files, out);
            busy = false;
        }
        if (!stopRequested && listener != null) {
            listener.onComplete();
        }
    }

    public void stop() {
        stopRequested = true;
    }

    /** Forgets the inputs and the output file set by start(). */
    public void release() {
        inputs = new ArrayList<>();
        outputFile = null;
    }

    /** Sums frames [from, from + frames) of all inputs into sum (interleaved stereo, not yet clipped). */
    private void mix(List<RandomAccessFile> files, long from, int frames, int[] sum) throws IOException {
        java.util.Arrays.fill(sum, 0, frames * CHANNELS, 0);
        byte[] buf = new byte[frames * FRAME_BYTES];
        for (int i = 0; i < inputs.size(); i++) {
            AudioMixerInput input = inputs.get(i);
            RandomAccessFile file = files.get(i);
            if (file == null) {
                continue;
            }
            long fileFrames = file.length() / FRAME_BYTES;
            long loopFrames = input.audioTotalDuration > 0
                    ? Math.min(fileFrames, Math.round(input.audioTotalDuration * SAMPLE_RATE)) : fileFrames;
            long sliceStart = Math.round(input.startTime * SAMPLE_RATE);
            long sliceEnd = sliceStart + Math.round(input.duration * SAMPLE_RATE);
            long a = Math.max(from, sliceStart);
            long b = Math.min(from + frames, sliceEnd);
            if (a >= b || loopFrames <= 0) {
                continue;
            }
            long src = Math.round(input.audioStartTime * SAMPLE_RATE) + (a - sliceStart);
            for (long f = a; f < b; ) {
                long pos = src % loopFrames;
                int n = (int) Math.min(b - f, loopFrames - pos);
                file.seek(pos * FRAME_BYTES);
                file.readFully(buf, 0, n * FRAME_BYTES);
                int at = (int) (f - from) * CHANNELS;
                for (int s = 0; s < n * CHANNELS; s++) {
                    short sample = (short) ((buf[2 * s] & 0xff) | (buf[2 * s + 1] << 8));
                    sum[at + s] += (int) (sample * input.volume);
                }
                f += n;
                src += n;
            }
        }
    }

    /** Clips the sums to 16 bits, little endian; reversed frame by frame when playing backwards. */
    private static void toBytes(int[] sum, int frames, boolean reverse, byte[] out) {
        for (int f = 0; f < frames; f++) {
            int dst = reverse ? frames - 1 - f : f;
            for (int c = 0; c < CHANNELS; c++) {
                int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum[f * CHANNELS + c]));
                int o = (dst * CHANNELS + c) * 2;
                out[o] = (byte) v;
                out[o + 1] = (byte) (v >> 8);
            }
        }
    }

    private static void closeAll(List<RandomAccessFile> files, OutputStream out) {
        for (RandomAccessFile file : files) {
            try {
                if (file != null) file.close();
            } catch (IOException ignored) {
            }
        }
        try {
            if (out != null) out.close();
        } catch (IOException ignored) {
        }
    }

    /** Reads a RIFF/WAVE file with 16-bit PCM; false when srcPath is no such file. */
    private static boolean decodeWav(String srcPath, PcmSink sink) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(srcPath)))) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                return false;
            }
            in.skipBytes(4);
            in.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) {
                return false;
            }
            int channels = 0, rate = 0, bits = 0;
            while (true) {
                in.readFully(id);
                int size = Integer.reverseBytes(in.readInt());
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    int format = Short.reverseBytes(in.readShort());
                    channels = Short.reverseBytes(in.readShort());
                    rate = Integer.reverseBytes(in.readInt());
                    in.skipBytes(6);
                    bits = Short.reverseBytes(in.readShort());
                    in.skipBytes(size - 16);
                    if (format != 1 || bits != 16 || channels < 1) {
                        return false;
                    }
                } else if ("data".equals(chunk)) {
                    if (rate == 0) {
                        return false;
                    }
                    sink.setFormat(rate, channels);
                    sink.write(in, size);
                    return true;
                } else {
                    in.skipBytes(size + (size & 1));
                }
            }
        } catch (EOFException e) {
            return false;
        }
    }

    /** Decodes any format the device's codecs know (mp3, aac, ...). */
    private static boolean decodeWithCodec(String srcPath, PcmSink sink) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(srcPath);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = extractor.getTrackFormat(i);
                    break;
                }
            }
            if (format == null) {
                return false;
            }
            sink.setFormat(format.getInteger(MediaFormat.KEY_SAMPLE_RATE), format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        inputDone = size < 0;
                        codec.queueInputBuffer(in, 0, Math.max(size, 0), extractor.getSampleTime(),
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        extractor.advance();
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    sink.setFormat(outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                } else if (out >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(out);
                    byte[] bytes = new byte[info.size];
                    data.position(info.offset);
                    data.get(bytes);
                    sink.write(new java.io.ByteArrayInputStream(bytes), bytes.length);
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return sink.frames > 0;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * Turns 16-bit PCM of any rate and channel count into stereo 44100 Hz (first two channels, mono doubled,
     * linear resampling), writes it out and collects the wave levels (peak of every 512 samples / 32768).
     */
    private static final class PcmSink {
        private final OutputStream out;
        private final AudioTrackSlice slice;
        private final DecodeListener listener;
        private final byte[] frameBytes = new byte[FRAME_BYTES];
        private int channels = CHANNELS;
        private double step = 1;
        private double pos;
        private short[] prev;
        private long frames;
        private float maxValue;
        private final float[] levels = new float[64];
        private int levelCount;
        private int peak;
        private int peakSamples;
        private double waveStart;

        PcmSink(OutputStream out, AudioTrackSlice slice, DecodeListener listener) {
            this.out = out;
            this.slice = slice;
            this.listener = listener;
        }

        void setFormat(int rate, int channels) {
            this.channels = channels;
            this.step = rate / (double) SAMPLE_RATE;
        }

        void write(InputStream in, int bytes) throws IOException {
            int inFrameBytes = 2 * channels;
            byte[] raw = new byte[inFrameBytes];
            for (int read = 0; read + inFrameBytes <= bytes; read += inFrameBytes) {
                int n = 0;
                while (n < inFrameBytes) {
                    int more = in.read(raw, n, inFrameBytes - n);
                    if (more < 0) {
                        return;
                    }
                    n += more;
                }
                short[] cur = new short[CHANNELS];
                for (int c = 0; c < CHANNELS; c++) {
                    int ch = Math.min(c, channels - 1);
                    cur[c] = (short) ((raw[2 * ch] & 0xff) | (raw[2 * ch + 1] << 8));
                }
                if (prev != null) {
                    emitUntil(cur);
                }
                prev = cur;
            }
        }

        /** Emits the output frames lying between the previous input frame (0) and cur (1). */
        private void emitUntil(short[] cur) throws IOException {
            while (pos < 1) {
                for (int c = 0; c < CHANNELS; c++) {
                    short v = (short) Math.round(prev[c] + (cur[c] - prev[c]) * pos);
                    frameBytes[2 * c] = (byte) v;
                    frameBytes[2 * c + 1] = (byte) (v >> 8);
                    addLevel(v);
                }
                out.write(frameBytes);
                frames++;
                pos += step;
            }
            pos -= 1;
        }

        /** Emits what is left of the last input frame. */
        void finish() throws IOException {
            if (prev != null) {
                emitUntil(prev);
            }
            flushWave();
        }

        private void addLevel(short v) {
            peak = Math.max(peak, Math.abs((int) v));
            if (++peakSamples == WAVE_SAMPLES) {
                float level = peak / 32768f;
                maxValue = Math.max(maxValue, level);
                levels[levelCount++] = level;
                peak = 0;
                peakSamples = 0;
                if (levelCount == levels.length) {
                    flushWave();
                }
            }
        }

        void flushWave() {
            if (levelCount == 0) {
                return;
            }
            double end = frames / (double) SAMPLE_RATE;
            if (listener != null) {
                listener.onWave(slice, new RecordAudio.Wave(java.util.Arrays.copyOf(levels, levelCount), waveStart, end), maxValue, end);
            }
            waveStart = end;
            levelCount = 0;
        }
    }
}
