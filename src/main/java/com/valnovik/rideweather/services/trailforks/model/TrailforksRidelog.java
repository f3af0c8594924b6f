/*
 * Presents a ride log as an ActivitySummary, deriving date, distance, speed and duration from the
 * raw timestamp, timezone offset and nested stats. The same adjusted start time feeds getDate, the
 * title text and toPoints, where it anchors the per-point times of the nested track. Only the
 * title is cached; missing stats make the numeric getters return 0, and a missing track makes
 * toPoints return an empty list.
 */
package com.valnovik.rideweather.services.trailforks.model;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class TrailforksRidelog implements ActivitySummary {
  private String id;
  private String location_name;
  private long timestamp;
  private long timezone;
  private TrailforksRidelogStats stats;
  private TrailforksTrack track;
  private String cachedTitle;

  @Override
  public String getUri() {
    // Unlike the other summaries, the URI is the bare id with no type prefix.
    return id;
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
    return null;
  }

  @Override
  public Date getDate() {
    return new Date(timestampInEpochMillis());
  }

  /**
   * Subtracts the timezone offset in seconds before converting, e.g. timestamp 7200 with timezone
   * 3600 gives (7200 - 3600) * 1000 = 3600000 ms.
   */
  private long timestampInEpochMillis() {
    long value = timestamp;
    if (timezone != 0L) {
      value -= timezone;
    }
    return value * 1000;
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
    // The fractional part of the stats distance is dropped by the cast.
    return stats == null ? 0 : (long) stats.getDistance();
  }

  @Override
  public double getAverageSpeed() {
    double speed = 0;
    long duration = getDuration();
    // Distance divided by duration, e.g. 3000 over 600 gives 5.0; a zero duration returns 0
    // instead of dividing.
    if (duration > 0) {
      speed = stats == null ? 0 : stats.getDistance();
      speed /= duration;
    }
    return speed;
  }

  @Override
  public long getDuration() {
    // Moving time is preferred; when it is zero the total time is used instead.
    long duration = stats == null ? 0 : stats.getTimeMoving();
    if (duration == 0 && stats != null) {
      duration = stats.getTime();
    }
    return duration;
  }

  @Override
  public long getElevationGain() {
    return 0;
  }

  @Override
  public List<GpxPoint> getSummaryGpxPath() {
    return null;
  }

  public TrailforksTrack getTrack() {
    return track;
  }

  @Override
  public boolean hasPath() {
    // Reports a path even without a track, in which case toPoints yields an empty list.
    return true;
  }

  @Override
  public String getWebUrl() {
    return "https://www.trailforks.com/ridelog/view/" + id + "/";
  }

  @Override
  public String getMobileUrl() {
    return null;
  }

  @Override
  public boolean startEndMarkers() {
    return false;
  }

  public List<GpxPoint> toPoints() {
    if (track == null) {
      return ImmutableList.of();
    }
    // Track time offsets are added to this adjusted start time to give each point's time.
    return track.toPoints(timestampInEpochMillis());
  }

  /**
   * Joins location and date, e.g. "Trail Park, Mar 3, 2020"; with one of them missing it uses the
   * other, and with neither it uses "Ride".
   */
  private String calculateTitle() {
    String dateText = formattedDate();
    if (!Strings.isNullOrEmpty(location_name)) {
      if (dateText != null) {
        return MessageFormat.format("{0}, {1}", location_name, dateText);
      }
      return location_name;
    }
    return dateText != null ? dateText : "Ride";
  }

  private String formattedDate() {
    String dateText;
    // The test uses the raw timestamp, not the timezone-adjusted one; formatting follows the
    // default locale's medium date style.
    if (timestamp > 0) {
      dateText = DateFormat.getDateInstance(DateFormat.MEDIUM).format(getDate());
    } else {
      dateText = null;
    }
    return dateText;
  }
}
