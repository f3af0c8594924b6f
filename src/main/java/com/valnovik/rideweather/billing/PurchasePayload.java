/*
 * Builds a JSON string that ties an account id and a SKU to the time of creation.
 */
package com.valnovik.rideweather.billing;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.valnovik.rideweather.services.account.Account;

public class PurchasePayload {

    public static String create(Account account, String sku) {
        return new Gson().toJson(new PurchasePayload(account, sku));
    }

    /**
     * A null account or SKU fails with NullPointerException before anything is serialized.
     */
    private PurchasePayload(Account account, String sku) {
        Preconditions.checkNotNull(account);
        Preconditions.checkNotNull(sku);
        this.accountId = account.getId();
        // Milliseconds since the epoch at creation. Gson writes it under the field name "time",
        // next to "accountId" and "sku".
        this.time = System.currentTimeMillis();
        this.sku = sku;
    }

    private String accountId;
    private long time;
    private String sku;

    public String getAccountId() {
        return accountId;
    }

    public long getTime() {
        return time;
    }

    public String getSku() {
        return sku;
    }
}
