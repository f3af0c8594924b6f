/*
 * Returns sorted, immutable copies of summary lists, leaving the caller's list unchanged.
 */
package com.valnovik.rideweather.model;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivitySummarySorter {
    public static List<ActivitySummary> sortedCopyByName(List<? extends ActivitySummary> activitySummaries) {
        // A mutable copy lets read-only input be sorted and widens the wildcard type.
        List<ActivitySummary> copy = new ArrayList<>(activitySummaries);
        Collections.sort(copy, ActivitySummaryOrdering.byTitleAscending());
        // Guava's copyOf throws NullPointerException if any element is null.
        return ImmutableList.copyOf(copy);
    }

    public static List<ActivitySummary> sortedCopyByDate(List<? extends ActivitySummary> activitySummaries) {
        List<ActivitySummary> copy = new ArrayList<>(activitySummaries);
        Collections.sort(copy, ActivitySummaryOrdering.byDateDescending());
        return ImmutableList.copyOf(copy);
    }
}
