package com.valnovik.rideweather.services.trailforks.model;

/**
 * When `time_moving` is 0, ride duration falls back to `time`.
 */
public class TrailforksRidelogStats {

  private double distance;
  private long time;
  private long time_moving;

  public double getDistance() {
    return distance;
  }

  public long getTime() {
    return time;
  }

  public long getTimeMoving() {
    return time_moving;
  }
}
