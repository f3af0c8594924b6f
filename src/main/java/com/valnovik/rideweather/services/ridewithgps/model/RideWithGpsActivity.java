/*
 * Builds a full activity from a summary plus its track points by copying the summary's values and
 * turning the points into GPX points. When the summary gives no duration, the constructor derives
 * duration, and if needed average speed, from the first and last point times. Several choices are
 * fixed: a normal map, no start/end markers, and a summary path that is the full path.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.model.MapType;

import java.util.Date;
import java.util.List;

public class RideWithGpsActivity implements Activity {
    private final boolean hasPath;
    private final String uri;
    private final String webUrl;
    private final String title;
    private final long date;
    private final long distance;
    private final long elevationGain;
    /**
     * Not final because the constructor may replace the summary value with a derived one.
     */
    private double averageSpeed;
    private long duration;
    private final String location;
    private final List<GpxPoint> path;

    public RideWithGpsActivity(ActivitySummary summary, List<RideWithGpsTrackPoint> trackPoints) {
        this.uri = summary.getUri();
        this.webUrl = summary.getWebUrl();
        this.hasPath = summary.hasPath();
        this.title = summary.getTitle();
        // Stored as epoch milliseconds; getDate builds a new Date from it on each call, so callers
        // cannot change the stored value.
        this.date = summary.getDate().getTime();
        this.distance = summary.getDistance();
        elevationGain = summary.getElevationGain();
        this.averageSpeed = summary.getAverageSpeed();
        this.duration = summary.getDuration();
        this.location = summary.getLocation();
        // The path must be built before the derivation below, which reads its first and last
        // points.
        this.path = createPath(trackPoints);
        // derive duration and speed from the track timestamps when the summary has none
        if (duration == 0 && !path.isEmpty()) {
            // The last-minus-first epoch time is divided by 1000, matching createPath's scaling of
            // track times by 1000. For example, points 3,600,000 apart give 3600 seconds.
            duration = (path.get(path.size() - 1).getEpochTime() - path.get(0).getEpochTime()) / 1000;
            // Runs only when the derived duration is positive, which avoids dividing by zero. A
            // summary that already had a duration but no speed keeps its speed.
            if (averageSpeed <= 0 && duration > 0) {
                // Distance per second; for example, 36000 over 3600 seconds gives 10.0.
                averageSpeed = (double) distance / duration;
            }
        }
    }

    @Override
    public boolean hasPath() {
        return hasPath;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Date getDate() {
        return new Date(date);
    }

    @Override
    public long getDistance() {
        return distance;
    }

    @Override
    public double getAverageSpeed() {
        return averageSpeed;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public MapType getMapType() {
        return MapType.NORMAL;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public List<GpxPoint> getGpxPath() {
        return path;
    }

    private List<GpxPoint> createPath(List<RideWithGpsTrackPoint> trackPoints) {
        ImmutableList.Builder<GpxPoint> builder = ImmutableList.builder();
        for (RideWithGpsTrackPoint p : trackPoints) {
            // Points where both coordinates are exactly zero are dropped from the path.
            if (p.x == 0 && p.y == 0) {
                continue;
            }
            double e;
            // A missing elevation is recorded as GpxPoint.ELEVATION_NONE instead of a number.
            if (p.e == null) {
                e = GpxPoint.ELEVATION_NONE;
            } else {
                e = p.e;
            }
            // y is passed before x, and the track time t is multiplied by 1000.
            builder.add(new GpxPoint(p.y, p.x, e, p.t * 1000));
        }
        return builder.build();
    }

    @Override
    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public List<GpxPoint> getSummaryGpxPath() {
        // Returns the same list as the full path.
        return getGpxPath();
    }

    @Override
    public boolean startEndMarkers() {
        return false;
    }

    @Override
    public long getElevationGain() {
        return elevationGain;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Date getLocalDate() {
        return null;
    }

    @Override
    public String getMobileUrl() {
        return null;
    }

    @Override
    public Double getWindBenefit() {
        return null;
    }
}
