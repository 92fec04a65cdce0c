package tools;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.evretro.hsjpro.model.net.CheckNetModel;
import net.evretro.hsjpro.model.net.DnsResultModel;
import net.evretro.hsjpro.model.net.HttpResultModel;
import net.evretro.hsjpro.model.net.PingResultModel;

import netcheck.HttpResultCallback;
import netcheck.DnsResultCallback;
import netcheck.PingResultCallback;

/**
 * The network check's probes of each domain of a CheckNetModel ("host" or "host:port"), checkCount times each:
 * DNS lookups, pings (reachability of the host) and HTTP requests (GET http://domain/, interval ms apart).
 * DNS and ping answer on a background thread; HTTP rounds are timed by the given handler and answer on it.
 */
public final class NetChecker {
    private static final int TIMEOUT_MS = 3000;
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private NetChecker() {
    }

    private static synchronized ExecutorService executor() {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /** Stops the probes running and drops those not started. */
    public static synchronized void cancelAll() {
        executor.shutdownNow();
    }

    static String hostOf(String domain) {
        int colon = domain.lastIndexOf(':');
        return colon > 0 ? domain.substring(0, colon) : domain;
    }

    public static void checkDns(final CheckNetModel model, final DnsResultCallback callback) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<DnsResultModel> results = new ArrayList<>();
                for (String domain : model.getDomainList()) {
                    DnsResultModel result = new DnsResultModel();
                    result.setDomain(domain);
                    ArrayList<String> records = new ArrayList<>();
                    ArrayList<String> errors = new ArrayList<>();
                    long start = System.currentTimeMillis();
                    for (int i = 0; i < Math.max(1, model.getCheckCount()); i++) {
                        try {
                            for (InetAddress address : InetAddress.getAllByName(hostOf(domain))) {
                                if (!records.contains(address.getHostAddress())) {
                                    records.add(address.getHostAddress());
                                }
                            }
                        } catch (IOException e) {
                            errors.add(domain + ": " + e.getMessage());
                        }
                    }
                    result.setCostTime(System.currentTimeMillis() - start);
                    result.setRecords(records);
                    result.setErrMsgs(errors.isEmpty() ? null : errors);
                    results.add(result);
                }
                callback.onResult(results);
            }
        });
    }

    public static void checkPing(final CheckNetModel model, final PingResultCallback callback) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<PingResultModel> results = new ArrayList<>();
                for (String domain : model.getDomainList()) {
                    PingResultModel result = new PingResultModel();
                    result.setDomain(domain);
                    ArrayList<Integer> cost = new ArrayList<>();
                    int count = Math.max(1, model.getCheckCount());
                    int lost = 0;
                    long start = System.currentTimeMillis();
                    for (int i = 0; i < count; i++) {
                        long t = System.currentTimeMillis();
                        boolean reached;
                        try {
                            reached = InetAddress.getByName(hostOf(domain)).isReachable(TIMEOUT_MS);
                        } catch (IOException e) {
                            reached = false;
                        }
                        if (reached) {
                            cost.add((int) (System.currentTimeMillis() - t));
                        } else {
                            lost++;
                        }
                    }
                    result.setCostTime(System.currentTimeMillis() - start);
                    result.setCount(count);
                    result.setCost(cost);
                    result.setLoss(lost * 100 / count + "%");
                    if (lost == count) {
                        result.setErrorMsg(domain + ": unreachable");
                    }
                    results.add(result);
                }
                callback.onResult(results);
            }
        });
    }

    public static void checkHttp(final CheckNetModel model, final Handler handler, final HttpResultCallback callback) {
        final ArrayList<HttpResultModel> results = new ArrayList<>();
        for (String domain : model.getDomainList()) {
            HttpResultModel result = new HttpResultModel();
            result.setDomain(domain);
            result.setHost(hostOf(domain));
            result.setInterval(model.getInterval());
            result.setCost(new ArrayList<Integer>());
            result.setResolveIp(new ArrayList<String>());
            results.add(result);
        }
        final int count = Math.max(1, model.getCheckCount());
        final ExecutorService exec = executor();
        new Runnable() {
            int round;

            @Override
            public void run() {
                final Runnable next = this;
                synchronized (NetChecker.class) {
                    if (exec.isShutdown()) {
                        return;
                    }
                    exec.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (HttpResultModel result : results) {
                                request(result);
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (exec.isShutdown()) {
                                        return;
                                    }
                                    round++;
                                    if (round < count) {
                                        handler.postDelayed(next, model.getInterval());
                                    } else {
                                        callback.onResult(results);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }.run();
    }

    private static void request(HttpResultModel result) {
        result.setCount(result.getCount() + 1);
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            for (InetAddress address : InetAddress.getAllByName(result.getHost())) {
                if (!result.getResolveIp().contains(address.getHostAddress())) {
                    result.getResolveIp().add(address.getHostAddress());
                }
            }
            connection = (HttpURLConnection) new URL("http://" + result.getDomain() + "/").openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.close();
            }
            int cost = (int) (System.currentTimeMillis() - start);
            result.getCost().add(cost);
            result.setCostTime(result.getCostTime() + cost);
        } catch (IOException e) {
            if (result.getErrMsg() == null) {
                result.setErrMsg(new ArrayList<String>());
            }
            result.getErrMsg().add(result.getDomain() + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
