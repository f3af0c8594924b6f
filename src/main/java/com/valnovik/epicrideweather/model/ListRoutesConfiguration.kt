/*
 * Category plus optional filter for listing routes; equal values skip a reload.
 */
package com.valnovik.epicrideweather.model

import com.valnovik.rideweather.model.ActivityCategory

data class ListRoutesConfiguration(val category: ActivityCategory, val filter: String?)
