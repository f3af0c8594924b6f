/*
 * Converts the segment between two points into an angle in degrees in [0, 360), after mapping both
 * points onto a 100000 by 100000 grid sized from their own bounds.
 */
package com.valnovik.rideweather.gpx;

import com.google.common.collect.ImmutableList;

public class GpxSegmentToAngle {

    public static double toBearingAngle(GpxPoint start, GpxPoint end) {
        GpxBounds pathDimensions = GpxBounds.compute(ImmutableList.of(start, end));
        RelativePointComputer computer = new RelativePointComputer(pathDimensions, 100000, 100000);
        RelativePoint startPtOnNorm = computer.compute(start);
        RelativePoint endPtOnNorm = computer.compute(end);

        double deltax = endPtOnNorm.x - startPtOnNorm.x;
        double deltay = startPtOnNorm.y - endPtOnNorm.y;
        // atan2(deltax, deltay) measures from the deltay axis toward deltax: deltax 0 with a
        // positive deltay gives 0, and a positive deltax with deltay 0 gives 90 degrees.
        double segAngle = Math.atan2(deltax, deltay);
        if (segAngle < 0) {
            segAngle += Math.PI * 2;
        }

        return segAngle * (180 / Math.PI);
    }
}
