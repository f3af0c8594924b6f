/*
 * Opens the purchase screen with the extras the forecast screen passes and drives it against the
 * servers TestServers starts. The first test waits for both subscription buttons to enable. It
 * then taps one, waits for the no-purchase status, and checks the terms link and the cancel
 * button. The second test first runs the flow to that same status. It then reaches through
 * reflection into the screen's controller and billing manager to hand a purchase to the private
 * purchase callback. Finally it waits for the status to change and for the account to become paid.
 */
package com.valnovik.rideweather.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.activity.info.SubscriptionTermsActivity;
import com.valnovik.rideweather.billing.BillingController;
import com.valnovik.rideweather.billing.BillingManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * The purchase screen, opened as the forecast screen opens it when entitlements run out,
 * lists both subscriptions; with the billing stand-in answering unpaid the flow ends without a
 * purchase, says so, and the account stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Before
    public void startServers() {
        // Must run before open(), because the screen asks for products and account state as soon
        // as it is set up.
        TestServers.start();
    }

    @Test
    public void listsSubscriptionsAndStaysUnpaid() {
        PurchaseActivity activity = open();
        Button month = activity.findViewById(R.id.purchase_month);
        Button year = activity.findViewById(R.id.purchase_year);
        // The labels are read only after both buttons enable, so the assertions see the
        // subscription names.
        TestServers.await(() -> month.isEnabled() && year.isEnabled());
        // 42 is the minimumEntitlementRequired extra set in open(), and the message must carry it.
        assertTrue(text(activity, R.id.purchase_message).contains("42"));
        // The label is also the assertion message, so a failure shows what was actually drawn.
        assertTrue(month.getText().toString(), month.getText().toString().contains("subscription_1month"));
        assertTrue(year.getText().toString(), year.getText().toString().contains("subscription_1year_21"));

        month.performClick();
        String none = activity.getString(R.string.purchase_none);
        // Compares against the string resource rather than a literal, so the wait matches in any
        // locale.
        TestServers.await(() -> text(activity, R.id.purchase_status).equals(none));
        // Ending the flow without a purchase leaves the screen open.
        assertFalse(activity.isFinishing());
        assertFalse(AccountState.getAccount().isPaidAccount());

        activity.findViewById(R.id.purchase_subscription_terms).performClick();
        assertEquals(SubscriptionTermsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Unlike the ended purchase flow above, cancel does finish the screen.
        activity.findViewById(R.id.purchase_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * A purchase handed to the app's own purchase listener, as Play hands one over, is registered
     * with the account server, which makes the account paid; the unpaid billing stand-in then
     * refuses to acknowledge it, and the screen says so.
     */
    @Test
    public void paidPurchaseIsRegisteredWithTheAccountServer() throws Exception {
        PurchaseActivity activity = open();
        Button month = activity.findViewById(R.id.purchase_month);
        TestServers.await(month::isEnabled);
        month.performClick();
        String none = activity.getString(R.string.purchase_none);
        TestServers.await(() -> text(activity, R.id.purchase_status).equals(none));
        // The flow has already ended with no purchase, so the account is known to be unpaid before
        // the purchase below arrives.
        assertFalse(AccountState.getAccount().isPaidAccount());

        // Built from the JSON fields the billing library parses; PURCHASED is the state of a
        // completed purchase, and the token and signature are fixed test strings.
        Purchase purchase = new Purchase(new JSONObject().put("productId", "subscription_1month")
                .put("purchaseToken", "test-token").put("purchaseState", Purchase.PurchaseState.PURCHASED)
                .toString(), "test-signature");
        // TestServers.field reads a private field declared on the given class; the billing manager
        // is reached through the controller that holds it.
        Object controller = TestServers.field(activity, PurchaseActivity.class, "purchaseController");
        Object manager = TestServers.field(controller, BillingController.class, "billingManager");
        // processPurchases is private, so it is looked up by its exact parameter types; renaming
        // it or changing its parameters makes this test fail with NoSuchMethodException.
        Method processPurchases = BillingManager.class.getDeclaredMethod("processPurchases", BillingResult.class, List.class);
        processPurchases.setAccessible(true);
        // An OK result with one purchase, the shape the billing library passes to a purchase
        // listener on success.
        processPurchases.invoke(manager, BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK)
                .build(), Collections.singletonList(purchase));
        // Any status other than none shows the purchase has been handled.
        TestServers.await(() -> !text(activity, R.id.purchase_status).equals(none));
        // Checked after the status has changed, so the paid flag is already set when the screen
        // reports the result.
        assertTrue(AccountState.getAccount().isPaidAccount());
        assertFalse(activity.isFinishing());
    }

    /**
     * As the forecast screen opens it when entitlements run out.
     */
    private static PurchaseActivity open() {
        // The extra keys must match the names the screen reads; with a misspelt key the screen
        // would silently get the default value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class)
                .putExtra("minimumEntitlementRequired", 42).putExtra("forcePurchase", true);
        // setup() runs create, start, resume and makes the activity visible, so its views and
        // requests are live when it returns.
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    }

    private static String text(PurchaseActivity activity, int id) {
        // Casts the view found by id to TextView, so an id that is not a TextView fails with
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
