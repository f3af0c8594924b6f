package com.valnovik.rideweather.activity.open;

import java.io.Serializable;

/**
 * Where a route is found: a provider id, one of that provider's category ids and the provider's
 * own route id. Travels in an Intent through {@link OpenIntent}.
 */
public class RouteLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String providerType;
    private final String category;
    private final String id;

    public RouteLocation(String providerType, String category, String id) {
        this.providerType = providerType;
        this.category = category;
        this.id = id;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }
}
