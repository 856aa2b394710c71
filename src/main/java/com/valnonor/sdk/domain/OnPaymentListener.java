/*
 * Callback the game stores in ChargeActivity.paymentListener, told of either a paid or a failed
 * payment.
 */
package com.valnonor.sdk.domain;

public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo callbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
