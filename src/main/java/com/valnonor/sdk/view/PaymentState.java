/*
 * Global flag for whether the last payment succeeded; the tests expect false after a failed
 * payment and true after a paid one.
 */
package com.valnonor.sdk.view;

public class PaymentState {
    public static boolean paySuccess = false;
}
