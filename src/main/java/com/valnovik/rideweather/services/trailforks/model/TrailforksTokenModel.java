/*
 * Wraps token data beside the shared error fields. Each getter passes through the matching
 * TrailforksTokenData value and returns null when no data was set.
 */
package com.valnovik.rideweather.services.trailforks.model;

public class TrailforksTokenModel extends TrailforksModel {

  private TrailforksTokenData data;

  public String getAccessToken() {
    return data == null ? null : data.getTokenPublic();
  }

  public String getSecretToken() {
    return data == null ? null : data.getTokenSecret();
  }

  public String getUserId() {
    return data == null ? null : data.getUserId();
  }

  public String getUsername() {
    return data == null ? null : data.getUsername();
  }

}
