/*
 * Carries optional workout totals whose getters return the raw boxed values, so each may be null
 * and callers must check.
 */
package com.valnovik.rideweather.services.underarmour.model;

public class UnderarmourAggregates {
    private Double active_time_total;
    private Double distance_total;
    private Double speed_avg;

    public Double getElapsedTime() {
        return active_time_total;
    }

    public Double getDistance() {
        return distance_total;
    }

    public Double getAverageSpeed() {
        return speed_avg;
    }
}
