/*
 * Wraps an activity summary for the recent-history list, keeping a copy whose URI is rewritten to
 * prefix + provider id + ":" + original URI. Both the provider and the original URI can then be
 * read back from the stored URI alone.
 */
package com.valnovik.rideweather.services.recents;

import com.valnovik.rideweather.model.ActivitySummary;
import com.valnovik.rideweather.model.DefaultActivitySummary;

public class ActivityHistoryItem {
    public static final String prefix = "erw-history:";
    private final String providerId;
    private final DefaultActivitySummary summary;

    ActivityHistoryItem(String providerId, ActivitySummary summary) {
        this.providerId = providerId;
        this.summary = new DefaultActivitySummary(prefixUri(providerId, summary.getUri()), summary);
    }

    private String prefixUri(String providerId, String uri) {
        return prefix + providerId + ":" + uri;
    }

    public static String getProviderId(String prefixedUri) {
        final String sansPrefix = prefixedUri.substring(prefix.length());
        // The provider id ends at the first colon after the prefix, so it must contain no colon
        // itself.
        return sansPrefix.substring(0, sansPrefix.indexOf(':'));
    }

    public String getOriginalActivityUri() {
        // Skips the prefix, the provider id and one colon; for provider "p1",
        // "erw-history:p1:route:7" yields "route:7".
        return summary.getUri().substring(prefix.length() + providerId.length() + 1);
    }

    public String getProviderId() {
        return providerId;
    }

    public ActivitySummary getSummary() {
        return summary;
    }
}
