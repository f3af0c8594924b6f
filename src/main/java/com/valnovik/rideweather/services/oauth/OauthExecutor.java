/*
 * Hands a usable authorization to callers, refreshing it first when it is near expiry. execute
 * fails at once without a token, passes a fresh authorization straight through, and otherwise
 * queues the consumer. Consumers that queue during a pending refresh join it instead of starting
 * another. When the refresh answers, the new authorization is saved and every queued consumer
 * receives it, or its failure.
 */
package com.valnovik.rideweather.services.oauth;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.valnovik.async.Consumer;

import java.util.ArrayList;
import java.util.List;

public class OauthExecutor {
    private final OauthService authService;
    private final List<Consumer<OauthAuthorization>> waiters = new ArrayList<>();

    public OauthExecutor(OauthService authService) {
        this.authService = Preconditions.checkNotNull(authService);
    }

    public void execute(Consumer<OauthAuthorization> consumer) {
        OauthAuthorization auth = authService.getAuthorization();
        if (auth.getToken() == null) {
            consumer.failed(new RuntimeException("Login required"));
        } else if (auth.requiresRefresh()) {
            refresh(auth, consumer);
        } else {
            consumer.accept(auth);
        }
    }

    private void refresh(OauthAuthorization auth, Consumer<OauthAuthorization> consumer) {
        boolean refreshRequired = false;
        synchronized (waiters) {
            // only the first waiting consumer triggers a refresh
            refreshRequired = waiters.isEmpty();
            waiters.add(consumer);
        }
        if (refreshRequired) {
            authService.refreshAuthorization(auth, new Consumer<OauthAuthorization>() {
                @Override
                public void accept(OauthAuthorization auth) {
                    authService.saveAuthorization(auth);

                    // removeWaiters copies and clears the list under the lock, so waiters run
                    // outside it and the next expiring call starts a new refresh.
                    for (Consumer<OauthAuthorization> waiter : removeWaiters()) {
                        waiter.accept(auth);
                    }
                }

                @Override
                public void failed(Throwable t) {
                    for (Consumer<OauthAuthorization> waiter : removeWaiters()) {
                        waiter.failed(t);
                    }
                }
            });
        }
    }

    private List<Consumer<OauthAuthorization>> removeWaiters() {
        synchronized (waiters) {
            ImmutableList<Consumer<OauthAuthorization>> removed = ImmutableList.copyOf(waiters);
            waiters.clear();
            return removed;
        }
    }
}
