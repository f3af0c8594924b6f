/*
 * Maps precipitation between intensity values and a 0 to 100 scale cut into five equal 20-point
 * bands, one per threshold, each band running linearly from the previous threshold (or 0) up to
 * its own. percentage turns an intensity into a scale position, and label turns a scale position
 * back into either numeric text or a named category, depending on the chosen precipitation format.
 */
package com.valnovik.rideweather.weather;

import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.format.Formats;
import com.valnovik.rideweather.format.PrecipitationIntensityFormat;

import java.text.MessageFormat;
import java.util.List;

public class PrecipitationIntensity {

    private static final double VERY_LIGHT_RAIN = 0.25;
    private static final double LIGHT_RAIN = 1;
    private static final double MODERATE_RAIN = 4;
    private static final double HEAVY_RAIN = 16;
    private static final double VERY_HEAVY_RAIN = 50;

    private static final double[] THRESHOLDS = new double[] { VERY_LIGHT_RAIN, LIGHT_RAIN, MODERATE_RAIN, HEAVY_RAIN,
            VERY_HEAVY_RAIN };
    private static final List<String> LABELS = ImmutableList.of("Very Light", "Light", "Moderate", "Heavy", "Very Heavy");

    public int labelCount() {
        return LABELS.size();
    }

    /**
     * Takes a position on the 0 to 100 scale, not a raw intensity. With the mm/h format, 50 lands
     * in band 2 (40 to 60), halfway between thresholds 1 and 4, giving 2.5; positions past 100
     * give "> 50".
     */
    public String label(double precipIntensity) {
        if (Formats.precipitation() == PrecipitationIntensityFormat.MM_PER_HOUR) {
            if (precipIntensity <= 0.01) {
                return "";
            }
            double segmentSize = 100 / (double) THRESHOLDS.length;
            for (int i = 0; i < THRESHOLDS.length; ++i) {
                double segmentStart = (i) * segmentSize;
                double segmentEnd = (i + 1) * segmentSize;
                if (precipIntensity <= segmentEnd) {
                    double low = 0;
                    if (i > 0) {
                        low = THRESHOLDS[i - 1];
                    }
                    double high = THRESHOLDS[i];
                    double fraction = (precipIntensity - segmentStart) / segmentSize;
                    if (fraction > 1) {
                        break;
                    }
                    double value = low + (high - low) * fraction;
                    String label = MessageFormat.format("{0,number,#.##}", value);
                    // Drops a trailing zero after the decimal point and then a bare ".0", so whole
                    // numbers show without decimals.
                    if (label.contains(".") && label.endsWith("0")) {
                        label = label.substring(0, label.length() - 1);
                    }
                    if (label.endsWith(".0")) {
                        label = label.substring(0, label.length() - 2);
                    }
                    return label;
                }
            }
            return "> 50";
        } else {
            // Named mode: 45 gives index 2, "Moderate"; 100 gives 5, which is clamped to the last
            // label.
            int labelIndex = (int) (precipIntensity / 100 * LABELS.size());
            labelIndex = Math.min(labelIndex, LABELS.size() - 1);
            return LABELS.get(labelIndex);
        }
    }

    /**
     * Inverse of the numeric label: 2.5 sits halfway through the 1 to 4 band, so 40 + 0.5 × 20 =
     * 50. Zero or less gives 0, and anything above 50 gives 100.
     */
    public float percentage(double value) {
        if (value <= 0) {
            return 0;
        }
        float segmentSize = 100 / (float) THRESHOLDS.length;
        for (int i = 0; i < THRESHOLDS.length; ++i) {
            double high = THRESHOLDS[i];
            if (value <= high) {
                double low = 0;
                double segmentStart = i * segmentSize;
                if (i > 0) {
                    low = THRESHOLDS[i - 1];
                }
                double intensityFraction = (value - low) / (high - low);
                return (float) (segmentStart + (intensityFraction * segmentSize));
            }
        }
        return 100;
    }
}
