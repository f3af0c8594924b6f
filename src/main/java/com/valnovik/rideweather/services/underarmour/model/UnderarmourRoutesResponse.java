/*
 * Unwraps the routes list, giving an empty immutable list when the embedded wrapper or its list is
 * absent.
 */
package com.valnovik.rideweather.services.underarmour.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class UnderarmourRoutesResponse {
    private EmbeddedUnderarmourRoutes _embedded;

    public List<UnderarmourRoute> getRoutes() {
        return _embedded == null ? ImmutableList.of() : _embedded.getRoutes();
    }

}
