/*
 * Distance units as multipliers from meters, passed to UnitFormat. The private constructor makes
 * these four constants the only instances.
 */
package com.valnovik.rideweather.format;

public class DistanceFormat extends UnitFormat {
    public static final DistanceFormat kilometers = new DistanceFormat("km", 1 / 1000.0);
    public static final DistanceFormat meters = new DistanceFormat("m", 1.0);
    /**
     * Meters to miles: 1000 m × this gives about 0.621 mi.
     */
    public static final DistanceFormat miles = new DistanceFormat("mi", 0.0006213727366498068);
    public static final DistanceFormat feet = new DistanceFormat("ft", 3.28084);

    private DistanceFormat(String distanceLabel, double conversionFactor) {
        super(distanceLabel, conversionFactor);
    }
}
