/*
 * For each supported provider, RouteUriParser turns a route link into a location,
 * RouteProviderServiceLocator finds that provider's service, and its activitiesService turns the
 * location into the uri the provider retrieves. Paths that are not routes, unknown hosts, links
 * without an id and non-web schemes all parse to null.
 */
package com.valnovik.rideweather.activity.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.services.RouteProviderServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each provider's route link opens that route: the parsed location leads, through its provider's
 * toActivityUri, to the uri the provider retrieves. Other links give null.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteUriParserTest {

    @Test
    public void routeLinksResolveToTheProvidersActivityUri() {
        TestServers.start();
        assertEquals("route:123", activityUri("https://ridewithgps.com/routes/123"));
        // The www host and the query string are ignored, and a trips link gives the bare id
        // without the route prefix.
        assertEquals("456", activityUri("https://www.ridewithgps.com/trips/456?privacy_code=x"));
        assertEquals("789", activityUri("https://www.komoot.com/tour/789"));
        // The trailing slash is dropped, and the slug is kept as the id.
        assertEquals("route:hill-loop", activityUri("https://www.trailforks.com/route/hill-loop/"));
        assertEquals("route-42", activityUri("https://www.strava.com/routes/42"));
        RouteUriParser parser = new RouteUriParser();
        // A known host with a path that is not a route gives null.
        assertNull(parser.parse(Uri.parse("https://www.strava.com/athletes/42")));
        assertNull(parser.parse(Uri.parse("https://example.com/routes/1")));
        // A route path without an id gives null.
        assertNull(parser.parse(Uri.parse("https://ridewithgps.com/routes")));
        assertNull(parser.parse(Uri.parse("content://downloads/ride.gpx")));
    }

    private static String activityUri(String link) {
        // Used only with links that parse; a null location would fail at getProviderType.
        RouteLocation location = new RouteUriParser().parse(Uri.parse(link));
        return RouteProviderServiceLocator.service(RuntimeEnvironment.getApplication(), location.getProviderType())
                .activitiesService().toActivityUri(location);
    }
}
