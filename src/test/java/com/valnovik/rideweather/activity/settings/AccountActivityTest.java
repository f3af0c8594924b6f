/*
 * Drives the account screen through Robolectric against the servers that TestServers starts before
 * each test. One test opens the screen the way the drawer does and waits for the account values to
 * appear. It then checks that tapping the id copies it and that the restore button disables itself
 * and re-enables. The other test signs in to Ride With GPS, confirms the logout dialog, and checks
 * that no provider that supports authentication still reports a login.
 */
package com.valnovik.rideweather.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.activity.route.RouteProviderSelectionActivity;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.RouteProviderServiceLocator;
import com.valnovik.rideweather.services.account.AccountService;
import com.valnovik.rideweather.stubs.ReplacementServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The Account screen, opened from the drawer, shows the account server's values,
 * copies the id, restores purchases with the unpaid billing stand-in, and logs out of providers.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Before
    public void startServers() {
        // Runs before every test because the screens ask the servers for account and route data as
        // soon as they are set up.
        TestServers.start();
    }

    @Test
    public void accountScreenShowsServerValuesCopiesIdAndRestores() {
        AccountActivity activity = openFromDrawer();
        // Reads the full id straight from the service so the test can compare it with the
        // shortened form on screen and the full form on the clipboard.
        String id = new AccountService(activity).retrieveAccountId();
        TextView account = activity.findViewById(R.id.account);
        // The field is filled asynchronously, so the test waits for it before cutting the id at
        // its second dash. For an id "ab-cd-ef", the first dash is at 2, the search from 3 finds
        // the next dash at 5, and substring(0, 5) gives "ab-cd". With fewer than two dashes,
        // indexOf returns -1 and substring throws.
        TestServers.await(() -> account.getText().length() > 0);
        // The id is shown cut to its first two segments.
        assertEquals(id.substring(0, id.indexOf('-', id.indexOf('-') + 1)), account.getText().toString());
        // A new account has used nothing, and the screen shows that as the word "none" rather than
        // a zero.
        assertEquals("none", text(activity, R.id.used));
        // MessageFormat applies locale grouping, so an allowance of 1000 is expected as "1,000" in
        // an English locale.
        assertEquals(MessageFormat.format("{0}", ReplacementServers.trialAllowance), text(activity, R.id.remaining));
        // The expected expiry is 365 days after the current time, in the default locale's long
        // date style.
        assertEquals(DateFormat.getDateInstance(DateFormat.LONG).format(
                new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365))), text(activity, R.id.expiry));

        // The click copies the full id, not the shortened text shown, and raises a toast.
        account.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Account ID copied to clipboard", ShadowToast.getTextOfLatestToast());

        TextView restore = activity.findViewById(R.id.restore_purchases);
        restore.performClick();
        // The button is disabled straight after the click, before the restore completes, so a
        // second tap cannot start another restore; the wait below needs it to be enabled again.
        assertFalse(restore.isEnabled());
        TestServers.await(restore::isEnabled);
        assertEquals("Purchases restored", ShadowToast.getTextOfLatestToast());
        // Restoring finishes with a toast but leaves the account unpaid.
        assertFalse(AccountState.getAccount().isPaidAccount());
    }

    @Test
    public void logoutMenuLogsOutOfEveryProvider() {
        // Leaves exactly one provider logged in, so the confirmation message lists only Ride With
        // GPS.
        TestServers.signInToRideWithGps();
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // clickMenuItem calls the activity's menu handler directly, without opening the menu.
        shadowOf(activity).clickMenuItem(R.id.logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Logout of the following services: Ride With GPS?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the logout started by the positive button has run before the
        // providers are checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (RouteProviderService service : RouteProviderServiceLocator.services(activity)) {
            // Providers without authentication pass without being checked; on failure, the message
            // names the provider's id.
            assertFalse(service.getId(), service.supportsAuthentication() && service.hasLogin());
        }
        // With nothing signed in, the menu only says so.
        shadowOf(activity).clickMenuItem(R.id.logout);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("No need to logout"));
    }

    private static AccountActivity openFromDrawer() {
        // Opens the first screen through the shared helper, past the licence agreement; its drawer
        // holds the Account entry.
        RouteProviderSelectionActivity start = TestServers.startBehindEula(new Intent(Intent.ACTION_MAIN)).get();
        ListView drawer = start.findViewById(R.id.left_drawer);
        // Position 1 is the Account row; performItemClick needs a row view, so one is built from
        // the adapter.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        // Robolectric records the started intent instead of launching it, so the test replays the
        // intent into a real build of the activity.
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    /**
     * Casts the view found by id to TextView, so an id that is not a TextView fails with
     * ClassCastException.
     */
    private static String text(AccountActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
