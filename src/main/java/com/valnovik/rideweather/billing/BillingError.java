/*
 * Turns a non-OK BillingResult into an exception for Consumer.failed and BillingListener.error
 * callbacks. A user cancellation becomes a UserCancelledException, so callers can tell it apart
 * from real failures. Every other code becomes a BillingException that keeps the result and
 * carries a short readable message chosen by response code.
 */
package com.valnovik.rideweather.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import java.text.MessageFormat;

public class BillingError {

    public static Exception createException(BillingResult result) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            return new UserCancelledException();
        }
        // The message comes from the switch below and the result is kept, so handlers can still
        // read the original response code.
        return new BillingException(result, failureMessage(result));
    }

    private static String failureMessage(BillingResult result) {
        switch (result.getResponseCode()) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "Billing service type unavailable";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "Feature not supported";

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "Item cannot be purchased because it is already owned";

            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "Cancelled";

            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "Item cannot be consumed because it is not owned";

            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "Item unavailable";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "Network unavailable";

            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "Disconnected, please try again";

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "Application error";

            case BillingClient.BillingResponseCode.ERROR:
                return "Response error";
            // Codes with no case fall back to "Error " plus the numeric code as MessageFormat
            // formats it, which applies the default locale's number formatting.
            default:
                return MessageFormat.format("Error {0}", result.getResponseCode());
        }
    }

    private BillingError() {
    }

}
