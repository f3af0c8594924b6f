/*
 * Presents Veloviewer as a route provider whose login, state and OAuth handling all come from a
 * Strava provider delegate created under the Veloviewer id. It adds a cache of the signed-in
 * Strava athlete, which the activities service reads through withAthlete before each request and
 * which logout clears. The activities service is created last and holds this provider for its
 * context, keys and athlete.
 */
package com.valnovik.rideweather.services.veloviewer;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnovik.async.Consumer;
import com.valnovik.rideweather.R;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.AuthConfirmation;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.ServiceState;
import com.valnovik.rideweather.services.UsernamePasswordAuthenticationService;
import com.valnovik.rideweather.services.oauth.OAuthServiceState;
import com.valnovik.rideweather.services.oauth.OauthService;
import com.valnovik.rideweather.services.strava.model.StravaAthlete;

import java.util.concurrent.atomic.AtomicReference;

public class VeloviewerRouteProviderService extends RouteProviderService {
    static final String ID = "veloviewer";
    /**
     * Null until the first successful withAthlete and again after logout.
     */
    private final AtomicReference<StravaAthlete> athlete = new AtomicReference<>();
    private final DelegatingStravaRouteProviderService stravaRouteProviderService;
    private final VeloviewerActivitiesService activitiesService;

    public VeloviewerRouteProviderService(Context context) {
        super(context, ID, "VeloViewer", R.drawable.ic_veloviewer_logo);
        stravaRouteProviderService = new DelegatingStravaRouteProviderService(ID, context);
        activitiesService = new VeloviewerActivitiesService(this);
    }

    @Override
    public OauthService oauthService() {
        return stravaRouteProviderService.oauthService();
    }

    public boolean supportsAuthentication() {
        return stravaRouteProviderService.supportsAuthentication();
    }

    public void logout() {
        stravaRouteProviderService.logout();
        // Clearing the cache makes the next withAthlete fetch the athlete again instead of reusing
        // the logged-out one.
        athlete.set(null);
    }

    public UsernamePasswordAuthenticationService authenticationService() {
        return stravaRouteProviderService.authenticationService();
    }


    public boolean isInUse() {
        return stravaRouteProviderService.isInUse();
    }

    public OAuthServiceState getState() {
        return stravaRouteProviderService.getState();
    }

    public void setState(ServiceState state) {
        stravaRouteProviderService.setState(state);
    }

    public void saveState(ServiceState state) {
        stravaRouteProviderService.saveState(state);
    }

    /**
     * Reachable because the delegate redeclares loadState in this package.
     */
    protected ServiceState loadState(SharedPreferences preferences) {
        return stravaRouteProviderService.loadState(preferences);
    }

    protected void saveState(SharedPreferences preferences, ServiceState state) {
        stravaRouteProviderService.saveState(preferences, state);
    }

    @Override
    public ActivitiesService activitiesService() {
        return activitiesService;
    }

    @Override
    public AuthConfirmation getAuthConfirmation() {
        // The confirmation page is bundled in the app's assets.
        return new AuthConfirmation("VeloViewer", "file:///android_asset/auth/veloviewer-confirmation.html");
    }

    void withAthlete(final Consumer<StravaAthlete> consumer) {
        // Serves the cached athlete when present, without any network call.
        StravaAthlete value = athlete.get();
        if (value != null) {
            consumer.accept(value);
        } else {
            // Two calls made before the first fetch returns each start a fetch; the later result
            // overwrites the cache.
            stravaRouteProviderService.retrieveAthlete(new Consumer<StravaAthlete>() {
                @Override
                public void accept(StravaAthlete value) {
                    athlete.set(value);
                    consumer.accept(value);
                }

                @Override
                public void failed(Throwable exception) {
                    // Failures are not cached, so the next call tries again.
                    consumer.failed(exception);
                }
            });
        }
    }
}
