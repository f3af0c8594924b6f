/*
 * Base class for line charts of a weather series over time. update formats the x axis as time from
 * the same list and asks the subclass for the chart lines. It lets the subclass widen the y range,
 * installs the data, sizes the x labels to the chart width and optionally animates. Subclasses
 * supply the lines and call the range helper or the percentage setup.
 */
package com.valnovik.rideweather.activity.weather;

import android.graphics.Paint;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.chart.SimplePercentageYAxisFormatter;
import com.valnovik.rideweather.chart.TimeValueAxisFormatter;
import com.valnovik.rideweather.weather.model.Weather;

import java.util.List;

public abstract class WeatherChartAdapter extends ChartAdapter {

    public WeatherChartAdapter(Settings settings, LineChart chart) {
        super(settings, chart);
    }

    public void update(List<Weather> weather, boolean animate) {
        chart.getXAxis().setValueFormatter(new TimeValueAxisFormatter(weather));
        chart.setDescription(null);
        LineData data = this.createData(weather);
        // The axis bounds come from the data's own minimum and maximum, and they are set before
        // the data is installed.
        this.setYAxisMinRange(data);
        chart.setData(data);
        this.setMaxXLabels(weather);
        if (animate) {
            chart.animateY(ANIMATION_DURATION_MILLIS);
        }
    }

    private void setMaxXLabels(List<Weather> weather) {
        final int maxLabels = maxXLabelsByWidth();
        // The exact label count is forced only when there are more weather points than labels.
        chart.getXAxis().setLabelCount(maxLabels, weather.size() > maxLabels);
    }

    private int maxXLabelsByWidth() {
        Paint labelPaint = chart.getRendererRightYAxis().getPaintAxisLabels();
        float spaceForRightBars = chart.getAxisRight().getRequiredWidthSpace(labelPaint);
        float spaceForLeftBars = chart.getAxisLeft().getRequiredWidthSpace(labelPaint);
        // Gives one label per 150 pixels of plot width after both y-axis label widths. For
        // example, a width of 1080 less two 60-pixel axes leaves 960, and 960 / 150 gives 6. A
        // chart that has not been laid out yet also falls back to the floor of 6.
        int num = (int) ((chart.getWidth() - spaceForRightBars - spaceForLeftBars) / 150);
        return num > 6 ? num : 6;
    }

    protected abstract LineData createData(List<Weather> weather);

    protected abstract void setYAxisMinRange(LineData data);

    /**
     * Pads a span narrower than minRange evenly on both sides: data from 3 to 7 with minRange 10
     * has extra 6 and becomes 0 to 10. If the range is already wide enough, the axes are left
     * untouched.
     */
    protected void setYAxisMinRange(LineData data, float minRange, float minimum) {
        float maximum = data.getYMax();
        float yminimum = data.getYMin();
        float range = Math.abs(maximum - yminimum);
        if (range < minRange) {
            float extra = minRange - range;
            float extraHalf = extra / 2.0f;
            maximum += extraHalf;
            yminimum -= extraHalf;
            // Float.MIN_VALUE is the smallest positive float, so a minimum of zero or less skips
            // this clamp. With minimum 2, the example above clamps the low end to 2 and raises the
            // top to 13.
            if (minimum > Float.MIN_VALUE && yminimum < minimum) {
                // all of the extra range goes above the data
                maximum += extra - extraHalf;
                yminimum = minimum;
            }
            chart.getAxisLeft().setAxisMaximum(maximum);
            chart.getAxisLeft().setAxisMinimum(yminimum);
            chart.getAxisRight().setAxisMaximum(maximum);
            chart.getAxisRight().setAxisMinimum(yminimum);
        }
    }

    /**
     * Fixes the axis to 0 to 100 with six labels, without forcing the count, and formats the
     * values as percentages.
     */
    protected void configureAxisForPercentage(YAxis axis) {
        axis.setAxisMaximum(100);
        axis.setAxisMinimum(0);
        axis.setLabelCount(6, false);
        axis.setValueFormatter(new SimplePercentageYAxisFormatter());
    }
}
