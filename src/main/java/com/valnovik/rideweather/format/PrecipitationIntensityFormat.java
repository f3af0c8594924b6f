/*
 * The two precipitation display choices; Formats holds the current one, RAIN_RATE by default.
 */
package com.valnovik.rideweather.format;

public enum PrecipitationIntensityFormat {

    RAIN_RATE, MM_PER_HOUR

}
