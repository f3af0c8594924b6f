/*
 * Signs in to each route provider against the replacement servers in one of two ways. One is a
 * browser-callback intent handled by OAuthCallbackActivity; the other is the in-app WebView of
 * ServiceOauthLoginActivity. Both lead to ListRoutesActivity. For each category,
 * assertListsAndOpens selects it, waits for the expected URIs, checks the titles, opens the first
 * route and follows it to DisplayWeatherActivity. A fresh ReplacementServers instance is started
 * before each test and used to issue the authorization codes.
 */
package com.valnovik.rideweather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.activity.IntentExtras;
import com.valnovik.rideweather.activity.auth.OAuthCallbackActivity;
import com.valnovik.rideweather.activity.auth.ServiceOauthLoginActivity;
import com.valnovik.rideweather.activity.route.ListRoutesActivity;
import com.valnovik.rideweather.activity.route.RouteProviderSelectionActivity;
import com.valnovik.rideweather.activity.weather.DisplayWeatherActivity;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.stubs.ReplacementServers;
import com.valnovik.rideweather.view.RangeBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Strava, Underarmour, Runkeeper and VeloViewer against the replacement servers:
 * sign in through the provider's OAuth path, list every category, open a route with its path.
 * Every category lists the data folder routes: Hill Climb Circuit (id 1, 37 points), Lakeside
 * Loop (2, 41) and River Valley Ride (3, 33).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteProvidersTest {
    /**
     * Titles in id order, 1 to 3.
     */
    private static final List<String> TITLES = List.of("Hill Climb Circuit", "Lakeside Loop", "River Valley Ride");
    private ReplacementServers servers;

    @Before
    public void startServers() {
        servers = TestServers.start();
    }

    @Test
    public void stravaSignsInFromBrowserCallbackAndListsActivitiesRoutesSegments() {
        ListRoutesActivity list = signInWithCallback("strava");
        // Each category lists the same routes under its own URI form. The first, Hill Climb
        // Circuit, opens with 37 points.
        assertListsAndOpens(list, 0, TITLES, List.of("1", "2", "3"), 37);
        assertListsAndOpens(list, 1, TITLES, List.of("route-1", "route-2", "route-3"), 37);
        assertListsAndOpens(list, 2, TITLES, List.of("segment-1", "segment-2", "segment-3"), 37);
    }

    @Test
    public void underarmourSignsInInWebViewAndListsWorkoutsAndRoutes() {
        ListRoutesActivity list = signInWithWebView("underarmour");
        // Underarmour lists newest first, so the route opened is River Valley Ride, with 33
        // points.
        List<String> newestFirst = List.of("River Valley Ride", "Lakeside Loop", "Hill Climb Circuit");
        assertListsAndOpens(list, 0, newestFirst, List.of("3", "2", "1"), 33);
        assertListsAndOpens(list, 1, newestFirst, List.of("route:3", "route:2", "route:1"), 33);
    }

    @Test
    public void runkeeperSignsInInWebViewAndListsActivities() {
        ListRoutesActivity list = signInWithWebView("runkeeper");
        // Every Runkeeper title is "Cycling", so the first summary's distance, duration and date
        // are checked instead.
        assertListsAndOpens(list, 0, List.of("Cycling", "Cycling", "Cycling"), List.of("1", "2", "3"), 37);
        ActivitySummary first = TestServers.summaries(list).get(0);
        assertTrue(first.getDistance() > 0 && first.getDuration() > 0 && first.getDate().getTime() > 0);
    }

    @Test
    public void veloviewerSignsInThroughItsOwnStravaDelegateAndListsRaces() {
        ListRoutesActivity list = signInWithCallback("veloviewer");
        // VeloViewer uses its own Strava delegate, so signing in leaves the Strava provider
        // without a login.
        assertFalse(RouteProviderServiceLocator.service(list, "strava").hasLogin());
        assertListsAndOpens(list, 0, TITLES, List.of("1", "2", "3"), 37);
    }

    /**
     * The browser's redirect to the provider's callback, resolved through the manifest.
     */
    private ListRoutesActivity signInWithCallback(String provider) {
        Intent callback = new Intent(Intent.ACTION_VIEW,
                Uri.parse("exampleapp://auth.example/" + provider + "?code=" + servers.issueCode(provider)));
        // Restricting the intent to the app's package makes the manifest lookup below resolve only
        // within this app.
        callback.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(OAuthCallbackActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(callback, 0).activityInfo.name);
        // setup() takes the activity through create, start and resume, where it handles the
        // callback.
        OAuthCallbackActivity activity = Robolectric.buildActivity(OAuthCallbackActivity.class, callback).setup().get();
        return listRoutes(activity);
    }

    /**
     * The in-app login page, as the start screen opens it, catching the callback it is sent to.
     */
    private ListRoutesActivity signInWithWebView(String provider) {
        // The start screen is built but not set up. It only serves as the context that starts the
        // login.
        RouteProviderSelectionActivity start = Robolectric.buildActivity(RouteProviderSelectionActivity.class).get();
        RouteProviderService service = RouteProviderServiceLocator.service(start, provider);
        // The (String) cast picks the overload that takes a String for the null argument.
        service.startListRoutesActivity(start, (String) null);
        // Under Robolectric the started intent is recorded instead of launched, and it is read
        // back here.
        Intent login = shadowOf(start).getNextStartedActivity();
        assertEquals(ServiceOauthLoginActivity.class.getName(), login.getComponent().getClassName());
        ServiceOauthLoginActivity activity = Robolectric.buildActivity(ServiceOauthLoginActivity.class, login).setup().get();
        // The WebView's client may not be set when setup() returns, so the test waits for it.
        TestServers.await(() -> shadowOf((WebView) activity.findViewById(R.id.webView)).getWebViewClient() != null);
        WebView webView = activity.findViewById(R.id.webView);
        String authorizationUrl = service.oauthService().authorizationUrl();
        assertEquals(authorizationUrl, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The authorization page loads inside the WebView, which gives false. The callback URL is
        // intercepted, which gives true, and that finishes sign-in and starts the route list.
        assertFalse(client.shouldOverrideUrlLoading(webView, authorizationUrl));
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "exampleapp://auth.example/" + provider + "?code=" + servers.issueCode(provider)));
        return listRoutes(activity);
    }

    private static ListRoutesActivity listRoutes(android.app.Activity signIn) {
        Intent intent = TestServers.nextStartedActivity(signIn);
        assertEquals(ListRoutesActivity.class.getName(), intent.getComponent().getClassName());
        // The sign-in screen finishes once it has started the list.
        assertTrue(signIn.isFinishing());
        return Robolectric.buildActivity(ListRoutesActivity.class, intent).setup().get();
    }

    /**
     * Selects the category, waits for its routes, then opens the first: the ride options show its
     * whole path and lead to the weather screen.
     */
    private static void assertListsAndOpens(ListRoutesActivity list, int category, List<String> titles, List<String> uris,
                                            int firstPoints) {
        ((Spinner) list.findViewById(R.id.categories)).setSelection(category);
        // The category's routes load asynchronously. Waiting for exactly these URIs also makes
        // sure the previous category's list has been replaced.
        TestServers.await(() -> uris(list).equals(uris));
        List<String> listed = new ArrayList<>();
        for (ActivitySummary summary : TestServers.summaries(list)) {
            listed.add(summary.getTitle());
        }
        assertEquals(titles, listed);

        ListView routes = list.findViewById(R.id.routes);
        routes.performItemClick(null, 0, 0);
        TestServers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The range bar's right end is the index of the last point, so the whole path is selected.
        assertEquals(firstPoints - 1, ((RangeBar) options.findViewById(R.id.portion)).getRightIndex());
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent weather = TestServers.nextStartedActivity(list);
        assertEquals(DisplayWeatherActivity.class.getName(), weather.getComponent().getClassName());
        assertEquals(uris.get(0), weather.getStringExtra(IntentExtras.ACTIVITY_URI));
        // The reset makes the next call's wait for a non-null dialog see only a newly shown one.
        ShadowAlertDialog.reset();
    }

    private static List<String> uris(ListRoutesActivity list) {
        List<String> uris = new ArrayList<>();
        for (ActivitySummary summary : TestServers.summaries(list)) {
            uris.add(summary.getUri());
        }
        return uris;
    }
}
