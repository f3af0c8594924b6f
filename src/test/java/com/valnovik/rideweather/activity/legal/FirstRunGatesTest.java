/*
 * Drives the start screen through its first-run gates. A fresh start opens the EULA screen, and
 * declining or going back on it must leave the whole task, which the custom shadow counts through
 * finishAffinity. Once past the EULA, the intro dialog shows only once across resumes. The
 * analytics consent screen opens only after the account has used more than 500 entitlements, and
 * denying there records explicit consent with analytics off. useEntitlements spends entitlements
 * through real forecast requests to the test servers and reloads the account that the start screen
 * reads when it resumes.
 */
package com.valnovik.rideweather.activity.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.account.AccountInitializer;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.activity.route.RouteProviderSelectionActivity;
import com.valnovik.rideweather.analytics.Analytics;
import com.valnovik.rideweather.gpx.GpxPoint;
import com.valnovik.rideweather.weather.WeatherService;
import com.valnovik.rideweather.weather.model.Weather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The start screen's first-run gates: EULA decline, intro once, analytics consent after more
 * than 500 entitlements used on the account server.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunGatesTest {

    /**
     * Robolectric finishes only the calling activity; this records that the whole task was left.
     */
    @Implements(Activity.class)
    public static class ShadowTaskActivity extends ShadowActivity {
        /**
         * A static count shared by every shadowed activity; the test sets it to zero before
         * counting, so only its own calls are measured.
         */
        static int affinitiesFinished;

        @Implementation
        protected void finishAffinity() {
            // The count goes up and the call still reaches the base shadow, so the activity also
            // ends up finishing, as isFinishing checks.
            affinitiesFinished++;
            super.finishAffinity();
        }
    }

    @Before
    public void startServers() {
        TestServers.start();
    }

    @Test
    @Config(shadows = ShadowTaskActivity.class)
    public void declineOrBackOnEulaLeavesTheApp() {
        RouteProviderSelectionActivity start = Robolectric.buildActivity(RouteProviderSelectionActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // With the EULA not yet accepted, the first thing the start screen starts is the EULA
        // screen.
        Intent eula = shadowOf(start).getNextStartedActivity();
        assertEquals(EulaActivity.class.getName(), eula.getComponent().getClassName());
        // Nothing else opens while the EULA is pending.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowTaskActivity.affinitiesFinished = 0;
        // Built from the very intent the start screen sent, as the real launch would be.
        EulaActivity declined = Robolectric.buildActivity(EulaActivity.class, eula).setup().get();
        declined.findViewById(R.id.eula_decline).performClick();
        assertTrue(declined.isFinishing());
        assertEquals(1, ShadowTaskActivity.affinitiesFinished);

        // A second EULA instance; the back press must leave the task too, so the count reaches 2.
        Robolectric.buildActivity(EulaActivity.class, eula).setup().get().onBackPressed();
        assertEquals(2, ShadowTaskActivity.affinitiesFinished);
    }

    @Test
    public void introOnceThenConsentAfterMoreThan500EntitlementsUsed() {
        // The start screen comes up showing the intro dialog, so the EULA gate does not hold it
        // back here.
        ActivityController<RouteProviderSelectionActivity> controller =
                TestServers.startBehindEula(new Intent(Intent.ACTION_MAIN));
        RouteProviderSelectionActivity activity = controller.get();
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(intro);
        assertEquals(activity.getString(R.string.intro_title), shadowOf(intro).getTitle().toString());
        // The account must be loaded before the resumes below and before useEntitlements reads it.
        TestServers.await(() -> AccountState.getAccount() != null);

        // A resume must neither show the intro again (the latest dialog is still the same object)
        // nor start anything.
        controller.pause().resume();
        assertSame(intro, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Exactly 500 used is not more than 500, so no consent screen is started yet.
        useEntitlements(activity, 500);
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The 501st entitlement crosses the threshold, and the next resume starts the consent
        // screen.
        useEntitlements(activity, 1);
        controller.pause().resume();
        Intent consent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnalyticsConsentActivity.class.getName(), consent.getComponent().getClassName());

        AnalyticsConsentActivity consentActivity =
                Robolectric.buildActivity(AnalyticsConsentActivity.class, consent).setup().get();
        consentActivity.findViewById(R.id.analytics_deny).performClick();
        assertTrue(consentActivity.isFinishing());
        // Denying counts as an explicit answer, yet it leaves analytics disabled in the default
        // preferences.
        assertTrue(Analytics.hasExplicitConsent(activity));
        assertFalse(Analytics.isEnabled(PreferenceManager.getDefaultSharedPreferences(activity)));
        // Once consent has been answered, a further resume starts nothing.
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Asks the forecast server for count points, which charges the account one entitlement each,
     * then fetches the account again as the app does.
     */
    private static void useEntitlements(Activity activity, int count) {
        // The used count read here sets the longitude, so each call asks for points unlike earlier
        // ones: for example, used 500 gives longitude 7.5, and the points within one call differ
        // by 0.001 of latitude each.
        int used = AccountState.getAccount().getEntitlementsUsed();
        List<GpxPoint> points = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            points.add(new GpxPoint(45 + i * 0.001, 7 + used * 0.001, 0, System.currentTimeMillis()));
        }
        // Requests the forecast for the points through WeatherService with the current account.
        TestServers.<List<Weather>>value(consumer ->
                new WeatherService().retrieve(AccountState.getAccount(), null, points, consumer));
        AtomicBoolean done = new AtomicBoolean();
        // Reloads the account the way the app does; the callback sets the flag, and the await
        // holds until it is set, so the count check below sees fresh data.
        new AccountInitializer(activity, () -> done.set(true), true).run();
        TestServers.await(done::get);
        assertEquals(used + count, AccountState.getAccount().getEntitlementsUsed());
    }
}
