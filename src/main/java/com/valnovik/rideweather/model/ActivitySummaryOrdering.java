/*
 * Supplies comparators for summaries: newest date first, or title ascending ignoring case. In
 * both, a summary whose key is null sorts before every summary that has one.
 */
package com.valnovik.rideweather.model;

import java.util.Comparator;
import java.util.Date;

public class ActivitySummaryOrdering {

    public static Comparator<ActivitySummary> byDateDescending() {
        return new Comparator<ActivitySummary>() {

            @Override
            public int compare(ActivitySummary o1, ActivitySummary o2) {
                // The same instance compares equal without reading its fields.
                if (o1 == o2) {
                    return 0;
                }
                Date d1 = o1.getDate();
                Date d2 = o2.getDate();
                if (d1 == null && d2 == null) {
                    return 0;
                } else if (d1 == null) {
                    return -1;
                } else if (d2 == null) {
                    return 1;
                } else {
                    // Operands are reversed for descending order. With d1 = 1000 and d2 = 2000,
                    // the result is 1, so o1 sorts after the newer o2.
                    return Long.valueOf(d2.getTime()).compareTo(d1.getTime());
                }
            }
        };
    }

    public static Comparator<ActivitySummary> byTitleAscending() {
        return new Comparator<ActivitySummary>() {

            @Override
            public int compare(ActivitySummary o1, ActivitySummary o2) {
                if (o1 == o2) {
                    return 0;
                }
                String t1 = o1.getTitle();
                String t2 = o2.getTitle();
                if (t1 == null && t2 == null) {
                    return 0;
                } else if (t1 == null) {
                    return -1;
                } else if (t2 == null) {
                    return 1;
                } else {
                    // "alpha" and "Alpha" compare equal, so a stable sort keeps their input order.
                    return t1.compareToIgnoreCase(t2);
                }
            }
        };
    }
}
