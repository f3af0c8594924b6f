/*
 * Turns an asynchronous loader into observable loading, error and data LiveData. Each refresh runs
 * one or two chained loads, and each load is counted, so loading stays true until all have
 * finished. Results arrive through a consumer tied to the configuration current when its load
 * began, which lets subclasses drop outdated results. Setting LiveData values requires the main
 * thread, so loader callbacks must arrive there.
 */
package com.valnovik.epicrideweather.model

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valnovik.async.Consumer
import com.valnovik.rest.NoContentException
import com.valnovik.rideweather.services.Behaviour
import java.util.concurrent.atomic.AtomicInteger

open class LoadableViewModel<Data>(val loader: Loader<Data>) : ViewModel() {
    private val mutableLoading: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Counts loads in flight; only the 0 to 1 and 1 to 0 transitions touch loading.
     */
    private val loadingCount = AtomicInteger()
    private val mutableError: MutableLiveData<Throwable> = MutableLiveData()

    private val mutableData: MutableLiveData<Data> = MutableLiveData()
    /**
     * Applied to each accepted result before it is published; changing it leaves data already
     * published untouched.
     */
    var dataTransform: Transform<Data> = object : Transform<Data> {
        override fun apply(data: Data): Data = data
    }
    /**
     * Holds the behaviour for the next reload only, because reload resets it to none after reading
     * it.
     */
    private var behaviour =
        Behaviour.none()
    /**
     * Compared by equals in LoaderConsumer; only subclasses assign it, so without one every result
     * is accepted.
     */
    protected var configuration: Any = Any()

    constructor(initialData: Data?, loader: Loader<Data>) : this(loader) {
        mutableData.value = initialData
        mutableLoading.value = false
    }

    val loading: LiveData<Boolean>
        get() = mutableLoading

    val error: LiveData<Throwable>
        get() = mutableError

    val data: LiveData<Data>
        get() = mutableData

    fun refresh(behaviour: Behaviour) {
        this.behaviour = behaviour
        reload()
    }

    /**
     * Data already present is handed to orElse immediately. Otherwise a load starts, orElse does
     * nothing, and the result arrives only through the data LiveData.
     */
    fun refreshIfAbsent(): RefreshAlternative<Data> {
        Log.i(this::class.simpleName, "${this::class.simpleName}.refreshIfAbsent()")
        val data = mutableData.value
        if (data != null) {
            return object : RefreshAlternative<Data> {
                override fun orElse(consumer: DataConsumer<Data>) {
                    consumer.consume(data)
                }

            }
        }
        refresh(Behaviour.none())
        return object : RefreshAlternative<Data> {
            override fun orElse(consumer: DataConsumer<Data>) {
            }
        }
    }

    // With caching, loads from the cache first and then again with the requested behaviour.
    private fun reload() {
        val loadBehaviour = this.behaviour
        behaviour = Behaviour.none()
        if (loader.supportsCaching()) {
            val cacheBehaviour = if (loadBehaviour.isRefresh()) {
                loadBehaviour
            } else {
                Behaviour.cacheOnly()
            }
            loadOnce(cacheBehaviour) {
                // When the requested behaviour already ran as the first load, this skips repeating
                // it; a requested cache-only load also stops after one pass.
                if (cacheBehaviour.isCacheOnly() && !loadBehaviour.isCacheOnly()) {
                    loadOnce(loadBehaviour) {}
                }
            }
        } else {
            loadOnce(loadBehaviour) {}
        }
    }

    private fun loadOnce(loadBehaviour: Behaviour, successCallback: () -> Unit) {
        // The count goes up before starting because a loader may call back synchronously, and the
        // decrement must not come first.
        incrementLoading()
        loader.load(loadBehaviour, LoaderConsumer(successCallback))
    }

    private fun incrementLoading() {
        if (loadingCount.incrementAndGet() == 1) {
            mutableLoading.value = true
        }
    }

    private fun decrementLoading() {
        if (loadingCount.decrementAndGet() == 0) {
            mutableLoading.value = false
        }
    }

    interface Loader<Data> {
        fun load(behaviour: Behaviour, consumer: Consumer<Data>)
        fun supportsCaching(): Boolean
    }

    /**
     * accept runs successCallback before decrementLoading, so a chained load moves the count 1, 2,
     * 1, 0. This keeps loading from dropping to false between passes.
     */
    private inner class LoaderConsumer(val successCallback: () -> Unit) : Consumer<Data> {
        val loaderConfiguration = configuration
        override fun accept(t: Data) {
            if (loaderConfiguration == configuration) {
                mutableError.value = null
                mutableData.value = dataTransform.apply(t)
                successCallback()
            }
            decrementLoading()
        }

        override fun failed(e: Throwable) {
            // No content counts as success for chaining: no error is set and data is unchanged, so
            // the follow-up load still runs. Like data, failures of a load started under another
            // configuration are dropped.
            if (loaderConfiguration == configuration) {
                if (e is NoContentException) {
                    successCallback()
                } else {
                    // Any other failure ends the chain: the follow-up load is skipped and existing
                    // data stays.
                    mutableError.value = e
                }
            }
            decrementLoading()
        }

    }

    interface DataConsumer<Data> {
        fun consume(data: Data)
    }

    interface RefreshAlternative<Data> {
        fun orElse(consumer: DataConsumer<Data>)
    }

    interface Transform<Data> {
        fun apply(data: Data): Data
    }

    /**
     * Instances with the same flag are equal, so this acts as a fixed configuration under equality
     * checks.
     */
    data class EmptyConfiguration(val placeholder: Boolean = true)
}
