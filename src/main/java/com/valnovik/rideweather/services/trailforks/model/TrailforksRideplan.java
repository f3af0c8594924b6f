/*
 * Presents a planned ride as an ActivitySummary with a title, region, creation date, distance and
 * an encoded path. The path is decoded by PolylineDecoder on first request and kept in
 * summaryGpxPath; speed, duration and elevation are reported as zero.
 */
package com.valnovik.rideweather.services.trailforks.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.PolylineDecoder;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.Date;
import java.util.List;

public class TrailforksRideplan implements ActivitySummary {

  private String id;
  private String title;
  private String region_title;
  private long created;
  private String encodedPath;
  private long distance;
  private List<GpxPoint> summaryGpxPath;

  @Override
  public String getUri() {
    return "rideplan:" + id;
  }

  @Override
  public String getTitle() {
    // An empty title falls back to region_title when one is present; a null title with no region
    // gives "<untitled>", while an empty title with no region is returned as the empty string.
    return MoreObjects.firstNonNull(
        Strings.isNullOrEmpty(title) && !Strings.isNullOrEmpty(region_title) ? region_title : title,
        "<untitled>");
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public String getLocation() {
    return region_title;
  }

  @Override
  public Date getDate() {
    // created holds epoch seconds, so it is scaled to milliseconds.
    return new Date(created * 1000);
  }

  @Override
  public Date getLocalDate() {
    return null;
  }

  @Override
  public Double getWindBenefit() {
    return null;
  }

  @Override
  public double getAverageSpeed() {
    return 0;
  }

  @Override
  public long getDuration() {
    return 0;
  }

  @Override
  public long getDistance() {
    return distance;
  }

  @Override
  public long getElevationGain() {
    return 0;
  }

  @Override
  public List<GpxPoint> getSummaryGpxPath() {
    // Without an encoded path this returns null and checks again on each call, since nothing is
    // cached.
    if (summaryGpxPath == null) {
      if (!Strings.isNullOrEmpty(encodedPath)) {
        summaryGpxPath = PolylineDecoder.decode(encodedPath);
      }
    }
    return summaryGpxPath;
  }

  @Override
  public boolean hasPath() {
    return true;
  }

  @Override
  public String getWebUrl() {
    return "https://www.trailforks.com/ridelog/planner/view/" + id + "/";
  }

  @Override
  public String getMobileUrl() {
    return null;
  }

  @Override
  public boolean startEndMarkers() {
    return false;
  }
}
