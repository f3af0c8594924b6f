/*
 * Line chart that swaps both Y-axis renderers for LabelYAxisRenderer, so its own label drawing is
 * used on the left and right axes.
 */
package com.valnovik.rideweather.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

public class CustomAxisLineChart extends LineChart {
    public CustomAxisLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomAxisLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAxisLineChart(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();

        // Runs after super.init() so these replace the default renderers it installs, reusing the
        // axes and transformers it set up.
        mAxisRendererLeft = new LabelYAxisRenderer(mViewPortHandler, mAxisLeft,
                mLeftAxisTransformer);
        mAxisRendererRight = new LabelYAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    }
}
