// Stand-in for the Play billing client 3.x (com.android.billingclient.api): the real client needs
// Play services on a device and is not served here. It answers unpaid; written from the app's callers.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A billing client with no store behind it. Unpaid (the default): connecting succeeds, there are
 * no purchases and no history, product details name each requested sku, and the purchase flow
 * ends with USER_CANCELED. Callbacks are posted to the main looper. Only tests switch it to paid
 * with {@link #setPaidForTests}; then the purchase flow buys the sku and purchases are kept
 * (process-wide) until switched back.
 */
public final class BillingClient {

    /**
     * Product types.
     */
    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /**
     * Response codes.
     */
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    private static final List<JSONObject> owned = new ArrayList<>();
    private static boolean paid;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * For tests only (the app never calls it): paid lets the purchase flow buy; either way the
     * purchases kept so far are dropped.
     */
    public static void setPaidForTests(boolean paid) {
        BillingClient.paid = paid;
        owned.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (JSONObject json : owned) {
            try {
                purchases.add(new Purchase(json.toString(), "test-signature"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (JSONObject json : owned) {
            try {
                records.add(new PurchaseHistoryRecord(json.toString(), "test-signature"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku)
                        .put("title", "Subscription " + sku).put("price", "$1.99").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    /**
     * Answers OK (the flow started); its outcome goes to the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        String sku = params.getSkuDetails().getSku();
        List<Purchase> bought = new ArrayList<>();
        try {
            JSONObject json = new JSONObject().put("productId", sku)
                    .put("purchaseToken", "test-token-" + sku + "-" + owned.size())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("acknowledged", false);
            owned.add(json);
            bought.add(new Purchase(json.toString(), "test-signature"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.OK), bought));
        return result(BillingResponseCode.OK);
    }

    /**
     * OK for a kept purchase (now acknowledged), ITEM_NOT_OWNED for any other token.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (JSONObject json : owned) {
            if (json.optString("purchaseToken").equals(params.getPurchaseToken())) {
                try {
                    json.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                code = BillingResponseCode.OK;
            }
        }
        BillingResult result = result(code);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * Builds a {@link BillingClient}.
     */
    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
