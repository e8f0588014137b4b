/*
 * Stand-in for Alipay payment (com.alipay.sdk, the app-payment SDK): a payment service that is not
 * rebuilt. The served SDK tries to reach Alipay's servers (its answer then depends on the clock and
 * the network), so it is left off the class path. Every payment ends unpaid: the user leaves the
 * cashier ("6001"), unless a test's own call to answerNextPayment says otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order through the Alipay cashier. payV2 blocks until the cashier closes, so callers run
 * it off the main thread.
 */
public class PayTask {

    /** The user left the cashier without paying. */
    private static final String STATUS_CANCELLED = "6001";

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * For tests: the next payment answers with this resultStatus (e.g. "9000" paid, "8000" being
     * processed, "4000" failed); the ones after it are unpaid again.
     */
    public static synchronized void answerNextPayment(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * @param orderInfo   the signed order string from the app's backend
     * @param isShowLoading whether a loading view is shown while paying
     * @return "resultStatus", "result" and "memo" of the payment
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus != null ? nextResultStatus : STATUS_CANCELLED;
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_CANCELLED.equals(status) ? "用户中途取消" : "");
        return result;
    }
}
