/*
 * Decides, through ReviewService and the account held in static AccountState, whether a review is
 * asked. The first test runs the app against the test servers up to a forecast and answers the
 * prompt dialog. The second swaps accounts and calls shouldPromptForReview directly. Because both
 * tests change AccountState, each one sets the account it needs before checking.
 */
package com.valnovik.rideweather.reviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.common.collect.ImmutableMap;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.activity.weather.DisplayWeatherActivity;
import com.valnovik.rideweather.services.account.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * After a forecast, a review is asked of an account paid for more than 60 days with the
 * solicit-reviews flag, and of no other.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewPromptTest {
    /**
     * Feature flags with solicit-reviews switched on, shared by both tests. An empty map stands
     * for the flag being absent.
     */
    private static final Map<String, Boolean> FLAG = ImmutableMap.of(ReviewService.FEATURE_FLAG_SOLICIT_REVIEWS, true);

    @Before
    public void startServers() {
        // Runs before each test so the app talks to the test servers.
        TestServers.start();
    }

    @Test
    public void forecastOfLongPayingAccountAsksForReviewUntilAnswered() {
        TestServers.startBehindEula(new Intent(Intent.ACTION_MAIN));
        // The wait lasts until the app has fetched its account from the server. The paid account
        // is only built on top of that account.
        TestServers.await(() -> AccountState.getAccount() != null);
        // The server's accounts are unpaid; the app is handed one paid 61 days ago.
        AccountState.setAccount(AccountState.getAccount().builder().paidAccount(true)
                .firstPurchaseTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(61)).featureFlags(FLAG).build());
        // The dialog showing before the forecast is kept, so the wait below can tell a new dialog
        // apart from it.
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();

        DisplayWeatherActivity weather = TestServers.openEventForecast();
        // The prompt follows the forecast after five seconds.
        TestServers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != intro);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The new dialog is recognised as the prompt by its title string.
        assertEquals(weather.getString(R.string.review_prompt_title), shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the work the click posted before the service is asked again.
        shadowOf(Looper.getMainLooper()).idle();
        // "Later" waits 15 days before asking again.
        assertFalse(new ReviewService(weather).shouldPromptForReview());
    }

    @Test
    public void noPromptWithoutPaymentSixtyDaysAgoOrTheFlag() {
        // The same service is reused for every call, while the account in AccountState changes
        // between calls. That shows each answer reads the current account.
        ReviewService service = new ReviewService(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // 61 and 59 days fall either side of the 60-day threshold. Each following case breaks
        // exactly one condition: age, payment, then the flag.
        AccountState.setAccount(account(true, now - TimeUnit.DAYS.toMillis(61), FLAG));
        assertTrue(service.shouldPromptForReview());
        AccountState.setAccount(account(true, now - TimeUnit.DAYS.toMillis(59), FLAG));
        assertFalse(service.shouldPromptForReview());
        AccountState.setAccount(account(false, now - TimeUnit.DAYS.toMillis(61), FLAG));
        assertFalse(service.shouldPromptForReview());
        AccountState.setAccount(account(true, now - TimeUnit.DAYS.toMillis(61), ImmutableMap.of()));
        assertFalse(service.shouldPromptForReview());
        // Declining stops the prompts.
        AccountState.setAccount(account(true, now - TimeUnit.DAYS.toMillis(61), FLAG));
        // After a decline, even the account that met every condition gets false.
        service.userDisabledReviewPrompt();
        assertFalse(service.shouldPromptForReview());
    }

    /**
     * firstPurchaseTime is set through builder(), so the helper copies the constructed account
     * with it.
     */
    private static Account account(boolean paid, long firstPurchaseTime, Map<String, Boolean> flags) {
        return new Account("review-test", 100, 0, 0, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30),
                paid, ImmutableMap.of(), flags).builder().firstPurchaseTime(firstPurchaseTime).build();
    }
}
