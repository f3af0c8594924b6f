/*
 * Registers one purchase with the account service and only then acknowledges it with Google Play.
 * The SKU, raw JSON and signature go to the account service as an entitlement. On success the
 * returned account is passed to AccountState.setAccount, and the same BillingManager acknowledges
 * the purchase. A failure at either step goes to the caller's consumer, and an account-service
 * failure stops the chain before acknowledgement.
 */
package com.valnovik.rideweather.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.valnovik.async.Consumer;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.services.account.Account;
import com.valnovik.rideweather.services.account.AccountServiceFactory;
import com.valnovik.rideweather.services.account.EntitlementPurchase;

import java.text.MessageFormat;

/**
 * Acknowledges the given purchase and lets the account service know about it.
 */
class AcknowledgePurchaseController {
    private Activity activity;
    private BillingManager billingManager;
    private Purchase purchase;

    public AcknowledgePurchaseController(Activity activity, BillingManager billingManager, Purchase purchase) {
        this.activity = activity;
        this.billingManager = billingManager;
        this.purchase = purchase;
    }

    /**
     * Calls the consumer exactly once: accept with the acknowledged purchase, or failed with the
     * account-service error or the billing error. Several controllers may run at once over the
     * same BillingManager, one per purchase.
     */
    public void acknowledgePurchase(Consumer<Purchase> consumer) {
        BillingLog.info(MessageFormat.format("Acknowledging purchase: {0}", BillingLog.format(purchase)));
        AccountServiceFactory.instance()
                .create(activity).entitlementPurchase(new EntitlementPurchase(purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature()), new Consumer<Account>() {
            @Override
            public void accept(Account account) {
                // The account is stored before acknowledging, so local state reflects the
                // entitlement even if the acknowledgement that follows fails.
                AccountState.setAccount(account);
                billingManager.acknowledgePurchase(purchase, new Consumer<Purchase>(){

                    @Override
                    public void accept(Purchase t) {
                        consumer.accept(t);
                    }

                    @Override
                    public void failed(Throwable error) {
                        consumer.failed(error);
                    }});
            }

            @Override
            public void failed(Throwable error) {
                BillingLog.error(MessageFormat.format("Complete entitlement failed: {0}", error.getMessage()), error);
                consumer.failed(error);
            }
        });
    }

}
