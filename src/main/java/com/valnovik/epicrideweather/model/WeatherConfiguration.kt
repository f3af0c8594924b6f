/*
 * Bundles account, activity and track points as one value; data class equality compares all three.
 */
package com.valnovik.epicrideweather.model

import com.valnovik.rideweather.gpx.GpxPoint
import com.valnovik.rideweather.model.Activity
import com.valnovik.rideweather.services.account.Account

data class WeatherConfiguration(
    val account: Account,
    val activity: Activity,
    val points: List<GpxPoint>
)
