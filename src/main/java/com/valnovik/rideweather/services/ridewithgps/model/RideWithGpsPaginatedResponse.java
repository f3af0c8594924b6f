/*
 * A self-typed contract that lets pages of one response type be merged and lets their reported
 * result count be read.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

public interface RideWithGpsPaginatedResponse<T extends RideWithGpsPaginatedResponse<T>> {

    int getResultsCount();

    T copyWithAdditionalPage(T toAdd);
}
