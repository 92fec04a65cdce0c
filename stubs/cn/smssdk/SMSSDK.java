/*
 * Stand-in for Mob SMSSDK's cn.smssdk.SMSSDK (SDK not available). The SMS service it talks to is played by the
 * server stand-in (net.evretro.stubserver.StubServer, routes smssdk/send and smssdk/verify): a code is sent there
 * and a typed code is checked there. Without a reachable server every request fails, as the SDK does without its
 * service. As the SDK does, it answers on a background thread: events 2 = get code, 3 = submit code; result
 * -1 = complete, 0 = error (data: a Throwable).
 */
package cn.smssdk;

import java.net.URLEncoder;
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

    public static void getVerificationCode(String country, String phone) {
        call(EVENT_GET_VERIFICATION_CODE, "smssdk/send?phone=" + encode(phone), "SMS service not available");
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        call(EVENT_SUBMIT_VERIFICATION_CODE, "smssdk/verify?phone=" + encode(phone) + "&code=" + encode(code),
                "wrong verification code");
    }

    private static void call(int event, String pathAndQuery, String failure) {
        new Thread(() -> {
            String answer = StubServer.get(pathAndQuery);
            if (answer != null && answer.contains("\"status\":1")) {
                post(event, RESULT_COMPLETE, null);
            } else {
                post(event, RESULT_ERROR, new Throwable(failure));
            }
        }, "smssdk").start();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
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
