/*
 * Carries a Trailforks login: the OAuth access token goes to the base class, and the secret token,
 * user id and username are kept here because the service state stores them and request URLs need
 * them.
 */
package com.valnovik.rideweather.services.trailforks;

import com.valnovik.rideweather.services.oauth.OauthAuthorization;
import com.valnovik.rideweather.services.trailforks.model.TrailforksTokenModel;

public class TrailforksAuthorization extends OauthAuthorization {
    private final String secretToken;
    private final String userId;
    private final String username;

    TrailforksAuthorization(String token,String secretToken,String userId,String username) {
        // Only the access token goes to the base class; its other two arguments are left null.
        super(token,null,null);
        this.secretToken =secretToken;
        this.userId = userId;
        this.username = username;
    }

    TrailforksAuthorization(TrailforksTokenModel model) {
        this(model.getAccessToken(),model.getSecretToken(),model.getUserId(),model.getUsername());
    }

    public String getSecretToken() {
        return secretToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
