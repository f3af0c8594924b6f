package com.valnovik.rideweather.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.valnovik.rideweather.format.Formats;

/**
 * Formats elevation values in meters without units and without decimal places.
 */
public class MetersToUnitsValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Labels use the shared elevation format, without the unit suffix and without decimals.
        return Formats.elevation().formatWithoutUnitsWithoutDecimal(value);
    }

}
