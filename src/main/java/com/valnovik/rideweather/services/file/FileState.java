/*
 * Service state for the file provider, which always reports a login and ignores logout.
 */
package com.valnovik.rideweather.services.file;

import com.valnovik.rideweather.services.ServiceState;

public class FileState extends ServiceState {
    @Override
    public boolean hasLogin() {
        return true;
    }

    @Override
    public void logout() {
        // nothing
    }
}
