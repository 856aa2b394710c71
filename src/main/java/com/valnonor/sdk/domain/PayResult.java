/*
 * Keeps only the resultStatus entry of a raw payment result map. The value is null when the key is
 * absent.
 */
package com.valnonor.sdk.domain;

import java.util.Map;

public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() { return resultStatus; }
}
