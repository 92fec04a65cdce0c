package net.evretro.hsjpro.paint.gif.encoder;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.paint.gif.FrameSequence;
import net.evretro.hsjpro.paint.gif.FrameSink;
import net.evretro.hsjpro.paint.gif.ProgressListener;

/**
 * Encode a video from a list of bitmaps.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BitmapVideoEncoder {

    // Debugging
    private static final String tag = StringDecryptor.decrypt("");

    private final File outputFile;
    private final int frameRate;
    private final int bitRate;
    private final FrameSequence<Bitmap> frames;
    private final ProgressListener progressListener;

    // Settings
    private MediaCodec codec;
    private MediaMuxer muxer;
    private int colorFormat;

    //Control
    public boolean running;
    private int trackIndex;
    private boolean muxerStarted;

    /**
     * Constructor of the class.
     * @param frameRate Frame rate of the video.
     * @param outputFile Output file for the video.
     * @param bitRate (optional) set a custom bit rate (quality) of the video.
     */
    public BitmapVideoEncoder(FrameSequence<Bitmap> frames, int frameRate, File outputFile, int bitRate, ProgressListener progressListener) {
        this.frameRate = frameRate;
        this.outputFile = outputFile;
        this.bitRate = bitRate;
        this.frames = frames;
        this.progressListener = progressListener;
        running = false;
        trackIndex = 0;
        this.muxerStarted = false;
    }

    /**
     * Initialize the MediaCodec stuff.
     * @param width Width of the bitmaps.
     * @param height Height of the bitmaps.
     */
    private void configureEncoder(int width, int height) {
        int bitMode = this.bitRate;

        if(bitMode == 0)
            bitMode = width * height * 3;

        int[] colorFormats = getColorFormats();

        // Search YUV Encoder
        for(int colorFormat: colorFormats) {
            if(colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                this.colorFormat = colorFormat;
                break;
            }
        }

        if(this.colorFormat <= 0)
            this.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(StringDecryptor.decrypt(""), width, height);
        mediaFormat.setInteger(StringDecryptor.decrypt(""), this.colorFormat);
        mediaFormat.setInteger(StringDecryptor.decrypt(""), bitMode);
        mediaFormat.setInteger(StringDecryptor.decrypt(""), this.frameRate);
        mediaFormat.setInteger(StringDecryptor.decrypt(""), 10);

        try {
            this.codec = MediaCodec.createEncoderByType(StringDecryptor.decrypt(""));
            this.muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        this.codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        this.codec.start();
        this.running = true;
    }

    private long computePresentationTime(long frameIndex) {
        return 132 + frameIndex * 1000000 / this.frameRate;
    }

    private void drainEncoder(boolean endOfStream, MediaCodec.BufferInfo bufferInfo) {
        ByteBuffer[] encoderOutputBuffers = null;

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
            encoderOutputBuffers = this.codec.getOutputBuffers();

        if(endOfStream) {
            try {
                this.codec.signalEndOfInputStream();
            } catch (Exception ignored) {
            }
        }

        while(true) {
            int encoderStatus = this.codec.dequeueOutputBuffer(bufferInfo, 10000);

            if(encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if(endOfStream) {
                    Log.i(tag, StringDecryptor.decrypt(""));
                } else {
                    break;
                }
            } else if(encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if(this.muxerStarted)
                    throw new RuntimeException(StringDecryptor.decrypt(""));

                MediaFormat newFormat = codec.getOutputFormat();
                this.trackIndex = this.muxer.addTrack(newFormat);
                this.muxer.start();
                this.muxerStarted = true;
            } else if(encoderStatus < 0) {
                Log.i(tag, StringDecryptor.decrypt("") + encoderStatus);
            } else {
                ByteBuffer encodedData;

                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
                    encodedData = encoderOutputBuffers[encoderStatus];
                else
                    encodedData = this.codec.getOutputBuffer(encoderStatus);

                if(encodedData == null)
                    throw new RuntimeException(StringDecryptor.decrypt("") + encoderStatus + StringDecryptor.decrypt(""));

                if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.d(tag, StringDecryptor.decrypt(""));
                    bufferInfo.size = 0;
                }

                if(bufferInfo.size != 0) {
                    if(this.muxerStarted) {
                        encodedData.position(bufferInfo.offset);
                        encodedData.limit(bufferInfo.offset + bufferInfo.size);
                        Log.d(tag, StringDecryptor.decrypt("") + bufferInfo.offset
                                + StringDecryptor.decrypt("") + bufferInfo.size
                                + StringDecryptor.decrypt("") + bufferInfo.presentationTimeUs);
                        try {
                            this.muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                        } catch (Exception e) {
                            Log.i(tag, StringDecryptor.decrypt(""));
                        }
                    } else {
                        throw new RuntimeException(StringDecryptor.decrypt(""));
                    }
                }

                this.codec.releaseOutputBuffer(encoderStatus, false);

                if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if(!endOfStream) {
                        Log.i(tag, StringDecryptor.decrypt(""));
                    } else {
                        Log.i(tag, StringDecryptor.decrypt(""));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Convert a Bitmap to a YUV420Planar byte array.
     * @param yuv420Planar result of the conversion.
     * @param argb Original Bitmap.
     * @param width Width of the bitmap.
     * @param height Height of the bitmap.
     */
    private void convertToYuv420Planar(byte[] yuv420Planar, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0;
        int uIndex = frameSize;
        int vIndex = frameSize + (frameSize / 4);
        int Y;
        int U;
        int V;

        int a, R, G, B;
        int argbIndex = 0;

        // ---YUV Conversion---
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                a = (argb[argbIndex] & 0xff000000) >> 24; // a is not used
                R = (argb[argbIndex] & 0xff0000) >> 16;
                G = (argb[argbIndex] & 0xff00) >> 8;
                B = (argb[argbIndex] & 0xff) >> 0;

                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // Chroma is sampled on every other pixel of every other scanline.
                yuv420Planar[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                if (j % 2 == 0 && argbIndex % 2 == 0) {
                    yuv420Planar[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv420Planar[uIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }
                argbIndex++;
            }
        }
    }

    /**
     * Convert a Bitmap to a YUV420SemiPlanar byte array.
     * @param yuv420SemiPlanar result of the conversion.
     * @param argb Original Bitmap.
     * @param width Width of the bitmap.
     * @param height Height of the bitmap.
     */
    private void convertToYuv420SemiPlanar(byte[] yuv420SemiPlanar, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int Y;
        int U;
        int V;

        int a, R, G, B;
        int argbIndex = 0;

        // ---YUV Conversion---
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                a = (argb[argbIndex] & 0xff000000) >> 24; // a is not used
                R = (argb[argbIndex] & 0xff0000) >> 16;
                G = (argb[argbIndex] & 0xff00) >> 8;
                B = (argb[argbIndex] & 0xff) >> 0;

                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // Interleaved UV plane, sampled on every other pixel of every other scanline.
                yuv420SemiPlanar[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                if (j % 2 == 0 && argbIndex % 2 == 0) {
                    yuv420SemiPlanar[uvIndex] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    yuv420SemiPlanar[uvIndex+1] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    uvIndex+=2;
                }
                argbIndex++;
            }
        }
    }

    /**
     * Convert a Bitmap to a YUV pixel array.
     * @param width Width of the bitmap.
     * @param height Height of the bitmap.
     * @param bitmap Bitmap to convert.
     * @return YUV pixel array.
     */
    private byte[] bitmapToYuv(int width, int height, Bitmap bitmap) {
        final int frameSize = width * height;
        int[] argb = new int[frameSize];

        // Convert bitmap to pixel array ARGB
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);

        byte[] yuv420 = new byte[width * height * 3 / 2];

        // Convert to YUV
        switch (this.colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                convertToYuv420Planar(yuv420, argb, width, height);
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                convertToYuv420SemiPlanar(yuv420, argb, width, height);
                break;
        }

        return yuv420;
    }

    private int alignTo16(int i) {
        return (i / 16) * 16;
    }

    /**
     * Return an array of the supported color formats.
     * @return array of supported color formats.
     */
    public int[] getColorFormats() {
        int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo codecInfo = null;

        // Search supported formats for the encoder.
        for(int i = 0; i < numCodecs && codecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder())
                continue;

            String[] types = info.getSupportedTypes();
            boolean found = false;

            for(int j = 0; j < types.length && !found; j++) {
                if (types[j].equals(StringDecryptor.decrypt("")))
                    found = true;
            }
            if(!found)
                continue;

            codecInfo = info;
        }

        Log.d(tag, StringDecryptor.decrypt("") + codecInfo.getName() + StringDecryptor.decrypt(""));

        // Return the color formats the encoder supports for the type.
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo
                .getCapabilitiesForType(StringDecryptor.decrypt(""));

        return capabilities.colorFormats;
    }

    public void release() {
        this.running = false;
        if(this.codec != null) {
            try {
                this.codec.stop();
            } catch(IllegalStateException ignored) { }

            this.codec.release();
        }

        if(this.muxer != null) {
            try {
                if (this.muxerStarted) {
                    this.muxer.stop();
                    this.muxer.release();
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        if(this.frames instanceof FrameSink)
            ((FrameSink<Bitmap>) this.frames).finish();
    }

    public boolean encodeFrames(Bitmap firstFrame) {
        this.running = true;
        long generateIndex = 0;

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        ByteBuffer[] inputBuffers = null;
        Bitmap bitmap = firstFrame;

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            inputBuffers = this.codec.getInputBuffers();
        }

        while(this.running) {
            int inputBufferIndex = this.codec.dequeueInputBuffer(10000);

            if(inputBufferIndex >= 0) {
                long ptsUsec = computePresentationTime(generateIndex);
                if(generateIndex >= this.frames.size()){
                    // Set the flag of end of stream
                    this.codec.queueInputBuffer(inputBufferIndex, 0, 0, ptsUsec, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    this.running = false;
                    drainEncoder(true, bufferInfo);
                } else {
                    if(bitmap == null)
                        bitmap = this.frames.next();

                    if(bitmap == null) {
                        this.running = false;
                        return false;
                    }

                    int width = alignTo16(bitmap.getWidth());
                    int height = alignTo16(bitmap.getHeight());
                    byte[] data = bitmapToYuv(width, height, bitmap);

                    if(this.frames instanceof FrameSink)
                        ((FrameSink<Bitmap>) this.frames).write(bitmap);

                    ByteBuffer inputBuffer;

                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
                        inputBuffer = inputBuffers[inputBufferIndex];
                    else
                        inputBuffer = this.codec.getInputBuffer(inputBufferIndex);

                    inputBuffer.clear();
                    inputBuffer.put(data);
                    this.codec.queueInputBuffer(inputBufferIndex, 0, data.length, ptsUsec, 0);
                    drainEncoder(false, bufferInfo);
                    bitmap = null;
                }
                progressListener.onProgress((int)(96*generateIndex/this.frames.size()) + 2);
                generateIndex++;
            } else {
                Log.i(tag, StringDecryptor.decrypt(""));
                try{
                    Thread.sleep(50);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Use the FrameSequence to write a video.
     */
    public boolean encode(){
        try {
            Bitmap bitmap;

            if(this.frames instanceof FrameSink)
                ((FrameSink<Bitmap>) this.frames).prepare();

            if(this.frames.size() <= 0)
                return false;

            progressListener.onProgress(1);
            bitmap = this.frames.next();

            if(bitmap == null)
                return false;

            configureEncoder(alignTo16(bitmap.getWidth()), alignTo16(bitmap.getHeight()));

            if(!this.running)
                return false;

            progressListener.onProgress(2);
            return encodeFrames(bitmap);
        } finally {
            release();
            progressListener.onProgress(100);
        }
    }
}
