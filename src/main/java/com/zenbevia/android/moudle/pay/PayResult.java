package com.zenbevia.android.moudle.pay;

import java.util.Map;

/** The result map of an in-app payment; resultStatus is its status code (e.g. "9000" paid). */
public class PayResult {

    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
