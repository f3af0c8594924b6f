/*
 * Sorts activity summaries by name on a background executor and hands the sorted list back on the
 * UI thread.
 */
package com.valnovik.rideweather.services;

import com.valnovik.async.Consumer;
import com.valnovik.async.ExecutorServices;
import com.valnovik.async.UiHandler;
import com.valnovik.rideweather.coach.CoachHint;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.model.ActivitySummarySorter;
import com.valnovik.rideweather.view.Progress;

import java.util.List;

public class ByNameActivitySummariesSorter implements ActivitySummariesSorter {

    @Override
    public CoachHint hint() {
        // A new CoachHint is built on each call.
        return new CoachHint("sortActivitiesByName", "Sort Routes",
                "Sort routes by name.  Pressing multiple times will alternate between sorted and unsorted.");
    }

    @Override
    public void sort(Progress progress, List<? extends ActivitySummary> activitySummaries,
            Consumer<List<? extends ActivitySummary>> consumer) {
        // Sorting runs on the shared executor, and the result is posted through UiHandler, so the
        // consumer is called on the UI thread, never on the executor thread.
        ExecutorServices.instance().submit(() -> {
            List<? extends ActivitySummary> sortedList = ActivitySummarySorter.sortedCopyByName(activitySummaries);
            UiHandler.instance().post(() -> consumer.accept(sortedList));
        });
    }

}
