/*
 * Per-provider login state that reports whether a login exists and can clear it.
 */
package com.valnovik.rideweather.services;

public abstract class ServiceState {

    public abstract boolean hasLogin();

    public abstract void logout();

}
