/*
 * Contract for asynchronous sorting: sort hands a reordered list to the consumer, with a Progress
 * given, and hint describes the sort action as a CoachHint.
 */
package com.valnovik.rideweather.services;

import com.valnovik.async.Consumer;
import com.valnovik.rideweather.coach.CoachHint;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.view.Progress;

import java.util.List;

public interface ActivitySummariesSorter {

    public void sort(Progress progress, List<? extends ActivitySummary> activitySummaries,
            Consumer<List<? extends ActivitySummary>> consumer);

    public CoachHint hint();
}
