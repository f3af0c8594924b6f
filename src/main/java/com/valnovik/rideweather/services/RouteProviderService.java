/*
 * Base for every route source: it holds the provider's id, label and icon and builds the intents
 * that send the user to the route list, a confirmation page or a login screen. Login state is
 * loaded lazily from the app preferences on first use and then cached under a lock. setState only
 * swaps the cached object, and saveState writes it back but accepts only that same cached
 * instance. Subclasses supply the activities service and state persistence, and opt into login by
 * overriding authenticationService or oauthService; createListRoutesIntent checks hasLogin, then
 * getAuthConfirmation, then falls back to createAuthenticationIntent.
 */
package com.valnovik.rideweather.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.common.base.Preconditions;
import com.valnovik.rideweather.Preferences;
import com.valnovik.rideweather.Services;
import com.valnovik.rideweather.activity.IntentExtras;
import com.valnovik.rideweather.activity.auth.AuthConfirmationActivity;
import com.valnovik.rideweather.activity.auth.ServiceOauthLoginActivity;
import com.valnovik.rideweather.activity.auth.ServiceUsernamePasswordLoginActivity;
import com.valnovik.rideweather.activity.open.OpenIntent;
import com.valnovik.rideweather.activity.open.RouteLocation;
import com.valnovik.rideweather.activity.route.ListRoutesActivity;
import com.valnovik.rideweather.analytics.Analytics;
import com.valnovik.rideweather.services.account.AccountService;
import com.valnovik.rideweather.services.oauth.OauthService;

public abstract class RouteProviderService {

    private final Context context;
    private final String id;
    private final String label;
    private final int icon;
    /**
     * Cached login state; null until the first getState or setState, and read or written only
     * while holding stateLock.
     */
    private ServiceState state;
    private final Object stateLock = new Object();

    protected RouteProviderService(Context context, String id, String label, int icon) {
        this.context = context;
        this.id = id;
        this.label = label;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * False unless a subclass overrides at least one of the two hooks, since both return null
     * here.
     */
    public boolean supportsAuthentication() {
        return authenticationService() != null || oauthService() != null;
    }

    /**
     * Calling this may load state from preferences the first time.
     */
    public boolean hasLogin() {
        return getState().hasLogin();
    }

    /**
     * Mutates the cached state and persists that same object, which satisfies the identity check
     * in saveState.
     */
    public void logout() {
        ServiceState state = getState();
        state.logout();
        saveState(state);
    }

    public abstract ActivitiesService activitiesService();

    /**
     * A fresh executor with a fresh AccountService is created on every call; nothing is cached.
     */
    public ApiExecutor apiExecutor() {
        return new ApiExecutor(new AccountService(context), this);
    }

    public UsernamePasswordAuthenticationService authenticationService() {
        return null;
    }

    protected abstract ServiceState loadState(SharedPreferences preferences);

    protected abstract void saveState(SharedPreferences preferences, ServiceState state);

    public OauthService oauthService() {
        return null;
    }

    /**
     * Only the first call reads preferences; later calls return the cached object even if the
     * stored preferences change. Holding the lock ensures loadState runs at most once while state
     * stays null.
     */
    protected ServiceState getState() {
        synchronized (stateLock) {
            if (state == null) {
                state = loadState(Preferences.load(context));
            }
            return state;
        }
    }

    /**
     * No state will be saved.
     */
    public void setState(ServiceState state) {
        // After this, saveState must be given this same object or it throws.
        synchronized (stateLock) {
            this.state = state;
        }
    }

    public void saveState(ServiceState state) {
        synchronized (stateLock) {
            // Reference equality, not equals: saving a copy or a stale instance, for example
            // saveState(a) after setState(b), throws IllegalArgumentException.
            Preconditions.checkArgument(state == this.state);
            saveState(Preferences.load(context), state);
        }
    }

    public void startListRoutesActivity(Activity activity, String routeUri) {
        activity.startActivity(analytics(activity, createListRoutesIntent(routeUri)));
    }

    public void startAuthenticationWithoutConfirmationActivity(Activity activity) {
        activity.startActivity(analytics(activity, createAuthenticationIntent()));
    }

    public void startListRoutesActivity(Activity activity, RouteLocation location) {
        activity.startActivity(analytics(activity, createListRoutesIntent(location)));
    }

    /**
     * Records the start of authentication only for intents tagged by createAuthenticationIntent,
     * so list intents that resolve to a login screen are counted as well; the intent is returned
     * unchanged.
     */
    protected Intent analytics(Activity activity, Intent intent) {
        if (IntentExtras.isAuthorization(intent)) {
            new Analytics(activity).initiateAuthentication(this);
        }
        return intent;
    }

    /**
     * A null location yields a plain list intent with no open target.
     */
    private Intent createListRoutesIntent(RouteLocation routeLocation) {
        Intent intent = createListRoutesIntent();
        if (routeLocation != null) {
            OpenIntent.save(intent, routeLocation);
        }
        return intent;
    }

    private Intent createListRoutesIntent(String routeUri) {
        Intent intent = createListRoutesIntent();
        if (routeUri != null) {
            intent.putExtra(OpenIntent.ROUTE_URI, routeUri);
        }
        return intent;
    }

    /**
     * Logged in leads to the route list; not logged in, with a confirmation page available, leads
     * to AuthConfirmationActivity; otherwise it leads straight to the authentication intent. Every
     * branch passes the intent and this provider to Services.service before returning.
     */
    private Intent createListRoutesIntent() {
        Intent intent;
        if (hasLogin()) {
            intent = new Intent(context, ListRoutesActivity.class);
        } else {
            AuthConfirmation authConfirmation = getAuthConfirmation();
            if (authConfirmation != null) {
                intent = new Intent(context, AuthConfirmationActivity.class);
            } else {
                intent = createAuthenticationIntent();
            }
        }
        Services.service(intent, this);
        return intent;
    }

    /**
     * OAuth takes priority over username and password. An external authorization app is reached
     * with ACTION_VIEW on the authorization URL, other OAuth providers use the in-app OAuth
     * screen, and providers without OAuth get the username and password screen even if
     * authenticationService returns null.
     */
    private Intent createAuthenticationIntent() {
        Intent intent;
        OauthService oauthService = oauthService();
        if (oauthService != null) {
            if (oauthService.supportsExternalAuthorizationApp()) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(oauthService.authorizationUrl()));
                intent.setFlags(authorizationIntentFlags());
            } else {
                intent = new Intent(context, ServiceOauthLoginActivity.class);
            }
        } else {
            intent = new Intent(context, ServiceUsernamePasswordLoginActivity.class);
        }
        IntentExtras.tagAuthorization(intent);
        Services.service(intent, this);
        return intent;
    }

    /**
     * Starts the authorization in a new task and clears that task's existing activities.
     */
    private int authorizationIntentFlags() {
        return Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    }

    public ActivityAttribution getActivityAttribution() {
        return null;
    }

    public AuthConfirmation getAuthConfirmation() {
        OauthService oauthService = oauthService();
        if (oauthService != null && oauthService.supportsExternalAuthorizationApp()) {
            return new AuthConfirmation(getLabel(), "file:///android_asset/auth/" + getId() + "-confirmation.html");
        }
        return null;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Builds a new controller on every call.
     */
    public ListRoutesActivityController getListRoutesActivityController() {
        return ListRoutesActivityController.createWithAddFavourites(getContext());
    }

    /**
     * By default a provider counts as in use only while it has a login.
     */
    public boolean isInUse() {
        return hasLogin();
    }

    public boolean isSystemProvided() {
        return false;
    }
}
