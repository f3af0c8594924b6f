/*
 * Turns X-axis values, which are indexes into a weather list, into short local clock times,
 * interpolating between neighbouring readings for fractional positions.
 */
package com.valnovik.rideweather.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.weather.model.Weather;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class TimeValueAxisFormatter implements IAxisValueFormatter {

    private final List<Weather> weather;
    private final DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    public TimeValueAxisFormatter(List<Weather> weather) {
        super();
        // Copied, so later changes to the caller's list cannot shift the labels.
        this.weather = ImmutableList.copyOf(weather);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int intValue = (int) value;
        if (intValue < 0 || intValue >= weather.size()) {
            return "";
        }
        // getTime is taken as seconds; widening to long before multiplying by 1000 avoids int
        // overflow.
        long timeMillis = ((long) weather.get(intValue).getTime()) * 1000;
        Date date = new Date();
        if (value > intValue) {
            int nextIndex = intValue + 1;
            if (nextIndex < weather.size()) {
                long nextTimeMillis = ((long) weather.get(nextIndex).getTime()) * 1000;
                // With readings at 12:00 and 13:00, value 2.5 adds half the gap, giving 12:30; a
                // fraction past the last reading falls through to its exact time.
                long offset = (long) ((nextTimeMillis - timeMillis) * ((double) (value - intValue)));
                date.setTime(timeMillis + offset);
                return dateFormat.format(date);
            }
        }
        date.setTime(timeMillis);
        return dateFormat.format(date);
    }
}
