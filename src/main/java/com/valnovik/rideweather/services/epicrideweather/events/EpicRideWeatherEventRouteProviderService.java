/*
 * Registers events as a system-provided route provider with its own id, label and icon, and owns
 * the activities service that reads events. No login state is kept: loadState returns a fresh
 * EventsState whatever the preferences hold, and saveState writes nothing.
 */
package com.valnovik.rideweather.services.epicrideweather.events;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnovik.rideweather.R;
import com.valnovik.rideweather.services.ActivitiesService;
import com.valnovik.rideweather.services.RouteProviderService;
import com.valnovik.rideweather.services.ServiceState;

public class EpicRideWeatherEventRouteProviderService extends RouteProviderService {
    public static final String ID = "epicrideweather-events";
    private final EpicRideWeatherEventActivitiesService activitiesService;

    public EpicRideWeatherEventRouteProviderService(Context context) {
        super(context, ID, "Events", R.drawable.ic_flag_checkered);
        // The activities service gets this provider so that its resolveProviderId can return this
        // provider's id.
        activitiesService = new EpicRideWeatherEventActivitiesService(context, this);
    }

    @Override
    protected ServiceState loadState(SharedPreferences preferences) {
        return new EventsState();
    }

    @Override
    protected void saveState(SharedPreferences preferences, ServiceState serviceState) {}

    @Override
    public ActivitiesService activitiesService() {
        return activitiesService;
    }

    @Override
    public boolean isSystemProvided() {
        return true;
    }
}
