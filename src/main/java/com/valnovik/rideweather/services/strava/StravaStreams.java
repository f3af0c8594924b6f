/*
 * Converts an array of Strava streams into GpxPoints. The public method picks the time, latlng and
 * altitude streams by type, and the private overload walks the latlng stream by index, reading the
 * matching time and altitude entries. Location is required, while time and altitude are optional
 * and default to 0 and ELEVATION_NONE.
 */
package com.valnovik.rideweather.services.strava;

import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.services.strava.model.StravaStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

class StravaStreams {

    public List<GpxPoint> toGpxPoints(final StravaStream[] streams) {
        final StravaStream timeStream = this.findStream(streams, "time");
        final StravaStream locationsStream = this.findStream(streams, "latlng");
        final StravaStream altitudeStream = this.findStream(streams, "altitude");

        // Without a latlng stream there are no points, so an empty list is returned even when time
        // or altitude streams exist.
        if (locationsStream != null) {
            return this.toGpxPoints((timeStream == null) ? null : timeStream.getData(), locationsStream.getData(),
                    (altitudeStream == null) ? null : altitudeStream.getData());
        }

        return Collections.emptyList();
    }

    /**
     * Streams are read by position, so times and elevations, when present, need at least as many
     * entries as locations. Each location is a two-number list read as latitude then longitude,
     * and times are seconds turned into milliseconds, e.g. 90 becomes 90000.
     */
    private List<GpxPoint> toGpxPoints(final List<Object> times, final List<Object> locations,
                                       final List<Object> elevations) {
        final List<GpxPoint> result = new ArrayList<>(locations.size());

        for (int i = 0; i < locations.size(); i++) {
            final long time = (times == null) ? 0 : ((Number) times.get(i)).longValue();
            final List<Number> location = (List<Number>) locations.get(i);
            final double elevation = (elevations == null) ? GpxPoint.ELEVATION_NONE : ((Number) elevations.get(i)).doubleValue();

            result.add(
                    new GpxPoint(location.get(0).doubleValue(), location.get(1).doubleValue(), elevation, TimeUnit.SECONDS.toMillis(time)));
        }

        return result;
    }

    /**
     * Returns the first stream of the given type, or null when none matches.
     */
    private StravaStream findStream(final StravaStream[] streams, final String type) {
        for (final StravaStream s : streams) {
            if (s.getType().equals(type)) {
                return s;
            }
        }

        return null;
    }
}
