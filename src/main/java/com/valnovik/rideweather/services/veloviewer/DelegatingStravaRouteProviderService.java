/*
 * Extends the Strava route provider only to redeclare loadState and saveState here, which makes
 * them callable from VeloviewerRouteProviderService in this package; both pass straight to the
 * superclass.
 */
package com.valnovik.rideweather.services.veloviewer;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnovik.rideweather.services.ServiceState;
import com.valnovik.rideweather.services.strava.StravaOAuthServiceState;
import com.valnovik.rideweather.services.strava.StravaRouteProviderService;

class DelegatingStravaRouteProviderService extends StravaRouteProviderService {

    public DelegatingStravaRouteProviderService(String id, Context context) {
        super(id, context);
    }


    protected StravaOAuthServiceState loadState(SharedPreferences preferences) {
        return super.loadState(preferences);
    }

    protected void saveState(SharedPreferences preferences, ServiceState state) {
        super.saveState(preferences, state);
    }
}
