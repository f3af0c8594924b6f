/*
 * Checks both share paths: the forecast screen's share menu and ShareService's GPX intent for a
 * route. Each ends in a FileProvider URI, and read() loads the file straight from the app's cache,
 * so the authority and share folder must stay as read() expects. The class runs with native
 * graphics, so views are drawn into real bitmaps and the shared PNG can be decoded and measured.
 */
package com.valnovik.rideweather.activity.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.google.common.io.Files;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.gpx.GpxReader;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.RouteProviderServiceLocator;
import com.valnovik.rideweather.services.epicrideweather.events.EpicRideWeatherEventRouteProviderService;
import com.valnovik.rideweather.sharing.ShareService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Sharing the forecast as an image with text, and a route as a GPX file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @Before
    public void startServers() {
        // Both tests fetch their route and forecast from these servers.
        TestServers.start();
    }

    @Test
    public void shareMenuGivesChooserWithPngAndText() throws Exception {
        DisplayWeatherActivity activity = TestServers.openEventForecast();
        View share = activity.findViewById(R.id.menu_item_share);
        // Waits until the share item is enabled before clicking it.
        TestServers.await(share::isEnabled);
        share.performClick();

        // The started intent is a chooser, and the real share intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent chooser = TestServers.nextStartedActivity(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", intent.getType());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ride forecast for "));
        byte[] png = read(intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The first four bytes of any PNG file are 0x89 followed by "PNG".
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        View temperature = activity.findViewById(R.id.weather_container_temperature);
        View map = activity.findViewById(R.id.weather_container_wind_direction);
        // A map panel with zero height would make the height check below prove nothing.
        assertTrue(map.getHeight() > 0);
        // The image is wider than the temperature panel and taller than the temperature and wind
        // panels together, so it holds more than either panel.
        assertTrue(image.getWidth() > temperature.getWidth());
        assertTrue(image.getHeight() > temperature.getHeight() + map.getHeight());
    }

    @Test
    public void sharedGpxReadsBackToRoutePoints() throws Exception {
        // "2/1" is an Events route id; the route is whatever the retrieve callback delivers.
        Activity route = TestServers.value(consumer -> RouteProviderServiceLocator.service(
                RuntimeEnvironment.getApplication(), EpicRideWeatherEventRouteProviderService.ID).activitiesService()
                .retrieve("2/1", Behaviour.none(), consumer));

        Intent intent = new ShareService(RuntimeEnvironment.getApplication(),
                Settings.instance(RuntimeEnvironment.getApplication()).getDisplayUnit()).createShareIntent(route);
        // The same service that shares forecast images builds the GPX intent, with its own MIME
        // type.
        assertEquals("application/gpx+xml", intent.getType());
        List<GpxPoint> points = new GpxReader().read(
                new ByteArrayInputStream(read(intent.getParcelableExtra(Intent.EXTRA_STREAM)))).getPoints();
        List<GpxPoint> expected = route.getGpxPath();
        assertEquals(expected.size(), points.size());
        for (int i = 0; i < expected.size(); i++) {
            // Coordinates must match to 1e-6 degrees, about 0.1 m, so the written GPX has to keep
            // at least six decimal places.
            assertEquals(expected.get(i).getLatitude(), points.get(i).getLatitude(), 1e-6);
            assertEquals(expected.get(i).getLongitude(), points.get(i).getLongitude(), 1e-6);
            assertEquals(expected.get(i).getElevation(), points.get(i).getElevation(), 0.1);
            // Times must match exactly, and elevations to within 0.1.
            assertEquals(expected.get(i).getEpochTime(), points.get(i).getEpochTime());
        }
    }

    /**
     * The file of a FileProvider URI in the share folder of the cache (share_paths.xml).
     */
    private static byte[] read(Uri uri) throws Exception {
        // The authority and the first path segment must match the app's FileProvider setup, or the
        // file would not be found in the share folder.
        assertEquals("com.valnovik.rideweather.fileprovider", uri.getAuthority());
        assertEquals("share", uri.getPathSegments().get(0));
        File share = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share");
        // Only the last path segment names the file, so the shared file must sit directly in the
        // share folder.
        return Files.toByteArray(new File(share, uri.getLastPathSegment()));
    }
}
