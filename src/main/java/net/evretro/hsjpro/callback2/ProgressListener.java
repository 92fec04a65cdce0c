package net.evretro.hsjpro.callback2;

/**
 * 进度变化监听
 */
public interface ProgressListener {
    void onProgress(int progress);

    void onCancel();
}
