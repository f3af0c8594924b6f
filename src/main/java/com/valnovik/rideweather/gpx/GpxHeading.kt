/*
 * Computes the initial great-circle bearing from one GPX point to another in degrees, where 0 is
 * north and 90 is east. The result is wrapped into [-180, 180).
 */
package com.valnovik.rideweather.gpx

class GpxHeading {
    fun calculate(first: GpxPoint, second: GpxPoint): Double {
        val lat1 = Math.toRadians(first.latitude)
        val lon1 = Math.toRadians(first.longitude)
        val lat2 = Math.toRadians(second.latitude)
        val lon2 = Math.toRadians(second.longitude)
        val dLon = lon2 - lon1
        val y = Math.sin(dLon) * Math.cos(lat2)
        val x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon)
        return wrap(Math.toDegrees(Math.atan2(y, x)), -180.0, 180.0)
    }

    private fun wrap(n: Double, min: Double, max: Double): Double {
        return if (n >= min && n < max) n else mod(n - min, max - min) + min
    }


    fun mod(x: Double, m: Double): Double {
        // Adding m before the second remainder moves negative results into [0, m), so -30 mod 360
        // gives 330.
        return (x % m + m) % m
    }
}
