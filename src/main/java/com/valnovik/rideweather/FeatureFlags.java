/*
 * Answers whether a named feature flag is on. Flags come from the signed-in account when
 * AccountState has one, otherwise from a JSON map stored in default preferences. save() writes the
 * current set into that store, so flags seen with an account can be read later without one.
 */
package com.valnovik.rideweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.services.account.Account;

import java.util.Map;

public class FeatureFlags {
    private static final String PREFERENCE_KEY = "feature-flags";
    private final Context context;

    public static FeatureFlags instance(Context context) {
        return new FeatureFlags(context);
    }

    private FeatureFlags(Context context) {
        this.context = context;
    }
    public boolean isFeatureFlagEnabled(String featureFlag) {
        Map<String, Boolean> featureFlags = getFlags();
        if (featureFlags == null) {
            return false;
        }
        // A null map and a missing key both count as disabled.
        return MoreObjects.firstNonNull(featureFlags.get(featureFlag), false);
    }

    private Map<String, Boolean> getFlags() {
        Account account = AccountState.getAccount();
        if (account != null) {
            return account.getFeatureFlags();
        }

        Optional<SharedPreferences> preferences = preferences();
        if (preferences.isPresent()) {
            String json = preferences.get().getString(PREFERENCE_KEY, null);
            if (json != null) {
                try {
                    // Gson reads a raw Map, so JSON true and false arrive as Boolean; malformed
                    // JSON falls through to the empty map.
                    return (Map<String, Boolean>) new Gson().fromJson(json, Map.class);
                } catch (JsonSyntaxException e) {
                    // probably invalid
                }
            }
        }
        return ImmutableMap.of();
    }

    /**
     * Lookup failures become an absent value, so reads and save fall back to no flags instead of
     * throwing.
     */
    Optional<SharedPreferences> preferences() {
        // the default preferences may not be available in every context
        try {
            return Optional.of(PreferenceManager.getDefaultSharedPreferences(context));
        } catch (RuntimeException e) {
            return Optional.absent();
        }
    }

    public void save() {
        Optional<SharedPreferences> preferences = preferences();
        if (preferences.isPresent()) {
            // Copies whatever getFlags finds, so with an account signed in, the account's flags
            // replace the stored ones.
            String json = new Gson().toJson(getFlags());
            preferences.get().edit().putString(PREFERENCE_KEY, json).commit();
        }
    }
}
