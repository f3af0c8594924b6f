/*
 * Registers the Underarmour provider under a fixed id and ties it to its state, activities and
 * OAuth objects. State is loaded from preferences as an UnderarmourServiceState and written back
 * through that class's save with a synchronous commit. The activities service is made once per
 * provider, while oauthService returns a new UnderarmourOauthService on each call, each reading
 * and writing the same provider state.
 */
package com.valnovik.rideweather.services.underarmour;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.ServiceState;
import com.valnovik.rideweather.services.oauth.OauthService;

/**
 * Provider registered under the id "underarmour": the user's workouts and routes.
 */
public class UnderarmourRouteProviderService extends RouteProviderService {

    static final String ID = "underarmour";

    /**
     * Made during construction with this provider, before the constructor body runs.
     */
    private final UnderarmourActivitiesService activitiesService = new UnderarmourActivitiesService(this);

    public UnderarmourRouteProviderService(Context context) {
        super(context, ID, "Underarmour", R.drawable.ic_underarmour_logo);
    }

    @Override
    public UnderarmourServiceState getState() {
        // The cast holds because loadState always creates an UnderarmourServiceState.
        return (UnderarmourServiceState) super.getState();
    }

    /**
     * Must create an UnderarmourServiceState, since getState and saveState both cast to it.
     */
    @Override
    protected ServiceState loadState(SharedPreferences preferences) {
        return new UnderarmourServiceState(this, preferences);
    }

    @Override
    protected void saveState(SharedPreferences preferences, ServiceState state) {
        // The state passed in must be an UnderarmourServiceState, or the cast throws.
        SharedPreferences.Editor editor = preferences.edit();
        ((UnderarmourServiceState) state).save(editor);
        // commit writes synchronously, so the saved tokens and user id are on disk when this
        // returns.
        editor.commit();
    }

    @Override
    public ActivitiesService activitiesService() {
        return activitiesService;
    }

    @Override
    public OauthService oauthService() {
        // A new instance on every call; instances hold no state of their own besides this
        // provider.
        return new UnderarmourOauthService(this);
    }
}
