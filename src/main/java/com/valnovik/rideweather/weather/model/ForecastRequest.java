/*
 * Body of the forecast POST: the requesting account, an optional route identifier, a sponsored
 * flag, and the list of points to forecast.
 */
package com.valnovik.rideweather.weather.model;

import com.valnovik.rideweather.model.RouteIdentifier;

import java.util.List;

public class ForecastRequest {
    private String accountId;
    /**
     * Null when the caller supplied no activity summary.
     */
    private RouteIdentifier route;
    private Boolean sponsoredForecasts;
    /**
     * One entry per GPX point, in the order the points were passed.
     */
    private List<ForecastPoint> forecasts;

    public ForecastRequest(String accountId, RouteIdentifier route, boolean sponsoredForecasts, List<ForecastPoint> forecasts) {
        this.accountId = accountId;
        this.route = route;
        // null leaves the flag out of the request unless it is set
        this.sponsoredForecasts = sponsoredForecasts ? true : null;
        this.forecasts = forecasts;
    }

    public String getAccountId() {
        return accountId;
    }

    public List<ForecastPoint> getForecasts() {
        return forecasts;
    }

    public RouteIdentifier getRoute() {
        return route;
    }

    public Boolean getSponsoredForecasts() {
        return sponsoredForecasts;
    }

}
