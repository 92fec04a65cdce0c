package download;

import okhttp3.Call;

/** Progress and outcome of downloading one backup part from the netdisk. */
public interface DownloadListener {
    /** Bytes a second. */
    void onSpeed(float speed);

    /** The request, so it can be cancelled. */
    void onCallCreated(Call call);

    /** Bytes read so far (-1 when done). */
    void onProgress(long bytesRead);

    /** The downloaded file's path. */
    void onSuccess(String path);

    void onError(String message);
}
