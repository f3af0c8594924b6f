package com.valnovik.rideweather.services.runkeeper.model;

/**
 * Token response. Runkeeper tokens do not expire and come without a refresh token.
 */
public class RunkeeperTokenModel {
    private String access_token;

    public String getAccessToken() {
        return access_token;
    }
}
