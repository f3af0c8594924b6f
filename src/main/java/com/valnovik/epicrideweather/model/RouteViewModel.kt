/*
 * Holds one activity, fetched by its URI through the route provider's activities service. There is
 * no cache pass, so each refresh is a single load with the requested behaviour.
 */
package com.valnovik.epicrideweather.model

import com.valnovik.async.Consumer
import com.valnovik.rideweather.model.Activity
import com.valnovik.rideweather.services.Behaviour
import com.valnovik.rideweather.services.RouteProviderService

class RouteViewModel(
    routeProvider: RouteProviderService,
    activityUri: String
) : LoadableViewModel<Activity>(
    Loader(
        routeProvider,
        activityUri
    )
) {
    private class Loader
        (val routeProvider: RouteProviderService, val activityUri: String) :
        LoadableViewModel.Loader<Activity> {
        override fun load(behaviour: Behaviour, consumer: Consumer<Activity>) {
            // The activities service is looked up from the provider on every load.
            routeProvider.activitiesService().retrieve(activityUri, behaviour, consumer)
        }

        override fun supportsCaching(): Boolean = false

    }
}
