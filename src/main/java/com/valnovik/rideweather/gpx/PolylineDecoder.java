/*
 * Converts between GpxPoint lists and the encoded polyline text format. Each coordinate is stored
 * as a delta from the previous point in units of 1e-5 degrees, split into 5-bit groups carried by
 * printable characters. Decoded points carry ELEVATION_NONE and a time of 0.
 */
package com.valnovik.rideweather.gpx;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Decodes and encodes polylines in the encoded polyline format.
 */
public class PolylineDecoder {

    public static List<GpxPoint> decode(String encoded) {
        int len = encoded.length();
        ImmutableList.Builder<GpxPoint> result = ImmutableList.builder();
        int index = 0;
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int b;
            int shift = 0;
            // Starting chunk at 1 and subtracting 64 instead of 63 cancel out over a whole value,
            // and they make b >= 31 exactly when the continuation bit was set. For example, with
            // "cB", 'c' gives b=35 and chunk=36, then 'B' gives b=2 and chunk=36+(2<<5)=100, which
            // is even, so the delta is 50.
            int chunk = 1;
            do {
                b = encoded.charAt(index++) - 63 - 1;
                chunk += b << shift;
                shift += 5;
            } while (b >= 0x1f);
            // An odd chunk marks a negative delta that was stored inverted. The running sum turns
            // the deltas into absolute values.
            lat += ((chunk & 1) != 0 ? ~(chunk >> 1) : (chunk >> 1));

            shift = 0;
            chunk = 1;
            do {
                b = encoded.charAt(index++) - 63 - 1;
                chunk += b << shift;
                shift += 5;
            } while (b >= 0x1f);
            lng += ((chunk & 1) != 0 ? ~(chunk >> 1) : (chunk >> 1));

            result.add(new GpxPoint(lat * 1e-5, lng * 1e-5, GpxPoint.ELEVATION_NONE, 0));
        }
        return result.build();
    }

    public static String encode(List<GpxPoint> points) {
        StringBuilder result = new StringBuilder(10 * 1024);
        long lastLat = 0;
        long lastLng = 0;
        for (GpxPoint geoPoint : points) {
            // Rounding to the 1e-5 grid before taking differences keeps rounding errors from
            // adding up along the list.
            long lat = Math.round(geoPoint.getLatitude() * 1e5);
            long lng = Math.round(geoPoint.getLongitude() * 1e5);

            long dLat = lat - lastLat;
            long dLng = lng - lastLng;

            encode(dLat, result);
            encode(dLng, result);
            lastLat = lat;
            lastLng = lng;
        }

        return result.toString();
    }

    private static void encode(long latlngDiff, StringBuilder result) {
        // The left shift frees the low bit as a sign flag, and inverting negatives keeps rem
        // nonnegative: -1 becomes ~(-2) = 1 and is written as '@'.
        long rem = latlngDiff << 1;
        if (latlngDiff < 0) {
            rem = ~rem;
        }
        // Each 5-bit group is written low bits first, with 32 added to mark that more groups
        // follow. A delta of 1 becomes rem 2 and the single character 'A'.
        while (rem >= 32) {
            result.append(Character.toChars((int) (((rem & 31) | 32) + 63)));
            rem >>= 5;
        }
        result.append(Character.toChars((int) (rem + 63)));
    }

}
