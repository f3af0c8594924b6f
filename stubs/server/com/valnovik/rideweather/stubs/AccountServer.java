package com.valnovik.rideweather.stubs;

import com.google.common.collect.ImmutableMap;
import com.valnovik.rideweather.services.account.Account;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Replaces the account server (w.rideforecast.example, AccountService.ACCOUNT_URI). GET
 * /api/account/{id} creates an unknown account on first use, unpaid, with
 * ReplacementServers.trialAllowance entitlements for a year; POST /api/account/{id}/entitlement
 * takes an EntitlementPurchase and credits a subscription SKU, the only way an account becomes
 * paid. The forecast server charges the same accounts.
 */
final class AccountServer implements Call.Handler {
    /**
     * Every account's "veloviewer" API key; the VeloViewer server checks checksums with it.
     */
    static final String VELOVIEWER_KEY = "veloviewer-key-of-the-replacement-servers";
    private static final Map<String, Long> SUBSCRIPTION_DAYS = ImmutableMap.of(
            "subscription_1month", 31L, "subscription_1year_21", 366L);

    private final Map<String, Account> accounts = new HashMap<>();

    @Override
    public void handle(Call call) throws IOException {
        String[] m;
        if ((m = call.match("GET", "/api/account/([^/]+)")) != null) {
            call.ok(account(m[0]));
        } else if ((m = call.match("POST", "/api/account/([^/]+)/entitlement")) != null) {
            Object sku = call.body(Map.class).get("sku");
            Long days = SUBSCRIPTION_DAYS.get(sku);
            if (days == null) {
                call.error(400, "UnknownSku", "Not a subscription: " + sku);
            } else {
                call.ok(credit(m[0], days));
            }
        } else {
            call.notFound();
        }
    }

    synchronized Account account(String id) {
        return accounts.computeIfAbsent(id, key -> new Account(key, ReplacementServers.trialAllowance, 0, 0,
                System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365), false,
                ImmutableMap.of("veloviewer", VELOVIEWER_KEY), ImmutableMap.of()));
    }

    /**
     * Uses points entitlements; false, leaving the account as it was, when it has expired or is
     * unpaid with fewer left.
     */
    synchronized boolean charge(String id, int points) {
        Account account = account(id);
        if (account.getExpiryTime() < System.currentTimeMillis()
                || (!account.isPaidAccount() && account.getEntitlementsAvailable() < points)) {
            return false;
        }
        accounts.put(id, new Account(account, points));
        return true;
    }

    private synchronized Account credit(String id, long days) {
        Account account = account(id);
        long now = System.currentTimeMillis();
        long expiry = (account.isPaidAccount() ? Math.max(now, account.getExpiryTime()) : now)
                + TimeUnit.DAYS.toMillis(days);
        Account credited = new Account(id, account.getEntitlementsAllocated(), account.getEntitlementsUsed(),
                account.getForecastsProvided(), expiry, true, account.getApiKeys(), account.getFeatureFlags())
                .builder()
                .firstPurchaseTime(account.getFirstPurchaseTime() > 0 ? account.getFirstPurchaseTime() : now)
                .build();
        accounts.put(id, credited);
        return credited;
    }
}
