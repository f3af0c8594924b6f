/*
 * Wraps an embedded list of routes; getRoutes returns an empty immutable list rather than null
 * when no list was set.
 */
package com.valnovik.rideweather.services.underarmour.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class EmbeddedUnderarmourRoutes {
    private List<UnderarmourRoute> routes;

    public List<UnderarmourRoute> getRoutes() {
        return MoreObjects.firstNonNull(routes, ImmutableList.of());
    }

}
