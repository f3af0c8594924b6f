/*
 * Stores every ActivitySummary value in its own fields, either from explicit arguments or by
 * reading another summary's getters. The copy constructors let a caller replace one value, the
 * URI, the date or the wind benefit, while the rest is taken from the source. Only windBenefit and
 * startEndMarkers are non-final. Apart from those two fields, an instance cannot be changed after
 * construction, though lists and dates are stored by reference.
 */
package com.valnovik.rideweather.model;

import com.valnovik.rideweather.gpx.GpxPoint;

import java.util.Date;
import java.util.List;

public class DefaultActivitySummary implements ActivitySummary {
    private final String uri;
    private final String title;
    private final String description;
    private final Date date;
    private final boolean hasPath;
    private final Date localDate;
    private final long distance;
    private final long elevationGain;
    private final double averageSpeed;
    private final long duration;
    private final List<GpxPoint> summaryPath;
    private final String webUrl;
    private final String mobileUrl;
    private final String location;
    private final RouteIdentifier identifier;
    private final boolean sponsoredForecasts;
    /**
     * Non-final because the wind-benefit constructor sets it after delegating to another
     * constructor. It stays null with the explicit-value constructor.
     */
    private Double windBenefit;
    /**
     * Only the copy constructors set this; the explicit-value constructor leaves it false.
     */
    private boolean startEndMarkers;

    /**
     * Copies every value from summary except the URI, which comes from uri, so the same data can
     * be stored under another address.
     */
    public DefaultActivitySummary(String uri, ActivitySummary summary) {
        this.uri = uri;
        this.title = summary.getTitle();
        this.identifier=summary.getRouteIdentifier();
        this.sponsoredForecasts=summary.isSponsoredForecasts();
        this.description = summary.getDescription();
        this.hasPath = summary.hasPath();
        this.date = summary.getDate();
        this.localDate = summary.getLocalDate();
        this.distance = summary.getDistance();
        this.elevationGain = summary.getElevationGain();
        this.averageSpeed = summary.getAverageSpeed();
        this.duration = summary.getDuration();
        // The source's list reference is shared, so later changes to that list show through here.
        this.summaryPath = summary.getSummaryGpxPath();
        this.webUrl = summary.getWebUrl();
        this.mobileUrl = summary.getMobileUrl();
        this.location = summary.getLocation();
        this.windBenefit = summary.getWindBenefit();
        this.startEndMarkers = summary.startEndMarkers();
    }

    /**
     * Explicit-value constructor. averageSpeed is expected in m/s, as the interface documents. No
     * arguments exist for windBenefit or startEndMarkers, so they keep null and false.
     */
    public DefaultActivitySummary(String uri, String title, String description, RouteIdentifier identifier, boolean sponsoredForecasts, boolean hasPath, Date date, Date localDate, long distance, long elevationGain, double averageSpeed, long duration, List<GpxPoint> summaryPath, String webUrl, String mobileUrl, String location) {
        this.uri = uri;
        this.title = title;
        this.identifier=identifier;
        this.sponsoredForecasts=sponsoredForecasts;
        this.description = description;
        this.hasPath = hasPath;
        this.date = date;
        this.localDate = localDate;
        this.distance = distance;
        this.elevationGain = elevationGain;
        this.averageSpeed = averageSpeed;
        this.duration = duration;
        this.summaryPath = summaryPath;
        this.webUrl = webUrl;
        this.mobileUrl = mobileUrl;
        this.location = location;
    }

    /**
     * Copies the summary with a replacement date. localDate is still read from the source, so the
     * two dates may no longer agree.
     */
    public DefaultActivitySummary(ActivitySummary summary, Date date) {
        this.uri = summary.getUri();
        this.title = summary.getTitle();
        this.identifier=summary.getRouteIdentifier();
        this.sponsoredForecasts=summary.isSponsoredForecasts();
        this.description = summary.getDescription();
        this.hasPath = summary.hasPath();
        this.date = date;
        this.localDate = summary.getLocalDate();
        this.distance = summary.getDistance();
        this.elevationGain = summary.getElevationGain();
        this.averageSpeed = summary.getAverageSpeed();
        this.duration = summary.getDuration();
        this.summaryPath = summary.getSummaryGpxPath();
        this.webUrl = summary.getWebUrl();
        this.mobileUrl = summary.getMobileUrl();
        this.location = summary.getLocation();
        this.windBenefit = summary.getWindBenefit();
        this.startEndMarkers = summary.startEndMarkers();
    }

    public DefaultActivitySummary(ActivitySummary summary, Double windBenefit) {
        // Passing the source's own URI copies every value unchanged. The next line then replaces
        // the wind benefit, and a null argument clears it.
        this(summary.getUri(), summary);
        this.windBenefit = windBenefit;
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
    public String getDescription() {
        return description;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public Date getLocalDate() {
        return localDate;
    }

    @Override
    public long getDistance() {
        return distance;
    }

    @Override
    public long getElevationGain() {
        return elevationGain;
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
    public List<GpxPoint> getSummaryGpxPath() {
        return summaryPath;
    }

    @Override
    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public String getMobileUrl() {
        return mobileUrl;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public Double getWindBenefit() {
        // Null when unknown or not set.
        return windBenefit;
    }

    @Override
    public boolean startEndMarkers() {
        return startEndMarkers;
    }

    /**
     * Overrides the interface default of false so the copied flag is returned.
     */
    @Override
    public boolean isSponsoredForecasts() {
        return sponsoredForecasts;
    }

    /**
     * Overrides the interface default of null so the stored identifier is returned.
     */
    @Override
    public RouteIdentifier getRouteIdentifier() {
        return identifier;
    }
}
