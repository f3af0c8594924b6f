/*
 * Supplies a view model whose data is a list of Weather values, loaded by a private loader given
 * to the base class. Each load creates a fresh weather service and passes it the configuration's
 * account, activity, points and the consumer that receives the forecasts.
 */
package com.valnovik.epicrideweather.model

import com.valnovik.async.Consumer
import com.valnovik.rideweather.model.ActivitySummary
import com.valnovik.rideweather.services.Behaviour
import com.valnovik.rideweather.weather.WeatherServiceFactory
import com.valnovik.rideweather.weather.model.Weather

class WeatherViewModel(initialConfiguration: WeatherConfiguration?) :
    ConfigurableViewModel<List<Weather>, WeatherConfiguration?>(initialConfiguration, Loader()) {

    private class Loader :
        ConfigurableViewModel.Loader<List<Weather>, WeatherConfiguration?>() {
        override fun load(
            behaviour: Behaviour,
            configuration: WeatherConfiguration?,
            consumer: Consumer<List<Weather>>
        ) {
            val service = WeatherServiceFactory.instance().create()
            // Requires a non-null configuration whose activity is an ActivitySummary, otherwise
            // the assertion or cast throws before the service is called.
            service.retrieve(
                configuration!!.account,
                configuration.activity as ActivitySummary,
                configuration.points,
                consumer
            )
        }

        override fun supportsCaching(): Boolean = false
    }
}
