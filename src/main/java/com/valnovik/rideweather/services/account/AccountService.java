/*
 * Reads an account from the remote account endpoint and posts entitlement purchases to it,
 * addressing both by an account id kept in app preferences. If no id is stored, a random UUID is
 * created and saved before the first request. After a retrieve, a returned id that differs from
 * the one sent replaces the stored id, so later requests use the server's. Every request carries
 * the same client-id header and bypasses the response cache.
 */
package com.valnovik.rideweather.services.account;

import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.valnovik.async.Consumer;
import com.valnovik.rest.CacheTtl;
import com.valnovik.rest.RestClient;
import com.valnovik.rideweather.Preferences;
import com.valnovik.rideweather.services.Behaviour;

import java.util.Map;
import java.util.UUID;

public class AccountService {
    public static final String ACCOUNT_URI = "https://w.rideforecast.example/api/account";
    private static final String HTTP_HEADER_CLIENT_ID = "EpicRideWeather-Key";
    private static final String CLIENT_ID = "CLIENT_ID_PLACEHOLDER";
    private final Context context;

    public AccountService(Context context) {
        this.context = context;
    }

    /**
     * Creates and stores a new id as a side effect when none exists yet.
     */
    public String retrieveAccountId(){
        return accountId();
    }

    public void retrieve(Consumer<Account> consumer) {
        String id = accountId();
        RestClient.instance(Behaviour.none()).get(ACCOUNT_URI + "/" + id, headers(), Account.class,
                saveIdWrapper(id, consumer), CacheTtl.NONE);
    }

    public void entitlementPurchase(EntitlementPurchase entitlementPurchase,
                                    Consumer<Account> consumer) {
        String id = accountId();
        // The purchase result goes to the consumer as is; unlike retrieve, no returned id is
        // stored.
        RestClient.instance(Behaviour.none()).post(ACCOUNT_URI + "/" + id + "/entitlement", headers(),
                entitlementPurchase, Account.class, consumer, CacheTtl.NONE);
    }

    private Consumer<Account> saveIdWrapper(final String accountId, final Consumer<Account> consumer) {
        return new Consumer<Account>() {
            @Override
            public void accept(Account account) {
                // Only a different id triggers a write, so the usual matching case costs no
                // preference commit.
                if (!account.getId().equals(accountId)) {
                    saveAccountId(account.getId());
                }
                consumer.accept(account);
            }

            @Override
            public void failed(Throwable e) {
                consumer.failed(e);
            }
        };
    }

    private void saveAccountId(String accountId) {
        // commit writes synchronously, so the id is persisted before the next accountId call reads
        // it.
        Preferences.load(context).edit()
                .putString("accountId", accountId)
                .commit();
    }

    private String accountId() {
        String id = Preferences.load(context).getString("accountId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            saveAccountId(id);
        }
        return id;
    }

    private Map<String, String> headers() {
        return ImmutableMap.of(HTTP_HEADER_CLIENT_ID, CLIENT_ID);
    }

}
