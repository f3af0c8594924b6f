/*
 * Records user actions as Firebase Analytics events, but only when the user has opted in through a
 * boolean stored under one key in the default shared preferences. Static methods read, write and
 * detect that choice, and writing it also switches Firebase collection on or off. Each instance
 * reads the flag once when built, so a later change applies only to instances created afterwards.
 * Every logging method returns at once when disabled. Most send a SELECT_CONTENT event whose item
 * id and content type name what happened, while sign-in sends a SIGN_UP event with an empty
 * bundle.
 */
package com.valnovik.rideweather.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.common.base.Preconditions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valnovik.rideweather.services.RouteProviderService;

/**
 * Wrapper of Analytics functions.
 */
public class Analytics {
    /**
     * An absent key means no choice yet: isEnabled then reads false and hasExplicitConsent false,
     * so collection is opt-in.
     */
    private static final String ENABLED_KEY = "analytics_enabled";

    private static final String CONTENT_TYPE_AUTHENTICATION = "auth";
    private static final String CONTENT_TYPE_PURCHASE = "purchase";
    private static final String CONTENT_TYPE_LIST_ROUTES = "list routes";
    private static final String CONTENT_TYPE_ACTIVITY = "activity";
    private static final String CONTENT_TYPE_REVIEW_PROMPT = "review prompt";

    public static boolean isEnabled(SharedPreferences preferences) {
        return preferences.getBoolean(ENABLED_KEY, false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        // commit() writes synchronously, so the choice is stored before Firebase collection is
        // toggled; instances already built keep their old flag.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(ENABLED_KEY, enabled).commit();
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled);
    }

    /**
     * True whenever the key is stored, whether as true or false, which tells a declined choice
     * apart from no choice at all.
     */
    public static boolean hasExplicitConsent(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).contains(ENABLED_KEY);
    }

    /**
     * Snapshot taken at construction; every log method returns early while it is false.
     */
    private final boolean enabled;
    private final FirebaseAnalytics firebase;

    public Analytics(Context context) {
        Preconditions.checkNotNull(context);
        this.enabled = isEnabled(PreferenceManager.getDefaultSharedPreferences(context));
        firebase = FirebaseAnalytics.getInstance(context);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void logSignIn(RouteProviderService service) {
        if (!enabled) {
            return;
        }
        Bundle bundle = new Bundle();
        firebase.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

    }

    public void logListRoutes(RouteProviderService service) {
        if (!enabled) {
            return;
        }
        Bundle bundle = new Bundle();
        // The item id is the service's id; for example, a service whose getId() returns "x" logs
        // item "x" under "list routes".
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, service.getId());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_LIST_ROUTES);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void logActivated(Activity activity) {
        if (!enabled) {
            return;
        }
        Bundle bundle = new Bundle();
        // getSimpleName drops the package, so an activity of class Foo logs item "Foo".
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, activity.getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_ACTIVITY);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void logActivated(Activity activity, String action) {
        if (!enabled) {
            return;
        }
        Bundle bundle = new Bundle();
        // Joins the class name and action with a colon, so class Foo with action "share" gives
        // item "Foo:share".
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, activity.getClass().getSimpleName() + ":" + action);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_ACTIVITY);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void logCancelPurchase() {
        if (!enabled) {
            return;
        }
        Bundle bundle = new Bundle();
        // Logged under the activity content type, not the purchase type that logContinuePurchase
        // uses.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Purchase:cancel");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_ACTIVITY);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }

    public void logContinuePurchase(boolean isRenewal) {
        if (!enabled) {
            return;
        }
        // isRenewal true logs item "renewal" and false logs "initial", both under content type
        // "purchase".
        String id = isRenewal ? "renewal" : "initial";
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_PURCHASE);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * The four review-prompt methods share content type "review prompt" and differ only in item
     * id: viewed, postponed, declined and accepted.
     */
    public void logPromptForReview() {
        if (!enabled) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "viewed");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_REVIEW_PROMPT);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void logPromptForReviewPostponed() {
        if (!enabled) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "postponed");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_REVIEW_PROMPT);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void logPromptForReviewDeclined() {
        if (!enabled) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "declined");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_REVIEW_PROMPT);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void logPromptForReviewAccepted() {
        if (!enabled) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "accepted");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_REVIEW_PROMPT);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void completeAuthentication(RouteProviderService service) {
        if (!enabled) {
            return;
        }
        Bundle bundle = new Bundle();
        // Completion and initiation share the "auth" type and differ only by prefix, so service id
        // "x" gives "complete:x" here and "initiate:x" in initiateAuthentication.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "complete:" + service.getId());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_AUTHENTICATION);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void initiateAuthentication(RouteProviderService service) {
        if (!enabled) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "initiate:" + service.getId());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE_AUTHENTICATION);
        firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
