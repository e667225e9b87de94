/*
 * Stand-in for the Play billing helper's result: the response code of a billing call.
 */
package com.fenvono.api.billing;

public class IabResult {
    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
