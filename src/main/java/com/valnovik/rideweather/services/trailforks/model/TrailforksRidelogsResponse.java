package com.valnovik.rideweather.services.trailforks.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Holds a list of ride logs.
 */
public class TrailforksRidelogsResponse extends TrailforksModel {
  private List<TrailforksRidelog> data;

  /**
   * Never null. Absent data gives an empty immutable list.
   */
  public List<TrailforksRidelog> getData() {
    return MoreObjects.firstNonNull(data, ImmutableList.of());
  }
}
