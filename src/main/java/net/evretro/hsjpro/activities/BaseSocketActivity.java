/*
 * Runs a SocketClient only while there is a live connection to keep. connectSocket creates and
 * resumes the client and remembers its url and listener. onPause posts the timeout task; onResume
 * first clears every pending handler message, then either re-registers the existing client or, if
 * the task already closed it, rebuilds it from the remembered url and listener and calls
 * onReconnected. finish and onDestroy cancel pending tasks and close the client.
 */
package net.evretro.hsjpro.activities;

import android.os.Handler;

import net.evretro.hsjpro.paint.socket.callback.PaintSendCallback;
import net.evretro.hsjpro.paint.socket.SocketClient;
import net.evretro.hsjpro.paint.model.WebSocketDataEntity;

/**
 * Activity 基类，继承自 BaseActivity，负责管理 SocketClient 的生命周期。
 *
 * <p>进入后台 90 秒后若连接仍存在则主动关闭并置标志位，
 * 切回前台时据此重新建立连接。
 *
 * <p>派生类只需在需要连接 socket 时调用 {@link #connectSocket}。
 */
public abstract class BaseSocketActivity extends BaseActivity {

    /**
     * 当前的 SocketClient 实例，未连接时为 null。
     */
    protected SocketClient socketClient;

    /**
     * Kept from connectSocket so that onResume can reconnect with the same url and listener.
     */
    private String socketUrl;
    private PaintSendCallback socketListener;
    private Handler handler = new Handler();

    /**
     * 进入后台超时关闭 socket 后置 true，切回前台时据此重新连接并复位。
     */
    private boolean reconnectPending = false;

    private Runnable pauseTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // A missing client, or one whose state is -1, is left alone and reconnectPending stays
            // unchanged.
            if (socketClient == null || socketClient.getState() == -1) {
                return;
            }
            closeSocket();
            reconnectPending = true;
        }
    };

    /**
     * 创建 socket 连接，派生类调用此方法建立连接。
     */
    protected final void connectSocket(String url, PaintSendCallback listener) {
        socketUrl = url;
        socketListener = listener;
        socketClient = new SocketClient(url, listener);
        socketClient.resume();
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels a pending timeout so that it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        closeSocket();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        closeSocket();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (socketClient != null) {
            // While in the background the client is told to reconnect on failure; onResume turns
            // this off again.
            socketClient.setReconnectOnFailure(true);
        }
        handler.postDelayed(pauseTimeoutTask, 90 * 1000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeCallbacksAndMessages(null);
        if (socketClient != null) {
            socketClient.addActivity(this);
            socketClient.setReconnectOnFailure(false);
        } else if (reconnectPending) {
            connectSocket(socketUrl, socketListener);
            socketClient.addActivity(this);
            reconnectPending = false;
            onReconnected();
        }
    }

    /** 从后台恢复并重新连接后回调，子类可在 override 中重置业务状态。 */
    protected void onReconnected() {
    }

    /**
     * 处理 socket 消息，子类 override。
     *
     * @param resp 已解析的 WebSocketDataEntity
     */
    public void onSocketMessage(WebSocketDataEntity resp) {}

    /**
     * Detaches this activity, pauses and shuts down the client, then drops it; a second call finds
     * null and does nothing.
     */
    private void closeSocket() {
        if (socketClient != null) {
            socketClient.removeActivity(this);
            socketClient.pause();
            socketClient.shutdown();
            socketClient = null;
        }
    }
}
