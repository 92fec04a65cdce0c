/*
 * Stand-in for the app's own server (not available). A small HTTP server (the JDK's com.sun.net.httpserver) on
 * 127.0.0.1 with a free port whose one handler computes each answer from the request and keeps its state (users,
 * SMS codes) in memory.
 * It also plays the SMS service: the cn.smssdk.SMSSDK stand-in (routes smssdk/...) and api/login/smsCode issue
 * codes here, and lastSmsCode(phone) is "the SMS the user reads". One server per JVM, found through the system
 * property hsjpro.server (so copies of this class in other class loaders reach the same one). Routes are the same path strings the app sends (hidden
 * ones stay hidden: the literal the app passes to StringDecoder/StringDecryptor is the path it requests).
 * Add endpoints to ROUTES; answers use the JSON shape the app's models read ({"status":1,"msg":"",...}).
 */
package net.evretro.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public final class StubServer implements HttpHandler {

    /** The system property that carries the base address to the app's settings. */
    public static final String PROPERTY = "hsjpro.server";

    private interface Route {
        Object answer(Req r);
    }

    /** One request: query and form fields merged. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();

        String s(String name) {
            String v = p.get(name);
            return v == null ? "" : v;
        }

        int i(String name) {
            try {
                return Integer.parseInt(s(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private HttpServer server;
    private String baseUrl;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> usersByPhone = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private int nextUserId = 1000;

    private StubServer() {
        // ---------------- routing table ----------------
        // account (api/LoginApi, service/UnregisterService)
        routes.put("api/login/smsCode", r -> {
            issueSmsCode(r.s("phone"));
            return ok();
        });
        routes.put("api/user/register", this::register);
        routes.put("api/user/phoneLogin", this::phoneLogin);
        routes.put("api/login/checkCodeAndLogin", this::codeLogin);
        routes.put("api/user/resetPassword", this::resetPassword);
        routes.put("api/user/getPerson", this::getPerson);
        routes.put("api/user/cancelUnregister", r -> userById(r.i("userId")) == null ? fail("no such user") : ok());
        // The profile's field names are hidden in the app (StringDecoder): the save is taken as it comes.
        routes.put("api/user/changeProfile", r -> ok());
        // The SMS service of the SMS SDK stand-in (cn.smssdk.SMSSDK) and the phone's inbox.
        routes.put("smssdk/send", r -> {
            issueSmsCode(r.s("phone"));
            return ok();
        });
        routes.put("smssdk/verify", r -> checkSmsCode(r.s("phone"), r.s("code")) ? ok() : fail("wrong verification code"));
        routes.put("smssdk/inbox", r -> smsCodes.getOrDefault(r.s("phone"), ""));
        // No WeChat here: every authorization code is unknown to this server.
        routes.put("api/login/wxCallback", r -> fail("invalid code"));
        // face verification (the face SDK stand-in never verifies, so no order ever passes)
        routes.put("api/face/getFaceId", r -> {
            if (userById(r.i("userId")) == null) {
                return fail("please sign in");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("faceId", "face" + System.nanoTime());
            data.put("orderNo", "order" + System.nanoTime());
            data.put("nonce", String.valueOf(random.nextInt(1000000)));
            data.put("sign", "");
            data.put("userId", r.s("userId"));
            Map<String, Object> m = ok();
            m.put("data", data);
            return m;
        });
        routes.put("api/face/queryResult", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userId", r.i("userId"));
            data.put("status", 0);
            Map<String, Object> m = ok();
            m.put("data", data);
            return m;
        });
        // account security (net/param/security: the literal each param's url() passes to StringDecoder)
        routes.put("CQMDXwEOBxVfAR0MHw==", this::securityInfo);
        routes.put("CQMDXwEOBxVfHR0IGRwLNRgZGhc=", r -> {
            Map<String, Object> u = userById(r.i("userId"));
            if (u != null) {
                u.remove("wx");
            }
            return securityInfo(r);
        });
        routes.put("CQMDXwEOBxVfDBYcGREKLRkDHA==", this::deviceList);
        routes.put("CQMDXwEOBxVfDBYGNBcZCBMV", this::deviceDel);
        routes.put("CQMDXwEOBxVfChoEFDwKFiAYBx0P", this::bindPhone);
        routes.put("CQMDXwEOBxVfGxYeIBMWMQcU", this::payPwdReset);
    }

    // ---------------- lifecycle ----------------

    /**
     * Starts the server once per JVM (127.0.0.1, free port) and returns its base URL. A copy of this class in
     * another class loader (Robolectric's sandbox) finds the address in the system property and uses that server.
     */
    public static synchronized String start() {
        String running = System.getProperty(PROPERTY);
        if (running != null) {
            return running;
        }
        StubServer s = new StubServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.server.createContext("/", s);
        s.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.server.start();
        String url = "http://127.0.0.1:" + s.server.getAddress().getPort() + "/";
        System.setProperty(PROPERTY, url);
        return url;
    }

    /** The running server's address, or null when none was started. */
    public static String address() {
        return System.getProperty(PROPERTY);
    }

    /** The last code the SMS service sent to this phone (what the user reads in the SMS), or null. */
    public static String lastSmsCode(String phone) {
        String code = get("smssdk/inbox?phone=" + phone);
        return code == null || code.isEmpty() ? null : code;
    }

    /** GET on the running server; the body, or null when there is no server or the call fails. */
    public static String get(String pathAndQuery) {
        String base = address();
        if (base == null) {
            return null;
        }
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(base + pathAndQuery).openConnection();
            try (InputStream in = c.getInputStream()) {
                return readAll(in);
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private String issueSmsCode(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(phone, code);
        return code;
    }

    private boolean checkSmsCode(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    // ---------------- dispatch ----------------

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Req r = new Req();
        parseFields(r, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseFields(r, body);
        }
        Route route = routes.get(path);
        byte[] out = new byte[0];
        int code = 404;
        if (route != null) {
            Object answer;
            synchronized (this) {
                answer = route.answer(r);
            }
            out = (answer instanceof String ? (String) answer : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
            code = 200;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void parseFields(Req r, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                r.p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return s;
        }
    }

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("msg", "");
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("msg", msg);
        return m;
    }

    // ---------------- account ----------------

    private Map<String, Object> userById(int id) {
        for (Map<String, Object> u : usersByPhone.values()) {
            if (((Integer) u.get("id")) == id) {
                return u;
            }
        }
        return null;
    }

    /** The user as LoginUser reads it; the password stays on the server. */
    private static Map<String, Object> publicUser(Map<String, Object> u, int loginType) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("password");
        m.remove("payPassword");
        m.remove("devices");
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("token", "t" + u.get("id") + "-" + System.nanoTime());
        token.put("loginType", loginType);
        m.put("tokeninfo", token);
        return m;
    }

    private Object register(Req r) {
        String phone = r.s("phone");
        if (!checkSmsCode(phone, r.s("verifyToken"))) {
            return fail("wrong verification code");
        }
        if (usersByPhone.containsKey(phone)) {
            return fail("this phone is already registered");
        }
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", nextUserId++);
        u.put("nick", r.s("nick").isEmpty() ? "user" + phone.substring(Math.max(0, phone.length() - 4)) : r.s("nick"));
        u.put("phone", phone);
        u.put("zone", r.s("zone"));
        u.put("password", r.s("password"));
        usersByPhone.put(phone, u);
        smsCodes.remove(phone);
        return ok();
    }

    private Object phoneLogin(Req r) {
        Map<String, Object> u = usersByPhone.get(r.s("phone"));
        if (u == null) {
            return fail("this phone is not registered");
        }
        if (!u.get("password").equals(r.s("password"))) {
            return fail("wrong password");
        }
        signedInOn(u, r);
        Map<String, Object> m = ok();
        m.put("user", publicUser(u, 2));
        return m;
    }

    private Object codeLogin(Req r) {
        String phone = r.s("phone");
        if (!checkSmsCode(phone, r.s("code"))) {
            return fail("wrong verification code");
        }
        Map<String, Object> u = usersByPhone.get(phone);
        if (u == null) {
            return fail("this phone is not registered");
        }
        smsCodes.remove(phone);
        signedInOn(u, r);
        Map<String, Object> m = ok();
        m.put("user", publicUser(u, 1));
        return m;
    }

    private Object resetPassword(Req r) {
        String phone = r.s("phone");
        Map<String, Object> u = usersByPhone.get(phone);
        if (u == null) {
            return fail("this phone is not registered");
        }
        if (!checkSmsCode(phone, r.s("verifyToken"))) {
            return fail("wrong verification code");
        }
        u.put("password", r.s("password"));
        smsCodes.remove(phone);
        return ok();
    }

    private Object getPerson(Req r) {
        Map<String, Object> u = userById(r.i("userId"));
        return u == null ? fail("no such user") : publicUser(u, 0);
    }

    /** Remembers the device a user signed in on (the device list of the security screen). */
    @SuppressWarnings("unchecked")
    private void signedInOn(Map<String, Object> u, Req r) {
        java.util.List<Map<String, Object>> devices =
                (java.util.List<Map<String, Object>>) u.computeIfAbsent("devices", k -> new java.util.ArrayList<>());
        devices.removeIf(d -> d.get("deviceId").equals(r.s("deviceId")));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", devices.size() + 1);
        d.put("device", r.s("device"));
        d.put("deviceId", r.s("deviceId"));
        d.put("appVer", r.s("appVer"));
        devices.add(d);
    }

    // ---------------- account security ----------------

    private Object securityInfo(Req r) {
        Map<String, Object> u = userById(r.i("userId"));
        if (u == null) {
            return fail("please sign in");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("phone", u.get("phone"));
        data.put("wx", u.containsKey("wx") ? u.get("wx") : "");
        data.put("faceOpen", false);
        data.put("faceStatus", 0);
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    private Object deviceList(Req r) {
        Map<String, Object> u = userById(r.i("userId"));
        if (u == null) {
            return fail("please sign in");
        }
        Map<String, Object> m = ok();
        m.put("data", u.containsKey("devices") ? u.get("devices") : new java.util.ArrayList<>());
        return m;
    }

    @SuppressWarnings("unchecked")
    private Object deviceDel(Req r) {
        Map<String, Object> u = userById(r.i("userId"));
        if (u == null) {
            return fail("please sign in");
        }
        if (u.containsKey("devices")) {
            ((java.util.List<Map<String, Object>>) u.get("devices")).removeIf(d -> d.get("deviceId").equals(r.s("deviceId")));
        }
        return ok();
    }

    private Object bindPhone(Req r) {
        Map<String, Object> u = userById(r.i("userId"));
        if (u == null) {
            return fail("please sign in");
        }
        String oldPhone = r.s("oldPhone");
        if (!oldPhone.isEmpty() && (!oldPhone.equals(u.get("phone")) || !checkSmsCode(oldPhone, r.s("oldCode")))) {
            return fail("wrong verification code");
        }
        String newPhone = r.s("newPhone");
        if (!checkSmsCode(newPhone, r.s("newCode"))) {
            return fail("wrong verification code");
        }
        if (usersByPhone.containsKey(newPhone)) {
            return fail("this phone is already registered");
        }
        usersByPhone.remove(String.valueOf(u.get("phone")));
        u.put("phone", newPhone);
        u.put("zone", r.s("newZone"));
        usersByPhone.put(newPhone, u);
        smsCodes.remove(newPhone);
        Map<String, Object> m = ok();
        m.put("user", publicUser(u, 1));
        return m;
    }

    private Object payPwdReset(Req r) {
        Map<String, Object> u = userById(r.i("userId"));
        if (u == null) {
            return fail("please sign in");
        }
        String phone = r.s("phone");
        if (!phone.equals(u.get("phone")) || !checkSmsCode(phone, r.s("code"))) {
            return fail("wrong verification code");
        }
        u.put("payPassword", r.s("pwd"));
        smsCodes.remove(phone);
        return ok();
    }
}
