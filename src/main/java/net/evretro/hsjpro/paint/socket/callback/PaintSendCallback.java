/*
 * Abstract callbacks a paint-message sender's caller implements to receive failure, progress,
 * completion and okhttp3 response events; every hook must be overridden.
 */
package net.evretro.hsjpro.paint.socket.callback;

import okhttp3.Response;

public abstract class PaintSendCallback {

    public abstract void onFailed(int code, String message);

    public abstract void onFinished();

    public abstract void onProgress(int progress, int total);

    public abstract void onRequestFailed(Throwable error, Response response);

    public abstract void onResponse(Response response);

    public abstract void onSent(int code, String message);
}
