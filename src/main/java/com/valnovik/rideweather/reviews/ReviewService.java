/*
 * Holds the rules for when to ask for a review and keeps each prompt and answer in the app's
 * default shared preferences, so the state survives restarts and is shared by all instances.
 * shouldPromptForReview combines account, feature-flag, timing, count and answer checks. The three
 * user... methods are the writers that the review dialog calls. Time, flags and preferences are
 * reached through package-private methods, so a subclass in the package can substitute them.
 */
package com.valnovik.rideweather.reviews;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnovik.rideweather.FeatureFlags;
import com.valnovik.rideweather.account.AccountState;
import com.valnovik.rideweather.services.account.Account;

import java.util.concurrent.TimeUnit;

/**
 * Logic and persistence about asking users to review the app
 */
public class ReviewService {
    /**
     * Key passed to FeatureFlags. It is package-private, so other code in this package can refer
     * to the same flag name.
     */
    static final String FEATURE_FLAG_SOLICIT_REVIEWS = "solicit-reviews";

    /**
     * The check is >=, so stored counts 0, 1 and 2 allow a prompt and 3 blocks it.
     */
    private static final int MAXIMUM_REVIEW_PROMPTS = 3;

    private static final String PREFERENCE_USER_ACCEPTED_REVIEW_PROMPT = "review-prompt-accepted";
    private static final String PREFERENCE_REVIEW_PROMPT_COUNT = "review-prompt-count";
    private static final String PREFERENCE_REVIEW_PROMPT_TIME = "last-review-prompt-time";
    private static final String PREFERENCE_USER_DISABLED_REVIEW_PROMPT = "review-prompt-disabled";

    /**
     * Both durations are in milliseconds so they add directly to System.currentTimeMillis
     * timestamps: 60 days is 5,184,000,000 ms and 15 days is 1,296,000,000 ms.
     */
    private static final long MINIMUM_DURATION_SINCE_FIRST_PURCHASE = TimeUnit.DAYS.toMillis(60);
    private static final long MINIMUM_DURATION_SINCE_REVIEW_PROMPT = TimeUnit.DAYS.toMillis(15);

    private final Context context;

    public ReviewService(Context context) {
        this.context = context;
    }

    /** prompt criteria:
     * paid account
     * more than 60 days since first purchase
     * not prompted in the last 15 days
     * feature flag enabled
     * fewer than 3 prompts
     * user hasn't disabled prompting
     * user hasn't accepted
     */
    public boolean shouldPromptForReview() {
        // && stops at the first false, so without a paid, old-enough account no feature flag or
        // preference is read.
        return isAccountStateReadyForReviewPrompt() && isFeatureFlagEnabled() &&
                hasMinimumDurationSinceLastReviewPromptElapsed()
                && !hasReachedMaximumReviewPromptCount()
                && !hasUserAcceptedReviewPrompt() && !hasUserDisabledReviewPrompt();
    }

    public void userWasPromptedForReview() {
        SharedPreferences prefs = preferences();
        int promptCount = prefs.getInt(PREFERENCE_REVIEW_PROMPT_COUNT, 0);
        // The time and the incremented count go in one edit, and commit writes them before
        // returning. With no stored count, the first prompt writes 1.
        prefs.edit().putLong(PREFERENCE_REVIEW_PROMPT_TIME, now())
                .putInt(PREFERENCE_REVIEW_PROMPT_COUNT, promptCount + 1).commit();
    }

    public void userAcceptedReviewPrompt() {
        preferences().edit().putBoolean(PREFERENCE_USER_ACCEPTED_REVIEW_PROMPT, true).commit();
    }

    public void userDisabledReviewPrompt() {
        preferences().edit().putBoolean(PREFERENCE_USER_DISABLED_REVIEW_PROMPT, true).commit();
    }

    private boolean isAccountStateReadyForReviewPrompt() {
        Account account = AccountState.getAccount();
        // A missing account or an unpaid one is never ready. The purchase-age check only runs once
        // both tests pass, so it never sees null.
        return account != null && account.isPaidAccount()
                && hasMinimumDurationSinceFirstPurchaseElapsed(account);
    }

    boolean hasUserAcceptedReviewPrompt() {
        return preferences().getBoolean(PREFERENCE_USER_ACCEPTED_REVIEW_PROMPT, false);
    }

    boolean hasUserDisabledReviewPrompt() {
        return preferences().getBoolean(PREFERENCE_USER_DISABLED_REVIEW_PROMPT, false);
    }

    boolean hasReachedMaximumReviewPromptCount() {
        return preferences().getInt(PREFERENCE_REVIEW_PROMPT_COUNT, 0) >= MAXIMUM_REVIEW_PROMPTS;
    }

    boolean hasMinimumDurationSinceLastReviewPromptElapsed() {
        // 0 is the default when no prompt was ever recorded, and the first test treats it as
        // elapsed. Example: a prompt at T gives earliest T + 1,296,000,000, and at exactly that
        // instant the strict > still returns false.
        long lastPromptTime = preferences().getLong(PREFERENCE_REVIEW_PROMPT_TIME, 0);
        long earliestNextPrompt = MINIMUM_DURATION_SINCE_REVIEW_PROMPT + lastPromptTime;
        return lastPromptTime == 0 || now() > earliestNextPrompt;
    }

    boolean hasMinimumDurationSinceFirstPurchaseElapsed(Account account) {
        /* late enough after first purchase to ask for review */
        long earliest = account.getFirstPurchaseTime() + MINIMUM_DURATION_SINCE_FIRST_PURCHASE;
        // Strict comparison: a first purchase at P allows prompting only after P + 5,184,000,000
        // ms.
        return now() > earliest;
    }

    boolean isFeatureFlagEnabled() {
        return featureFlags().isFeatureFlagEnabled(FEATURE_FLAG_SOLICIT_REVIEWS);
    }

    FeatureFlags featureFlags() {
        return FeatureFlags.instance(context);
    }

    /**
     * Single clock for both elapsed-time checks, which a subclass can override.
     */
    long now() {
        return System.currentTimeMillis();
    }

    /**
     * Fetched on each call rather than cached, and every key of this class lives in this one
     * preferences file.
     */
    SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

}
