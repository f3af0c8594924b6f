package com.valnovik.rideweather.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.valnovik.async.Consumer;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.account.AccountInitializer;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.activity.AnalyticsActivity;
import com.valnovik.rideweather.activity.info.SubscriptionTermsActivity;
import com.valnovik.rideweather.billing.InAppPurchaseItem;
import com.valnovik.rideweather.billing.InAppPurchases;
import com.valnovik.rideweather.billing.PurchaseController;
import com.valnovik.rideweather.billing.RetrieveItemsController;
import com.valnovik.rideweather.billing.UserCancelledException;

import java.util.List;

/**
 * Offers the monthly and yearly subscriptions when forecasts have run out. Extras:
 * minimumEntitlementRequired, the forecasts the refused request needed, and forcePurchase, which
 * closes the screen once a purchase completes. The outcome of each attempt is shown on screen.
 */
public class PurchaseActivity extends AnalyticsActivity {
    private RetrieveItemsController retrieveItemsController;
    private PurchaseController purchaseController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        getSupportActionBar().setSubtitle(R.string.purchase_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int required = getIntent().getIntExtra("minimumEntitlementRequired", 0);
        text(R.id.purchase_message).setText(getString(R.string.purchase_message, required));
        findViewById(R.id.purchase_subscription_terms).setOnClickListener(view ->
                startActivity(new Intent(this, SubscriptionTermsActivity.class)));
        findViewById(R.id.purchase_cancel).setOnClickListener(view -> cancel());
        purchaseController = new PurchaseController(this);
        retrieveItemsController = new RetrieveItemsController(this);
        retrieveItemsController.retrievePurchaseItems(new Consumer<List<InAppPurchaseItem>>() {
            @Override
            public void accept(List<InAppPurchaseItem> items) {
                showItem(R.id.purchase_month, InAppPurchases.oneMonthSubscription(items));
                showItem(R.id.purchase_year, InAppPurchases.oneYearSubscription(items));
            }

            @Override
            public void failed(Throwable error) {
                text(R.id.purchase_status).setText(getString(R.string.purchase_items_failed, error.getMessage()));
            }
        });
    }

    private void showItem(int buttonId, InAppPurchaseItem item) {
        Button button = findViewById(buttonId);
        button.setText(getString(R.string.purchase_item, item.getTitle(), item.getSkuDetails().getPrice()));
        button.setEnabled(true);
        button.setOnClickListener(view -> purchase(item));
    }

    /**
     * The account is made available first, since the billing flow is tagged with its id.
     */
    private void purchase(InAppPurchaseItem item) {
        text(R.id.purchase_status).setText("");
        new AccountInitializer(this, () -> {
            analytics.logContinuePurchase(AccountState.getAccount().getFirstPurchaseTime() > 0);
            purchaseController.purchase(AccountState.getAccount(), item, new Consumer<List<Purchase>>() {
                @Override
                public void accept(List<Purchase> purchases) {
                    if (purchases.isEmpty()) {
                        text(R.id.purchase_status).setText(R.string.purchase_none);
                        return;
                    }
                    text(R.id.purchase_status).setText(R.string.purchase_done);
                    if (getIntent().getBooleanExtra("forcePurchase", false)) {
                        finish();
                    }
                }

                @Override
                public void failed(Throwable error) {
                    text(R.id.purchase_status).setText(error instanceof UserCancelledException
                            ? getString(R.string.purchase_none)
                            : getString(R.string.purchase_failed, error.getMessage()));
                }
            });
        }).run();
    }

    private void cancel() {
        analytics.logCancelPurchase();
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private TextView text(int id) {
        return findViewById(id);
    }

    @Override
    protected void onDestroy() {
        retrieveItemsController.dispose();
        purchaseController.dispose();
        super.onDestroy();
    }
}
