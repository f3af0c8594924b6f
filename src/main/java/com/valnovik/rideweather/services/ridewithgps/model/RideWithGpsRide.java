/*
 * Adapts a recorded trip, held in snake_case fields, to ActivitySummary. It converts units, falls
 * back when the name or departure time is missing, and builds the location text lazily. Its zero
 * duration for a missing value lets RideWithGpsActivity derive duration from track times.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

import com.google.common.base.MoreObjects;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.services.LocationService;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RideWithGpsRide implements ActivitySummary {
    private Double first_lat;
    private Long id;
    private Long route_id;
    private String name;
    private String departed_at;
    private String created_at;
    private double distance;
    private double avg_speed;
    private String duration;
    private double elevation_gain;
    private List<RideWithGpsTrackPoint> track_points;
    private String locality;
    private String administrative_area;
    private String country_code;
    private String $location;

    @Override
    public boolean hasPath() {
        // A path is reported only when a first latitude is present.
        return null != first_lat;
    }

    @Override
    public String getUri() {
        // Throws NullPointerException when id is null; getTitle relies on this method as its
        // fallback.
        return id.toString();
    }

    public Long getRouteId() {
        return route_id;
    }

    @Override
    public String getTitle() {
        // A missing name falls back to the id text.
        return MoreObjects.firstNonNull(name, getUri());
    }

    @Override
    public Date getDate() {
        // Prefers the departure time and uses the creation time when that is missing.
        return RideWithGpsDate.parseDate(MoreObjects.firstNonNull(departed_at, created_at));
    }

    @Override
    public long getDistance() {
        // Truncates toward zero, so 1234.9 becomes 1234.
        return Double.valueOf(distance).longValue();
    }

    @Override
    public double getAverageSpeed() {
        // avg_speed is in km/h, converted to m/s
        return avg_speed * 1000 / TimeUnit.HOURS.toSeconds(1);
    }

    @Override
    public long getDuration() {
        // A missing duration is reported as 0 instead of failing, and RideWithGpsActivity treats 0
        // as a signal to derive the duration.
        if (duration == null) {
            return 0;
        }
        return RideWithGpsDuration.secondsOf(duration);
    }

    @Override
    public Date getLocalDate() {
        return null;
    }

    public List<RideWithGpsTrackPoint> getTrackPoints() {
        return track_points;
    }

    public String getWebUrl() {
        return "https://ridewithgps.com/trips/" + id;
    }

    @Override
    public String getLocation() {
        // Computed on first use and cached. If the composite comes back null, it is recomputed on
        // each call.
        if ($location == null) {
            $location = LocationService.toCompositeLocation(locality, administrative_area, country_code);
        }
        return $location;
    }

    @Override
    public long getElevationGain() {
        // The cast truncates any fractional part.
        return (long) elevation_gain;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getMobileUrl() {
        return null;
    }

    @Override
    public List<GpxPoint> getSummaryGpxPath() {
        return null;
    }

    @Override
    public boolean startEndMarkers() {
        return false;
    }

    @Override
    public Double getWindBenefit() {
        return null;
    }
}
