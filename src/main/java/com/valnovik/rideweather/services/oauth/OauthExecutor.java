package com.valnovik.rideweather.services.oauth;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.valnovik.async.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands consumers a usable authorization. Consumers that arrive while a refresh is pending share
 * that single refresh instead of starting their own.
 */
public class OauthExecutor {
    private final OauthService authService;
    private final List<Consumer<OauthAuthorization>> runnables = new ArrayList<>();

    public OauthExecutor(OauthService authService) {
        this.authService = Preconditions.checkNotNull(authService);
    }

    public void execute(Consumer<OauthAuthorization> runnable) {
        OauthAuthorization auth = authService.getAuthorization();
        // Without any token, the consumer fails at once and no refresh is attempted.
        if (auth.getToken() == null) {
            runnable.failed(new RuntimeException("Login required"));
        } else if (auth.requiresRefresh()) {
            refresh(auth, runnable);
        } else {
            runnable.accept(auth);
        }
    }

    private void refresh(OauthAuthorization auth, Consumer<OauthAuthorization> runnable) {
        boolean refreshRequired = false;
        synchronized (runnables) {
            // only the first waiting consumer triggers a refresh
            refreshRequired = runnables.isEmpty();
            runnables.add(runnable);
        }
        // The refresh call happens outside the lock, so other callers can queue while it is in
        // flight.
        if (refreshRequired) {
            authService.refreshAuthorization(auth, new Consumer<OauthAuthorization>() {
                @Override
                public void accept(OauthAuthorization auth) {
                    // Saved before any waiter runs, so later execute calls see the refreshed
                    // token.
                    authService.saveAuthorization(auth);

                    // Emptying the list lets the next expiring token start a new refresh.
                    for (Consumer<OauthAuthorization> runnable : removeRunnables()) {
                        runnable.accept(auth);
                    }
                }

                @Override
                public void failed(Throwable t) {
                    for (Consumer<OauthAuthorization> runnable : removeRunnables()) {
                        runnable.failed(t);
                    }
                }
            });
        }
    }

    private List<Consumer<OauthAuthorization>> removeRunnables() {
        synchronized (runnables) {
            ImmutableList<Consumer<OauthAuthorization>> removed = ImmutableList.copyOf(runnables);
            runnables.clear();
            return removed;
        }
    }
}
