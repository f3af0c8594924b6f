/*
 * Launches the purchase flow for one item and reports the purchases that result. The flow's
 * outcome arrives through the BillingManager listener. Each unacknowledged PURCHASED purchase is
 * registered and acknowledged through an AcknowledgePurchaseController, and the others pass
 * through unchanged. The consumer gets the full list once every purchase has been accounted for.
 */
package com.valnovik.rideweather.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.valnovik.async.Consumer;
import com.valnovik.rideweather.services.account.Account;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Purchases the given item and lets the account service know about it.
 */
public class PurchaseController extends BillingController {

    public PurchaseController(Activity activity) {
        super(activity);
    }

    /**
     * The manager and its listener are created on the first call only, so later calls on this
     * controller report to the consumer captured by that first call.
     */
    public void purchase(Account account, InAppPurchaseItem item, Consumer<List<Purchase>> consumer) {
        if (this.billingManager == null) {
            this.billingManager = new BillingManager(activity, new BillingListener() {
                @Override
                public void purchasesCompleted(BillingManager billingManager, List<Purchase> purchases) {
                    // Purchases not ready are added right away and acknowledged ones as each
                    // acknowledgement succeeds. For example, with one pending and one new
                    // purchase, the loop leaves 1 of 2 and the later success makes 2 of 2, which
                    // triggers accept.
                    List<Purchase> completed = new ArrayList<>();
                    for (Purchase purchase : purchases) {
                        if (!purchase.isAcknowledged() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            BillingLog.info(MessageFormat.format("Purchase to acknowledge: {0}", BillingLog.format(purchase)));
                            AcknowledgePurchaseController acknowledge = new AcknowledgePurchaseController(activity, billingManager,
                                    purchase);
                            acknowledge.acknowledgePurchase(new Consumer<Purchase>() {
                                @Override
                                public void accept(Purchase success) {
                                    completed.add(success);
                                    if (completed.size() == purchases.size()) {
                                        consumer.accept(completed);
                                    }
                                }

                                @Override
                                public void failed(Throwable error) {
                                    // Each failed acknowledgement calls failed, so a batch with
                                    // several failures notifies the consumer more than once, and
                                    // accept never fires for it.
                                    consumer.failed(error);
                                }
                            });
                        } else {
                            BillingLog.info(MessageFormat.format("Purchase not ready: {0}", BillingLog.format(purchase)));
                            completed.add(purchase);
                        }
                    }
                    // Covers lists with nothing to acknowledge, including an empty list, which is
                    // accepted as empty.
                    if (completed.size() == purchases.size()) {
                        consumer.accept(completed);
                    }
                }

                @Override
                public void error(BillingManager billingManager, Exception error) {
                    BillingLog.error(error.getMessage(), error);
                    consumer.failed(error);
                }
            });
        }
        this.billingManager.startPurchase(account, item);
    }

}
