package com.valnovik.rideweather.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.TestServers;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.activity.info.SubscriptionTermsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J12: the purchase screen, opened as the forecast screen opens it when entitlements run out,
 * lists both subscriptions; with the billing stand-in answering unpaid the flow ends without a
 * purchase, says so, and the account stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Before
    public void startServers() {
        TestServers.start();
    }

    @Test
    public void listsSubscriptionsAndStaysUnpaid() {
        PurchaseActivity activity = open();
        Button month = activity.findViewById(R.id.purchase_month);
        Button year = activity.findViewById(R.id.purchase_year);
        TestServers.await(() -> month.isEnabled() && year.isEnabled());
        assertTrue(text(activity, R.id.purchase_message).contains("42"));
        assertTrue(month.getText().toString(), month.getText().toString().contains("subscription_1month"));
        assertTrue(year.getText().toString(), year.getText().toString().contains("subscription_1year_21"));

        month.performClick();
        String none = activity.getString(R.string.purchase_none);
        TestServers.await(() -> text(activity, R.id.purchase_status).equals(none));
        assertFalse(activity.isFinishing());
        assertFalse(AccountState.getAccount().isPaidAccount());

        activity.findViewById(R.id.purchase_subscription_terms).performClick();
        assertEquals(SubscriptionTermsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.purchase_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidPurchaseIsRegisteredWithTheAccountServer() {
        BillingClient.setPaidForTests(true);
        try {
            PurchaseActivity activity = open();
            Button month = activity.findViewById(R.id.purchase_month);
            TestServers.await(month::isEnabled);
            month.performClick();
            TestServers.await(activity::isFinishing);
            assertTrue(AccountState.getAccount().isPaidAccount());
        } finally {
            BillingClient.setPaidForTests(false);
        }
    }

    /**
     * As the forecast screen opens it when entitlements run out.
     */
    private static PurchaseActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class)
                .putExtra("minimumEntitlementRequired", 42).putExtra("forcePurchase", true);
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    }

    private static String text(PurchaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
