/*
 * Keeps one service's access token, refresh token and expiry in memory, loaded from
 * SharedPreferences in the constructor and written back by save. setAuthorization and
 * toAuthorization copy between this state and an OauthAuthorization value. An expiry of 0 means
 * none: the constructor reads 0 for an absent key, getTokenExpiry reports 0 as null, and save then
 * removes the key. logout clears memory only, so stored values remain until save is called with
 * the editor.
 */
package com.valnovik.rideweather.services.oauth;

import android.content.SharedPreferences;

import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.ServiceState;

import java.util.concurrent.atomic.AtomicReference;

public class OAuthServiceState extends ServiceState {
    private static final String TOKEN = "oauth.token";
    private static final String REFRESH_TOKEN = "oauth.refreshToken";
    private static final String TOKEN_EXPIRY = "oauth.tokenExpiry";
    protected final String prefix;
    private final AtomicReference<String> token = new AtomicReference<>();
    private final AtomicReference<Long> tokenExpiry = new AtomicReference<>();
    private final AtomicReference<String> refreshToken = new AtomicReference<>();

    public OAuthServiceState(RouteProviderService service, SharedPreferences sharedPreferences) {
        // No separator is added between prefix and key, so service id abc gives the key
        // .abcoauth.token.
        prefix = "." + service.getId();
        token.set(sharedPreferences.getString(prefix + TOKEN, null));
        refreshToken.set(sharedPreferences.getString(prefix + REFRESH_TOKEN, null));
        tokenExpiry.set(sharedPreferences.getLong(prefix + TOKEN_EXPIRY, 0));
    }

    @Override
    public boolean hasLogin() {
        return token.get() != null;
    }

    public String getToken() {
        return token.get();
    }

    public void setToken(String token) {
        this.token.set(token);
    }

    public Long getTokenExpiry() {
        Long value = tokenExpiry.get();
        // Null and 0 both become null, so requiresRefresh sees no expiry; any other value, such as
        // 5000, passes through unchanged.
        return value == null || value != 0 ? value : null;
    }

    public void setTokenExpiry(Long expiry) {
        tokenExpiry.set(expiry);
    }

    public String getRefreshToken() {
        return refreshToken.get();
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken.set(refreshToken);
    }

    public void setAuthorization(OauthAuthorization authorization) {
        setToken(authorization.getToken());
        setRefreshToken(authorization.getRefreshToken());
        setTokenExpiry(authorization.getTokenExpiry());
    }

    public OauthAuthorization toAuthorization() {
        return new OauthAuthorization(getToken(), getTokenExpiry(), getRefreshToken());
    }

    @Override
    public void logout() {
        token.set(null);
        refreshToken.set(null);
        tokenExpiry.set(null);
    }

    public void save(SharedPreferences.Editor editor) {
        // A null token or refresh token is passed to putString, which SharedPreferences treats
        // like removing the key.
        editor.putString(prefix + TOKEN, getToken());
        editor.putString(prefix + REFRESH_TOKEN, getRefreshToken());
        final String key = prefix + TOKEN_EXPIRY;
        if (getTokenExpiry() != null) {
            editor.putLong(key, getTokenExpiry());
        } else {
            editor.remove(key);
        }
    }
}
