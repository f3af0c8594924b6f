/*
 * State for a provider that needs no credentials: it always counts as logged in, and logout has
 * nothing to clear.
 */
package com.valnovik.rideweather.services.epicrideweather.events;

import com.valnovik.rideweather.services.ServiceState;

public class EventsState extends ServiceState {

    @Override
    public boolean hasLogin() {
        return true;
    }

    @Override
    public void logout() {
        // no state
    }
}
