package com.valnovik.rideweather.activity.settings;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.valnovik.rideweather.Settings;
import com.valnovik.rideweather.activity.weather.WeatherChartAdapter;
import com.valnovik.rideweather.chart.LineChartWeather;
import com.valnovik.rideweather.chart.LineChartWeather.DataSetFactory;
import com.valnovik.rideweather.weather.model.Weather;

import java.util.Arrays;
import java.util.List;

/**
 * Sample chart of the colour settings screen: three series in the first, second and third chart
 * colours, from the 0..1 values ColourSettingsActivity puts in precipitation intensity,
 * precipitation probability and cloud cover, shown as percentages.
 */
public class SampleChartAdapter extends WeatherChartAdapter {

    public SampleChartAdapter(Settings settings, LineChart chart) {
        super(settings, chart);
    }

    @Override
    public void initialize() {
        super.initialize();
        configureAxisForPercentage(chart.getAxis(YAxis.AxisDependency.LEFT));
        configureAxisForPercentage(chart.getAxis(YAxis.AxisDependency.RIGHT));
    }

    /**
     * The axes keep the fixed percentage range set in initialize.
     */
    @Override
    protected void setYAxisMinRange(LineData data) {
    }

    @Override
    protected LineData createData(List<Weather> weather) {
        List<DataSetFactory> dataSetFactories = Arrays.asList(
                new DataSetFactory("First", getFirstChartLineColour(),
                        input -> (float) input.getPrecipIntensity() * 100f),
                new DataSetFactory("Second", getSecondChartLineColour(),
                        input -> (float) input.getPrecipProbability() * 100f),
                new DataSetFactory("Third", getThirdChartLineColour(),
                        input -> (float) input.getCloudCover() * 100f));
        return new LineChartWeather(dataSetFactories).create(weather);
    }
}
