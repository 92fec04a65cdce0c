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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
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
        /** Every value of each field, for fields sent more than once (lists). */
        final Map<String, List<String>> all = new HashMap<>();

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
    private final Map<Integer, Map<String, Object>> vipOrders = new HashMap<>();
    private int netCheckReports;
    /** The newest app version published (empty: none newer than any asked). */
    private final Map<String, Object> release = new LinkedHashMap<>();

    private StubServer() {
        // ---------------- routing table ----------------
        // account (api/LoginApi, service/DeviceVipService)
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
        // Device check after the captcha (SMSVerifyActivity, service.FoundService): the captcha's device id is
        // what the server checks; none means the captcha was not passed.
        routes.put("api/user/verifyDevice", r -> r.s("deviceId").isEmpty() ? fail("captcha not passed") : ok());
        // No WeChat here: every authorization code is unknown to this server.
        routes.put("api/login/wxCallback", r -> fail("invalid code"));
        routes.put("api/login/wxRegister", r -> fail("unknown WeChat account"));
        // face verification (the face SDK stand-in never verifies, so no order ever passes)
        routes.put("api/face/getFaceId", r -> {
            if (userById(r.i("userId")) == null) {
                return fail("please sign in");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            String orderNo = "order" + System.nanoTime();
            data.put("faceId", "face" + System.nanoTime());
            data.put("orderId", orderNo);
            data.put("orderNo", orderNo);
            data.put("nonce", String.valueOf(random.nextInt(1000000)));
            // the order's signature (the face SDK checks it with the face service, which is not here)
            data.put("sign", Integer.toHexString((orderNo + r.s("userId") + r.s("idNo")).hashCode()));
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

        // ---- settings (VIP centre, member purchase) ----
        // No payment provider reaches this server: its orders stay unpaid and nobody's coins grow, so no
        // purchase gives VIP here.
        routes.put("api/vip/getPackages", r -> {
            Map<String, Object> m = ok();
            m.put("data", java.util.Arrays.asList(vipPackage(1, 1, 250, 300), vipPackage(3, 12, 2500, 3600)));
            return m;
        });
        routes.put("api/wallet/getUserBalance", r -> {
            Map<String, Object> wallet = new LinkedHashMap<>();
            wallet.put("balance", 0);
            wallet.put("userId", r.s("userId"));
            wallet.put("isPayPwdSeted", false);
            wallet.put("isPhoneSeted", userById(r.i("userId")) != null);
            Map<String, Object> m = ok();
            m.put("wallet", wallet);
            return m;
        });
        // The two VIP purchase params (PayForVIPParam, VipPayByThirdParam) both request the hidden path "":
        // the one that names a payChannel orders through a payment app, the other pays with coins.
        // The topic lists (TopicTypeListParam, TopicWorkListByIdParam, MyTopicListParam) request "" too: see topicsByFields.
        routes.put("", r -> r.p.containsKey("payChannel") ? vipOrder(r)
                : r.p.containsKey("vipId") ? fail(55, "not enough coins") : topicsByFields(r));
        routes.put("api/vip/queryOrder", r -> {
            Map<String, Object> order = vipOrders.get(r.i("orderId"));
            if (order == null) {
                return fail("no such order");
            }
            Map<String, Object> m = ok();
            m.put("data", order);
            return m;
        });
        routes.put("api/vip/getDeviceVip", r -> fail("this device has no gift VIP"));
        // ---- settings (update check: the app asks uploadHost + hidden path + its version code) ----
        routes.put("stub/release", r -> {
            release.put("update_ver_code", r.i("code"));
            release.put("update_ver_name", r.s("name"));
            release.put("update_content", r.s("content"));
            release.put("update_url", address() + "stub/apk");
            return ok();
        });
        routes.put("update", r -> release);
        // the update's file (its update_url)
        routes.put("stub/apk", r -> "stub apk");
        // ---- settings (network check) ----
        routes.put("api/netcheck/upload", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("requestId", String.valueOf(++netCheckReports));
            Map<String, Object> m = ok();
            m.put("data", data);
            return m;
        });
        communityRoutes();
        cloudDeskRoutes();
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
        Route route = routes.get(path.matches("-?\\d+") ? "update" : path);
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
                r.all.computeIfAbsent(decode(pair.substring(0, eq)), k -> new ArrayList<>()).add(decode(pair.substring(eq + 1)));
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

    private static Map<String, Object> fail(int status, String msg) {
        Map<String, Object> m = fail(msg);
        m.put("status", status);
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
        // the profile's texts, empty until the user fills them (answered as empty texts, not left out)
        u.put("avatar", "");
        u.put("addr", "");
        u.put("instruction", "");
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
            // the request's own device id: the app appends this device's (the common deviceId) after it
            String deviceId = r.all.getOrDefault("deviceId", List.of("")).get(0);
            ((java.util.List<Map<String, Object>>) u.get("devices")).removeIf(d -> d.get("deviceId").equals(deviceId));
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

    // ---------------- settings: VIP ----------------

    private static Map<String, Object> vipPackage(int vipId, int months, int coins, int originalCoins) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("vipId", vipId);
        p.put("vipLevel", vipId);
        p.put("menuContent", months + (months == 1 ? " month" : " months"));
        p.put("howManyMonth", months);
        p.put("worldCoinPrice", coins);
        p.put("orgWorldCoinPrice", originalCoins);
        return p;
    }

    /** A new unpaid order (status 1; 2 would be paid) and what the QR code or the payment app gets. */
    private Object vipOrder(Req r) {
        int id = 5000 + vipOrders.size() + 1;
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", id);
        order.put("vipId", r.i("vipId"));
        order.put("userId", r.i("userId"));
        order.put("payType", r.i("payChannel"));
        order.put("status", 1);
        vipOrders.put(id, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", id);
        data.put("data", "stubpay://order/" + id);
        data.put("signData", "");
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }

    // ---------------- community (courses, discover page, topic search, publishing) ----------------
    // Routes are the strings the app sends: the literal each net/param class passes to StringDecoder/StringDecryptor,
    // and the plain paths of the Retrofit interfaces (api/PublishApi, service/FoundService).

    private final List<Map<String, Object>> courses = new ArrayList<>();
    private final Map<Integer, LinkedHashSet<Integer>> collectedCourses = new HashMap<>();
    private final List<Map<String, Object>> topics = new ArrayList<>();
    private final List<Map<String, Object>> topicTypes = new ArrayList<>();
    private final List<Map<String, Object>> works = new ArrayList<>();
    private int nextWorkId = 5000;
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, Object>> ideas = new ArrayList<>();

    private void communityRoutes() {
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", 300 + i);
            c.put("name", "Course " + i);
            c.put("description", "Lesson " + i);
            c.put("coverUrl", "");
            // Course 3 is of the second category
            c.put("cateId", i == 3 ? 2 : 1);
            c.put("courseLevel", i == 3 ? 2 : 1);
            c.put("learnedCount", 10 * i);
            c.put("collectCount", 0);
            c.put("type", 1);
            courses.add(c);
        }
        String[] topicNames = {"Landscape", "Portrait", "Landscape sketch", "Masters"};
        int[] topicTypeIds = {1, 1, 2, 2};
        // the user level needed to publish under the topic (Masters: level 3)
        int[] topicMinLevels = {0, 0, 0, 3};
        for (int i = 0; i < topicNames.length; i++) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", 200 + i);
            t.put("name", topicNames[i]);
            t.put("description", "");
            t.put("workCount", 0);
            t.put("memberCount", 0);
            t.put("typeId", topicTypeIds[i]);
            // the user's standing: -1 not subscribed (no subscription is known here: the app sends none)
            t.put("level", -1);
            t.put("minLimitLevel", topicMinLevels[i]);
            t.put("needSubsribe", 0);
            topics.add(t);
        }
        String[] ideaNames = {"Rainy street", "Cat on a roof", "Street market"};
        for (int i = 0; i < ideaNames.length; i++) {
            Map<String, Object> idea = new LinkedHashMap<>();
            idea.put("id", 600 + i);
            idea.put("name", ideaNames[i]);
            idea.put("content", "Draw " + ideaNames[i].toLowerCase());
            idea.put("workCount", 0);
            ideas.add(idea);
        }
        String[] typeNames = {"Painting", "Sketching"};
        for (int i = 0; i < typeNames.length; i++) {
            Map<String, Object> type = new LinkedHashMap<>();
            type.put("id", 1 + i);
            type.put("name", typeNames[i]);
            type.put("orderSeq", i);
            topicTypes.add(type);
        }
        // courses (net/param/course)
        routes.put("CQMDXxEAFAIDDVwJHx4DBBME", this::collectCourse);
        routes.put("CQMDXxEAFAIDDVwfHhEADRwVCwc=", this::uncollectCourse);
        routes.put("CQMDXxEAFAIDDVwNFQYsDhwcDRAeGR0BLRkDHA==", r -> listData(collectedOf(r.i("userId")), r.i("pageNo")));
        routes.put("CQMDXxEAFAIDDVwNFQYjBBEeDRcmGQEb", r -> listData(new ArrayList<>(), r.i("pageNo")));
        routes.put("CQMDXxEAFAIDDVwOFQYOCBw=", r -> {
            Map<String, Object> c = courseFor(r.i("courseId"), r.i("userId"));
            if (c == null) {
                return fail("no such course");
            }
            Map<String, Object> m = ok();
            m.put("data", c);
            return m;
        });
        // a course's video (what its video list names)
        routes.put("stub/video", r -> "stub video " + r.i("courseId"));
        routes.put("SFNKEQIGThMfHQEZFV0GDxQVEA==", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("banners", new ArrayList<>());
            List<Map<String, Object>> cates = new ArrayList<>();
            String[] cateNames = {"Basics", "Colour"};
            for (int i = 0; i < cateNames.length; i++) {
                Map<String, Object> cate = new LinkedHashMap<>();
                cate.put("id", 1 + i);
                cate.put("name", cateNames[i]);
                cates.add(cate);
            }
            data.put("cates", cates);
            data.put("collection", collectedOf(r.i("userId")));
            data.put("learned", new ArrayList<>());
            data.put("recommend", coursesFor(r.i("userId")));
            Map<String, Object> m = ok();
            m.put("data", data);
            return m;
        });
        // the discover page (service/FoundService)
        routes.put("api/found/getFoundData", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            List<Map<String, Object>> banners = new ArrayList<>();
            for (int i = 1; i <= 2; i++) {
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("id", 700 + i);
                b.put("name", "Banner " + i);
                b.put("picUrl", "");
                b.put("linkUrl", "");
                banners.add(b);
            }
            data.put("banner", banners);
            data.put("course", coursesFor(r.i("userId")));
            data.put("product", new ArrayList<>());
            Map<String, Object> m = ok();
            m.put("data", data);
            return m;
        });
        // topic search (net/param/topic/TopicListParam): topics whose name holds the keyword
        routes.put("CQMDXxQOAgQZBx1FAxcOExMY", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            String keyword = r.s("keyword");
            for (Map<String, Object> t : topics) {
                if (((String) t.get("name")).toLowerCase().contains(keyword.toLowerCase())) {
                    found.add(t);
                }
            }
            Map<String, Object> m = ok();
            m.put("data", found);
            m.put("pageIndex", "");
            m.put("hasMore", false);
            return m;
        });
        // publishing (api/PublishApi)
        routes.put("api/publish/publishImage", this::publish);
        routes.put("api/publish/publishPicture", this::publish);
        routes.put("api/publish/publishMood", this::publish);
        routes.put("api/work/getRecommendTypes", r -> ok());
        routes.put("api/publish/getFactions", r -> {
            Map<String, Object> m = ok();
            m.put("data", topics);
            return m;
        });
        // course lists and likes (service/CourseService)
        routes.put("api/course/getCateCourses", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : coursesFor(r.i("userId"))) {
                if (r.i("cateId") == 0 || ((Integer) c.get("cateId")) == r.i("cateId")) {
                    list.add(c);
                }
            }
            return listData(list, r.i("pageNo"));
        });
        routes.put("api/course/search", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : coursesFor(r.i("userId"))) {
                if (((String) c.get("name")).toLowerCase().contains(r.s("keyword").toLowerCase())) {
                    list.add(c);
                }
            }
            return listData(list, r.i("pageNo"));
        });
        routes.put("api/course/praise", r -> {
            Map<String, Object> c = courseById(r.i("courseId"));
            if (c == null) {
                return fail("no such course");
            }
            Object count = c.get("praiseCount");
            c.put("praiseCount", (count == null ? 0 : (Integer) count) + (r.i("praise") == 1 ? 1 : -1));
            return ok();
        });
        // reports (service/ReportService): taken as sent
        routes.put("api/report/submit", r -> {
            reports.add(new LinkedHashMap<>(r.p));
            return r.s("targetId").isEmpty() ? fail("nothing to report") : ok();
        });
        // the reports sent, newest last (for tests: what the server received)
        routes.put("stub/reports", r -> withData(reports));
        // drawing ideas (net/param/idea/IdeaListParam): the ideas whose name holds the keyword, 20 a page
        routes.put("CQMDXxsLBBFfDxYePBscFQ==", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> idea : ideas) {
                if (((String) idea.get("name")).toLowerCase().contains(r.s("keyword").toLowerCase())) {
                    found.add(idea);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("idea", page(found, r.i("pageNo"), 20));
            data.put("count", found.size());
            return withData(data);
        });
        // a user's albums (net/param/work/album/AlbumListParam); no work is in an album here
        routes.put("CQMDXxMDAwUdRxQPBD4GEgRP", r -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            String[] names = {"Sketchbook", "Studies"};
            for (int i = 0; i < names.length; i++) {
                Map<String, Object> album = new LinkedHashMap<>();
                album.put("id", 700 + i);
                album.put("albumName", names[i]);
                album.put("userId", r.i("userId"));
                album.put("joined", false);
                mine.add(album);
            }
            return withData(mine);
        });
        // a work's gifts and likes (services/GiftService, LikeService): this server holds none
        routes.put("api/work/getGifts", r -> {
            Map<String, Object> m = ok();
            m.put("gifts", new ArrayList<>());
            m.put("count", 0);
            return m;
        });
        routes.put("api/work/getLikes", r -> {
            Map<String, Object> m = ok();
            m.put("users", new ArrayList<>());
            m.put("count", 0);
            return m;
        });
        // the works a user published, newest first (for tests: what the server now holds)
        routes.put("stub/works", r -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> w : works) {
                if (r.i("userId") == 0 || ((Integer) w.get("userId")) == r.i("userId")) {
                    mine.add(0, w);
                }
            }
            return listData(mine, 1);
        });
    }

    /**
     * The topic lists whose paths are hidden ("", shared with the VIP purchase), told apart by the fields they send:
     * MyTopicListParam (targetUserId: the topics the user subscribed, none here), TopicWorkListByIdParam (cateId: the
     * topics of that type, 20 a page) and TopicTypeListParam (none of these: the topic types).
     */
    private Map<String, Object> topicsByFields(Req r) {
        if (r.p.containsKey("targetUserId")) {
            Map<String, Object> m = withData(new ArrayList<>());
            m.put("hasMore", false);
            return m;
        }
        if (r.p.containsKey("cateId")) {
            List<Map<String, Object>> ofType = new ArrayList<>();
            for (Map<String, Object> t : topics) {
                if (((Integer) t.get("typeId")) == r.i("cateId")) {
                    ofType.add(t);
                }
            }
            return listData(ofType, r.i("pageNo"));
        }
        return withData(topicTypes);
    }

    private Map<String, Object> collectCourse(Req r) {
        Map<String, Object> c = courseById(r.i("courseId"));
        if (c == null) {
            return fail("no such course");
        }
        if (collectedCourses.computeIfAbsent(r.i("userId"), k -> new LinkedHashSet<>()).add(r.i("courseId"))) {
            c.put("collectCount", (Integer) c.get("collectCount") + 1);
        }
        return ok();
    }

    private Map<String, Object> uncollectCourse(Req r) {
        Map<String, Object> c = courseById(r.i("courseId"));
        LinkedHashSet<Integer> mine = collectedCourses.get(r.i("userId"));
        if (c != null && mine != null && mine.remove(r.i("courseId"))) {
            c.put("collectCount", (Integer) c.get("collectCount") - 1);
        }
        return ok();
    }

    private Map<String, Object> courseById(int id) {
        for (Map<String, Object> c : courses) {
            if (((Integer) c.get("id")) == id) {
                return c;
            }
        }
        return null;
    }

    /** A copy of the course as that user sees it (isCollect). */
    private Map<String, Object> courseFor(int id, int userId) {
        Map<String, Object> c = courseById(id);
        if (c == null) {
            return null;
        }
        Map<String, Object> copy = new LinkedHashMap<>(c);
        LinkedHashSet<Integer> mine = collectedCourses.get(userId);
        copy.put("isCollect", mine != null && mine.contains(id));
        // every course here is a video course (type 1): one chapter, its video served by stub/video
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("chapter", "Chapter 1");
        video.put("url", address() + "stub/video?courseId=" + id);
        copy.put("videoObj", List.of(video));
        return copy;
    }

    private List<Map<String, Object>> coursesFor(int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : courses) {
            list.add(courseFor((Integer) c.get("id"), userId));
        }
        return list;
    }

    private List<Map<String, Object>> collectedOf(int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        LinkedHashSet<Integer> mine = collectedCourses.get(userId);
        if (mine != null) {
            for (Integer id : mine) {
                list.add(courseFor(id, userId));
            }
        }
        return list;
    }

    /** Page pageNo (from 1, 20 a page) of the list as {status, msg, data: [...]}. */
    private static Map<String, Object> listData(List<Map<String, Object>> all, int pageNo) {
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * 20);
        Map<String, Object> m = ok();
        m.put("data", from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + 20))));
        return m;
    }

    /** Stores the work with the fields the app sent; a work without a title is refused. */
    private Map<String, Object> publish(Req r) {
        if (r.s("title").trim().isEmpty() && r.s("realTitle").trim().isEmpty()) {
            return fail("the title is empty");
        }
        Map<String, Object> w = new LinkedHashMap<>(r.p);
        w.put("id", nextWorkId++);
        w.put("userId", r.i("userId"));
        works.add(w);
        Map<String, Object> m = ok();
        m.put("data", new LinkedHashMap<>());
        return m;
    }

    // ---------------- clouddesk: the cloud desk's folders and files ----------------
    // Paths: the hidden literals of net/param/cloud/* (create 113001, info 113002, folders 113008, files 113009),
    // api.CloudApi's own api/cloud/* and clouddraft's api/cloudDraft/queryFreeSize (the app names no path for
    // those). A folder or file belongs to a user and a category (cate: 1 brushes, 2 pictures, 3 drafts, 5 salix
    // brushes).
    private final List<Map<String, Object>> cloudFolders = new ArrayList<>();
    private final List<Map<String, Object>> cloudFiles = new ArrayList<>();
    private int nextCloudId = 1;
    /** The space each user has on the desk, shared by every category. */
    private static final long CLOUD_MAX_SIZE = 1L << 30;

    private void cloudDeskRoutes() {
        routes.put("CQMDXxEDDgUURxAYFRMbBDYfBBcPAg==", r -> {
            String name = r.s("name").trim();
            if (name.isEmpty()) {
                return fail("folder name is empty");
            }
            for (Map<String, Object> f : cloudFolders) {
                if (f.get("userId").equals(r.i("userId")) && f.get("cate").equals(r.i("cate")) && f.get("name").equals(name)) {
                    return fail("a folder of that name exists");
                }
            }
            Map<String, Object> folder = new LinkedHashMap<>();
            folder.put("id", nextCloudId++);
            folder.put("userId", r.i("userId"));
            folder.put("cate", r.i("cate"));
            folder.put("name", name);
            folder.put("createTime", String.valueOf(System.currentTimeMillis()));
            cloudFolders.add(folder);
            return withData(folder.get("id"));
        });
        routes.put("CQMDXxEDDgUURxQPBDQADRQVGj8DAwY=", r -> {
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> f : page(cloudItems(cloudFolders, r.i("userId"), r.i("cate"), -1), r.i("pageNo"), r.i("pageSize"))) {
                Map<String, Object> folder = new LinkedHashMap<>(f);
                List<Map<String, Object>> files = cloudItems(cloudFiles, r.i("userId"), r.i("cate"), (Integer) f.get("id"));
                folder.put("fileCount", files.size());
                folder.put("fileSize", files.stream().mapToLong(x -> (Long) x.get("fileSize")).sum());
                if (r.i("onlyFolder") == 0) {
                    folder.put("files", page(files, 1, r.i("rootPageSize")));
                }
                page.add(folder);
            }
            return withData(page);
        });
        routes.put("CQMDXxEDDgUURxQPBDQGDRUD", r -> withData(page(cloudItems(cloudFiles, r.i("userId"), r.i("cate"), r.i("folderId")),
                r.i("pageNo"), r.i("pageSize"))));
        routes.put("CQMDXxEDDgUURxoEFh0=", r -> {
            List<Object> used = new ArrayList<>();
            for (int cate : new int[]{1, 2, 3, 5}) {
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("cate", cate);
                u.put("fileSize", cloudItems(cloudFiles, r.i("userId"), cate, -1).stream().mapToLong(x -> (Long) x.get("fileSize")).sum());
                used.add(u);
            }
            Map<String, Object> desk = new LinkedHashMap<>();
            desk.put("description", "");
            desk.put("maxSize", CLOUD_MAX_SIZE);
            desk.put("usedSize", used);
            return withData(desk);
        });
        // the cloud drafts' free space (clouddraft.CloudDraftService): the desk's space less the user's files
        routes.put("api/cloudDraft/queryFreeSize", r -> withData(CLOUD_MAX_SIZE - cloudFiles.stream()
                .filter(f -> f.get("userId").equals(r.i("userId"))).mapToLong(f -> (Long) f.get("fileSize")).sum()));
        routes.put("api/cloud/addFiles", r -> {
            if (cloudItems(cloudFolders, r.i("userId"), r.i("cate"), -1).stream().noneMatch(f -> f.get("id").equals(r.i("folderId")))) {
                return fail("no such folder");
            }
            List<String> names = r.all.getOrDefault("name", new ArrayList<>());
            List<String> urls = r.all.getOrDefault("url", new ArrayList<>());
            List<String> sizes = r.all.getOrDefault("size", new ArrayList<>());
            List<Object> added = new ArrayList<>();
            for (int i = 0; i < names.size() && i < urls.size(); i++) {
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("id", nextCloudId++);
                file.put("userId", r.i("userId"));
                file.put("cate", r.i("cate"));
                file.put("folderId", r.i("folderId"));
                file.put("fileName", names.get(i));
                file.put("fileUrl", urls.get(i));
                // the cover shown in the lists: a picture is its own
                file.put("coverUrl", urls.get(i));
                file.put("fileSize", i < sizes.size() ? Long.parseLong(sizes.get(i)) : 0L);
                file.put("createTime", String.valueOf(System.currentTimeMillis()));
                cloudFiles.add(file);
                added.add(file);
            }
            return withData(added);
        });
        routes.put("api/cloud/deleteItems", r -> {
            List<String> ids = r.all.getOrDefault("ids", new ArrayList<>());
            String key = r.i("type") == 1 ? "folderId" : "id";
            cloudFiles.removeIf(f -> f.get("userId").equals(r.i("userId")) && ids.contains(String.valueOf(f.get(key))));
            if (r.i("type") == 1) {
                cloudFolders.removeIf(f -> f.get("userId").equals(r.i("userId")) && ids.contains(String.valueOf(f.get("id"))));
            }
            return ok();
        });
        routes.put("api/cloud/renameFile", r -> {
            if (r.s("name").trim().isEmpty()) {
                return fail("name is empty");
            }
            for (Map<String, Object> item : r.i("type") == 1 ? cloudFolders : cloudFiles) {
                if (item.get("id").equals(r.i("id")) && item.get("userId").equals(r.i("userId"))) {
                    item.put(r.i("type") == 1 ? "name" : "fileName", r.s("name").trim());
                    return ok();
                }
            }
            return fail("no such item");
        });
    }

    /** The user's items of a category (and of a folder, when folderId is not -1), oldest first. */
    private static List<Map<String, Object>> cloudItems(List<Map<String, Object>> items, int userId, int cate, int folderId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (item.get("userId").equals(userId) && item.get("cate").equals(cate) && (folderId == -1 || item.get("folderId").equals(folderId))) {
                out.add(item);
            }
        }
        return out;
    }

    /** Page pageNo (from 1) of pageSize items. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> items, int pageNo, int pageSize) {
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * pageSize);
        return from >= items.size() ? new ArrayList<>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + pageSize)));
    }

    private static Map<String, Object> withData(Object data) {
        Map<String, Object> m = ok();
        m.put("data", data);
        return m;
    }
}
