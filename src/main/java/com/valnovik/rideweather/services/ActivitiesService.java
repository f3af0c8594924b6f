/*
 * Base for sources of categorised activities. Subclasses supply listing, retrieval, the category
 * list, settings, URI building and provider-id resolution. This class adds optional search
 * filtering and a lookup of a category by id on top. Results arrive through Consumer callbacks,
 * with a Behaviour choosing refresh or cache-only handling.
 */
package com.valnovik.rideweather.services;

import com.google.common.base.Optional;
import com.valnovik.async.Consumer;
import com.valnovik.async.Consumers;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.activity.open.RouteLocation;
import com.valnovik.rideweather.model.Activity;
import com.valnovik.rideweather.model.ActivityCategory;
import com.valnovik.rideweather.model.ActivitySummaries;

import java.util.List;

public abstract class ActivitiesService {

    public ActivitiesService() {
    }

    /**
     * Subclass hook that hands the category's summaries to the consumer without any search filter.
     */
    protected abstract void list(ActivityCategory category, Behaviour behaviour, Consumer<ActivitySummaries> consumer);

    public void list(ActivityCategory category, Behaviour behaviour, Consumer<ActivitySummaries> consumer, Optional<String> searchFilter) {
        if (searchFilter.isPresent()) {
            // The subclass still lists everything, and the consumer is wrapped through
            // Consumers.adaptAsync with a filter function built once from the search text, so
            // matching happens on delivery.
            list(category, behaviour, Consumers.adaptAsync(consumer, ActivitySummariesFilterFunction.create(searchFilter.get())));
        } else {
            list(category, behaviour, consumer);
        }
    }

    public abstract void retrieve(String id, Behaviour behaviour, Consumer<Activity> consumeActivity);

    protected abstract String toActivityUri(ActivityCategory category, RouteLocation location);

    protected abstract Settings getSettings();

    public abstract List<ActivityCategory> getCategories();

    public String toActivityUri(RouteLocation location) {
        // Linear search comparing category ids with equals: the first match wins, and a location
        // whose category matches none yields null, which callers must handle.
        for (ActivityCategory category : getCategories()) {
            if (category.getId().equals(location.getCategory())) {
                return toActivityUri(category, location);
            }
        }
        return null;
    }

    /**
     * Provides a ActivitiesService provider ID based on a non-empty string provided as input.
     *
     * @param input  a non-empty string
     * @return the provider ID
     */
    public abstract String resolveProviderId(String input);
}
