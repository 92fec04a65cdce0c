package net.evretro.hsjpro.paint.export.writer;

import android.graphics.Bitmap;

import java.io.File;

import net.evretro.hsjpro.paint.export.listener.ExportListener;
import net.evretro.hsjpro.paint.gif.FrameSink;
import net.evretro.hsjpro.paint.gif.encoder.BitmapVideoEncoder;

/** Writes the canvas's frames as a video file at the GIF frame rate. */
public class LayeredFileWriter {
    /** The video's bit rate: 4 Mbit/s. */
    private static final int BIT_RATE = 4000000;

    public static void write(final FrameSink<Bitmap> frames, final int frameRate, final ExportListener listener, final String savePath) {
        new Thread(() -> {
            listener.onStart();
            boolean done = new BitmapVideoEncoder(frames, Math.max(1, frameRate), new File(savePath), BIT_RATE,
                    listener::onProgress).encode();
            if (done) {
                listener.onSuccess(savePath);
            } else {
                listener.onFailure(savePath);
            }
            listener.onFinish();
        }).start();
    }
}
