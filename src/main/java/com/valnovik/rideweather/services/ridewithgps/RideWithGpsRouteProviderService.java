/*
 * Connects one route source to the shared RouteProviderService framework. It keeps
 * username/password state in SharedPreferences and hands out authentication, activity and
 * route-list helpers. loadState produces the UsernamePasswordServiceState that getState later
 * returns, and headers() turns that state into HTTP headers through RideWithGps.httpHeaders. A
 * single activities service is created along with the provider and reused, while a new
 * authentication service and list controller are built on each call.
 */
package com.valnovik.rideweather.services.ridewithgps;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.model.ActivityCategory;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.ListRoutesActivityController;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.ServiceState;
import com.valnovik.rideweather.services.UsernamePasswordAuthenticationService;
import com.valnovik.rideweather.services.UsernamePasswordServiceState;
import com.valnovik.rideweather.services.file.AddFavouriteActionListener;

import java.util.Map;

public class RideWithGpsRouteProviderService extends RouteProviderService {
    private static final String ID = "ridewithgps";
    /**
     * Created once per provider and given this provider; activitiesService() returns this same
     * instance on every call.
     */
    private final RideWithGpsActivitiesService activitiesService = new RideWithGpsActivitiesService(this);

    public RideWithGpsRouteProviderService(Context context) {
        super(context, ID, "Ride With GPS", R.drawable.ic_ridewithgps_logo);
    }

    @Override
    protected UsernamePasswordServiceState loadState(SharedPreferences prefs) {
        return new UsernamePasswordServiceState(this, prefs);
    }

    @Override
    protected void saveState(SharedPreferences prefs, ServiceState state) {
        // The cast relies on the state having come from loadState; any other ServiceState subtype
        // would throw ClassCastException here.
        UsernamePasswordServiceState s = (UsernamePasswordServiceState) state;
        final SharedPreferences.Editor editor = prefs.edit();
        s.save(editor);
        // commit() writes synchronously and returns whether it succeeded; that result is not
        // checked.
        editor.commit();
    }

    @Override
    public UsernamePasswordAuthenticationService authenticationService() {
        // Not cached: each call builds a new authentication service bound to this provider.
        return new RideWithGpsAuthenticationService(this);
    }

    @Override
    public ActivitiesService activitiesService() {
        return activitiesService;
    }

    @Override
    protected UsernamePasswordServiceState getState() {
        // Narrows the base state with the same cast assumption as saveState.
        return (UsernamePasswordServiceState) super.getState();
    }

    public Map<String, String> headers() {
        return RideWithGps.httpHeaders(getState());
    }

    @Override
    public ListRoutesActivityController getListRoutesActivityController() {
        return new ListRoutesActivityController(R.string.no_routes, null, new AddFavouriteActionListener(getContext())) {
            @Override
            public int getNoRoutesMessage(ActivityCategory category) {
                // Club-route and own-route categories get their own empty-list messages; any other
                // category falls back to the controller's default, R.string.no_routes.
                if (RideWithGpsActivitiesService.CLUB_ROUTES_CATEGORY.equals(category)) {
                    return R.string.no_routes_ride_with_gps_clubs;
                }
                if (RideWithGpsActivitiesService.ROUTES.equals(category)) {
                    return R.string.no_routes_ride_with_gps;
                }
                return super.getNoRoutesMessage(category);
            }
        };
    }
}
