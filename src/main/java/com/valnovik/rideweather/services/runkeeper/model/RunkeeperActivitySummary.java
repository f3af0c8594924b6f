/*
 * Maps one item of the Runkeeper activity feed, whose snake_case fields match the feed's JSON
 * keys, onto ActivitySummary. The id, title, absolute start time, distance, duration and average
 * speed come from the item. Members the feed has no data for return null, zero or false.
 */
package com.valnovik.rideweather.services.runkeeper.model;

import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.model.ActivitySummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * A fitness activity feed item. The title is the activity type, e.g. "Cycling", and the URI is
 * the numeric id at the end of the item's uri, e.g. "/fitnessActivities/42" gives "42".
 */
public class RunkeeperActivitySummary implements ActivitySummary {
    private String uri;
    private String type;
    private String start_time;
    private Double utc_offset;
    private double total_distance;
    private double duration;
    private boolean has_path;

    @Override
    public String getUri() {
        // A uri without a slash gives lastIndexOf -1, so the whole uri is returned; a null uri
        // throws.
        return uri.substring(uri.lastIndexOf('/') + 1);
    }

    @Override
    public String getTitle() {
        return type;
    }

    /**
     * start_time is local time such as "Tue, 1 Mar 2011 07:00:00"; utc_offset (hours) makes it
     * absolute.
     */
    @Override
    public Date getDate() {
        // A new formatter on each call. Locale.US parses the English day and month names on any
        // device, and UTC keeps the wall-clock fields unchanged until the offset is applied.
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Example: "Tue, 1 Mar 2011 07:00:00" with utc_offset -8 parses as 07:00 UTC, the
            // offset is -28,800,000 ms, and subtracting it gives 15:00 UTC. A fractional 5.5 gives
            // 19,800,000 ms, and a missing offset leaves the time as UTC.
            long offset = utc_offset == null ? 0 : (long) (utc_offset * TimeUnit.HOURS.toMillis(1));
            return new Date(format.parse(start_time).getTime() - offset);
        } catch (ParseException e) {
            // An unparseable start_time gives the epoch instead of an exception.
            return new Date(0);
        }
    }

    @Override
    public long getDistance() {
        // Truncates toward zero, so 12345.6 m becomes 12345.
        return (long) total_distance;
    }

    @Override
    public long getDuration() {
        return (long) duration;
    }

    @Override
    public double getAverageSpeed() {
        // Metres per second, with zero when there is no duration so it never divides by zero;
        // 12345.6 m over 3600.5 s gives about 3.43.
        return duration > 0 ? total_distance / duration : 0;
    }

    @Override
    public boolean hasPath() {
        return has_path;
    }

    @Override
    public long getElevationGain() {
        return 0;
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
    public List<GpxPoint> getSummaryGpxPath() {
        return null;
    }

    @Override
    public String getWebUrl() {
        return null;
    }

    @Override
    public String getMobileUrl() {
        return null;
    }

    @Override
    public String getLocation() {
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
}
