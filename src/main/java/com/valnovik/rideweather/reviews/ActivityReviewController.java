/*
 * Decides, while a status screen is in the foreground, whether to ask the user for an app review,
 * and shows a three-button dialog for it. maybePrompt checks ReviewService's criteria and waits
 * five seconds on the shared scheduled executor. It then moves to the UI thread and checks both
 * the foreground state and the criteria again before building the dialog. Each button records the
 * prompt through ReviewService and logs an analytics event, and accepting also opens the app's
 * store listing.
 */
package com.valnovik.rideweather.reviews;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.valnovik.async.ExecutorServices;
import com.valnovik.async.UiHandler;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.activity.StatusActivity;
import com.valnovik.rideweather.analytics.Analytics;

import java.util.concurrent.TimeUnit;

public class ActivityReviewController {
    private final StatusActivity activity;

    public ActivityReviewController(StatusActivity activity) {
        this.activity = activity;
    }

    public void maybePrompt() {
        if (isActivityActive()) {
            ReviewService service = new ReviewService(activity);
            if (service.shouldPromptForReview()) {
                // The second check after the delay is needed because the screen may have left the
                // foreground, or the stored review state may have changed, during those five
                // seconds.
                ExecutorServices.scheduled().schedule(() -> {
                    // The scheduled task runs off the UI thread, so it only posts the dialog work
                    // to UiHandler, since Android views must be built and shown on the UI thread.
                    UiHandler.instance().post(() -> {
                        if (isActivityActive() && service.shouldPromptForReview()) {
                            promptForReview(service);
                        }
                    });
                }, 5, TimeUnit.SECONDS);
            }
        }
    }

    private void promptForReview(ReviewService service) {
        Analytics analytics = new Analytics(activity);
        analytics.logPromptForReview();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.review_prompt_title)
                .setView(R.layout.dialog_review_prompt)
                .setPositiveButton(R.string.review_prompt_ok, (di, i) -> {
                    // Every button first calls userWasPromptedForReview, which stamps the time and
                    // bumps the count. Acceptance also sets a flag that keeps
                    // shouldPromptForReview false from then on.
                    service.userWasPromptedForReview();
                    service.userAcceptedReviewPrompt();
                    analytics.logPromptForReviewAccepted();
                    launchReview();
                })
                .setNegativeButton(R.string.review_prompt_no, (di, i) -> {
                    service.userWasPromptedForReview();
                    service.userDisabledReviewPrompt();
                    analytics.logPromptForReviewDeclined();
                })
                .setNeutralButton(R.string.review_prompt_later, (di, i) -> {
                    service.userWasPromptedForReview();
                    analytics.logPromptForReviewPostponed();
                })
                .setCancelable(false).create();
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException ex) {
            // the activity may go away before the dialog is shown, leaving the
            // window token invalid
        }
    }

    private void launchReview() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.valnovik.rideweather");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(uri);
        // Setting the package limits resolution of the view intent to that one store app rather
        // than to any handler of the web link.
        goToMarket.setPackage("com.android.vending");
        activity.startActivity(goToMarket);
    }

    private boolean isActivityActive() {
        return activity.isActivityInForeground();
    }

}
