package com.valnovik.rideweather.stubs;

import com.google.gson.JsonObject;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.GpxReader;
import com.valnovik.rideweather.gpx.TcxReader;
import com.valnovik.rideweather.services.file.GpxActivityReader;
import com.valnovik.rideweather.services.file.model.GpxActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shared helper of the replacement servers: the routes of the data folder, one per .gpx or .tcx
 * file, read with the app's own readers, in file name order, with ids 1, 2, 3...
 */
final class Routes {

    /**
     * One route of the data folder.
     */
    static final class Route {
        final long id;
        final String name;
        final List<GpxPoint> points;
        final long distance;
        final long elevationGain;
        final long duration;
        final long start;

        Route(long id, GpxActivity activity) {
            this.id = id;
            name = activity.getTitle();
            points = activity.getGpxPath();
            distance = activity.getDistance();
            elevationGain = activity.getElevationGain();
            duration = activity.getDuration();
            start = activity.getDate().getTime();
        }

        /**
         * For dated events: 09:00 UTC, id days after today.
         */
        long upcoming() {
            long day = TimeUnit.DAYS.toMillis(1);
            return System.currentTimeMillis() / day * day + id * day + TimeUnit.HOURS.toMillis(9);
        }

        boolean hasElevation() {
            return points.get(0).getElevation() != GpxPoint.ELEVATION_NONE;
        }
    }

    final List<Route> all = new ArrayList<>();

    Routes(File dataDir) {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".gpx") || name.endsWith(".tcx"));
        Arrays.sort(files);
        for (File file : files) {
            GpxActivityReader reader = new GpxActivityReader(
                    file.getName().endsWith(".tcx") ? new TcxReader() : new GpxReader());
            try (InputStream input = new FileInputStream(file)) {
                all.add(new Route(all.size() + 1, reader.read(file.getName(), file.getName(), input)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Null when id names no route.
     */
    Route get(String id) {
        for (Route route : all) {
            if (Long.toString(route.id).equals(id)) {
                return route;
            }
        }
        return null;
    }

    /**
     * The point's position under the names given, and its elevation when it has one.
     */
    static JsonObject place(GpxPoint point, String latitude, String longitude, String elevation) {
        JsonObject place = new JsonObject();
        place.addProperty(latitude, point.getLatitude());
        place.addProperty(longitude, point.getLongitude());
        if (point.getElevation() != GpxPoint.ELEVATION_NONE) {
            place.addProperty(elevation, point.getElevation());
        }
        return place;
    }

    static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), list.size());
        return list.subList(from, Math.min(list.size(), from + Math.max(limit, 0)));
    }
}
