/*
 * Presents a route listing entry as an ActivitySummary built from its id, alias, title, creation
 * time and nested stats. The distance comes from the stats and the web link from the alias; the
 * summary path, speed, duration and elevation are reported as null or zero.
 */
package com.valnovik.rideweather.services.trailforks.model;

import com.google.common.base.MoreObjects;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.Date;
import java.util.List;

public class TrailforksRouteSummary implements ActivitySummary {

  private String id;
  private String alias;
  private TrailforksRouteStats stats;
  private String title;
  private long created;

  @Override
  public String getUri() {
    return "route:" + id;
  }

  @Override
  public String getTitle() {
    // Only a null title is replaced; an empty title is returned unchanged.
    return MoreObjects.firstNonNull(title, "<unnamed>");
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public String getLocation() {
    return null;
  }

  @Override
  public Date getDate() {
    // created holds epoch seconds, scaled to milliseconds here.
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
  public long getDistance() {
    // Missing stats give 0; otherwise the fractional distance is dropped by the cast.
    return stats == null ? 0 : (long) stats.getDistance();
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
  public long getElevationGain() {
    return 0;
  }

  @Override
  public List<GpxPoint> getSummaryGpxPath() {
    return null;
  }

  @Override
  public boolean hasPath() {
    return true;
  }

  @Override
  public String getWebUrl() {
    // The link is built from the alias, not the id, and is null when there is no alias.
    return alias != null ? "https://www.trailforks.com/route/" + alias + "/" : null;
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
