/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no payment service is here, so every
 * order is answered as cancelled (resultStatus "6001") unless a test's own call to
 * setNextResult gives the answer for the next order.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {
    private static final List<String> orders = new ArrayList<>();
    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result;
        synchronized (PayTask.class) {
            orders.add(orderInfo);
            result = nextResult;
            nextResult = null;
        }
        if (result == null) {
            result = new HashMap<>();
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "cancelled");
        }
        return result;
    }

    /** Test hook: the next payV2 call returns this map (e.g. resultStatus "9000"). */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result == null ? null : new HashMap<>(result);
    }

    /** The order strings handed to payV2, oldest first. */
    public static synchronized List<String> getOrders() {
        return new ArrayList<>(orders);
    }

    public static synchronized void reset() {
        orders.clear();
        nextResult = null;
    }
}
