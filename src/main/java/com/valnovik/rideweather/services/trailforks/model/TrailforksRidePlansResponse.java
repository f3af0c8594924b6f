/*
 * Holds ride plan results; getData returns an empty immutable list instead of null when no data
 * was set.
 */
package com.valnovik.rideweather.services.trailforks.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class TrailforksRidePlansResponse extends TrailforksModel {
  private List<TrailforksRideplan> data;

  public List<TrailforksRideplan> getData() {
    return MoreObjects.firstNonNull(data, ImmutableList.of());
  }
}
