/*
 * Adds a configuration to a loadable view model and keeps two copies in step. The loader's copy is
 * passed to each load, and the base class's copy is what result consumers compare to drop stale
 * results. Reconfiguring with a value that is not equal starts a fresh load, so configuration
 * types rely on equals, as data classes provide.
 */
package com.valnovik.epicrideweather.model

import com.valnovik.async.Consumer
import com.valnovik.rideweather.services.Behaviour

open class ConfigurableViewModel<Data, Configuration>(
    configuration: Configuration,
    val configurableLoader: Loader<Data, Configuration>
) : LoadableViewModel<Data>(configurableLoader) {

    init {
        this.configuration = configuration ?: Any()
        configurableLoader.configuration = configuration
    }

    fun configure(configuration: Configuration) {
        // An equal configuration is a no-op, so repeated calls with the same value neither reload
        // nor discard in-flight results.
        if (configurableLoader.configuration != configuration) {
            this.configuration = configuration as Any
            configurableLoader.configuration = configuration
            refresh(Behaviour.none())
        }
    }

    abstract class Loader<Data, Configuration>(
        var configuration: Configuration? = null
    ) : LoadableViewModel.Loader<Data> {
        /**
         * Throws before loading if no configuration was set; the view model's init sets it.
         */
        override fun load(behaviour: Behaviour, consumer: Consumer<Data>) {
            load(
                behaviour,
                configuration ?: throw IllegalStateException("Must supply a configuration"),
                consumer
            )
        }

        abstract fun load(
            behaviour: Behaviour,
            configuration: Configuration,
            consumer: Consumer<Data>
        )

    }
}
