package callbacks;

import net.evretro.hsjpro.model.baidu.CreateResponse;

/** Progress and outcome of a netdisk file operation (upload of a backup part, delete). */
public interface FileOpCallback {
    void onSuccess();

    void onError(String message);

    /** Bytes sent so far and the speed in bytes a second (0 when unknown). */
    void onProgress(long uploaded, long speed);

    /** The netdisk created the uploaded file. */
    void onCreated(CreateResponse createResponse);
}
