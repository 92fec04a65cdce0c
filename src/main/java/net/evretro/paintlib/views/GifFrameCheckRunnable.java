package net.evretro.paintlib.views;

public class GifFrameCheckRunnable implements Runnable {
    public final GifPreviewTask task;
    public final Runnable runnable;
    public GifFrameCheckRunnable(GifPreviewTask task, Runnable runnable) {
        this.task = task;
        this.runnable = runnable;
    }
    @Override
    public void run() {
        if (!task.paintView.mGifMakeData.isPlaying()){
            int selFrameId = task.paintView.mGifMakeData.getSelFrameId();
            if (selFrameId!=task.frameId){
                task.paintView.changeLayersInfoBySelFrameId(selFrameId);
            }
        }else{
            task.paintView.queueEvent(runnable, false);
        }
    }
}
