/*
 * Converts m/s to and from the Beaufort scale with v = 0.836·B^1.5 instead of a constant factor.
 */
package com.valnovik.rideweather.format;

public class BeaufortSpeedFormat extends SpeedFormat {
    BeaufortSpeedFormat() {
        super("bft", 1);
    }

    @Override
    public double fromMeters(double meters) {
        // The sign is split off so a negative speed maps to negative Beaufort instead of NaN from
        // the fractional power; B = 4 gives 0.836·8 = 6.688 m/s.
        double sign = meters < 0 ? -1 : 1;
        meters = Math.abs(meters);
        return sign * Math.pow(meters / 0.836, 2.0 / 3);
    }

    @Override
    public double toMeters(double bft) {
        return 0.836 * Math.pow(bft, 1.5);
    }
}
