/*
 * Holds a track as comma-separated latitude, longitude and time-offset strings and turns them into
 * GpxPoint lists. toPoints pairs the values by position and anchors each time offset, given in
 * seconds, to a caller-supplied start in milliseconds. Malformed numbers become 0 rather than
 * failing, so one bad entry yields a point instead of an exception.
 */
package com.valnovik.rideweather.services.trailforks.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.gpx.GpxPoint;

import java.util.Iterator;
import java.util.List;

public class TrailforksTrack {
  private String longitude;
  private String latitude;
  private String track_longitude;
  private String track_latitude;
  private String track_time;

  /**
   * `latitude` wins over `track_latitude` when both are set; null when neither is.
   */
  public String getLatitude() {
    return latitude != null ? latitude : track_latitude;
  }

  public String getLongitude() {
    // Follows the same rule as getLatitude: longitude wins over track_longitude.
    return longitude != null ? longitude : track_longitude;
  }

  public String getTrackTime() {
    return track_time;
  }

  public List<GpxPoint> toPoints(long timestampInEpochMillis) {
    if (getLatitude() == null || getLongitude() == null) {
      return ImmutableList.of();
    }
    ImmutableList.Builder<GpxPoint> result = ImmutableList.builder();
    Splitter splitter = Splitter.on(",");
    Iterator<String> latitudeStrings = splitter.split(getLatitude()).iterator();
    Iterator<String> longitudeStrings = splitter.split(getLongitude()).iterator();
    Iterator<String> trackTimeStrings =
        splitter.split(MoreObjects.firstNonNull(getTrackTime(), "")).iterator();
    // Latitudes and longitudes are paired by position, and the loop stops at the shorter list, so
    // extra values on either side are dropped.
    while (latitudeStrings.hasNext() && longitudeStrings.hasNext()) {
      String latitudeString = latitudeStrings.next();
      String longitudeString = longitudeStrings.next();
      // Missing time entries become null, which gives a point time of 0.
      String trackTimeString = trackTimeStrings.hasNext() ? trackTimeStrings.next() : null;
      result.add(
          new GpxPoint(
              safeToDouble(latitudeString),
              safeToDouble(longitudeString),
              GpxPoint.ELEVATION_NONE,
              safeToEpochMillis(trackTimeString, timestampInEpochMillis)));
    }
    return result.build();
  }

  private long safeToEpochMillis(String trackTimeString, long timestampInEpochMillis) {
    long offset = 0L;
    // Empty, null and unparseable offsets all give 0; otherwise the offset is added to the start,
    // e.g. a start of 1000000 and "5" give 1005000.
    if (!Strings.isNullOrEmpty(trackTimeString)) {
      try {
        offset = Long.parseLong(trackTimeString);
      } catch (NumberFormatException e) {
        return 0L;
      }
    } else {
      return offset;
    }
    return timestampInEpochMillis + offset * 1000L;
  }

  private double safeToDouble(String text) {
    try {
      // Unparseable text, including an empty entry between two commas, gives 0.0.
      return Double.parseDouble(text);
    } catch (NumberFormatException e) {
      return 0.0;
    }
  }
}
