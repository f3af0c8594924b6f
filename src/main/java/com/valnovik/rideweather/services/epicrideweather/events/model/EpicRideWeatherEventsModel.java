/*
 * Wraps a list of event summaries so it can be read as a generic list of activity summaries.
 */
package com.valnovik.rideweather.services.epicrideweather.events.model;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.model.ActivitySummaries;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.List;

public class EpicRideWeatherEventsModel implements ActivitySummaries {

    private List<EventSummary> events;

    public List<EventSummary> getEvents() {
        // A missing events list gives an empty immutable list, so callers never receive null.
        return events == null ? ImmutableList.of() : events;
    }

    @Override
    public List<? extends ActivitySummary> getActivitySummaries() {
        return getEvents();
    }

}
