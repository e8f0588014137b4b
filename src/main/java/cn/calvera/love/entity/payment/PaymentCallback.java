/*
 * Single-method callback interface that hands a finished PaymentResult to its implementer through
 * done.
 */
package cn.calvera.love.entity.payment;

public interface PaymentCallback {
    void done(PaymentResult result);
}
