package net.evretro.hsjpro.activities;

import codec.StringDecoder;

public class SpeedUpdateRunnable implements Runnable {
    public final DownloadCallback callback;
    public final float speed;

    public SpeedUpdateRunnable(DownloadCallback callback, float speed) {
        this.callback = callback;
        this.speed = speed;
    }

    @Override
    public void run() {
        String unit = StringDecoder.decode("");
        float speedTemp = speed;
        String speedStr = ((int) speedTemp) + "";
        if (speed > 1024) {
            speedStr = String.format(StringDecoder.decode(""), (speed / 1024f));
            unit = StringDecoder.decode("");
        }
        if (BackupActivity.getDownloadSpeedText(callback.activity) != null)
            BackupActivity.getDownloadSpeedText(callback.activity).setText(speedStr + unit + StringDecoder.decode(""));
    }
}
