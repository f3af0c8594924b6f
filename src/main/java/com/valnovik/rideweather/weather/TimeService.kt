/*
 * Posts a TimeRequest with the shared createHeaders headers to the time endpoint and passes the
 * parsed TimeResponse to the caller's consumer instead of returning it.
 */
package com.valnovik.rideweather.weather

import com.valnovik.async.Consumer
import com.valnovik.rest.CacheTtl
import com.valnovik.rest.RestClient
import com.valnovik.rideweather.services.Behaviour

private const val TIME_URI = "https://w.forecast-service.example/api/time"

class TimeService {
    fun retrieveTime(request: TimeRequest, consumer: Consumer<TimeResponse>) {
        val headers = createHeaders()
        // The result goes to the consumer, and CacheTtl.VERY_SHORT is handed to the client with
        // the request.
        RestClient.instance(Behaviour.none()).post(TIME_URI, headers, request, TimeResponse::class.java, consumer, CacheTtl.VERY_SHORT)
    }
}
