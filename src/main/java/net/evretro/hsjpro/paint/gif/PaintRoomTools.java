package net.evretro.hsjpro.paint.gif;

import android.graphics.Bitmap;

import net.evretro.hsjpro.paint.views.PaintView;

public class PaintRoomTools implements FrameSink<Bitmap> {

    private PaintView paintView = null;
    private boolean includeOverlay;
    private boolean includeStroke;
    private boolean omitFinalFrame;

    private final Object lock = new Object();
    private Bitmap currentFrame;
    private int frameIndex = 0;

    public PaintRoomTools(PaintView view, boolean includeOverlay, boolean includeStroke, boolean omitFinalFrame) {
        this.paintView = view;
        this.includeOverlay = includeOverlay;
        this.includeStroke = includeStroke;
        this.omitFinalFrame = omitFinalFrame;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void write(Bitmap input) {

    }

    @Override
    public void finish() {
        paintView.finishGenGifFrame();
    }

    @Override
    public boolean hasNext() {
        return frameIndex < size();
    }

    @Override
    public int size() {
        return paintView.getGifMakeData().getFrames().size() + (omitFinalFrame ? 0 : 1);
    }

    @Override
    public Bitmap next() {
        synchronized (lock) {
            currentFrame = null;
            paintView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (paintView.checkGLContextValid()) {
                            currentFrame = paintView.genGifFrameBitmap(frameIndex, includeOverlay, includeStroke, omitFinalFrame);
                        }
                        lock.notifyAll();
                    }
                }
            });
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            frameIndex ++;
            return currentFrame;
        }
    }
}
