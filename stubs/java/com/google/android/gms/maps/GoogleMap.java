// Stand-in for Google Play services maps (com.google.android.gms.maps.GoogleMap): the real library
// needs Play services on a device, so it is not used here. Written from the app's callers.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles: it records its polylines, markers, camera and listeners, and draws
 * polylines and markers over a plain background projected through the camera (Web Mercator).
 * Camera listeners are told of each {@link #moveCamera}: move at once, idle posted to the main looper.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_TERRAIN = 3;
    static final int BACKGROUND = Color.rgb(0xE8, 0xE4, 0xD8);
    private static final int DEFAULT_SIZE = 512;
    private static final float MAX_ZOOM = 21;

    /**
     * Called repeatedly while the camera moves.
     */
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    /**
     * Called when the camera has stopped moving.
     */
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /**
     * Receives the picture taken by {@link #snapshot}.
     */
    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final Resources resources;
    private View view;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap(Resources resources) {
        this.resources = resources;
    }

    void setView(View view) {
        this.view = view;
    }

    /**
     * There are no tiles here, so the type changes nothing.
     */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        invalidate();
        return polyline;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] holder = new Marker[1];
        holder[0] = new Marker(options, () -> {
            markers.remove(holder[0]);
            invalidate();
        });
        markers.add(holder[0]);
        invalidate();
        return holder[0];
    }

    /**
     * The polylines added so far.
     */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * The markers on the map now (added and not removed).
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.bounds.getCenter(), fitZoom(update));
        invalidate();
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        mainHandler.post(() -> {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    /**
     * Draws the map at its view's size (512 px square before layout) and posts the bitmap to the
     * callback on the main looper.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        int width = width(), height = height();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), width, height);
        mainHandler.post(() -> callback.onSnapshotReady(bitmap));
    }

    void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(BACKGROUND);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : polylines) {
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            List<LatLng> points = polyline.getPoints();
            for (int i = 1; i < points.size(); i++) {
                float[] a = project(points.get(i - 1), width, height);
                float[] b = project(points.get(i), width, height);
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        for (Marker marker : markers) {
            float[] p = project(marker.getPosition(), width, height);
            Bitmap icon = iconOf(marker.getOptions().getIcon());
            if (icon == null) {
                canvas.drawCircle(p[0], p[1], 8, paint);
                continue;
            }
            canvas.save();
            canvas.rotate(marker.getRotation(), p[0], p[1]);
            canvas.drawBitmap(icon, p[0] - icon.getWidth() * marker.getOptions().getAnchorU(),
                    p[1] - icon.getHeight() * marker.getOptions().getAnchorV(), null);
            canvas.restore();
        }
    }

    private Bitmap iconOf(BitmapDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        if (descriptor.getBitmap() != null) {
            return descriptor.getBitmap();
        }
        return BitmapFactory.decodeResource(resources, descriptor.getResourceId());
    }

    /**
     * Screen pixels of a point for the current camera, 256 dp per world width at zoom 0.
     */
    private float[] project(LatLng point, int width, int height) {
        double scale = 256 * Math.pow(2, cameraPosition.zoom) * density();
        double x = (mercatorX(point) - mercatorX(cameraPosition.target)) * scale + width / 2.0;
        double y = (mercatorY(point) - mercatorY(cameraPosition.target)) * scale + height / 2.0;
        return new float[]{(float) x, (float) y};
    }

    private float fitZoom(CameraUpdate update) {
        double spanX = mercatorX(update.bounds.northeast) - mercatorX(update.bounds.southwest);
        double spanY = mercatorY(update.bounds.southwest) - mercatorY(update.bounds.northeast);
        double available = Math.max(1, Math.min(
                (width() - 2 * update.padding) / Math.max(spanX, 1e-9),
                (height() - 2 * update.padding) / Math.max(spanY, 1e-9)));
        double zoom = Math.log(available / (256 * density())) / Math.log(2);
        return (float) Math.max(0, Math.min(MAX_ZOOM, zoom));
    }

    private static double mercatorX(LatLng point) {
        return point.longitude / 360 + 0.5;
    }

    private static double mercatorY(LatLng point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, point.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private float density() {
        return resources.getDisplayMetrics().density;
    }

    private int width() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_SIZE;
    }

    private int height() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_SIZE;
    }

    private void invalidate() {
        if (view != null) {
            view.invalidate();
        }
    }
}
