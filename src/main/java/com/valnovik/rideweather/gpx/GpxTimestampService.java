/*
 * Assigns new timestamps to an activity's path for a chosen speed in km/h. Each new time is the
 * previous new time plus either the original gap scaled by computeScale or the distance divided by
 * the speed. A new GpxActivity carries the re-timed path, its start time and its duration.
 */
package com.valnovik.rideweather.gpx;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.services.file.model.GpxActivity;

import java.util.ArrayList;
import java.util.List;

public class GpxTimestampService {
    public GpxActivity applyTimestamps(GpxActivity activity, double speed, boolean honorExistingTimes) {
        List<GpxPoint> existing = activity.getGpxPath();
        if (existing.size() < 2) {
            return activity;
        }

        List<GpxPoint> timestampedPath = new ArrayList<>();
        // Converts km/h to m/s: 20 km/h is about 5.56 m/s.
        double speedMetresPerSecond = speed * 1000 / 3600;
        double timesFactor = computeScale(activity, speedMetresPerSecond);
        if (timesFactor <= 0) {
            honorExistingTimes = false;
        }
        GpxPoint current = existing.get(0);
        // previous point of the original path, used to scale its original time deltas
        GpxPoint prev = current;
        timestampedPath.add(current);

        for (int i = 1; i < existing.size(); i++) {
            GpxPoint next = existing.get(i);
            // Steps under 4 m measure 0 through approximate, so such a point keeps the current
            // time.
            double delta = GpxDistance.approximate(ImmutableList.of(current, next));
            double deltaTime = 0;
            if (delta > 0) {
                if (honorExistingTimes) {
                    deltaTime = timesFactor * (next.getEpochTime() - prev.getEpochTime());
                } else {
                    // Gives milliseconds at the set speed: 100 m at 5 m/s gives 20000.
                    deltaTime = delta / speedMetresPerSecond * 1000;
                }
            }
            long newTime = Math.round(current.getEpochTime() + deltaTime);
            current = new GpxPoint(next.getLatitude(), next.getLongitude(), next.getElevation(), newTime);
            timestampedPath.add(current);
            prev = next;
        }
        // Integer division truncates the duration to whole seconds.
        long duration = (timestampedPath.get(timestampedPath.size() - 1).getEpochTime() - timestampedPath.get(0).getEpochTime()) / 1000;
        return new GpxActivity(activity.getTitle(), activity.getUri(), activity.getRouteIdentifier(), activity.isSponsoredForecasts(), activity.getMapType(), activity.getDistance(), activity.getElevationGain(), duration, timestampedPath.get(0).getEpochTime(), activity.getWebUrl(), activity.getMobileUrl(), timestampedPath);
    }

    double computeScale(GpxActivity activity, double speedMetresPerSecond) {
        List<GpxPoint> path = activity.getGpxPath();
        // Scaling needs a positive speed, a positive average speed and an original span of at
        // least 2 s. The ratio of the average speed to the requested speed is kept only between
        // 0.6 and 1.4, e.g. 5 over 5.56 gives about 0.9. A result of 0 makes applyTimestamps fall
        // back to distance over speed.
        if (speedMetresPerSecond > 0 && activity.getAverageSpeed() > 0 && timeDifferenceInMillis(path.get(0), path.get(path.size() - 1)) >= 2000) {
            double scale = activity.getAverageSpeed() / speedMetresPerSecond;
            if (!(scale >= 0.6 && scale <= 1.4)) {
                scale = 0;
            }
            return scale;
        }
        return 0;
    }

    private long timeDifferenceInMillis(GpxPoint p1, GpxPoint p2) {
        return Math.abs(p2.getEpochTime() - p1.getEpochTime());
    }
}
