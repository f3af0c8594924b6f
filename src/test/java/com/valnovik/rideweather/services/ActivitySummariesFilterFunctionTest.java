/*
 * Runs ActivitySummariesFilterFunction.create(filter) over three fixed summaries and compares the
 * titles it keeps, in list order. The kilometre distance format is set first because distance
 * matching reads the formatted distance text.
 */
package com.valnovik.rideweather.services;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.format.DistanceFormat;
import com.valnovik.rideweather.format.Formats;
import com.valnovik.rideweather.model.ActivitySummaries;
import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.model.DefaultActivitySummary;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The route list search: every word in the title in any order, or the whole text within the
 * location, within the duration text, or at the start of the distance text.
 */
public class ActivitySummariesFilterFunctionTest {
    /**
     * The Lake ride has a null location, so location matching must cope with null.
     */
    private final ActivitySummaries summaries = new DefaultActivitySummaries(ImmutableList.of(
            summary("Morning Hill Climb", "Boulder, CO", 5000, 3930),
            summary("River loop", "Denver", 12345, 1800),
            summary("Lake ride", null, 40000, 45)));

    @Test
    public void matchesTitleWordsLocationDurationAndDistance() {
        // The distance format is static state, set before matching. In kilometres only River
        // loop's 12345 gives distance text that begins with "12".
        Formats.distance(DistanceFormat.kilometers);
        // Surrounding spaces and case are ignored, and the words may come in any order.
        assertEquals(ImmutableList.of("Morning Hill Climb"), titles("  climb  HILL "));
        // The hyphen splits the filter into the words hill and climb.
        assertEquals(ImmutableList.of("Morning Hill Climb"), titles("hill-climb"));
        assertEquals(ImmutableList.of("Morning Hill Climb"), titles("boulder"));
        // 3930 seconds is 1 h 5 m 30 s. Only that duration text contains "1h 5m".
        assertEquals(ImmutableList.of("Morning Hill Climb"), titles("1h 5m"));
        assertEquals(ImmutableList.of("River loop"), titles("12"));
        assertEquals(ImmutableList.of(), titles("snow"));
        // A filter made only of separators has no words, and it keeps all three summaries.
        assertEquals(3, titles("--").size());
    }

    private List<String> titles(String filter) {
        List<String> titles = new ArrayList<>();
        for (ActivitySummary summary : ActivitySummariesFilterFunction.create(filter).apply(summaries)
                .getActivitySummaries()) {
            titles.add(summary.getTitle());
        }
        return titles;
    }

    private static ActivitySummary summary(String title, String location, long distance, long duration) {
        // The title also serves as the uri, and every date is epoch 0.
        return new DefaultActivitySummary(title, title, null, null, false, true, new Date(0), null, distance, 0, 0,
                duration, null, null, null, location);
    }
}
