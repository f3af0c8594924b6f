/*
 * Thins a list of track points. Untimed paths, whose first and last timestamps are equal, are
 * sampled by index; timed paths keep a point once enough time has passed since the last kept one.
 * In both cases maxPoints widens the spacing, and the final input point may be appended
 * afterwards.
 */
package com.valnovik.rideweather.gpx;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

public class GpxFilter implements Function<List<GpxPoint>, List<GpxPoint>> {
    private final long timeBetweenPointsInMilliseconds;
    private final long granularity;
    private final long maxPoints;

    /**
     * @param timeBetweenPointsInMilliseconds if minimum size must be taken into account, this is the preferred minimum
     * @param granularity                     for non-temporal routes, gpx is filtered by index, this is the index
     * @param maxPoints                       if not zero, total points in the output must not exceed this value
     */
    public GpxFilter(long timeBetweenPointsInMilliseconds, long granularity, long maxPoints) {
        this.timeBetweenPointsInMilliseconds = timeBetweenPointsInMilliseconds;
        this.granularity = granularity;
        this.maxPoints = maxPoints;
    }

    @Override
    public List<GpxPoint> apply(List<GpxPoint> input) {
        if (input.isEmpty()) {
            return input;
        }
        List<GpxPoint> result = new ArrayList<>();
        if (input.get(0).getEpochTime() == input.get(input.size() - 1).getEpochTime()) {
            long gran = granularity;

            // Example: 1000 points with granularity 5 and maxPoints 100 give 200 > 100, so gran
            // becomes 10 and indices 0, 10, ..., 990 are kept.
            if (maxPoints > 0 && (input.size() / granularity) > maxPoints) {
                gran = input.size() / maxPoints;
            }
            for (int i = 0; i < input.size(); i++) {
                if (i == 0 || (i % gran) == 0) {
                    result.add(input.get(i));
                }
            }
        } else {
            long minimumTime = calculateTimeBetweenPoints(input);
            for (GpxPoint candidate : input) {
                if (result.isEmpty() || timeBetween(last(result), candidate) >= minimumTime) {
                    result.add(candidate);
                }
            }
        }

        // When the result holds more than one point, or its single point is already the input's
        // last, the final input point is added only if its gap from the last kept point is at
        // least half the spacing. E.g. with spacing 10000 ms, last kept at 50000 and final at
        // 56000, the gap of 6000 is at least 5000, so it is added. Otherwise the lone first point
        // gets the final point appended.
        if (!result.isEmpty() && (result.size() != 1 || last(result) == last(input))) {
            GpxPoint last = last(result);
            GpxPoint finalPointOfPath = last(input);
            if (timeBetween(last, finalPointOfPath) >= calculateTimeBetweenPoints(input) / 2) {
                result.add(finalPointOfPath);
            }
        } else {
            result.add(last(input));
        }
        return result;
    }

    /**
     * With maxPoints set, the spacing widens so the whole span fits: a 3600000 ms span at 10000 ms
     * spacing is 360 intervals, more than 100, so 36000 ms is returned.
     */
    private long calculateTimeBetweenPoints(List<GpxPoint> input) {
        if (maxPoints == 0) {
            return timeBetweenPointsInMilliseconds;
        }
        long delta = last(input).getEpochTime() - input.get(0).getEpochTime();
        if (delta > 0 && (delta / timeBetweenPointsInMilliseconds) > maxPoints) {
            return delta / maxPoints;
        }
        return timeBetweenPointsInMilliseconds;
    }

    private long timeBetween(GpxPoint from, GpxPoint to) {
        return to.getEpochTime() - from.getEpochTime();
    }

    private static GpxPoint last(List<GpxPoint> points) {
        return points.get(points.size() - 1);
    }

}
