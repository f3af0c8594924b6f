/*
 * Decodes a string into doubles, each the running sum of signed deltas scaled by ten to the minus
 * precision.
 */
package com.valnovik.rideweather.services.veloviewer;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class VeloviewerDoubleDecoder {
    public static List<Double> decode(String encoded, double precision) {
        double inv = Math.pow(10, -precision);
        long len = encoded.length();
        int index = 0;

        ImmutableList.Builder<Double> result = ImmutableList.builder();

        double total = 0;

        while (index < len) {
            long b;
            long shift = 0;
            long part = 0;
            do {
                // Each character gives five data bits after subtracting 63; bit 0x20 means another
                // character follows.
                b = encoded.charAt(index++) - 63;
                part |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit marks the sign, so "@" gives -1 and "A" gives 1; decode("AA", 1) returns
            // [0.1, 0.2].
            long delta = ((part & 1) > 0) ? ~(part >> 1) : (part >> 1);
            total += delta;
            result.add(total * inv);
        }
        return result.build();
    }
}
