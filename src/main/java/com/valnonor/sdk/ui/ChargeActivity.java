/*
 * Static slot where the game stores its OnPaymentListener for payment outcomes.
 */
package com.valnonor.sdk.ui;

import com.valnonor.sdk.domain.OnPaymentListener;

public class ChargeActivity {
    public static OnPaymentListener paymentListener;
}
