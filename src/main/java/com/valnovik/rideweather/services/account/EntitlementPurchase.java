package com.valnovik.rideweather.services.account;

/**
 * The JSON body posted to the account server for a store purchase. The field names are the wire
 * format.
 */
public class EntitlementPurchase {
    private final String sku;
    private final String originalJson;
    private final String signature;

    public EntitlementPurchase(String sku, String originalJson, String signature) {
        this.sku = sku;
        this.originalJson = originalJson;
        this.signature = signature;
    }
}
