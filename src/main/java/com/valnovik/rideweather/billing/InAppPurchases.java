/*
 * Picks the one-month or one-year subscription item out of a retrieved item list by its SKU.
 */
package com.valnovik.rideweather.billing;

import java.util.List;

public class InAppPurchases {
    public static InAppPurchaseItem oneMonthSubscription(List<InAppPurchaseItem> items) {
        return findBySku(items, Products.SKU_SUBSCRIPTION_1_MONTH);
    }

    public static InAppPurchaseItem oneYearSubscription(List<InAppPurchaseItem> items) {
        return findBySku(items, Products.SKU_SUBSCRIPTION_1_YEAR);
    }

    /**
     * Returns the first item whose product id equals the SKU. If no item matches it throws
     * IllegalArgumentException with no message, so callers need a list that contains both SKUs.
     */
    private static InAppPurchaseItem findBySku(List<InAppPurchaseItem> items, String sku) {
        for (InAppPurchaseItem item : items) {
            if (item.getProductId().equals(sku)) {
                return item;
            }
        }
        throw new IllegalArgumentException();
    }

    private InAppPurchases() {
    }
}
