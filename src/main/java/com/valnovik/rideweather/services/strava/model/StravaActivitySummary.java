/*
 * Holds one Strava activity as decoded from its snake_case payload fields and exposes it as an
 * ActivitySummary. Three derived values are computed on first use and cached in fields: the parsed
 * start date, the composite location and the decoded summary polyline. The copy constructor skips
 * these caches, so each copy rebuilds them. Wind benefit, local date, mobile URL and description
 * are not available and come back as null.
 */
package com.valnovik.rideweather.services.strava.model;

import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.PolylineDecoder;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.services.LocationService;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class StravaActivitySummary implements ActivitySummary {

    private long id;
    private String name;
    private String start_date;
    private String type;
    private double distance;
    private double average_speed;
    private long elapsed_time;
    private double total_elevation_gain;
    private StravaMap map;
    private String location_country;
    private String location_state;
    private String location_city;
    /**
     * These three fields are caches rather than payload, filled lazily by getDate, getLocation and
     * getSummaryGpxPath.
     */
    private Date parsedStartDate;
    private String location;
    private List<GpxPoint> summaryGpxPath;

    public StravaActivitySummary(){}

    /**
     * Copies the payload fields. Caches are not copied and are rebuilt on demand.
     */
    public StravaActivitySummary(StravaActivitySummary activity) {
        this.id = activity.id;
        this.name = activity.name;
        this.start_date = activity.start_date;
        this.average_speed = activity.average_speed;
        this.elapsed_time = activity.elapsed_time;
        this.type = activity.type;
        this.distance = activity.distance;
        this.total_elevation_gain = activity.total_elevation_gain;
        this.map = activity.map;
        this.location_country = activity.location_country;
        this.location_state = activity.location_state;
        this.location_city = activity.location_city;
    }

    @Override
    public boolean hasPath() {
        // True only when a summary polyline exists, which is the same condition getSummaryGpxPath
        // needs before it decodes one.
        return map != null && map.getSummaryPolyline() != null;
    }

    public String getUri() {
        return String.valueOf(id);
    }

    public String getTitle() {
        return name;
    }

    public Date getDate() {
        if (parsedStartDate == null) {
            parsedStartDate = IsoDate.parse(start_date);
        }
        return parsedStartDate;
    }

    public long getDistance() {
        // The cast truncates, e.g. 1234.9 becomes 1234; getElevationGain truncates the same way.
        return (long) distance;
    }

    public double getAverageSpeed() {
        return average_speed;
    }

    public long getDuration() {
        return elapsed_time;
    }

    public String getWebUrl() {
        return "https://www.strava.com/activities/" + id;
    }

    @Override
    public String getLocation() {
        // Built once from city, state and country; if the result is null, it is rebuilt on every
        // call.
        if (location == null) {
            location = LocationService.toCompositeLocation(location_city, location_state, location_country);
        }
        return location;
    }

    @Override
    public List<GpxPoint> getSummaryGpxPath() {
        // Decodes only when a summary polyline exists; otherwise the result stays null.
        if (summaryGpxPath == null && map != null && map.getSummaryPolyline() != null) {
            summaryGpxPath = PolylineDecoder.decode(map.getSummaryPolyline());
        }
        return summaryGpxPath;
    }

    public long getElevationGain() {
        return (long) total_elevation_gain;
    }

    @Override
    public String toString() {
        // Prints distance divided by 1000 to one decimal, e.g. 12345 gives "12.3 km", followed by
        // the raw start_date string and the type.
        return MessageFormat.format("{0,number,0.0} km {1} ({2})", distance / 1000, start_date, type);
    }

    @Override
    public Double getWindBenefit() {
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
    public boolean startEndMarkers() {
        return false;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
