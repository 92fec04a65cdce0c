package net.evretro.hsjpro.paint.export.writer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;

import net.evretro.hsjpro.paint.export.listener.ExportListener;
import net.evretro.hsjpro.paint.gif.FrameSink;
import net.evretro.hsjpro.paint.gif.encoder.GifEncoder;

/** Writes the canvas's frames as a looping GIF; with the background hidden its empty pixels stay transparent. */
public class FrameSequenceWriter {
    public static void write(final FrameSink<Bitmap> frames, final int frameRate, final ExportListener listener, final String savePath,
                             final int quality, final boolean bgHide) {
        new Thread(() -> {
            listener.onStart();
            boolean done = false;
            try (FileOutputStream out = new FileOutputStream(savePath)) {
                GifEncoder encoder = new GifEncoder();
                encoder.setQuality(quality);
                encoder.setFrameRate(Math.max(1, frameRate));
                encoder.setRepeat(0);
                if (bgHide) {
                    encoder.setTransparent(Color.TRANSPARENT);
                }
                done = encoder.start(out);
                frames.prepare();
                int total = frames.size();
                for (int i = 0; done && frames.hasNext(); i++) {
                    done = encoder.addFrame(frames.next(), false, 0);
                    listener.onProgress(100 * (i + 1) / total);
                }
                frames.finish();
                done = done && encoder.finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (done) {
                listener.onSuccess(savePath);
            } else {
                listener.onFailure(savePath);
            }
            listener.onFinish();
        }).start();
    }
}
