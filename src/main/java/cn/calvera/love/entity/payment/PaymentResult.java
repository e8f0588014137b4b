/*
 * Immutable payment outcome, set once through the constructor; the user-facing text is read back
 * through getResult.
 */
package cn.calvera.love.entity.payment;

/**
 * Outcome of a payment: result is the text shown to the user ("充值成功", "取消充值", "充值失败"),
 * code is 0 on success, -1 on cancel and negative on failure, status names the outcome and msg
 * holds the details from the channel.
 */
public class PaymentResult {
    private String result;
    private int code;
    private String status;
    private String msg;

    /**
     * Arguments go in the order text, numeric code, status name, channel detail; nothing is
     * checked, so nulls are stored as given.
     */
    public PaymentResult(String result, int code, String status, String msg) {
        this.result = result;
        this.code = code;
        this.status = status;
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }
}
