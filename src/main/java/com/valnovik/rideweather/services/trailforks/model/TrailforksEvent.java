/*
 * Presents an event record, whose raw fields are all strings, as an ActivitySummary. Title,
 * location, date and distance are derived on request and stored in the cached fields once a usable
 * value is found; location is recomputed while it stays null. Speed, duration, elevation, local
 * date and the summary path are reported as zero or null.
 */
package com.valnovik.rideweather.services.trailforks.model;

import com.google.common.base.Strings;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class TrailforksEvent implements ActivitySummary {

  private String id;
  private String title;
  private String event_date;
  private String route;
  private String distance;
  private String city_title;
  private String country_title;
  private String cachedLocation;
  private String cachedTitle;
  private Date cachedDate;
  private long cachedDistance;

  @Override
  public boolean hasPath() {
    // A route value of "0" counts as missing, so only events with a real route id report a path.
    return !Strings.isNullOrEmpty(route) && !"0".equals(route);
  }

  @Override
  public String getUri() {
    // For example, id 42 and route 7 give "event:42:7"; a null part appears as the text "null".
    return "event:" + id + ":" + route;
  }

  @Override
  public String getTitle() {
    if (cachedTitle == null) {
      cachedTitle = calculateTitle();
    }
    return cachedTitle;
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public String getLocation() {
    if (cachedLocation == null) {
      cachedLocation = calculateLocationName();
    }
    return cachedLocation;
  }

  @Override
  public Date getDate() {
    // event_date holds epoch seconds as text, so "1500000000" becomes new Date(1500000000000L).
    if (cachedDate == null) {
      if (!Strings.isNullOrEmpty(event_date)) {
        try {
          long timestamp = Long.parseLong(event_date);
          if (timestamp > 0) {
            cachedDate = new Date(timestamp * 1000);
          }
        } catch (NumberFormatException e) {
          // ignore
        }
      }
      // Empty, unparseable, zero or negative values fall back to the epoch itself, so callers
      // never receive null and the fallback is cached like a real date.
      if (cachedDate == null) {
        cachedDate = new Date(0);
      }
    }
    return cachedDate;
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
    // Zero doubles as the not-yet-parsed marker, so text that truncates to zero, such as "0.4", is
    // parsed again on every call.
    if (cachedDistance == 0L && !Strings.isNullOrEmpty(distance)) {
      try {
        cachedDistance = (long) Double.parseDouble(distance);
      } catch (NumberFormatException e) {
        // -1 marks unparseable text so it is not retried; the clamp below reports it as 0.
        cachedDistance = -1L;
      }
    }
    return Math.max(0L, cachedDistance);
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
  public String getWebUrl() {
    return "https://www.trailforks.com/event/" + id + "/";
  }

  @Override
  public String getMobileUrl() {
    return null;
  }

  @Override
  public boolean startEndMarkers() {
    return false;
  }

  private String calculateTitle() {
    String title = this.title;
    if (Strings.isNullOrEmpty(title)) {
      title = "<untitled>";
    }
    return title;
  }

  private String calculateLocationName() {
    // No country gives null even when a city is set; with both, "Town" and "Land" give "Town,
    // Land".
    if (Strings.isNullOrEmpty(country_title)) {
      return null;
    }
    if (!Strings.isNullOrEmpty(city_title)) {
      return MessageFormat.format("{0}, {1}", city_title, country_title);
    }
    return country_title;
  }
}
