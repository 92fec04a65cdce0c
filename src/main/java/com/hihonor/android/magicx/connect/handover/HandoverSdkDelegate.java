/*
 * Binds the app to a fixed remote handoff service over AIDL and relays calls and events between
 * that service and the app's IHandoverSdkCallback. registerHandover stores the callback and
 * package name and starts an asynchronous bind; the actual registration happens later in
 * onServiceConnected, or at once if a proxy already exists. JSON messages go through the proxy,
 * while file sends grant URI access and broadcast an intent to a receiver in the service package.
 * The proxy, a bind count and the stored Context together decide when unregisterHandover unbinds.
 */
package com.hihonor.android.magicx.connect.handover;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.magicx.connect.handoff.IHandoffCallback;
import com.hihonor.android.magicx.connect.handoff.IHandoffInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class HandoverSdkDelegate {
    private static final String TAG = "HandoverSdkDelegate";

    /**
     * Fixed target package: registerHandover binds to a service here and file sends grant URI
     * access to this package.
     */
    private static String HANDOVER_PACKAGE_NAME = "com.hihonor.handoff";
    private static String HANDOVER_SERVICE = "com.hihonor.handoff.service.HandoffService";
    private static String HANDOVER_SERVICE_ACTION = "com.hihonor.handoff.service.HandoffService";
    private static String HANDOVER_URI_RECEIVER = "com.hihonor.handoff.common.handoffSend.HandoffUriReceiver";
    private static String HANDOVER_URI_ACTION = "com.hihonor.handoff.URI_TRANSFER";
    /**
     * A receiver name returned by the service is used only if it contains this prefix; otherwise
     * HANDOVER_URI_RECEIVER is used.
     */
    private static String HONOR_PREFIX = "com.hihonor";

    /**
     * Remote proxy; null until onServiceConnected, and reset on disconnect, on a RemoteException
     * during registration, and on the final unregister. Each send checks it first.
     */
    private IHandoffInterface mHandoverService;

    /**
     * Latest binder callback handed to the service; cleared on disconnect and on unregister.
     */
    private IHandoffCallback mHandoverCallback;

    /**
     * Package name captured by registerHandover so onServiceConnected can register it once the
     * bind completes.
     */
    private String mAppPackageName;

    /**
     * Receives state codes; registerHandover sets it before the package-name check, and
     * unregisterHandover clears it.
     */
    private IHandoverSdkCallback mAppCallBack;

    /**
     * Counts successful registerHandover calls; unregisterHandover decrements it and unbinds once
     * it reaches zero or below.
     */
    private int mBindCount = 0;

    /**
     * Set on a successful bindService and cleared once unbindService is called, so it must outlive
     * the binding.
     */
    private Context mContext;


    /**
     * Completes the asynchronous bind: wraps the binder, then registers the stored package and
     * callback, reporting any failure through onStateChg.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected.");
            HandoverSdkDelegate.this.mHandoverService = IHandoffInterface.Stub.asInterface(service);
            if (mHandoverService == null) {
                Log.e(TAG, "onServiceConnected: mHandoverService is null.");
                HandoverSdkDelegate.this.uploadHandoverStateChg(HandoverSdk.HANDOVER_ERR);
            } else {
                // Registration happens here because bindService returns before the proxy is
                // available; a failing code from the service is passed on to the app as a state
                // change.
                int registerRet = HandoverSdkDelegate.this.registerHandoverToService(mAppPackageName,
                        mAppCallBack);
                if (registerRet != HandoverSdk.HANDOVER_OK) {
                    HandoverSdkDelegate.this.uploadHandoverStateChg(registerRet);
                }
            }
        }

        // Reports HANDOVER_ERR and resets the proxy, stub and bind count, but keeps mContext, so a
        // later unregisterHandover takes the null-proxy branch and still unbinds.
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "onServiceDisconnected.");
            HandoverSdkDelegate.this.uploadHandoverStateChg(HandoverSdk.HANDOVER_ERR);
            HandoverSdkDelegate.this.mHandoverService = null;
            HandoverSdkDelegate.this.mHandoverCallback = null;
            mBindCount = 0;
        }
    };

    /**
     * Returns HANDOVER_ERR without contacting the service when the name is empty, the callback is
     * null or no proxy exists; otherwise returns the service's code, or HANDOVER_ERR if the call
     * throws.
     */
    private int registerHandoverToService(String appPackageName, final IHandoverSdkCallback appCallback) {
        if (TextUtils.isEmpty(appPackageName) || appCallback == null) {
            Log.e(TAG, "registerHandoverToService: packageName or callback is null.");
            return HandoverSdk.HANDOVER_ERR;
        }

        // Data events go straight to the appCallback captured here, while state changes go through
        // uploadHandoverStateChg and so reach whichever app callback is current at that moment.
        IHandoffCallback.Stub handoverCallback = new IHandoffCallback.Stub() {

            public void handoffDataEvent(String jsondata) throws RemoteException {
                Log.i(TAG, "handoverDataEvent: receive para.");
                appCallback.onDataEvent(jsondata);
            }

            public void handoffStateChg(int stateInfo) throws RemoteException {
                Log.i(TAG, "handoverRegisterFinished: resultCode = " + stateInfo);
                HandoverSdkDelegate.this.uploadHandoverStateChg(stateInfo);
            }
        };

        mHandoverCallback = handoverCallback;
        int registerRet = HandoverSdk.HANDOVER_ERR;

        if (mHandoverService == null) {
            Log.e(TAG, "registerHandoverToService: mHandoverService is null.");
            registerRet = HandoverSdk.HANDOVER_ERR;
            return registerRet;
        }

        try {
            registerRet = mHandoverService.registerHandoffService(appPackageName,
                    handoverCallback, HandoverSdk.SDK_VERSION);
        } catch (RemoteException e) {
            Log.e(TAG, "registerHandoverToService: catch RemoteException.");
            // registerRet keeps its initial HANDOVER_ERR, and with the proxy dropped, later sends
            // fail with HANDOVER_ERR until a reconnect sets it again.
            mHandoverService = null;
        }

        if (registerRet == HandoverSdk.HANDOVER_OK) {
            Log.i(TAG, "registerHandoverToService: registerHandover Success.");
        } else {
            Log.e(TAG, "registerHandoverToService: registerHandover Failed.");
        }

        return registerRet;
    }

    /**
     * Delivers a state code only while an app callback is set; with none, the code is logged and
     * dropped.
     */
    private void uploadHandoverStateChg(int stateInfo) {
        if (mAppCallBack != null) {
            mAppCallBack.onStateChg(stateInfo);
            Log.i(TAG, "uploadHandoverStateChg: " + stateInfo);
        } else {
            Log.e(TAG, "uploadHandoverStateChg: mAppCallBack is null.");
        }
    }


    /**
     * Adds the caller's package name to jsonPara, then sends the serialized JSON through the proxy
     * and returns the service's code.
     */
    public int handoverSend(Context context, JSONObject jsonPara) {

        if (context == null) {
            Log.e(TAG, "handoverSend: context is null.");
            return HandoverSdk.HANDOVER_ERR;
        }

        String appPackageName = context.getApplicationInfo().packageName;
        if (TextUtils.isEmpty(appPackageName)) {
            Log.e(TAG, "handoverSend: can not get app's packageName.");
            return HandoverSdk.HANDOVER_ERR;
        }
        Log.i(TAG, "handoverSend, packageName:" + appPackageName);

        //附加包名
        try {
            // put replaces any existing packageName key and changes the caller's object, so the
            // key remains after the call.
            jsonPara.put("packageName", appPackageName);
        } catch (JSONException e) {
            Log.e(TAG, "handoverSend: catch JSONException");
            return HandoverSdk.HANDOVER_ERR;
        }
        String jsonParaStr = jsonPara.toString();

        if (mHandoverService != null) {
            try {
                return mHandoverService.handoffSend(appPackageName, jsonParaStr);
            } catch (RemoteException e) {
                Log.e(TAG, "handoverSend: catch RemoteException.");
                return HandoverSdk.HANDOVER_ERR;
            }
        } else {
            Log.e(TAG, "handoverSend: mHandoverService is null.");
            return HandoverSdk.HANDOVER_ERR;
        }
    }

    /**
     * Needs a non-null context and callback; the callback is stored even when the package-name
     * check that follows fails.
     */
    public int registerHandover(Context context, IHandoverSdkCallback appCallback) {
        if (context == null) {
            Log.e(TAG, "registerHandover: context is null.");
            return HandoverSdk.HANDOVER_ERR;
        }

        String appPackageName = context.getApplicationInfo().packageName;

        if (appCallback == null) {
            Log.e(TAG, "registerHandover: appCallback is null.");
            return HandoverSdk.HANDOVER_ERR;
        }
        mAppCallBack = appCallback;

        if (TextUtils.isEmpty(appPackageName)) {
            Log.e(TAG, "registerHandover: can not get packageName by context");
            return HandoverSdk.HANDOVER_ERR;
        }
        mAppPackageName = appPackageName;


        // Explicit component plus action, so the bind targets only that service class in
        // HANDOVER_PACKAGE_NAME.
        Intent service = new Intent();
        ComponentName component = new ComponentName(HANDOVER_PACKAGE_NAME, HANDOVER_SERVICE);
        service.setComponent(component);
        service.setAction(HANDOVER_SERVICE_ACTION);

        int ret = HandoverSdk.HANDOVER_ERR;

        // An existing proxy means the service is already bound, so registration runs directly and
        // the call counts as another bind whatever the result.
        if (mHandoverService != null) {
            Log.i(TAG, "registerHandover: mHandoverService exist, try register.");
            ret = registerHandoverToService(mAppPackageName, mAppCallBack);
            if (ret != HandoverSdk.HANDOVER_OK) {
                uploadHandoverStateChg(ret);
            }
            ++mBindCount;
            return ret;
        }

        try {
            Log.i(TAG, "registerHandover: try bindService.");
            // BIND_AUTO_CREATE starts the service if needed. A true result only means binding has
            // begun, so HANDOVER_OK here does not confirm registration; failures arrive later
            // through onStateChg.
            if (context.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE
                            | Context.BIND_IMPORTANT
            )) {
                mContext = context;
                ++mBindCount;
                return HandoverSdk.HANDOVER_OK;
            }
            Log.w(TAG, "registerHandover: bindService Failed.");
            return HandoverSdk.HANDOVER_ERR;
        } catch (SecurityException localSecurityException) {
            Log.e(TAG, "registerHandover: catch SecurityException.");
            return HandoverSdk.HANDOVER_ERR;
        }
    }

    /**
     * Unregisters the package with the service and releases one bind; the service is unbound only
     * when the count falls to zero or below and a bound context is stored.
     */
    public int unregisterHandover(Context context) {
        int ret = HandoverSdk.HANDOVER_OK;

        if (context == null) {
            Log.e(TAG, "unregisterHandover: context is null.");
            return HandoverSdk.HANDOVER_ERR;
        }
        String appPackageName = context.getApplicationInfo().packageName;
        Log.i(TAG, "unregisterHandover: " + appPackageName);

        if (mHandoverService != null) {
            try {
                Log.i(TAG, "try unregisterHandoverService.");
                mHandoverService.unregisterHandoffService(appPackageName);
                // Example: after two registerHandover calls, the first unregister leaves
                // mBindCount at 1 and keeps the binding; the second drops it to 0 and unbinds.
                --mBindCount;
                if (mBindCount <= 0) {
                    if (mContext != null) {
                        mContext.unbindService(mServiceConnection);
                        mContext = null;
                        mHandoverService = null;
                        Log.i(TAG, "unregisterHandover: unbindService");
                    } else {
                        Log.e(TAG, "unregisterHandover: mContext is null.");
                    }
                }
            } catch (RemoteException e) {
                Log.e(TAG, "unregisterHandover: catch RemoteException.");
                ret = HandoverSdk.HANDOVER_ERR;
            }
        } else {
            ret = HandoverSdk.HANDOVER_ERR;
            Log.w(TAG, "unregisterHandover: mHandoverService is null.");
            if (mContext != null) {
                mContext.unbindService(mServiceConnection);
                mContext = null;
                mBindCount = 0;
                Log.i(TAG, "unregisterHandover: unbindService");
            }
        }
        // Reached on every path past the null-context check: the app gets a final HANDOVER_ERR
        // state before its callback is dropped, after which incoming state changes are only
        // logged.
        uploadHandoverStateChg(HandoverSdk.HANDOVER_ERR);
        mAppCallBack = null;
        mHandoverCallback = null;
        return ret;
    }

    /**
     * Checks that msgType is CONTINUITY_FILE, adds packageName, grants the service package access
     * to fileUri, then broadcasts the URI and JSON to a receiver in that package. It returns 0
     * once the broadcast is sent; delivery is not confirmed.
     */
    public int handoverSend(Context context, JSONObject jsonPara, Uri fileUri) {

        if (context == null) {
            Log.e(TAG, "handoverSendFile: context is null.");
            return HandoverSdk.HANDOVER_ERR;
        }

        String appPackageName = context.getApplicationInfo().packageName;
        if (TextUtils.isEmpty(appPackageName)) {
            Log.e(TAG, "handoverSendFile: can not get app's packageName.");
            return HandoverSdk.HANDOVER_ERR;
        }
        Log.i(TAG, "handoverSendFile, packageName:" + appPackageName);

        //校验msgType并附加包名

        try {
            // A missing msgType key makes getString throw JSONException, which is caught below; an
            // empty value is rejected here.
            if (TextUtils.isEmpty(jsonPara.getString("msgType"))) {
                Log.e(TAG, "handoverSendFile: msgType is null.");
                return HandoverSdk.HANDOVER_ERR;
            }

            if (!jsonPara.getString("msgType")
                    .equals(HandoverSdk.MsgType.CONTINUITY_FILE.toString())) {
                Log.e(TAG, "handoverSendFile: this msgType is not allow to trans uri.");
                return HandoverSdk.HANDOVER_ERR;
            }

            jsonPara.put("packageName", appPackageName);
        } catch (JSONException e) {
            Log.e(TAG, "handoverSendFile: catch JSONException");
            return HandoverSdk.HANDOVER_ERR;
        }


        // The proxy is required even though the file travels by broadcast, because it supplies the
        // receiver name.
        if (mHandoverService == null) {
            Log.e(TAG, "handoverSendFile: mHandoverService is null.");
            return HandoverSdk.HANDOVER_ERR;
        }

        String fileUriReceiverName = "";

        try {
            fileUriReceiverName = mHandoverService.getFileUriReceiverName();
        } catch (RemoteException e) {
            Log.w(TAG, "handoverSendFile: getFileUriReceiverName catch RemoteException.");
            return HandoverSdk.HANDOVER_ERR;
        }


        // Falls back to the default receiver when the service returns an empty name or one without
        // HONOR_PREFIX.
        if (TextUtils.isEmpty(fileUriReceiverName)) {
            Log.i(TAG, "handoverSendFile: can not getFileUriReceiverName.");
            fileUriReceiverName = HANDOVER_URI_RECEIVER;

        } else {
            if (!fileUriReceiverName.contains(HONOR_PREFIX)) {
                Log.i(TAG, "handoverSendFile: can not getFileUriReceiverName.");
                fileUriReceiverName = HANDOVER_URI_RECEIVER;
            }
        }

        // Package-wide grant of read and write access, in addition to the intent flags that apply
        // to the receiving component.
        context.grantUriPermission(HANDOVER_PACKAGE_NAME, fileUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent intent = new Intent();
        intent.setAction(HANDOVER_URI_ACTION);
        int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        intent.addFlags(flag);
        ComponentName component = new ComponentName(HANDOVER_PACKAGE_NAME,
                fileUriReceiverName);
        intent.setComponent(component);

        // Set as the intent data so the grant flags cover this URI; the JSON travels as the
        // "jsonPara" string extra.
        intent.setData(fileUri);
        String jsonParaStr = jsonPara.toString();
        intent.putExtra("jsonPara", jsonParaStr);

        context.sendBroadcast(intent);

        return 0;
    }
}
