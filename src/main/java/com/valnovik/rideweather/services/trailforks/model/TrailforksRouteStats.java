/*
 * Holds a route's distance, which the route summary truncates to a long.
 */
package com.valnovik.rideweather.services.trailforks.model;

public class TrailforksRouteStats {

  private double distance;

  public double getDistance() {
    return distance;
  }
}
