/*
 * Stand-in for Alipay payment (com.alipay.sdk, the app-payment SDK): a payment service that is not
 * rebuilt. The served SDK tries to reach Alipay's servers (its answer then depends on the clock and
 * the network), so it is left off the class path. Every payment ends unpaid: the user leaves the
 * cashier ("6001"), unless a test's own call to answerNextPayment says otherwise. A payment that
 * ends paid is told to the app's backend stand-in (pay/alipay/notify), as Alipay's server notifies
 * the merchant's server of a paid order.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order through the Alipay cashier. payV2 blocks until the cashier closes, so callers run
 * it off the main thread.
 */
public class PayTask {

    /** The user left the cashier without paying. */
    private static final String STATUS_CANCELLED = "6001";

    /** Paid. */
    private static final String STATUS_PAID = "9000";

    private static String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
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
        // Unlike the SDK, no cashier opens and Alipay is never reached, and isShowLoading is
        // ignored. The status comes only from answerNextPayment or falls back to 6001. "result"
        // stays empty, where the SDK returns the payment result for a paid order.
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus != null ? nextResultStatus : STATUS_CANCELLED;
            nextResultStatus = null;
        }
        if (STATUS_PAID.equals(status)) {
            notifyPaid(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_CANCELLED.equals(status) ? "用户中途取消" : "");
        return result;
    }

    /**
     * Tells the backend stand-in (the setting backend_base_url) that the order is paid, with the
     * order string and trade_status=TRADE_SUCCESS, as Alipay's asynchronous notice does.
     */
    private void notifyPaid(String orderInfo) {
        int id = activity.getResources().getIdentifier("backend_base_url", "string", activity.getPackageName());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(activity.getString(id)
                    + "pay/alipay/notify?" + orderInfo + "&trade_status=TRADE_SUCCESS").openConnection();
            connection.setRequestMethod("POST");
            connection.getInputStream().close();
        } catch (Exception e) {
            Log.w("PayTask", "cannot notify the server of the paid order: " + e);
        }
    }
}
