/*
 * Retimes an activity's GPX track so it plays back at a target average speed from a fixed start
 * time. apply checks the track's timestamps with GpxInspector and converts the activity's m/s
 * average to km/h. It then either returns the activity unchanged or copies it into a GpxActivity
 * carrying the new start time, which GpxTimestampService then stamps.
 */
package com.valnovik.rideweather.model;

import com.valnovik.rideweather.gpx.GpxInspector;
import com.valnovik.rideweather.gpx.GpxTimestampService;
import com.valnovik.rideweather.services.file.model.GpxActivity;

/**
 * readjusts the speed of an activity
 */
public class ActivitySpeedShift {

    private final long startTime;
    private double averageSpeedInKilometersPerHour;

    public ActivitySpeedShift(long startTime, double averageSpeedInKilometersPerHour) {
        this.startTime = startTime;
        this.averageSpeedInKilometersPerHour = averageSpeedInKilometersPerHour;
    }

    public Activity apply(Activity original){
        boolean sporadicTimestamps = GpxInspector.hasPositiveTimeIncrementsExceedingThreshold(original.getGpxPath());
        double currentSpeedKph = original.getAverageSpeed() * 3.6d;
        // no target speed given: keep the activity's own speed
        if (averageSpeedInKilometersPerHour <= 0.0) {
            // The field itself is overwritten, so later apply calls on this instance reuse this
            // activity's speed instead of zero.
            averageSpeedInKilometersPerHour = currentSpeedKph;
        }
        // The untouched original is returned only when the speed is exactly unchanged and the
        // timestamps are sporadic.
        if (averageSpeedInKilometersPerHour == currentSpeedKph && sporadicTimestamps){
            return original;
        }
        GpxActivity retimed = new GpxActivity(original.getTitle(), original.getUri(),
                original.getRouteIdentifier(),
                original.isSponsoredForecasts(),
                original.getMapType(),
                original.getDistance(), original.getElevationGain(), original.getDuration(),
                startTime, original.getWebUrl(), original.getMobileUrl(), original.getGpxPath());
        return new GpxTimestampService().applyTimestamps(retimed, averageSpeedInKilometersPerHour, sporadicTimestamps);
    }
}
