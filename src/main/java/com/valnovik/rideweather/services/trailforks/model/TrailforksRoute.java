/*
 * Extends a route summary with its full track and a terrain map type, building the drawn path once
 * and caching it in cachedPath.
 */
package com.valnovik.rideweather.services.trailforks.model;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.MapType;

import java.util.List;

public class TrailforksRoute extends TrailforksRouteSummary implements Activity {
  private TrailforksTrack track;
  private List<GpxPoint> cachedPath;

  public TrailforksTrack getTrack() {
    return track;
  }

  @Override
  public MapType getMapType() {
    return MapType.TERRAIN;
  }

  @Override
  public List<GpxPoint> getGpxPath() {
    if (cachedPath == null) {
      if (track != null) {
        // The track's time offsets are anchored at the current clock, since a route has no ride
        // start time.
        cachedPath = track.toPoints(System.currentTimeMillis());
      } else {
        // The inherited getSummaryGpxPath returns null, so without a track the path becomes the
        // empty list below.
        cachedPath = getSummaryGpxPath();
      }
      if (cachedPath == null) {
        cachedPath = ImmutableList.of();
      }
    }
    return cachedPath;
  }
}
