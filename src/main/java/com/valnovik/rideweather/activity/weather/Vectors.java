/*
 * Returns the cosine of the first angle minus the second's absolute value, in degrees; equal
 * headings give 1.
 */
package com.valnovik.rideweather.activity.weather;

public class Vectors {

    public static double percentageAligned(double degrees1, double degrees2) {
        if (degrees2 > 0.0) {
            degrees2 = -degrees2;
        }
        double difference = degrees1 + degrees2;

        return Math.cos(Math.PI / 180.0 * difference);
    }

}
