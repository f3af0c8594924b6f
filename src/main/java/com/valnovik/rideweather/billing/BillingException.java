/*
 * Unchecked billing failure that keeps the BillingResult whose response code caused it, next to
 * the readable message.
 */
package com.valnovik.rideweather.billing;

import com.android.billingclient.api.BillingResult;

public class BillingException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final BillingResult result;

    public BillingException(BillingResult result, String message) {
        super(message);
        this.result = result;
    }

    public BillingResult getResult() {
        return result;
    }
}
