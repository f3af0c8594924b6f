/*
 * Holds the process-wide unit choices for speed, wind speed, distance, elevation and
 * precipitation. Each choice sits in its own AtomicReference, so a value set on one thread is seen
 * by later getters on any thread. The defaults are km/h, km, meters and RAIN_RATE until a setter
 * replaces them. Each getter and setter pair shares a name and differs only by argument. The
 * private constructor prevents instances.
 */
package com.valnovik.rideweather.format;

import java.util.concurrent.atomic.AtomicReference;

public class Formats {
    private static final AtomicReference<SpeedFormat> speed = new AtomicReference<>(
            SpeedFormat.kilometersPerHour);
    /**
     * Kept apart from speed so wind can use another unit, such as beaufort, while travel speed
     * stays in km/h.
     */
    private static final AtomicReference<SpeedFormat> windSpeed = new AtomicReference<>(
            SpeedFormat.kilometersPerHour);
    private static final AtomicReference<DistanceFormat> distance = new AtomicReference<>(DistanceFormat.kilometers);
    /**
     * Elevation has its own DistanceFormat, meters by default, independent of distance's km.
     */
    private static final AtomicReference<DistanceFormat> elevation = new AtomicReference<>(DistanceFormat.meters);
    private static final AtomicReference<PrecipitationIntensityFormat> precipitation = new AtomicReference<>(
            PrecipitationIntensityFormat.RAIN_RATE);

    public static SpeedFormat speed() {
        return speed.get();
    }

    public static void speed(SpeedFormat format) {
        // Whatever is passed, null included, is what later speed() calls return.
        speed.set(format);
    }

    public static SpeedFormat windSpeed() {
        return windSpeed.get();
    }

    public static void windSpeed(SpeedFormat format) {
        windSpeed.set(format);
    }

    public static DistanceFormat distance() {
        return distance.get();
    }

    public static void distance(DistanceFormat format) {
        distance.set(format);
    }

    public static DistanceFormat elevation() {
        return elevation.get();
    }

    public static void elevation(DistanceFormat format) {
        elevation.set(format);
    }

    public static PrecipitationIntensityFormat precipitation() {
        return precipitation.get();
    }

    public static void precipitation(PrecipitationIntensityFormat format) {
        precipitation.set(format);
    }

    private Formats() {

    }

}
