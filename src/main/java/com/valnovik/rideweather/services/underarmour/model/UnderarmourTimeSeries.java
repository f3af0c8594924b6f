/*
 * Holds the position series as untyped nested lists; null when unset.
 */
package com.valnovik.rideweather.services.underarmour.model;

import java.util.List;

public class UnderarmourTimeSeries {
    private List<List<Object>> position;

    public List<List<Object>> getPosition() {
        return position;
    }
}
