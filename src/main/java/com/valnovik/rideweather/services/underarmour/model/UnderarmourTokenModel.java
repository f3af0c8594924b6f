package com.valnovik.rideweather.services.underarmour.model;

/**
 * OAuth token response. expires_in is the lifetime in seconds, null when absent.
 */
public class UnderarmourTokenModel {
    private String access_token;
    private String refresh_token;
    private Long expires_in;

    public String getAccessToken() {
        return access_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public Long getExpiresInSeconds() {
        return expires_in;
    }
}
