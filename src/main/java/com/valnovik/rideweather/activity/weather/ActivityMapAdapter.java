/*
 * Draws a GPX route on a Google Map as a polyline with start, finish and direction chevron
 * markers, and fits the camera to the route. initialize sets the terrain map type, draws the
 * constructor path and fits the camera to it, then enables scroll and zoom gestures. Later updates
 * go through setMapPath, which leaves the map alone when the points are unchanged and otherwise
 * rebuilds every marker. setMapPathAndBounds also creates the MapMoveMonitor once, on the first
 * non-empty path, and hands it any weather stored before it existed.
 */
package com.valnovik.rideweather.activity.weather;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.gpx.GpxDistance;
import com.valnovik.rideweather.gpx.GpxFilter;
import com.valnovik.rideweather.gpx.GpxHeading;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.GpxToPath;
import com.valnovik.rideweather.weather.model.Weather;

import java.util.ArrayList;
import java.util.List;

public class ActivityMapAdapter {
    public static final int MAP_PADDING = 80;
    /**
     * The finish marker is added only when start and end are more than this approximate distance
     * apart, so a loop that ends where it began shows just the start marker.
     */
    private static final int START_FINISH_THRESHOLD_IN_METERS = 50;
    /**
     * 23 * 60 * 1000 = 1,380,000 ms, passed with the granularity and maximum count to GpxFilter to
     * choose the chevron positions.
     */
    private static final int CHEVRON_TIME_BETWEEN_POINTS_IN_MILLISECONDS =
            23 * 60 * 1000;
    private static final int CHEVRON_GRANULARITY = 30;
    private static final int CHEVRON_MAX_POINTS = 4;
    private final Context context;
    private final GoogleMap googleMap;
    private final List<GpxPoint> path;
    private Polyline polyline;
    /**
     * Immutable copy of the last weather list, kept so a monitor created later still receives it.
     */
    private List<Weather> weather;
    private Marker startMarker;
    private MapMoveMonitor mapMoveMonitor;
    /**
     * Chevron markers currently on the map; null before any are drawn and after removeAllMarkers.
     */
    private List<Marker> markers;
    private Marker endMarker;

    public ActivityMapAdapter(Context context, GoogleMap googleMap,
                              List<GpxPoint> path) {
        this.context = Preconditions.checkNotNull(context);
        this.googleMap = Preconditions.checkNotNull(googleMap);
        this.path = Preconditions.checkNotNull(path);
    }

    public void initialize() {
        initializeMapType();
        initializeMapPathAndBounds();
        initializeMapUiSettings();
    }

    private void initializeMapType() {
        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
    }

    private void initializeMapUiSettings() {
        UiSettings settings = googleMap.getUiSettings();
        settings.setScrollGesturesEnabled(true);
        settings.setZoomGesturesEnabled(true);
        settings.setZoomControlsEnabled(false);
    }

    public void updatePath(List<GpxPoint> path) {
        setMapPath(path);
    }

    public void updatePathAndBounds(List<GpxPoint> path) {
        setMapPathAndBounds(path);
    }

    /**
     * False until the monitor exists, that is until setMapPathAndBounds has run with a non-empty
     * path.
     */
    public boolean isFilteringWeatherMarkers() {
        return mapMoveMonitor != null && mapMoveMonitor.isFilteringWeatherMarkers();
    }

    private void initializeMapPathAndBounds() {
        setMapPathAndBounds(path);
    }

