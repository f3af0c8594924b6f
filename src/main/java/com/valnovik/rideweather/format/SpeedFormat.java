/*
 * Speed units as multipliers from m/s, with beaufort as a non-linear subclass. The km/h
 * conversions go through toMeters and fromMeters, so they also respect the Beaufort override.
 */
package com.valnovik.rideweather.format;

public class SpeedFormat extends UnitFormat {
    public static final SpeedFormat kilometersPerHour = new SpeedFormat("km/h", 3.6);
    public static final SpeedFormat metersPerSecond = new SpeedFormat("m/s", 1.0);
    public static final SpeedFormat milesPerHour = new SpeedFormat("mph", 2.23694);
    public static final SpeedFormat knots = new SpeedFormat("knots", 1.94384);
    public static final SpeedFormat beaufort = new BeaufortSpeedFormat();

    SpeedFormat(String speedLabel, double conversionFactor) {
        super(speedLabel, conversionFactor);
    }

    public double toKilometersPerHour(double speed) {
        // Converts to m/s, then × 3600 / 1000. Example: 22.3694 mph gives 10 m/s, which gives 36
        // km/h.
        return toMeters(speed) * 60 * 60 / 1000;
    }

    public double fromKilometersPerHour(double kilometersPerHour) {
        // kilometersPerHour.toMeters divides by 3.6, so 36 km/h becomes 10 m/s before this unit's
        // fromMeters.
        return fromMeters(SpeedFormat.kilometersPerHour.toMeters(kilometersPerHour));
    }
}
