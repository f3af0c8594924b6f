/*
 * Draws a route's elevation profile as one filled line on the chart given to the base adapter. A
 * caller passes GPX points to update, which resets axis labels and legend, builds line data
 * through createData and newDataSet, styles the set in configure, then redraws, optionally
 * animating along Y.
 */
package com.valnovik.rideweather.activity.weather;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.common.collect.ImmutableList;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.chart.IndexSafeList;
import com.valnovik.rideweather.chart.MetersToUnitsValueFormatter;
import com.valnovik.rideweather.gpx.GpxPoint;

import java.util.List;

public class ElevationChartAdapter extends ChartAdapter {

    public ElevationChartAdapter(Settings settings, LineChart chart) {
        super(settings, chart);
    }

    /**
     * Chart settings are reapplied on every call, so update can be called again with new points;
     * invalidate is what makes the chart redraw with the replaced data.
     */
    public void update(List<GpxPoint> points, boolean animate) {
        chart.getXAxis().setDrawLabels(false);
        chart.getLegend().setEnabled(false);
        chart.setDescription(null);
        chart.getAxisLeft().setValueFormatter(new MetersToUnitsValueFormatter());
        chart.getAxisRight().setValueFormatter(new MetersToUnitsValueFormatter());
        LineData data = createData(points);
        chart.setData(data);
        if (animate) {
            chart.animateY(ANIMATION_DURATION_MILLIS);
        }
        chart.invalidate();
    }

    protected LineData createData(List<GpxPoint> points) {
        // Only the first point's elevation is checked against ELEVATION_NONE; fewer than two
        // points, or an unknown first elevation, yields a LineData with no data sets.
        if (points.size() >= 2 && points.get(0).getElevation() != GpxPoint.ELEVATION_NONE) {
            return new LineData(newDataSet(points));
        }
        return new LineData();
    }

    private ILineDataSet newDataSet(List<GpxPoint> points) {
        ImmutableList.Builder<Entry> builder = new ImmutableList.Builder<>();
        // Entries are added only for two or more points; otherwise the data set is built empty.
        if (points.size() >= 2 && points.get(0).getElevation() != GpxPoint.ELEVATION_NONE) {
            int i = 0;
            // X is the point's position in the list, not a distance: three points give x values 0,
            // 1 and 2, with Y the elevation cast to float.
            for (GpxPoint point : points) {
                builder.add(new Entry(i++, (float) point.getElevation()));
            }
        }
        LineDataSet dataSet = new LineDataSet(new IndexSafeList<>(builder.build()), "Elevation");
        configure(dataSet);
        return dataSet;
    }

    private void configure(LineDataSet dataSet) {
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);
        dataSet.setColors(new int[]{getSecondChartLineColour()});
        dataSet.setFillColor(getSecondChartLineColour());
        // An alpha of 64 out of 255 makes the fill about a quarter opaque beneath the line.
        dataSet.setFillAlpha(64);
        dataSet.setHighLightColor(Color.rgb(255, 87, 34));
    }
}
