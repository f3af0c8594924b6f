/*
 * Holds the token pair and user identity; TrailforksTokenModel reads them through getters that
 * tolerate missing data, exposing token_public as the access token.
 */
package com.valnovik.rideweather.services.trailforks.model;

public class TrailforksTokenData {
  private String user_id;
  private String username;
  private String token_public;
  private String token_secret;

  public String getTokenPublic() {
    return token_public;
  }

  public String getTokenSecret() {
    return token_secret;
  }

  public String getUserId() {
    return user_id;
  }

  public String getUsername() {
    return username;
  }

}
