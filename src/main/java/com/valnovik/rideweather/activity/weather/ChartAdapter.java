/*
 * Base for line-chart adapters that share the app settings and the chart. initialize shows
 * "Loading..." until data arrives, turns off double-tap and axis scaling, and keeps dragging with
 * the highlight following the drag. Subclasses take their three line colours from the colour
 * settings through the protected getters.
 */
package com.valnovik.rideweather.activity.weather;

import com.github.mikephil.charting.charts.LineChart;
import com.valnovik.rideweather.Settings;

public abstract class ChartAdapter {

    protected static final int ANIMATION_DURATION_MILLIS = 1500;

    protected final Settings settings;
    protected final LineChart chart;

    public ChartAdapter(Settings settings, LineChart chart) {
        this.settings = settings;
        this.chart = chart;
    }

    public void initialize() {
        chart.setNoDataText("Loading...");
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDragEnabled(true);
        chart.setHighlightPerDragEnabled(true);
    }


    protected int getFirstChartLineColour() {
        return settings.colourSettings().getFirstColour();
    }

    protected int getSecondChartLineColour() {
        return settings.colourSettings().getSecondColour();
    }

    protected int getThirdChartLineColour() {
        return settings.colourSettings().getThirdColour();
    }
}
