/*
 * Syncs local entitlements with the user's current subscription purchases. After
 * AccountInitializer runs the query, each returned purchase goes to the account service in
 * sequence, and each returned account is stored. The consumer receives the original purchase list
 * once all succeed, or the first error.
 */
package com.valnovik.rideweather.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.valnovik.async.Consumer;
import com.valnovik.rideweather.account.AccountInitializer;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.services.account.Account;
import com.valnovik.rideweather.services.account.AccountServiceFactory;
import com.valnovik.rideweather.services.account.EntitlementPurchase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages updating of local entitlements based on what the user has purchased
 * or restored.
 */
public class UpdateEntitlementsController extends BillingController {
    public UpdateEntitlementsController(Activity activity) {
        super(activity);
    }

    /**
     * The manager is built once. Its listener keeps the consumer of the first call, so later calls
     * report purchases to that consumer.
     */
    public void updateEntitlements(Consumer<List<Purchase>> consumer) {
        if (billingManager == null) {
            billingManager = new BillingManager(activity, new BillingListener() {
                @Override
                public void purchasesCompleted(BillingManager billingManager, List<Purchase> purchases) {
                    processEntitlements(purchases, consumer);
                }

                @Override
                public void error(BillingManager billingManager, Exception error) {
                    // Billing errors are only logged, so a failed query or connection never
                    // reaches the consumer.
                    BillingLog.error(error.getMessage(), error);
                }
            });
        }
        new AccountInitializer(activity, () -> billingManager.queryPurchases()).run();
    }

    /**
     * A copy is consumed, so the original list is what reaches the consumer. An empty list is
     * accepted at once without calling the account service.
     */
    private void processEntitlements(List<Purchase> purchases, Consumer<List<Purchase>> consumer) {
        List<Purchase> remaining = new ArrayList<>();
        remaining.addAll(purchases);
        processEntitlements(purchases, remaining, consumer);
    }

    /**
     * Purchases are sent one at a time, the next only after the previous account call succeeds.
     * Unlike the acknowledgement path, every purchase is sent, acknowledged or pending, and none
     * is acknowledged here.
     */
    private void processEntitlements(List<Purchase> purchases, List<Purchase> remaining,
                                     Consumer<List<Purchase>> consumer) {
        if (remaining.isEmpty()) {
            consumer.accept(purchases);
        } else {
            Purchase purchase = remaining.remove(0);
            AccountServiceFactory.instance().create(activity)
                    .entitlementPurchase(new EntitlementPurchase(purchase.getSku(), purchase.getOriginalJson(),
                            purchase.getSignature()), new Consumer<Account>() {
                        @Override
                        public void accept(Account account) {
                            AccountState.setAccount(account);
                            BillingLog.info(MessageFormat.format("Restored purchase for {0}", BillingLog.format(purchase)));
                            processEntitlements(purchases, remaining, consumer);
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
