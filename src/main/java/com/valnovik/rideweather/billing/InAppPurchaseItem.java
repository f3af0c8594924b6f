package com.valnovik.rideweather.billing;

import com.android.billingclient.api.SkuDetails;

/**
 * A product offered for purchase, with a title that can be shortened for display.
 */
public class InAppPurchaseItem {
    private final SkuDetails skuDetails;
    private String title;

    public InAppPurchaseItem(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
        this.title = skuDetails.getTitle();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductId() {
        return skuDetails.getSku();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }
}
