/*
 * Stand-in for Mob SMSSDK's cn.smssdk.SMSSDK (SDK not available). The SMS service it talks to is played by the
 * server stand-in (net.evretro.stubserver.StubServer): a code is sent there and a typed code is checked there.
 * Without a running server stand-in every request fails as the SDK does without its service.
 * Events as the SDK reports them: 2 = get code, 3 = submit code; result -1 = complete, 0 = error (data: Throwable).
 */
package cn.smssdk;

import java.util.ArrayList;
import java.util.List;

import net.evretro.stubserver.StubServer;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new ArrayList<>();

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /** getVerificationCode(country, phone) under the name the app calls. */
    public static void OooO0OO(String country, String phone) {
        StubServer server = StubServer.running();
        if (server == null) {
            post(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new Throwable("SMS service not available"));
            return;
        }
        server.issueSmsCode(phone);
        post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        StubServer server = StubServer.running();
        if (server == null || !server.checkSmsCode(phone, code)) {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("wrong verification code"));
            return;
        }
        post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    private static void post(int event, int result, Object data) {
        List<EventHandler> copy;
        synchronized (SMSSDK.class) {
            copy = new ArrayList<>(handlers);
        }
        for (EventHandler h : copy) {
            h.afterEvent(event, result, data);
        }
    }
}
