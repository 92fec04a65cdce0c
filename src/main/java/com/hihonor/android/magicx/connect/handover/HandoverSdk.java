/*
 * Public entry point for handover: a lazily created singleton that forwards register, unregister
 * and both send calls to the one HandoverSdkDelegate it owns, and returns the delegate's int
 * result unchanged. The constants define the result codes, error codes, device-state strings and
 * message-type names shared with calling apps.
 */
package com.hihonor.android.magicx.connect.handover;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

public class HandoverSdk {
    /**
     * Passed to the remote service on each registration attempt in registerHandoverToService.
     */
    public static final String SDK_VERSION = "1.0.0.300";

    public static final int HANDOVER_OK = 0;

    /**
     * Delegate methods return HANDOVER_ERR for every local check or caught exception; other values
     * come from the remote service.
     */
    public static final int HANDOVER_ERR = -1;

    public static final String CONTINUITY_DEVICE_ONLINE = "DEVICE_ONLINE";

    public static final String CONTINUITY_DEVICE_OFFLINE = "DEVICE_OFFLINE";

    public static final int ERROR_CODE_UNKNOWN = -1;

    //handover SDK 初始化错误码
    public static final int ERROR_CODE_SDK_VERSION_HIGH = -1001;
    public static final int ERROR_CODE_SDK_VERSION_LOW = -1002;
    public static final int ERROR_CODE_NOT_SUPPORT_HANDOVER = -1003;

    //handover SDK 认证错误码
    public static final int ERROR_CODE_AUTH_FAILED = -2001;
    public static final int ERROR_CODE_MISSING_APP_ID = -2002;
    public static final int ERROR_CODE_MISSING_ALLOW_START_APP_IDS = -2003;

    //handover SDK 连接错误码
    public static final int ERROR_CODE_CONNECT_ERROR = -3000;
    public static final int ERROR_CODE_MSG_CHANNEL_CONNECT_ERROR = -3001;
    public static final int ERROR_CODE_FILE_CHANNEL_CONNECT_ERROR = -3002;
    public static final int ERROR_CODE_FILE_TOO_LARGE = -3003;

    //handover 代理端错误码
    public static final int ERROR_CODE_SERVICE_EXIT_FOR_TIMEOUT = -4001;


    private static volatile HandoverSdk sHandoverSdk = null;

    /**
     * Only one delegate exists behind the singleton, so the bound service, app callback and bind
     * count are shared by every caller of getInstance.
     */
    private HandoverSdkDelegate mHandoverSdkDelegate = new HandoverSdkDelegate();

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized HandoverSdk getInstance() {
        if (sHandoverSdk == null) {
            sHandoverSdk = new HandoverSdk();
        }
        return sHandoverSdk;
    }

    public int registerHandover(Context context, IHandoverSdkCallback appCallback) {
        return mHandoverSdkDelegate.registerHandover(context, appCallback);
    }

    public int unregisterHandover(Context context) {
        return mHandoverSdkDelegate.unregisterHandover(context);
    }

    public int handoverSend(Context context, JSONObject jsonPara) {
        return mHandoverSdkDelegate.handoverSend(context, jsonPara);
    }

    /**
     * 以文件通道发送消息.
     * <p>
     * 使用此接口发送消息时，请构造“msgType”为“CONTINUITY_FILE”的jsonPara包体,
     * 如:"msgType":"CONTINUITY_FILE".
     *
     * @param context  上下文
     * @param jsonPara 消息,必设字段:msgType
     * @param fileUri  需要发送的文件uri
     */
    public int handoverSend(Context context, JSONObject jsonPara, Uri fileUri) {
        // The delegate checks msgType before touching the URI; any value other than
        // CONTINUITY_FILE returns HANDOVER_ERR with no permission granted.
        return mHandoverSdkDelegate.handoverSend(context, jsonPara, fileUri);
    }

    /**
     * Compared by toString name, e.g. the file-send path requires msgType to equal
     * "CONTINUITY_FILE".
     */
    public enum MsgType {
        CONTINUITY_BROADCAST,
        CONTINUITY_REQUEST,
        CONTINUITY_MSG,
        CONTINUITY_FILE,
        CONTINUITY_SEND_FILE_RESULT,
        NORMAL_MSG,
        CONTINUITY_STOP_BROADCAST,
        CONTINUITY_RESULT_FEEDBACK,
        CONTINUITY_FAILED,
        CONTINUITY_DEVICE_EVENT,
    }

    public enum ContinuityResult {
        SUCCESS,
        FAILED,
    }
}
