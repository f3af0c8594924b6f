package com.valnovik.rideweather.model;

import com.valnovik.rideweather.gpx.GpxPoint;

import java.util.Date;
import java.util.List;

/**
 * Read-only view of an activity used for listing and sorting. Of the numeric values, only average
 * speed states its unit (m/s).
 */
public interface ActivitySummary {

    /**
     * URI of the summary.
     *
     * @return the URI
     */
    String getUri();

    /**
     * Title of the summary.
     *
     * @return the title
     */
    String getTitle();

    /**
     * @return the description/comments for the activity.
     */
    String getDescription();

    /**
     * Date of the summary.
     *
     * @return the date
     */
    Date getDate();

    /**
     * Local time-based date of the activity.
     */
    Date getLocalDate();

    /**
     * The distance.
     *
     * @return the distance
     */
    long getDistance();

    /**
     * The elevation gain.
     *
     * @return the elevation gain
     */
    long getElevationGain();

    /**
     * The average speed.
     *
     * @return the average speed in m/s
     */
    double getAverageSpeed();

    /**
     * The duration.
     *
     * @return the duration
     */
    long getDuration();

    /**
     * Gets a set of GPX points that represent a summary of the path.
     * Use this method when a simplified way to view a path is needed
     *
     * @return summary GPX points representing the ride
     */
    List<GpxPoint> getSummaryGpxPath();

    /**
     * Indicates if the point path is available.
     *
     * @return true if the point path is available
     */
    boolean hasPath();

    /**
     * Url that opens in a web browser.
     *
     * @return a url or null if not specified
     */
    String getWebUrl();

    /**
     * Mobile read-only url.
     *
     * @return a url or null if not specified
     */
    String getMobileUrl();

    /**
     * Location, e.g. "San Francisco, CA.".
     *
     * @return location or null if not specified
     */
    String getLocation();

    /**
     * Wind benefit.
     *
     * @return a value or null if not specified
     */
    Double getWindBenefit();

    boolean startEndMarkers();

    /**
     * Defaults to false, so only implementations with sponsored forecasts need to override it.
     * DefaultActivitySummary and ActivitySpeedShift carry the value through when they copy a
     * summary.
     */
    default boolean isSponsoredForecasts() {
        return false;
    }

    /**
     * Returns the Route identifier.
     * @return the Route identifier, or null if not associated as a route.
     */
    default RouteIdentifier getRouteIdentifier(){
        // A null return means the summary is not tied to any route.
        return null;
    }
}
