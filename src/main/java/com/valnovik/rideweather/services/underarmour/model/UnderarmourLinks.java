/*
 * Reads the id of the first self link, which must exist, and of the first route link, giving null
 * when that list is missing or empty.
 */
package com.valnovik.rideweather.services.underarmour.model;

import java.util.List;

public class UnderarmourLinks {
    private List<UnderarmourLink> route;
    private List<UnderarmourLink> self;

    public String getId() {
        return self.get(0).getId();
    }

    public String getRouteId() {
        return route == null || route.isEmpty() ? null : route.get(0).getId();
    }
}
