/*
 * Carries a user's account data: an id, entitlement counts, forecast count, expiry, paid status,
 * first purchase time, API keys and feature flags. Fields change only through the nested Builder,
 * which works on a private copy. The copy constructor derives a new account whose entitlement and
 * forecast counts are raised by a given consumption. The map getters never return null, since a
 * null map yields an empty immutable one.
 */
package com.valnovik.rideweather.services.account;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class Account {
    private String id;
    private int entitlementsAllocated;
    private int entitlementsUsed;
    private int forecastsProvided;
    private long expiryTime;
    private boolean paidAccount;
    private long firstPurchaseTime;
    private Map<String, String> apiKeys;
    private Map<String, Boolean> featureFlags;

    /**
     * Leaves every field at its default: null id and maps, zero counts and times, and a false paid
     * flag.
     */
    public Account() {}

    /**
     * firstPurchaseTime is not a parameter here, so it stays 0 until set through the Builder.
     */
    public Account(String id, int entitlementsAllocated, int entitlementsUsed, int forecastsProvided,
            long expiryTime, boolean paidAccount, Map<String, String> apiKeys,
            Map<String, Boolean> featureFlags) {
        this.id = id;
        this.entitlementsAllocated = entitlementsAllocated;
        this.entitlementsUsed = entitlementsUsed;
        this.forecastsProvided = forecastsProvided;
        this.expiryTime = expiryTime;
        this.paidAccount = paidAccount;
        this.apiKeys =
                ImmutableMap.copyOf(MoreObjects.firstNonNull(apiKeys, ImmutableMap.<String, String>of()));
        this.featureFlags = ImmutableMap
                .copyOf(MoreObjects.firstNonNull(featureFlags, ImmutableMap.<String, Boolean>of()));
    }

    /**
     * Throws NullPointerException for a null source. Consumption is added to both used
     * entitlements and forecasts provided: used 300, provided 20 and consumption 5 give 305 and
     * 25, leaving 9695 of 10000 allocated available. Maps are taken through the getters, so null
     * maps in the source become empty.
     */
    public Account(Account account, int forecastConsumption) {
        Preconditions.checkNotNull(account);
        this.id = account.getId();
        entitlementsAllocated = account.getEntitlementsAllocated();
        entitlementsUsed = account.getEntitlementsUsed() + forecastConsumption;
        forecastsProvided = account.getForecastsProvided() + forecastConsumption;
        expiryTime = account.getExpiryTime();
        paidAccount = account.isPaidAccount();
        firstPurchaseTime = account.getFirstPurchaseTime();
        apiKeys = account.getApiKeys();
        featureFlags = account.getFeatureFlags();
    }

    public String getId() {
        return id;
    }

    public int getEntitlementsAllocated() {
        return entitlementsAllocated;
    }

    public int getEntitlementsUsed() {
        return entitlementsUsed;
    }

    /**
     * Negative when more entitlements are used than allocated, since nothing clamps the result.
     */
    public int getEntitlementsAvailable() {
        return entitlementsAllocated - entitlementsUsed;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public int getForecastsProvided() {
        return forecastsProvided;
    }

    public boolean isPaidAccount() {
        return paidAccount;
    }

    public long getFirstPurchaseTime() {
        return firstPurchaseTime;
    }

    public Map<String, String> getApiKeys() {
        return ImmutableMap.copyOf(MoreObjects.firstNonNull(apiKeys, ImmutableMap.<String, String>of()));
    }

    public Map<String, Boolean> getFeatureFlags() {
        return ImmutableMap.copyOf(MoreObjects.firstNonNull(featureFlags, ImmutableMap.<String, Boolean>of()));
    }

    /**
     * Builder is an inner class, so it must be created from an existing account, and this one
     * seeds it.
     */
    public Builder builder() {
        return new Builder(this);
    }

    public class Builder {
        private final Account account;

        public Builder(Account account) {
            // Copying with zero consumption means builder setters never touch the account the
            // builder was made from.
            this.account = new Account(account, 0);
        }

        public Builder firstPurchaseTime(long time) {
            account.firstPurchaseTime = time;
            return this;
        }

        public Builder paidAccount(boolean b) {
            account.paidAccount = b;
            return this;
        }

        public Builder featureFlags(Map<String, Boolean> featureFlags) {
            account.featureFlags =
                    ImmutableMap.copyOf(MoreObjects.firstNonNull(featureFlags, ImmutableMap.<String, Boolean>of()));
            return this;
        }

        public Account build() {
            // Copies again so that later setter calls on this builder don't alter an account
            // already returned.
            return new Account(account, 0);
        }
    }
}
