/*
 * Y-axis formatter that takes precipitation labels from a PrecipitationIntensity instance and
 * exposes that instance's label count.
 */
package com.valnovik.rideweather.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.valnovik.rideweather.weather.PrecipitationIntensity;

public class PrecipitationIntensityYAxisFormatter implements IAxisValueFormatter {

    private PrecipitationIntensity precipitationIntensity = new PrecipitationIntensity();

    public PrecipitationIntensityYAxisFormatter() {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Values above 90 get an empty label, so no text is drawn for them.
        if (value > 90) {
            return "";
        }
        return precipitationIntensity.label(value);
    }

    public int labelCount() {
        return precipitationIntensity.labelCount();
    }
}
