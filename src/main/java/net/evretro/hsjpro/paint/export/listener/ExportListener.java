package net.evretro.hsjpro.paint.export.listener;

/** Told how an export of the canvas (a video, a GIF) goes: started, progress (percent), the written file or the error, finished. */
public interface ExportListener {
    void onStart();

    void onProgress(Object progress);

    void onSuccess(Object result);

    void onFailure(Object error);

    /** After every export, done or failed. */
    void onFinish();
}
