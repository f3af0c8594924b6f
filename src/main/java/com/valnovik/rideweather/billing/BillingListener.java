/*
 * Receives the purchase updates and errors that a BillingManager reports for the purchases it
 * handles.
 */
package com.valnovik.rideweather.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface BillingListener {
    void purchasesCompleted(BillingManager billingManager, List<Purchase> purchases);

    void error(BillingManager billingManager, Exception error);
}
