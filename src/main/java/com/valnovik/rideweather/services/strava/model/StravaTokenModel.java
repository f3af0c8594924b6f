/*
 * Holds a Strava OAuth token response: the access token, the refresh token and the expiry. The
 * expiry is boxed, so an absent value reads as null.
 */
package com.valnovik.rideweather.services.strava.model;

public class StravaTokenModel {
    private String access_token;
    private String refresh_token;
    private Long expires_at;

    public String getAccessToken() {
        return access_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public Long getExpiresAt() {
        return expires_at;
    }
}
