/*
 * Summarises one event for listing as an activity. Its fields hold the event's id, version, name,
 * date text, link, elevation gain, distance and sponsorship flag. Its values are derived from
 * those fields, and many interface members return fixed empty values.
 */
package com.valnovik.rideweather.services.epicrideweather.events.model;

import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.model.RouteIdentifier;
import com.valnovik.rideweather.services.epicrideweather.events.EpicRideWeatherEventActivitiesService;

import java.util.Date;
import java.util.List;

public class EventSummary implements ActivitySummary {

    private String id;
    private long version;
    private String name;
    private String date;
    /**
     * Caches the parsed form of the date text so it is parsed at most once.
     */
    private Date $date;
    private String webUrl;
    private double elevationGain;
    private long distance;
    private boolean sponsoredForecasts;

    public String getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getUri() {
        // Combines id and version with a slash; for example, id "abc" and version 3 give "abc/3".
        return String.format("%s/%s", id, version);
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public Date getDate() {
        // Parses lazily, and returns null while the date text is null.
        if ($date == null && date != null) {
            $date = IsoDate.parse(date);
        }
        return $date;
    }

    @Override
    public long getElevationGain() {
        // The cast drops any fraction; a gain of 123.9 becomes 123.
        return (long) elevationGain;
    }

    @Override
    public long getDistance() {
        return distance;
    }

    public String getUrl() {
        return webUrl;
    }

    @Override
    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public boolean isSponsoredForecasts() {
        return sponsoredForecasts;
    }

    @Override
    public RouteIdentifier getRouteIdentifier() {
        // Every event summary is filed under the fixed provider key and the events category, and
        // only the id varies.
        return new RouteIdentifier("epicrideweather-events",
                EpicRideWeatherEventActivitiesService.EVENTS_CATEGORY.getId(), id);
    }

    @Override
    public double getAverageSpeed() {
        return 0;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public Date getLocalDate() {
        return null;
    }

    @Override
    public String getLocation() {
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
    public Double getWindBenefit() {
        return null;
    }

    @Override
    public boolean hasPath() {
        // Reports a path even though getSummaryGpxPath returns null, so callers need to get the
        // path some other way.
        return true;
    }

    @Override
    public boolean startEndMarkers() {
        return false;
    }
}
