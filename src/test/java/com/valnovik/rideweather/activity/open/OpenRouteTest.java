/*
 * Starts the start screen with a Ride with GPS route link or with route extras and checks where it
 * leads. When the user is not signed in, the link leads to the sign-in screen, whose intent
 * carries the parsed route location. When signed in, it leads to the provider's route list, which
 * retrieves the route and offers its ride options dialog. Each case then resumes the start screen
 * to check that nothing is started a second time.
 */
package com.valnovik.rideweather.activity.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.activity.auth.ServiceUsernamePasswordLoginActivity;
import com.valnovik.rideweather.activity.route.ListRoutesActivity;
import com.valnovik.rideweather.activity.route.RouteProviderSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * The start screen opens a route given by a provider's web link or by the route extras, going
 * to sign-in first when the provider has no login, and does not reopen it on a later resume.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenRouteTest {
    /**
     * A shared template; each start wraps it in new Intent(LINK), a copy, so changes the activity
     * makes to its intent do not reach later starts.
     */
    private static final Intent LINK = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ridewithgps.com/routes/1"));

    @Before
    public void startServers() {
        TestServers.start();
    }

    @Test
    public void routeLinkGoesToSignInOrToTheRouteOnce() {
        ActivityController<RouteProviderSelectionActivity> start = TestServers.startBehindEula(new Intent(LINK));
        Intent signIn = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(ServiceUsernamePasswordLoginActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in intent carries the route location, with provider, category and id taken from
        // the link's path /routes/1.
        RouteLocation location = OpenIntent.load(signIn);
        assertEquals("ridewithgps routes 1",
                location.getProviderType() + " " + location.getCategory() + " " + location.getId());
        // After a resume the link is not acted on again, so sign-in is not started twice.
        start.pause().resume();
        assertNull(shadowOf(start.get()).getNextStartedActivity());

        TestServers.signInToRideWithGps();
        // Now signed in, the same link skips sign-in and goes straight to the provider's route
        // list.
        Intent list = shadowOf(TestServers.startBehindEula(new Intent(LINK)).get()).getNextStartedActivity();
        assertEquals(ListRoutesActivity.class.getName(), list.getComponent().getClassName());
        Robolectric.buildActivity(ListRoutesActivity.class, list).setup();
        // The route itself is retrieved and its ride options are offered.
        TestServers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog title is the retrieved route's name as served by the test servers.
        assertEquals("Hill Climb Circuit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void routeExtrasGoToTheProviderOnce() {
        TestServers.signInToRideWithGps();
        ActivityController<RouteProviderSelectionActivity> start = TestServers.startBehindEula(
                new Intent(Intent.ACTION_MAIN)
                .putExtra(OpenIntent.ROUTE_SERVICE_ID, "ridewithgps").putExtra(OpenIntent.ROUTE_URI, "2"));
        Intent list = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(ListRoutesActivity.class.getName(), list.getComponent().getClassName());
        // The route uri extra is passed on unchanged to the list screen.
        assertEquals("2", list.getStringExtra(OpenIntent.ROUTE_URI));
        start.pause().resume();
        // After the resume the service id extra is gone from the start screen's intent, and
        // nothing further is started.
        assertNull(start.get().getIntent().getStringExtra(OpenIntent.ROUTE_SERVICE_ID));
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }
}
