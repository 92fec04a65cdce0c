package net.evretro.paintlib.views;

public class GifPreviewTask implements Runnable {
    public final PaintView paintView;
    public final int frameId;
    public final long delayMs;

    public GifPreviewTask(PaintView paintView, int frameId, long delayMs) {
        this.paintView = paintView;
        this.frameId = frameId;
        this.delayMs = delayMs;
    }
    @Override
    public void run() {
        if (paintView.mIsPaused){
            paintView.mGifPreviewHandler.post(this::stopPreview);
        }else{
            if (paintView.checkGLContextValid()){
                paintView.gifPreviewFrameIndexIncrease();
                paintView.requestRender(null, -1);
                paintView.mGifPreviewHandler.postDelayed(new GifFrameCheckRunnable(this, this), delayMs);
                long now =  System.currentTimeMillis();
                if (now - paintView.mWigglyDrawLastAutoSaveTime > 1000){
                    paintView.autoSaveDraft(false, 0);
                    paintView.mWigglyDrawLastAutoSaveTime = now;
                }
            }else {
                paintView.mGifPreviewHandler.postDelayed(this, 500);
            }
        }
    }
    private void stopPreview(){
        paintView.stopPreviewGif();
    }
}
