// Stand-in for the Play billing client 3.x (com.android.billingclient.api): the real client needs
// Play services on a device and is not served here. It answers unpaid; written from the app's callers.
package com.android.billingclient.api;

/**
 * A response code.
 */
public final class BillingResult {
    private final int responseCode;

    private BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Builds a {@link BillingResult}.
     */
    public static final class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return new BillingResult(responseCode);
        }
    }
}
