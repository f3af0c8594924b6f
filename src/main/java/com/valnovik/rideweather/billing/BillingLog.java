/*
 * Writes billing events to the Android log under one tag. Purchases are logged as their raw JSON.
 */
package com.valnovik.rideweather.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

class BillingLog {
    private static final String TAG = "billing";

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }

    /**
     * The whole original JSON is returned, so log lines show every field Google Play sent for the
     * purchase.
     */
    public static String format(Purchase purchase) {
        return purchase.getOriginalJson();
    }

    public static String format(PurchaseHistoryRecord purchaseRecord) {
        return purchaseRecord.getOriginalJson();
    }
}
