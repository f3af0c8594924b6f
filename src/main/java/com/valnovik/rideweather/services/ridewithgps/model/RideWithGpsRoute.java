/*
 * Adapts a planned route to ActivitySummary. A route always claims a path, reports no speed or
 * duration, and builds its URI from the id plus its creation and update times. Location text is
 * built lazily and cached, as it is for trips.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.model.UriComposite;
import com.valnovik.rideweather.services.LocationService;

import java.util.Date;
import java.util.List;

public class RideWithGpsRoute implements ActivitySummary {
    private Long id;
    private String name;
    private double distance;
    private String created_at;
    private String updated_at;
    private double elevation_gain;
    private List<RideWithGpsTrackPoint> track_points;
    private String locality;
    private String administrative_area;
    private String country_code;
    private String $location;

    @Override
    public boolean hasPath() {
        // Always true, whereas trips decide this from their first latitude.
        return true;
    }

    @Override
    public long getDistance() {
        return Double.valueOf(distance).longValue();
    }

    @Override
    public double getAverageSpeed() {
        // Planned routes carry no speed, so this is always zero.
        return 0;
    }

    @Override
    public long getDuration() {
        // Zero here lets RideWithGpsActivity derive a duration, but only if the track points carry
        // times.
        return 0;
    }

    @Override
    public Date getLocalDate() {
        return null;
    }

    public List<RideWithGpsTrackPoint> getTrackPoints() {
        // Returns an empty list instead of null when no track points were set.
        return MoreObjects.firstNonNull(track_points, ImmutableList.of());
    }

    @Override
    public String getUri() {
        // The "route:" prefix keeps route URIs apart from trip URIs, which are the bare id. The
        // creation and update times are added as extra parts of the composite URI.
        return UriComposite.ofBaseUri("route:" + id).add(created_at).add(updated_at).toCompositeUri();
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public Date getDate() {
        // Uses only the creation time; updated_at goes into the URI and is not used for the date.
        return RideWithGpsDate.parseDate(created_at);
    }

    @Override
    public String getWebUrl() {
        return "https://ridewithgps.com/routes/" + id;
    }

    @Override
    public String getLocation() {
        // Cached after the first call; a null composite is recomputed on each call.
        if ($location == null) {
            $location = LocationService.toCompositeLocation(locality, administrative_area, country_code);
        }
        return $location;
    }

    @Override
    public long getElevationGain() {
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
