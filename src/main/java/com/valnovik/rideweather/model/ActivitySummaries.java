/*
 * Source of a list of summaries, typed by wildcard for any implementation.
 */
package com.valnovik.rideweather.model;

import java.util.List;

public interface ActivitySummaries {

    List<? extends ActivitySummary> getActivitySummaries();
}
