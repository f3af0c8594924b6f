/*
 * Shows the account's shortened id, forecasts used, entitlements remaining and subscription
 * expiry. It also offers links to manage subscriptions, restore purchases and read subscription
 * terms, plus copying the id and logging out. An AccountViewModel fetches the account, and its
 * observers drive the progress indicator and an error notification with retry. On success they
 * store the account in AccountState, save feature flags and redraw the fields. Restoring purchases
 * uses a controller created on demand and disposed after each attempt and when the activity is
 * destroyed.
 */
package com.valnovik.rideweather.activity.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableMap;
import com.valnovik.async.Consumer;
import com.valnovik.epicrideweather.model.AccountViewModel;
import com.valnovik.rideweather.FeatureFlags;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.activity.AnalyticsActivity;
import com.valnovik.rideweather.activity.auth.LogoutController;
import com.valnovik.rideweather.activity.info.SubscriptionTermsActivity;
import com.valnovik.rideweather.billing.RestorePurchasesController;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.account.Account;
import com.valnovik.rideweather.services.account.AccountService;
import com.valnovik.rideweather.services.account.AccountServiceFactory;
import com.valnovik.rideweather.view.ErrorNotification;
import com.valnovik.rideweather.view.Progress;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class AccountActivity extends AnalyticsActivity {
    private AccountViewModel viewModel;
    private Progress progress;
    private RestorePurchasesController purchasesController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        configureActionBar();
        configureControls();
        progress = new Progress(this);
        // The view model starts from the cached account in AccountState and refreshes through the
        // account service.
        viewModel = new AccountViewModel(AccountState.getAccount(), accountService());
        viewModel.getLoading().observe(this, progress.observer());
        viewModel.getError().observe(this, error -> {
            if (error != null) {
                new ErrorNotification(this, "Cannot retrieve account")
                        .showWithRetry(error, () -> this.loadAccount(), () -> {
                        });
            }
        });
        // A loaded account is written back to AccountState before display, so the restore
        // completion and the clipboard copy, which read AccountState, see the latest one.
        viewModel.getData().observe(this, account -> {
            AccountState.setAccount(account);
            FeatureFlags.instance(this).save();
            applyAccount(account);
        });
        loadAccount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the last loaded value at once, then asks for a fresh one; on first start
        // this follows onCreate, so both request a refresh.
        applyAccount(viewModel.getData().getValue());
        loadAccount();
    }

    private void configureControls() {
        configureAsLink(text(R.id.manage_subscriptions), view -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
        });
        configureAsLink(text(R.id.restore_purchases), view -> {
            // The link stays disabled until the restore finishes; the success callback and the
            // failure path both re-enable it and stop the progress.
            view.setEnabled(false);
            progress.start();
            restorePurchases(() -> {
                view.setEnabled(true);
                // Redraws from AccountState rather than from the view model's data.
                applyAccount(AccountState.getAccount());
                progress.stop();
                Toast.makeText(AccountActivity.this, "Purchases restored", Toast.LENGTH_SHORT).show();
            });
        });
        configureAsLink(text(R.id.subscription_terms), view -> {
            startActivity(new Intent(AccountActivity.this, SubscriptionTermsActivity.class));
        });
    }

    private void restorePurchases(Runnable onCompletion) {
        // Created lazily and disposed after each outcome, so every restore attempt after the first
        // builds a new controller.
        if (purchasesController == null) {
            purchasesController = new RestorePurchasesController(this);
        }
        purchasesController.restorePurchases(new Consumer<List<PurchaseHistoryRecord>>() {
            @Override
            public void accept(List<PurchaseHistoryRecord> parameter) {
                disposePurchaseController();
                onCompletion.run();
            }

            @Override
            public void failed(Throwable error) {
                disposePurchaseController();
                text(R.id.restore_purchases).setEnabled(true);
                progress.stop();
                new ErrorNotification(AccountActivity.this, "Cannot Restore Purchases").show(error);
            }
        });
    }

    private void configureAsLink(TextView textView, View.OnClickListener listener) {
        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnClickListener(listener);
    }

    private void loadAccount() {
        viewModel.refresh(Behaviour.none());
    }

    private void applyAccount(Account account) {
        if (account == null) {
            // A missing account is drawn as a blank one: empty id, "none" for both counts and no
            // expiry.
            account = new Account("", 0, 0, 0, 0, false, ImmutableMap.of(), ImmutableMap.of());
        }
        text(R.id.account).setText(truncateAccountId(account.getId()));
        text(R.id.used).setText(MessageFormat.format("{0}", entitlementToString(account.getForecastsProvided())));
        text(R.id.remaining).setText(MessageFormat.format("{0}", entitlementToString(account.getEntitlementsAvailable())));
        String expiry = "";
        // Expiry is read as epoch milliseconds, and zero or less leaves the field empty; the date
        // uses the default locale's long format.
        if (account.getExpiryTime() > 0) {
            expiry = DateFormat.getDateInstance(DateFormat.LONG).format(new Date(account.getExpiryTime()));
        }
        text(R.id.expiry).setText(expiry);
    }

    private String truncateAccountId(String input) {
        // Keeps the first two hyphen-separated segments: "ab-cd-ef-gh" becomes "ab-cd", while
        // "ab-cd" or an id without hyphens is returned whole.
        List<String> segments = Splitter.on("-").splitToList(input);
        if (segments.size() > 2) {
            return Joiner.on("-").join(segments.subList(0, 2));
        }
        return input;
    }

    /**
     * Returns Object so that MessageFormat formats real counts as numbers with locale grouping
     * (1500 shows as 1,500 in English) and zero as the word none.
     */
    private Object entitlementToString(int value) {
        if (value == 0) {
            return "none";
        }
        return value;
    }

    private TextView text(int id) {
        return findViewById(id);
    }

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(R.string.account);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.logout) {
            new LogoutController(this).initiateLogoutWithConfirm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logout, menu);
        return true;
    }

    /**
     * Copies the full id rather than the truncated one shown, and does nothing when no account is
     * cached.
     */
    public void accountClicked(View view) {
        Account account = AccountState.getAccount();
        if (account != null) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Epic Ride Weather Account ID", account.getId());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Account ID copied to clipboard", Toast.LENGTH_SHORT).show();
        }
    }

    private AccountService accountService() {
        return AccountServiceFactory.instance().create(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposePurchaseController();
    }

    /**
     * The null check makes repeated calls, from the restore callbacks and onDestroy, do nothing
     * after the first.
     */
    private void disposePurchaseController() {
        if(purchasesController!=null) {
            purchasesController.dispose();
            purchasesController=null;
        }
    }
}
