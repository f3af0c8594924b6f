/*
 * Replaces network account calls with local results. retrieve builds a fixed paid account and
 * delivers it on the UI handler after a one-second delay, and retrieveAccountId returns that same
 * account's id. Entitlement purchase is not supported and throws.
 */
package com.valnovik.rideweather.services.account;

import android.content.Context;

import com.google.common.collect.ImmutableMap;
import com.valnovik.async.Consumer;
import com.valnovik.async.ExecutorServices;
import com.valnovik.async.UiHandler;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class MockAccountService extends AccountService {
    /**
     * Static, so every instance and every retrieve share one id for the life of the process.
     */
    private static final UUID accountId = UUID.randomUUID();

    public MockAccountService(Context context) {
        super(context);
    }

    @Override
    public void retrieve(Consumer<Account> consumer) {
        ExecutorServices.scheduled().schedule(() -> {
            Account account = createAccount();
            UiHandler.instance().post(() -> consumer.accept(account));
        }, 1, TimeUnit.SECONDS);
    }

    private Account createAccount() {
        // 10000 allocated and 300 used leave 9700 available; expiry is one year after each call.
        return new Account(accountId.toString(), 10000, 300, 20,
                System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365), true, ImmutableMap.<String, String>of(),
                ImmutableMap.<String, Boolean>of());
    }

    @Override
    public void entitlementPurchase(EntitlementPurchase entitlementPurchase,
            Consumer<Account> consumer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String retrieveAccountId() {
        return accountId.toString();
    }

}
