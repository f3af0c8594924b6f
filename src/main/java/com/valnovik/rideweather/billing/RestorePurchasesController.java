/*
 * Restores entitlements from the user's subscription purchase history. The history is queried
 * through a lazily created BillingManager. Each record's SKU, JSON and signature are then sent to
 * the account service one after another, and each returned account is stored. The consumer
 * receives the full history only after every record succeeds, or gets the first failure.
 */
package com.valnovik.rideweather.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.valnovik.async.Consumer;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.services.account.Account;
import com.valnovik.rideweather.services.account.AccountServiceFactory;
import com.valnovik.rideweather.services.account.EntitlementPurchase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages restore of user's historical purchases.
 */
public class RestorePurchasesController extends BillingController {
    public RestorePurchasesController(Activity activity) {
        super(activity);
    }

    /**
     * The listener reports only setup and connection errors. History results come through the
     * Consumer passed to queryPurchaseHistory below.
     */
    public void restorePurchases(Consumer<List<PurchaseHistoryRecord>> consumer) {
        if (billingManager == null) {
            billingManager = new BillingManager(activity, new BillingListener() {
                @Override
                public void error(BillingManager billingManager, Exception error) {
                    BillingLog.error(error.getMessage(), error);
                    consumer.failed(error);
                }

                @Override
                public void purchasesCompleted(BillingManager billingManager, List<Purchase> purchases) {
                    // we are querying history - not purchases
                }
            });
        }
        billingManager.queryPurchaseHistory(new Consumer<List<PurchaseHistoryRecord>>() {
            @Override
            public void accept(List<PurchaseHistoryRecord> history) {
                applyHistoricalPurchases(history, consumer);
            }

            @Override
            public void failed(Throwable error) {
                consumer.failed(error);
            }
        });
    }

    /**
     * A copy is consumed, so the original list stays whole for the final accept. An empty history
     * is accepted at once without calling the account service.
     */
    private void applyHistoricalPurchases(List<PurchaseHistoryRecord> history,
                                          Consumer<List<PurchaseHistoryRecord>> consumer) {
        BillingLog.info(MessageFormat.format("Restoring purchase history for {0} items", history.size()));
        List<PurchaseHistoryRecord> remaining = new ArrayList<>();
        remaining.addAll(history);
        restore(history, remaining, consumer);
    }

    /**
     * Records go one at a time, each started from the previous success. With 3 records there are 3
     * sequential account calls and then one accept. A failure on the second leaves the third
     * unsent.
     */
    private void restore(List<PurchaseHistoryRecord> history, List<PurchaseHistoryRecord> remaining,
                         Consumer<List<PurchaseHistoryRecord>> consumer) {
        if (remaining.isEmpty()) {
            consumer.accept(history);
        } else {
            PurchaseHistoryRecord purchase = remaining.remove(0);
            AccountServiceFactory.instance().create(activity)
                    .entitlementPurchase(new EntitlementPurchase(purchase.getSku(), purchase.getOriginalJson(),
                            purchase.getSignature()), new Consumer<Account>() {
                        @Override
                        public void accept(Account account) {
                            AccountState.setAccount(account);
                            BillingLog.info(MessageFormat
                                    .format("Restored purchase history for {0}", BillingLog.format(purchase)));
                            restore(history, remaining, consumer);
                        }

                        @Override
                        public void failed(Throwable error) {
                            BillingLog.error(MessageFormat.format("Entitlement purchase error: {0}", error.getMessage()), error);
                            consumer.failed(error);
                        }
                    });
        }

    }
}
