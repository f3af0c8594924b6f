/*
 * Carries a login token reply: access token, refresh token, username and an expiry as a nullable
 * seconds count, unlike the absolute millisecond expiry OauthAuthorization checks.
 */
package com.valnovik.rideweather.services.komoot.model;

public class KomootTokenModel {
    private String username;
    private String access_token;
    private Long expires_in;
    private String refresh_token;

    public String getAccessToken() {
        return access_token;
    }

    public Long getExpiresInSeconds() {
        return expires_in;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public String getUsername() { return username; }
}
