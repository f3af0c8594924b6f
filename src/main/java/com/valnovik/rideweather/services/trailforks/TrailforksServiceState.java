/*
 * Extends the OAuth state with the Trailforks secret token, user id and username. These are read
 * from shared preferences on construction, filled from a new authorization, cleared on logout and
 * written back by save. Every key is prefixed with the inherited prefix.
 */
package com.valnovik.rideweather.services.trailforks;

import android.content.SharedPreferences;

import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.oauth.OAuthServiceState;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;

import java.util.concurrent.atomic.AtomicReference;

public class TrailforksServiceState extends OAuthServiceState {
    private static final String SECRET_TOKEN = "oauth.secretToken";
    private static final String USER_ID = "userId";
    private static final String USERNAME = "username";
    /**
     * AtomicReference makes values set on one thread visible to requests built on another.
     */
    private final AtomicReference<String> secretToken = new AtomicReference<>();
    private final AtomicReference<String> userId = new AtomicReference<>();
    private final AtomicReference<String> username = new AtomicReference<>();

    TrailforksServiceState(RouteProviderService provider, SharedPreferences preferences) {
        super(provider, preferences);
        this.secretToken.set(preferences.getString(prefix + SECRET_TOKEN, null));
        this.userId.set(preferences.getString(prefix + USER_ID, null));
        this.username.set(preferences.getString(prefix + USERNAME, null));
    }

    @Override
    public boolean hasLogin() {
        // Login requires the secret token as well as whatever the base state checks.
        return super.hasLogin() && secretToken.get() != null;
    }

    @Override
    public void setAuthorization(OauthAuthorization authorization) {
        super.setAuthorization(authorization);
        // The cast throws ClassCastException for any authorization that is not a
        // TrailforksAuthorization; the base class records its fields first.
        TrailforksAuthorization trailforksAuthorization = (TrailforksAuthorization) authorization;
        setSecretToken(trailforksAuthorization.getSecretToken());
        setUserId(trailforksAuthorization.getUserId());
        setUsername(trailforksAuthorization.getUsername());
    }

    @Override
    public TrailforksAuthorization toAuthorization() {
        // Rebuilds an authorization from the stored fields, the inverse of setAuthorization.
        return new TrailforksAuthorization(getToken(), getSecretToken(), getUserId(), getUsername());
    }

    public String getSecretToken() {
        return secretToken.get();
    }

    private void setSecretToken(String secretToken) {
        this.secretToken.set(secretToken);
    }

    public String getUserId() {
        return userId.get();
    }

    private void setUserId(String userId) {
        this.userId.set(userId);
    }

    public String getUsername() {
        return this.username.get();
    }

    private void setUsername(String username) {
        this.username.set(username);
    }

    @Override
    public void logout() {
        // The base logout runs first, then the three extra fields are cleared, which makes
        // hasLogin return false.
        super.logout();
        secretToken.set(null);
        userId.set(null);
        username.set(null);
    }

    @Override
    public void save(SharedPreferences.Editor editor) {
        super.save(editor);
        // After logout these values are null, and putString with null removes the key, so a reload
        // restores nulls.
        editor.putString(prefix + SECRET_TOKEN, getSecretToken());
        editor.putString(prefix + USER_ID, getUserId());
        editor.putString(prefix + USERNAME, getUsername());
    }
}
