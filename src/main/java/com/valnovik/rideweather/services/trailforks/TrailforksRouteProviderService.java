/*
 * Registers Trailforks as a route provider and ties its parts together: one activities service
 * created with this provider, OAuth services created on demand, and a TrailforksServiceState
 * loaded from and saved to shared preferences.
 */
package com.valnovik.rideweather.services.trailforks;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.ServiceState;
import com.valnovik.rideweather.services.oauth.OAuthServiceState;
import com.valnovik.rideweather.services.oauth.OauthService;

public class TrailforksRouteProviderService extends RouteProviderService {

    static final String ID = "trailforks";

    /**
     * Created once per provider and given this instance, so it reads state through getState on
     * every request.
     */
    private final TrailforksActivitiesService activitiesService = new TrailforksActivitiesService(this);

    public TrailforksRouteProviderService(Context context) {
        super(context, ID, "Trailforks", R.drawable.ic_trailforks_logo);
    }

    @Override
    public TrailforksServiceState getState() {
        // The cast relies on loadState below creating a TrailforksServiceState.
        return (TrailforksServiceState) super.getState();
    }

    @Override
    protected ServiceState loadState(SharedPreferences preferences) {
        return new TrailforksServiceState(this, preferences);
    }

    @Override
    protected void saveState(SharedPreferences preferences, ServiceState state) {
        OAuthServiceState oAuthServiceState = (OAuthServiceState) state;
        SharedPreferences.Editor editor = preferences.edit();
        oAuthServiceState.save(editor);
        // commit writes synchronously, so the state is on disk when saveState returns.
        editor.commit();
    }

    @Override
    public ActivitiesService activitiesService() {
        return activitiesService;
    }

    @Override
    public OauthService oauthService() {
        return new TrailforksOauthService(this);
    }
}
