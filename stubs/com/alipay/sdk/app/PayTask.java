/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android, not served). There is no payment
 * app or payment service here: every payment answers unpaid ("6001", the payer left it) unless a test's own
 * call sets the next answers paid with setPaidForTest(true). No key, no order signing.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answers the stand-in gives from now on. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paidForTest ? "" : "payment not made");
        return result;
    }
}
