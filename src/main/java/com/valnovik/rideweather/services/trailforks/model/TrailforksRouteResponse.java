/*
 * Carries a single route beside the shared error fields; getRoute may return null.
 */
package com.valnovik.rideweather.services.trailforks.model;

public class TrailforksRouteResponse extends TrailforksModel {

  private TrailforksRoute data;

  public TrailforksRoute getRoute() {
    return data;
  }

}
