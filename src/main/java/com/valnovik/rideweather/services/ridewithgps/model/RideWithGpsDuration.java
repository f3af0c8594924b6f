/*
 * Converts a colon-separated duration into seconds by weighting its parts from the right by 1, 60
 * and 3600. For example, "1:02:03" gives 3 + 120 + 3600 = 3723.
 */
package com.valnovik.rideweather.services.ridewithgps.model;

import com.google.common.base.Splitter;

import java.util.List;

class RideWithGpsDuration {
    public static long secondsOf(String s) {
        List<String> parts = Splitter.on(':').splitToList(s);
        long value = 1;
        long totalSeconds = 0;
        for (int i = parts.size() - 1; i >= 0; --i) {
            // A non-numeric or empty part makes Long.parseLong throw NumberFormatException.
            totalSeconds += Long.parseLong(parts.get(i)) * value;
            value *= 60;
        }
        return totalSeconds;
    }
}
