/*
 * Times an eleven-point GpxActivity built by activity() with ActivitySpeedShift, then rebases its
 * path to START with GpxShift in shifted(). The tests check each gap between point times against
 * the distance and the speed.
 */
package com.valnovik.rideweather.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.valnovik.rideweather.gpx.GpxDistance;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.GpxShift;
import com.valnovik.rideweather.services.file.model.GpxActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather screen's timing of a route, as DisplayWeatherActivity chains it: ActivitySpeedShift
 * for the chosen average speed, then GpxShift to the chosen start time. Eleven points 100 m apart.
 */
public class ActivitySpeedShiftTest {
    private static final long START = 1_600_000_000_000L;

    @Test
    public void untimedRouteIsTimedByDistanceAtTheChosenSpeed() {
        // activity(0, 0) gives all points the same time and a duration of 0. At 18 km/h, which is
        // 5 m/s, each gap should be metres / 5 seconds.
        List<GpxPoint> path = shifted(new ActivitySpeedShift(START, 18).apply(activity(0, 0)));
        assertEquals(START, path.get(0).getEpochTime());
        for (int i = 1; i < path.size(); i++) {
            double metres = GpxDistance.approximate(path.subList(i - 1, i + 1));
            // A 0.0009° step in latitude is about 100 m, so each gap is about 20 s, or 20 000 ms.
            // The tolerance of 1 ms allows for rounding.
            assertEquals(metres / 5 * 1000, path.get(i).getEpochTime() - path.get(i - 1).getEpochTime(), 1);
        }
    }

    @Test
    public void recordedTimesAreKeptOrScaledNearTheirOwnSpeed() {
        // 1000 m in 200 s: 5 m/s, 18 km/h.
        Activity recorded = activity(20_000, 200);
        // A speed of 0 returns the very same activity object, untouched.
        assertSame(recorded, new ActivitySpeedShift(START, 0).apply(recorded));
        // At 20 km/h, close to the recorded 18, each recorded 20 s gap is scaled by 18/20 to 18
        // 000 ms.
        List<GpxPoint> faster = shifted(new ActivitySpeedShift(START, 20).apply(recorded));
        // At 36 km/h, which is 10 m/s and twice the recorded speed, gaps come from the distance,
        // about 10 s per 100 m, and not from the recorded times.
        List<GpxPoint> tooFast = shifted(new ActivitySpeedShift(START, 36).apply(recorded));
        for (int i = 1; i < faster.size(); i++) {
            assertEquals(18_000, faster.get(i).getEpochTime() - faster.get(i - 1).getEpochTime());
            double metres = GpxDistance.approximate(tooFast.subList(i - 1, i + 1));
            assertEquals(metres / 10 * 1000, tooFast.get(i).getEpochTime() - tooFast.get(i - 1).getEpochTime(), 1);
        }
        // GpxShift puts the first point at START.
        assertEquals(START, faster.get(0).getEpochTime());
    }

    private static List<GpxPoint> shifted(Activity activity) {
        return new GpxShift(START).apply(activity.getGpxPath());
    }

    private static Activity activity(long millisBetweenPoints, long duration) {
        List<GpxPoint> path = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            // Recorded times start at 1000 and step by millisBetweenPoints, for example 20 000 ms,
            // or 20 s per 100 m.
            path.add(new GpxPoint(45 + i * 0.0009, 7, 100, 1000 + i * millisBetweenPoints));
        }
        return new GpxActivity("Ride", "ride.gpx", null, false, MapType.NORMAL, 1000, 0, duration, 1000, null, null,
                path);
    }
}
