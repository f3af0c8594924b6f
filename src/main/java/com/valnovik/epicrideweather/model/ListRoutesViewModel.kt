/*
 * Lists activity summaries for a category and optional filter, and can be reconfigured while
 * alive. Its loader turns each configuration into an activities-service list call and supports
 * caching, so loads that are not refreshes read the cache before running the requested behaviour.
 */
package com.valnovik.epicrideweather.model

import com.google.common.base.Optional
import com.valnovik.async.Consumer
import com.valnovik.rideweather.model.ActivitySummaries
import com.valnovik.rideweather.services.ActivitiesService
import com.valnovik.rideweather.services.Behaviour

class ListRoutesViewModel(
    initialConfiguration: ListRoutesConfiguration,
    service: ActivitiesService
) : ConfigurableViewModel<ActivitySummaries, ListRoutesConfiguration>(
    initialConfiguration, Loader(service)
) {
    private class Loader(val service: ActivitiesService) :
        ConfigurableViewModel.Loader<ActivitySummaries, ListRoutesConfiguration>() {
        override fun load(
            behaviour: Behaviour,
            configuration: ListRoutesConfiguration,
            consumer: Consumer<ActivitySummaries>
        ) {
            // A null filter becomes an absent Optional rather than being passed as null.
            service.list(configuration.category, behaviour, consumer, Optional.fromNullable(configuration.filter))
        }

        override fun supportsCaching(): Boolean = true

    }
}
