/*
 * Wraps a Google Play BillingClient for subscription SKUs. Every public operation runs through
 * call(), which connects on demand and retries once before reporting the service as unavailable.
 * Purchase-flow results, and errors raised while an operation is set up, reach the BillingListener
 * given at construction. Query and acknowledge results go to per-call Consumers. Two flags are
 * shared: connected tracks the client connection and is cleared on disconnect, and active gates
 * every operation until dispose.
 */
package com.valnovik.rideweather.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.valnovik.async.Consumer;
import com.valnovik.async.ExecutorServices;
import com.valnovik.async.UiHandler;
import com.valnovik.rideweather.services.account.Account;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BillingManager {
    /**
     * Total number of startConnection attempts per operation when not yet connected. With 2, one
     * retry follows a failed setup.
     */
    private static final int MAX_ATTEMPTS = 2;
    /**
     * Set only by a successful setup and cleared on failure, on disconnect and on dispose. Each
     * operation checks it to decide whether it must connect first.
     */
    private final AtomicBoolean connected = new AtomicBoolean();
    /**
     * Starts true and only dispose clears it. Once false, no operation runs again on this
     * instance.
     */
    private final AtomicBoolean active = new AtomicBoolean(true);
    private final BillingListener listener;
    private final Activity context;
    private final BillingClient billingClient;

    public BillingManager(Activity context, BillingListener listener) {
        this.context = context;
        this.listener = listener;
        // Results of flows started by startPurchase arrive here, not at the caller of
        // startPurchase.
        PurchasesUpdatedListener purchasesUpdatedListener = this::processPurchases;
        this.billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
    }

    /**
     * Uses the synchronous query and reports only an OK result, as purchasesCompleted. A non-OK
     * result is dropped without any callback.
     */
    public void queryPurchases() {
        call(() -> {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                listener.purchasesCompleted(this, result.getPurchasesList());
            }
        });
    }

    public void queryPurchaseHistory(Consumer<List<PurchaseHistoryRecord>> consumer) {
        // Non-OK results become failed with an exception from BillingError, so a cancellation
        // arrives as UserCancelledException.
        call(() -> billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                consumer.accept(purchases);
            } else {
                consumer.failed(BillingError.createException(result));
            }
        }));
    }

    /**
     * The acknowledgement is keyed by the purchase token alone. On OK the consumer gets back the
     * same Purchase object it passed in.
     */
    public void acknowledgePurchase(Purchase purchase, Consumer<Purchase> consumer) {
        call(() -> {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(params, result -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    consumer.accept(purchase);
                } else {
                    consumer.failed(BillingError.createException(result));
                }
            });
        });
    }

    /**
     * Queries SUBS details for the given SKU list. Only SKUs that Google Play knows come back, so
     * the list may be shorter than the one requested.
     */
    public void querySkuDetails(List<String> skus, Consumer<List<SkuDetails>> consumer) {
        call(() -> {
            SkuDetailsResponseListener listener = (result, skuDetails) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    consumer.accept(skuDetails);
                } else {
                    consumer.failed(BillingError.createException(result));
                }
            };
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setType(BillingClient.SkuType.SUBS).setSkusList(skus).build();
            billingClient.querySkuDetailsAsync(params, listener);
        });
    }

    /**
     * The account id is used as both the account id and the profile id. The flow's outcome comes
     * back later through processPurchases and the listener, not here.
     */
    public void startPurchase(Account account, InAppPurchaseItem purchaseItem) {
        call(() -> {
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setObfuscatedAccountId(account.getId())
                    .setObfuscatedProfileId(account.getId())
                    .setObfuscatedAccountId(account.getId())
                    .setSkuDetails(purchaseItem.getSkuDetails()).build();
            billingClient.launchBillingFlow(context, params);
        });
    }

    /**
     * Non-OK outcomes, including a cancelled flow, reach listener.error as exceptions built by
     * BillingError.
     */
    private void processPurchases(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            listener.purchasesCompleted(this, purchases);
        } else {
            listener.error(this, BillingError.createException(result));
        }
    }

    /**
     * If the client is believed connected the operation runs with one attempt in reserve. If the
     * connection turns out lost, callSafely makes that single reconnect attempt.
     */
    private void call(Runnable callable) {
        if (!connected.get()) {
            connect(callable, MAX_ATTEMPTS);
        } else {
            callSafely(callable, 1);
        }
    }

    /**
     * With 2 attempts: the first setup failure schedules connect with 1 after 100 ms. A second
     * failure schedules connect with 0, which posts the unavailable error. So an operation makes
     * at most two startConnection calls before the listener hears of the failure.
     */
    private void connect(Runnable callable, int attemptsRemaining) {
        if (attemptsRemaining <= 0) {
            postBillingServiceUnavailableError();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected.set(true);
                    // The remaining count is handed on, so if the connection drops again before
                    // running, callSafely can try only what is left.
                    callSafely(callable, attemptsRemaining - 1);
                } else {
                    connected.set(false);
                    BillingLog.error("Connection response: " + result.getResponseCode());
                    Runnable runnable = () -> connect(callable, attemptsRemaining - 1);
                    // The retry waits 100 ms on the shared scheduler and then posts to the UI
                    // handler, so the next startConnection runs through the UI handler rather than
                    // on the scheduler thread.
                    ExecutorServices.scheduled().schedule(() -> UiHandler.instance().post(runnable), 100, TimeUnit.MILLISECONDS);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared. The next operation reconnects through call or
                // callSafely.
                connected.set(false);
            }
        });
    }

    /**
     * Only exceptions thrown while the runnable itself runs are caught. Failures reported later to
     * the async billing callbacks go through their own consumers.
     */
    private void callSafely(Runnable callable, int attemptsRemaining) {
        if (!active.get()) {
            BillingLog.error("Inactive, can't process callable");
            return;
        }
        if (!connected.get()) {
            connect(callable, attemptsRemaining);
            return;
        }
        try {
            callable.run();
        } catch (UserCancelledException ignore) {
        } catch (Exception e) {
            postError(e);
        }
    }

    private void postBillingServiceUnavailableError() {
        postError(new Exception(
                "Billing service unavailable.  Please verify that you're logged in to Google Play and try again."));
    }

    /**
     * Logs first, then hands the error to listener.error through UiHandler.run.
     */
    public void postError(Exception error) {
        BillingLog.error(error.getMessage(), error);
        UiHandler.instance().run(() -> listener.error(this, error));
    }

    /**
     * Marked inactive first, so an operation whose connection completes later is refused in
     * callSafely. The connection is ended whether it is up, pending or already lost.
     */
    public void dispose() {
        active.set(false);
        connected.set(false);
        billingClient.endConnection();
    }
}
