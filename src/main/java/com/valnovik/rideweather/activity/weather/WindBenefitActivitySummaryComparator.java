/*
 * Orders summaries by wind benefit, largest first, treating a null benefit as zero.
 */
package com.valnovik.rideweather.activity.weather;

import com.google.common.base.MoreObjects;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.Comparator;

class WindBenefitActivitySummaryComparator implements Comparator<ActivitySummary> {

    @Override
    public int compare(ActivitySummary lhs, ActivitySummary rhs) {
        Double left = MoreObjects.firstNonNull(lhs.getWindBenefit(), 0D);
        Double right = MoreObjects.firstNonNull(rhs.getWindBenefit(), 0D);
        return right.compareTo(left);
    }
}
