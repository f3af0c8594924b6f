/*
 * Makes sure an account is loaded before the rest of a chained task goes on. run() checks the
 * shared AccountState. If no account is cached, or retrieval was forced, it shows a progress
 * indicator, asks the account service for the account, stores it, saves feature flags and then
 * calls chain(). If an account is already cached, it skips the fetch and calls chain() at once. A
 * failure is logged and, unless failSilently() was called before run(), a retry dialog appears:
 * retry repeats the whole fetch and cancel finishes the activity.
 */
package com.valnovik.rideweather.account;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

import com.google.common.base.Preconditions;
import com.valnovik.async.Consumer;
import com.valnovik.rideweather.Chaining;
import com.valnovik.rideweather.FeatureFlags;
import com.valnovik.rideweather.services.account.Account;
import com.valnovik.rideweather.services.account.AccountService;
import com.valnovik.rideweather.services.account.AccountServiceFactory;
import com.valnovik.rideweather.view.ErrorNotification;
import com.valnovik.rideweather.view.Progress;

import java.text.MessageFormat;

public class AccountInitializer extends Chaining {

    private final Activity context;
    private final boolean forceRetrieval;
    private boolean failSilently;

    public AccountInitializer(Activity context, Runnable action) {
        this(context, action, false);
    }

    public AccountInitializer(Activity context, Runnable action, boolean forceRetrieval) {
        super(action);
        this.context = Preconditions.checkNotNull(context);
        this.forceRetrieval = forceRetrieval;
    }

    /**
     * Builder-style switch that must be set before run() to suppress the retry dialog. Once set,
     * it cannot be cleared.
     */
    public AccountInitializer failSilently() {
        this.failSilently = true;
        return this;
    }

    @Override
    public void run() {
        initializeAccount();
    }

    private void initializeAccount() {
        if (forceRetrieval || AccountState.getAccount() == null) {
            final AccountService accountService = AccountServiceFactory.instance().create(context);
            final Progress progress = new Progress(context);
            progress.start();
            accountService.retrieve(new Consumer<Account>() {
                @Override
                public void accept(Account account) {
                    progress.stop();
                    AccountState.setAccount(account);
                    FeatureFlags.instance(context).save();
                    chain();
                }

                @Override
                public void failed(Throwable failure) {
                    progress.stop();
                    Log.e(AccountInitializer.class.getSimpleName(), MessageFormat
                            .format("Cannot retrieve account: {0}", failure.getMessage()), failure);
                    // With failSilently set, a failure ends here without calling chain(), so the
                    // chained action does not run.
                    if (!failSilently) {
                        promptRetry(failure);
                    }
                }
            });
        } else {
            chain();
        }
    }

    private void promptRetry(Throwable failure) {
        // Showing a dialog on a finishing or destroyed activity would fail, so the prompt is
        // skipped.
        if (context.isFinishing() || context.isDestroyed()) {
            return;
        }
        try {
            new ErrorNotification(context, "Failed to Connect Account").showWithRetry(failure, () -> {
                initializeAccount();
            }, () -> {
                context.finish();
            });
        } catch (WindowManager.BadTokenException ignored) {
            // expected
        }
    }
}
