package net.evretro.hsjpro.paint.gif;

public interface ProgressListener {

    void onProgress(int progress);
}
