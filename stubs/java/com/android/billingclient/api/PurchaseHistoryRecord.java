// Stand-in for the Play billing client 3.x (com.android.billingclient.api): the real client needs
// Play services on a device and is not served here. It answers unpaid; written from the app's callers.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A past purchase read from its JSON (productId).
 */
public final class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
