/*
 * Supplies the current Account to a callback. It reuses the one held in AccountState when present,
 * and otherwise fetches it through whichever AccountService the factory creates. A fetched account
 * is stored in AccountState and feature flags are saved before the callback sees it, so later
 * calls are served from that state without a request. Fetch failures go straight to the callback's
 * failed method.
 */
package com.valnovik.rideweather.services.account;

import android.content.Context;

import com.google.common.base.Preconditions;
import com.valnovik.async.Consumer;
import com.valnovik.rideweather.FeatureFlags;
import com.valnovik.rideweather.account.AccountState;

/**
 * Access to account, handles caching of account data.
 */
public class AccountProvider {
    private final Context context;

    public AccountProvider(Context context) {
        this.context = Preconditions.checkNotNull(context);
    }

    public void withAccount(final Consumer<Account> consumer) {
        if (AccountState.getAccount() != null) {
            // On a hit the callback runs at once on the caller's thread, not asynchronously.
            consumer.accept(AccountState.getAccount());
        } else {
            AccountServiceFactory.instance().create(context).retrieve(new Consumer<Account>() {
                @Override
                public void accept(Account account) {
                    AccountState.setAccount(account);
                    FeatureFlags.instance(context).save();
                    consumer.accept(account);
                }

                @Override
                public void failed(Throwable e) {
                    consumer.failed(e);
                }
            });
        }
    }

}
