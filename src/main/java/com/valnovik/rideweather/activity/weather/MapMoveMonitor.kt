/*
 * Shows weather markers on a Google map and thins them out when there are many and the camera is
 * not zoomed in far from its first idle level. Camera events schedule an UpdateJob on a shared
 * scheduled executor. The job picks the subset off the UI thread and posts it to the UI handler,
 * where updateMarkers adds, keeps or removes map markers. Each newly scheduled job cancels its
 * predecessor, so only the latest one applies.
 */
package com.valnovik.rideweather.activity.weather

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.valnovik.async.ExecutorServices
import com.valnovik.async.UiHandler
import com.valnovik.rideweather.weather.model.Weather
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max

class MapMoveMonitor(private val map: GoogleMap, private val markerFactory: WeatherMarkerFactory) {
    init {
        // Move events fire repeatedly while the camera drags, so each one is delayed and replaces
        // the pending job, and only the last of a burst runs.
        map.setOnCameraMoveListener {
            scheduleUpdate(map.cameraPosition.zoom, true)

        }
        map.setOnCameraIdleListener {
            // The first idle zoom becomes the reference that thinning compares against; until then
            // every marker is shown.
            if (initialZoomLevel == null) {
                initialZoomLevel = map.cameraPosition.zoom
            }
            scheduleUpdate(map.cameraPosition.zoom, false)
        }
    }

    val isFilteringWeatherMarkers: Boolean
        get() {
            // True when thinning hides some markers, because fewer markers are on the map than
            // there are options.
            return markerOptions.size != markerOptionToMarker.size
        }

    fun setWeather(weather: List<Weather>) {
        removeCurrentMarkers()
        createMarkerOptions(weather)
        // Stops a pending job from later overwriting this result with a subset chosen for an older
        // zoom.
        updateJob.get()?.cancel()
        updateMarkers(computeMarkers(map.cameraPosition.zoom))
    }

    private fun createMarkerOptions(weather: List<Weather>) {
        val list = mutableListOf<MarkerOptions?>()
        for (forecast in weather) {
            list.add(markerFactory.create(forecast))
        }
        // Forecasts the factory returns null for are dropped, so thinning indices count only
        // drawable markers.
        markerOptions = list.filterNotNull().toList()
    }

    private fun removeCurrentMarkers() {
        markerOptionToMarker.values.forEach {
            it.remove()
        }
        markerOptionToMarker = mutableMapOf()
        currentMarkers.forEach {
            it.remove()
        }
        currentMarkers.clear()
    }

    fun updateMarkers(markers: List<MarkerOptions>) {
        val new = mutableMapOf<MarkerOptions, Marker>()
        markers.forEach { options ->
            var marker = markerOptionToMarker.get(options)
            if (marker == null) {
                marker = map.addMarker(options)
            }
            new[options] = marker!!
            markerOptionToMarker.remove(options)
        }
        markerOptionToMarker.values.forEach {
            it.remove()
        }
        markerOptionToMarker = new
    }

    private fun computeMarkers(zoomLevel: Float): List<MarkerOptions> {
        // Reads the volatile list once, so one run works on a single list even if setWeather
        // replaces it meanwhile.
        val markerOptions = markerOptions
        val divisor = computeDivisor(markerOptions, zoomLevel)
        val markers = mutableListOf<MarkerOptions>()

        for (idx in 0 until markerOptions.size) {
            // Keeps indices divisible by the divisor: with 90 options and divisor 3, indices 0, 3,
            // …, 87 give 30 markers.
            if (idx % divisor == 0) {
                markers.add(markerOptions[idx])
            }
        }
        return markers
    }

    // Keeps every n-th marker; fewer are dropped the further the map is zoomed in from its initial level.
    private fun computeDivisor(markerOptions: List<MarkerOptions>, zoomLevel: Float): Int {
        val initialZoomLevel = initialZoomLevel
        // With 30 options or fewer, or before the first idle event, nothing is hidden.
        if (initialZoomLevel == null || markerOptions.size <= 30) {
            return 1
        }
        val changeFromInitial = zoomLevel - initialZoomLevel
        // Worked example: 100 options give max(2, 3) = 3, which becomes 2 when zoomed in by 0.7 or
        // 1.5 and becomes 1 beyond 2. With 40 options the divisor is 2; 0.7 keeps it at 2, while
        // 1.5 gives 1. Zooming out keeps the base divisor.
        val divisor = max(2, markerOptions.size / 30)
        return if (changeFromInitial > 2) {
            1
        } else
            if (changeFromInitial > 1 && divisor > 1) divisor - 1 else {
                if (changeFromInitial > 0.5 && divisor > 2)
                    divisor - 1
                else
                    divisor
            }
    }

    fun scheduleUpdate(zoomLevel: Float, withDelay: Boolean) {
        val job = UpdateJob(zoomLevel)
        // getAndSet installs the new job and returns the old one in one step, so two callers
        // cannot both leave a live job behind.
        updateJob.getAndSet(job)?.cancel()
        val delay = if (withDelay) delay else 0L
        ExecutorServices.scheduled()
            .schedule(job, delay, delayUnits)
    }

    inner class UpdateJob(private val zoomLevel: Float) : Runnable {
        val cancelled = AtomicBoolean()

        fun cancel() {
            cancelled.set(true)
        }

        override fun run() {
            // Runs on the executor thread and skips the work if a newer job has already replaced
            // this one.
            if (cancelled.get()) {
                return
            }
            val list = computeMarkers(zoomLevel)
            UiHandler.instance().post(object : Runnable {
                override fun run() {
                    // Checked again because cancellation can arrive after the subset is computed
                    // but before the UI thread runs this.
                    if (!cancelled.get()) {
                        updateMarkers(list)
                    }

                }
            })
        }
    }

    /**
     * Replaced whole by setWeather and read by jobs on the executor thread.
     */
    @Volatile
    private var markerOptions: List<MarkerOptions> = listOf()
    @Volatile
    private var markerOptionToMarker: MutableMap<MarkerOptions, Marker> = mutableMapOf()
    private val currentMarkers: MutableList<Marker> = mutableListOf()
    private val updateJob: AtomicReference<UpdateJob> = AtomicReference()


    /**
     * Written on the UI thread, read by jobs on the executor thread.
     */
    @Volatile
    private var initialZoomLevel: Float? = null

    private companion object {
        private val delay: Long = 300
        private val delayUnits = TimeUnit.MILLISECONDS
    }
}
