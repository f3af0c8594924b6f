/*
 * Registers the "runkeeper" provider and ties its parts together: it keeps one
 * RunkeeperActivitiesService for its lifetime, creates a new RunkeeperOauthService on each
 * oauthService call, and keeps its sign-in state as an OAuthServiceState in shared preferences.
 * loadState and saveState create and persist that state, which is what lets getState narrow its
 * type.
 */
package com.valnovik.rideweather.services.runkeeper;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.ServiceState;
import com.valnovik.rideweather.services.oauth.OAuthServiceState;
import com.valnovik.rideweather.services.oauth.OauthService;

/**
 * Provider registered under the id "runkeeper": the user's fitness activities, signed in with
 * OAuth.
 */
public class RunkeeperRouteProviderService extends RouteProviderService {

    static final String ID = "runkeeper";

    /**
     * Field initializers run after the superclass constructor but before this constructor's body,
     * and the activities service calls oauthService on this object while it is being built.
     */
    private final RunkeeperActivitiesService activitiesService = new RunkeeperActivitiesService(this);

    public RunkeeperRouteProviderService(Context context) {
        super(context, ID, "Runkeeper", R.drawable.ic_runkeeper_logo);
    }

    @Override
    public OAuthServiceState getState() {
        // The cast holds because loadState always creates an OAuthServiceState.
        return (OAuthServiceState) super.getState();
    }

    @Override
    protected ServiceState loadState(SharedPreferences preferences) {
        return new OAuthServiceState(this, preferences);
    }

    @Override
    protected void saveState(SharedPreferences preferences, ServiceState state) {
        SharedPreferences.Editor editor = preferences.edit();
        ((OAuthServiceState) state).save(editor);
        // commit writes synchronously and returns only after the preferences are stored, unlike
        // apply.
        editor.commit();
    }

    @Override
    public ActivitiesService activitiesService() {
        return activitiesService;
    }

    @Override
    public OauthService oauthService() {
        return new RunkeeperOauthService(this);
    }
}
