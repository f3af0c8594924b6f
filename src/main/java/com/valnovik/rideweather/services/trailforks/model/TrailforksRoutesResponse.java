package com.valnovik.rideweather.services.trailforks.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Holds route summary results; getData returns an empty immutable list instead of null when no
 * data was set.
 */
public class TrailforksRoutesResponse extends TrailforksModel {
  private List<TrailforksRouteSummary> data;

  public List<TrailforksRouteSummary> getData() {
    return MoreObjects.firstNonNull(data, ImmutableList.of());
  }
}
