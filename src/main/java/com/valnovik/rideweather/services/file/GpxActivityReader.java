/*
 * Parses a GPX stream into a GpxActivity. The name comes from the file when present, otherwise
 * from the caller's default. Distance comes from the file or is approximated from the points,
 * elevation gain is always approximated, and start time and duration are taken from the first and
 * last points. A file without points is rejected with an EmptyGpxException whose message shows a
 * title cut to at most twenty characters.
 */
package com.valnovik.rideweather.services.file;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.valnovik.rideweather.gpx.Gpx;
import com.valnovik.rideweather.gpx.GpxDistance;
import com.valnovik.rideweather.gpx.GpxElevationGain;
import com.valnovik.rideweather.gpx.GpxFileReader;
import com.valnovik.rideweather.model.MapType;
import com.valnovik.rideweather.services.file.model.GpxActivity;

import java.io.InputStream;
import java.text.MessageFormat;

public class GpxActivityReader {
    GpxFileReader gpxReader;

    public GpxActivityReader(GpxFileReader gpxReader) {
        this.gpxReader = Preconditions.checkNotNull(gpxReader);
    }

    public GpxActivity read(String defaultActivityName, String uri, InputStream inputStream) {
        Gpx gpx = gpxReader.read(inputStream);
        String activityName = !Strings.isNullOrEmpty(gpx.getName()) ? gpx.getName() : defaultActivityName;
        if (gpx.getPoints().isEmpty()) {
            final int maximumTitleLength = 20;
            String suffix;
            String title;
            // A 25-character name becomes its first 17 characters plus "...", 20 in total; names
            // of 20 characters or fewer are shown whole.
            if (activityName.length() > maximumTitleLength) {
                suffix = "...";
                title = activityName.substring(0, maximumTitleLength - suffix.length());
            } else {
                title = activityName;
                suffix = "";
            }
            throw new EmptyGpxException(
                    MessageFormat.format("GPX file \"{0}{1}\" has no track points", title, suffix));
        }
        long distance;
        final double minimumValidDistance = 1;
        // A missing distance, or one whose long value is below 1 (for example 0.7 truncates to 0),
        // is recomputed from the points.
        if (gpx.getDistance() == null || gpx.getDistance().longValue() < minimumValidDistance) {
            distance = (long) GpxDistance.approximate(gpx.getPoints());
        } else {
            distance = gpx.getDistance().longValue();
        }
        double elevationGain = GpxElevationGain.approximate(gpx.getPoints());
        long start = gpx.getPoints().get(0).getEpochTime();
        long end = gpx.getPoints().get(gpx.getPoints().size() - 1).getEpochTime();
        // Integer division truncates, for example points 3,600,500 apart give 3600.
        long duration = (end - start) / 1000L;
        // The caller's URI is kept; route identifier and web and mobile URLs are null, forecasts
        // are not sponsored and the map type is normal.
        return new GpxActivity(activityName, uri, null, false,
                MapType.NORMAL, distance, (long) elevationGain, duration, start, null, null,
                gpx.getPoints());
    }

}
