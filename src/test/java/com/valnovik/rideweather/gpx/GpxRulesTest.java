/*
 * Checks two GPX rules: a GpxWriter-to-GpxReader round trip under a German default locale, and how
 * GpxFilter samples paths that are timed or untimed. The sampling tests build paths with path(),
 * where latitude i marks point i, and compare results through latitudes().
 */
package com.valnovik.rideweather.gpx;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The shared GPX reads back with the app's own reader, and the sampling of a path into weather
 * points.
 */
@RunWith(RobolectricTestRunner.class)
public class GpxRulesTest {

    @Test
    public void writtenGpxReadsBackTheSamePointsInADecimalCommaLocale() throws Exception {
        // The default locale is saved so the finally block can restore it; without that, later
        // tests in the same JVM would run with German number formatting.
        Locale locale = Locale.getDefault();
        List<GpxPoint> points = ImmutableList.of(
                new GpxPoint(49.2512345, -123.1, 12.5, 1_600_000_000_000L),
                new GpxPoint(49.26, -123.0987654, GpxPoint.ELEVATION_NONE, 1_600_000_060_000L));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Germany's locale writes decimals with a comma, so any default-locale number
            // formatting in the writer would produce text like 49,2512345 that fails to read back.
            Locale.setDefault(Locale.GERMANY);
            // The writer is closed by the try-with-resources before the bytes are taken from out,
            // so the reader gets the whole document.
            try (GpxWriter writer = new GpxWriter(out)) {
                // The name holds &, < and >, which must be escaped in XML to come back unchanged.
                writer.write(new Gpx("Hill & <Dale>", null, points));
            }
        } finally {
            Locale.setDefault(locale);
        }
        Gpx read = new GpxReader().read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("Hill & <Dale>", read.getName());
        assertEquals(points.size(), read.getPoints().size());
        for (int i = 0; i < points.size(); i++) {
            GpxPoint expected = points.get(i);
            GpxPoint actual = read.getPoints().get(i);
            // A delta of 0 demands exact equality, so all seven decimal places must survive. The
            // second point's ELEVATION_NONE must also read back as itself.
            assertEquals(expected.getLatitude(), actual.getLatitude(), 0);
            assertEquals(expected.getLongitude(), actual.getLongitude(), 0);
            assertEquals(expected.getElevation(), actual.getElevation(), 0);
            assertEquals(expected.getEpochTime(), actual.getEpochTime());
        }
    }

    @Test
    public void timedPathIsSampledByTimeWithTheFinalPointWhenFarEnough() {
        // The weather screen's filter: a point every 10 minutes, at most 145; here latitude i is
        // point i, one a minute.
        GpxFilter filter = new GpxFilter(600_000, 30, 145);
        // With 66 points the final point, latitude 65, is 5 minutes after the sample at 60 and is
        // added. With 65 points the final point, 64, is only 4 minutes after 60 and is left out.
        assertEquals(ImmutableList.of(0.0, 10.0, 20.0, 30.0, 40.0, 50.0, 60.0, 65.0), latitudes(filter.apply(path(66, 60_000))));
        assertEquals(ImmutableList.of(0.0, 10.0, 20.0, 30.0, 40.0, 50.0, 60.0), latitudes(filter.apply(path(65, 60_000))));
        // Two hours at one point a second with at most 9 points: every 800 s, ending at the end.
        List<Double> sampled = latitudes(new GpxFilter(600_000, 30, 9).apply(path(7201, 1000)));
        assertEquals(10, sampled.size());
        assertEquals(800, sampled.get(1), 0);
        assertEquals(7200, sampled.get(9), 0);
    }

    @Test
    public void untimedPathIsSampledByIndexWithinMaxPoints() {
        // path(100, 0) gives every point time 0, so sampling goes by index: every 30th point, 0,
        // 30, 60 and 90.
        List<GpxPoint> sampled = new GpxFilter(600_000, 30, 145).apply(path(100, 0));
        assertEquals(ImmutableList.of(0.0, 30.0, 60.0, 90.0), latitudes(sampled));
        // A step of 2 would give 50 points, so the cap of 20 decides the count.
        assertEquals(20, new GpxFilter(600_000, 2, 20).apply(path(100, 0)).size());
    }

    /**
     * A millisBetweenPoints of 0 makes every time 0, which is how the untimed path is built.
     */
    private static List<GpxPoint> path(int count, long millisBetweenPoints) {
        List<GpxPoint> path = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            path.add(new GpxPoint(i, 0, 0, i * millisBetweenPoints));
        }
        return path;
    }

    private static List<Double> latitudes(List<GpxPoint> points) {
        List<Double> latitudes = new ArrayList<>();
        for (GpxPoint point : points) {
            latitudes.add(point.getLatitude());
        }
        return latitudes;
    }
}
