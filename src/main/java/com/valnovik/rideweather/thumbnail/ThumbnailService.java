/*
 * Renders route thumbnails as 100×100 bitmaps and hands them to a Consumer on the UI thread,
 * possibly more than once per request. A quick drawing from the summary's own GPX path is posted
 * first when that path is present. A background task then looks up a cached PNG by URL and decodes
 * it, or, on a miss, retrieves the full activity, draws it, stores the PNG in the cache and posts
 * it. The shared `provided` flag lets the full-activity path suppress a summary drawing that has
 * not yet been delivered.
 */
package com.valnovik.rideweather.thumbnail;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

import androidx.core.content.ContextCompat;

import com.google.common.io.ByteSink;
import com.valnovik.async.Consumer;
import com.valnovik.async.ExecutorServices;
import com.valnovik.async.UiHandler;
import com.valnovik.rest.CacheTtl;
import com.valnovik.rest.FileCache;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.GpxToPath;
import com.valnovik.rideweather.gpx.PathWithEndpoints;
import com.valnovik.rideweather.gpx.PathWithEndpoints.PathPoint;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.RouteProviderService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ThumbnailService {

  private static final int MARKER_SIZE = 9;
  private final Context context;
  private CacheTtl ttl = CacheTtl.VERY_LONG;
  private FileCache fileCache = FileCache.getUncompressing();
  private RouteProviderService routeProviderService;

  public ThumbnailService(Context context, RouteProviderService routeProviderService) {
    this.context = checkNotNull(context);
    this.routeProviderService = checkNotNull(routeProviderService);
  }

  public void createThumbnail(ActivitySummary activitySummary, Consumer<Drawable> consumer) {
    // Shared between the UI post below and the background task; it is set only once a full
    // activity arrives, so a summary drawing still queued at that point is dropped.
    AtomicBoolean provided = new AtomicBoolean();
    List<GpxPoint> gpxPath = activitySummary.getSummaryGpxPath();
    if (gpxPath != null && !gpxPath.isEmpty()) {
      Drawable drawable = createThumbnail(activitySummary, gpxPath);
      // The summary drawing is made on the calling thread, and only its delivery is posted.
      UiHandler.instance().post(() -> {
        if (!provided.get()) {
          consumer.accept(drawable);
        }
      });
    }

    ExecutorServices.instance().execute(() -> {
      URL url = toUrl(activitySummary);
      // The anonymous sink stores its stream here when the cache opens it; the code treats a
      // still-null reference as a cache miss.
      AtomicReference<ByteArrayOutputStream> out = new AtomicReference<>();
      ByteSink byteSink = new ByteSink() {
        @Override
        public OutputStream openStream() throws IOException {
          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          out.set(byteArrayOutputStream);
          return byteArrayOutputStream;
        }
      };
      fileCache.get(url, null, null, null, ttl, true, byteSink);
      if (out.get() == null) {
        routeProviderService.activitiesService()
            .retrieve(activitySummary.getUri(), Behaviour.none(), new Consumer<Activity>() {
              @Override
              public void accept(Activity activity) {
                // The render and cache write run on the background executor, not on the thread
                // that delivers the retrieval callback.
                ExecutorServices.instance().execute(() -> {
                  provided.set(true);
                  createThumbnail(url, activity, consumer);
                });
              }

              @Override
              public void failed(Throwable th) {
                consumer.failed(th);
              }
            });
      } else {
        // Both streams are closed by try-with-resources; on an IOException the consumer gets
        // nothing from this branch.
        try (ByteArrayOutputStream output = out.get();
            ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray())) {
          Drawable drawable = BitmapDrawable.createFromStream(input, "thumbnail.png");
          UiHandler.instance().post(() -> consumer.accept(drawable));
        } catch (IOException e) {
          // ignored
        }
      }
    });

  }

  /**
   * The key URL combines the provider id and the activity URI, so the same activity from two
   * providers is cached separately; a malformed result is rethrown unchecked on the executor
   * thread.
   */
  private URL toUrl(ActivitySummary summary) {
    try {
      return new URL(
          MessageFormat.format("http://images.thumbhost.example/{0}/{1}",
              routeProviderService.getId(),
              summary.getUri()));
    } catch (MalformedURLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Draws from the full activity track, caches the PNG under `url`, then posts the same drawable
   * to the consumer.
   */
  void createThumbnail(URL url, Activity activity, Consumer<Drawable> consumer) {
    BitmapDrawable drawable = createThumbnail(activity, activity.getGpxPath());
    drawable = writeToCache(url, drawable);
    Drawable finalDrawable = drawable;
    UiHandler.instance().post(() -> consumer.accept(finalDrawable));
  }

  /**
   * The border keeps room for markers: with markers, border 10 fits the path into 90×90 offset by
   * 5, so a 9px marker centred on an endpoint at 5.0 spans 1 to 10 and stays inside; without
   * markers, border 2 gives 98×98 offset by 1.
   */
  BitmapDrawable createThumbnail(ActivitySummary activitySummary, List<GpxPoint> gpxPoints) {
    int border;
    if (activitySummary.startEndMarkers()) {
      border = 10;
    } else {
      border = 2;
    }
    GpxToPath converter = new GpxToPath(gpxPoints);
    PathWithEndpoints path = converter.create(100 - border, 100 - border);
    path.offset(border / 2.f, border / 2.f);
    // Standard size and bounds are both 100, so path units map one to one onto bitmap pixels.
    PathShape pathShape = new PathShape(path, 100, 100);
    ShapeDrawable shapeDrawable = new ShapeDrawable(pathShape);
    shapeDrawable.getPaint().setColor(0xFFFF0000);
    shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
    shapeDrawable.getPaint().setStrokeWidth(1.5f);
    shapeDrawable.setBounds(0, 0, 100, 100);
    shapeDrawable.setIntrinsicHeight(100);
    shapeDrawable.setIntrinsicWidth(100);
    // Starts transparent, so only the red stroke and markers are opaque.
    Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    shapeDrawable.draw(canvas);
    if (activitySummary.startEndMarkers()) {
      // Endpoints can be null, for example for an empty path, and then that marker is skipped.
      PathPoint startPoint = path.getFirstPoint();
      if (startPoint != null) {
        drawEndMarker(canvas, startPoint, R.drawable.ic_marker_start);
      }
      PathPoint endPoint = path.getLastPoint();
      if (endPoint != null) {
        drawEndMarker(canvas, endPoint, R.drawable.ic_marker_finish);
      }
    }
    return new BitmapDrawable(context.getResources(), bitmap);
  }

  private void drawEndMarker(Canvas canvas, PathPoint point, int resource) {
    Drawable drawable = ContextCompat.getDrawable(context, resource);
    // The marker is centred on the point: the bounds run from point-4 to point+5 on each axis,
    // inside the border/2 = 5.0 that the path keeps from the edges.
    int padding = MARKER_SIZE / 2;
    // Coordinates are truncated, not rounded: a point at x = 5.9 gives left 5 − 4 = 1 and right 5
    // + 5 = 10.
    drawable.setBounds(0 - padding + (int) (point.x),
        0 - padding + (int) (point.y),
        (MARKER_SIZE - padding) + (int) (point.x),
        (MARKER_SIZE - padding) + (int) (point.y));
    drawable.draw(canvas);
  }

  /**
   * Returns its input unchanged; an IOException only means nothing is cached, and the caller still
   * receives the drawing.
   */
  private BitmapDrawable writeToCache(URL url, BitmapDrawable bitmapDrawable) {
    Bitmap bitmap = bitmapDrawable.getBitmap();
    try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 90, output);
      try (ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray())) {
        fileCache.put(url, null, null, null, ttl, new ByteArrayInputStream(output.toByteArray()));
      }
    } catch (IOException e) {
      // ignored
    }
    return bitmapDrawable;
  }

  /**
   * An empty path inside a 100×100 standard size, so the drawable draws nothing.
   */
  public Drawable createEmpty() {
    return new ShapeDrawable(new PathShape(new Path(), 100, 100));
  }
}
