/*
 * Supplies the current account's API key for one route provider to a Consumer. AccountService
 * loads the account only when AccountState holds none. Success and failure both go through the
 * consumer, so a failed account fetch and a missing key reach the caller the same way.
 */
package com.valnovik.rideweather.services;

import com.valnovik.async.Consumer;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.services.account.Account;
import com.valnovik.rideweather.services.account.AccountService;

import java.text.MessageFormat;

public class ApiExecutor {
    private final AccountService accountService;
    private final RouteProviderService routeProviderService;

    ApiExecutor(AccountService accountService, RouteProviderService routeProviderService) {
        this.accountService = accountService;
        this.routeProviderService = routeProviderService;
    }

    public void execute(final Consumer<String> consumer) {
        final Account account = AccountState.getAccount();
        if (account != null) {
            withAccount(account, consumer);
        } else {
            // The account fetch is asynchronous, so the key is resolved in the callback and a
            // fetch failure goes straight to the caller's consumer.
            accountService.retrieve(new Consumer<Account>() {

                @Override
                public void accept(Account account) {
                    withAccount(account, consumer);
                }

                @Override
                public void failed(Throwable e) {
                    consumer.failed(e);
                }

            });
        }
    }

    private void withAccount(Account account, Consumer<String> consumer) {
        // Keys are looked up by this provider's id. A missing entry fails with an
        // IllegalStateException naming the id, instead of passing null on.
        String apiKey = account.getApiKeys().get(routeProviderService.getId());
        if (apiKey != null) {
            consumer.accept(apiKey);
        } else {
            consumer.failed(new IllegalStateException(
                    MessageFormat.format("Missing API key for {0}", routeProviderService.getId())));
        }
    }

}
