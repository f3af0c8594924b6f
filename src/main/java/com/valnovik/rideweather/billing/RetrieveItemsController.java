/*
 * Fetches details for the two subscription SKUs and turns them into InAppPurchaseItems. The
 * BillingManager is created once, and its listener forwards only setup errors. Each title has the
 * app-name suffix that Google Play appends taken out before the immutable list is handed to the
 * consumer.
 */
package com.valnovik.rideweather.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.valnovik.async.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manages retrieval of available items for purchase.
 */
public class RetrieveItemsController extends BillingController {
    public RetrieveItemsController(Activity activity) {
        super(activity);
    }

    public void retrievePurchaseItems(Consumer<List<InAppPurchaseItem>> consumer) {
        if (this.billingManager == null) {
            this.billingManager = new BillingManager(activity, new BillingListener() {
                @Override
                public void error(BillingManager billingManager, Exception error) {
                    BillingLog.error(error.getMessage(), error);
                    consumer.failed(error);
                }

                @Override
                public void purchasesCompleted(BillingManager billingManager, List<Purchase> purchases) {
                    // we are querying items - not purchases
                }
            });
        }
        // The query runs on each call, with a new SKU list each time.
        billingManager.querySkuDetails(skus(), new Consumer<List<SkuDetails>>(){

            @Override
            public void accept(List<SkuDetails> skuDetails) {
                consumer.accept(toPurchaseItems(skuDetails));
            }

            @Override
            public void failed(Throwable error) {
consumer.failed(error);
            }});
    }

    private List<InAppPurchaseItem> toPurchaseItems(List<SkuDetails> skuDetails) {
        ImmutableList.Builder<InAppPurchaseItem> items = ImmutableList.builder();
        // The whole title must match. Group 1 is the text before the parenthesised app name, with
        // trailing whitespace dropped, and group 2 is whatever follows it. "Monthly (Epic Ride
        // Weather)" becomes "Monthly", and "Monthly (Epic Ride Weather) Pro" becomes "Monthly
        // Pro". Matching ignores case, and titles without the name stay unchanged.
        Pattern pattern = Pattern.compile("(.*?)\\s*\\(Epic Ride Weather\\)(.*?)", Pattern.CASE_INSENSITIVE);
        for (SkuDetails item : skuDetails) {
            InAppPurchaseItem purchaseItem = new InAppPurchaseItem(item);
            Matcher matcher = pattern.matcher(purchaseItem.getTitle());
            if (matcher.matches()) {
                purchaseItem.setTitle(MoreObjects.firstNonNull(matcher.group(1), "")
                        + MoreObjects.firstNonNull(matcher.group(2), ""));
            }
            items.add(purchaseItem);
        }
        return items.build();
    }

    /**
     * The order matches the Products constants. The returned list is mutable and built fresh on
     * each call.
     */
    private List<String> skus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(Products.SKU_SUBSCRIPTION_1_MONTH);
        skus.add(Products.SKU_SUBSCRIPTION_1_YEAR);
        return skus;
    }
}
