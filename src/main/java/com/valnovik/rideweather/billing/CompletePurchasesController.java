/*
 * Completes outstanding purchases in the background. start builds a BillingManager once and hands
 * AccountInitializer a callback that queries the user's subscription purchases. Every
 * unacknowledged purchase in the PURCHASED state is then registered and acknowledged through its
 * own AcknowledgePurchaseController. Outcomes and errors are only logged, and no caller is
 * notified.
 */
package com.valnovik.rideweather.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.valnovik.async.Consumer;
import com.valnovik.rideweather.account.AccountInitializer;

import java.text.MessageFormat;
import java.util.List;

/**
 * Manages purchase completion.
 */
public class CompletePurchasesController extends BillingController {

    /**
     * Only passed on to AccountInitializer.failSilently. Billing errors are logged whether or not
     * it is set.
     */
    private boolean failSilently;

    public CompletePurchasesController(Activity activity) {
        super(activity);
    }

    /**
     * Configures this controller to fail silently on error.
     */
    public CompletePurchasesController failSilently() {
        this.failSilently = true;
        return this;
    }

    /**
     * Can be called again: the manager from an earlier start is reused, and each call runs a new
     * AccountInitializer.
     */
    public void start() {
        if (billingManager == null) {
            billingManager = new BillingManager(activity, new BillingListener() {
                @Override
                public void purchasesCompleted(BillingManager billingManager, List<Purchase> purchases) {
                    acknowledgePurchases(billingManager, purchases);
                }

                @Override
                public void error(BillingManager billingManager, Exception error) {
                    BillingLog.error(error.getMessage(), error);
                }

            });
        }
        AccountInitializer accountInitializer = new AccountInitializer(activity
                , () -> queryPurchases());
        if (failSilently) {
            accountInitializer.failSilently();
        }
        accountInitializer.run();
    }

    /**
     * The null check covers a dispose that runs before AccountInitializer invokes the callback.
     */
    private void queryPurchases() {
        if (this.billingManager != null) {
            this.billingManager.queryPurchases();
        }
    }

    private void acknowledgePurchases(BillingManager billingManager,
                                      List<Purchase> purchases) {
        for (Purchase purchase : purchases) {

            // Pending purchases and those already acknowledged are skipped. Each remaining
            // purchase is acknowledged independently, so one failure does not stop the others.
            if (!purchase.isAcknowledged() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                BillingLog.info(MessageFormat.format("Purchase to acknowledge: {0}", BillingLog.format(purchase)));
                AcknowledgePurchaseController acknowledge = new AcknowledgePurchaseController(activity, billingManager,
                        purchase);
                acknowledge.acknowledgePurchase(new Consumer<Purchase>() {
                    @Override
                    public void accept(Purchase success) {
                        BillingLog.info(MessageFormat.format("Acknowledge purchase success: {0}", BillingLog.format(success)));
                    }

                    @Override
                    public void failed(Throwable error) {
                        BillingLog.error(MessageFormat.format("Acknowledge purchase failed: {0}", error.getMessage()), error);
                    }
                });
            }
        }
    }
}
