/*
 * Builds a function that narrows an ActivitySummaries list to the entries matching free-text
 * search. The search text is lowercased, whitespace-collapsed and split into word tokens once per
 * create call. A summary passes if all tokens appear in its title, if the whole normalized text
 * appears in its formatted duration or location, or if the text begins its formatted distance.
 * Matches keep their order in a new DefaultActivitySummaries.
 */
package com.valnovik.rideweather.services;

import com.google.common.base.CharMatcher;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Splitter;
import com.valnovik.rideweather.format.DurationFormat;
import com.valnovik.rideweather.format.Formats;
import com.valnovik.rideweather.model.ActivitySummaries;
import com.valnovik.rideweather.model.ActivitySummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ActivitySummariesFilterFunction {

    public static Function<ActivitySummaries, ActivitySummaries> create(String searchFilter) {
        // Locale.ENGLISH keeps case folding independent of the device locale, for example avoiding
        // Turkish dotless i. "  Lake   Loop " becomes "lake loop".
        final String lowerSearchFilter = CharMatcher.whitespace().trimAndCollapseFrom(searchFilter.toLowerCase(Locale.ENGLISH),' ');
        // Splits on whitespace or any non-word character, so "hill-climb, 40km" gives the tokens
        // hill, climb and 40km, and the empty piece between the comma and the space is dropped.
        final List<String> tokens = Splitter.on(Pattern.compile("\\s|\\W"))
                .trimResults()
                .omitEmptyStrings()
                .splitToList(lowerSearchFilter);
        // Text made only of spaces or punctuation yields no tokens, and the identity function
        // passes the list through without building a copy.
        if (tokens.isEmpty()) {
            return Functions.identity();
        }
        return new Function<ActivitySummaries, ActivitySummaries>() {
            @Override
            public ActivitySummaries apply(ActivitySummaries summaries) {
                // Presized to the input length, the most entries that can match.
                List<ActivitySummary> summaryList = new ArrayList<>(summaries.getActivitySummaries().size());
                for (ActivitySummary summary : summaries.getActivitySummaries()) {
                    if (accept(summary)) {
                        summaryList.add(summary);
                    }
                }
                return new DefaultActivitySummaries(summaryList);
            }

            private boolean accept(ActivitySummary summary) {
                // The title test uses the tokens in any order, while the other three need the
                // whole normalized string, so "lake 2h" matches a title only if it holds both
                // "lake" and "2h".
                return matchesTitle(tokens, summary) || matchesDuration(lowerSearchFilter, summary)
                        || matchesLocation(lowerSearchFilter, summary)
                        || matchesDistance(lowerSearchFilter, summary);
            }

            private boolean matchesLocation(String searchFilter, ActivitySummary summary) {
                String location = summary.getLocation();
                // A null location never matches.
                return location != null && location.toLowerCase(Locale.ENGLISH).contains(searchFilter);
            }

            private boolean matchesDuration(String searchFilter, ActivitySummary summary) {
                return DurationFormat.format(summary.getDuration()).toLowerCase(Locale.ENGLISH)
                        .contains(searchFilter);
            }

            /** matches when every token is present in the summary's title */
            private boolean matchesTitle(List<String> tokens, ActivitySummary summary) {
                String title = summary.getTitle().toLowerCase(Locale.ENGLISH);
                for (String token : tokens) {
                    if (!title.contains(token)) {
                        return false;
                    }
                }
                return true;
            }

            private boolean matchesDistance(String searchFilter, ActivitySummary summary) {
                double distance = summary.getDistance();
                // startsWith rather than contains, so only text typed from the start of the
                // formatted distance matches.
                return Formats.distance().formatWithUnits(distance).toLowerCase(Locale.ENGLISH)
                        .startsWith(searchFilter);
            }

        };
    }

}
