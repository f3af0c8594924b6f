/*
 * Formats Y-axis values as whole numbers with no grouping or percent sign: 42.7 becomes "43" and
 * 0.2 becomes "0".
 */
package com.valnovik.rideweather.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class SimplePercentageYAxisFormatter implements IAxisValueFormatter {

    private DecimalFormat format = new DecimalFormat("##0");

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format.format(value);
    }
}
