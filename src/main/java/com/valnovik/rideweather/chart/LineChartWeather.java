/*
 * Turns a list of weather readings into chart line data. Each DataSetFactory pairs a label and
 * colour with a function that pulls one float from a reading. create runs every factory over the
 * same list, drops any set left with no points and returns the rest as one LineData. A reading's
 * list position becomes its X value, so all sets share an index-based X axis.
 */
package com.valnovik.rideweather.chart;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.common.base.Function;
import com.valnovik.rideweather.weather.model.Weather;

import java.util.ArrayList;
import java.util.List;

/**
 * A component responsible for producing {@link LineData} from a {@link List} of
 * {@link Weather}.
 *
 */
public class LineChartWeather {

    /**
     * Describes one line: its legend label, the colour used for both line and fill, and the value
     * function, which may return null to leave a reading out.
     */
    public static class DataSetFactory {

        private String label;
        private int color;
        private Function<Weather, Float> dataFunction;

        public DataSetFactory(String label, int color,
                              Function<Weather, Float> dataFunction) {
            super();
            this.label = label;
            this.color = color;
            this.dataFunction = dataFunction;
        }

        public String getLabel() {
            return label;
        }

        public Function<Weather, Float> getDataFunction() {
            return dataFunction;
        }

        public int getColor() {
            return color;
        }
    }

    private List<DataSetFactory> dataSetFactories;

    public LineChartWeather(List<DataSetFactory> dataSetFactories) {
        super();
        this.dataSetFactories = dataSetFactories;
    }

    public LineData create(List<Weather> weather) {
        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        for (DataSetFactory factory : dataSetFactories) {
            ILineDataSet dataSet = createDataSet(weather, factory);
            // A factory whose function returns null for every reading adds no line at all.
            if (dataSet.getEntryCount() > 0) {
                dataSets.add(dataSet);
            }
        }
        return new LineData(dataSets);
    }

    private ILineDataSet createDataSet(List<Weather> weather, DataSetFactory factory) {
        Function<Weather, Float> dataFunction = factory.getDataFunction();
        List<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < weather.size(); ++i) {
            Float data = dataFunction.apply(weather.get(i));
            if (data != null) {
                // X is the reading's index, not its time, so null gaps keep later points in place:
                // a null at index 1 gives X values 0, 2, 3.
                entries.add(new Entry(i, data));
            }
        }
        LineDataSet dataSet = new LineDataSet(new IndexSafeList<Entry>(entries), factory.getLabel());
        applySettings(dataSet);
        dataSet.setColor(factory.getColor());
        dataSet.setFillColor(factory.getColor());
        return dataSet;
    }

    private void applySettings(LineDataSet dataSet) {
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setDrawValues(false);
        dataSet.setDrawCircles(false);
        dataSet.setDrawFilled(true);
        // 0x40 is 64 of 255, so the fill under each curve is about a quarter opaque.
        dataSet.setFillAlpha(0x40);
        dataSet.setHighLightColor(Color.rgb(255, 87, 34));

    }


}