    public void setMapPathAndBounds(List<GpxPoint> path) {
        // An empty path has no bounds to fit, so nothing is drawn and no monitor is created.
        if (path.isEmpty()) {
            return;
        }
        LatLngBounds bounds = setMapPath(path).getBounds();
        // Created only once; later calls reuse the same monitor and keep its weather.
        if (mapMoveMonitor == null) {
            mapMoveMonitor =
                    new MapMoveMonitor(googleMap, new WeatherMarkerFactory(context));
            if (weather != null) {
                mapMoveMonitor.setWeather(weather);
            }
        }
        try {
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(bounds, MAP_PADDING));
        } catch (IllegalStateException ex) {
            // map not laid out yet: retry once when the camera becomes idle
            googleMap.setOnCameraIdleListener(() -> {
                // Clearing the listener first makes the retry run only once; if the map still
                // cannot take the bounds, the failure is ignored.
                googleMap.setOnCameraIdleListener(null);
                try {
                    googleMap.moveCamera(
                            CameraUpdateFactory.newLatLngBounds(bounds, MAP_PADDING));
                } catch (IllegalStateException ignore) {
                }
            });
        }
    }

    /**
     * Returns the GpxToPath so callers can read its bounds. If the new points equal the current
     * polyline's points, it returns early and the markers stay as they are. Otherwise it updates
     * the existing polyline or adds a new one with width 5, then rebuilds all markers.
     */
    protected GpxToPath setMapPath(List<GpxPoint> path) {
        GpxToPath gpxToPath = new GpxToPath(path);
        PolylineOptions polylineOptions = gpxToPath.getPolyline();
        if (polyline != null) {
            if (polylineOptions.getPoints().equals(polyline.getPoints())) {
                return gpxToPath;
            }
            polyline.setPoints(polylineOptions.getPoints());
        } else {
            polyline = googleMap.addPolyline(polylineOptions.width(5));
        }
        // Old start, finish and chevron markers are removed first so they never linger next to the
        // new route.
        removeAllMarkers();
        if (!path.isEmpty()) {
            GpxPoint start = path.get(0);
            startMarker = googleMap.addMarker(createMarker(start, R.drawable.ic_marker_start));
            GpxPoint end = path.get(path.size() - 1);
            // A single-point path has start equal to end, so it gets no finish marker.
            if (path.size() > 1 &&
                    GpxDistance.approximate(ImmutableList.of(start, end)) >
                            START_FINISH_THRESHOLD_IN_METERS) {
                endMarker = googleMap.addMarker(createMarker(end, R.drawable.ic_marker_finish));
            }
            markers = createDirectionalMarkers(path);
        }
        return gpxToPath;
    }

    private void removeAllMarkers() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        if (markers != null) {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers = null;
        }
    }

    /**
     * For each point chosen by the filter, the heading runs from the point 20 positions earlier to
     * the one 20 positions later. Points too near either end get no chevron, and so does index
     * exactly 20, because start must be above 0. With 100 points, index 10 is skipped and index 50
     * uses points 30 and 70. indexOf takes the first matching point; a point that is not found
     * gives -1 and is skipped.
     */
    private List<Marker> createDirectionalMarkers(List<GpxPoint> path) {
        List<Marker> markers = new ArrayList<>();
        GpxFilter filter = new GpxFilter(CHEVRON_TIME_BETWEEN_POINTS_IN_MILLISECONDS,
                CHEVRON_GRANULARITY, CHEVRON_MAX_POINTS);
        List<GpxPoint> filtered = filter.apply(path);
        GpxHeading gpxHeading = new GpxHeading();
        int step = 20;
        for (GpxPoint point : filtered) {
            int index = path.indexOf(point);
            int start = (index - step);
            if (start > 0 && (index + step) < path.size()) {
                GpxPoint s = path.get(start);
                GpxPoint e = path.get(index + step);
                double heading = gpxHeading.calculate(s, e);
                Marker marker = googleMap.addMarker(createMarker(point, R.drawable.ic_chevron_up24, heading));
                markers.add(marker);
            }
        }
        return markers;
    }

    /**
     * Flat, centred marker rotated by angle in degrees; zIndex -1 draws it under markers with the
     * default zIndex of 0.
     */
    private MarkerOptions createMarker(GpxPoint point, int iconResId,
                                       double angle) {
        return new MarkerOptions()
                .position(new LatLng(point.getLatitude(), point.getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(iconResId))
                .flat(true).anchor(0.5f, 0.5f)
                .rotation((float) angle).zIndex(-1);
    }

    /**
     * Same as the rotated variant but without rotation; used for the start and finish markers.
     */
    private MarkerOptions createMarker(GpxPoint point, int iconResId) {
        return new MarkerOptions()
                .position(new LatLng(point.getLatitude(), point.getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(iconResId))
                .flat(true).anchor(0.5f, 0.5f).zIndex(-1);
    }

    /**
     * Stores an immutable copy for a monitor created later, while an existing monitor receives the
     * list as passed.
     */
    public void addWeather(List<Weather> weather) {
        this.weather = ImmutableList.copyOf(weather);
        if (mapMoveMonitor != null) {
            mapMoveMonitor.setWeather(weather);
        }
    }

}
