/*
 * Keeps one OkHttp WebSocket open to a fixed URL, reconnecting after failures and passing each
 * decoded message to the registered BaseSocketActivity instances. State is an int read and written
 * through synchronized accessors: reconnect starts a connection only from -1 or 2, onOpen moves it
 * to 1, and closes and failures drop it back to -1 or 2. Failures schedule retries one second
 * apart on handler, up to maxRetries times, reporting progress each time, and then report
 * onFinished. Lifecycle events reach PaintSendCallback through handler when they arrive off the
 * main thread, while decoded messages go to the activities directly from the listener.
 */
package net.evretro.hsjpro.paint.socket;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.activities.BaseSocketActivity;
import net.evretro.hsjpro.paint.socket.callback.PaintSendCallback;
import net.evretro.hsjpro.paint.model.WebSocketDataEntity;
import net.evretro.hsjpro.utils.JsonUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class SocketClient {

    /**
     * Counts retries since the last open or pause. With maxRetries 5, the sixth failure in a row
     * reports onFinished instead of retrying.
     */
    private int retryCount = 0;
    private int maxRetries = 5;
    private String url;
    /**
     * Bound to the looper of the thread that builds this client, which must have one; retries and
     * posted callbacks run there.
     */
    private Handler handler = new Handler();
    /**
     * When true, a failure ends the session with onFinished instead of retrying.
     */
    private boolean reconnectOnFailure = false;
    // -1 未连接，0 连接中，1 已连接，2 等待重连
    private int state = -1;

    /**
     * Set only in onOpen and cleared by resetSocket, so a connection that is still opening is not
     * held here.
     */
    private WebSocket webSocket;
    private OkHttpClient client;
    private Request request;
    private SocketListener listener;
    private PaintSendCallback callback;
    /**
     * Receivers of decoded messages; addActivity keeps each one listed once.
     */
    private ArrayList<BaseSocketActivity> activities = new ArrayList<>();

    /**
     * Reports progress as the number of retries already scheduled, then reconnects unless a
     * connection is already opening or open.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (SocketClient.this.callback != null) {
                SocketClient.this.callback.onProgress(retryCount, maxRetries);
            }
            SocketClient.this.reconnect();
        }
    };
    /**
     * Set by pause. While it is set, an open that arrives is closed at once and no retry is
     * scheduled.
     */
    private boolean paused;

    private Lock lock = new ReentrantLock();

    public SocketClient(String url, PaintSendCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    private void resetRetry() {
        handler.removeCallbacks(retryRunnable);
        retryCount = 0;
    }

    /**
     * Acts only from -1 (closed) or 2 (waiting to retry). State 0 is set before connecting, so a
     * second call during the attempt does nothing.
     */
    private synchronized void reconnect() {
        final int state = readState();

        if (state != 0 && state != 1) {
            setState(0);
            connect();
        }
    }

    /**
     * close returns false when the socket is already closing or closed. onClosed is then called
     * directly with 1001, so the callback still hears of the close.
     */
    private void closeSocket() {
        if (state == -1) {
            return;
        }
        resetRetry();
        if (webSocket != null) {
            if (!webSocket.close(1000, StringDecryptor.decrypt("BhwYHRMDQRMcBwAP"))) {
                if (listener != null) {
                    listener.onClosed(webSocket, 1001, StringDecryptor.decrypt("CREEHwACABxQCx8FAxc="));
                }
            }
        }
        setState(-1);
    }

    private synchronized int readState() {
        return state;
    }

    /**
     * Client, request and listener are built on first use and reused afterwards, so every attempt
     * shares the same settings; the socket itself arrives later through onOpen.
     */
    private void connect() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(5_000L, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        if (request == null) {
            request = new Request.Builder()
                    .url(url)
                    .build();
        }
        if (listener == null) {
            listener = new SocketListener();
        }
        // 用显式锁控制并发创建 {@link WebSocket}。
        try {
            // If the thread is interrupted while waiting for the lock, no socket is requested.
            lock.lockInterruptibly();
            try {
                client.newWebSocket(request, listener);
            } finally {
                lock.unlock();
            }
        } catch (InterruptedException ignored) {
        }
    }

    private synchronized void setState(int state) {
        this.state = state;
    }

    /**
     * Binary frames are decompressed by PaintPacketCodec, and a null result is dropped silently.
     * This runs on the listener's thread, not through handler.
     */
    private synchronized void dispatchBinary(ByteString bs) {
        WebSocketDataEntity entity = PaintPacketCodec.decompressEntity(bs.toByteArray());
        if (entity != null) {
            for (int i = 0; i < activities.size(); i++) {
                activities.get(i).onSocketMessage(entity);
            }
        }
    }

    /**
     * Text frames are parsed as JSON into the same entity type and dispatched the same way.
     */
    private synchronized void dispatchText(String message) {
        WebSocketDataEntity entity = JsonUtils.parseValue(WebSocketDataEntity.class, message);
        if (entity != null) {
            for (int i = 0; i < activities.size(); i++) {
                activities.get(i).onSocketMessage(entity);
            }
        }
    }

    /**
     * Returns state to -1 so a later reconnect can start again.
     */
    private synchronized void resetSocket() {
        webSocket = null;
        setState(-1);
    }

    /**
     * Stops the client's worker threads and nulls client, so the next connect builds a fresh one.
     */
    public synchronized void shutdown() {
        if (client != null) {
            client.dispatcher().executorService().shutdown();
            client = null;
        }
    }

    /**
     * Read without the lock, unlike readState.
     */
    public int getState() {
        return this.state;
    }

    public void addActivity(BaseSocketActivity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Clears paused and reconnects, which does nothing if a connection is already opening or open.
     */
    public void resume() {
        paused = false;
        reconnect();
    }

    public void setReconnectOnFailure(boolean reconnectOnFailure) {
        this.reconnectOnFailure = reconnectOnFailure;
    }

    /**
     * Cancels any pending retry, closes the socket, and leaves state at -1.
     */
    public void pause() {
        paused = true;
        closeSocket();
    }

    public void removeActivity(BaseSocketActivity activity) {
        activities.remove(activity);
    }

    /**
     * State 2 marks a retry as pending. Once the limit is reached, onFinished runs (through
     * handler when off the main thread) and state ends at -1.
     */
    public void scheduleRetry() {
        if (paused || reconnectOnFailure) {
            return;
        }
        setState(2);
        if (retryCount >= maxRetries) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished();
                    }
                });
            } else {
                callback.onFinished();
            }
            setState(-1);
        } else {
            handler.postDelayed(retryRunnable, 1000L);
            retryCount++;
        }
    }

    public class SocketListener extends WebSocketListener {

        public SocketListener() {
            StringDecryptor.decrypt("LRACHyUKAyMfCxgPBD4GEgQVBhYY");
        }

        @Override
        public void onClosed(final WebSocket webSocket, final int code, final String reason) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(code, reason);
                    }
                });
            } else {
                callback.onFailed(code, reason);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, final int code, final String reason) {
            // Answers the server's close with code 1000 and drops the socket before telling the
            // callback.
            webSocket.close(1000, StringDecryptor.decrypt("BhwYHRMDQRMcBwAP"));
            resetSocket();

            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSent(code, reason);
                    }
                });
            } else {
                callback.onSent(code, reason);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
            // resetSocket sets -1 first, then scheduleRetry moves state to 2, so the delayed
            // reconnect is allowed to run.
            resetSocket();

            if (!reconnectOnFailure) {
                scheduleRetry();
            } else {
                resetRetry();
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinished();
                        }
                    });
                } else {
                    callback.onFinished();
                }
            }
            // onRequestFailed is always sent, after whichever of the retry or finish paths ran.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRequestFailed(t, response);
                    }
                });
            } else {
                callback.onRequestFailed(t, response);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            dispatchText(text);
        }

        @Override
        public void onOpen(WebSocket webSocket, final Response response) {
            // An open that arrives after pause is refused, so no socket is kept while paused and
            // state stays as pause left it.
            if (paused) {
                webSocket.close(1000, StringDecryptor.decrypt("BhwYHRMDQRMcBwAP"));
                return;
            }
            SocketClient.this.webSocket = webSocket;
            // A successful open cancels any pending retry and resets the retry count to zero.
            setState(1);
            resetRetry();
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            } else {
                callback.onResponse(response);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            dispatchBinary(bytes);
        }

    }

}
