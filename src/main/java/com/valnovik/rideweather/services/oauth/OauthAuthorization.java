/*
 * Immutable snapshot of a token, its expiry as epoch milliseconds and its refresh token.
 * requiresRefresh is true once two minutes or less remain, including after expiry, and false when
 * no expiry is known.
 */
package com.valnovik.rideweather.services.oauth;

import java.util.concurrent.TimeUnit;

public class OauthAuthorization {
    private final static long REFRESH_THRESHOLD = TimeUnit.MINUTES.toMillis(2);
    private final String token;
    private final Long tokenExpiry;
    private final String refreshToken;

    public OauthAuthorization(String token, Long tokenExpiry, String refreshToken) {
        this.token = token;
        this.tokenExpiry = tokenExpiry;
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getToken() {
        return token;
    }

    public Long getTokenExpiry() {
        return tokenExpiry;
    }

    public boolean requiresRefresh() {
        return isExpiringWithinRefreshThreshold();
    }

    protected boolean isExpiringWithinRefreshThreshold() {
        if (tokenExpiry != null) {
            long now = System.currentTimeMillis();
            // E.g. an expiry 90000 ms ahead leaves left=90000, within the 120000 threshold, so a
            // refresh is due.
            long left = tokenExpiry - now;
            return left <= REFRESH_THRESHOLD;
        }
        return false;
    }
}
