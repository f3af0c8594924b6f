package com.valnovik.rideweather.services.strava;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.collect.ImmutableMap;
import com.valnovik.async.Consumer;
import com.valnovik.rest.CacheTtl;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.Behaviour;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.ServiceState;
import com.valnovik.rideweather.services.oauth.OauthAuthorization;
import com.valnovik.rideweather.services.oauth.OauthExecutor;
import com.valnovik.rideweather.services.oauth.OauthService;
import com.valnovik.rideweather.services.strava.model.StravaAthlete;

import java.util.Map;

/**
 * Strava activities, routes and starred segments. Created with another id (VeloViewer's), it keeps
 * that provider's own tokens and callback URI.
 */
public class StravaRouteProviderService extends RouteProviderService {

    static final String ID = "strava";

    /**
     * One executor for every Strava request, so concurrent requests share a token refresh.
     */
    private final OauthExecutor oauthExecutor = new OauthExecutor(oauthService());
    private final StravaActivitiesService activitiesService = new StravaActivitiesService(this);

    public StravaRouteProviderService(Context context) {
        this(ID, context);
    }

    public StravaRouteProviderService(String id, Context context) {
        super(context, id, "Strava", R.drawable.ic_strava_logo);
    }

    @Override
    public StravaOAuthServiceState getState() {
        // The cast holds because loadState always creates a StravaOAuthServiceState.
        return (StravaOAuthServiceState) super.getState();
    }

    @Override
    protected StravaOAuthServiceState loadState(SharedPreferences preferences) {
        return new StravaOAuthServiceState(this, preferences);
    }

    @Override
    protected void saveState(SharedPreferences preferences, ServiceState state) {
        SharedPreferences.Editor editor = preferences.edit();
        ((StravaOAuthServiceState) state).save(editor);
        editor.commit();
    }

    @Override
    public ActivitiesService activitiesService() {
        return activitiesService;
    }

    @Override
    public OauthService oauthService() {
        return new StravaOauthService(this);
    }

    OauthExecutor getOauthExecutor() {
        return oauthExecutor;
    }

    Map<String, String> headers(OauthAuthorization authorization) {
        return ImmutableMap.of("Authorization", String.format("Bearer %s", authorization.getToken()));
    }

    /**
     * The signed-in athlete. Never cached: the cache key leaves the Authorization header out, so a
     * cached athlete would be shared with the VeloViewer delegate's Strava account.
     */
    public void retrieveAthlete(final Consumer<StravaAthlete> consumer) {
        activitiesService.get(Strava.API_URI + "/athlete", StravaAthlete.class, Behaviour.none(), CacheTtl.NONE,
                consumer);
    }
}
