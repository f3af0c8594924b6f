/*
 * Adapts one tour record to the app's ActivitySummary view by turning nullable raw fields into
 * defaults. The title falls back to a placeholder, distance and elevation gain fall back to zero,
 * and duration prefers moving time over total duration. The date string is parsed once and cached,
 * and the epoch is used when parsing gives null. Description, local date, location, summary path
 * and wind benefit are reported as null, start and end markers as off, and a path as always
 * present.
 */
package com.valnovik.rideweather.services.komoot.model;

import com.google.common.base.MoreObjects;
import com.valnovik.rideweather.format.IsoDate;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.Date;
import java.util.List;

public class KomootRouteSummary implements ActivitySummary {

    private String id;
    private String name;
    private String date;
    private Double distance;
    private Long duration;
    private Long time_in_motion;
    private Double elevation_up;
    private Date cachedDate;

    @Override
    public String getUri() {
        return id;
    }

    @Override
    public String getTitle() {
        return MoreObjects.firstNonNull(name, "(unnamed)");
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Date getDate() {
        // cachedDate is set on the first call, so later calls skip parsing, including when the
        // value is the epoch fallback.
        if (cachedDate == null) {
            cachedDate = IsoDate.parse(date);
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
    public long getDistance() {
        if (distance == null) {
            // Zero is stored back into the field so later calls skip the null check; longValue
            // truncates, so 999.9 becomes 999.
            distance = 0.0;
        }
        return distance.longValue();
    }

    @Override
    public double getAverageSpeed() {
        // The value is truncated distance over the duration chosen below; e.g. distance 12000 and
        // time 3600 give 3.33 in those raw units.
        long duration = getDuration();
        if (duration > 0) {
            return (double) getDistance() / duration;
        }
        return 0;
    }

    @Override
    public long getElevationGain() {
        return elevation_up == null ? 0 : elevation_up.longValue();
    }

    @Override
    public long getDuration() {
        // Moving time is used when present, else total duration, else zero, which makes
        // getAverageSpeed return 0.
        if (time_in_motion != null) {
            return time_in_motion;
        } else if (duration != null) {
            return duration;
        }
        return 0;
    }

    @Override
    public String getLocation() {
        return null;
    }

    @Override
    public String getWebUrl() {
        return "https://www.komoot.com/tour/" + id;
    }

    @Override
    public String getMobileUrl() {
        return "komoot://komoot.com/tour/" + id;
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
    public boolean startEndMarkers() {
        return false;
    }

    @Override
    public boolean hasPath() {
        return true;
    }
}
